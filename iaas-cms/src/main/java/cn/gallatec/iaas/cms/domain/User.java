/*
 * Entity for a back-office administrator who logs in by nickName and password. The CMS test shows
 * the stored password is the MD5 of the plain one. It also shows that deleting an admin keeps the
 * row with status DEL.
 */
package cn.gallatec.iaas.cms.domain;

import cn.gallatec.iaas.core.enums.BaseStatusEnum;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;

/**
 * 后台管理员
 */
@Entity
public class User implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Identity key assigned by the database on insert.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long id;
    private String nickName;
    private String password;
    private BaseStatusEnum status = BaseStatusEnum.NORMAL;
    /**
     * Has no timestamp annotation, so it changes only when a caller sets it.
     */
    private Date gmtModified;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public BaseStatusEnum getStatus() {
        return status;
    }

    public void setStatus(BaseStatusEnum status) {
        this.status = status;
    }

    public Date getGmtModified() {
        return gmtModified;
    }

    public void setGmtModified(Date gmtModified) {
        this.gmtModified = gmtModified;
    }
}
