package net.lanvevan.thirdpartylib.manager;

import android.content.Context;

public abstract class ThirdPartyManager {

	/**
	 * These are the only handled values. actionType is 0 until setActionType is called, which
	 * matches neither.
	 */
	public static final int ACTION_TYPE_SHARE = 0x1;
	public static final int ACTION_TYPE_LOGIN = 0x2;

	protected Context context;
	// action type 0x1,0x2
	protected static int actionType;

	protected ThirdPartyManager() {
	}

	/**
	 * init api
	 * 
	 * @param context
	 */
	public abstract void init(Context context);

	/**
	 * 保存action type
	 * 
	 * @param type
	 */
	public static void setActionType(int type) {
		// Static, so the last caller across all managers decides how the next result is handled.
		actionType = type;
	}

	/**
	 * 返回action type
	 * 
	 * @return
	 */
	public static int getActionType() {
		return actionType;
	}

	/**
	 * 分享处理操作结果
	 * 
	 * @param context
	 * @param result
	 */
	public abstract void handleResult(Context context, Object result);

	/**
	 * 返回分享apiAction
	 * 
	 * @return
	 */
	public abstract <T> T getApi();

}
