/*
 * Mutable record of one stored message: its owner, id and type, a content string, sender and
 * recipient details, read and shown flags, and a timestamp. getContentBean turns the content
 * string into a LinkMessageContentBean with Gson; as a second step it parses a nested pass-through
 * payload into a TransmissionBean. getDateTimeFormat renders the timestamp as text. The two flags
 * use different accessor names: isRead()/setRead and getIsShown/setIsShown.
 */
package net.lanvevan.middlelib.db.message;

import android.text.TextUtils;

import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class LinkMessageBean {

    private String userId;
    private String msgId;
    /**
     * Type fields and the timestamp are boxed, so they can be null. The two flags are primitives
     * and default to false.
     */
    private Integer msgType;
    private String content;
    private String contentType;
    private Integer fromType;
    private String fromId;
    private String fromCid;
    private String fromUserId;
    private String fromName;
    private String fromCompany;
    private String fromAppId;
    private Integer toType;
    private String toId;
    private String toCid;
    private String toUserId;
    private String toName;
    private String toCompany;
    private String toAppId;
    private boolean isRead;
    private boolean isShown;
    /**
     * Milliseconds since the epoch, since getDateTimeFormat passes it straight to Date.
     */
    private Long dateTime;

    /**
     * Leaves every field null or false; values are then filled through the setters.
     */
    public LinkMessageBean() {
    }

    /**
     * Takes all 22 fields in declaration order. Many adjacent String parameters mean a swapped
     * argument still compiles.
     */
    public LinkMessageBean(String userId, String msgId, Integer msgType, String content, String contentType, Integer fromType, String fromId, String fromCid, String fromUserId, String fromName, String fromCompany, String fromAppId, Integer toType, String toId, String toCid, String toUserId, String toName, String toCompany, String toAppId, boolean isRead, boolean isShown, Long dateTime) {
        this.userId = userId;
        this.msgId = msgId;
        this.msgType = msgType;
        this.content = content;
        this.contentType = contentType;
        this.fromType = fromType;
        this.fromId = fromId;
        this.fromCid = fromCid;
        this.fromUserId = fromUserId;
        this.fromName = fromName;
        this.fromCompany = fromCompany;
        this.fromAppId = fromAppId;
        this.toType = toType;
        this.toId = toId;
        this.toCid = toCid;
        this.toUserId = toUserId;
        this.toName = toName;
        this.toCompany = toCompany;
        this.toAppId = toAppId;
        this.isRead = isRead;
        this.isShown = isShown;
        this.dateTime = dateTime;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public Integer getMsgType() {
        return msgType;
    }

    public void setMsgType(Integer msgType) {
        this.msgType = msgType;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getContentType() {
        return contentType;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public Integer getFromType() {
        return fromType;
    }

    public void setFromType(Integer fromType) {
        this.fromType = fromType;
    }

    public String getFromId() {
        return fromId;
    }

    public void setFromId(String fromId) {
        this.fromId = fromId;
    }

    public String getFromCid() {
        return fromCid;
    }

    public void setFromCid(String fromCid) {
        this.fromCid = fromCid;
    }

    public String getFromUserId() {
        return fromUserId;
    }

    public void setFromUserId(String fromUserId) {
        this.fromUserId = fromUserId;
    }

    public String getFromName() {
        return fromName;
    }

    public void setFromName(String fromName) {
        this.fromName = fromName;
    }

    public String getFromCompany() {
        return fromCompany;
    }

    public void setFromCompany(String fromCompany) {
        this.fromCompany = fromCompany;
    }

    public String getFromAppId() {
        return fromAppId;
    }

    public void setFromAppId(String fromAppId) {
        this.fromAppId = fromAppId;
    }

    public Integer getToType() {
        return toType;
    }

    public void setToType(Integer toType) {
        this.toType = toType;
    }

    public String getToId() {
        return toId;
    }

    public void setToId(String toId) {
        this.toId = toId;
    }

    public String getToCid() {
        return toCid;
    }

    public void setToCid(String toCid) {
        this.toCid = toCid;
    }

    public String getToUserId() {
        return toUserId;
    }

    public void setToUserId(String toUserId) {
        this.toUserId = toUserId;
    }

    public String getToName() {
        return toName;
    }

    public void setToName(String toName) {
        this.toName = toName;
    }

    public String getToCompany() {
        return toCompany;
    }

    public void setToCompany(String toCompany) {
        this.toCompany = toCompany;
    }

    public String getToAppId() {
        return toAppId;
    }

    public void setToAppId(String toAppId) {
        this.toAppId = toAppId;
    }

    public boolean isRead() {
        return isRead;
    }

    public void setRead(boolean isRead) {
        this.isRead = isRead;
    }

    public boolean getIsShown() {
        return isShown;
    }

    public void setIsShown(boolean isShown) {
        this.isShown = isShown;
    }

    public Long getDateTime() {
        return dateTime;
    }

    public void setDateTime(Long dateTime) {
        this.dateTime = dateTime;
    }

    /** The content JSON as a bean; a transmission (pass-through) payload is parsed into its TransmissionBean. */
    public LinkMessageContentBean getContentBean() {
        // TextUtils.isEmpty is true for both null and the empty string, so either one returns null
        // without calling Gson.
        if (TextUtils.isEmpty(content)) {
            return null;
        }
        // A new Gson and a fresh bean are made on every call. Changes made to the returned bean
        // are not written back to content.
        Gson gson = new Gson();
        // Malformed JSON makes Gson throw JsonSyntaxException, which propagates to the caller
        // because nothing here catches it.
        LinkMessageContentBean bean = gson.fromJson(content, LinkMessageContentBean.class);
        // Runs only when the content JSON did not already carry the bean but did carry
        // transmissionContent. That string is itself JSON and is parsed separately.
        if (bean != null && bean.getTransmissionBean() == null && !TextUtils.isEmpty(bean.getTransmissionContent())) {
            bean.setTransmissionBean(gson.fromJson(bean.getTransmissionContent(), TransmissionBean.class));
        }
        return bean;
    }

    public String getDateTimeFormat() {
        // A missing timestamp yields null rather than a formatted string.
        if (dateTime == null) {
            return null;
        }
        // Formats in the default locale and time zone. For example, 0 gives 1970-01-01 00:00 on a
        // UTC device and 1970-01-01 08:00 at UTC+8.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(new Date(dateTime));
    }
}
