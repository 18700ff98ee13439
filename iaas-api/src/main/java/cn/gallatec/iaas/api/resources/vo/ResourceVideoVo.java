/*
 * Wraps a video file record together with the resource it belongs to, so one object carries both;
 * the factory copies the video's fields and then attaches the resource.
 */
package cn.gallatec.iaas.api.resources.vo;

import cn.gallatec.iaas.api.resources.domain.Resource;
import cn.gallatec.iaas.api.resources.domain.ResourceVideo;

import org.springframework.beans.BeanUtils;

/**
 * 文件及其所属资源
 */
public class ResourceVideoVo extends ResourceVideo {

    private static final long serialVersionUID = 1L;

    private Resource resource;

    public static ResourceVideoVo fromResourceVideo(ResourceVideo video, Resource resource) {
        ResourceVideoVo vo = new ResourceVideoVo();
        // Copies each video property by name onto the vo. The resource is set after this copy, so
        // the argument always wins.
        BeanUtils.copyProperties(video, vo);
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
