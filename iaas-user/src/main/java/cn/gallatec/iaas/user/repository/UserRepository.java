/*
 * Queries users by WeChat unionId and by eid. A default method guards the unionId lookup against
 * null.
 */
package cn.gallatec.iaas.user.repository;

import cn.gallatec.iaas.api.user.domain.BaseUser;
import cn.gallatec.iaas.core.data.jpa.spring.support.AfwJpaRepository;

import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.query.Param;
import org.springframework.stereotype.Repository;

/**
 * 用户 repository
 */
@Repository
public interface UserRepository extends AfwJpaRepository<BaseUser, String> {

  /**
   * 该 unionId 的第一个用户；unionId 为 null 时没有
   */
  default BaseUser findFirstByWechatUnionId(String wechatUnionId) {
    return null == wechatUnionId ? null : findFirstByWechatUnionIdIs(wechatUnionId);
  }

  /**
   * With Spring Data, a null argument here would become an IS NULL query and match users that have
   * no unionId; the default wrapper above prevents that.
   */
  BaseUser findFirstByWechatUnionIdIs(String wechatUnionId);

  /**
   * 以 prefix 开头的最大学号
   */
  @Query("select max(u.eid) from BaseUser u where u.eid like concat(:prefix, '%')")
  String findMaxEid(@Param("prefix") String prefix);

  /**
   * Returns only the uid column, or null when no user has this eid.
   */
  @Query("select u.uid from BaseUser u where u.eid = :eid")
  String findUidByEid(@Param("eid") String eid);
}
