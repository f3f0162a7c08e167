package com.zalmevik.hitv.hicloud.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Names the element (and request parameter) that wraps a list of the annotated bean when it is
 * sent as XML.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface ComplexDescription {
	/**
	 * RUNTIME retention keeps this value readable by reflection while the program runs.
	 */
	String value();
}
