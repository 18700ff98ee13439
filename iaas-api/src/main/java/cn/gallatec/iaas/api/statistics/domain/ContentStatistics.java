/*
 * Entity holding running totals of views, favors and shares for one piece of content, one row per
 * content id.
 */
package cn.gallatec.iaas.api.statistics.domain;

import cn.gallatec.iaas.api.BaseEntity;

import javax.persistence.Column;
import javax.persistence.Entity;

/**
 * 内容计数器
 */
@Entity
public class ContentStatistics extends BaseEntity {

    private static final long serialVersionUID = 1L;

    /**
     * A unique column, so a second row for the same content id fails on insert. There is no
     * setter; only the four-argument constructor fills it.
     */
    @Column(unique = true)
    private String contentId;
    private Long views;
    private Long favors;
    private Long shares;

    /**
     * The empty constructor leaves every field null and is what JPA uses to build loaded rows.
     */
    public ContentStatistics() {
    }

    public ContentStatistics(String contentId, Long views, Long favors, Long shares) {
        this.contentId = contentId;
        this.views = views;
        this.favors = favors;
        this.shares = shares;
    }

    public String getContentId() {
        return contentId;
    }

    public Long getViews() {
        return views;
    }

    public void setViews(Long views) {
        this.views = views;
    }

    public Long getFavors() {
        return favors;
    }

    public void setFavors(Long favors) {
        this.favors = favors;
    }

    public Long getShares() {
        return shares;
    }

    public void setShares(Long shares) {
        this.shares = shares;
    }
}
