/*
 * Holds shared string keys and one numeric setting; the three action names are built by prefixing
 * the package name from BaseConfig, so their values differ per app package.
 */
package bingo.touch;

import com.obbevo.baselib.BaseConfig;

public class Constant {
    public static final String ACTION_JMT_BIND_ACCOUNT = BaseConfig.packageName + ".action.action_bind_account";

    public static final String ACTION_REFRESH_MY_FAVOURITE_DATA = BaseConfig.packageName + ".action.action_refresh_my_favourite_data";

    public static final String ACTION_JMTPAY = BaseConfig.packageName + ".action.action_jmtpay";

    public static final String PAYRESULT = "PAYRESULT";

    public static final String ACCOUNT_AUTH_RESULT = "account.auth.result";

    public static final int SUPPORT_PLAT = 2;
}
