/*
 * Base for this module's repositories, fixing the entity id type to String over AfwJpaRepository.
 */
package cn.gallatec.iaas.statistics.repository;

import cn.gallatec.iaas.core.data.jpa.spring.support.AfwJpaRepository;

import org.springframework.data.repository.NoRepositoryBean;

@NoRepositoryBean
public interface BasicRepository<E> extends AfwJpaRepository<E, String> {
}
