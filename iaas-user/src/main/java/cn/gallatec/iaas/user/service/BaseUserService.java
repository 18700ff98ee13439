/*
 * Manages user accounts and login sessions using two repositories, one for users and one for their
 * login entries (mobile, eid, wechatid, userkey), plus a Redis value store for sessions. register
 * and login create a random UUID token and store it in Redis with a timeout. The stored value is
 * one BaseUser (register, updateBind) or a HashSet of users (login), and an originId key can point
 * back at the token. checkLogin, findToken, update, updateBind, refreshToken and deleteToken each
 * begin by checking that the token key exists. Those that act on a uid also call isTokenOf, so a
 * token only acts for a user it was issued to. Request headers arrive as a Hashtable request
 * attribute and are copied onto new entries.
 */
package cn.gallatec.iaas.user.service;

import cn.gallatec.iaas.api.code.IaasApiCode;
import cn.gallatec.iaas.api.user.domain.BaseUser;
import cn.gallatec.iaas.api.user.domain.BaseUserEntry;
import cn.gallatec.iaas.api.user.vo.IaasTokenVo;
import cn.gallatec.iaas.api.user.vo.IaasUserVo;
import cn.gallatec.iaas.core.data.helper.SortHelper;
import cn.gallatec.iaas.core.entity.api.ApiCode;
import cn.gallatec.iaas.core.entity.api.ApiResult;
import cn.gallatec.iaas.core.entity.page.OnePage;
import cn.gallatec.iaas.core.enums.BaseOrderEnum;
import cn.gallatec.iaas.core.enums.BaseStatusEnum;
import cn.gallatec.iaas.core.util.AfwWebConstant;
import cn.gallatec.iaas.core.util.AliyunHttpUtils;
import cn.gallatec.iaas.core.util.DateUtil;
import cn.gallatec.iaas.core.util.SecurityUtil;
import cn.gallatec.iaas.core.util.StringUtil;
import cn.gallatec.iaas.user.repository.UserEntryRepository;
import cn.gallatec.iaas.user.repository.UserRepository;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.TimeUnit;
import java.util.function.Function;
import java.util.stream.Collectors;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.data.redis.core.RedisTemplate;
import org.springframework.data.redis.core.ValueOperations;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.CollectionUtils;
import org.springframework.util.StringUtils;

@Service
public class BaseUserService {

  private static final Logger log = LoggerFactory.getLogger(BaseUserService.class);

  @Resource(name = "userRepository")
  private UserRepository userRepository;

  @Resource(name = "userEntryRepository")
  private UserEntryRepository userEntryRepository;

  @Resource(name = "redisTemplate")
  RedisTemplate<String, Object> redisTemplate;

  /**
   * Session store: token keys hold a BaseUser or a set of them, and originId keys hold a token;
   * every token check in this class reads it.
   */
  @Resource
  protected ValueOperations<String, Object> valueOperations;

  /**
   * Wraps whatever the repository returns for this uid in an ok result, with no existence check.
   */
  public ApiResult findByUId(String uid) {
    return ApiResult.ok(userRepository.find(uid));
  }

  /**
   * 验证token
   *
   * @param token
   * @return
   */
  public ApiResult checkLogin(String token) {
    // The reported expiration is now plus the key's remaining Redis TTL in seconds, so a token
    // with 600 seconds left reports now + 600s rather than a fresh full timeout.
    if (valueOperations.getOperations().hasKey(token)) {
      JSONObject rs = new JSONObject();
      rs.put("token", token);
      rs.put("user", valueOperations.get(token));
      rs.put("expiration", DateUtil.add(new Date(), Calendar.SECOND,
          valueOperations.getOperations().getExpire(token).intValue()));
      return ApiResult.ok(rs);
    }
    return ApiResult.error(IaasApiCode.UNAUTHORIZED);
  }

