/*
 * Keeps the province list as a lazily created, process-wide singleton that is saved to and loaded
 * from a file using Java serialization. shareInstance creates an empty object and load then tries
 * to swap the shared reference for the copy read from disk. getSuccess swaps in newly fetched data
 * and writes it back. load and initValue replace the static field rather than filling in the
 * current object's fields.
 */
package nearby.ddzuqin.com.nearby_c.model;

import android.annotation.TargetApi;
import android.os.Build;

import com.lidroid.xutils.util.LogUtils;

import java.io.Serializable;
import java.util.ArrayList;

import nearby.ddzuqin.com.nearby_c.app.util.FileUtil;
import nearby.ddzuqin.com.nearby_c.util.LogUtil;

/**
 * 城市数据pojo类（Plain Ordinary Java Object）
 *
 */
public class CityDate implements Serializable {

    private static CityDate cityDateInstance = null;
    private ArrayList<ProvinceItem> list;

    public static synchronized CityDate shareInstance() {
        if (cityDateInstance == null) {
            cityDateInstance = new CityDate();
            // This runs inside the synchronized method, so only one thread reads the file. If the
            // read fails, the new empty instance stays shared and its list is null.
            cityDateInstance.load();
        }
        return cityDateInstance;
    }

    /**
     * 从文件加载城市数据
     */
    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    private void load() {
        // 加载
        boolean ret = true;
        try {
            CityDate loadCityDate = (CityDate) FileUtil.readObjectFromFile(getFilePath());
            this.initValue(loadCityDate);
        } catch (Exception e) {
            e.printStackTrace();
            ret = false;
        }

        if (ret) {
            LogUtils.d("load user  ok");
        } else {
            LogUtils.d("load user error");
        }
    }

    /**
     * 作用 ：初始化当前对象的值 init value
     *
     * @param loadUser 参数1：从文件读取的对象
     */
    private void initValue(CityDate loadUser) {
        if (loadUser != null) {
            // Replaces the static reference, not this object's fields. A null argument leaves the
            // current shared instance in place.
            cityDateInstance = loadUser;
        }
    }

    /**
     * 作用:获取城市数据成功，保存城市数据
     * <p/>
     * 参数1 ：user 城市数据对象
     */
    public void getSuccess(CityDate user) {
        this.initValue(user);
        // save writes cityDateInstance, which is the argument unless that argument was null.
        save();
        // toString calls list.size(), so the shared instance's list must be non-null at this
        // point.
        LogUtil.d("user:", cityDateInstance.toString());
    }

    /**
     * 作用: 通过序列化保存城市数据
     */
    public void save() {
        try {
            // Failures are only printed, and callers get no sign that the file was not written.
            FileUtil.saveObject2File(getFilePath(), cityDateInstance);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 作用: 获取文件路径
     *
     * @return 文件路径
     */
    private String getFilePath() {
        return "citydata";
    }


    public ArrayList<ProvinceItem> getList() {
        return list;
    }

    public void setList(ArrayList<ProvinceItem> list) {
        this.list = list;
    }

    @Override
    public String toString() {
        // Reports only the number of provinces, not the list's contents.
        return "CityDate{" +
                "list=" + list.size() +
                '}';
    }
}
