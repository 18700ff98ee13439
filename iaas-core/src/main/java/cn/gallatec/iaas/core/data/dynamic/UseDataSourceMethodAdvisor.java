package cn.gallatec.iaas.core.data.dynamic;

import java.lang.reflect.Method;

import org.springframework.aop.Pointcut;
import org.springframework.aop.support.annotation.AnnotationMatchingPointcut;
import org.springframework.core.annotation.AnnotationUtils;

/**
 * Limits the data source advice to methods that carry UseDataSource, on any class, through
 * AnnotationMatchingPointcut, and reads the name only from the method's annotation.
 */
public class UseDataSourceMethodAdvisor extends AbstractUseDataSourceAdvisor {
	private static final long serialVersionUID = -1041194734421396831L;

	@Override
	public Pointcut getPointcut() {
		return new AnnotationMatchingPointcut(null, UseDataSource.class);
	}

	@Override
	protected UseDataSource findAnnotation(Method method, Class<?> clazz) {
		return AnnotationUtils.findAnnotation(method, UseDataSource.class);
	}

}
