/*
 * Fetches app data from the server through ApiService and mirrors selected replies into a local
 * greenDAO database, so that earlier replies can be rebuilt from it. Each request method records
 * its query keys (origin id, month, card code, dictionary code, cursor and page size) in fields.
 * It then hands a Retrofit call, the callback and usually a wrapper class plus an item class to
 * the inherited call method. queryLocalData rebuilds an ApiResponse or ApiListResponse from the
 * table matching those classes, using the recorded keys. saveLocalData writes a reply back,
 * choosing the table by the runtime type of the payload. Because the keys live in instance fields,
 * a request method must run before either database method, and a later request overwrites the keys
 * of an earlier one.
 */
package net.lanvevan.ZSJmt.network;

import android.text.TextUtils;

import com.obbevo.baselib.BaseConfig;
import com.obbevo.baselib.config.AppConfig;
import com.obbevo.baselib.config.PrefsHelper;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import net.lanvevan.ZSJmt.JmtApplication;
import net.lanvevan.ZSJmt.network.api.ApiService;
import net.lanvevan.middlelib.LoginSession;
import net.lanvevan.middlelib.cache.callback.DataCallback;
import net.lanvevan.middlelib.cache.visitor.InternetVisitor;
import net.lanvevan.middlelib.model.ApiListResponse;
import net.lanvevan.middlelib.model.ApiResponse;
import net.lanvevan.middlelib.db.greendao.AppBeanDao;
import net.lanvevan.middlelib.db.greendao.BusinessBeanDao;
import net.lanvevan.middlelib.db.greendao.DepartmentInfoBeanDao;
import net.lanvevan.middlelib.db.greendao.DictItemBeanDao;
import net.lanvevan.middlelib.db.greendao.FeedbackHistoryBeanDao;
import net.lanvevan.middlelib.db.greendao.NewsBeanDao;
import net.lanvevan.middlelib.db.greendao.NewsDetailBeanDao;
import net.lanvevan.middlelib.db.greendao.PaperWorkBeanDao;
import net.lanvevan.middlelib.db.greendao.PaperWorkTypeBeanDao;
import net.lanvevan.middlelib.db.greendao.PolicemenInfoDao;
import net.lanvevan.middlelib.db.greendao.SignHistoryBeanDao;
import net.lanvevan.middlelib.db.greendao.VehicleViolationInfoDao;
import net.lanvevan.middlelib.db.jmtBean.AppBean;
import net.lanvevan.middlelib.db.jmtBean.AreaBean;
import net.lanvevan.middlelib.db.jmtBean.BusinessBean;
import net.lanvevan.middlelib.db.jmtBean.DepartmentInfoBean;
import net.lanvevan.middlelib.db.jmtBean.DictItemBean;
import net.lanvevan.middlelib.db.jmtBean.FeedBackDetailBean;
import net.lanvevan.middlelib.db.jmtBean.FeedbackHistoryBean;
import net.lanvevan.middlelib.db.jmtBean.HotNewsBean;
import net.lanvevan.middlelib.db.jmtBean.NewsBean;
import net.lanvevan.middlelib.db.jmtBean.NewsDetailBean;
import net.lanvevan.middlelib.db.jmtBean.PaperWorkBean;
import net.lanvevan.middlelib.db.jmtBean.PaperWorkTypeBean;
import net.lanvevan.middlelib.db.jmtBean.PolicemenInfo;
import net.lanvevan.middlelib.db.jmtBean.RegexBean;
import net.lanvevan.middlelib.db.jmtBean.SignBean;
import net.lanvevan.middlelib.db.jmtBean.SignHistoryBean;
import net.lanvevan.middlelib.db.jmtBean.ThirdLoginBean;
import net.lanvevan.middlelib.db.jmtBean.ThirdPartyAccountInfoBean;
import net.lanvevan.middlelib.db.jmtBean.UserInfoBean;
import net.lanvevan.middlelib.db.jmtBean.VehicleViolationInfo;
import net.lanvevan.middlelib.db.jmtBean.topic.TopicBean;
import net.lanvevan.middlelib.db.message.MessageTypeBean;
import net.lanvevan.middlelib.db.util.DBManager;

import org.greenrobot.greendao.AbstractDao;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Generic over the wrapper type that reaches the DataCallback; the inherited cache hooks below
 * route to this class's own database methods.
 */
public class JmtDataLoader<Data extends ApiResponse> extends InternetVisitor {

	/**
	 * Cache read hook; the result is whatever queryLocalData builds, which is null when no branch
	 * there answers.
	 */
	@Override
	public Object getDataFromDB() {
		return queryLocalData();
	}

	/**
	 * The cast to Data is unchecked under erasure; saveLocalData then dispatches on the runtime
	 * classes of the payload, not on Data.
	 */
	@Override
	public void saveDataToDB(Object dataFromNetwork) {
		saveLocalData((Data) dataFromNetwork);
	}

	/*
	 *-------------------------------- 应用--------------------------------------
	 */

	private String fromId;
	/**
	 * Records fromId before the call so the cached AppBean lookup and saveAppsRecursive both key
	 * the top level of the app tree on it; requestAppList and getCategoryDetail use the same
	 * endpoint with other first two arguments.
	 */
	public void loadAppsByFromId(String fromId, DataCallback<Data> callback) {
		this.fromId = fromId;
		call(retrofit.create(ApiService.class).getAllAppsForMix(AppConfig.getWebStore(),2), callback,
				ApiListResponse.class, AppBean.class);
	}
	/**
	 * Same endpoint as loadAppsByFromId, but the caller supplies both query arguments; fromId is
	 * still recorded as the cache key.
	 */
	public  void getCategoryDetail(String former,int customType,String fromId, DataCallback<Data> callback){
		this.fromId = fromId;
		call(retrofit.create(ApiService.class).getAllAppsForMix(former,customType), callback,
				ApiListResponse.class, AppBean.class);
	}
	/**
	 * Apps returned for a code are cached under the caller's fromId, replacing what was stored for
	 * that user and fromId.
	 */
	public void loadAppsByCode(String code, String fromId, DataCallback<Data> callback) {
		this.fromId = fromId;
		call(retrofit.create(ApiService.class).getAppsVersion(code), callback,
				ApiListResponse.class, AppBean.class);
	}

