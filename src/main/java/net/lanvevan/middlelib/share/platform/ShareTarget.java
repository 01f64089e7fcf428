/*
 * Describes one share destination by an int type, a display title and a drawable icon id; the
 * subclasses in this package fix all three in their constructors, using types 0 to 3.
 */
package net.lanvevan.middlelib.share.platform;

import net.lanvevan.middlelib.R;

/**
 * 分享目标平台
 *
 */
public class ShareTarget {
	/**
	 * Icon ids that the subclass constructors pass to setIcon.
	 */
	public static final int timelineIcon = R.drawable.time_line;
	public static final int wechatIcon = R.drawable.wechat_icon;
	public static final int qqIcon = R.drawable.qq;
	public static final int qqZoneIcon = R.drawable.qq_zone;

	/**
	 * 平台类型
	 */
	private int type;
	/**
	 * 标题
	 */
	private String title;
	/**
	 * 图标
	 */
	private int icon;

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public int getIcon() {
		return icon;
	}

	public void setIcon(int icon) {
		this.icon = icon;
	}
}