  /**
   * A null uid only confirms that the token exists and returns an empty ok. Otherwise the token
   * must belong to uid and the user must have at least one NORMAL entry; all its wechatid and
   * mobile entries are then gathered onto the VO.
   */
  public ApiResult findToken(String uid, String token) {
    if (valueOperations.getOperations().hasKey(token)) {
      if (null == uid) {
        return ApiResult.ok();
      }
      if (!isTokenOf(token, uid)) {
        return ApiResult.error(ApiCode.ACCESS_DENIED);
      }
      BaseUser user = userRepository.find(uid);
      IaasUserVo userVo = IaasUserVo.fromBaseUser(user);
      BaseUserEntry userEntry = new BaseUserEntry();
      userEntry.setUid(uid);
      userEntry.setStatus(BaseStatusEnum.NORMAL);
      List<BaseUserEntry> userEntryList = userEntryRepository.find(userEntry);
      if (CollectionUtils.isEmpty(userEntryList)) {
        return ApiResult.error(IaasApiCode.USER_NOT_EXISTS);
      } else {
        for (BaseUserEntry entry : userEntryList) {
          // Entry types are compared by enum ordinal, the integer encoding used for entryType
          // throughout this class; entries with null values are skipped.
          if (entry.getEntryType() == BaseUserEntry.UserEntryTypeEnum.wechatid.ordinal()
              && null != entry.getEntry()) {
            userVo.getAllWechatIds().add(entry.getEntry());
          }
          if (entry.getEntryType() == BaseUserEntry.UserEntryTypeEnum.mobile.ordinal()
              && null != entry.getEntry()) {
            userVo.getAllMobiles().add(entry.getEntry());
          }
        }
      }

      // Clears the password hash so it is not returned in this response.
      userVo.setPasswd(null);
      return ApiResult.ok(userVo);
    }
    return ApiResult.error(IaasApiCode.UNAUTHORIZED);
  }

  /**
   * With a password given, only the uid and its MD5 hash go to the repository update and the other
   * VO fields are ignored; without one, the whole VO is converted and written. Repository
   * exceptions become SERVER_ERROR instead of propagating.
   */
  public ApiResult update(HttpServletRequest request, IaasUserVo userVo) {
    BaseUser baseUser = new BaseUser();
    if (valueOperations.getOperations().hasKey(userVo.getToken())) {
      if (!isTokenOf(userVo.getToken(), userVo.getUid())) {
        return ApiResult.error(ApiCode.ACCESS_DENIED);
      }
      if (!StringUtils.isEmpty(userVo.getPasswd())) {
        baseUser.setUid(userVo.getUid());
        baseUser.setPasswd(SecurityUtil.MD5(userVo.getPasswd()));
      } else {
        baseUser = userVo.toBaseUser();
      }
      try {
        userRepository.update(baseUser);
        return ApiResult.ok(Boolean.TRUE);
      } catch (Exception e) {
        return ApiResult.error(IaasApiCode.SERVER_ERROR);
      }
    }
    return ApiResult.error(IaasApiCode.UNAUTHORIZED);
  }

