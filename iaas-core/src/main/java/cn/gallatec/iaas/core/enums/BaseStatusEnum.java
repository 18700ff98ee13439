/*
 * Two constants, NORMAL then DEL, with ordinals 0 and 1.
 */
package cn.gallatec.iaas.core.enums;

public enum BaseStatusEnum {
  NORMAL, DEL
}
