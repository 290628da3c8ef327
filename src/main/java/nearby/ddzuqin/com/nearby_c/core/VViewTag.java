/*
 * Runtime field annotation: initViews assigns the view with this id to the field, and clickable
 * true forces the shared click listener onto that view.
 */
package nearby.ddzuqin.com.nearby_c.core;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * view标签，为view设置标签，方便后期查找view
 * 
 * 
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface VViewTag {
	int value();

	boolean clickable() default false;
}
