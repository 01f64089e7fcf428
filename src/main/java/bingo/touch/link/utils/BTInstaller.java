/*
 * Holds the app bean, a progress listener and a cancel flag for installing a packaged web app, and
 * computes the per-version directory that BTExecuter and BTUninstaller also rely on. install only
 * signals start to the listener.
 */
package bingo.touch.link.utils;

import java.io.File;

import net.lanvevan.baselib.BingoApplication;
import net.lanvevan.baselib.listener.EmptyProgressListener;
import net.lanvevan.baselib.file.StorageUtil;
import net.lanvevan.baselib.db.jmtBean.AppBean;
import net.lanvevan.baselib.util.ProgressListener;

public class BTInstaller {
    protected AppBean appModel;
    /**
     * Defaults to an empty listener so install works without calling setProgressListener.
     */
    protected ProgressListener progressListener = EmptyProgressListener.DEFAULT;
    protected static final Object LOCK = new Object();
    protected boolean isCancel;

    public BTInstaller(AppBean appModel){
        this.appModel = appModel;
    }

    public static File getAppDir(AppBean appModel){
        // The path is apps/<appCode>/<versionNum> under StorageUtil's root, so each version gets
        // its own folder.
        File appDir = StorageUtil.getDir(BingoApplication.getInstance(), "apps/"+appModel.getAppCode()+File.separator+appModel.getVersionNum());

        return appDir;
    }

    public void install(){
            progressListener.start();
    }

    public void setProgressListener(ProgressListener progressListener){
        this.progressListener = progressListener;
    }

    public boolean isCancel() {
        return isCancel;
    }

    public void setCancel(boolean cancel) {
        isCancel = cancel;
    }
}
