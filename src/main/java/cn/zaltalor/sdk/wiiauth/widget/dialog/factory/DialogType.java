package cn.zaltalor.sdk.wiiauth.widget.dialog.factory;

/**
 * description: 用于区分Dialog的类型
 */
public interface DialogType {

}
