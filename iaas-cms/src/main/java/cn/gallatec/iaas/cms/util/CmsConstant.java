/*
 * Holds the CMS session lifetime in seconds: 1800, which is 30 minutes.
 */
package cn.gallatec.iaas.cms.util;

public class CmsConstant {

    public static final long CMS_SESSION_TIMEOUT = 1800L;

    private CmsConstant() {

    }
}
