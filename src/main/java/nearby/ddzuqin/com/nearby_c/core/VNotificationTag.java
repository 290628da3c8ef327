/*
 * Runtime class annotation read by VNotificationUtil: each string in value becomes a listener key,
 * and initParent true continues the search into superclasses.
 */
package nearby.ddzuqin.com.nearby_c.core;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 接收通知标签
 * 
 * 
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface VNotificationTag {
	String[] value();

	/**
	 * 是否初始化父类的 @VNotificationTag注解内属性
	 */
	boolean initParent() default false;

}
