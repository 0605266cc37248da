package com.lordero.readbook.download;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 表属性
 * 
 * @ClassName: TAField
 */
@Target({ElementType.METHOD, ElementType.FIELD})
@Retention(RetentionPolicy.RUNTIME)
public @interface TAField {

	/** 字段名 */
	String name() default "";

	/** 默认值 */
	String defaultValue() default "";
}
