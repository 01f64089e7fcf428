/*
 * Drives a gesture-pattern screen in three modes chosen by the "type" extra: set a new pattern
 * (0), verify the saved one and then offer change or delete (1), and verify to unlock (2).
 * initListeners installs one LockView path listener for the current mode. Each listener turns the
 * drawn point queue into a comma-joined string. It compares that string either with a pending
 * first draw or with savedPassword, which initData loads for modes 1 and 2 from PrefsHelper under
 * "user_lock" plus the user id. A wrong draw flashes a failed path, resets the grid after a short
 * delay and shakes an error label.
 */
package net.lanvevan.ZSJmt.activity.setting;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.obbevo.baselib.config.PrefsHelper;
import com.obbevo.baselib.util.common.ToastUtils;
import com.obbevo.baselib.view.actionbar.ActionbarView;

import java.util.Queue;

import net.lanvevan.ZSJmt.R;
import net.lanvevan.ZSJmt.activity.BaseActivity;
import net.lanvevan.ZSJmt.util.UiUtils;
import net.lanvevan.middlelib.LoginSession;
import net.lanvevan.middlelib.view.dialog.AppDialog;
import net.lanvevan.middlelib.view.dialog.SimpleListDialog;
import net.lanvevan.middlelib.view.lockview.LockView;

/**
 * 手势密码相关界面
 */
public class LockActivity extends BaseActivity {
    public static final String TAG = LockActivity.class.getSimpleName();
    private ActionbarView actionbar;
    private LockView lockView;
    private TextView tipText, pwdTipText, forgetText;
    private ImageView deleteButton;

    /**
     * 0-设置手势；1-修改手势；2-验证手势
     */
    private int type;

