/*
 * Routes connections among named target data sources. setTargetDataSources splits each key at its
 * last separator into a group and a suffix, and stores the result in mappings. On every lookup the
 * name on top of the shared StackHolder, or defaultName, is either used as a full key or treated
 * as a group whose member the subclass's select picks. Each target resolved by the parent is also
 * collected, so init and close can call lifecycle methods on all of them. mappings stays null
 * until setTargetDataSources runs, so lookups before that fail.
 */
package cn.gallatec.iaas.core.data.dynamic;

import static cn.gallatec.iaas.core.AfwConstant.NAME_MASTER;

import cn.gallatec.iaas.core.exception.AfwRuntimeException;
import cn.gallatec.iaas.core.holder.StackHolder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.sql.DataSource;

import org.springframework.jdbc.datasource.lookup.AbstractRoutingDataSource;
import org.springframework.util.ReflectionUtils;

public abstract class AbstractDynamicDataSource extends AbstractRoutingDataSource {
	// 数据源持有
	protected StackHolder<String> dataSourceHolder;
	// 默认数据源名称
	protected String defaultName = NAME_MASTER;
	// 集群分隔符
	protected String separator = "_";
	// 集群映射
	protected Map<String, List<String>> mappings;
	// 数据源列表
	protected List<DataSource> dataSources = new ArrayList<>();
	// DataSource回调方法
	protected String initMethod = "init";
	protected String destoryMethod = "close";
	
	/**
	 * Calls the method named by initMethod on every data source collected in
	 * resolveSpecifiedDataSource, so it reaches nothing until the parent has resolved its targets.
	 */
	public void init() {
		for(DataSource ds : dataSources) {
			ReflectionUtils.invokeMethod(ReflectionUtils.findMethod(ds.getClass(), initMethod), ds);
		}
	}
	
	public void close() {
		for(DataSource ds : dataSources) {
			ReflectionUtils.invokeMethod(ReflectionUtils.findMethod(ds.getClass(), destoryMethod), ds);
		}
	}
	
	@Override
	protected Object determineCurrentLookupKey() {
		String name = dataSourceHolder.pick();
		if(null == name) {
			name = defaultName;
		}
		// A name that contains the separator, such as 'master_m1', is returned unchanged as a full
		// key; only bare group names go through select.
		int index = name.lastIndexOf(separator);
		if(index == -1) {
			List<String> options = mappings.get(name);
			if(null == options) {
				throw new AfwRuntimeException("dataSource name is invalid : "+name);
			}
			// With mappings {master:[m1,m2]}, select returning m2 gives the key 'master_m2'. A
			// null choice keeps the bare name, which matches a target registered without a suffix,
			// since such keys map to a null entry.
			String option = select(options , name);
			if(null != option) {
				name += (separator+option);
			}
		}
		return name;
	}
	
	protected abstract String select(List<String> options , String name);
	
	/**
	 * 根据给定的映射转换为便于选中的映射关系
	 * @param targetDataSources
	 * @return
	 */
	protected Map<String, List<String>> resolveMappings(Map<Object, Object> targetDataSources) {
		Map<String, List<String>> map = new HashMap<>();
		for(Map.Entry<Object, Object> entry : targetDataSources.entrySet()) {
			String key = String.valueOf(entry.getKey());
			// 标准key为 'master' 或者 'master_m1'
			String suffix = null;
			// Splits at the last separator, so 'a_b_m1' becomes group 'a_b' with suffix 'm1'; a
			// key without a separator adds a null suffix to its group.
			int index = key.lastIndexOf(separator);
			if(index != -1) {
				suffix = key.substring(index + separator.length());
				key = key.substring(0, index);
			}
			List<String> list = map.get(key);
			if(null == list) {
				map.put(key, list = new ArrayList<>(5));
			}
			list.add(suffix);
		}
		return map;
	}
	
	@Override
	public void setTargetDataSources(Map<Object, Object> targetDataSources) {
		super.setTargetDataSources(targetDataSources);
		// Built from the same map given to the parent and wrapped read-only;
		// determineCurrentLookupKey relies on it.
		this.mappings = Collections.unmodifiableMap(resolveMappings(targetDataSources));
	}
	
	@Override
	protected DataSource resolveSpecifiedDataSource(Object dataSource) throws IllegalArgumentException {
		DataSource ds = super.resolveSpecifiedDataSource(dataSource);
		// Records each resolved target so that init and close can reach it.
		this.dataSources.add(ds);
		return ds;
	}
	
	public void setSeparator(String separator) {
		this.separator = separator;
	}
	
	public void setDataSourceHolder(StackHolder<String> dataSourceHolder) {
		this.dataSourceHolder = dataSourceHolder;
	}
	
	public void setDefaultName(String defaultName) {
		this.defaultName = defaultName;
	}
}
