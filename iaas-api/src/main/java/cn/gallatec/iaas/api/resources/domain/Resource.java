/*
 * Persistent resource with a number, title, type and status. It also holds in-memory lists of
 * video and audio files that are never stored with it. Both lists are null after loading until a
 * caller fills them.
 */
package cn.gallatec.iaas.api.resources.domain;

import cn.gallatec.iaas.api.BaseEntity;
import cn.gallatec.iaas.core.enums.BaseStatusEnum;

import java.util.List;

import javax.persistence.Entity;
import javax.persistence.Transient;

/**
 * 资源：视频或音频及其文件
 */
@Entity
public class Resource extends BaseEntity {

    private static final long serialVersionUID = 1L;

    private String no;
    private String title;
    private Integer type;
    /**
     * Starts as NORMAL, like Auth and ResourceFile, so a resource saved without a status is stored
     * as NORMAL.
     */
    private BaseStatusEnum status = BaseStatusEnum.NORMAL;
    @Transient
    private List<ResourceVideo> videos;
    @Transient
    private List<ResourceAudio> audios;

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

    public BaseStatusEnum getStatus() {
        return status;
    }

    public void setStatus(BaseStatusEnum status) {
        this.status = status;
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
}