	/**
	 * Passes no wrapper or item classes and leaves fromId as it was.
	 */
	public void getAppForCode(String appCode, DataCallback<Data> callback) {
		call(retrofit.create(ApiService.class).getAppForCode(appCode), callback);
	}

	public void requestAppList(String fromId, DataCallback<Data> callback) {
		this.fromId = fromId;
		call(retrofit.create(ApiService.class).getAllAppsForMix(AppConfig.getHouseKeeper(),1), callback,
				ApiListResponse.class, AppBean.class);
	}

	/**
	 * The hot list is stored and read back under the given fromId like the other app lists.
	 */
	public void getHotApp(String fromId, DataCallback<Data> callback) {
		this.fromId = fromId;
		call(retrofit.create(ApiService.class).getHotApp(), callback,
				ApiListResponse.class, AppBean.class);
	}

	/*
	 *-------------------------------- 地区 --------------------------------------
	 */
	public void loadAreas(DataCallback<Data> callback) {
		// Only the first area of the returned list is kept, serialized by Gson into system
		// preferences under the key area rather than into a table.
		call(retrofit.create(ApiService.class).getArea(), callback, ApiListResponse.class, AreaBean.class);
	}
	/*
	 *-------------------------------- 专题--------------------------------------
	 */
	public void loadTopics(DataCallback<Data> callback) {
		// Declares a single-object wrapper with TopicBean, which has no dedicated branch, so a
		// cache read returns the first TopicBean row of the table.
		call(retrofit.create(ApiService.class).getTopicInfo(), callback, ApiResponse.class, TopicBean.class);
	}

	/*
	 *-------------------------------- 提交/更新用户信息-------------------------------
	 */
	public void signIn(String addr, String desc, String personalImage, String photoImages,
								   DataCallback<Data> callback) {
		// A null or empty description is sent as an empty string; the address and image arguments
		// go through unchanged.
		call(retrofit.create(ApiService.class).signIn(addr,
				TextUtils.isEmpty(desc) ? "" : desc, personalImage,
				photoImages), callback, ApiResponse.class);
	}
	public void signInWithPhotos(String addr,String desc,String personalImage,String photoImages,
										DataCallback<Data> callback) {
		// Same argument handling as signIn, sent to a different endpoint.
		call(retrofit.create(ApiService.class).signInViruss(addr,
				TextUtils.isEmpty(desc) ? "" : desc, personalImage,
				photoImages), callback, ApiResponse.class);
	}

	public void register(String mobile, String password, String authCode, DataCallback<Data> callback) {
		// Only the wrapper class is declared, so there is no item class for the database methods
		// to match.
		call(retrofit.create(ApiService.class).register(mobile, password, authCode), callback, ApiResponse.class);
	}

	public void getValidateCode(String mobile,String businessCode, DataCallback<Data> callback) {
		call(retrofit.create(ApiService.class).getValidateCode(mobile,businessCode), callback, ApiResponse.class);
	}

	/*
	 *-------------------------------- 报平安 -------------------------------
	 */
	private String yearMonth;
	/**
	 * The month stored here keys only the cache read; saveSignHistory keys its write on the month
	 * inside the returned bean.
	 */
	public void getSignHistory(String yearMonth, DataCallback<Data> callback) {
		this.yearMonth = yearMonth;
		call(retrofit.create(ApiService.class).getSignInfo(yearMonth),
				callback, ApiResponse.class, SignHistoryBean.class);
	}

	public void getSignCalendar(String yearMonth, DataCallback<Data> callback) {
		this.yearMonth = yearMonth;
		// Shares yearMonth and the SignHistoryBean table with getSignHistory, so both endpoints
		// read and overwrite the same cached month.
		call(retrofit.create(ApiService.class).getVirussSignInfo(yearMonth),
				callback, ApiResponse.class, SignHistoryBean.class);
	}

	public void getSignPeriods(DataCallback<Data> callback) {
		call(retrofit.create(ApiService.class).getSignRegion(), callback);
	}
	public void changeNickname(String nickname,DataCallback<Data> callback) {
		call(retrofit.create(ApiService.class).setNickname(nickname), callback);
	}

	/*
	 *-------------------------------- 首页消息-------------------------------
	 */
	public void getHotNews(DataCallback<Data> callback) {
		// HotNewsBean has no dedicated branch: a cache read returns every stored row, and saving
		// clears the table before inserting the new list.
		call(retrofit.create(ApiService.class).getMainNews(), callback,
				ApiListResponse.class, HotNewsBean.class);
	}

	/*
	 *-------------------------------- 个人信息-------------------------------
	 */
	public void loadUserInfo(DataCallback<Data> callback) {
		// Saving the reply upserts the UserInfoBean row and then calls LoginSession.clearAll; a
		// cache read returns the first stored UserInfoBean.
		call(retrofit.create(ApiService.class).getUser(), callback,ApiResponse.class, UserInfoBean.class);
	}

