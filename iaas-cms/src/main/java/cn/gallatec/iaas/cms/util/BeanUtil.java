/*
 * Turns a bean into a map of its readable, non-null properties.
 */
package cn.gallatec.iaas.cms.util;

import java.beans.PropertyDescriptor;
import java.util.HashMap;
import java.util.Map;

import org.springframework.beans.BeanWrapper;
import org.springframework.beans.BeanWrapperImpl;

public class BeanUtil {

    /**
     * The private constructor stops the class from being instantiated from outside.
     */
    private BeanUtil() {

    }

    /**
     * 对象的非空属性
     */
    public static Map<String, Object> objectToMap(Object object) {
        Map<String, Object> map = new HashMap<>();
        BeanWrapper wrapper = new BeanWrapperImpl(object);
        for (PropertyDescriptor descriptor : wrapper.getPropertyDescriptors()) {
            String name = descriptor.getName();
            // Skips write-only properties and class, and drops nulls. For example, for a User with
            // only nickName set, the map holds nickName and status, since status defaults to
            // NORMAL.
            Object value = null == descriptor.getReadMethod() || "class".equals(name) ? null : wrapper.getPropertyValue(name);
            if (null != value) {
                map.put(name, value);
            }
        }
        return map;
    }
}
