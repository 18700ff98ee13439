/*
 * Defines shared key constants, each a distinct string starting with two underscores, so that code
 * which stores values under a key and code which reads them back agree on one spelling; it also
 * holds two integer session timeout values.
 */
package cn.gallatec.iaas.core.util;

public class AfwWebConstant {
	public final static String KEY_IDENTITY_SESSION = "__KEY_IDENTITY_SESSION";
	public final static String KEY_REQUEST_IN_AFWCONTEXT = "__KEY_REQUEST_IN_AFWCONTEXT";
	/**
	 * Its string value is __KEY_RESOURCE, not the constant's own name, so a search of stored keys
	 * for the constant name will not match.
	 */
	public final static String KEY_RESULT_RESOURCE = "__KEY_RESOURCE";
	public final static String KEY_STREAM_IN_CONTEXT = "__KEY_STREAM_IN_CONTEXT";
	public final static String KEY_DOWNLOAD_FILE_NAME_IN_CONTEXT = "__KEY_DOWNLOAD_FILE_NAME_IN_CONTEXT";
	public final static Object KEY_TEXT_IN_CONTEXT = "__KEY_TEXT_IN_CONTEXT";
	public static final String KEY_HANDLER_IN_AFWCONTEXT = "__KEY_HANDLERMETHOD_IN_AFWCONTEXT";
	public static final String KEY_JSON_TEXT = "__KEY_JSON_TEXT";
	public static final String KEY_JSON_DATA = "__KEY_JSON_DATA";
	public static final String KEY_JSON_MARK = "__KEY_JSON_MARK";
	public static final String KEY_HEADER_MAP = "__KEY_HEADER_MAP";
	public static final String KEY_RETURN_VALUE = "__KEY_RETURN_VALUE";
	public static final String KEY_REQUEST_BODY = "__KEY_REQUEST_BODY";
	public static final String KEY_REQUEST_MAGICAL_PARAM = "__KEY_REQUEST_MAGICAL_PARAM";

	public static final Integer IAAS_SESSION_TIMEOUT = 3600;// 1小时
	public static final Integer WX_IAAS_SESSION_TIMEOUT = 300;//微信session 5分钟
}