	public void saveMyApps(List<AppBean> data, DataCallback<Data> callback) {
		// Each entry carries the app id and its list position as orderNum, so for apps with ids a
		// then b the body is [{"appId":"a","orderNum":0},{"appId":"b","orderNum":1}]; an empty
		// list sends [].
		JSONArray poseidonJSONArray = new JSONArray();
		for (int i = 0; i < data.size(); i++) {
			AppBean app = data.get(i);
			JSONObject obj = new JSONObject();
			try {
				obj.put("appId", app.getAppId());
				obj.put("orderNum", i);
			} catch (JSONException e) {
				// The exception is only printed; the object is still appended so later entries
				// keep their positions.
				e.printStackTrace();
			}
			poseidonJSONArray.put(obj);
		}
		String json = poseidonJSONArray.toString();
		call(retrofit.create(ApiService.class).editHotApp(json), callback,
				ApiResponse.class);
	}
	public void requestPoliceInfo(String code, DataCallback<Data> callback) {
		// The cached lookup takes the PolicemenInfo row of the current LoginSession user; the code
		// argument plays no part in it.
		call(retrofit.create(ApiService.class).getPolicemenInfo(code), callback, ApiResponse.class, PolicemenInfo.class);
	}

	/**
	 * Set by queryDepartments and used as the Type filter of the cached DepartmentInfoBean lookup;
	 * an empty value there means every department.
	 */
	private String departmentType;

	public void queryDepartments(String code, Double x, Double y, Integer pageNum, DataCallback<Data> callback) {
		// Coordinates and page number go only to the server, so cache reads return every stored
		// department of this type regardless of location or page.
		departmentType = code;
		call(retrofit.create(ApiService.class).getDepartmentInfo(code, x, y, pageNum), callback, ApiListResponse.class, DepartmentInfoBean.class);
	}

	/*
	 *-------------------------------- 事项受理 --------------------------------------
	 */
	private long cursorTime;
	/**
	 * Together with cursorTime, set by fetchBusinessList and loadHistory and read by
	 * queryLocalData to page the BusinessBean and FeedbackHistoryBean tables; it is also the limit
	 * of the NewsBean query.
	 */
	private int pageSize;

	public void fetchBusinessList(Long cursorTime, Integer pageSize, Integer overdueStatus, DataCallback<Data> callback) {
		// The boxed arguments are unboxed into the shared cursor fields; overdueStatus goes only
		// to the server, so the cached pages are not filtered by it.
		this.cursorTime = cursorTime;
		this.pageSize = pageSize;
		call(retrofit.create(ApiService.class).getMyAffairForStatus(cursorTime, pageSize, overdueStatus), callback, ApiListResponse.class, BusinessBean.class);
	}

	/**
	 * Set by the two card-code requests and read by the single-object PaperWorkTypeBean lookup in
	 * queryLocalData.
	 */
	private String cardCode;

	public void getPaperWorkTypes(DataCallback<Data> callback) {
		// List wrapper: a cache read returns every PaperWorkTypeBean of the current user, and
		// saving goes card by card through savePaperWorkTypes.
		call(retrofit.create(ApiService.class).getCardDataList(), callback, ApiListResponse.class, PaperWorkTypeBean.class);
	}

	public void getPaperWorksByType(String cardCode, DataCallback<Data> callback) {
		this.cardCode = cardCode;
		// Both card-code requests declare a single-object wrapper, so the cache read picks the one
		// type row for this user and cardCode, and saveLocalData wraps the returned type in a
		// one-item list for savePaperWorkTypes.
		call(retrofit.create(ApiService.class).getCardDataListByCardCode(cardCode), callback, ApiResponse.class, PaperWorkTypeBean.class);
	}

	public void getPaperWorkType(String cardCode, DataCallback<Data> callback) {
		this.cardCode = cardCode;
		call(retrofit.create(ApiService.class).getCardListByCardCode(cardCode), callback, ApiResponse.class, PaperWorkTypeBean.class);
	}

	public void bindPaperWork(String objectIds,DataCallback<Data> callback){
		call(retrofit.create(ApiService.class).bindCard(objectIds),callback,ApiResponse.class);
	}

	public void unbindPaperWork(String cardCode,DataCallback<Data> callback){
		call(retrofit.create(ApiService.class).unbindCard(cardCode),callback,ApiResponse.class);
	}

	/*
	 *-------------------------------- 字典项 --------------------------------------
	 */
	private String dictCode;

	public void getDictItems(String dictCode, DataCallback<Data> callback) {
		// dictCode filters the cached DictItemBean rows, with no user filter; saving takes the
		// generic list branch, which clears the whole table first, so only the most recently
		// fetched dictionary stays cached.
		this.dictCode = dictCode;
		call(retrofit.create(ApiService.class).getDictItems(dictCode), callback, ApiListResponse.class, DictItemBean.class);
	}

	public void getVehicleViolations(DataCallback<Data> callback) {
		// Saving deletes only this user's violation rows before inserting the new list, so other
		// users' cached rows survive.
		call(retrofit.create(ApiService.class).getTravelInfo(), callback, ApiListResponse.class, VehicleViolationInfo.class);
	}

	public void requestNews(int pageSize, String typeId, long lastTime, int lastNum, DataCallback<Data> callback) {
		// Paging arguments go straight to the server and none are recorded in the fields the
		// NewsBean cache query reads.
		call(retrofit.create(ApiService.class).getNewsList(pageSize, typeId, lastTime, lastNum), callback);
	}

	/*
	 *-------------------------------- 资讯模块 --------------------------------------
	 */
	private String newsType;
	/**
	 * Starting row of the NewsBean cache query, paired with pageSize as its limit.
	 */
	private int offset;
	private String newsId;
	public void getNewsDetail(String id, DataCallback<Data> callback) {
		// newsId keys the NewsDetailBean cache read; saving upserts the detail row by its own key.
		this.newsId = id;
		call(retrofit.create(ApiService.class).getNewsDetails(id), callback,
				ApiResponse.class, NewsDetailBean.class);
	}
	/*
	 *-------------------------------- 意见反馈 --------------------------------------
	 */

	public void submitFeedback(String title, String content, String phone, String faultDate,
	                           DataCallback<Data> callback) {
		// Only title, content, phone and fault date come from the caller; the other arguments are
		// fixed values.
		call(retrofit.create(ApiService.class).saveOpinion( "","JMT-SYS",title, content, phone, faultDate, 0, null), callback);
	}

