/*
 * Request object for entitlement operations and paged queries. It extends Auth with an operation
 * code, raw parameter JSON, page number, page size and an ordered sort map, and re-declares
 * getters so validation constraints can sit on them. Conversions go through Spring's
 * BeanUtils.copyProperties, which copies readable properties to writable ones of the same name.
 * That is how a VO becomes an Auth to persist or an AuthLog to record, and how a stored Auth comes
 * back as a VO.
 */
package cn.gallatec.iaas.api.auth.vo;

import cn.gallatec.iaas.api.auth.domain.Auth;
import cn.gallatec.iaas.api.auth.domain.AuthLog;
import cn.gallatec.iaas.core.enums.BaseOrderEnum;

import java.util.LinkedHashMap;

import javax.validation.constraints.NotNull;

import org.hibernate.validator.constraints.NotBlank;
import org.springframework.beans.BeanUtils;

/**
 * 用户权益的请求与分页条件
 */
public class AuthVo extends Auth {

    private static final long serialVersionUID = 1L;

    /**
     * 操作：新增、延期
     */
    public enum OperationTypeEnum {
        /**
         * Only constant names are declared here. Reordering them changes their ordinal values,
         * save being 0 and edit 1 as written.
         */
        save, edit
    }

    /**
     * 权益类型：会员、套餐(gid)、单品(pid)
     */
    public enum AuthTypeEnum {
        vip, group, product
    }

    private Integer operation;
    private String paramJson;
    private Integer pageNum;
    private Integer pageSize;
    /**
     * LinkedHashMap keeps insertion order, so sort keys are iterated in the order they were put.
     */
    private LinkedHashMap<String, BaseOrderEnum> sort;

    @Override
    @NotBlank
    public String getUid() {
        return super.getUid();
    }

    @Override
    @NotBlank
    public String getBizCode() {
        return super.getBizCode();
    }

    @Override
    @NotNull
    public Integer getType() {
        return super.getType();
    }

    /**
     * Only properties Auth has are copied, so operation, paging and sort are dropped. addDays is
     * copied but stays transient in Auth.
     */
    public Auth toAuth() {
        Auth auth = new Auth();
        BeanUtils.copyProperties(this, auth);
        return auth;
    }

    /**
     * AuthLog has no title, channelCode, status or addDays, so those are skipped. operation and
     * paramJson, which Auth lacks, are copied, and so are the inherited id and timestamps.
     */
    public AuthLog toAuthLog() {
        AuthLog authLog = new AuthLog();
        BeanUtils.copyProperties(this, authLog);
        return authLog;
    }

    /**
     * Copies every Auth property, including id and timestamps. The VO-only fields (operation,
     * paramJson, paging, sort) stay null.
     */
    public static AuthVo fromAuth(Auth auth) {
        AuthVo vo = new AuthVo();
        BeanUtils.copyProperties(auth, vo);
        return vo;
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
