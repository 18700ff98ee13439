/*
 * Order request and paged query. It extends OrderVo with a stored authList, page number, page size
 * and a sort map, and marks uid, status and authList as required for validation. toOrder copies
 * matching properties into a new Order and then serializes authList into authListJson, the only
 * column that keeps it.
 */
package cn.gallatec.iaas.api.order.vo;

import cn.gallatec.iaas.api.auth.domain.Auth;
import cn.gallatec.iaas.api.order.domain.Order;
import cn.gallatec.iaas.core.enums.BaseOrderEnum;

import com.alibaba.fastjson.JSON;

import java.util.LinkedHashMap;
import java.util.List;

import javax.validation.constraints.NotNull;

import org.hibernate.validator.constraints.NotBlank;
import org.hibernate.validator.constraints.NotEmpty;
import org.springframework.beans.BeanUtils;

/**
 * 订单的请求与分页条件
 */
public class NewOrderVo extends OrderVo {

    private static final long serialVersionUID = 1L;

    /**
     * Replaces Order's JSON-derived list with a stored one. getAuthList is overridden to return
     * this field, so the inherited parsing of authListJson is bypassed on this class.
     */
    private List<Auth> authList;
    private Integer pageNum;
    private Integer pageSize;
    /**
     * Starts as an empty LinkedHashMap, unlike AuthVo's null sort. Readers can iterate it without
     * a null check unless it is explicitly set to null.
     */
    private LinkedHashMap<String, BaseOrderEnum> sort = new LinkedHashMap<>();

    @Override
    @NotBlank
    public String getUid() {
        return super.getUid();
    }

    @Override
    @NotNull
    public Integer getStatus() {
        return super.getStatus();
    }

    @Override
    @NotEmpty
    public List<Auth> getAuthList() {
        return authList;
    }

    public Order toOrder() {
        Order order = new Order();
        // Order has getAuthList but no setAuthList, so the list is not copied here. The JSON step
        // below is what carries it into the order. This VO's own authListJson is copied first and
        // then overwritten if a list is present.
        BeanUtils.copyProperties(this, order);
        // A null list leaves authListJson as copied from this object. An empty list is written as
        // "[]".
        if (null != authList) {
            order.setAuthListJson(JSON.toJSONString(authList));
        }
        return order;
    }

    public void setAuthList(List<Auth> authList) {
        this.authList = authList;
    }

    public Integer getPageNum() {
        return pageNum;
    }

    public void setPageNum(Integer pageNum) {
        this.pageNum = pageNum;
    }

    public Integer getPageSize() {
        return pageSize;
    }

    public void setPageSize(Integer pageSize) {
        this.pageSize = pageSize;
    }

    public LinkedHashMap<String, BaseOrderEnum> getSort() {
        return sort;
    }

    public void setSort(LinkedHashMap<String, BaseOrderEnum> sort) {
        this.sort = sort;
    }
}