	public void loadHistory(long cursorTime, int pageSize,
	                                DataCallback<Data> callback) {
		// Shares cursorTime and pageSize with fetchBusinessList; saved pages are upserted row by
		// row with the user id, so earlier pages stay cached.
		this.cursorTime = cursorTime;
		this.pageSize = pageSize;
		call(retrofit.create(ApiService.class).getOpinionList( cursorTime,pageSize), callback, ApiListResponse.class, FeedbackHistoryBean.class);
	}

	public void checkVerifyCode(String mobile,String authCode,String businessCode,DataCallback<Data> callback) {
		call(retrofit.create(ApiService.class).validateAuthCode(mobile,authCode,businessCode), callback);
	}

	public void resetPassword(String mobile,String password,String authCode,
	                              DataCallback<Data> callback) {
		call(retrofit.create(ApiService.class).modifyPasswordByAuthCode( mobile,password,authCode), callback);
	}

	public void updateHeadPicture(String picture, DataCallback<Data> callback) {
		call(retrofit.create(ApiService.class).setHeadPicture(picture), callback);
	}

	/*
	 *-------------------------------- 实名认证--------------------------------------
	 */

	public void submitPrimaryAuth(String fullName, String cardNum,String idStartDate,String idEndDate,
	                                DataCallback<Data> callback) {
		call(retrofit.create(ApiService.class).primaryRealNameAuth(fullName,cardNum, idStartDate,idEndDate), callback);
	}

	public void updateUserInfo(UserInfoBean userInfoBean, DataCallback<Data> callback) {
		// Four positional arguments between the full name and the card number are sent as null;
		// the rest are read from the bean.
		call(retrofit.create(ApiService.class).saveUserInfo(
				userInfoBean.getUserId(), userInfoBean.getFullName(),
				null, null,
				null, null, userInfoBean.getCardNum(),
				userInfoBean.getSocialNum(),
				userInfoBean.getSex(), userInfoBean.getNation(), userInfoBean.getMarriage(),
				userInfoBean.getRegaddress(), userInfoBean.getCuraddress(), userInfoBean.getBirthPlace(),
				userInfoBean.getBirthday()), callback);
	}
	/*
	 *-------------------------------- 版本更新--------------------------------------
	 */

	public void getAppUpdateInfo(DataCallback<Data> callback) {
		call(retrofit.create(ApiService.class).getAppUpdateInfo(BaseConfig.versionNum), callback);
	}

	public void getPrimaryAuthInfo(DataCallback<Data> callback) {
		call(retrofit.create(ApiService.class).getPrimaryRealNameAuthInfo(), callback);
	}

	public void getAdvancedAuthInfo(DataCallback<Data> callback) {
		call(retrofit.create(ApiService.class).getAuthInfo(), callback);
	}

	/*
	 *-------------------------------- 获取通知/更新用户手机号-------------------------------
	 */
	public void bindMobile(String mobile, String authCode, DataCallback<Data> callback) {
		call(retrofit.create(ApiService.class).bindMobile(mobile, authCode), callback);
	}

	public void getBusinessNums(DataCallback<Data> callback) {
		call(retrofit.create(ApiService.class).getMyAffairStatusNum(), callback);
	}


	/*
	 *-------------------------------- 获取注册登录的正则校验规则--------------------------------------
	 */

	public void loadRegexRules(String key, DataCallback<Data> callback) {
		// RegexBean goes through the generic branches: saving replaces the whole table, and a
		// cache read returns all rows whatever key was asked for.
		call(retrofit.create(ApiService.class).getSysConfig(key), callback, ApiListResponse.class, RegexBean.class);
	}

	public void getSysInterfaceConfig(DataCallback<Data> callback) {
		call(retrofit.create(ApiService.class).getSysInterfaceConfig(), callback);
	}

	/*
	 *-------------------------------- 加载意见反馈详情--------------------------------------
	 */

	public void getFeedBackDetail(String id, DataCallback<Data> callback) {
		// A save clears the FeedBackDetailBean table before inserting, so one detail is kept, and
		// a cache read returns the first row whatever id was asked for.
		call(retrofit.create(ApiService.class).getOpinionDetails(id), callback, ApiResponse.class, FeedBackDetailBean.class);
	}

	/*
	 *-------------------------------- 加载消息服务列表--------------------------------------
	 */

	public void loadMessageTypes(DataCallback<Data> callback) {
		// MessageTypeBean uses the generic list branches: the whole table is replaced on save and
		// returned in full on read.
		call(retrofit.create(ApiService.class).getServiceList(), callback, ApiListResponse.class, MessageTypeBean.class);
	}

	/*
	 *-------------------------------- 标记已读--------------------------------------
	 */

	public void markRead(String id, DataCallback<Data> callback) {
		call(retrofit.create(ApiService.class).markAffairRead(id), callback);
	}

	/*
	 *--------------------------------获取当前用户下所有三方账户信息--------------------------------------
	 */
	public void getThirdPartyAccounts(String userSourceGroups, DataCallback<Data> callback) {
		// The cache is not keyed on userSourceGroups; a save replaces the whole
		// ThirdPartyAccountInfoBean table with the latest list.
		call(retrofit.create(ApiService.class).getThirdPartyList(userSourceGroups), callback, ApiListResponse.class, ThirdPartyAccountInfoBean.class);
	}

	/*
	 *--------------------------------三方账户登录--------------------------------------
	 */
	public void submitThirdLogin(String userSourceGroup, String data, DataCallback<Data> callback) {
		// ThirdLoginBean uses the generic single-object save, which clears the table before
		// inserting, so it holds the latest reply only; thirdPartyBind shares that table.
		call(retrofit.create(ApiService.class).loginThirdPartySms(userSourceGroup, 1, data), callback, ApiResponse.class, ThirdLoginBean.class);
	}

