package bingo.touch.link.utils;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import bingo.touch.core.R;
import bingo.touch.core.utils.URLUtils;
import bingo.touch.link.BingoTouchActivity;

import java.util.HashMap;

import net.lanvevan.auth.session.UserSession;
import net.lanvevan.baselib.BingoApplication;
import net.lanvevan.baselib.db.jmtBean.AppBean;
import com.obbevo.baselib.util.log.DebugLog;
import net.lanvevan.baselib.util.PathUtil;

public class BTExecuter {
	protected AppBean appModel;
	protected String startPage;
	protected HashMap<String,String> param = new HashMap<>();
	protected boolean isDebug;

	public BTExecuter(AppBean appModel){
		this.appModel = appModel;
	}

	public void execute(Context context){
		// A null or empty start page falls back to the app URL and is written back to the field,
		// so later calls reuse it.
		if(TextUtils.isEmpty(startPage)){
			startPage = appModel.getAppUrl();
		}

		String  startUrl = this.startPage;

		if(!startUrl.startsWith("file://") && !URLUtils.isStartWithHTTP(startUrl)){
			startUrl = "file://"+PathUtil.join(BTInstaller.getAppDir(appModel).getAbsolutePath(),this.startPage);
		}

		Intent intent = new Intent(context, BingoTouchActivity.class);

		intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		DebugLog.log("web \u7684url=="+startUrl);
		intent.putExtra("startUrl",startUrl);
		intent.putExtra("appName",appModel.getAppName());
		intent.putExtra("appCode",appModel.getAppCode());
		intent.putExtra("accessToken", UserSession.getCurrent()==null?null: UserSession.getCurrent().getOauth_access_token());
		intent.putExtra("IsDebugMode",isDebug);
		intent.putExtra("extraParams",param);
		intent.putExtra("appId", appModel.getAppId());
		// The start comes from BingoApplication.currentActivity, not the context argument, which
		// is only used to build the intent.
		BingoApplication.currentActivity.startActivity(intent);
		BingoApplication.currentActivity.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
	}

	public void execute(){
		execute(BingoApplication.currentActivity);
	}

	public String getStartPage() {
		return startPage;
	}

	public void setStartPage(String startPage) {
		this.startPage = startPage;
	}

	public boolean isDebug() {
		return isDebug;
	}

	public void setIsDebug(boolean isDebug) {
		this.isDebug = isDebug;
	}

	public HashMap<String, String> getParam() {
		return param;
	}

	public void setParam(HashMap<String, String> param) {
		this.param = param;
	}
}