  /**
   * The existence checks and the user and entry saves share one transaction. Each entry type
   * copies its value onto the matching user field, except userkey, whose stored entry becomes
   * value + "_" + bizcode header and is checked for duplicates again in that form.
   */
  @Transactional
  public ApiResult register(HttpServletRequest request, IaasUserVo baseUser) {
    BaseUserEntry userEntry = new BaseUserEntry();
    userEntry.setEntry(baseUser.getEntry());
    userEntry.setEntryType(baseUser.getEntryType());
    userEntry.setStatus(BaseStatusEnum.NORMAL);
    baseUser.setCreateTime(new Date());

    // First duplicate check uses the raw entry value with its type and NORMAL status.
    if (userEntryRepository.exists(userEntry)) {
      return ApiResult.error(IaasApiCode.USER_EXISTS);
    }
    //  如果是学号注册则检查 学号长度
    if (baseUser.getEntryType() == BaseUserEntry.UserEntryTypeEnum.mobile.ordinal()) {
      baseUser.setMobile(baseUser.getEntry());
    } else if (baseUser.getEntryType() == BaseUserEntry.UserEntryTypeEnum.eid.ordinal()) {
      // Student-id entries must be exactly 15 characters; any other length is rejected before
      // anything is written.
      if (baseUser.getEntry().length() != 15) {
        return ApiResult.error(IaasApiCode.PARAMETER_ERROR.setMessage("学号长度不是15位"));
      }
      baseUser.setEid(baseUser.getEntry());
    } else if (baseUser.getEntryType() == BaseUserEntry.UserEntryTypeEnum.wechatid.ordinal()) {
      log.info("register user baseUser : {}", JSON.toJSONString(baseUser));
      baseUser.setWechatId(baseUser.getEntry());
    } else if (baseUser.getEntryType() == BaseUserEntry.UserEntryTypeEnum.userkey.ordinal()) {
      // bizcode comes from the header-map attribute, e.g. entry "k1" with bizcode "b" is stored as
      // "k1_b".
      Hashtable<String, String> headerMap = (Hashtable) request.getAttribute(AfwWebConstant.KEY_HEADER_MAP);
      userEntry.setEntry(baseUser.getEntry().concat("_").concat(headerMap.get("bizcode")));
      if (userEntryRepository.exists(userEntry)) {
        return ApiResult.error(IaasApiCode.USER_EXISTS);
      }
    } else {
      return ApiResult.error(IaasApiCode.PARAMETER_ERROR.setMessage("UserEntryType 类型不对"));
    }
    BaseUser user = null;
    BaseUser wechatUnionIdUser = null;
    // A wechat registration whose union id already belongs to a user attaches a new wechatid entry
    // to that existing user instead of creating a user; every other case creates a new user below.
    if (!StringUtils.isEmpty(baseUser.getWechatUnionId())) {
      wechatUnionIdUser = userRepository.findFirstByWechatUnionId(baseUser.getWechatUnionId());
    }
    if (baseUser.getEntryType() == BaseUserEntry.UserEntryTypeEnum.wechatid.ordinal()
        && null != wechatUnionIdUser) {
      if (!StringUtils.isEmpty(wechatUnionIdUser)) {
        BaseUserEntry userInsertCheck = new BaseUserEntry();
        userInsertCheck.setEntry(baseUser.getEntry());
        userInsertCheck.setEntryType(baseUser.getEntryType());
        userInsertCheck.setStatus(BaseStatusEnum.NORMAL);
        List<BaseUserEntry> userEntryList = userEntryRepository.find(userInsertCheck);
        if (!CollectionUtils.isEmpty(userEntryList)) {
          // 已经存在不需要插入
          return ApiResult.error(IaasApiCode.USER_EXISTS);
        }
        userInsertCheck.setUid(wechatUnionIdUser.getUid());
        userInsertCheck.setIsRegisteredEntry(true);
        // initHeader fills this entry's header fields, while the local userEntry later used for
        // the response VO gets none on this path.
        initHeader(request, userInsertCheck);
        userEntryRepository.saveAndFlush(userInsertCheck);
        user = wechatUnionIdUser;
      }
    } else {
      // New-user path: the header map is required here, and appcode followed by dist form the
      // prefix for a generated eid.
      Hashtable<String, String> headerMap = (Hashtable) request.getAttribute(AfwWebConstant.KEY_HEADER_MAP);
      StringBuilder eid = new StringBuilder();
      if (CollectionUtils.isEmpty(headerMap)) {
        return ApiResult.error(IaasApiCode.PARAMETER_ERROR.setMessage("请求头参数有误"));
      }
      if (headerMap.containsKey("appcode")) {
        eid.append(headerMap.get("appcode"));
        userEntry.setAppCode(headerMap.get("appcode"));
      }
      if (headerMap.containsKey("dist")) {
        eid.append(headerMap.get("dist"));
        userEntry.setDist(headerMap.get("dist"));
      }
      if (headerMap.containsKey("bizcode")) {
        userEntry.setBizCode(headerMap.get("bizcode"));
      }
      if (headerMap.containsKey("appver")) {
        userEntry.setAppVer(headerMap.get("appver"));
      }
      if (headerMap.containsKey("userip")) {
        userEntry.setLoc(AliyunHttpUtils.getLocFromIp(headerMap.get("userip")));
      }
      if (headerMap.containsKey("platform")) {
        userEntry.setPlatform(Integer.parseInt(headerMap.get("platform")));
      }
      // Both platform and os headers write the platform field; when both are present, os is
      // applied last and wins. Non-numeric values make parseInt throw NumberFormatException.
      if (headerMap.containsKey("os")) {
        userEntry.setPlatform(Integer.parseInt(headerMap.get("os")));
      }

      // Without a supplied eid, one is derived from the highest existing eid with this prefix via
      // StringUtil.addOne. If that gives an empty value, the prefix plus "0000001" is used, e.g.
      // appcode "A1" and dist "D2" give "A1D20000001".
      if (StringUtils.isEmpty(baseUser.getEid())) {
        log.info("eid prefix : {}", eid.toString());
        String maxEid = userRepository.findMaxEid(eid.toString());
        maxEid = StringUtil.addOne(maxEid);
        log.info("maxEid : {}", maxEid);
        if (!StringUtils.isEmpty(maxEid)) {
          baseUser.setEid(maxEid);
        } else {
          eid.append("0000001");
          baseUser.setEid(eid.toString());
        }
      }
      //初始化登录密码
      if (!StringUtils.isEmpty(baseUser.getEid()) && StringUtils.isEmpty(baseUser.getPasswd())) {
        // Default password is the last three characters of the eid, e.g. "A1D20000001" gives
        // "001".
        baseUser.setPasswd(baseUser.getEid().substring(baseUser.getEid().length() - 3));
      }
      // Passwords are stored as MD5 hashes; login hashes the supplied password the same way before
      // comparing.
      if (!StringUtils.isEmpty(baseUser.getPasswd())) {
        baseUser.setPasswd(SecurityUtil.MD5(baseUser.getPasswd()));
      }
      user = baseUser.toBaseUser();
      log.info("save user : {}", JSON.toJSONString(user));
      user = userRepository.save(user);

      // The entry is linked and saved only if the saved user came back with a uid.
      if (!StringUtils.isEmpty(user.getUid())) {
        userEntry.setUid(user.getUid());
        userEntry.setIsRegisteredEntry(true);
        userEntryRepository.save(userEntry);
      }
    }

    // The token maps to the single BaseUser for IAAS_SESSION_TIMEOUT seconds, and a non-empty
    // originId maps to the token for WX_IAAS_SESSION_TIMEOUT seconds.
    String token = UUID.randomUUID().toString();
    log.info("token ={} ", token);
    if (null != valueOperations) {
      valueOperations.set(token,
          user,
          AfwWebConstant.IAAS_SESSION_TIMEOUT,
          TimeUnit.SECONDS);
      if (!StringUtils.isEmpty(user.getOriginId())) {
        valueOperations.set(user.getOriginId(), token,
            AfwWebConstant.WX_IAAS_SESSION_TIMEOUT,
            TimeUnit.SECONDS);
      }
      log.info("token ={} ttl ={} ", token, valueOperations.getOperations().getExpire(token));
    }
    IaasTokenVo vo = new IaasTokenVo();
    vo.setEid(user.getEid());
    vo.setToken(token);
    vo.setUid(user.getUid());
    // Expiration is derived from the TTL read back from Redis for the token just written.
    vo.initFromEntry(vo, userEntry);
    vo.setExpiration(DateUtil.add(new Date(), Calendar.SECOND,
        valueOperations.getOperations().getExpire(token).intValue()));
    return ApiResult.ok(vo);
  }

