/*
 * Entity recording one counted action by one user on one content item.
 */
package cn.gallatec.iaas.api.statistics.domain;

import cn.gallatec.iaas.api.BaseEntity;

import javax.persistence.Entity;

/**
 * 计数日志：0 查看, 1 点赞, 2 分享
 */
@Entity
public class ContentStatisticsLogs extends BaseEntity {

    private static final long serialVersionUID = 1L;

    private String contentId;
    private String uid;
    /**
     * Kept as a raw Integer holding the codes from the class comment, not as an enum.
     */
    private Integer type;
    private Integer status;

    public String getContentId() {
        return contentId;
    }

    public void setContentId(String contentId) {
        this.contentId = contentId;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }
}
