/*
 * Mapped superclass for stored file entities. It gives ResourceVideo and ResourceAudio a rid,
 * title, path, format, bucket and status as columns of their own tables. It also adds a fullPath
 * that is held only in memory.
 */
package cn.gallatec.iaas.api.resources.domain;

import cn.gallatec.iaas.api.BaseEntity;
import cn.gallatec.iaas.core.enums.BaseStatusEnum;

import javax.persistence.MappedSuperclass;
import javax.persistence.Transient;

/**
 * 资源的文件：所属资源、存储桶中的路径与格式
 */
@MappedSuperclass
public abstract class ResourceFile extends BaseEntity {

    private static final long serialVersionUID = 1L;

    private String rid;
    private String title;
    private String path;
    private String format;
    private String bucket;
    /**
     * Starts as NORMAL, so a file saved without a status is stored as NORMAL rather than null.
     */
    private BaseStatusEnum status = BaseStatusEnum.NORMAL;
    @Transient
    private String fullPath;

    public String getRid() {
        return rid;
    }

    public void setRid(String rid) {
        this.rid = rid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getFormat() {
        return format;
    }

    public void setFormat(String format) {
        this.format = format;
    }

    public String getBucket() {
        return bucket;
    }

    public void setBucket(String bucket) {
        this.bucket = bucket;
    }

    public BaseStatusEnum getStatus() {
        return status;
    }

    public void setStatus(BaseStatusEnum status) {
        this.status = status;
    }

    public String getFullPath() {
        return fullPath;
    }

    public void setFullPath(String fullPath) {
        this.fullPath = fullPath;
    }
}
