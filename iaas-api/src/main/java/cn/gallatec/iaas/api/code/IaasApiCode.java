/*
 * Fixed set of response codes, each pairing a message with a numeric code passed to ApiCode.
 */
package cn.gallatec.iaas.api.code;

import cn.gallatec.iaas.core.entity.api.ApiCode;

/**
 * iaas 服务返回码
 */
public class IaasApiCode extends ApiCode {

    private static final long serialVersionUID = 1L;

    /**
     * Protected, so only this class, its subclasses and this package can create new codes.
     */
    protected IaasApiCode(String message, int code) {
        super(message, code);
    }

    /**
     * 401 matches the HTTP status. The user errors all start with 100100 and differ in their last
     * digit.
     */
    public static final ApiCode UNAUTHORIZED = new IaasApiCode("未登录或 token 已失效", 401);
    public static final ApiCode USER_NOT_EXISTS = new IaasApiCode("用户不存在", 100100001);
    public static final ApiCode USER_EXISTS = new IaasApiCode("用户已存在", 100100002);
    public static final ApiCode USER_ERROR_PWD = new IaasApiCode("密码不正确", 100100003);
}
