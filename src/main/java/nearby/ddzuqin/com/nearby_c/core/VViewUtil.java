/*
 * Binds a surface's annotated view fields by reflection. initViews walks the class hierarchy
 * upward and sets the content view from the nearest @VLayoutTag that has a real layout id. It then
 * fills the @VViewTag and @VViewsTag fields of each tagged class with views found by id. initView
 * attaches one shared click listener when the surface is an IVClickDelegate.
 */
package nearby.ddzuqin.com.nearby_c.core;

import android.view.View;
import android.widget.AdapterView;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.util.ArrayList;

import nearby.ddzuqin.com.nearby_c.delegate.IVClickDelegate;
import nearby.ddzuqin.com.nearby_c.listener.VOnClickListener;

/**
 * view 工具
 * 
 * 
 */
public class VViewUtil {

	public static void initViews(IVLayout surface) {
		ArrayList<Class> allClasses = new ArrayList<Class>();
		Class cls = surface.getClass();
		boolean isLayout = false;
		// The walk stops at a tag whose initParent is false, or at a superclass that is null or
		// not an IVLayout; untagged classes are skipped, and their fields are never bound.
		while (true) {
			VLayoutTag vLayout = (VLayoutTag) cls
					.getAnnotation(VLayoutTag.class);
			if (vLayout != null) {
				allClasses.add(cls);
				// Only the first tagged class whose value is not -1 sets the content view; it is
				// the one nearest the concrete type, so a subclass layout wins over an ancestor's.
				if (!isLayout && vLayout.value() != -1) {
					surface.setContentView(vLayout.value());
					isLayout = true;
				}
				if (!vLayout.initParent()) {
					break;
				}
			}
			cls = cls.getSuperclass();
			if (cls == null || !IVLayout.class.isAssignableFrom(cls))
				break;

		}
		// views are bound for every tagged class found, even when no ancestor ends the search
		if (allClasses.isEmpty())
			return;
		// One listener instance serves every clickable view; without an IVClickDelegate it stays
		// null and no listener is set.
		View.OnClickListener lis = null;
		if (surface instanceof IVClickDelegate) {
			lis = new VOnClickListener((IVClickDelegate) surface);
		}

		for (Class tmp : allClasses) {
			// getDeclaredFields leaves out inherited fields, which is why each tagged ancestor is
			// scanned on its own; private fields are included and made accessible below.
			Field[] fields = tmp.getDeclaredFields();
			if (fields == null || fields.length <= 0)
				continue;
			for (Field field : fields) {
				try {
					if (field.getType().isArray()) {
						VViewsTag vViews = field
								.getAnnotation(VViewsTag.class);
						if (vViews != null) {
							int[] vIds = vViews.value();
							// The array takes the field's component type; a found view of another
							// type makes Array.set throw, and an id with no view leaves a null
							// element.
							Object obj = Array.newInstance(field.getType()
									.getComponentType(), vIds.length);
							 View[] lisViews=new View[vIds.length];
							for (int i = 0; i < vIds.length; i++) {
								View view = surface.findViewById(vIds[i]);
								lisViews[i]=view;
								Array.set(obj, i, view);
							}
							field.setAccessible(true);
							field.set(surface, obj);
							for (View view:lisViews) {
						initView(view, surface, vViews.clickable(), lis);
							}
						}

					} else {

						VViewTag vViewTag = field.getAnnotation(VViewTag.class);
						if (vViewTag != null) {
							View view = surface.findViewById(vViewTag.value());
							// A missing view is only logged, and the field still receives null.
							if (view == null) {
								System.out.println(field.getName()
										+ " view is null");
							}
							field.setAccessible(true);
							field.set(surface, view);
							initView(view, surface, vViewTag.clickable(), lis);
						}
					}

				} catch (Exception e) {
					e.printStackTrace();
					// Any reflection failure stops the whole binding and reports the field name
					// with the exception message.
					throw new RuntimeException(field.getName()
							+ "初始化时发生错误:" + e.getMessage());
				}
			}
		}
	}

	/**
	 * Gives the same result as the four-argument form; the five adapter flags do not change what
	 * it does.
	 */
	public static void initView(View view, IVLayout surface, boolean clickable,
			View.OnClickListener lis, boolean hasAdapterDelegate,
			boolean hasPagerAdapterDelegate,
			boolean hasViewPagerAdapterDelegate,
			boolean hasPagerDelegate, boolean hasViewPagerDelegate)
			throws IllegalAccessException {

		if (view == null)
			return;
		if (view instanceof AdapterView) {

		} else {
			if (view.isClickable() || clickable) {
				if (lis != null) {
					view.setOnClickListener(lis);
				}
			}

		}

	}

	public static void initView(View view, IVLayout surface, boolean clickable,
			View.OnClickListener lis) throws IllegalAccessException {

		if (view == null)
			return;
		// AdapterView instances never get a click listener.
		if (view instanceof AdapterView) {

		} else {
			// setOnClickListener also makes the view clickable, so clickable true turns on clicks
			// for views that were not clickable before.
			if (view.isClickable() || clickable) {
				if (lis != null) {
					view.setOnClickListener(lis);
				}
			}

		}

	}
}
