package cn.gallatec.iaas.core.data.jpa.spring.support;

import java.io.Serializable;
import java.util.List;

import org.springframework.data.domain.Sort;
import org.springframework.data.jpa.repository.JpaRepository;

/**
 * In AfwSimpleJpaRepository the Long argument documented below as page is a zero-based row offset:
 * 20 with pageSize 10 returns rows 20 to 29. A null sample matches every row. Non-null properties
 * become equality conditions, and strings containing % become LIKE. update(entity) there always
 * keeps stored values for null properties.
 */
public interface AfwJpaRepository<E, ID extends Serializable> extends JpaRepository<E, ID>{
	/**
	 * 返回查询到的实体数量
	 * @param sample 示例对象
	 * @return 实体数量
	 */
	long count(E sample);	
	
	/**
	 * 判断根据实例是否存在实体
	 * @param sample 示例
	 * @return 是否存在
	 */
	boolean exists(E sample);
	
	/**
	 * 据 ID查询
	 * @param id ID
	 * @return 实体
	 */
	E find(ID id);
	
	/**
	 * 根据ID列表查询
	 * @param ids ID列表
	 * @return 实体列表
	 */
	List<E> findByIds(List<ID> ids);
	
	/**
	 * 查询第一个
	 * @param sample 示例
	 * @return 第一个实体
	 */
	E findFirst(E sample);
	
	/**
	 * 查询第一个
	 * @param sample 示例
	 * @param sort 排序
	 * @return 第一个实体
	 */
	E findFirst(E sample,Sort sort);

	/**
	 * 分页查询所有数据
	 * @param page 页码
	 * @param pageSize 每页数量
	 * @return 数据列表
	 */
	List<E> find(Long page, Integer pageSize);
	
	/**
	 * 分页查询所有数据
	 * @param page 页码
	 * @param pageSize 每页数量
	 * @param sort 排序
	 * @return 数据列表
	 */
	List<E> find(Long page , Integer pageSize,Sort sort);
	
	/**
	 * 查询所有数据
	 * @param sample 示例
	 * @return 所有数据
	 */
	List<E> find(E sample);
	
	/**
	 * 查询所有数据
	 * @param sample 示例
	 * @param sort 排序
	 * @return 所有数据
	 */
	List<E> find(E sample , Sort sort);
	
	/**
	 * 分页查询所有数据
	 * @param sample 示例数据
	 * @param page 页码
	 * @param pageSize 每页数量
	 * @return 数据列表
	 */
	List<E> find(E sample,Long page,Integer pageSize);

	/**
	 * 分页查询所有数据
	 * @param sample 示例数据
	 * @param page 页码
	 * @param pageSize 每页数量
	 * @param sort 排序
	 * @return 数据列表
	 */
	List<E> find(E sample,Long page,Integer pageSize,Sort sort);

	/**
	 * 更新实体
	 * @param entity 实体
	 * @return 实体
	 */
	E update(E entity);
	
	/**
	 * 更新实体(多个)
	 * @param entities 实体
	 * @return 实体列表
	 */
	<S extends E> List<S> update(Iterable<S> entities);
	
	/**
	 * 保存实体(多个)
	 * @param entities 实体
	 * @return 实体列表
	 */
	@Override
	<S extends E> List<S> save(Iterable<S> entities);

	
	/**
	 * 更新
	 * @param entity 实体
	 * @param ignoreNull 是否忽略null属性
	 * @return 实体
	 */
	E update(E entity,boolean ignoreNull);
}
