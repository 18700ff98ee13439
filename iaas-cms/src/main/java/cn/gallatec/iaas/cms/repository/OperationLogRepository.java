/*
 * Repository for OperationLog entities, supplying the save, count and find calls
 * OperationLogService makes.
 */
package cn.gallatec.iaas.cms.repository;

import cn.gallatec.iaas.cms.domain.OperationLog;

import org.springframework.stereotype.Repository;

@Repository
public interface OperationLogRepository extends BasicRepository<OperationLog> {
}
