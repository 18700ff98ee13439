/*
 * Makes Spring Data JPA build repositories on AfwSimpleJpaRepository instead of the default base
 * class. The one exception is when Querydsl is on the classpath and the repository interface
 * extends QueryDslPredicateExecutor; those keep QueryDslJpaRepository.
 */
package cn.gallatec.iaas.core.data.jpa.spring.support;

import javax.persistence.EntityManager;

import org.springframework.data.jpa.repository.support.JpaRepositoryFactory;
import org.springframework.data.jpa.repository.support.QueryDslJpaRepository;
import org.springframework.data.querydsl.QueryDslPredicateExecutor;
import org.springframework.data.querydsl.QueryDslUtils;
import org.springframework.data.repository.core.RepositoryMetadata;

public class AfwJpaRepositoryFactory extends JpaRepositoryFactory {

	protected Class<?> repositoryBaseClass = AfwSimpleJpaRepository.class;
	
	public AfwJpaRepositoryFactory(EntityManager entityManager) {
		super(entityManager);
	}
	
	@Override
	protected Class<?> getRepositoryBaseClass(RepositoryMetadata metadata) {
		// Both conditions must hold: a plain repository stays on the Afw base even when Querydsl
		// is present.
		if(QueryDslUtils.QUERY_DSL_PRESENT && QueryDslPredicateExecutor.class.isAssignableFrom(metadata.getRepositoryInterface())) {
			return QueryDslJpaRepository.class;
		}
		return this.repositoryBaseClass;
	}
}
