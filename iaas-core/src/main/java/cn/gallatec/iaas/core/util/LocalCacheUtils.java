/*
 * Keeps a process-wide in-memory key/value cache in a concurrent map, where each entry carries its
 * own expiry. An entry is dropped lazily when get finds it past activeTime plus timeOut. A daemon
 * timer, started at class load, also sweeps the whole map once an hour. remove(key, value) deletes
 * only if the map still holds that same entry, so a fresh put that races with expiry is not lost.
 */
package cn.gallatec.iaas.core.util;

import cn.gallatec.iaas.core.entity.Cache;

import java.util.Date;
import java.util.Iterator;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;

public class LocalCacheUtils {
	private static Map<Object, Cache> pool;

	static {
		pool = new ConcurrentHashMap<>();
		// 同一个指定一段时间内清理无用缓存
		new Timer(true).schedule(new TimerTask() {
			@Override
			public void run() {
				for (Iterator<Object> it = pool.keySet().iterator(); it.hasNext();) {
					Object key = it.next();
					Cache value = pool.get(key);
					if (null != value && (value.getActiveTime() + value.getTimeOut() < System.currentTimeMillis())) {
						// 无用则清除并丢到GC收集器回收空间
						pool.remove(key, value);
						value = null;
					}
				}
			}
		},new Date(), 60 * 60 * 1000); //一小时执行一次
	}

	/**
	 * 添加
	 * @param key 缓存的名字
	 * @param value 值
	 * @param timeout 过期时间 以秒为单位
	 */
	public static void add(String key,Object value,int timeout){
		// Seconds become milliseconds here, e.g. 3 becomes 3000; the long literal keeps large
		// timeouts from overflowing int.
		Cache co=new Cache(key,value,timeout * 1000L,System.currentTimeMillis());
		pool.put(key, co);
	}
	
	public static void add(String key,Object value , Date timeout){
		Cache co=new Cache(key,value,timeout.getTime(),0);
		pool.put(key, co);
	}
	
	/**
	 * 根据名称来获取
	 * @param key 缓存的名字
	 * @return 值
	 */
	public static Object get(String key){
		Cache value=pool.get(key);
		if (null != value && (value.getActiveTime() + value.getTimeOut() < System.currentTimeMillis())) {
			// 无用则清除并丢到GC收集器回收空间
			pool.remove(key, value);
			value = null;
		}
		if(null == value ){
			return null;
		}else{
			return value.getValue();
		}
	}
	
	public static void main(String[] args) throws Exception{
		add("a", "A", 3);
		
		Date date=new Date(new Date().getTime()+2000);
		add("b", "B" , date);
		for(int i=0;i<100;i++){
			Thread.sleep(500);
			System.out.println(get("b"));
		}
	}
}
