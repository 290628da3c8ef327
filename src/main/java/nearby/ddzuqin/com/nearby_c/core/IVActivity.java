package nearby.ddzuqin.com.nearby_c.core;

/**
 * 页面接口
 * 
 * 
 */
public interface IVActivity extends IVSurface {
}
