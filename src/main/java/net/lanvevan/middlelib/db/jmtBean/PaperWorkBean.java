/*
 * Describes one property entry of a card, with identity fields, display settings such as label,
 * hint and input type, several flags, a dictCode, a regex and the current value. The
 * seventeen-argument constructor fills every field except typeCode and createDate, which have
 * setters but no getters, so nothing in this class reads them back. PaperWorkTypeBean loads its
 * list of these objects through a DAO query keyed by its own cardCode.
 */
package net.lanvevan.middlelib.db.jmtBean;

public class PaperWorkBean {

    private String userId;
    private String cardFrom;
    private String propertyId;
    private String propertyCode;
    private String propertyName;
    private String propertyLabelName;
    /**
     * inputType, isBlur, isCheck and isNotnull are boxed Integers, so an unset flag is null rather
     * than 0; comparing one with == against an int literal unboxes it and throws
     * NullPointerException when it is null.
     */
    private Integer inputType;
    private String hint;
    private Integer isBlur;
    /**
     * orderNum is a String, so sorting by it compares text: "10" sorts before "9" because '1' is
     * less than '9'.
     */
    private String orderNum;
    private Integer isCheck;
    private Integer isNotnull;
    private String dictCode;
    /**
     * propertyValue is always held as a string, whatever inputType says; no conversion to a number
     * or other type happens here.
     */
    private String propertyValue;
    private String propertyGroup;
    /**
     * isShowApp is a String while the other flags are Integers, so checks on it compare text, not
     * numbers.
     */
    private String isShowApp;
    /**
     * regex is kept as raw pattern text; nothing here compiles or checks it, so a malformed
     * pattern only fails where a caller passes it to Pattern.compile, which then throws
     * PatternSyntaxException.
     */
    private String regex;

    // sent with the bind request, not stored in the DB
    private String typeCode;
    private String createDate;

    public PaperWorkBean() {
    }

    /**
     * typeCode and createDate are not parameters, so objects built this way leave them null until
     * their setters are called.
     */
    public PaperWorkBean(String userId, String cardFrom, String propertyId, String propertyCode, String propertyName, String propertyLabelName, Integer inputType, String hint, Integer isBlur, String orderNum, Integer isCheck, Integer isNotnull, String dictCode, String propertyValue, String propertyGroup, String isShowApp, String regex) {
        this.userId = userId;
        this.cardFrom = cardFrom;
        this.propertyId = propertyId;
        this.propertyCode = propertyCode;
        this.propertyName = propertyName;
        this.propertyLabelName = propertyLabelName;
        this.inputType = inputType;
        this.hint = hint;
        this.isBlur = isBlur;
        this.orderNum = orderNum;
        this.isCheck = isCheck;
        this.isNotnull = isNotnull;
        this.dictCode = dictCode;
        this.propertyValue = propertyValue;
        this.propertyGroup = propertyGroup;
        this.isShowApp = isShowApp;
        this.regex = regex;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getCardFrom() {
        return cardFrom;
    }

    public void setCardFrom(String cardFrom) {
        this.cardFrom = cardFrom;
    }

    public String getPropertyId() {
        return propertyId;
    }

    public void setPropertyId(String propertyId) {
        this.propertyId = propertyId;
    }

    public String getPropertyCode() {
        return propertyCode;
    }

    public void setPropertyCode(String propertyCode) {
        this.propertyCode = propertyCode;
    }

    public String getPropertyName() {
        return propertyName;
    }

    public void setPropertyName(String propertyName) {
        this.propertyName = propertyName;
    }

    public String getPropertyLabelName() {
        return propertyLabelName;
    }

    public void setPropertyLabelName(String propertyLabelName) {
        this.propertyLabelName = propertyLabelName;
    }

    public Integer getInputType() {
        return inputType;
    }

    public void setInputType(Integer inputType) {
        this.inputType = inputType;
    }

    public String getHint() {
        return hint;
    }

    public void setHint(String hint) {
        this.hint = hint;
    }

    public Integer getIsBlur() {
        return isBlur;
    }

    public void setIsBlur(Integer isBlur) {
        this.isBlur = isBlur;
    }

    public String getOrderNum() {
        return orderNum;
    }

    public void setOrderNum(String orderNum) {
        this.orderNum = orderNum;
    }

    public Integer getIsCheck() {
        return isCheck;
    }

    public void setIsCheck(Integer isCheck) {
        this.isCheck = isCheck;
    }

    public Integer getIsNotnull() {
        return isNotnull;
    }

    public void setIsNotnull(Integer isNotnull) {
        this.isNotnull = isNotnull;
    }

    public String getDictCode() {
        return dictCode;
    }

    public void setDictCode(String dictCode) {
        this.dictCode = dictCode;
    }

    public String getPropertyValue() {
        return propertyValue;
    }

    public void setPropertyValue(String propertyValue) {
        this.propertyValue = propertyValue;
    }

    public String getPropertyGroup() {
        return propertyGroup;
    }

    public void setPropertyGroup(String propertyGroup) {
        this.propertyGroup = propertyGroup;
    }

    public String getIsShowApp() {
        return isShowApp;
    }

    public void setIsShowApp(String isShowApp) {
        this.isShowApp = isShowApp;
    }

    public String getRegex() {
        return regex;
    }

    public void setRegex(String regex) {
        this.regex = regex;
    }

    public void setTypeCode(String typeCode) {
        this.typeCode = typeCode;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }
}
