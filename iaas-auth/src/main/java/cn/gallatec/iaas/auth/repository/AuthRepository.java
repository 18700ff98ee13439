package cn.gallatec.iaas.auth.repository;

import cn.gallatec.iaas.api.auth.domain.Auth;
import cn.gallatec.iaas.core.enums.BaseStatusEnum;

import java.util.Date;
import java.util.List;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.domain.Sort;
import org.springframework.data.jpa.domain.Specification;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.query.Param;
import org.springframework.stereotype.Repository;

/**
 * 用户权益 repository
 */
@Repository
public interface AuthRepository extends BasicRepository<Auth> {

    /**
     * 根据用户id bizCode 查询，一个用户可能购买多次
     * 不分页
     *
     * @param uid     uid
     * @param bizCode bizCode
     * @param endTime 到期时间开始
     * @return java.util.List<Auth>
     */
    List<Auth> findByUidAndBizCodeAndEndTimeAfter(@Param("uid") String uid, @Param("bizCode") String bizCode, @Param("endTime") Date endTime);

    /**
     * 根据用户id bizCode gid 查询，一个用户可能购买多次
     * 不分页
     *
     * @param uid     uid
     * @param bizCode bizCode
     * @param gid     gid
     * @param endTime 到期时间开始
     * @return java.util.List<Auth>
     */
    List<Auth> findByUidAndBizCodeAndGidAndEndTimeAfter(@Param("uid") String uid, @Param("bizCode") String bizCode, @Param("gid") String gid, @Param("endTime") Date endTime);

    /**
     * 根据用户id bizCode gid 类型查询，一个用户可能购买多次
     * 不分页
     *
     * @param uid     uid
     * @param bizCode bizCode
     * @param gid     gid
     * @param type    type
     * @param endTime 到期时间开始
     * @return java.util.List<Auth>
     */
    List<Auth> findByUidAndBizCodeAndGidAndTypeAndEndTimeAfter(@Param("uid") String uid, @Param("bizCode") String bizCode, @Param("gid") String gid, @Param("type") Integer type, @Param("endTime") Date endTime);

    /**
     * 根据用户标识 产品标识列表查询
     *
     * @param uid  uid
     * @param pids 产品标识列表
     * @param sort 排序
     * @return 用户权益
     */
    List<Auth> findByUidAndPidIn(@Param("uid") String uid, @Param("pids") List<String> pids, Sort sort);

    /**
     * 根据用户标识 bizCode 产品标识列表查询
     *
     * @param uid     uid
     * @param bizCode 产品类型
     * @param pids    产品标识列表
     * @return 用户权益
     */
    List<Auth> findByUidAndBizCodeAndPidIn(@Param("uid") String uid, @Param("bizCode") String bizCode, @Param("pids") List<String> pids);

    /**
     * 根据用户标识 状态查询
     *
     * @param uid    uid
     * @param status 状态
     * @return java.util.List<cn.gallatec.iaas.api.auth.domain.Auth>
     */
    List<Auth> findByUidAndStatus(String uid, BaseStatusEnum status);

    /**
     * 根据用户标识 产品id 产品类型查询
     *
     * @param uid     uid
     * @param pid     pid
     * @param bizCode bizCode
     * @return 用户权益
     */
    Auth findFirstByUidAndPidAndBizCode(String uid, String pid, String bizCode);

    /**
     * 根据用户标识 组id 产品类型查询
     *
     * @param uid     uid
     * @param gid     gid
     * @param bizCode bizCode
     * @return 用户权益
     */
    Auth findFirstByUidAndGidAndBizCode(String uid, String gid, String bizCode);

    /**
     * 分页查询
     *
     * @param specification specification
     * @param pageable      pageable
     * @return org.springframework.data.domain.Page<cn.gallatec.iaas.api.auth.domain.Auth>
     */
    Page<Auth> findAll(Specification<Auth> specification, Pageable pageable);


    /**
     * Counts distinct users, so a user with several purchases counts once. end_time >= is
     * inclusive, unlike the strict EndTimeAfter lookups.
     */
    @Query(value = "SELECT COUNT(DISTINCT(uid)) FROM `auths` WHERE uid in :uidList AND biz_code = :bizCode AND end_time >= :endTime and `type` = :type", nativeQuery = true)
    Long userBuyCount(@Param("uidList") List<String> uidList, @Param("bizCode") String bizCode, @Param("type") Integer type, @Param("endTime") Date endTime);

    /**
     * Same count as above, filtered by pid instead of type.
     */
    @Query(value = "SELECT COUNT(DISTINCT(uid)) FROM `auths` WHERE uid in :uidList AND biz_code = :bizCode AND end_time >= :endTime and `pid` = :pid", nativeQuery = true)
    Long userBuyCountByPid(@Param("uidList") List<String> uidList, @Param("bizCode") String bizCode, @Param("pid") String pid, @Param("endTime") Date endTime);

    /**
     * Counts across every user of the bizCode, not a given uid list.
     */
    @Query(value = "SELECT COUNT(DISTINCT(uid)) FROM `auths` WHERE biz_code = :bizCode AND end_time >= :endTime and `type` = :type", nativeQuery = true)
    Long vipCount(@Param("bizCode") String bizCode, @Param("type") Integer type, @Param("endTime") Date endTime);

    /**
     * Same as vipCount, filtered by pid instead of type.
     */
    @Query(value = "SELECT COUNT(DISTINCT(uid)) FROM `auths` WHERE biz_code = :bizCode AND end_time >= :endTime and `pid` = :pid", nativeQuery = true)
    Long vipCountByPid(@Param("bizCode") String bizCode, @Param("pid") String pid, @Param("endTime") Date endTime);

    /**
     * Returns the members of uidList holding any grant of bizCode that is still valid at endTime,
     * each uid once. Type is not filtered.
     */
    @Query(value = "SELECT DISTINCT(uid) FROM `auths` WHERE uid in :uidList AND biz_code = :bizCode AND end_time >= :endTime", nativeQuery = true)
    List<String> isVip(@Param("uidList") List<String> uidList, @Param("bizCode") String bizCode, @Param("endTime") Date endTime);

    /**
     * Same subset as isVip, further limited to one pid.
     */
    @Query(value = "SELECT DISTINCT(uid) FROM `auths` WHERE uid in :uidList AND biz_code = :bizCode AND end_time >= :endTime and `pid` = :pid", nativeQuery = true)
    List<String> isVipByPid(@Param("uidList") List<String> uidList, @Param("bizCode") String bizCode, @Param("pid") String pid, @Param("endTime") Date endTime);

    /**
     * Overload of vipCount that also matches channel_code; Java picks it by the four arguments.
     */
    @Query(value = "SELECT COUNT(DISTINCT(uid)) FROM `auths` WHERE biz_code = :bizCode AND end_time >= :endTime and `type` = :type and `channel_code` = :channelCode", nativeQuery = true)
    Long vipCount(@Param("bizCode") String bizCode, @Param("type") Integer type, @Param("endTime") Date endTime, @Param("channelCode") String channelCode);

}
