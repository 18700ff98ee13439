/*
 * Entity for one administrator action: who did it, from which IP, which method and URL, and when
 * it was created. The request parameters and the returned data are kept as text. The CMS test
 * reads these rows back through the op log listing, newest first.
 */
package cn.gallatec.iaas.cms.domain;

import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;

import org.hibernate.annotations.CreationTimestamp;

/**
 * 管理员的操作日志
 */
@Entity
public class OperationLog {

    /**
     * A database-assigned identity key, so id stays null until the insert runs.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long id;
    private String userName;
    private String userId;
    private String ip;
    private String methodName;
    private String requestUrl;
    /**
     * text columns hold JSON of any size, instead of the default length-limited varchar.
     */
    @Column(columnDefinition = "text")
    private String paramJson;
    @Column(columnDefinition = "text")
    private String returnData;
    /**
     * Set by Hibernate on insert; the listing read in the CMS test is ordered by it, newest first.
     */
    @CreationTimestamp
    private Date gmtCreated;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public String getMethodName() {
        return methodName;
    }

    public void setMethodName(String methodName) {
        this.methodName = methodName;
    }

    public String getRequestUrl() {
        return requestUrl;
    }

    public void setRequestUrl(String requestUrl) {
        this.requestUrl = requestUrl;
    }

    public String getParamJson() {
        return paramJson;
    }

    public void setParamJson(String paramJson) {
        this.paramJson = paramJson;
    }

    public String getReturnData() {
        return returnData;
    }

    public void setReturnData(String returnData) {
        this.returnData = returnData;
    }

    public Date getGmtCreated() {
        return gmtCreated;
    }

    public void setGmtCreated(Date gmtCreated) {
        this.gmtCreated = gmtCreated;
    }
}
