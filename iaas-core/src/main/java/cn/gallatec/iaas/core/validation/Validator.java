package cn.gallatec.iaas.core.validation;

/**
 * Implementations get the field name, value, code and config, and may throw any Exception.
 */
public interface Validator {
	
	/**
	 * 校验对应的数据类型是否匹配
	 * @param value
	 * @param code
	 * @throws Exception
	 */
	public Object validate(String field,Object value,String code,Object config) throws Exception;

}
