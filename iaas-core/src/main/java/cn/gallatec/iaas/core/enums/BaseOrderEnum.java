/*
 * Two constants, ASC then DESC, with ordinals 0 and 1.
 */
package cn.gallatec.iaas.core.enums;

public enum BaseOrderEnum {
  ASC, DESC
}
