package cn.gallatec.iaas.resources.repository;

import cn.gallatec.iaas.api.resources.domain.ResourceAudio;
import cn.gallatec.iaas.core.enums.BaseStatusEnum;

import java.util.List;

import org.springframework.stereotype.Repository;

/**
 * @Description: ResourceAudiosRepository 数据仓库类， 封装了数据操作
 */
@Repository
public interface ResourceAudiosRepository extends BasicRepository<ResourceAudio> {

    /**
     * 根据rid和状态获取列表
     *
     * @param rid
     * @param status
     * @return
     */
    List<ResourceAudio> findByRidAndStatus(String rid, BaseStatusEnum status);

    /**
     * 根据多个rid和状态获取列表
     *
     * @param rid
     * @param status
     * @return
     */
    List<ResourceAudio> findByRidInAndStatus(List<String> rid, BaseStatusEnum status);

    /**
     * 批量删除
     *
     * @param rid
     * @param ids
     * @return
     */
    int deleteByRidAndIdNotIn(String rid, List<String> ids);

    /**
     * 根据rid批量删除文件
     * @param rid
     * @return
     */
    int deleteByRid(String rid);

}
