/*
 * Spring Data access to per-content counters. It offers an unlocked batch read, a row-locking
 * single read, and a native MySQL insert-if-absent that the service calls before the locked read.
 */
package cn.gallatec.iaas.statistics.repository;

import cn.gallatec.iaas.api.statistics.domain.ContentStatistics;

import java.util.List;

import javax.persistence.LockModeType;

import org.springframework.data.jpa.repository.Lock;
import org.springframework.data.jpa.repository.Modifying;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.query.Param;
import org.springframework.stereotype.Repository;

@Repository(value ="contentStatisticsRepository")
public interface ContentStatisticsRepository extends BasicRepository<ContentStatistics> {

    /**
     * PESSIMISTIC_WRITE makes this a locking read whose lock lasts until the surrounding
     * transaction ends, so it must be called inside one.
     */
    @Lock(LockModeType.PESSIMISTIC_WRITE)
    ContentStatistics findFirstByContentId(@Param(value = "contentId") String contentId);
    /**
     * Ids without a counter row are simply missing from the result.
     */
    List<ContentStatistics> findByContentIdIn(@Param(value = "contentIds") List<String> contentIds);

    /**
     * 计数器不存在时插入空计数器；已存在时不改动，只锁定该行（排他锁，不同于 INSERT IGNORE 的共享锁）
     */
    @Modifying
    @Query(value = "INSERT INTO content_statistics (id, content_id, views, favors, shares, create_time, update_time) " +
            "VALUES (:id, :contentId, 0, 0, 0, now(), now()) ON DUPLICATE KEY UPDATE content_id = content_id", nativeQuery = true)
    int insertIfAbsent(@Param(value = "id") String id, @Param(value = "contentId") String contentId);
}
