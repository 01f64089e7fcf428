/*
 * Builds one greenDAO session over a single database that holds a DAO for each of thirty entity
 * types. Callers reach each DAO either by entity class through the base session or through a typed
 * getter. The constructor runs in three fixed phases. First it copies each DAO's config from the
 * supplied map and gives the copy an identity scope of the requested type. Then it builds each DAO
 * around its copy and this session, and finally it registers each DAO under its entity class. The
 * per-type configs are the state shared by the DAOs and clear, since clear empties the identity
 * scopes that the DAOs cache entities in.
 */
package net.lanvevan.middlelib.db.greendao;

import java.util.Map;

import net.lanvevan.middlelib.db.BaseInfoBean;
import net.lanvevan.middlelib.db.BusLogModel;
import net.lanvevan.middlelib.db.MessageModel;
import net.lanvevan.middlelib.db.PlatLogModel;
import net.lanvevan.middlelib.db.jmtBean.AppBean;
import net.lanvevan.middlelib.db.jmtBean.AreaBean;
import net.lanvevan.middlelib.db.jmtBean.BusinessBean;
import net.lanvevan.middlelib.db.jmtBean.DepartmentInfoBean;
import net.lanvevan.middlelib.db.jmtBean.DictItemBean;
import net.lanvevan.middlelib.db.jmtBean.FeedBackDetailBean;
import net.lanvevan.middlelib.db.jmtBean.FeedbackHistoryBean;
import net.lanvevan.middlelib.db.jmtBean.HotNewsBean;
import net.lanvevan.middlelib.db.jmtBean.LoginBean;
import net.lanvevan.middlelib.db.jmtBean.NewsBean;
import net.lanvevan.middlelib.db.jmtBean.NewsDetailBean;
import net.lanvevan.middlelib.db.jmtBean.PaperWorkBean;
import net.lanvevan.middlelib.db.jmtBean.PaperWorkTypeBean;
import net.lanvevan.middlelib.db.jmtBean.PolicemenInfo;
import net.lanvevan.middlelib.db.jmtBean.RegexBean;
import net.lanvevan.middlelib.db.jmtBean.SearchBean;
import net.lanvevan.middlelib.db.jmtBean.SignBean;
import net.lanvevan.middlelib.db.jmtBean.SignHistoryBean;
import net.lanvevan.middlelib.db.jmtBean.ThirdLoginBean;
import net.lanvevan.middlelib.db.jmtBean.ThirdPartyAccountChildInfoBean;
import net.lanvevan.middlelib.db.jmtBean.ThirdPartyAccountInfoBean;
import net.lanvevan.middlelib.db.jmtBean.UserInfoBean;
import net.lanvevan.middlelib.db.jmtBean.VehicleViolationInfo;
import net.lanvevan.middlelib.db.jmtBean.topic.TopicBean;
import net.lanvevan.middlelib.db.message.LinkMessageBean;
import net.lanvevan.middlelib.db.message.MessageTypeBean;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * @see org.greenrobot.greendao.AbstractDaoSession
 */
public class DaoSession extends AbstractDaoSession {

    /**
     * One config per entity DAO, each a private copy of the template taken from the constructor's
     * map. The copy carries this session's identity scope, so filling or clearing it never touches
     * another session built from the same map. The DAO of the matching type works through this
     * same object, which is why clear can reach every cache through these fields alone.
     */
    private final DaoConfig baseInfoBeanDaoConfig;
    private final DaoConfig busLogModelDaoConfig;
    private final DaoConfig appBeanDaoConfig;
    private final DaoConfig areaBeanDaoConfig;
    private final DaoConfig businessBeanDaoConfig;
    private final DaoConfig departmentInfoBeanDaoConfig;
    private final DaoConfig dictItemBeanDaoConfig;
    private final DaoConfig feedBackDetailBeanDaoConfig;
    private final DaoConfig feedbackHistoryBeanDaoConfig;
    private final DaoConfig hotNewsBeanDaoConfig;
    private final DaoConfig loginBeanDaoConfig;
    private final DaoConfig newsBeanDaoConfig;
    private final DaoConfig newsDetailBeanDaoConfig;
    private final DaoConfig paperWorkBeanDaoConfig;
    private final DaoConfig paperWorkTypeBeanDaoConfig;
    private final DaoConfig policemenInfoDaoConfig;
    private final DaoConfig regexBeanDaoConfig;
    private final DaoConfig searchBeanDaoConfig;
    private final DaoConfig signBeanDaoConfig;
    private final DaoConfig signHistoryBeanDaoConfig;
    private final DaoConfig thirdLoginBeanDaoConfig;
    private final DaoConfig thirdPartyAccountChildInfoBeanDaoConfig;
    private final DaoConfig thirdPartyAccountInfoBeanDaoConfig;
    private final DaoConfig topicBeanDaoConfig;
    private final DaoConfig userInfoBeanDaoConfig;
    private final DaoConfig vehicleViolationInfoDaoConfig;
    private final DaoConfig linkMessageBeanDaoConfig;
    private final DaoConfig messageTypeBeanDaoConfig;
    private final DaoConfig messageModelDaoConfig;
    private final DaoConfig platLogModelDaoConfig;

