/*
 * Sets up location, the iFlytek speech recognizer and the WiiAuth SDK when the process starts, and
 * clears the login flag when stored session data is incomplete. It holds one SpeechRecognizer that
 * screens reach through getInstance2() and startListening(). Creating the recognizer can fail, so
 * the field may stay null; startListening then tries once more and shows a toast if that also
 * fails.
 */
package net.lanvevan.ZSJmt;

import cn.zaltalor.sdk.wiiauth.WiiAuth;

import com.obbevo.baselib.config.AppConfig;
import com.obbevo.baselib.util.common.ToastUtils;
import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.SpeechConstant;
import com.iflytek.cloud.SpeechRecognizer;
import com.iflytek.cloud.SpeechUtility;

import net.lanvevan.middlelib.BingoApplication;
import net.lanvevan.middlelib.LoginSession;
import net.lanvevan.middlelib.location.LocationHelper;

public class JmtApplication extends BingoApplication {
    /**
     * Set in onCreate before initRecognizer runs, because initRecognizer passes it as the context;
     * null until onCreate.
     */
    private static JmtApplication instance2;
    private SpeechRecognizer recognizer;

    public static JmtApplication getInstance2() {
        return instance2;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance2 = this;
        LocationHelper.getInstance(this).initClient();
        initRecognizer();
        WiiAuth.initSDK(this);
        // The login bean and the user info must both be present to keep the logged-in state; if
        // either is missing, the flag is forced to false.
        if (LoginSession.getLoginBean() == null || LoginSession.getUserInfo() == null) {
            LoginSession.setLoggedIn(false);
        }
    }

    /**
     * 初始化语音识别
     */
    protected void initRecognizer() {
        // 应用程序初始化
        SpeechUtility.createUtility(instance2, "appid=" + AppConfig.getKdxf());


        //使用SpeechRecognizer对象，可根据回调消息自定义界面；
        recognizer = SpeechRecognizer.createRecognizer(instance2, null);
        // createRecognizer can return null; leaving the field null lets startListening try again
        // later.
        if (recognizer == null) {
            return;
        }
        recognizer.setParameter(SpeechConstant.CLOUD_GRAMMAR, null);
        //设置听写行业
        recognizer.setParameter(SpeechConstant.SUBJECT, null);
        //使用在线听写
        recognizer.setParameter(SpeechConstant.ENGINE_TYPE, SpeechConstant.TYPE_CLOUD);
        //设置可用的听写引擎
        recognizer.setParameter(SpeechConstant.ENGINE_MODE, null);
        //设置语音前端点:静音超时时间，即用户多长时间不说话则当做超时处理
        recognizer.setParameter(SpeechConstant.VAD_BOS, "3000");

        //设置语音后端点:后端点静音检测时间，即用户停止说话多长时间内即认为不再输入，
        //自动停止录音
        recognizer.setParameter(SpeechConstant.VAD_EOS, "1800");

        //设置标点符号,设置为"0"返回结果无标点,设置为"1"返回结果有标点
        recognizer.setParameter(SpeechConstant.ASR_PTT, "0");

    }

    /**
     * 开始语音识别
     *
     * @param listener 识别回调监听器
     */
    public void startListening(RecognizerListener listener) {
        // A second, lazy attempt covers a creation that failed during onCreate.
        if (recognizer == null) {
            initRecognizer();
        }
        if (recognizer == null) {
            ToastUtils.show(this, "语音模块初始化失败，请重试");
            return;
        }
        recognizer.startListening(listener);
    }

    @Override
    public void exitApp() {
        super.exitApp();
        // Location updates stop only after the base class has run its own exit handling.
        LocationHelper.getInstance(this).stopLocation();
    }
}
