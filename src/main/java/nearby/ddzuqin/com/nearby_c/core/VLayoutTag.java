/*
 * Runtime class annotation read by VViewUtil.initViews: value is the layout passed to
 * setContentView, and initParent true continues the search into superclasses.
 */
package nearby.ddzuqin.com.nearby_c.core;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 布局注解标签，使用该标签的类方便配置布局，通过 @VLayoutTag 的属性 value = layout id即可设置布局，而不用先去获取layout
 * 对象，再配置
 * 
 * 
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface VLayoutTag {
	/**
	 * A value of -1 skips setContentView for this class, so the layout of a tagged ancestor can
	 * apply instead.
	 */
	int value();

	/**
	 * 是否初始化父类的 @VLayoutTag注解内属性
	 */
	boolean initParent() default false;
}