  /**
   * Resolves the login entry into candidate users, optionally filters them by password, then
   * issues one token shared by all of them. The token's Redis value is a HashSet of those users,
   * and the response holds one token VO per user.
   */
  @Transactional
  public ApiResult login(HttpServletRequest request, IaasUserVo userVo) {
    //初始化条件
    List<BaseUser> userList = new ArrayList<>();
    BaseUser baseUser = userVo.toBaseUser();
    // Mobile hashes the password only when ckpasswd is set and otherwise clears it. eid switches
    // password checking on whenever a password is present. userkey appends "_" + the bizCode
    // request header to the entry, e.g. "k1" with header "b" becomes "k1_b", the same value + "_"
    // + bizcode form register stores.
    if (userVo.getEntryType().equals(BaseUserEntry.UserEntryTypeEnum.mobile.ordinal())) {
      baseUser.setMobile(userVo.getEntry());
      if (!userVo.isCkpasswd()) {
        baseUser.setPasswd(null);
      } else {
        baseUser.setPasswd(SecurityUtil.MD5(baseUser.getPasswd()));
      }
    } else if (userVo.getEntryType().equals(BaseUserEntry.UserEntryTypeEnum.eid.ordinal())) {
      if (StringUtils.isEmpty(userVo.getEntry())) {
        return ApiResult.error(IaasApiCode.PARAMETER_ERROR.setMessage("学号不能为空"));
      }
      baseUser.setEid(userVo.getEntry());
      if (!StringUtils.isEmpty(baseUser.getPasswd())) {
        userVo.setCkpasswd(true);
        baseUser.setPasswd(SecurityUtil.MD5(baseUser.getPasswd()));
      }
    } else if (userVo.getEntryType().equals(BaseUserEntry.UserEntryTypeEnum.wechatid.ordinal())) {
      log.info("register user param : {}", JSON.toJSONString(userVo));
      baseUser.setWechatId(userVo.getEntry());
    } else if (userVo.getEntryType().equals(BaseUserEntry.UserEntryTypeEnum.userkey.ordinal())) {
      if (StringUtils.isEmpty(userVo.getEntry())) {
        return ApiResult.error(IaasApiCode.PARAMETER_ERROR.setMessage("userkey不能为空"));
      }
      if (StringUtils.isEmpty(request.getHeader("bizCode"))) {
        return ApiResult.error(IaasApiCode.PARAMETER_ERROR.setMessage("bizCode不能为空"));
      }
      userVo.setEntry(userVo.getEntry().concat("_").concat(request.getHeader("bizCode")));

    } else {
      return ApiResult.error(IaasApiCode.PARAMETER_ERROR);
    }
//    验证用户是否存在
    if (userVo.getEntryType().equals(BaseUserEntry.UserEntryTypeEnum.wechatid.ordinal())
        && !StringUtils.isEmpty(baseUser.getWechatUnionId())) {

      // A wechat login with a union id adds the user owning that union id as a candidate. If this
      // wechatid entry is not yet recorded, it is created for that user, so a new wechatid under a
      // known union id is bound during login.
      BaseUser eidUser = userRepository.findFirstByWechatUnionId(baseUser.getWechatUnionId());
      if (!StringUtils.isEmpty(eidUser)) {
        userList.add(eidUser);
        BaseUserEntry userInsertCheck = new BaseUserEntry();
        userInsertCheck.setEntry(userVo.getEntry());
        userInsertCheck.setEntryType(userVo.getEntryType());
        userInsertCheck.setStatus(BaseStatusEnum.NORMAL);
        List<BaseUserEntry> userEntryList = userEntryRepository.find(userInsertCheck);
        if (CollectionUtils.isEmpty(userEntryList)) {
          userInsertCheck.setUid(eidUser.getUid());
          userInsertCheck.setIsRegisteredEntry(true);
          initHeader(request, userInsertCheck);
          userEntryRepository.saveAndFlush(userInsertCheck);
        }
      }
    } else if (!userVo.getEntryType().equals(BaseUserEntry.UserEntryTypeEnum.userkey.ordinal())
        && !userVo.isCkpasswd()) {
      // 校验密码时不预先取入口下的全部用户，只取下面密码相符的用户
      List<BaseUserEntry> userEntries = userEntryRepository.findByEntry(userVo.getEntry());
      // Without password checking, and not for userkey, every user linked to an entry that
      // findByEntry returns for this value is added as a candidate.
      List<String> uidList = new ArrayList<>();
      userEntries.forEach(userEntry1 -> uidList.add(userEntry1.getUid()));
      userList = userRepository.findAll(uidList);
      if (CollectionUtils.isEmpty(userList)) {
        userList = new ArrayList<>();
      }
    }

    //是否通过登录
    BaseUserEntry userEntry = new BaseUserEntry();
    //1 指定用户
    if (!StringUtils.isEmpty(baseUser.getEid())) {
      // With an eid, the entry lookup is narrowed to that eid's uid, and an unknown eid fails
      // before any token is created.
      String uid = userRepository.findUidByEid(baseUser.getEid());
      if (StringUtils.isEmpty(uid)) {
        return ApiResult.error(IaasApiCode.USER_NOT_EXISTS);
      }
      userEntry.setUid(uid);
    } else {
      // Without an eid, entries are looked up by value and type.
      userEntry.setEntry(userVo.getEntry());
      userEntry.setEntryType(userVo.getEntryType());
    }
    userEntry.setStatus(BaseStatusEnum.NORMAL);
    List<BaseUserEntry> userEntryList = userEntryRepository.find(userEntry);

    Map<String, BaseUserEntry> entryMap = new HashMap<>();
    if (!CollectionUtils.isEmpty(userEntryList)) {
      List<String> ids = userEntryList.stream().map((a) -> a.getUid()).collect(Collectors.toList());
      // If one uid has several entries, the later one wins in the map; the map supplies each VO's
      // entry details.
      entryMap = userEntryList.stream()
          .collect(Collectors.toMap(BaseUserEntry::getUid, Function.identity(),
              (key1, key2) -> key2));
      List<BaseUser> users = userRepository.findAll(ids);
      if (!CollectionUtils.isEmpty(users)) {
        // With password checking, only users whose stored hash equals the supplied MD5 are added.
        // If none match and no candidates were added earlier, userList stays empty and the method
        // returns USER_ERROR_PWD below.
        if (userVo.isCkpasswd() && !StringUtils.isEmpty(baseUser.getPasswd())) {
          List<BaseUser> collect = users.stream()
              .filter((a) -> a.getPasswd().equals(baseUser.getPasswd())).collect(
                  Collectors.toList());
          if (null != collect && collect.size() > 0) {
            userList.addAll(collect);
          }
        } else {
          userList.addAll(users);
        }
      } else {
        // users is null or empty here, so this replaces any earlier candidates and the login ends
        // in USER_ERROR_PWD.
        userList = users;
      }
      log.info("userList : {}", JSON.toJSONString(userList));
    } else {
      // No entries matched, so only candidates added by the wechat or findByEntry steps can still
      // log in.
      if (CollectionUtils.isEmpty(userList)) {
        return ApiResult.error(IaasApiCode.USER_NOT_EXISTS);
      } else {
        log.info("userList wx : {}", JSON.toJSONString(userList));
      }
    }
    // 5 生成 token 缓存
    String token = UUID.randomUUID().toString();
    log.info("token ={} ", token);
    // All matched users share one token, and isTokenOf accepts it for any uid in this set.
    valueOperations
        .set(token, new HashSet<>(userList), AfwWebConstant.IAAS_SESSION_TIMEOUT, TimeUnit.SECONDS);
    if (!StringUtils.isEmpty(userVo.getOriginId())) {
      valueOperations.set(userVo.getOriginId(), token,
          AfwWebConstant.WX_IAAS_SESSION_TIMEOUT, TimeUnit.SECONDS);
    }
    // Unlike register, expiration is computed from the configured timeout rather than read back
    // from Redis.
    Date expiration = DateUtil
        .add(new Date(), Calendar.SECOND, AfwWebConstant.IAAS_SESSION_TIMEOUT);
    log.info("token ={} ttl ={} ", token, expiration);
    //6 生成token vo
    Set<IaasTokenVo> rs = new HashSet();
    if (!CollectionUtils.isEmpty(userList)) {
      for (int i = 0; i < userList.size(); i++) {
        IaasTokenVo vo = new IaasTokenVo();
        vo.setEid(userList.get(i).getEid());
        vo.setToken(token);
        vo.setMobile(userList.get(i).getMobile());
        vo.setCreateTime(userList.get(i).getCreateTime());
        vo.setUid(userList.get(i).getUid());
        vo.setExpiration(expiration);
        if (entryMap.containsKey(userList.get(i).getUid())) {
          vo.initFromEntry(vo, entryMap.get(userList.get(i).getUid()));
        }
        rs.add(vo);
      }
      if (userVo.getEntryType().equals(BaseUserEntry.UserEntryTypeEnum.wechatid.ordinal())) {
        baseUser.setWechatId(userVo.getEntry());
        if (StringUtils.isEmpty(baseUser.getWechatUnionId())) {
        }
      }
    } else {
      return ApiResult.error(IaasApiCode.USER_ERROR_PWD);
    }
    // 7 返回
    return ApiResult.ok(rs);
  }