	/*
	 *--------------------------------三方账户绑定--------------------------------------
	 */
	public void thirdPartyBind(String userSourceGroup, String data, DataCallback<Data> callback) {
		call(retrofit.create(ApiService.class).bindThirdParty(userSourceGroup, 1, data), callback, ApiResponse.class, ThirdLoginBean.class);
	}

	public void unbindThirdPartyAccount(String userSourceGroup, DataCallback<Data> callback) {
		call(retrofit.create(ApiService.class).unbindThirdParty(userSourceGroup), callback, ApiResponse.class);
	}

	/*
   *--------------------------------三方账户报平安--------------------------------------
   */
	public void getThirdPartySign(String userSourceGroup, DataCallback<Data> callback) {
		// SignBean is likewise stored as a single row that each save replaces.
		call(retrofit.create(ApiService.class).getThirdPartySign(userSourceGroup), callback, ApiResponse.class, SignBean.class);
	}

	/*
   *--------------------------------获取报平安认证token--------------------------------------
   */
	public void getCertToken(String fullName, String cardNum, String idStartDate, String idEndDate, DataCallback<Data> callback) {
		call(retrofit.create(ApiService.class).getCertToken(fullName, cardNum, idStartDate, idEndDate), callback);
	}

	/*
	 *-------------------------------- 数据库-------------------------------------
	 */


