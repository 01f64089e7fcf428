/*
 * Describes a user source group by name, code, description and image, and lazily resolves its list
 * of ThirdPartyAccountChildInfoBean entries. Once __setDaoSession has attached a session, the
 * first getData call that finds no list queries the DAO by userSourceGroup and caches the result.
 * Without a session, getData returns the field as it stands. This is the same lazy pattern
 * PaperWorkTypeBean uses for its items.
 */
package net.lanvevan.middlelib.db.jmtBean;

import java.util.List;

import net.lanvevan.middlelib.db.greendao.DaoSession;

public class ThirdPartyAccountInfoBean {

    private String userSourceGroupName;
    private String userSourceGroup;
    private String userSourceGroupDesc;
    private String userSourceGroupImg;
    /** Accounts of this group: parsed from JSON, or loaded by getData() from the DB (userSourceCode = this userSourceGroup). */
    private List<ThirdPartyAccountChildInfoBean> data;
    /** Used to resolve relations */
    private transient DaoSession daoSession;

    public ThirdPartyAccountInfoBean() {
    }

    public ThirdPartyAccountInfoBean(String userSourceGroupName, String userSourceGroup, String userSourceGroupDesc, String userSourceGroupImg) {
        this.userSourceGroupName = userSourceGroupName;
        this.userSourceGroup = userSourceGroup;
        this.userSourceGroupDesc = userSourceGroupDesc;
        this.userSourceGroupImg = userSourceGroupImg;
    }

    public String getUserSourceGroupName() {
        return userSourceGroupName;
    }

    public void setUserSourceGroupName(String userSourceGroupName) {
        this.userSourceGroupName = userSourceGroupName;
    }

    public String getUserSourceGroup() {
        return userSourceGroup;
    }

    public void setUserSourceGroup(String userSourceGroup) {
        this.userSourceGroup = userSourceGroup;
    }

    public String getUserSourceGroupDesc() {
        return userSourceGroupDesc;
    }

    public void setUserSourceGroupDesc(String userSourceGroupDesc) {
        this.userSourceGroupDesc = userSourceGroupDesc;
    }

    public String getUserSourceGroupImg() {
        return userSourceGroupImg;
    }

    public void setUserSourceGroupImg(String userSourceGroupImg) {
        this.userSourceGroupImg = userSourceGroupImg;
    }

    /** To-many relationship, resolved on first access from the DB when the entity came from it (a detached one keeps its JSON list). */
    public List<ThirdPartyAccountChildInfoBean> getData() {
        // Without a session, or once a list is cached, the method skips the query and returns the
        // current field, which can still be null.
        if (data == null && daoSession != null) {
            // The query runs before the lock is taken, so concurrent first calls may each query;
            // only the first result stored below is kept.
            List<ThirdPartyAccountChildInfoBean> dataNew = daoSession.getThirdPartyAccountChildInfoBeanDao()._queryThirdPartyAccountInfoBean_Data(userSourceGroup);
            synchronized (this) {
                // The second check under the lock stops a list stored by another thread from being
                // overwritten, so later calls of this method return one instance.
                if (data == null) {
                    data = dataNew;
                }
            }
        }
        return data;
    }

    /**
     * Must be called before getData can fall back to the database; passing null disables the
     * fallback.
     */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
    }
}