  /**
   * 刷新token
   *
   * @param request
   * @param token
   * @return
   */
  public ApiResult refreshToken(HttpServletRequest request, String token) {
    // Copies the session value to a new UUID with a fresh full timeout and then deletes the old
    // key. Writing the new key first keeps the value readable for the copy.
    log.info("token ={} value ={} ", token, valueOperations.get(token));
    String new_token = UUID.randomUUID().toString();
    if (valueOperations.getOperations().hasKey(token)) {
      valueOperations.set(new_token,
          valueOperations.get(token),
          AfwWebConstant.IAAS_SESSION_TIMEOUT,
          TimeUnit.SECONDS);
      valueOperations.getOperations().delete(token);
      JSONObject rs = new JSONObject();
      rs.put("token", new_token);
      rs.put("expiration", DateUtil.add(new Date(), Calendar.SECOND,
          valueOperations.getOperations().getExpire(new_token).intValue()));
      return ApiResult.ok(rs);
    }
    return ApiResult.error(IaasApiCode.UNAUTHORIZED);
  }

  /**
   * 删除token
   *
   * @param request
   * @param token
   * @return
   */
  public ApiResult deleteToken(HttpServletRequest request, String token) {
    log.info("token ={} value ={} ", token, valueOperations.get(token));
    // An unknown or expired token returns UNAUTHORIZED, so deleting the same token twice fails the
    // second time.
    if (valueOperations.getOperations().hasKey(token)) {
      valueOperations.getOperations().delete(token);
      return ApiResult.ok(Boolean.TRUE);
    }
    return ApiResult.error(IaasApiCode.UNAUTHORIZED);
  }