	public Data queryLocalData() {
		// Without session user info, rows are looked up under an empty user id.
		String userId = "";
		if (LoginSession.getUserInfo() != null) {
			userId = LoginSession.getUserId();
		}
		// Classes are visited in order: a wrapper class only creates an empty response, and the
		// following bean class fills it and returns, so the wrapper must come first; an array
		// holding only a wrapper ends the loop and returns null.
		if(dataClses != null && dataClses.length > 0) {
			ApiResponse response = null;
			ApiListResponse listResponse = null;
			for(int i = 0; i < dataClses.length; i++) {
				Class cls = dataClses[i];
				// Classes are compared by their fully qualified names.
				if(cls.getName().equals(ApiResponse.class.getName())) {
					response = new ApiResponse<>();
				}else if(cls.getName().equals(ApiListResponse.class.getName())) {
					listResponse = new ApiListResponse<>();
				}else if(cls.getName().equals(AppBean.class.getName())) {
					List<AppBean> appList =  ((AppBeanDao)DBManager.getInstance().getDaoSession().getDao(cls)).queryBuilder()
							.where(AppBeanDao.Properties.FromId.eq(fromId),
									AppBeanDao.Properties.UserId.eq(userId))
							.build().list();
					// Rows match on the recorded fromId and user id; a single wrapper gets the
					// first row, a list wrapper all of them, with code 3 on a hit and code 2 with
					// dataIsNull when nothing matched.
					if(response != null) {
						if(appList != null && !appList.isEmpty()) {
							response.setCode(3);
							response.setDataIsNull(false);
							response.setData(appList.get(0));
						}else {
							response.setCode(2);
							response.setDataIsNull(true);
						}
						return (Data) response;
					}else if(listResponse != null) {
						if(appList != null && !appList.isEmpty()) {
							listResponse.setCode(3);
							listResponse.setDataIsNull(false);
							listResponse.setData(appList);
						}else {
							listResponse.setCode(2);
							listResponse.setDataIsNull(true);
						}
						return (Data) listResponse;
					}
				}else if(cls.getName().equals(SignHistoryBean.class.getName())){
					List<SignHistoryBean> bans =  DBManager.getInstance().getDaoSession().getSignHistoryBeanDao().queryBuilder()
							.where(SignHistoryBeanDao.Properties.YearMonth.eq(yearMonth),
									SignHistoryBeanDao.Properties.UserId.eq(userId))
							.build().list();
					// Unlike the branches that answer an empty result with code 2, a month with no
					// stored row returns null.
					if(bans!= null && !bans.isEmpty()) {
						response.setCode(3);
						response.setDataIsNull(false);
						response.setData(bans.get(0));
						return (Data)response;
					}
					return null;
				}else if(cls.getName().equals(PaperWorkTypeBean.class.getName())) {
					PaperWorkTypeBeanDao liteDao = DBManager.getInstance().getDaoSession().getPaperWorkTypeBeanDao();
					List<PaperWorkTypeBean> dataList = liteDao.queryBuilder()
							.where(PaperWorkTypeBeanDao.Properties.UserId.eq(userId))
							.build().list();
					// A list wrapper answers only when the user has at least one type; an empty
					// result with no single wrapper returns null.
					if(listResponse != null && dataList != null && !dataList.isEmpty()) {
						listResponse.setCode(3);
						listResponse.setDataIsNull(false);
						listResponse.setData(dataList);
						return (Data)listResponse;
					}else if(response != null) {
						// At most one row per user and card code is expected, which
						// savePaperWorkTypes keeps by deleting before inserting.
						PaperWorkTypeBean bean = liteDao.queryBuilder()
								.where(PaperWorkTypeBeanDao.Properties.UserId.eq(userId),
										PaperWorkTypeBeanDao.Properties.CardCode.eq(cardCode))
								.build().unique();
						response.setCode(3);
						response.setDataIsNull(false);
						response.setData(bean);
						return (Data)response;
					}
					return null;
				}else if(cls.getName().equals(VehicleViolationInfo.class.getName())) {
					List<VehicleViolationInfo> dataList = DBManager.getInstance().getDaoSession().getVehicleViolationInfoDao().queryBuilder()
							.where(VehicleViolationInfoDao.Properties.UserId.eq(userId))
							.build().list();
					// An empty violation list does not return here; the loop moves on and the
					// method ends with null.
					if(listResponse != null && dataList != null && !dataList.isEmpty()) {
						listResponse.setCode(3);
						listResponse.setDataIsNull(false);
						listResponse.setData(dataList);
						return (Data)listResponse;
					}
				}else if(cls.getName().equals(NewsBean.class.getName())) {
					// Filtered by newsType, with pageSize as limit and offset as the first row:
					// pageSize 10 and offset 20 give rows 21 to 30 of that type in query order.
					List<NewsBean> dataList = DBManager.getInstance().getDaoSession().getNewsBeanDao().queryBuilder()
							.where(NewsBeanDao.Properties.TypeId.eq(newsType))
							.limit(pageSize).offset(offset)
							.build().list();
					if(listResponse != null && dataList != null && !dataList.isEmpty()) {
						listResponse.setCode(3);
						listResponse.setDataIsNull(false);
						listResponse.setData(dataList);
						return (Data)listResponse;
					}
				}else if(cls.getName().equals(NewsDetailBean.class.getName())) {
					NewsDetailBean bean = DBManager.getInstance().getDaoSession().getNewsDetailBeanDao().queryBuilder()
							.where(NewsDetailBeanDao.Properties.Id.eq(newsId))
							.unique();
					if(response != null) {
						if(bean != null){
							response.setCode(3);
							response.setDataIsNull(false);
							response.setData(bean);
						}else {
							response.setCode(2);
							response.setDataIsNull(true);
						}
						return (Data)response;
					}
				}else if(cls.getName().equals(FeedbackHistoryBean.class.getName())) {
					FeedbackHistoryBeanDao liteDao = DBManager.getInstance().getDaoSession().getFeedbackHistoryBeanDao();
					List<FeedbackHistoryBean> dataList;
					// A zero cursor means the first page, up to pageSize of the user's rows with
					// no ordering; otherwise, with cursorTime 5000 and pageSize 10, it takes the
					// user's rows with PublicDate below 5000, newest first, at most 10.
					if (cursorTime == 0) {
						dataList = liteDao.queryBuilder().where(FeedbackHistoryBeanDao.Properties.UserId.eq(userId)).limit(pageSize).build().list();
					} else {
						dataList = liteDao.queryBuilder()
								.where(FeedbackHistoryBeanDao.Properties.UserId.eq(userId), FeedbackHistoryBeanDao.Properties.PublicDate.lt(cursorTime)).limit(pageSize)
								.orderDesc(FeedbackHistoryBeanDao.Properties.PublicDate).build().list();
					}
					if (listResponse != null) {
						if (dataList != null && !dataList.isEmpty()) {
							listResponse.setCode(3);
							listResponse.setDataIsNull(false);
							listResponse.setData(dataList);
						} else {
							listResponse.setCode(2);
							listResponse.setDataIsNull(true);
						}
						return (Data)listResponse;
					}
				}else if(cls.getName().equals(BusinessBean.class.getName())) {
					BusinessBeanDao liteDao = DBManager.getInstance().getDaoSession().getBusinessBeanDao();
					List<BusinessBean> dataList;
					// Same cursor paging as the feedback branch, on the creation time in
					// milliseconds.
					if (cursorTime == 0) {
						dataList = liteDao.queryBuilder().where(BusinessBeanDao.Properties.UserId.eq(userId)).limit(pageSize).build().list();
					} else {
						dataList = liteDao.queryBuilder()
								.where(BusinessBeanDao.Properties.UserId.eq(userId), BusinessBeanDao.Properties.CreatedDateMs.lt(cursorTime)).limit(pageSize)
								.orderDesc(BusinessBeanDao.Properties.CreatedDateMs).build().list();
					}
					if (listResponse != null) {
						if (dataList != null && !dataList.isEmpty()) {
							listResponse.setCode(3);
							listResponse.setDataIsNull(false);
							listResponse.setData(dataList);
						} else {
							listResponse.setCode(2);
							listResponse.setDataIsNull(true);
						}
						return (Data)listResponse;
					}
				}else if(cls.getName().equals(DepartmentInfoBean.class.getName())) {
					DepartmentInfoBeanDao liteDao = DBManager.getInstance().getDaoSession().getDepartmentInfoBeanDao();
					List<DepartmentInfoBean> dataList;
					// An empty recorded type loads every department; otherwise only rows of that
					// type.
					if(TextUtils.isEmpty(departmentType)) {
						dataList = liteDao.loadAll();
					}else {
						dataList = liteDao.queryBuilder()
								.where(DepartmentInfoBeanDao.Properties.Type.eq(departmentType)).build().list();
					}
					if (listResponse != null) {
						if (dataList != null && !dataList.isEmpty()) {
							listResponse.setCode(3);
							listResponse.setDataIsNull(false);
							listResponse.setData(dataList);
						} else {
							listResponse.setCode(2);
							listResponse.setDataIsNull(true);
						}
						return (Data)listResponse;
					}
				}else if(cls.getName().equals(PolicemenInfo.class.getName())) {
					// Keyed on LoginSession.getUserId() directly rather than on the empty-string
					// fallback used above.
					PolicemenInfo info = DBManager.getInstance().getDaoSession().getPolicemenInfoDao().queryBuilder()
							.where(PolicemenInfoDao.Properties.UserId.eq(LoginSession.getUserId()))
							.unique();
					if (info != null) {
						response.setCode(3);
						response.setDataIsNull(false);
						response.setData(info);
					} else {
						response.setCode(2);
						response.setDataIsNull(true);
					}
					return (Data)response;
				}else if(cls.getName().equals(DictItemBean.class.getName())) {
					List<DictItemBean> dataList =  DBManager.getInstance().getDaoSession().getDictItemBeanDao().queryBuilder()
							.where(DictItemBeanDao.Properties.DictCode.eq(dictCode))
							.build().list();
					if(listResponse != null){
						if(dataList != null && !dataList.isEmpty()) {
							listResponse.setCode(3);
							listResponse.setDataIsNull(false);
							listResponse.setData(dataList);
						}else {
							listResponse.setCode(2);
							listResponse.setDataIsNull(true);
						}
						return (Data)listResponse;
					}
				}else {
					// Any other bean class: a single wrapper gets the first row of its whole table
					// and a list wrapper all rows, with no user or key filter.
					if(response != null) {
						List list = DBManager.getInstance().getDaoSession().getDao(cls).loadAll();
						if(list != null && !list.isEmpty()) {
							response.setCode(3);
							response.setDataIsNull(false);
							response.setData(list.get(0));
						}else {
							response.setCode(2);
							response.setDataIsNull(true);
						}
						return (Data) response;
					}else if(listResponse != null) {
						List list;
						if(cls.getName().contains("baselib")) {
							list = DBManager.getInstance().getDaoSession().getDao(cls).loadAll();
						}else {
							list = DBManager.getInstance().getDaoSession().getDao(cls).loadAll();
						}
						if(list != null && !list.isEmpty()) {
							listResponse.setCode(3);
							listResponse.setDataIsNull(false);
							listResponse.setData(list);
						}else {
							listResponse.setCode(2);
							listResponse.setDataIsNull(true);
						}
						return (Data) listResponse;
					}
				}
			}
		}
		return null;
	}
	public void saveLocalData(Data data) {
		// List payloads are dispatched by the class of their first element; a null or empty list
		// writes nothing, so earlier cached rows stay.
		if(data instanceof ApiListResponse) {
			List itemList = (List) ((ApiListResponse)data).getData();
			if (itemList != null && !itemList.isEmpty()) {
				if(itemList.get(0) instanceof AppBean) {
					// A null fromId makes saveAppsRecursive fall back to the recorded field.
					saveAppsRecursive(null, (List<AppBean>)itemList);
				}else if(itemList.get(0) instanceof AreaBean) {
					AreaBean bean = (AreaBean)itemList.get(0);
					PrefsHelper.getInstance(JmtApplication.getContext()).putSys("area",
							new Gson().toJson(bean));
				}else if(itemList.get(0) instanceof PaperWorkTypeBean) {
					savePaperWorkTypes((List<PaperWorkTypeBean>)itemList);
				}else if(itemList.get(0) instanceof VehicleViolationInfo) {
					VehicleViolationInfoDao liteDao = DBManager.getInstance().getDaoSession().getVehicleViolationInfoDao();
					liteDao.queryBuilder().where(VehicleViolationInfoDao.Properties.UserId.eq(LoginSession.getUserId())).buildDelete().executeDeleteWithoutDetachingEntities();
					for (int i = 0;i<itemList.size();i++) {
						VehicleViolationInfo info = (VehicleViolationInfo)itemList.get(i);
						info.setUserId(LoginSession.getUserId());
						liteDao.insert(info);
					}
				}else if(itemList.get(0) instanceof FeedbackHistoryBean) {
					FeedbackHistoryBeanDao liteDao = DBManager.getInstance().getDaoSession().getFeedbackHistoryBeanDao();
					// insertOrReplace with no prior delete, so pages fetched by cursor accumulate
					// and rows with the same key are overwritten.
					for (int i = 0; i < itemList.size(); i++) {
						FeedbackHistoryBean hb = (FeedbackHistoryBean)itemList.get(i);
						hb.setUserId(LoginSession.getUserId());
						liteDao.insertOrReplace(hb);
					}
				}else {
					// Other lists go to the DAO of dataClses[1], the item class by position; the
					// whole table is cleared first, so only the latest list of that type is kept,
					// whatever query produced it, and fewer than two classes means nothing is
					// saved.
					if(dataClses != null && dataClses.length > 1) {
						AbstractDao dao = DBManager.getInstance().getDaoSession().getDao(dataClses[1]);
						dao.deleteAll();
						for(int i = 0; i < itemList.size(); i++) {
							dao.insert(itemList.get(i));
						}
					}
				}
			}
		}else if(data instanceof ApiResponse) {
			// Single payloads are dispatched by the runtime class of getData().
			if(data.getData() instanceof SignHistoryBean) {
				saveSignHistory(data);
			}else if(data.getData() instanceof PaperWorkTypeBean) {
				// Wrapped in a one-element list so it shares savePaperWorkTypes with the list
				// case.
				List<PaperWorkTypeBean> list  = new ArrayList<PaperWorkTypeBean>();
				list.add((PaperWorkTypeBean)data.getData());
				savePaperWorkTypes(list);
			}else if(data.getData() instanceof NewsDetailBean) {
				DBManager.getInstance().getDaoSession().getNewsDetailBeanDao().insertOrReplace((NewsDetailBean)data.getData());
			}else if(data.getData() instanceof UserInfoBean) {
				DBManager.getInstance().getDaoSession().getUserInfoBeanDao().insertOrReplace((UserInfoBean)data.getData());
				// The stored user row is replaced before LoginSession.clearAll runs.
				LoginSession.clearAll();
			}else if(data.getData() instanceof PolicemenInfo){
				DBManager.getInstance().getDaoSession().getPolicemenInfoDao().insertOrReplace((PolicemenInfo) data.getData());
				LoginSession.clearPoliceInfo();
			}else {
				// Every declared class other than ApiResponse, compared by simple name, gets its
				// whole table cleared and the payload inserted, so these tables hold one row at a
				// time; a null DAO is skipped.
				if(dataClses != null && dataClses.length > 0) {
					for(Class cls : dataClses) {
						if(!cls.getSimpleName().equals(ApiResponse.class.getSimpleName())) {
							AbstractDao dao = DBManager.getInstance().getDaoSession().getDao(cls);
							if(dao != null) {
								dao.deleteAll();
								dao.insert(data.getData());
							}
						}
					}
				}
			}
		}
	}



