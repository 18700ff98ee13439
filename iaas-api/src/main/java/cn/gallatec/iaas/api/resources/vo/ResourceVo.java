/*
 * Carries a resource as a request body along with paging and sort options. It hangs validation on
 * the title and type through overridden getters, and turns itself back into a plain Resource, with
 * or without its file lists.
 */
package cn.gallatec.iaas.api.resources.vo;

import cn.gallatec.iaas.api.resources.domain.Resource;
import cn.gallatec.iaas.core.enums.BaseOrderEnum;

import java.util.LinkedHashMap;

import javax.validation.constraints.NotNull;

import org.hibernate.validator.constraints.NotBlank;
import org.springframework.beans.BeanUtils;

/**
 * 资源的请求与分页条件
 */
public class ResourceVo extends Resource {

    private static final long serialVersionUID = 1L;

    public enum ResourceTypeEnum {
        video, audio
    }

    public enum VideoFormatEnum {
        m3u8
    }

    public enum AudioFormatEnum {
        mp3
    }

    private Integer pageNum;
    private Integer pageSize;
    /**
     * A LinkedHashMap keeps the sort keys in the order they arrive, so their sequence survives
     * binding.
     */
    private LinkedHashMap<String, BaseOrderEnum> sort;

    /**
     * The override exists only to attach a constraint to the inherited property: a bean validator
     * rejects a null, empty or whitespace-only title.
     */
    @Override
    @NotBlank
    public String getTitle() {
        return super.getTitle();
    }

    /**
     * The same pattern for type, which must be non-null but may hold any value.
     */
    @Override
    @NotNull
    public Integer getType() {
        return super.getType();
    }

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
        // Copies as toResource does, but skips the properties named videos and audios, leaving
        // whatever a new Resource starts with.
        BeanUtils.copyProperties(this, resource, "videos", "audios");
        return resource;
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
