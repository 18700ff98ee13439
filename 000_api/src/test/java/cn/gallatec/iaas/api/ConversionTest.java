package cn.gallatec.iaas.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import cn.gallatec.iaas.api.auth.domain.Auth;
import cn.gallatec.iaas.api.auth.vo.AuthVo;
import cn.gallatec.iaas.api.order.domain.Order;
import cn.gallatec.iaas.api.order.vo.NewOrderVo;
import cn.gallatec.iaas.core.enums.BaseStatusEnum;

import java.util.Collections;
import java.util.Date;

import org.junit.Test;

public class ConversionTest {

  private static Auth auth() {
    Auth auth = new Auth();
    auth.setUid("u1");
    auth.setBizCode("1001");
    auth.setType(AuthVo.AuthTypeEnum.product.ordinal());
    auth.setPid("p1");
    auth.setAddDays(31);
    return auth;
  }

  @Test
  public void anOrdersAuthListSurvivesToOrderAndTheStoredJson() {
    NewOrderVo vo = new NewOrderVo();
    vo.setUid("u1");
    vo.setStatus(NewOrderVo.OrderStatusEnum.paid.ordinal());
    vo.setAuthList(Collections.singletonList(auth()));
    Order order = vo.toOrder();
    assertEquals("u1", order.getUid());
    assertEquals(2, order.getStatus().intValue());

    Order stored = new Order();
    stored.setAuthListJson(order.getAuthListJson());
    Auth read = stored.getAuthList().get(0);
    assertEquals("p1", read.getPid());
    assertEquals(31, read.getAddDays().intValue());
    assertEquals(2, read.getType().intValue());
    assertEquals(BaseStatusEnum.NORMAL, read.getStatus());
  }

  @Test
  public void authVoKeepsWhatSaveOrUpdateNeeds() {
    AuthVo vo = AuthVo.fromAuth(auth());
    assertEquals(31, vo.getAddDays().intValue());
    vo.setId("a1");
    vo.setStartTime(new Date(1000));
    vo.setEndTime(new Date(2000));
    vo.setOperation(AuthVo.OperationTypeEnum.edit.ordinal());
    Auth auth = vo.toAuth();
    assertEquals("a1", auth.getId());
    assertEquals("u1", auth.getUid());
    assertEquals("1001", auth.getBizCode());
    assertEquals("p1", auth.getPid());
    assertEquals(2000, auth.getEndTime().getTime());
    assertNull(auth.getGid());
    assertEquals(1, vo.toAuthLog().getOperation().intValue());
  }
}
