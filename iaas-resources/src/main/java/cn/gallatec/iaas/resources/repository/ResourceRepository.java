package cn.gallatec.iaas.resources.repository;

import cn.gallatec.iaas.api.resources.domain.Resource;

import java.util.List;

import org.springframework.data.repository.query.Param;
import org.springframework.stereotype.Repository;

/**
 * @Description: ResourceRepository 数据仓库类， 封装了数据操作
 */
@Repository
public interface ResourceRepository extends BasicRepository<Resource> {

    /**
     * 根据NO获取第一个
     * @param no no字段
     * @return
     */
    Resource findFirstByNo(@Param("no") String no);

    /**
     * 批量根据NO获取
     * @param no
     * @return
     */
    List<Resource> findByNoIn(List<String> no);

}
