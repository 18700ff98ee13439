package cn.gallatec.iaas.gateway.vo;

/**
 * 用户服务的用户
 */
public class User {
}
