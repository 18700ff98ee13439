package cn.gallatec.iaas.api.auth.vo;

import cn.gallatec.iaas.api.auth.domain.Auth;
import cn.gallatec.iaas.api.auth.domain.AuthLog;
import cn.gallatec.iaas.core.enums.BaseOrderEnum;

import java.util.Date;
import java.util.LinkedHashMap;

import javax.validation.constraints.NotNull;

import org.hibernate.validator.constraints.NotBlank;
import org.springframework.beans.BeanUtils;

/**
 * 用户权益的请求与分页条件
 */
public class AuthVo {

    /**
     * 操作：新增、延期
     */
    public enum OperationTypeEnum {
        save, edit
    }

    /**
     * 权益类型：会员、套餐(gid)、单品(pid)
     */
    public enum AuthTypeEnum {
        vip, group, product
    }

    private String id;
    @NotBlank
    private String uid;
    @NotBlank
    private String bizCode;
    private String gid;
    private String pid;
    @NotNull
    private Integer type;
    private String title;
    private Date startTime;
    private Date endTime;
    private String channelCode;
    private Integer addDays;
    private Integer operation;
    private String paramJson;
    private Integer pageNum;
    private Integer pageSize;
    private LinkedHashMap<String, BaseOrderEnum> sort;

    public Auth toAuth() {
        Auth auth = new Auth();
        BeanUtils.copyProperties(this, auth);
        return auth;
    }

    public AuthLog toAuthLog() {
        AuthLog authLog = new AuthLog();
        BeanUtils.copyProperties(this, authLog);
        return authLog;
    }

    public static AuthVo fromAuth(Auth auth) {
        AuthVo vo = new AuthVo();
        BeanUtils.copyProperties(auth, vo);
        return vo;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getBizCode() {
        return bizCode;
    }

    public void setBizCode(String bizCode) {
        this.bizCode = bizCode;
    }

    public String getGid() {
        return gid;
    }

    public void setGid(String gid) {
        this.gid = gid;
    }

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public Date getStartTime() {
        return startTime;
    }

    public void setStartTime(Date startTime) {
        this.startTime = startTime;
    }

    public Date getEndTime() {
        return endTime;
    }

    public void setEndTime(Date endTime) {
        this.endTime = endTime;
    }

    public String getChannelCode() {
        return channelCode;
    }

    public void setChannelCode(String channelCode) {
        this.channelCode = channelCode;
    }

    public Integer getAddDays() {
        return addDays;
    }

    public void setAddDays(Integer addDays) {
        this.addDays = addDays;
    }

    public Integer getOperation() {
        return operation;
    }

    public void setOperation(Integer operation) {
        this.operation = operation;
    }

    public String getParamJson() {
        return paramJson;
    }

    public void setParamJson(String paramJson) {
        this.paramJson = paramJson;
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
