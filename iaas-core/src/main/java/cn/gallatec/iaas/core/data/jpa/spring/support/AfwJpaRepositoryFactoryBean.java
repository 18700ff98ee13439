/*
 * Spring factory bean that makes repository creation go through AfwJpaRepositoryFactory, so
 * repositories built with it get the Afw base class and its extra query and update methods. It
 * also receives the application context as ApplicationContextAware and has a configurable
 * factoryName field.
 */
package cn.gallatec.iaas.core.data.jpa.spring.support;

import java.io.Serializable;

import javax.persistence.EntityManager;

import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.data.jpa.repository.support.JpaRepositoryFactoryBean;
import org.springframework.data.repository.Repository;
import org.springframework.data.repository.core.support.RepositoryFactorySupport;

public class AfwJpaRepositoryFactoryBean<T extends Repository<S, ID>,S,ID extends Serializable>
		extends JpaRepositoryFactoryBean<T, S, ID> implements ApplicationContextAware{

	private ApplicationContext ctx;
	
	protected String factoryName = "_RepositoryFactory";
	
	/**
	 * Passes the repository interface to the parent, which builds a repository of that type.
	 */
	public AfwJpaRepositoryFactoryBean(Class<? extends T> repositoryInterface) {
		super(repositoryInterface);
	}
	
	@Override
	protected RepositoryFactorySupport createRepositoryFactory(EntityManager entityManager) {
		// The parent calls this once the EntityManager is available; returning the Afw factory
		// here is what swaps the base repository class.
		return new AfwJpaRepositoryFactory(entityManager);
	}

	@Override
	public void setApplicationContext(ApplicationContext ctx) throws BeansException {
		this.ctx = ctx;
	}
	
	public void setFactoryName(String factoryName) {
		this.factoryName = factoryName;
	}
}
