/*
 * Request body carrying only a list of ids. Nothing here checks it, so it may arrive null or
 * empty.
 */
package cn.gallatec.iaas.api.code;

import java.util.List;

/**
 * 以 ids 列表请求
 */
public class RequestListVo {

    private List<String> ids;

    public List<String> getIds() {
        return ids;
    }

    public void setIds(List<String> ids) {
        this.ids = ids;
    }
}
