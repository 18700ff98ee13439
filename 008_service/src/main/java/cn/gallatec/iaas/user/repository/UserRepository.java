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

  BaseUser findFirstByWechatUnionId(String wechatUnionId);

  /**
   * 以 prefix 开头的最大学号
   */
  @Query("select max(u.eid) from BaseUser u where u.eid like concat(:prefix, '%')")
  String findMaxEid(@Param("prefix") String prefix);

  @Query("select u.uid from BaseUser u where u.eid = :eid")
  String findUidByEid(@Param("eid") String eid);
}
