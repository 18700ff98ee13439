/*
 * Adds to Spring Data's SimpleJpaRepository queries built from a sample entity. sampleSpec turns
 * each non-null single-valued attribute into an equality predicate, or a LIKE predicate for a
 * String containing %, and ANDs them all. count, exists and the sample-taking find and findFirst
 * overloads go through that specification, and paging is done with setFirstResult and
 * setMaxResults on the query. update with ignoreNull fills the entity's null attributes from the
 * stored row before saving.
 */
package cn.gallatec.iaas.core.data.jpa.spring.support;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.TypedQuery;
import javax.persistence.criteria.Predicate;
import javax.persistence.metamodel.SingularAttribute;

import org.springframework.beans.BeanWrapper;
import org.springframework.beans.BeanWrapperImpl;
import org.springframework.data.domain.Sort;
import org.springframework.data.jpa.domain.Specification;
import org.springframework.data.jpa.repository.support.JpaEntityInformation;
import org.springframework.data.jpa.repository.support.SimpleJpaRepository;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.CollectionUtils;

/**
 * 以示例对象查询的基础 repository：示例的非空属性按相等匹配，含 % 的字符串按 LIKE 匹配
 */
public class AfwSimpleJpaRepository<E, ID extends Serializable> extends SimpleJpaRepository<E, ID>
		implements AfwJpaRepository<E, ID> {

	/**
	 * Kept beside the superclass's copies so update can read ids and attributes() can reach the
	 * metamodel.
	 */
	private final JpaEntityInformation<E, ?> entityInformation;
	private final EntityManager entityManager;

	public AfwSimpleJpaRepository(JpaEntityInformation<E, ?> entityInformation, EntityManager entityManager) {
		super(entityInformation, entityManager);
		this.entityInformation = entityInformation;
		this.entityManager = entityManager;
	}

	@Override
	public long count(E sample) {
		return count(sampleSpec(sample));
	}

	@Override
	public boolean exists(E sample) {
		return count(sample) > 0;
	}

	@Override
	public E find(ID id) {
		// A null id returns null without reaching findOne.
		return null == id ? null : findOne(id);
	}

	@Override
	public List<E> findByIds(List<ID> ids) {
		// A null or empty list returns a new empty list without a query.
		return CollectionUtils.isEmpty(ids) ? new ArrayList<>() : findAll(ids);
	}

	@Override
	public E findFirst(E sample) {
		return findFirst(sample, null);
	}

	@Override
	public E findFirst(E sample, Sort sort) {
		// Asks for a page of at most one row from offset 0; with a null sort, the row that comes
		// first is whatever the database returns first.
		List<E> list = find(sample, 0L, 1, sort);
		return list.isEmpty() ? null : list.get(0);
	}

	@Override
	public List<E> find(Long start, Integer pageSize) {
		// A null sample gives a specification with no predicates, so every row is a candidate.
		return find(null, start, pageSize, null);
	}

	@Override
	public List<E> find(Long start, Integer pageSize, Sort sort) {
		return find(null, start, pageSize, sort);
	}

	@Override
	public List<E> find(E sample) {
		return find(sample, (Sort) null);
	}

	@Override
	public List<E> find(E sample, Sort sort) {
		return findAll(sampleSpec(sample), sort);
	}

	@Override
	public List<E> find(E sample, Long start, Integer pageSize) {
		return find(sample, start, pageSize, null);
	}

	@Override
	public List<E> find(E sample, Long start, Integer pageSize, Sort sort) {
		TypedQuery<E> query = getQuery(sampleSpec(sample), sort);
		// start and pageSize are unboxed, so neither may be null; start 20 with pageSize 10
		// returns rows 21 to 30 of the ordered result.
		query.setFirstResult(start.intValue());
		query.setMaxResults(pageSize);
		return query.getResultList();
	}

	@Override
	@Transactional
	public E update(E entity) {
		return update(entity, true);
	}

	@Override
	@Transactional
	public <S extends E> List<S> update(Iterable<S> entities) {
		List<S> list = new ArrayList<>();
		for (S entity : entities) {
			// Each element goes through update(entity, true), so an entity whose id is not in the
			// database adds null to the list.
			list.add((S) update(entity));
		}
		return list;
	}

	/**
	 * 保存实体；ignoreNull 时实体的 null 属性取库中的值，库中没有该 id 时不保存、返回 null。返回传入的实体
	 */
	@Override
	@Transactional
	public E update(E entity, boolean ignoreNull) {
		// With ignoreNull, a null id makes find return null, so the method returns null and saves
		// nothing.
		ID id = (ID) entityInformation.getId(entity);
		if (ignoreNull) {
			E stored = find(id);
			if (null == stored) {
				return null;
			}
			BeanWrapper source = new BeanWrapperImpl(stored);
			BeanWrapper target = new BeanWrapperImpl(entity);
			// Example: stored {name=a, age=3} and entity {name=b, age=null} give {name=b, age=3}
			// before saving.
			for (SingularAttribute<? super E, ?> attribute : attributes()) {
				String name = attribute.getName();
				if (null == target.getPropertyValue(name)) {
					target.setPropertyValue(name, source.getPropertyValue(name));
				}
			}
		}
		save(entity);
		return entity;
	}

	private Iterable<SingularAttribute<? super E, ?>> attributes() {
		// Only singular attributes are read, so plural attributes never take part in matching or
		// null-filling.
		return entityManager.getMetamodel().entity(getDomainClass()).getSingularAttributes();
	}

	/**
	 * 示例的非空属性组成的查询条件
	 */
	private Specification<E> sampleSpec(E sample) {
		return (root, query, cb) -> {
			List<Predicate> predicates = new ArrayList<>();
			if (null != sample) {
				BeanWrapper wrapper = new BeanWrapperImpl(sample);
				for (SingularAttribute<? super E, ?> attribute : attributes()) {
					Object value = wrapper.getPropertyValue(attribute.getName());
					// The % test comes first, so a String with % is matched only with LIKE, while
					// a String without % uses equality.
					if (value instanceof String && ((String) value).contains("%")) {
						predicates.add(cb.like(root.get(attribute.getName()), (String) value));
					} else if (null != value) {
						predicates.add(cb.equal(root.get(attribute.getName()), value));
					}
				}
			}
			// cb.and of an empty array is a conjunction that is always true, so a null or all-null
			// sample matches every row.
			return cb.and(predicates.toArray(new Predicate[0]));
		};
	}
}