  /**
   * 绑定手机号，微信号，学号
   *
   * @param request
   * @param userVo
   * @return
   */
  @Transactional
  public ApiResult updateBind(HttpServletRequest request, IaasUserVo userVo) {
    BaseUserEntry userEntry = new BaseUserEntry();
    BaseUser baseUser = userVo.toBaseUser();
    if (valueOperations.getOperations().hasKey(userVo.getToken())) {
      if (!isTokenOf(userVo.getToken(), userVo.getUid())) {
        return ApiResult.error(ApiCode.ACCESS_DENIED);
      }
      // After the token and ownership checks, any user already holding the supplied wechat union
      // id blocks the bind with ACCESS_DENIED.
      BaseUser oldUser = userRepository.findFirstByWechatUnionId(userVo.getWechatUnionId());
      if (Objects.nonNull(oldUser)) {
        return ApiResult.error(ApiCode.ACCESS_DENIED);
      }
      userEntry.setUid(userVo.getUid());
      userEntry.setEntryType(userVo.getEntryType());
      userEntry.setStatus(BaseStatusEnum.NORMAL);
      // If the user has no NORMAL entry of this type yet, the entry is saved and the user row is
      // updated from the VO. The session value is then replaced by the updated single user, which
      // isTokenOf still accepts.
      if (!userEntryRepository.exists(userEntry)) {

        userEntry.setEntry(userVo.getEntry());
        userEntry.setIsRegisteredEntry(true);
        initHeader(request, userEntry);
        userEntryRepository.save(userEntry);
        BaseUser update = userRepository.update(baseUser);
        //2 update cache
        if (null != valueOperations) {
          valueOperations.set(userVo.getToken(),
              update,
              AfwWebConstant.IAAS_SESSION_TIMEOUT,
              TimeUnit.SECONDS);
        }
        return ApiResult.ok(Boolean.TRUE);

      } else {

        // When entries of this type exist, a new one is added only if none has the same value, and
        // the user row and cache are left unchanged. Binding a second mobile adds an entry, while
        // repeating a bind of the same mobile adds nothing but still returns true.
        List<BaseUserEntry> entryList = userEntryRepository.find(userEntry);
        Boolean isFirst = Boolean.TRUE;
        for (int i = 0; i < entryList.size(); i++) {
          if (entryList.get(i).getEntry()
              .equals(userVo.getEntry())) {
            isFirst = Boolean.FALSE;
          }
        }
        if (isFirst) {
          userEntry.setEntry(userVo.getEntry());
          initHeader(request, userEntry);
          userEntryRepository.save(userEntry);
        }
        return ApiResult.ok(Boolean.TRUE);
      }
    }
    return ApiResult.error(IaasApiCode.UNAUTHORIZED);
  }