    /**
     * Each DAO is built once in the constructor and kept for the life of the session. Since the
     * getters hand out these same instances, every caller of one getter shares one DAO and,
     * through its config, one identity scope.
     */
    private final BaseInfoBeanDao baseInfoBeanDao;
    private final BusLogModelDao busLogModelDao;
    private final AppBeanDao appBeanDao;
    private final AreaBeanDao areaBeanDao;
    private final BusinessBeanDao businessBeanDao;
    private final DepartmentInfoBeanDao departmentInfoBeanDao;
    private final DictItemBeanDao dictItemBeanDao;
    private final FeedBackDetailBeanDao feedBackDetailBeanDao;
    private final FeedbackHistoryBeanDao feedbackHistoryBeanDao;
    private final HotNewsBeanDao hotNewsBeanDao;
    private final LoginBeanDao loginBeanDao;
    private final NewsBeanDao newsBeanDao;
    private final NewsDetailBeanDao newsDetailBeanDao;
    private final PaperWorkBeanDao paperWorkBeanDao;
    private final PaperWorkTypeBeanDao paperWorkTypeBeanDao;
    private final PolicemenInfoDao policemenInfoDao;
    private final RegexBeanDao regexBeanDao;
    private final SearchBeanDao searchBeanDao;
    private final SignBeanDao signBeanDao;
    private final SignHistoryBeanDao signHistoryBeanDao;
    private final ThirdLoginBeanDao thirdLoginBeanDao;
    private final ThirdPartyAccountChildInfoBeanDao thirdPartyAccountChildInfoBeanDao;
    private final ThirdPartyAccountInfoBeanDao thirdPartyAccountInfoBeanDao;
    private final TopicBeanDao topicBeanDao;
    private final UserInfoBeanDao userInfoBeanDao;
    private final VehicleViolationInfoDao vehicleViolationInfoDao;
    private final LinkMessageBeanDao linkMessageBeanDao;
    private final MessageTypeBeanDao messageTypeBeanDao;
    private final MessageModelDao messageModelDao;
    private final PlatLogModelDao platLogModelDao;

    /**
     * Expects daoConfigMap to hold an entry keyed by every one of the thirty DAO classes used
     * below. Map.get returns null for a missing key, so the clone call on it throws
     * NullPointerException and no session is returned. The type argument picks the caching rule
     * for all DAOs at once. For example, IdentityScopeType.None leaves each config without a
     * cache, so every load builds a new object. IdentityScopeType.Session gives each config a
     * cache keyed by primary key, so two loads of the same key in this session return one
     * instance.
     */
    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        // Hands the database to the base session before anything else, so it is stored by the time
        // any DAO is built against this session or registered with it.
        super(db);

        // Cloning must come before initIdentityScope, because scoping the map's own config would
        // make every session built from that map share one cache. Each pair of lines below repeats
        // this step for one more DAO class, always with the same type.
        baseInfoBeanDaoConfig = daoConfigMap.get(BaseInfoBeanDao.class).clone();
        baseInfoBeanDaoConfig.initIdentityScope(type);

        busLogModelDaoConfig = daoConfigMap.get(BusLogModelDao.class).clone();
        busLogModelDaoConfig.initIdentityScope(type);

