/*
 * Implements BaseService by forwarding each call unchanged to an injected AfwJpaRepository. It
 * adds no logic of its own, so counting, lookup, paging, sorting and update behaviour all come
 * from the repository. A subclass with concrete type arguments determines which repository fills
 * the field.
 */
package cn.gallatec.iaas.core.data.jpa.service.support;

import cn.gallatec.iaas.core.data.jpa.spring.support.AfwJpaRepository;

import java.io.Serializable;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Sort;

public class BaseServiceImpl<E,ID extends Serializable> implements BaseService<E,ID>{

    /**
     * Spring matches this field by its generic type, so the repository injected is the one whose
     * entity and ID types fit the subclass's type arguments.
     */
    @Autowired
    private AfwJpaRepository<E, ID> afwJpaRepository;



    @Override
    public long count(E sample) {
        return afwJpaRepository.count(sample);
    }

    @Override
    public boolean exists(E sample) {
        return afwJpaRepository.exists(sample);
    }

    @Override
    public E find(ID id) {
        return afwJpaRepository.find(id);
    }

    @Override
    public E findFirst(E sample) {
        return afwJpaRepository.findFirst(sample);
    }

    @Override
    public E findFirst(E sample, Sort sort) {
        return afwJpaRepository.findFirst(sample,sort);
    }

    /**
     * start and offset go, in that order, to the repository's page and pageSize parameters.
     */
    @Override
    public List<E> find(Long start, Integer offset) {
        return afwJpaRepository.find(start,offset);
    }

    @Override
    public List<E> find(Long start, Integer offset, Sort sort) {
        return afwJpaRepository.find(start,offset,sort);
    }

    @Override
    public List<E> find(E sample) {
        return afwJpaRepository.find(sample);
    }

    @Override
    public List<E> find(E sample, Sort sort) {
        return afwJpaRepository.find(sample,sort);
    }

    @Override
    public List<E> find(E sample, Long start, Integer offset) {
        return afwJpaRepository.find(sample,start,offset);
    }

    @Override
    public List<E> find(E sample, Long start, Integer offset, Sort sort) {
        return afwJpaRepository.find(sample,start,offset,sort);
    }

    @Override
    public E update(E entity) {
        return afwJpaRepository.update(entity);
    }

    @Override
    public E update(E entity, boolean ignoreNull) {
        // ignoreNull is passed as given; the repository interface describes it as choosing whether
        // null properties are left out of the update.
        return afwJpaRepository.update(entity,ignoreNull);
    }
}
