/*
 * Exposes channel endpoints under /v1/channel for a paged search, an update and a list grouped by
 * business code. Each endpoint delegates straight to ChannelService and returns its ApiResult
 * unchanged.
 */
package cn.gallatec.iaas.order.controller;

import cn.gallatec.iaas.api.order.domain.Channel;
import cn.gallatec.iaas.core.entity.api.ApiResult;
import cn.gallatec.iaas.order.service.ChannelService;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.propertyeditors.CustomDateEditor;
import org.springframework.web.bind.WebDataBinder;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.InitBinder;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/v1/channel")
public class ChannelController {

  private static final Logger log = LoggerFactory.getLogger(ChannelController.class);

  @Autowired
  private ChannelService channelService;

  /**
   * date 格式化
   */
  @InitBinder
  public void initBinder(WebDataBinder binder) {
    // Applies only to this controller's Date parameters. allowEmpty true makes a blank value bind
    // as null, and lenient parsing lets out-of-range fields roll over, so minute 61 becomes one
    // minute past the next hour.
    DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    dateFormat.setLenient(true);
    binder.registerCustomEditor(Date.class, new CustomDateEditor(dateFormat, true));
  }

  /**
   * Channel fields are bound from query parameters as a filter; pageNo and pageSize are boxed, so
   * they arrive as null when omitted.
   */
  @GetMapping
  public ApiResult findPage(Channel channel, Integer pageNo, Integer pageSize) {
    return channelService.findPage(channel, pageNo, pageSize);
  }

  /**
   * 更新渠道
   *
   * @param channel 参数
   * @return 更新结果
   */
  @PutMapping
  public ApiResult update(@RequestBody Channel channel) {
    return channelService.update(channel);
  }

  /**
   * Takes no input; the grouping by business code happens inside ChannelService.
   */
  @GetMapping("/list")
  public ApiResult findByGroupByBizCode() {
    return channelService.findByGroupByBizCode();
  }

}
