/*
 * Turns a set of bean validation violations into a map keyed by property path.
 */
package cn.gallatec.iaas.core.util;

import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import javax.validation.ConstraintViolation;

public class ValidationUtil {

	/**
	 * 校验失败的属性与提示；同一属性的多条提示以 "; " 连接
	 */
	public static Map<String, String> messageMap(Set<? extends ConstraintViolation<?>> violations) {
		// Two violations on path name with messages a and b give name -> "a; b", in the set's
		// iteration order.
		return violations.stream().collect(Collectors.toMap(v -> v.getPropertyPath().toString(), ConstraintViolation::getMessage, (a, b) -> a + "; " + b));
	}
}