        appBeanDaoConfig = daoConfigMap.get(AppBeanDao.class).clone();
        appBeanDaoConfig.initIdentityScope(type);

        areaBeanDaoConfig = daoConfigMap.get(AreaBeanDao.class).clone();
        areaBeanDaoConfig.initIdentityScope(type);

        businessBeanDaoConfig = daoConfigMap.get(BusinessBeanDao.class).clone();
        businessBeanDaoConfig.initIdentityScope(type);

        departmentInfoBeanDaoConfig = daoConfigMap.get(DepartmentInfoBeanDao.class).clone();
        departmentInfoBeanDaoConfig.initIdentityScope(type);

        dictItemBeanDaoConfig = daoConfigMap.get(DictItemBeanDao.class).clone();
        dictItemBeanDaoConfig.initIdentityScope(type);

        feedBackDetailBeanDaoConfig = daoConfigMap.get(FeedBackDetailBeanDao.class).clone();
        feedBackDetailBeanDaoConfig.initIdentityScope(type);

        feedbackHistoryBeanDaoConfig = daoConfigMap.get(FeedbackHistoryBeanDao.class).clone();
        feedbackHistoryBeanDaoConfig.initIdentityScope(type);

        hotNewsBeanDaoConfig = daoConfigMap.get(HotNewsBeanDao.class).clone();
        hotNewsBeanDaoConfig.initIdentityScope(type);

        loginBeanDaoConfig = daoConfigMap.get(LoginBeanDao.class).clone();
        loginBeanDaoConfig.initIdentityScope(type);

        newsBeanDaoConfig = daoConfigMap.get(NewsBeanDao.class).clone();
        newsBeanDaoConfig.initIdentityScope(type);

        newsDetailBeanDaoConfig = daoConfigMap.get(NewsDetailBeanDao.class).clone();
        newsDetailBeanDaoConfig.initIdentityScope(type);

        paperWorkBeanDaoConfig = daoConfigMap.get(PaperWorkBeanDao.class).clone();
        paperWorkBeanDaoConfig.initIdentityScope(type);

        paperWorkTypeBeanDaoConfig = daoConfigMap.get(PaperWorkTypeBeanDao.class).clone();
        paperWorkTypeBeanDaoConfig.initIdentityScope(type);

        policemenInfoDaoConfig = daoConfigMap.get(PolicemenInfoDao.class).clone();
        policemenInfoDaoConfig.initIdentityScope(type);

        regexBeanDaoConfig = daoConfigMap.get(RegexBeanDao.class).clone();
        regexBeanDaoConfig.initIdentityScope(type);

        searchBeanDaoConfig = daoConfigMap.get(SearchBeanDao.class).clone();
        searchBeanDaoConfig.initIdentityScope(type);

        signBeanDaoConfig = daoConfigMap.get(SignBeanDao.class).clone();
        signBeanDaoConfig.initIdentityScope(type);

        signHistoryBeanDaoConfig = daoConfigMap.get(SignHistoryBeanDao.class).clone();
        signHistoryBeanDaoConfig.initIdentityScope(type);

        thirdLoginBeanDaoConfig = daoConfigMap.get(ThirdLoginBeanDao.class).clone();
        thirdLoginBeanDaoConfig.initIdentityScope(type);

        thirdPartyAccountChildInfoBeanDaoConfig = daoConfigMap.get(ThirdPartyAccountChildInfoBeanDao.class).clone();
        thirdPartyAccountChildInfoBeanDaoConfig.initIdentityScope(type);

        thirdPartyAccountInfoBeanDaoConfig = daoConfigMap.get(ThirdPartyAccountInfoBeanDao.class).clone();
        thirdPartyAccountInfoBeanDaoConfig.initIdentityScope(type);

        topicBeanDaoConfig = daoConfigMap.get(TopicBeanDao.class).clone();
        topicBeanDaoConfig.initIdentityScope(type);

        userInfoBeanDaoConfig = daoConfigMap.get(UserInfoBeanDao.class).clone();
        userInfoBeanDaoConfig.initIdentityScope(type);

        vehicleViolationInfoDaoConfig = daoConfigMap.get(VehicleViolationInfoDao.class).clone();
        vehicleViolationInfoDaoConfig.initIdentityScope(type);

