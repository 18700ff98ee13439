/*
 * Entity for an end user: eid, mobile and WeChat ids, a password, a nickname, a status and a
 * creation time. Its id is a generated string. Equality and hashing depend on that id alone, so a
 * subclass such as IaasUserVo compares equal to the stored user with the same uid.
 */
package cn.gallatec.iaas.api.user.domain;

import cn.gallatec.iaas.core.enums.BaseStatusEnum;

import java.io.Serializable;
import java.util.Date;
import java.util.Objects;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;

import org.hibernate.annotations.CreationTimestamp;
import org.hibernate.annotations.GenericGenerator;

/**
 * 用户
 */
@Entity
public class BaseUser implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * The String id is produced on persist by the generator class named in the annotation, so a
     * new user has a null uid until it is saved.
     */
    @Id
    @GeneratedValue(generator = "snowflake")
    @GenericGenerator(name = "snowflake", strategy = "cn.gallatec.iaas.api.SnowflakeIdGenerator")
    private String uid;
    private String eid;
    private String mobile;
    private String passwd;
    private String nickName;
    private String wechatId;
    private String wechatUnionId;
    private String originId;
    /**
     * New users start as NORMAL unless a caller sets another status.
     */
    private BaseStatusEnum status = BaseStatusEnum.NORMAL;
    /**
     * Filled by Hibernate when the row is inserted.
     */
    @CreationTimestamp
    private Date createTime;

    /**
     * Two users are equal only when this one has a non-null uid and both hold the same uid; a user
     * without a uid compares unequal to every object. The instanceof check lets a subclass
     * instance equal a BaseUser.
     */
    @Override
    public boolean equals(Object o) {
        return o instanceof BaseUser && null != uid && uid.equals(((BaseUser) o).uid);
    }

    /**
     * Objects.hashCode gives 0 for a null uid, and like equals it ignores every field but uid.
     */
    @Override
    public int hashCode() {
        return Objects.hashCode(uid);
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getEid() {
        return eid;
    }

    public void setEid(String eid) {
        this.eid = eid;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getPasswd() {
        return passwd;
    }

    public void setPasswd(String passwd) {
        this.passwd = passwd;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getWechatId() {
        return wechatId;
    }

    public void setWechatId(String wechatId) {
        this.wechatId = wechatId;
    }

    public String getWechatUnionId() {
        return wechatUnionId;
    }

    public void setWechatUnionId(String wechatUnionId) {
        this.wechatUnionId = wechatUnionId;
    }

    public String getOriginId() {
        return originId;
    }

    public void setOriginId(String originId) {
        this.originId = originId;
    }

    public BaseStatusEnum getStatus() {
        return status;
    }

    public void setStatus(BaseStatusEnum status) {
        this.status = status;
    }

    public Date getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }
}
