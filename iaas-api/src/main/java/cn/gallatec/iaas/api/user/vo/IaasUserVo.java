/*
 * Request and response form of a user. It holds the BaseUser fields plus the login entry and its
 * type, a token, a password-check flag, the user's entries, lists of all WeChat ids and mobiles,
 * and paging. toBaseUser and fromBaseUser move the shared fields across with Spring's BeanUtils,
 * and equality stays on uid as inherited.
 */
package cn.gallatec.iaas.api.user.vo;

import cn.gallatec.iaas.api.user.domain.BaseUser;
import cn.gallatec.iaas.api.user.domain.BaseUserEntry;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.BeanUtils;

/**
 * 用户请求：用户信息及登录入口、token
 */
public class IaasUserVo extends BaseUser {

    private static final long serialVersionUID = 1L;

    private String entry;
    private Integer entryType;
    private String token;
    /**
     * A primitive boolean, so it reads false when a request leaves it out.
     */
    private boolean ckpasswd;
    private List<BaseUserEntry> entryList;
    /**
     * Both lists start empty and have no setter; callers add through the getter. Neither
     * conversion touches them, since BaseUser has no such properties.
     */
    private List<String> allWechatIds = new ArrayList<>();
    private List<String> allMobiles = new ArrayList<>();
    private Integer pageNum;
    private Integer pageSize;

    public BaseUser toBaseUser() {
        BaseUser user = new BaseUser();
        // Only properties BaseUser can set are copied, so entry, token, the lists and paging are
        // left behind.
        BeanUtils.copyProperties(this, user);
        return user;
    }

    public static IaasUserVo fromBaseUser(BaseUser user) {
        IaasUserVo vo = new IaasUserVo();
        // The extra fields keep their defaults: entryList, token, entry and paging stay null,
        // ckpasswd stays false and the two lists stay empty.
        BeanUtils.copyProperties(user, vo);
        return vo;
    }

    public String getEntry() {
        return entry;
    }

    public void setEntry(String entry) {
        this.entry = entry;
    }

    public Integer getEntryType() {
        return entryType;
    }

    public void setEntryType(Integer entryType) {
        this.entryType = entryType;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public boolean isCkpasswd() {
        return ckpasswd;
    }

    public void setCkpasswd(boolean ckpasswd) {
        this.ckpasswd = ckpasswd;
    }

    public List<BaseUserEntry> getEntryList() {
        return entryList;
    }

    public void setEntryList(List<BaseUserEntry> entryList) {
        this.entryList = entryList;
    }

    public List<String> getAllWechatIds() {
        return allWechatIds;
    }

    public List<String> getAllMobiles() {
        return allMobiles;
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
}
