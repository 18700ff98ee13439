package cn.gallatec.iaas.api.resources.vo;

import cn.gallatec.iaas.api.resources.domain.Resource;
import cn.gallatec.iaas.api.resources.domain.ResourceAudio;
import cn.gallatec.iaas.api.resources.domain.ResourceVideo;
import cn.gallatec.iaas.core.enums.BaseOrderEnum;

import java.util.LinkedHashMap;
import java.util.List;

import javax.validation.constraints.NotNull;

import org.hibernate.validator.constraints.NotBlank;
import org.springframework.beans.BeanUtils;

/**
 * 资源的请求与分页条件
 */
public class ResourceVo {

    public enum ResourceTypeEnum {
        video, audio
    }

    public enum VideoFormatEnum {
        m3u8
    }

    public enum AudioFormatEnum {
        mp3
    }

    private String id;
    private String no;
    @NotBlank
    private String title;
    @NotNull
    private Integer type;
    private List<ResourceVideo> videos;
    private List<ResourceAudio> audios;
    private Integer pageNum;
    private Integer pageSize;
    private LinkedHashMap<String, BaseOrderEnum> sort;

    public Resource toResource() {
        Resource resource = new Resource();
        BeanUtils.copyProperties(this, resource);
        return resource;
    }

    /**
     * 不带文件列表的资源
     */
    public Resource toResourceNoSet() {
        Resource resource = new Resource();
        BeanUtils.copyProperties(this, resource, "videos", "audios");
        return resource;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getNo() {
        return no;
    }

    public void setNo(String no) {
        this.no = no;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public List<ResourceVideo> getVideos() {
        return videos;
    }

    public void setVideos(List<ResourceVideo> videos) {
        this.videos = videos;
    }

    public List<ResourceAudio> getAudios() {
        return audios;
    }

    public void setAudios(List<ResourceAudio> audios) {
        this.audios = audios;
    }

    public Integer getPageNum() {
        return pageNum;
    }

    public void setPageNum(Integer pageNum) {
        this.pageNum = pageNum;
    }

    public Integer getPageSize() {
        return pageSize;
    }

    public void setPageSize(Integer pageSize) {
        this.pageSize = pageSize;
    }

    public LinkedHashMap<String, BaseOrderEnum> getSort() {
        return sort;
    }

    public void setSort(LinkedHashMap<String, BaseOrderEnum> sort) {
        this.sort = sort;
    }
}
