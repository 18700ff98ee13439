/*
 * Keeps per-content view, favour and share totals alongside a raw log of each event. saveAndCount
 * runs in one transaction: it saves the log, makes sure a counter row exists, takes a write lock
 * on it, increments one total by event type and saves it. Concurrent events for the same content
 * are therefore counted one after another. findByContentsId is a plain batch read.
 */
package cn.gallatec.iaas.statistics.service;

import cn.gallatec.iaas.api.statistics.domain.ContentStatistics;
import cn.gallatec.iaas.api.statistics.domain.ContentStatisticsLogs;
import cn.gallatec.iaas.core.entity.api.ApiCode;
import cn.gallatec.iaas.core.entity.api.ApiResult;
import cn.gallatec.iaas.core.exception.AfwRuntimeException;
import cn.gallatec.iaas.core.util.SnowflakeIdUtil;
import cn.gallatec.iaas.statistics.repository.ContentStatisticsLogsRepository;
import cn.gallatec.iaas.statistics.repository.ContentStatisticsRepository;

import java.util.List;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.StringUtils;

@Service
public class ContentStatisticsService {
    private static final Logger log = LoggerFactory.getLogger(ContentStatisticsService.class);


    @Resource(name = "contentStatisticsRepository")
    private ContentStatisticsRepository contentStatisticsRepository;
    @Resource(name = "contentStatisticsLogsRepository")
    private ContentStatisticsLogsRepository contentStatisticsLogsRepository;

    /**
     * 批量查询计数器
     */
    public ApiResult findByContentsId(List<String> ids){
        return ApiResult.ok(contentStatisticsRepository.findByContentIdIn(ids));
    }


    /**
     * 对视频无论查看，点赞或分享都是一次独立的请求，这里记录请求原始日志，并且增加总数
     * 查询并锁定最新数据，对其总数加一之后保存，同一内容的并发请求依次计数
     * 先插入（已存在则锁定）计数器，新内容的并发首次计数不因间隙锁而死锁
     * @param contentStatisticsLogs
     * @return
     */
    @Transactional
    public ApiResult saveAndCount(ContentStatisticsLogs contentStatisticsLogs) {

        // A null argument, or a saved log with no contentId, returns ApiResult.ok() with no data
        // and counts nothing.
        if(null != contentStatisticsLogs){
            ContentStatisticsLogs logs = contentStatisticsLogsRepository.save(contentStatisticsLogs);
            if(null != logs && !StringUtils.isEmpty(logs.getContentId())){
                // The new snowflake id is used only when the row is inserted; for existing content
                // it is discarded.
                contentStatisticsRepository.insertIfAbsent(SnowflakeIdUtil.getSnowflakeIdUtil().nextCode(), logs.getContentId());
                ContentStatistics contentStatistics = contentStatisticsRepository.findFirstByContentId(logs.getContentId());
                // Builds an unsaved counter with zero totals when the locked read finds no row;
                // the save below then persists it.
                if(null == contentStatistics){
                    contentStatistics = new ContentStatistics(logs.getContentId(),0l,0l,0l);
                }
                // 0 查看, 1 点赞, 2 分享
                switch (logs.getType()) {
                    case 0:
                        contentStatistics.setViews(contentStatistics.getViews()+1);
                        break;
                    case 1:
                        contentStatistics.setFavors(contentStatistics.getFavors()+1);
                        break;
                    case 2:
                        contentStatistics.setShares(contentStatistics.getShares()+1);
                        break;
                    default:
                        System.out.println("类型不正确"+ contentStatisticsLogs.getType());
                        throw new AfwRuntimeException(ApiCode.PARAMETER_ERROR.setMessage("type不正确"));
                }
                ContentStatistics save = contentStatisticsRepository.save(contentStatistics);
                return ApiResult.ok(save);
            }
        }
        return ApiResult.ok();
    }

}
