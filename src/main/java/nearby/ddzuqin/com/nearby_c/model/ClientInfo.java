/*
 * Carries the result of a version check: whether a newer app version exists, its download address
 * and its update notes, as a serializable value object filled in through setters.
 */
package nearby.ddzuqin.com.nearby_c.model;

import java.io.Serializable;

/**
 * 作用 ： 保存系统信息 ，例如版本。。。。
 *
 */
public class ClientInfo implements Serializable {

    /**
     * 是否有新版本
     */
    private boolean isNewVersion;
    private String appUrl;// app 下载地址
    private String description; // app update 更新说明
    public String getAppUrl() {
        return appUrl;
    }

    public String getDescription() {
        return description;
    }

    /**
     * Returns false until setNewVersion(true) is called, because a boolean field defaults to
     * false.
     */
    public boolean isNewVersion() {
        return isNewVersion;
    }

    public void setNewVersion(boolean newVersion) {
        isNewVersion = newVersion;
    }

    public void setAppUrl(String appUrl) {
        this.appUrl = appUrl;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