	/**
	 * Upserts one sign-history row per user and month. Nothing is saved without a logged-in user
	 * with user info, or when the bean has no month. An existing row for the same month lends its
	 * id so update overwrites it; otherwise the bean gets the first unused row id and is inserted.
	 */
	private void saveSignHistory(ApiResponse data) {
		if(LoginSession.isLoggedIn() && LoginSession.getUserInfo() != null){
			String userId = LoginSession.getUserInfo().getUserId();
			SignHistoryBeanDao dao =DBManager.getInstance().getDaoSession().getSignHistoryBeanDao();
			SignHistoryBean bean = (SignHistoryBean) data.getData();
			bean.setUserId(userId);
			if(TextUtils.isEmpty(bean.getYearMonth())){
				return;
			}
			List<SignHistoryBean> list = dao.queryBuilder().where(SignHistoryBeanDao.Properties.YearMonth.eq(bean.getYearMonth()), SignHistoryBeanDao.Properties.UserId.eq(userId)).build().list();
			if(list != null && !list.isEmpty()){
				bean.setId(list.get(0).getId());
				dao.update(bean);
			}else {
				bean.setId(nextFreeRowId(dao));
				dao.insertOrReplace(bean);
			}
		}
	}

	/**
	 * Probes row ids upward from 0 with loadByRowId and returns the first id with no row: with
	 * rows 0, 1 and 2 present it returns 3, and with 0 and 2 present it returns 1; each probe is
	 * one database lookup.
	 */
	private long nextFreeRowId(AbstractDao dao) {
		long index = 0;
		while (true) {
			Object o = dao.loadByRowId(index);
			if (o == null)
				break;
			index++;
		}
		return index;
	}

