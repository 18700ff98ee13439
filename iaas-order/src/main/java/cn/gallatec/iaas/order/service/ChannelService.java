/*
 * Channel service that offers a paged query by example, an update, and a list with one row per
 * biz_code in which some codes get replaced display names. Each result is wrapped in ApiResult.ok.
 */
package cn.gallatec.iaas.order.service;

import cn.gallatec.iaas.api.order.domain.Channel;
import cn.gallatec.iaas.core.data.helper.SortHelper;
import cn.gallatec.iaas.core.entity.api.ApiResult;
import cn.gallatec.iaas.core.entity.page.OnePage;
import cn.gallatec.iaas.core.enums.BaseOrderEnum;
import cn.gallatec.iaas.order.repository.ChannelRepository;

import java.util.LinkedHashMap;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * @className ChannelService
 */
@Service
public class ChannelService {

    private static final Logger log = LoggerFactory.getLogger(ChannelService.class);
    @Autowired
    private ChannelRepository channelRepository;

    /**
     * Counts first so that OnePage can work out the start offset; a zero count returns the empty
     * page without running the find. Results are sorted by gmtCreated, newest first, and the
     * LinkedHashMap keeps key order for sorts that use several keys.
     */
    public ApiResult<OnePage<Channel>> findPage(Channel channel, Integer pageNo, Integer pageSize){
        long count = channelRepository.count(channel);
        OnePage<Channel> onePage = new OnePage<>(count,pageNo,pageSize);
        if(count == 0){
            return ApiResult.ok(onePage);
        }
        List<Channel> list = channelRepository.find(channel,onePage.getStart(),onePage.getPageSize(), SortHelper.sortMap2Sort(new LinkedHashMap<String, BaseOrderEnum>(){
            {
                put("gmtCreated", BaseOrderEnum.DESC);
            }
        }));
        onePage.setList(list);
        return ApiResult.ok(onePage);
    }


    /**
     * Runs the repository update inside a transaction and reports ok unless the update throws.
     */
    @Transactional
    public ApiResult update(Channel channel){
        channelRepository.update(channel);
        return ApiResult.ok();
    }

    /**
     * For biz codes 1007, 1100, 2002 and 2024, replaces the channel name with a fixed display name
     * on the returned objects. Other codes keep their stored names, and nothing here saves the
     * changed objects.
     */
    public  ApiResult findByGroupByBizCode(){
        List<Channel> list = channelRepository.findByGroupByBizCode();
        for(Channel channel : list){
            if("1007".equals(channel.getBizCode())){
                channel.setName("快乐学堂");
            }
            if("1100".equals(channel.getBizCode())){
                channel.setName("朗读小咖秀");
            }
            if("2002".equals(channel.getBizCode())){
                channel.setName("学有义方");
            }
            if("2024".equals(channel.getBizCode())){
                channel.setName("新学有义方");
            }
        }
        return ApiResult.ok(list);
    }

}