  /**
   * token 是否属于该用户：注册与绑定时存入用户，登录时存入用户集合
   */
  private boolean isTokenOf(String token, String uid) {
    // Wrapping a single value in a singleton lets one check handle both the BaseUser and the set
    // forms. A missing key yields null, which fails the instanceof test, so the result is false.
    Object cached = valueOperations.get(token);
    Collection<?> users = cached instanceof Collection ? (Collection<?>) cached : Collections.singleton(cached);
    return users.stream().anyMatch(u -> u instanceof BaseUser && Objects.equals(uid, ((BaseUser) u).getUid()));
  }

  /**
   * Copies known header-map keys onto the entry; a missing or empty map leaves it unchanged. As in
   * register, os overwrites platform when both are present.
   */
  private void initHeader(HttpServletRequest request, BaseUserEntry userEntry) {
    Hashtable<String, String> headerMap = (Hashtable) request.getAttribute(AfwWebConstant.KEY_HEADER_MAP);
    if (!CollectionUtils.isEmpty(headerMap)) {
      if (headerMap.containsKey("appcode")) {
        userEntry.setAppCode(headerMap.get("appcode"));
      }
      if (headerMap.containsKey("dist")) {
        userEntry.setDist(headerMap.get("dist"));
      }
      if (headerMap.containsKey("bizcode")) {
        userEntry.setBizCode(headerMap.get("bizcode"));
      }
      if (headerMap.containsKey("appver")) {
        userEntry.setAppVer(headerMap.get("appver"));
      }
      if (headerMap.containsKey("userip")) {
        userEntry.setLoc(AliyunHttpUtils.getLocFromIp(headerMap.get("userip")));
      }
      if (headerMap.containsKey("platform")) {
        userEntry.setPlatform(Integer.parseInt(headerMap.get("platform")));
      }
      if (headerMap.containsKey("os")) {
        userEntry.setPlatform(Integer.parseInt(headerMap.get("os")));
      }
    }
  }

