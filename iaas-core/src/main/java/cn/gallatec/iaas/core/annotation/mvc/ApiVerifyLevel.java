/*
 * Runtime method annotation whose level array holds string tokens taken from its three constants.
 */
package cn.gallatec.iaas.core.annotation.mvc;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 接口鉴权等级注解
 */

@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface ApiVerifyLevel {
     String NEED_HEADER = "need_header";

     String NEED_TOKEN = "need_token";

     String NEED_NONE = "ignore_all";


    /**
     * Defaults to a single NEED_NONE entry when a method carries the annotation without naming a
     * level.
     */
    String[] level() default {NEED_NONE};
}
