/*
 * Wraps a list of AuthVo for batch requests. @Valid cascades each element's constraints, so one
 * blank uid fails validation of the whole list.
 */
package cn.gallatec.iaas.api.auth.vo;

import java.util.List;

import javax.validation.Valid;

/**
 * 批量权益
 */
public class ListAuthVo {

    @Valid
    private List<AuthVo> authVoList;

    public List<AuthVo> getAuthVoList() {
        return authVoList;
    }

    public void setAuthVoList(List<AuthVo> authVoList) {
        this.authVoList = authVoList;
    }
}
