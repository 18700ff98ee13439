/*
 * User repository that adds the nickName lookup UserService.login uses to locate the account
 * before checking the password.
 */
package cn.gallatec.iaas.cms.repository;

import cn.gallatec.iaas.cms.domain.User;

import org.springframework.stereotype.Repository;

@Repository
public interface UserRepository extends  BasicRepository<User>{

    /**
     * 用户名登录
     * @param nickName
     * @return
     */
    User findUserByNickName(String nickName);

}
