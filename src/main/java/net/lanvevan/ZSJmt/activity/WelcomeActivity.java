/*
 * Startup screen. initData asks WelcomePresenter for area info, and both callback results end in
 * goToMain. goToMain opens the main screen, routed by UriRouter when the launch intent asks for
 * it. It stacks the lock screen on top when the user has a lock set, then closes this screen.
 */
package net.lanvevan.ZSJmt.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.obbevo.baselib.contract.MessageOperator;

import net.lanvevan.ZSJmt.R;
import net.lanvevan.ZSJmt.activity.setting.LockActivity;
import net.lanvevan.ZSJmt.launch.UriRouter;
import net.lanvevan.ZSJmt.presenter.WelcomePresenter;
import net.lanvevan.middlelib.LoginSession;

/**
 * 欢迎页（启动页）：加载区域信息、启动应用服务后进入首页；带 type 参数的链接交给 UriRouter 跳转；
 * 用户设置了手势密码时在首页之上打开手势解锁
 */
public class WelcomeActivity extends BaseActivity {

    private WelcomePresenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the presenter's pending requests when the screen goes away.
        presenter.cancelRequests();
    }

    @Override
    protected void initViews() {
    }

    @Override
    protected void initListeners() {
    }

    @Override
    protected void initData() {
        presenter = new WelcomePresenter(tag, this, new WelcomeCallback());
        presenter.loadAreaInfo();
    }

    @Override
    protected void afterInit() {
    }

    private void goToMain() {
        Intent main = new Intent(this, MainActivity.class);
        if (UriRouter.hasTypeParameter(getIntent())) {
            // When the launch intent carries a type parameter, UriRouter receives the main intent
            // and the incoming one. This branch does not call startActivity itself.
            UriRouter.routeUri(main, getIntent());
        } else {
            startActivity(main);
        }
        if (!TextUtils.isEmpty(LoginSession.getUserLock())) {
            // Started after the main screen so it lies above it. finish then removes this screen
            // from the back stack.
            startActivity(new Intent(this, LockActivity.class).putExtra("type", 2));
        }
        finish();
    }

    public class WelcomeCallback implements MessageOperator {

        /**
         * Presenter messages are not shown on this screen.
         */
        @Override
        public void showMessage(String message) {
        }

        public void onAreaLoaded() {
            goToMain();
        }

        public void onAreaFailed() {
            // On failure the app service is started here before moving on, so a failed area load
            // does not block startup.
            presenter.startAppService();
            goToMain();
        }
    }
}
