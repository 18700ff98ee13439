/*
 * Spring Data JPA repository for gateway request log entities keyed by Long, with paged lookups.
 */
package cn.gallatec.iaas.gateway.repository;

import cn.gallatec.iaas.gateway.entity.LoggerEntity;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.jpa.domain.Specification;
import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Repository;

/**
 * 网关请求日志
 **/
@Repository
public interface LoggerRepository extends JpaRepository<LoggerEntity,Long> {

    /**
     * Returns one page of log entries matching the spec criteria, sized and sorted by pageable.
     */
    public Page<LoggerEntity> findAll(Specification<LoggerEntity> spec, Pageable pageable);

    /**
     * Query derived from the method name that matches uri exactly, paged by page.
     */
    public Page<LoggerEntity> findByUri(String uri, Pageable page);



}