        linkMessageBeanDaoConfig = daoConfigMap.get(LinkMessageBeanDao.class).clone();
        linkMessageBeanDaoConfig.initIdentityScope(type);

        messageTypeBeanDaoConfig = daoConfigMap.get(MessageTypeBeanDao.class).clone();
        messageTypeBeanDaoConfig.initIdentityScope(type);

        messageModelDaoConfig = daoConfigMap.get(MessageModelDao.class).clone();
        messageModelDaoConfig.initIdentityScope(type);

        // All thirty configs are prepared before any DAO is constructed, because each DAO
        // constructor takes its config, including the identity scope set just above. The pairs are
        // independent of one another, so their relative order does not matter.
        platLogModelDaoConfig = daoConfigMap.get(PlatLogModelDao.class).clone();
        platLogModelDaoConfig.initIdentityScope(type);

        // Each DAO is given the config prepared above together with this session, so the identity
        // scope it caches entities in is exactly the one that clear later empties.
        baseInfoBeanDao = new BaseInfoBeanDao(baseInfoBeanDaoConfig, this);
        busLogModelDao = new BusLogModelDao(busLogModelDaoConfig, this);
        appBeanDao = new AppBeanDao(appBeanDaoConfig, this);
        areaBeanDao = new AreaBeanDao(areaBeanDaoConfig, this);
        businessBeanDao = new BusinessBeanDao(businessBeanDaoConfig, this);
        departmentInfoBeanDao = new DepartmentInfoBeanDao(departmentInfoBeanDaoConfig, this);
        dictItemBeanDao = new DictItemBeanDao(dictItemBeanDaoConfig, this);
        feedBackDetailBeanDao = new FeedBackDetailBeanDao(feedBackDetailBeanDaoConfig, this);
        feedbackHistoryBeanDao = new FeedbackHistoryBeanDao(feedbackHistoryBeanDaoConfig, this);
        hotNewsBeanDao = new HotNewsBeanDao(hotNewsBeanDaoConfig, this);
        loginBeanDao = new LoginBeanDao(loginBeanDaoConfig, this);
        newsBeanDao = new NewsBeanDao(newsBeanDaoConfig, this);
        newsDetailBeanDao = new NewsDetailBeanDao(newsDetailBeanDaoConfig, this);
        paperWorkBeanDao = new PaperWorkBeanDao(paperWorkBeanDaoConfig, this);
        paperWorkTypeBeanDao = new PaperWorkTypeBeanDao(paperWorkTypeBeanDaoConfig, this);
        policemenInfoDao = new PolicemenInfoDao(policemenInfoDaoConfig, this);
        regexBeanDao = new RegexBeanDao(regexBeanDaoConfig, this);
        searchBeanDao = new SearchBeanDao(searchBeanDaoConfig, this);
        signBeanDao = new SignBeanDao(signBeanDaoConfig, this);
        signHistoryBeanDao = new SignHistoryBeanDao(signHistoryBeanDaoConfig, this);
        thirdLoginBeanDao = new ThirdLoginBeanDao(thirdLoginBeanDaoConfig, this);
        thirdPartyAccountChildInfoBeanDao = new ThirdPartyAccountChildInfoBeanDao(thirdPartyAccountChildInfoBeanDaoConfig, this);
        thirdPartyAccountInfoBeanDao = new ThirdPartyAccountInfoBeanDao(thirdPartyAccountInfoBeanDaoConfig, this);
        topicBeanDao = new TopicBeanDao(topicBeanDaoConfig, this);
        userInfoBeanDao = new UserInfoBeanDao(userInfoBeanDaoConfig, this);
        vehicleViolationInfoDao = new VehicleViolationInfoDao(vehicleViolationInfoDaoConfig, this);
        linkMessageBeanDao = new LinkMessageBeanDao(linkMessageBeanDaoConfig, this);
        messageTypeBeanDao = new MessageTypeBeanDao(messageTypeBeanDaoConfig, this);
        messageModelDao = new MessageModelDao(messageModelDaoConfig, this);
        // The DAO fields are final, so each must be assigned exactly once here; all thirty exist
        // before registration starts.
        platLogModelDao = new PlatLogModelDao(platLogModelDaoConfig, this);

