/*
 * Holds one app entry, with identity, category, icon, version and download fields, plus a list of
 * child AppBean entries. The child list can be filled in two ways. getItemList loads it once from
 * the database through the DaoSession attached by __setDaoSession, querying by this entry's
 * customId and userId. setItemListNotFromDB and getItemListNotFromDB set and read it directly,
 * with no query. The fields declared after daoSession are absent from the all-field constructor.
 * clone returns a shallow copy.
 */
package net.lanvevan.middlelib.db.jmtBean;

import java.util.List;

import net.lanvevan.middlelib.db.greendao.DaoSession;

/**
 * Implementing Cloneable is what lets the super.clone() call in clone() succeed.
 */
public class AppBean implements Cloneable {

    private String userId;
    private String customId;
    private String fromId;
    /**
     * The only primitive among the stored fields, so it defaults to 0, while the Integer and Long
     * fields default to null.
     */
    private int order;
    private String categoryName;
    private String categoryId;
    private String categoryIcon;
    private String appUrl;
    private String downloadNum;
    private String simpleName;
    private String appId;
    /**
     * Like the other Integer fields, this can be null. Unboxing it into an int throws
     * NullPointerException, so callers must check it first.
     */
    private Integer isLimitTerminalVersion;
    private Integer isLimitProperty;
    private Integer lastRankNum;
    private String bigIcon;
    private Integer frameworkType;
    private Integer isShowIcon;
    private String frameworkKey;
    private String categoryAppType;
    private Integer isLimitRank;
    private String size;
    private String appName;
    private String smallIcon;
    private Integer lastTerminalVersionNum;
    private Integer businessAreaType;
    private String appCode;
    private String downloadPath;
    private Long publishDate;
    private Integer versionNum;
    /** Sub-apps of a category: parsed from JSON, or loaded by getItemList() from the DB (fromId = this customId). */
    private List<AppBean> itemList;
    /** Used to resolve relations */
    private transient DaoSession daoSession;

    // not stored in the DB
    public String info;
    /**
     * These public fields are assigned directly by callers; neither constructor sets them.
     */
    public String eventCode;
    public String logContent;
    private Integer customIcon;
    /**
     * Not set by either constructor, so a new object starts with editIconRes 0 and addOrRemove
     * false.
     */
    private int editIconRes;
    private boolean addOrRemove;

    public AppBean() {
    }

