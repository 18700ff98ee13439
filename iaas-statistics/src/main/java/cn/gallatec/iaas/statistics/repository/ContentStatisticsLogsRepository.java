/*
 * Spring Data repository for raw ContentStatisticsLogs rows, registered under the bean name the
 * service injects it by.
 */
package cn.gallatec.iaas.statistics.repository;

import cn.gallatec.iaas.api.statistics.domain.ContentStatisticsLogs;

import org.springframework.stereotype.Repository;

@Repository(value ="contentStatisticsLogsRepository")
public interface ContentStatisticsLogsRepository extends BasicRepository<ContentStatisticsLogs> {
}
