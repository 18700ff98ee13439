package cn.gallatec.iaas.auth.repository;

import cn.gallatec.iaas.core.data.jpa.spring.support.AfwJpaRepository;

import org.springframework.data.repository.NoRepositoryBean;

/**
 * 基础 repository
 */
@NoRepositoryBean
public interface BasicRepository<E> extends AfwJpaRepository<E, String> {
}
