/*
 * Applies the data source advice to every method of every advised bean. It uses the method's
 * UseDataSource annotation when present and otherwise the target class's; calls with neither
 * proceed unchanged.
 */
package cn.gallatec.iaas.core.data.dynamic;

import java.lang.reflect.Method;

import org.springframework.aop.Pointcut;
import org.springframework.core.annotation.AnnotationUtils;

public class UseDataSourceClassOrMethodAdvisor extends AbstractUseDataSourceAdvisor {
	private static final long serialVersionUID = 7386593323281473365L;
	
	@Override
	public Pointcut getPointcut() {
		return Pointcut.TRUE;
	}
	
	@Override
	protected UseDataSource findAnnotation(Method method, Class<?> clazz) {
		UseDataSource ds = AnnotationUtils.findAnnotation(method, UseDataSource.class);
		if(null == ds) {
			ds = AnnotationUtils.findAnnotation(clazz, UseDataSource.class);
		}
		return ds;
	}

}
