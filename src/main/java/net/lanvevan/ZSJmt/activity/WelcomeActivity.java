package net.lanvevan.ZSJmt.activity;

import android.content.Intent;
import android.os.Bundle;

import com.obbevo.baselib.contract.MessageOperator;

import net.lanvevan.ZSJmt.R;
import net.lanvevan.ZSJmt.launch.UriRouter;
import net.lanvevan.ZSJmt.presenter.WelcomePresenter;

/**
 * 欢迎页（启动页）：加载区域信息、启动应用服务后进入首页；带 type 参数的链接交给 UriRouter 跳转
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
            UriRouter.routeUri(main, getIntent());
        } else {
            startActivity(main);
        }
        finish();
    }

    public class WelcomeCallback implements MessageOperator {

        @Override
        public void showMessage(String message) {
        }

        public void onAreaLoaded() {
            goToMain();
        }

        public void onAreaFailed() {
            presenter.startAppService();
            goToMain();
        }
    }
}
