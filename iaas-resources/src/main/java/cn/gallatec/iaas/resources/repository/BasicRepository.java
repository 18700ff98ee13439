package cn.gallatec.iaas.resources.repository;

import cn.gallatec.iaas.core.data.jpa.spring.support.AfwJpaRepository;

import org.springframework.data.repository.NoRepositoryBean;

/**
 * @Description: BasicRepository 数据仓库类， 封装了数据操作
 */
@NoRepositoryBean
public interface BasicRepository<E> extends AfwJpaRepository<E, String> {
}
