/*
 * Audio file view that carries its Resource next to the file's own fields.
 */
package cn.gallatec.iaas.api.resources.vo;

import cn.gallatec.iaas.api.resources.domain.Resource;
import cn.gallatec.iaas.api.resources.domain.ResourceAudio;

import org.springframework.beans.BeanUtils;

/**
 * 文件及其所属资源
 */
public class ResourceAudioVo extends ResourceAudio {

    private static final long serialVersionUID = 1L;

    private Resource resource;

    /**
     * Copies every ResourceAudio property, id and timestamps included, then attaches the resource
     * as passed. A null resource leaves the link null.
     */
    public static ResourceAudioVo fromResourceAudio(ResourceAudio audio, Resource resource) {
        ResourceAudioVo vo = new ResourceAudioVo();
        BeanUtils.copyProperties(audio, vo);
        vo.setResource(resource);
        return vo;
    }

    public Resource getResource() {
        return resource;
    }

    public void setResource(Resource resource) {
        this.resource = resource;
    }
}
