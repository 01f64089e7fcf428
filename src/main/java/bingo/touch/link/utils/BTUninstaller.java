/*
 * Removes an installed web app by deleting the directory BTInstaller.getAppDir gives, which covers
 * only the bean's current version.
 */
package bingo.touch.link.utils;

import java.io.File;

import com.obbevo.baselib.util.FileUtils;
import net.lanvevan.baselib.db.jmtBean.AppBean;

public class BTUninstaller {
	protected AppBean appModel;

	public BTUninstaller(AppBean appModel){
		this.appModel = appModel;
	}

	public void  uninstall(){
		File appDir = BTInstaller.getAppDir(appModel);
		FileUtils.deleteDir(appDir);
	}
}
