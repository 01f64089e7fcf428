package cn.zaltalor.sdk.wiiauth.widget.dialog.factory;

/**
 * description: 默认DialogType
 */
public class DefaultDialogType implements DialogType {
}