    /**
     * Takes the 29 fields declared before itemList, in declaration order. Many neighbouring
     * parameters share the type String or Integer, so swapping two of them still compiles.
     * itemList, daoSession and the fields not stored in the DB stay at their defaults.
     */
    public AppBean(String userId, String customId, String fromId, int order, String categoryName, String categoryId, String categoryIcon, String appUrl, String downloadNum, String simpleName, String appId, Integer isLimitTerminalVersion, Integer isLimitProperty, Integer lastRankNum, String bigIcon, Integer frameworkType, Integer isShowIcon, String frameworkKey, String categoryAppType, Integer isLimitRank, String size, String appName, String smallIcon, Integer lastTerminalVersionNum, Integer businessAreaType, String appCode, String downloadPath, Long publishDate, Integer versionNum) {
        this.userId = userId;
        this.customId = customId;
        this.fromId = fromId;
        this.order = order;
        this.categoryName = categoryName;
        this.categoryId = categoryId;
        this.categoryIcon = categoryIcon;
        this.appUrl = appUrl;
        this.downloadNum = downloadNum;
        this.simpleName = simpleName;
        this.appId = appId;
        this.isLimitTerminalVersion = isLimitTerminalVersion;
        this.isLimitProperty = isLimitProperty;
        this.lastRankNum = lastRankNum;
        this.bigIcon = bigIcon;
        this.frameworkType = frameworkType;
        this.isShowIcon = isShowIcon;
        this.frameworkKey = frameworkKey;
        this.categoryAppType = categoryAppType;
        this.isLimitRank = isLimitRank;
        this.size = size;
        this.appName = appName;
        this.smallIcon = smallIcon;
        this.lastTerminalVersionNum = lastTerminalVersionNum;
        this.businessAreaType = businessAreaType;
        this.appCode = appCode;
        this.downloadPath = downloadPath;
        this.publishDate = publishDate;
        this.versionNum = versionNum;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * getItemList passes this value, together with userId, as the parent key for the child query.
     */
    public String getCustomId() {
        return customId;
    }

    public void setCustomId(String customId) {
        this.customId = customId;
    }

    public String getFromId() {
        return fromId;
    }

    public void setFromId(String fromId) {
        this.fromId = fromId;
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public String getCategoryIcon() {
        return categoryIcon;
    }

    public void setCategoryIcon(String categoryIcon) {
        this.categoryIcon = categoryIcon;
    }

    public String getAppUrl() {
        return appUrl;
    }

    public void setAppUrl(String appUrl) {
        this.appUrl = appUrl;
    }

    public String getDownloadNum() {
        return downloadNum;
    }

    public void setDownloadNum(String downloadNum) {
        this.downloadNum = downloadNum;
    }

    public String getSimpleName() {
        return simpleName;
    }

    public void setSimpleName(String simpleName) {
        this.simpleName = simpleName;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public Integer getIsLimitTerminalVersion() {
        return isLimitTerminalVersion;
    }

    public void setIsLimitTerminalVersion(Integer isLimitTerminalVersion) {
        this.isLimitTerminalVersion = isLimitTerminalVersion;
    }

    public Integer getIsLimitProperty() {
        return isLimitProperty;
    }

    public void setIsLimitProperty(Integer isLimitProperty) {
        this.isLimitProperty = isLimitProperty;
    }

    public Integer getLastRankNum() {
        return lastRankNum;
    }

    public void setLastRankNum(Integer lastRankNum) {
        this.lastRankNum = lastRankNum;
    }

    public String getBigIcon() {
        return bigIcon;
    }

    public void setBigIcon(String bigIcon) {
        this.bigIcon = bigIcon;
    }

    public Integer getFrameworkType() {
        return frameworkType;
    }

    public void setFrameworkType(Integer frameworkType) {
        this.frameworkType = frameworkType;
    }

    public Integer getIsShowIcon() {
        return isShowIcon;
    }

    public void setIsShowIcon(Integer isShowIcon) {
        this.isShowIcon = isShowIcon;
    }

    public String getFrameworkKey() {
        return frameworkKey;
    }

    public void setFrameworkKey(String frameworkKey) {
        this.frameworkKey = frameworkKey;
    }

    public String getCategoryAppType() {
        return categoryAppType;
    }

    public void setCategoryAppType(String categoryAppType) {
        this.categoryAppType = categoryAppType;
    }

    public Integer getIsLimitRank() {
        return isLimitRank;
    }

    public void setIsLimitRank(Integer isLimitRank) {
        this.isLimitRank = isLimitRank;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getSmallIcon() {
        return smallIcon;
    }

    public void setSmallIcon(String smallIcon) {
        this.smallIcon = smallIcon;
    }

    public Integer getLastTerminalVersionNum() {
        return lastTerminalVersionNum;
    }

    public void setLastTerminalVersionNum(Integer lastTerminalVersionNum) {
        this.lastTerminalVersionNum = lastTerminalVersionNum;
    }

    public Integer getBusinessAreaType() {
        return businessAreaType;
    }

    public void setBusinessAreaType(Integer businessAreaType) {
        this.businessAreaType = businessAreaType;
    }

    public String getAppCode() {
        return appCode;
    }

    public void setAppCode(String appCode) {
        this.appCode = appCode;
    }

    public String getDownloadPath() {
        return downloadPath;
    }

    public void setDownloadPath(String downloadPath) {
        this.downloadPath = downloadPath;
    }

    public Long getPublishDate() {
        return publishDate;
    }

    public void setPublishDate(Long publishDate) {
        this.publishDate = publishDate;
    }

    public Integer getVersionNum() {
        return versionNum;
    }

    public void setVersionNum(Integer versionNum) {
        this.versionNum = versionNum;
    }

    /** To-many relationship, resolved on first access from the DB when the entity came from it (a detached one keeps its JSON list). */
    public List<AppBean> getItemList() {
        // The unlocked check skips the query once a list is present, or when no session is
        // attached; in that second case the method returns whatever itemList holds, possibly null.
        if (itemList == null && daoSession != null) {
            // The query runs outside the lock, so two threads may both run it.
            List<AppBean> itemListNew = daoSession.getAppBeanDao()._queryAppBean_ItemList(customId, userId);
            synchronized (this) {
                // The re-check under the lock keeps the first stored list; a list loaded by a
                // slower thread is dropped.
                if (itemList == null) {
                    itemList = itemListNew;
                }
            }
        }
        return itemList;
    }

    /** The sub-apps as parsed from the server's JSON, without reading the DB. */
    public List<AppBean> getItemListNotFromDB() {
        // Never triggers a query, so on a DB-loaded entity it returns null until getItemList has
        // loaded the list or a setter has stored one.
        return itemList;
    }

    public void setItemListNotFromDB(List<AppBean> itemList) {
        // Storing a non-null list stops getItemList from querying; storing null lets it query
        // again if a session is attached.
        this.itemList = itemList;
    }

    /**
     * Until this is called, getItemList cannot load anything and only returns the stored list.
     */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
    }

    public Integer getCustomIcon() {
        return customIcon;
    }

    public void setCustomIcon(Integer customIcon) {
        this.customIcon = customIcon;
    }

    public int getEditIconRes() {
        return editIconRes;
    }

    public void setEditIconRes(int editIconRes) {
        this.editIconRes = editIconRes;
    }

    public boolean getAddOrRemove() {
        return addOrRemove;
    }

    public void setAddOrRemove(boolean addOrRemove) {
        this.addOrRemove = addOrRemove;
    }

    @Override
    public Object clone() {
        try {
            // Object.clone copies fields shallowly: the clone shares itemList and daoSession with
            // the original, so changing the list through one changes it for both.
            return super.clone();
        } catch (CloneNotSupportedException e) {
            // Unreachable while the class implements Cloneable; it turns the checked exception
            // into an error.
            throw new AssertionError(e);
        }
    }
}