	/**
	 * Saves an app tree in two passes, first deleting every level's old rows and then inserting
	 * the whole tree; interleaving them would let a later sibling's delete, which matches the same
	 * user and parent id, remove the siblings inserted just before it.
	 */
	private void saveAppsRecursive(String fromId, List<AppBean> list) {
		if (fromId == null) {
			fromId = this.fromId;
		}
		saveSubAppsRecursive(fromId, list);
		insertAppsRecursive(fromId, list);
	}

	/**
	 * Walks the tree depth first, deleting the current user's rows under each parent id: the top
	 * level under fromId, each child level under its parent's customId. The delete repeats for
	 * every sibling, but only the first removes anything, since nothing has been inserted yet.
	 */
	private void saveSubAppsRecursive(String fromId, List<AppBean> list) {
		if (list == null || list.isEmpty()) {
			return;
		}
		AppBeanDao dao = DBManager.getInstance().getDaoSession().getAppBeanDao();

		for (AppBean app : list) {
			app.setFromId(fromId);
			String customId;
			// customId is the app id, or the category id when the app id is empty; it becomes the
			// fromId of the children.
			if(!TextUtils.isEmpty(app.getAppId())){
				customId = app.getAppId();
			}
			else {
				customId = app.getCategoryId();
			}
			app.setCustomId(customId);
			String userId = TextUtils.isEmpty(LoginSession.getUserId()) ? "" : LoginSession
					.getUserId();
			app.setUserId(userId);
			dao.queryBuilder().where(AppBeanDao.Properties.UserId.eq(userId),
					AppBeanDao.Properties.FromId.eq(fromId))
					.buildDelete().executeDeleteWithoutDetachingEntities();
			saveSubAppsRecursive(customId, app.getItemListNotFromDB());
		}
	}

	/**
	 * Inserts depth first, with order set to the index within the sibling list and restarting at 0
	 * for each child list: for top-level A and B with A holding C and D, A gets 0, C 0, D 1, B 1.
	 * Children are stored under their parent's customId, the fromId a later query must pass to
	 * read that level.
	 */
	private void insertAppsRecursive(String fromId, List<AppBean> list) {
		if (list == null || list.isEmpty()) {
			return;
		}
		AppBeanDao dao = DBManager.getInstance().getDaoSession().getAppBeanDao();

		for (int i = 0; i < list.size(); i++) {
			AppBean app = list.get(i);
			app.setFromId(fromId);
			app.setOrder(i);
			String userId = TextUtils.isEmpty(LoginSession.getUserId()) ? "" : LoginSession
					.getUserId();
			app.setUserId(userId);
			if (TextUtils.isEmpty(app.getAppId())) {
				app.setCustomId(app.getCategoryId());
			} else {
				app.setCustomId(app.getAppId());
			}
			dao.insert(app);
			insertAppsRecursive(app.getCustomId(), app.getItemListNotFromDB());
		}
	}

	/**
	 * For each returned type, replaces this user's type row with the same card code and every work
	 * stored under that code, then inserts the type's works stamped with the user id and card
	 * code. Types absent from the list are left untouched.
	 */
	private void savePaperWorkTypes(List<PaperWorkTypeBean> dataList) {
		PaperWorkTypeBeanDao liteDao = DBManager.getInstance().getDaoSession().getPaperWorkTypeBeanDao();
		PaperWorkBeanDao dao = DBManager.getInstance().getDaoSession().getPaperWorkBeanDao();
		for(int i = 0; i < dataList.size(); i++){
			PaperWorkTypeBean bean = dataList.get(i);
			bean.setUserId(LoginSession.getUserId());
			List<PaperWorkBean> workList = bean.getItemsListNotFromDB();
			liteDao.queryBuilder().where(PaperWorkTypeBeanDao.Properties.UserId.eq(LoginSession.getUserId()),
					PaperWorkTypeBeanDao.Properties.CardCode.eq(bean.getCardCode())).buildDelete().executeDeleteWithoutDetachingEntities();
			liteDao.insert(bean);
			dao.queryBuilder().where(PaperWorkBeanDao.Properties.UserId.eq(LoginSession.getUserId()),
					PaperWorkBeanDao.Properties.CardFrom.eq(bean.getCardCode())).buildDelete()
					.executeDeleteWithoutDetachingEntities();
			for (int j = 0; j < workList.size(); j++) {
				PaperWorkBean work = workList.get(j);
				work.setUserId(LoginSession.getUserId());
				work.setCardFrom(bean.getCardCode());
				dao.insert(work);
			}
		}
	}

}
