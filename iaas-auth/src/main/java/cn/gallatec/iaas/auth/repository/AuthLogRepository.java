package cn.gallatec.iaas.auth.repository;

import cn.gallatec.iaas.api.auth.domain.AuthLog;

import org.springframework.stereotype.Repository;

/**
 * 权益日志 repository
 */
@Repository
public interface AuthLogRepository extends BasicRepository<AuthLog> {

}
