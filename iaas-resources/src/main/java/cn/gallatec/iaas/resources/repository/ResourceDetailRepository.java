package cn.gallatec.iaas.resources.repository;

import cn.gallatec.iaas.api.resources.domain.ResourceDetail;

import java.util.List;

import org.springframework.data.jpa.repository.Modifying;
import org.springframework.data.jpa.repository.Query;
import org.springframework.stereotype.Repository;

/**
 * @Description: ResourceDetailRepository 数据仓库类， 封装了数据操作
 */
@Repository
public interface ResourceDetailRepository extends BasicRepository<ResourceDetail> {

    /**
     * 获取CID的列表
     * @param cids
     * @return
     */
    List<ResourceDetail> findByCidIn(List<String> cids);

    /**
     * 根据CID获取第一个
     * @param cid
     * @return
     */
    ResourceDetail findFirstByCid(String cid);

    /**   删除文件
     * @param rid  资源Rid
     * @param type 资源类型
     * @return
     */
    int deleteByRidAndType(String rid,Integer type);

    /**
     *  删除文件
     * @param rid  资源Rid
     * @param type 资源类型
     * @return
     */
    @Modifying
    @Query("delete from ResourceDetail rd  where rd.rid = ?1 and rd.type = ?2 ")
    int deleteByRidType(String rid,Integer type);

    /**
     * 根据rid批量删除文件
     * @param rid
     * @return
     */
    int deleteByRid(String rid);
}