    /**
     * 已保存的密码
     */
    private String savedPassword;
    /**
     * Zero means not yet captured. The first wrong draw records the label's resting X, so every
     * shake restarts from that position instead of from wherever a previous shake left it.
     */
    private float pwdTipX;//pwd的初始X坐标

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing extra yields 0, so callers start set mode simply by omitting it, as
        // SettingActivity does when no lock exists.
        this.type = getIntent().getIntExtra("type", 0);
        setContentView(R.layout.activity_lock);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Re-inflates the layout when an existing instance is reused; type is not re-read from the
        // new intent, so the mode stays as it was.
        setContentView(R.layout.activity_lock);
    }

    @Override
    public void finish() {
        // Leaving set mode with no saved lock reminds the user where to set one later. Mode 1
        // switches type to 0 before launching the new set screen and removes the stored pattern,
        // so this toast also appears when that verify screen finishes.
        if (type == 0 && TextUtils.isEmpty(LoginSession.getUserLock())) {
            ToastUtils.showLong(getBaseContext(), "稍后可以在 我->系统设置->手势密码设置 中重新设置手势密码");
        }
        super.finish();
    }

    @Override
    public void onBackPressed() {
        // In unlock mode the back key is swallowed, so the screen cannot be dismissed without a
        // correct pattern or the forget-logout path.
        if (type == 2) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void initViews() {
        actionbar = (ActionbarView) findViewById(R.id.abv_m_act_lock);
        tipText = (TextView) findViewById(R.id.tv_m_act_lock_p_tip);
        pwdTipText = (TextView) findViewById(R.id.tv_m_act_lock_p_pwd_tip);
        lockView = (LockView) findViewById(R.id.lkv_m_act_lock);
        forgetText = (TextView) findViewById(R.id.tv_m_act_lock_p_forget);
        deleteButton = (ImageView) findViewById(R.id.iv_m_act_lock_p_delete);
    }

    @Override
    protected void initListeners() {
        actionbar.setOnListenEvent(new ActionbarView.ActionbarListener() {
            @Override
            public void onBack() {
                // Same rule as onBackPressed: in unlock mode the action bar back arrow does
                // nothing.
                if (type == 2) {
                    return;
                }
                finish();
            }

            @Override
            public void onRight() {

            }
        });
        forgetText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                // Forgetting the pattern is handled by logging out. OK first removes the stored
                // pattern under the key built from the current user id, then logs out and closes
                // this screen.
                new AppDialog.AppDialogBuilder(LockActivity.this).setMessage("退出登录以重设手势密码？").setOkText("退出登录").setCancelText("取消").setListener(new AppDialog.AppDialogListener() {

                    @Override
                    public void onOkClick(String string) {
                        // 清除缓存手势密码
                        PrefsHelper.getInstance(getBaseContext()).removeLogin("user_lock"
                                + LoginSession.getUserId());
                        LoginSession.logoutAndRedirect(true, true);
                        finish();
                    }

                    @Override
                    public void onCancelClick() {

                    }

                    @Override
                    public void onDismiss() {

                    }
                }).build().show();
            }
        });

        // Only the listener for the current type is installed; a type other than 0, 1 or 2 leaves
        // the LockView without one.
        switch (type) {
            case 0:
                lockView.setPointPathListener(new LockView.PointPathListener() {
                    // First valid drawing, held until a second drawing confirms it; null means the
                    // next drawing is treated as the first.
                    private String tempPswStr;

                    @Override
                    public boolean onPathFinished(Queue<Integer> queue) {
                        // 已点击重设，丢弃第一次绘制的图案
                        if (deleteButton.getVisibility() != View.VISIBLE) {
                            tempPswStr = null;
                        }
                        deleteButton.setVisibility(View.GONE);
                        // A pattern must join at least four points; a shorter one clears the
                        // pending draw and asks for a redraw.
                        int length = queue.size();
                        // 密码长度<4
                        if (length < 4) {
                            tipText.setText("请重新绘制解锁图案");
                            tempPswStr = null;
                            ToastUtils.show(getBaseContext(), "请连接至少4个点！");
                            lockView.showPathResult(false);
                            resetLockView();
                            return true;
                        } else {
                            tipText.setText("请再次绘制解锁图案");
                            StringBuilder temp = new StringBuilder();
                            // Points are joined in drawing order with commas, e.g. a queue of
                            // 0,4,8,5 becomes "0,4,8,5". The trailing comma is cut next, which
                            // needs at least one point; the length check above guarantees that
                            // here.
                            for (int point : queue) {
                                temp.append(point).append(",");
                            }
                            String tempStr = temp.substring(0, temp.length() - 1);
                            // 验证手势
                            if (this.tempPswStr == null) {
                                this.tempPswStr = tempStr;
                                deleteButton.setVisibility(View.VISIBLE);
                            } else {
                                // Confirmed: the pattern is stored as a one-element array under
                                // "user_lock" plus the user id, the same key initData reads in the
                                // other modes.
                                if (this.tempPswStr.equals(tempStr)) {
                                    // 保存
                                    PrefsHelper.getInstance(getBaseContext()).putLogins("user_lock"
                                            + LoginSession.getUserId(), new String[]{this.tempPswStr});

                                    ToastUtils.show(getBaseContext(), "设置成功");
                                    closeActivity();
                                    return true;
                                } else {
                                    // A mismatch returns to the first-draw stage, so the user must
                                    // draw the pattern twice again.
                                    this.tempPswStr = null;
                                    lockView.showPathResult(false);
                                    resetLockView();
                                    ToastUtils.show(getBaseContext(), "两次绘制的密码不相同，请重新绘制");
                                }

                            }
                            return false;
                        }
                    }
                });
                break;
            case 1:

                lockView.setPointPathListener(new LockView.PointPathListener() {
                    int failCount = 0;

                    @Override
                    public boolean onPathFinished(Queue<Integer> queue) {
                        // Built the same way as in set mode, but with no length check, so the
                        // queue must hold at least one point for substring to succeed.
                        StringBuilder temp = new StringBuilder();
                        for (int point : queue) {
                            temp.append(point).append(",");
                        }
                        String tempStr = temp.substring(0, temp.length() - 1);
                        // 验证手势
                        if (tempStr.equals(savedPassword)) {
                            // 修改手势和删除手势
                            SimpleListDialog.Builder builder = new SimpleListDialog.Builder(LockActivity.this);
                            builder.withItems(new String[]{"修改手势密码", "删除手势"}).withOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                    if (position == 0) {
                                        // 修改手势密码
                                        // 清除缓存手势密码
                                        PrefsHelper.getInstance(getBaseContext()).removeLogin("user_lock"
                                                + LoginSession.getUserId());
                                        LockActivity.this.type = 0;
                                        Intent intent = new Intent(LockActivity.this, LockActivity.class);
                                        startActivity(intent);
                                    } else if (position == 1) {
                                        // 删除手势密码
                                        PrefsHelper.getInstance(getBaseContext()).removeLogin("user_lock"
                                                + LoginSession.getUserId());
                                        ToastUtils.show(getBaseContext(), "删除成功");
                                        closeActivity();
                                    }
                                }
                            }).create();
                        } else {

                            failCount++;
                            if (pwdTipX == 0) {
                                pwdTipX = pwdTipText.getX();
                            }
                            // Wrong pattern: the failed path is flashed, the grid clears after 200
                            // ms, and the now visible error label shakes around its recorded X.
                            pwdTipText.setText("手势密码错误，请重新输入");
                            lockView.showPathResult(false);
                            resetLockView();
                            pwdTipText.setVisibility(View.VISIBLE);
                            UiUtils.shake(pwdTipText, pwdTipX, 0.1f, 0.1f, 50, 5);
                            return true;
                        }
                        return false;
                    }
                });
                break;
            case 2:

                lockView.setPointPathListener(new LockView.PointPathListener() {
                    int failCount = 0;

                    @Override
                    public boolean onPathFinished(Queue<Integer> queue) {
                        StringBuilder temp = new StringBuilder();
                        for (int point : queue) {
                            temp.append(point).append(",");
                        }
                        String tempStr = temp.substring(0, temp.length() - 1);
                        // 验证手势
                        if (tempStr.equals(savedPassword)) {
                            finish();
                            return false;
                        } else {
                            failCount++;
                            if (pwdTipX == 0) {
                                pwdTipX = pwdTipText.getX();
                            }
                            pwdTipText.setText("手势密码错误，请重新输入");
                            lockView.showPathResult(false);
                            resetLockView();
                            pwdTipText.setVisibility(View.VISIBLE);
                            UiUtils.shake(pwdTipText, pwdTipX, 0.1f, 0.1f, 50, 5);
                            return true;
                        }
                    }
                });
                break;
        }

        // Tapping delete hides the button, which makes the next drawing in set mode discard the
        // pending first pattern (see the visibility check in the set listener), and restores the
        // initial prompt.
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 重设手势密码
                savedPassword = null;
                deleteButton.setVisibility(View.GONE);
                tipText.setText("请绘制解锁图案");
            }
        });
    }

    @Override
    protected void initData() {
        // Set mode hides the forget link. Modes 1 and 2 show it and load savedPassword, which
        // stays null in set mode.
        switch (type) {
            case 0:
                // 设置手势
                tipText.setVisibility(View.VISIBLE);
                pwdTipText.setVisibility(View.INVISIBLE);
                forgetText.setVisibility(View.GONE);
                deleteButton.setVisibility(View.GONE);
                actionbar.setTitle(R.string.actionbar_title_setting_psw);
                tipText.setText(R.string.tip_draw_psw);
                break;
            case 1:
            case 2:
                // 手势验证
                tipText.setVisibility(View.VISIBLE);
                pwdTipText.setVisibility(View.INVISIBLE);
                forgetText.setVisibility(View.VISIBLE);
                deleteButton.setVisibility(View.GONE);
                actionbar.setTitle(R.string.actionbar_title_verify_psw);
                tipText.setText(R.string.tip_draw_psw_unlock);
                savedPassword = PrefsHelper.getInstance(getBaseContext()).getLogin("user_lock"
                        + LoginSession.getUserId());
                break;
        }
    }

    /**
     * Posting the reset 200 ms later keeps the failed path visible briefly before the grid clears.
     * A new Handler is created per call, bound to the calling thread's looper.
     */
    private void resetLockView() {
        Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                lockView.reset();
            }
        };
        handler.sendEmptyMessageDelayed(1, 200);
    }

    @Override
    protected void afterInit() {

    }
}
