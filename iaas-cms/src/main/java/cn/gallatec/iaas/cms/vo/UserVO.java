/*
 * Carries an administrator's login name and password in, and the matched User with its token out.
 */
package cn.gallatec.iaas.cms.vo;

import cn.gallatec.iaas.cms.domain.User;

/**
 * 管理员登录请求与结果
 */
public class UserVO {

    private String nickName;
    private String password;
    private User user;
    private String token;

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

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
