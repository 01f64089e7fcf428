/*
 * Describes a card type with ownership, display, ordering and binding fields, plus a lazily
 * resolved list of PaperWorkBean items. The list has no setter and starts null unless the field is
 * written directly. Once __setDaoSession has attached a session, the first getItemsList call that
 * finds no list runs a DAO query keyed by cardCode and caches the result. getItemsListNotFromDB
 * returns whatever is cached without touching the database.
 */
package net.lanvevan.middlelib.db.jmtBean;

import java.util.List;

import net.lanvevan.middlelib.db.greendao.DaoSession;

public class PaperWorkTypeBean {

    private String userId;
    private String cardName;
    private String cardIcon;
    private String cardCode;
    private Integer isUnique;
    /**
     * orderNum is a String, so ordering cards by it compares text, putting "10" before "2".
     */
    private String orderNum;
    private Integer isBind;
    private Integer bindCount;
    /** Paperwork items of this card: parsed from JSON, or loaded by getItemsList() from the DB (cardFrom = this cardCode). */
    private List<PaperWorkBean> itemsList;
    /** Used to resolve relations */
    private transient DaoSession daoSession;

    public PaperWorkTypeBean() {
    }

    public PaperWorkTypeBean(String userId, String cardName, String cardIcon, String cardCode, Integer isUnique, String orderNum, Integer isBind, Integer bindCount) {
        this.userId = userId;
        this.cardName = cardName;
        this.cardIcon = cardIcon;
        this.cardCode = cardCode;
        this.isUnique = isUnique;
        this.orderNum = orderNum;
        this.isBind = isBind;
        this.bindCount = bindCount;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getCardName() {
        return cardName;
    }

    public void setCardName(String cardName) {
        this.cardName = cardName;
    }

    public String getCardIcon() {
        return cardIcon;
    }

    public void setCardIcon(String cardIcon) {
        this.cardIcon = cardIcon;
    }

    public String getCardCode() {
        return cardCode;
    }

    public void setCardCode(String cardCode) {
        this.cardCode = cardCode;
    }

    public Integer getIsUnique() {
        return isUnique;
    }

    public void setIsUnique(Integer isUnique) {
        this.isUnique = isUnique;
    }

    public String getOrderNum() {
        return orderNum;
    }

    public void setOrderNum(String orderNum) {
        this.orderNum = orderNum;
    }

    public Integer getIsBind() {
        return isBind;
    }

    public void setIsBind(Integer isBind) {
        this.isBind = isBind;
    }

    public Integer getBindCount() {
        return bindCount;
    }

    public void setBindCount(Integer bindCount) {
        this.bindCount = bindCount;
    }

    /** To-many relationship, resolved on first access from the DB when the entity came from it (a detached one keeps its JSON list). */
    public List<PaperWorkBean> getItemsList() {
        // The query runs only when nothing is cached and a session is attached; with no session
        // the method returns the field as it stands, which may be null.
        if (itemsList == null && daoSession != null) {
            // The query runs before the lock is taken, so two threads can both query on a first
            // call; the locked check below keeps the first stored result and discards the other.
            List<PaperWorkBean> itemsListNew = daoSession.getPaperWorkBeanDao()._queryPaperWorkTypeBean_ItemsList(cardCode);
            synchronized (this) {
                // Rechecking inside the lock stops a list already stored by another thread from
                // being replaced, so later calls of this method return the same list instance.
                if (itemsList == null) {
                    itemsList = itemsListNew;
                }
            }
        }
        return itemsList;
    }

    /** The items as parsed from the server's JSON, without reading the DB. */
    public List<PaperWorkBean> getItemsListNotFromDB() {
        return itemsList;
    }

    /**
     * Must be called before getItemsList for the database fallback to happen; passing null turns
     * the fallback off again.
     */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
    }
}
