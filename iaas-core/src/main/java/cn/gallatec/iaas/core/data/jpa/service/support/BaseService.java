package cn.gallatec.iaas.core.data.jpa.service.support;

import java.io.Serializable;
import java.util.List;

import org.springframework.data.domain.Sort;

/**
 * Generic count, find and update operations driven by example entities. Callers here pass
 * OnePage.getStart() as start and the page size as offset. UserService calls update(entity) with
 * entities whose other fields are null, and the tests expect those fields to keep their stored
 * values. The second update takes ignoreNull explicitly.
 */
public interface BaseService<E, ID extends Serializable> {

    /**
     * 返回查询到的实体数量
     *
     * @param sample 示例对象
     * @return 实体数量
     */
    public long count(E sample);

    /**
     * 判断根据实例是否存在实体
     *
     * @param sample 示例
     * @return 是否存在
     */
    public boolean exists(E sample);

    /**
     * 据 ID查询
     *
     * @param id ID
     * @return 实体
     */
    public E find(ID id);

    /**
     * 查询第一个
     *
     * @param sample 示例
     * @return 第一个实体
     */
    public E findFirst(E sample);

    /**
     * 查询第一个
     *
     * @param sample 示例
     * @param sort   排序
     * @return 第一个实体
     */
    public E findFirst(E sample, Sort sort);

    /**
     * 分页查询所有数据
     *
     * @param start  页码
     * @param offset 每页数量
     * @return 数据列表
     */
    public List<E> find(Long start, Integer offset);

    /**
     * 分页查询所有数据
     *
     * @param start  页码
     * @param offset 每页数量
     * @param sort   排序
     * @return 数据列表
     */
    public List<E> find(Long start, Integer offset, Sort sort);

    /**
     * 查询所有数据
     *
     * @param sample 示例
     * @return 所有数据
     */
    public List<E> find(E sample);

    /**
     * 查询所有数据
     *
     * @param sample 示例
     * @param sort   排序
     * @return 所有数据
     */
    public List<E> find(E sample, Sort sort);

    /**
     * 分页查询所有数据
     *
     * @param sample 示例
     * @param start  页码
     * @param offset 每页数量
     * @return 数据列表
     */
    public List<E> find(E sample, Long start, Integer offset);


    /**
     * 分页查询所有数据
     *
     * @param sample 示例
     * @param start  页码
     * @param offset 每页数量
     * @param sort   排序
     * @return 数据列表
     */
    public List<E> find(E sample, Long start, Integer offset, Sort sort);

    /**
     * 更新实体
     *
     * @param entity 实体
     * @return 实体
     */
    public E update(E entity);

    /**
     * 更新实体
     *
     * @param entity     实体
     * @param ignoreNull 是否忽略null属性
     * @return 实体
     */
    public E update(E entity, boolean ignoreNull);
}
