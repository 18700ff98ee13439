package cn.gallatec.iaas.order.repository;

import cn.gallatec.iaas.api.order.domain.Channel;

import java.util.List;

import org.springframework.data.jpa.repository.Query;
import org.springframework.stereotype.Repository;

@Repository
public interface ChannelRepository extends BasicRepository<Channel> {

    /**
     * Native query that gives one channel row per non-null biz_code. Which row's other columns
     * come back for each biz_code is left to the database.
     */
    @Query(value = "SELECT * FROM `channel`  where biz_code IS NOT NULL GROUP BY biz_code",nativeQuery = true)
    List<Channel> findByGroupByBizCode();
}
