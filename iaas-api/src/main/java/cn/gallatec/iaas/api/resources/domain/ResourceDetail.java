/*
 * Persistent row pairing an rid with a cid and a type. Each is a plain column with no foreign key
 * or uniqueness declared here, so nothing in this class prevents the same pair being stored twice.
 */
package cn.gallatec.iaas.api.resources.domain;

import cn.gallatec.iaas.api.BaseEntity;

import javax.persistence.Entity;

/**
 * 资源与文件的对应
 */
@Entity
public class ResourceDetail extends BaseEntity {

    private static final long serialVersionUID = 1L;

    private String rid;
    private String cid;
    private Integer type;

    public String getRid() {
        return rid;
    }

    public void setRid(String rid) {
        this.rid = rid;
    }

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }
}
