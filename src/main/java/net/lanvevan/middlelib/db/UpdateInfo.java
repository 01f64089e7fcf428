package net.lanvevan.middlelib.db;

/** The server's answer to sys/getAppUpdateInfo: the newest version of the app; read by UpdateHelper. */
public class UpdateInfo {
    private String versionName;
    private String size;
    private Integer isForce;
    private String updateContent;
    private String downloadUrl;

    public String getVersionName() {
        return versionName;
    }

    public String getSize() {
        return size;
    }

    public Integer getIsForce() {
        return isForce;
    }

    public String getUpdateContent() {
        return updateContent;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }
}
