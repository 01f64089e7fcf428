/*
 * Plain data holder for one link message's content: display strings, Integer notification flags,
 * and a pass-through payload kept both as a nested TransmissionBean and as a raw
 * transmissionContent string. Every field is reached only through its getter/setter pair, with no
 * checks or defaults, so each value stays null until a caller sets it.
 */
package net.lanvevan.middlelib.db.message;

public class LinkMessageContentBean {
    private String title;
    private String text;
    private String logo;
    private String logoUrl;
    /**
     * Kept apart from logoUrl; the two URLs are set and read on their own and nothing here ties
     * one to the other.
     */
    private String linkUrl;
    //通知动作
    private Integer notifyAction;
    //通知样式
    private Integer notifyStyle;
    //透传类型
    private Integer transmissionType;
    //是否在接收该消息时响铃
    private Integer isRing;
    //是否在接收该消息时悬浮
    private Integer isFloat;
    //是否在接收该消息时震动
    private Integer isVibrate;
	//是否可清除
	private Integer isClearable;
	//是否为穿透消息
	private Integer isTransmission;
    //穿透消息体
    private TransmissionBean transmissionBean;
    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }

    public String getLogoUrl() {
        return logoUrl;
    }

    public void setLogoUrl(String logoUrl) {
        this.logoUrl = logoUrl;
    }


    public Integer getNotifyAction() {
        return notifyAction;
    }

    public void setNotifyAction(Integer notifyAction) {
        this.notifyAction = notifyAction;
    }

    public Integer getNotifyStyle() {
        return notifyStyle;
    }

    public void setNotifyStyle(Integer notifyStyle) {
        this.notifyStyle = notifyStyle;
    }

    public Integer getTransmissionType() {
        return transmissionType;
    }

    public void setTransmissionType(Integer transmissionType) {
        this.transmissionType = transmissionType;
    }

    /**
     * The flags are boxed Integers with no range check: any value set, null included, is returned
     * as is, so a caller that unboxes one into an int must check for null first.
     */
    public Integer getIsRing() {
        return isRing;
    }

    public void setIsRing(Integer isRing) {
        this.isRing = isRing;
    }

    public Integer getIsFloat() {
        return isFloat;
    }

    public void setIsFloat(Integer isFloat) {
        this.isFloat = isFloat;
    }

    public Integer getIsVibrate() {
        return isVibrate;
    }

    public void setIsVibrate(Integer isVibrate) {
        this.isVibrate = isVibrate;
    }

	 public Integer getIsClearable() {
		return isClearable;
	}

	public void setIsClearable(Integer isClearable) {
		this.isClearable = isClearable;
	}

	public Integer getIsTransmission() {
		return isTransmission;
	}

	public void setIsTransmission(Integer isTransmission) {
		this.isTransmission = isTransmission;
	}

	/**
	 * Both transmissionBean and transmissionContent can be set at once; the bean does not keep the
	 * two in step, so a caller must choose which one it reads.
	 */
	public TransmissionBean getTransmissionBean() {
        return transmissionBean;
    }

    public void setTransmissionBean(TransmissionBean transmissionBean) {
        this.transmissionBean = transmissionBean;
    }

    /**
     * Backed by the field declared at the end of the class; field order in Java has no effect
     * here.
     */
    public String getTransmissionContent() {
        return transmissionContent;
    }

    public void setTransmissionContent(String transmissionContent) {
        this.transmissionContent = transmissionContent;
    }

    /**
     * Holds the pass-through payload as plain text, next to the structured transmissionBean.
     */
    private String transmissionContent;


}
