/*
 * Runtime field annotation for array fields: initViews fills the array with the view for each id,
 * in order, and clickable applies to every element.
 */
package nearby.ddzuqin.com.nearby_c.core;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * view标签
 * 
 * 
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface VViewsTag {
	int[] value();

	boolean clickable() default false;
}
