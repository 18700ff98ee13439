package cn.gallatec.iaas.core.serializer;

import com.fasterxml.jackson.databind.ser.BeanSerializerModifier;

/**
 * 序列化修改器
 */
public class IaasSerializerModifier extends BeanSerializerModifier {
}
