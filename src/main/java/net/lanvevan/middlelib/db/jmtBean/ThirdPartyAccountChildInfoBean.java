/*
 * Describes one child entry of a user source group, with image, code, name, description and an
 * isBind flag. ThirdPartyAccountInfoBean.getData loads these entries through a DAO query keyed by
 * the group's userSourceGroup.
 */
package net.lanvevan.middlelib.db.jmtBean;

public class ThirdPartyAccountChildInfoBean {

    private String userSourceImg;
    private String userSourceCode;
    private String userSourceName;
    private String userSourceDesc;
    /**
     * isBind is a boxed Integer, null when unset, so testing it with == against an int literal
     * unboxes it and throws NullPointerException.
     */
    private Integer isBind;

    public ThirdPartyAccountChildInfoBean() {
    }

    /**
     * Arguments are positional, with four Strings first and the Integer flag last.
     */
    public ThirdPartyAccountChildInfoBean(String userSourceImg, String userSourceCode, String userSourceName, String userSourceDesc, Integer isBind) {
        this.userSourceImg = userSourceImg;
        this.userSourceCode = userSourceCode;
        this.userSourceName = userSourceName;
        this.userSourceDesc = userSourceDesc;
        this.isBind = isBind;
    }

    public String getUserSourceImg() {
        return userSourceImg;
    }

    public void setUserSourceImg(String userSourceImg) {
        this.userSourceImg = userSourceImg;
    }

    public String getUserSourceCode() {
        return userSourceCode;
    }

    public void setUserSourceCode(String userSourceCode) {
        this.userSourceCode = userSourceCode;
    }

    public String getUserSourceName() {
        return userSourceName;
    }

    public void setUserSourceName(String userSourceName) {
        this.userSourceName = userSourceName;
    }

    public String getUserSourceDesc() {
        return userSourceDesc;
    }

    public void setUserSourceDesc(String userSourceDesc) {
        this.userSourceDesc = userSourceDesc;
    }

    public Integer getIsBind() {
        return isBind;
    }

    public void setIsBind(Integer isBind) {
        this.isBind = isBind;
    }
}