        // Registration maps each entity class to its DAO in the base session. That mapping is what
        // lets generic calls such as insert(entity) or load(EntityClass, key) find the right DAO
        // from the entity's class. Those calls fail for a class that was never registered.
        registerDao(BaseInfoBean.class, baseInfoBeanDao);
        registerDao(BusLogModel.class, busLogModelDao);
        registerDao(AppBean.class, appBeanDao);
        registerDao(AreaBean.class, areaBeanDao);
        registerDao(BusinessBean.class, businessBeanDao);
        registerDao(DepartmentInfoBean.class, departmentInfoBeanDao);
        registerDao(DictItemBean.class, dictItemBeanDao);
        registerDao(FeedBackDetailBean.class, feedBackDetailBeanDao);
        registerDao(FeedbackHistoryBean.class, feedbackHistoryBeanDao);
        registerDao(HotNewsBean.class, hotNewsBeanDao);
        registerDao(LoginBean.class, loginBeanDao);
        registerDao(NewsBean.class, newsBeanDao);
        registerDao(NewsDetailBean.class, newsDetailBeanDao);
        registerDao(PaperWorkBean.class, paperWorkBeanDao);
        registerDao(PaperWorkTypeBean.class, paperWorkTypeBeanDao);
        registerDao(PolicemenInfo.class, policemenInfoDao);
        registerDao(RegexBean.class, regexBeanDao);
        registerDao(SearchBean.class, searchBeanDao);
        registerDao(SignBean.class, signBeanDao);
        registerDao(SignHistoryBean.class, signHistoryBeanDao);
        registerDao(ThirdLoginBean.class, thirdLoginBeanDao);
        registerDao(ThirdPartyAccountChildInfoBean.class, thirdPartyAccountChildInfoBeanDao);
        registerDao(ThirdPartyAccountInfoBean.class, thirdPartyAccountInfoBeanDao);
        registerDao(TopicBean.class, topicBeanDao);
        registerDao(UserInfoBean.class, userInfoBeanDao);
        registerDao(VehicleViolationInfo.class, vehicleViolationInfoDao);
        registerDao(LinkMessageBean.class, linkMessageBeanDao);
        registerDao(MessageTypeBean.class, messageTypeBeanDao);
        registerDao(MessageModel.class, messageModelDao);
        // Each entity class is registered once, so no mapping overwrites another, and the mappings
        // stay in place for as long as this session is used.
        registerDao(PlatLogModel.class, platLogModelDao);
    }
    
    /**
     * Empties every identity scope in this session, so later loads read rows fresh from the
     * database instead of returning cached objects. It changes no rows and leaves every DAO
     * usable. Objects already handed out keep their field values but are no longer the instances
     * returned for their keys. When the session was built with IdentityScopeType.None the configs
     * hold no scope, and each call below does nothing.
     */
    public void clear() {
        // The calls are independent, so their order does not matter. Any DAO config held by this
        // session must have its own line here, or its cache would outlive clear.
        baseInfoBeanDaoConfig.clearIdentityScope();
        busLogModelDaoConfig.clearIdentityScope();
        appBeanDaoConfig.clearIdentityScope();
        areaBeanDaoConfig.clearIdentityScope();
        businessBeanDaoConfig.clearIdentityScope();
        departmentInfoBeanDaoConfig.clearIdentityScope();
        dictItemBeanDaoConfig.clearIdentityScope();
        feedBackDetailBeanDaoConfig.clearIdentityScope();
        feedbackHistoryBeanDaoConfig.clearIdentityScope();
        hotNewsBeanDaoConfig.clearIdentityScope();
        loginBeanDaoConfig.clearIdentityScope();
        newsBeanDaoConfig.clearIdentityScope();
        newsDetailBeanDaoConfig.clearIdentityScope();
        paperWorkBeanDaoConfig.clearIdentityScope();
        paperWorkTypeBeanDaoConfig.clearIdentityScope();
        policemenInfoDaoConfig.clearIdentityScope();
        regexBeanDaoConfig.clearIdentityScope();
        searchBeanDaoConfig.clearIdentityScope();
        signBeanDaoConfig.clearIdentityScope();
        signHistoryBeanDaoConfig.clearIdentityScope();
        thirdLoginBeanDaoConfig.clearIdentityScope();
        thirdPartyAccountChildInfoBeanDaoConfig.clearIdentityScope();
        thirdPartyAccountInfoBeanDaoConfig.clearIdentityScope();
        topicBeanDaoConfig.clearIdentityScope();
        userInfoBeanDaoConfig.clearIdentityScope();
        vehicleViolationInfoDaoConfig.clearIdentityScope();
        linkMessageBeanDaoConfig.clearIdentityScope();
        messageTypeBeanDaoConfig.clearIdentityScope();
        messageModelDaoConfig.clearIdentityScope();
        platLogModelDaoConfig.clearIdentityScope();
    }

    /**
     * Each getter returns the single DAO built in the constructor rather than making a new one, so
     * repeated calls give the same instance and share its cache until clear runs.
     */
    public BaseInfoBeanDao getBaseInfoBeanDao() {
        return baseInfoBeanDao;
    }

    public BusLogModelDao getBusLogModelDao() {
        return busLogModelDao;
    }

    public AppBeanDao getAppBeanDao() {
        return appBeanDao;
    }

    public AreaBeanDao getAreaBeanDao() {
        return areaBeanDao;
    }

    public BusinessBeanDao getBusinessBeanDao() {
        return businessBeanDao;
    }

    public DepartmentInfoBeanDao getDepartmentInfoBeanDao() {
        return departmentInfoBeanDao;
    }

    public DictItemBeanDao getDictItemBeanDao() {
        return dictItemBeanDao;
    }

    public FeedBackDetailBeanDao getFeedBackDetailBeanDao() {
        return feedBackDetailBeanDao;
    }

    public FeedbackHistoryBeanDao getFeedbackHistoryBeanDao() {
        return feedbackHistoryBeanDao;
    }

    public HotNewsBeanDao getHotNewsBeanDao() {
        return hotNewsBeanDao;
    }

    public LoginBeanDao getLoginBeanDao() {
        return loginBeanDao;
    }

    public NewsBeanDao getNewsBeanDao() {
        return newsBeanDao;
    }

    public NewsDetailBeanDao getNewsDetailBeanDao() {
        return newsDetailBeanDao;
    }

    public PaperWorkBeanDao getPaperWorkBeanDao() {
        return paperWorkBeanDao;
    }

    public PaperWorkTypeBeanDao getPaperWorkTypeBeanDao() {
        return paperWorkTypeBeanDao;
    }

    public PolicemenInfoDao getPolicemenInfoDao() {
        return policemenInfoDao;
    }

    public RegexBeanDao getRegexBeanDao() {
        return regexBeanDao;
    }

    public SearchBeanDao getSearchBeanDao() {
        return searchBeanDao;
    }

    public SignBeanDao getSignBeanDao() {
        return signBeanDao;
    }

    public SignHistoryBeanDao getSignHistoryBeanDao() {
        return signHistoryBeanDao;
    }

    public ThirdLoginBeanDao getThirdLoginBeanDao() {
        return thirdLoginBeanDao;
    }

    public ThirdPartyAccountChildInfoBeanDao getThirdPartyAccountChildInfoBeanDao() {
        return thirdPartyAccountChildInfoBeanDao;
    }

    public ThirdPartyAccountInfoBeanDao getThirdPartyAccountInfoBeanDao() {
        return thirdPartyAccountInfoBeanDao;
    }

    public TopicBeanDao getTopicBeanDao() {
        return topicBeanDao;
    }

    public UserInfoBeanDao getUserInfoBeanDao() {
        return userInfoBeanDao;
    }

    public VehicleViolationInfoDao getVehicleViolationInfoDao() {
        return vehicleViolationInfoDao;
    }

    public LinkMessageBeanDao getLinkMessageBeanDao() {
        return linkMessageBeanDao;
    }

    public MessageTypeBeanDao getMessageTypeBeanDao() {
        return messageTypeBeanDao;
    }

    public MessageModelDao getMessageModelDao() {
        return messageModelDao;
    }

    /**
     * Like every getter above, this never returns null once construction has finished, because
     * every DAO field is final and assigned a newly built object in the constructor.
     */
    public PlatLogModelDao getPlatLogModelDao() {
        return platLogModelDao;
    }

}