  public ApiResult findPage(BaseUser baseUser,
      Integer pageSize, Integer pageNum, LinkedHashMap<String, BaseOrderEnum> sort) {
    log.debug("日志 findPage  : baseUser={}  pageSize={}  pageNum={} sortMap={}",
        JSON.toJSONString(baseUser), pageSize, pageNum, JSON.toJSONString(sort));
    // 1. init read page
    Long count = userRepository.count(baseUser);
    // Counting first lets an empty result return the page without a data query; otherwise the
    // page's start offset and size drive the query.
    OnePage page = new OnePage(count, pageNum, pageSize);
    if (count == 0) {
      return ApiResult.ok(page);
    }
    // 2. read page data
    List<BaseUser> datas = userRepository.
        find(baseUser
            , page.getStart()
            , page.getPageSize()
            , SortHelper.sortMap2Sort(sort));
    page.setList(initListEntry(datas));
    return ApiResult.ok(page);
  }

  /**
   * Users without a uid are dropped, and each remaining user costs one findByUid query to attach
   * its entries.
   */
  private List<IaasUserVo> initListEntry(List<BaseUser> datas) {
    if (CollectionUtils.isEmpty(datas)) {
      return new ArrayList<>();
    }
    List<IaasUserVo> voList = new ArrayList<>();
    datas.stream().forEach(u -> {
      if (!StringUtils.isEmpty(u.getUid())) {
        IaasUserVo userVo = IaasUserVo.fromBaseUser(u);
        userVo.setEntryList(userEntryRepository.findByUid(u.getUid()));
        voList.add(userVo);
      }
    });
    return voList;
  }

  /**
   * 用户注销 手机号处理
   * @param uid
   * @return
   */
  public ApiResult logout(String uid){
    // Users with no mobile are left untouched. Otherwise mobile, wechatId and wechatUnionId (when
    // set) get a "_logout" suffix, e.g. "abc" becomes "abc_logout". The matching mobile entry is
    // suffixed too, while other entries keep their values.
    BaseUser baseUser = userRepository.find(uid);
    if(Objects.isNull(baseUser) ||StringUtils.isEmpty(baseUser.getMobile())){
      return ApiResult.ok();
    }
    String  mobile = baseUser.getMobile();
    baseUser.setMobile(mobile+"_logout");
    baseUser.setWechatId(null == baseUser.getWechatId() ? null : baseUser.getWechatId()+"_logout");
    baseUser.setWechatUnionId(null == baseUser.getWechatUnionId() ? null : baseUser.getWechatUnionId()+"_logout");
    userRepository.update(baseUser);
    BaseUserEntry entry =  userEntryRepository.findByUidAndEntryAndEntryType(uid,mobile, BaseUserEntry.UserEntryTypeEnum.mobile.ordinal());
    if(Objects.nonNull(entry)){
     entry.setEntry(entry.getEntry()+"_logout");
     userEntryRepository.update(entry);
    }
    return ApiResult.ok();
  }

  /**
   * Soft delete: the user and its entries are given DEL status instead of being removed, and an
   * unknown uid still returns ok.
   */
  public ApiResult delete(String uid){
    BaseUser baseUser = userRepository.find(uid);
    if(Objects.isNull(baseUser)){
      return ApiResult.ok();
    }
    baseUser.setStatus(BaseStatusEnum.DEL);
    userRepository.update(baseUser);
    List<BaseUserEntry> entry =  userEntryRepository.findByUid(uid);
    if(!CollectionUtils.isEmpty(entry)){
      for(BaseUserEntry be :entry){
        be.setStatus(BaseStatusEnum.DEL);
        userEntryRepository.update(entry);
      }
    }
    return ApiResult.ok();
  }
}
