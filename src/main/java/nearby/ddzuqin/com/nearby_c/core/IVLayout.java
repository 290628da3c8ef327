/*
 * Layout operations that every surface exposes, so the annotation utilities can set the content
 * view, find views by id and reach the owning surface.
 */
package nearby.ddzuqin.com.nearby_c.core;

import android.content.Context;
import android.view.View;

/**
 * 控件基础接口
 * 
 * 
 */
public interface IVLayout {

	void setContentView(int resId);

	<T extends View> T findViewById(int resId);

	Context getContext();
	View inflateView(int id);

	public void addLoadedAction(Runnable r);

	public IVSurface getSurface();
}
