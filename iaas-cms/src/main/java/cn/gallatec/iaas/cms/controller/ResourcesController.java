/*
 * Exposes /resource endpoints that forward list, get, save, update and delete requests to the
 * iaas-resources service through ResourcesFeignHystrixClient. Saves and updates first fill in each
 * video or audio entry's format and bucket. They then run bean validation, and they reach the
 * remote service only when no constraint is violated. Lookups and deletes only reject an empty id
 * before forwarding.
 */
package cn.gallatec.iaas.cms.controller;

import cn.gallatec.iaas.api.resources.domain.ResourceAudio;
import cn.gallatec.iaas.api.resources.domain.ResourceVideo;
import cn.gallatec.iaas.api.resources.vo.ResourceVo;
import cn.gallatec.iaas.cms.code.CmsWebApiCode;
import cn.gallatec.iaas.cms.feignClient.ResourcesFeignHystrixClient;
import cn.gallatec.iaas.core.AfwConstant;
import cn.gallatec.iaas.core.entity.api.ApiCode;
import cn.gallatec.iaas.core.entity.api.ApiResult;
import cn.gallatec.iaas.core.util.ValidationUtil;

import java.util.HashSet;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import javax.validation.ConstraintViolation;
import javax.validation.Validator;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.CollectionUtils;
import org.springframework.util.StringUtils;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/resource")
public class ResourcesController {

  private static final String DOT = ".";

  @Autowired private Validator validator;

  @Autowired ResourcesFeignHystrixClient resourcesFeignHystrixClient;

  @RequestMapping(method = RequestMethod.GET)
  public ApiResult list(String type, String no, String title, String pageSize, String pageNum) {
    // All paging and filter values stay strings and are passed through unchanged as query
    // parameters.
    return resourcesFeignHystrixClient.getResourcesPage(type, no, title, pageSize, pageNum);
  }

  @RequestMapping(value = "/{id}", method = RequestMethod.GET)
  public ApiResult getResource(@PathVariable String id) {
    // An empty id is rejected locally with PARAMETER_ERROR, without calling the remote service.
    if (StringUtils.isEmpty(id)) {
      return ApiResult.error(CmsWebApiCode.PARAMETER_ERROR);
    }
    return resourcesFeignHystrixClient.getResource(id);
  }

  @RequestMapping(method = RequestMethod.POST)
  public ApiResult saveResource(@RequestBody ResourceVo resourceVo) {
    // Filling runs before validation, so the checked object already carries the derived format and
    // bucket.
    fillSubInfo(resourceVo);
    ApiResult checkResult = checkResourceParam(resourceVo);
    if (checkResult != null) {
      return checkResult;
    }

    return resourcesFeignHystrixClient.saveResource(resourceVo);
  }

  /**
   * Returns without doing anything on a null body or a null type. The type is compared with an
   * enum constant's ordinal, so the client must send that position as an integer. Only the
   * matching list is touched, and nothing happens when that list is null.
   */
  private void fillSubInfo(ResourceVo resourceVo) {
    if (Objects.isNull(resourceVo)) {
      return;
    }
    Integer type = resourceVo.getType();
    if (Objects.isNull(type)) {
      return;
    }
    if (ResourceVo.ResourceTypeEnum.video.ordinal() == type && null != resourceVo.getVideos()) {
      // 视频
      Set<ResourceVideo> videos = new HashSet<>(resourceVo.getVideos());
      // The HashSet holds the same element objects that getVideos returned, so the setters below
      // change those entries.
      videos.forEach(
          video -> {
            // 去路径中地的格式
            String path = video.getPath();
            // The text after the last dot becomes the format, e.g. "v/clip.mp4" gives "mp4". A
            // null path, or one with no dot, falls back to m3u8.
            String suffix =
                null != path && path.lastIndexOf(DOT) != -1
                    ? path.substring(path.lastIndexOf(DOT) + 1)
                    : ResourceVo.VideoFormatEnum.m3u8.name();
            video.setFormat(suffix);
            // Every video entry gets this bucket constant, whatever value it held before.
            video.setBucket(AfwConstant.OSS_BUCKET_GALLATEC);
          });
    } else if (ResourceVo.ResourceTypeEnum.audio.ordinal() == type && null != resourceVo.getAudios()) {
      // 音频
      Set<ResourceAudio> audios = new HashSet<>(resourceVo.getAudios());
      audios.forEach(
          audio -> {
            // 去路径中地的格式
            String path = audio.getPath();
            // Same rule as for video, with mp3 as the fallback, e.g. "song.aac" gives "aac".
            String suffix =
                null != path && path.lastIndexOf(DOT) != -1
                    ? path.substring(path.lastIndexOf(DOT) + 1)
                    : ResourceVo.AudioFormatEnum.mp3.name();
            audio.setFormat(suffix);
            audio.setBucket(AfwConstant.OSS_BUCKET_EFUNAUDIO);
          });
    }
  }

  @RequestMapping(method = RequestMethod.PUT)
  public ApiResult updateResource(@RequestBody ResourceVo resourceVo) {
    fillSubInfo(resourceVo);
    ApiResult checkResult = checkResourceParam(resourceVo);
    if (checkResult != null) {
      return checkResult;
    }
    return resourcesFeignHystrixClient.updateResource(resourceVo);
  }

  @RequestMapping(value = "/{id}", method = RequestMethod.DELETE)
  public ApiResult delResource(@PathVariable String id) {
    if (StringUtils.isEmpty(id)) {
      return ApiResult.error(CmsWebApiCode.PARAMETER_ERROR);
    }
    return resourcesFeignHystrixClient.delResource(id);
  }

  /**
   * Returns null when validation finds no violation, which callers read as permission to go on.
   * Otherwise the violations become a string map built by ValidationUtil.messageMap, returned with
   * PARAMETER_ERROR.
   */
  private ApiResult checkResourceParam(ResourceVo resourceVo) {
    Set<ConstraintViolation<ResourceVo>> set = validator.validate(resourceVo);
    if (!CollectionUtils.isEmpty(set)) {
      Map<String, String> map = ValidationUtil.messageMap(set);
      return ApiResult.error(ApiCode.PARAMETER_ERROR, map);
    }
    return null;
  }
}
