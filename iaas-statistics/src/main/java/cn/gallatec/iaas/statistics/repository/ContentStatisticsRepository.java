package cn.gallatec.iaas.statistics.repository;

import cn.gallatec.iaas.api.statistics.domain.ContentStatistics;

import java.util.List;

import javax.persistence.LockModeType;

import org.springframework.data.jpa.repository.Lock;
import org.springframework.data.repository.query.Param;
import org.springframework.stereotype.Repository;

@Repository(value ="contentStatisticsRepository")
public interface ContentStatisticsRepository extends BasicRepository<ContentStatistics> {

    @Lock(LockModeType.PESSIMISTIC_WRITE)
    ContentStatistics findFirstByContentId(@Param(value = "contentId") String contentId);
    List<ContentStatistics> findByContentIdIn(@Param(value = "contentIds") List<String> contentIds);
}
