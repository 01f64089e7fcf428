/*
 * Holds static, process-wide dialog settings: a current DialogType and DialogFactory, which start
 * as defaults whose factory builds ProgressDialog-based loading dialogs. configure() replaces
 * either setting. DialogWrapper.getInstance reads the current factory when it needs to build a new
 * dialog.
 */
package cn.zaltalor.sdk.wiiauth.widget.dialog;

import cn.zaltalor.sdk.wiiauth.widget.dialog.factory.DefaultDialogType;
import cn.zaltalor.sdk.wiiauth.widget.dialog.factory.DialogFactory;
import cn.zaltalor.sdk.wiiauth.widget.dialog.factory.DialogType;
import cn.zaltalor.sdk.wiiauth.widget.dialog.factory.ProgressDialogFactory;

/**
 * description: 各种Dialog的配置类
 */
public class DialogConfig {

    private static final DialogType defaultType = new DefaultDialogType();
    private static final DialogFactory defaultFactory = new ProgressDialogFactory();

    private static DialogType currentType = defaultType;
    private static DialogFactory currentFactory = defaultFactory;


    /**
     * A null argument leaves that setting unchanged, so configure(null, f) replaces only the
     * factory.
     */
    public static void configure(DialogType type, DialogFactory factory) {
        if (type != null) {
            currentType = type;
        }
        if (factory != null) {
            currentFactory = factory;
        }
    }

    public static DialogFactory getFactory() {
        return currentFactory;
    }
}
