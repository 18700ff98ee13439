/*
 * Supplies advice that, around each matched call, pushes the name from the UseDataSource
 * annotation found by the subclass onto the shared StackHolder and pops it afterwards.
 * AbstractDynamicDataSource reads that stack, so calls made inside route to that name. Nested
 * annotated calls push over it, and the inner name applies until its method returns.
 */
package cn.gallatec.iaas.core.data.dynamic;

import cn.gallatec.iaas.core.holder.StackHolder;

import java.lang.reflect.Method;

import org.aopalliance.aop.Advice;
import org.aopalliance.intercept.MethodInterceptor;
import org.aopalliance.intercept.MethodInvocation;
import org.springframework.aop.support.AbstractPointcutAdvisor;

public abstract class AbstractUseDataSourceAdvisor extends AbstractPointcutAdvisor {
	private static final long serialVersionUID = -3308088208045703723L;
	
	protected StackHolder<String> dataSourceHolder;
	
	@Override
	public Advice getAdvice() {
		return new MethodInterceptor() {
			@Override
			public Object invoke(MethodInvocation invocation) throws Throwable {
				// 获取注解
				UseDataSource uds = findAnnotation(invocation.getMethod(),invocation.getThis().getClass());
				if(null == uds) {
					return invocation.proceed();
				}
				dataSourceHolder.push(uds.value());
				try {
					return invocation.proceed();
				}
				finally {
					// Popping in finally keeps the stack balanced when the call throws, so a
					// failed call's name is not left behind for later work.
					dataSourceHolder.pop();
				}
			}
		};
	}
	
	protected abstract UseDataSource findAnnotation(Method method , Class<?> clazz);
	

	public void setDataSourceHolder(StackHolder<String> dataSourceHolder) {
		this.dataSourceHolder = dataSourceHolder;
	}
	
}
