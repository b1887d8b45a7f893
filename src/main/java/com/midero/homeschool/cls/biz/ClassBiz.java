/*
 * Wraps the class-related v5 HTTP endpoints and mirrors some results into per-user local storage.
 * The plain methods call HttpRequester's *Sync methods on the caller's thread and return parsed
 * beans or raw response strings. The Observable-based methods map the same kind of call on
 * Schedulers.io() and deliver the result to a SimpleSubscriber on the Android main thread.
 * getClassInfo writes every fetched class into the current user's class storer, which
 * findLocalClass, findLocalClassArray and deleteLocalClass then read or prune. The leave-class
 * flows delete the local row, post a ClassDeleteMessage and open MainActivity, and instances,
 * which hold no fields, are reached through a weakly held singleton.
 */
package com.midero.homeschool.cls.biz;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.midero.appcompatlib.eventbus.EventBusHelper;
import com.midero.db.UserDbProvider;
import com.midero.db.storer.ClassDetailImpl;
import com.midero.db.storer.ClassReportMessageImpl;
import com.midero.db.storer.bean.MiddClassInfo;
import com.midero.db.storer.bean.MiddClassReportMessage;
import com.midero.homeschool.base.BaseActivity;
import com.midero.homeschool.children.bean.ResponseBean;
import com.midero.homeschool.cls.activity.CoverChoiceActivity;
import com.midero.homeschool.cls.bean.ClassCreateRequest;
import com.midero.homeschool.cls.bean.ClassInfo;
import com.midero.homeschool.eventbus.classinfo.ClassDeleteMessage;
import com.midero.homeschool.eventbus.classinfo.ClassInfoChangedMessage;
import com.midero.homeschool.main.activity.MainActivity;
import com.midero.homeschool.user.bean.User;
import com.midero.homeschool.user.biz.UserBiz;
import com.midero.homeschool.util.common.StringUtil;
import com.midero.homeschool.util.data.GsonHelper;
import com.midero.homeschool.util.data.PreferenceUtil;
import com.midero.homeschool.util.log.LogUtil;
import com.midero.homeschool.util.net.HttpRequester;
import com.midero.homeschool.util.rxandroid.SimpleSubscriber;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

import xyz.talsadex.netlib.KeyValuePair;

/**
 * 班级Http请求
 * 
 */
public class ClassBiz {
	/**
	 * 查询用户所属的班级ID
	 * @param act
	 * @param userIds
	 * @return
	 */
	public static String getUserBelongClassIds(Activity act,String[] userIds){
		// Asks v5/users for only the t_clazzs and s_clazzs fields of the given users, with the ids
		// joined by StringUtil.arrayToString, and returns the raw response text without parsing
		// it.
		String ids = StringUtil.arrayToString(userIds);
		List<KeyValuePair<String, String>> pramArray = new ArrayList<KeyValuePair<String, String>>();
		pramArray.add(new KeyValuePair<String, String>("user_ids", ids));
		pramArray.add(new KeyValuePair<String, String>("fields", "t_clazzs,s_clazzs"));
		String result = HttpRequester.getInstance().getSync(act, "v5/users", null, pramArray);
		return result;
	}
	/**
	 * Resolves the user's class ids into two groups and returns {teacherClassIds,
	 * studentClassIds}. A slot is null when its array is absent or empty, or when the JSON fails
	 * to parse. The outer result is null only when neither the network nor the cache yields text.
	 * Example: {"users":[{"t_clazzs":["7","9"],"s_clazzs":[]}]} gives {{"7","9"}, null}.
	 */
	public String[][] getBelongClassIds(Activity act,User u){
		
		String result = getUserBelongClassIds(act,new String[]{u.userId});
		// A non-empty response replaces the copy cached under "user_class_id_data", and an empty
		// one falls back to that copy, so the last non-empty answer is reused when the request
		// returns nothing.
		if(StringUtil.isNullOrEmpty(result)) {
			result = PreferenceUtil.getString(act, "user_class_id_data","");
		}else {
			PreferenceUtil.putString(act, "user_class_id_data", result);
		}
		if(StringUtil.isNullOrEmpty(result)){
			return null;
		}
		
		
		String[] teacherClassIds = null;
		String[] studentClassIds = null;
		try {
			JSONObject data = new JSONObject(result);
			JSONArray users = data.optJSONArray("users");
			int len = users == null?0:users.length();
			
			if(len >0){
				// Only the first entry of "users" is read, which matches the single id sent by
				// this method.
				JSONObject user1 = users.optJSONObject(0);
				JSONArray t_clazzs = user1.optJSONArray("t_clazzs");//老师班级
				int tLen = t_clazzs == null?0:t_clazzs.length();
				if(tLen >0){
					teacherClassIds = new String[tLen];
					for(int i = 0;i<tLen;i++){
						String classId = t_clazzs.optString(i);
						teacherClassIds[i] = classId;
					}
				}
				//学生班级
				JSONArray s_clazzs = user1.optJSONArray("s_clazzs");
				int sLen = s_clazzs == null?0:s_clazzs.length();
				if(sLen >0){
					studentClassIds = new String[sLen];
					for(int i = 0;i<sLen;i++){
						String classId = s_clazzs.optString(i);
						studentClassIds[i] = classId;
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return new String[][]{teacherClassIds,studentClassIds};
	}
	/**
	 * 获取班级信息
	 *
	 * @param clazz_id
	 *            班级id
	 */
	public void updateLocalCacheClassInfo(final BaseActivity act,
			final String clazz_id) {
		// Fetches the class with full fields on the io thread, and getClassInfo also writes it
		// into the local storer. On the main thread a non-null result is announced with a
		// ClassInfoChangedMessage, and nothing is posted when the lookup yields null.
		Observable.just(clazz_id).map(new Func1<String, ClassInfo>() {
			@Override
			public ClassInfo call(String clazzId) {
				ClassInfo info = ClassBiz.getInstance().getClassInfo(act,clazzId);
				return info;
			}
		}).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
				.subscribe(new SimpleSubscriber<ClassInfo>(act) {
					@Override
					public void onNext(ClassInfo classInfo) {
						if (classInfo != null) {
							EventBusHelper
									.post(new ClassInfoChangedMessage(classInfo));
						}
					}
				});
	}
	public @interface Field
	{}
	/**
	 * Server-side attribute names sent in the "fields" parameter to choose which class attributes
	 * the server includes in its response.
	 */
	public static final String FIELD_OID = "oid";
	public static final String FIELD_CLAZZ_NAME = "clazz_name";
	public static final String FIELD_SCHOOL_NAME = "school_name";
	public static final String FIELD_DEFAULT_PORTRAIT_NO = "default_portrait_no";
	public static final String FIELD_CREATE_TIME = "create_time";
	public static final String FIELD_CREATE_USER_NAME = "create_user_name";
	public static final String FIELD_CREATE_USER_PORTRAIT = "create_user_portrait";
	public static final String FIELD_MASTER_UID = "master_uid";
	public static final String FIELD_TEACHER_COUNT = "teacher_count";
	public static final String FIELD_STUDENT_COUNT = "student_count";
	public static final String FIELD_STUDENTS_INFO = "students_info";
	public static final String FIELD_TEACHERS_INFO = "teachers_info";

	public static final String FIELD_SCHOOL_ID = "school_id";
	public static final String FIELD_CLAZZ_NUMBER = "clazz_number";
	public static final String FIELD_CLAZZ_SERIAL_NO = "clazz_serial_no";
	public static final String FIELD_JOIN_YEAR = "join_year";
	public static final String FIELD_PORTRAIT = "portrait";
	public static final String FIELD_PARENT_AIDE = "parent_aide";
	public static final String FIELD_PORTRAIT_KEY = "portrait_key";
	public static final String FIELD_CREATE_PROVINCE = "create_province";
	public static final String FIELD_CREATE_CITY = "create_city";
	public static final String FIELD_PARENT_COUNT = "parent_count";
	
	public static final String FIELD_DUP_STUDENT_NAME = "dup_student_name";
	
	/**
	 * The full selection requested by getClassInfo, createClass, searchClass and searchHadClass.
	 * It holds 19 names and leaves out FIELD_SCHOOL_ID, FIELD_PORTRAIT_KEY, FIELD_CREATE_PROVINCE
	 * and FIELD_CREATE_CITY.
	 */
	private static final String[] FULL_FIELDS =  
		{
		FIELD_OID,
		FIELD_CLAZZ_NAME,
		FIELD_SCHOOL_NAME,
		FIELD_PORTRAIT,
		FIELD_DEFAULT_PORTRAIT_NO,
		FIELD_CREATE_TIME,
		FIELD_CREATE_USER_NAME,
		FIELD_CREATE_USER_PORTRAIT,
		FIELD_PARENT_AIDE,
		FIELD_CLAZZ_NUMBER,
		FIELD_CLAZZ_SERIAL_NO,
		FIELD_JOIN_YEAR,
		FIELD_STUDENT_COUNT,
		FIELD_TEACHER_COUNT,
		FIELD_PARENT_COUNT,
		FIELD_MASTER_UID,
		FIELD_TEACHERS_INFO,
		FIELD_STUDENTS_INFO,
		FIELD_DUP_STUDENT_NAME
		};
	/**
	 * 获取班级信息
	 * 
	 * @param clazz_id
	 *            班级id
	 */
	public ClassInfo getClassInfo(BaseActivity self, String clazz_id) {
		// Single-id wrapper over the list version with full fields. It maps both a null list and
		// an empty list to null, so callers get either the first ClassInfo or null.
		List<String> clazzIds = new ArrayList<String>();
		clazzIds.add(clazz_id);
		ArrayList<ClassInfo> classInfos = getClassInfo(self, clazzIds ,true);
		return classInfos == null || classInfos.isEmpty() ? null : classInfos.get(0);
	}

	/**
	 * 
	 * @param self
	 * @param clazzIds
	 *            班级id(可以是多个)
	 * @param isGetFullField
	 *            true获取班级所有字段
	 * @return
	 */
	public ArrayList<ClassInfo> getClassInfo(BaseActivity self,
							 List<String> clazzIds, boolean isGetFullField) {
		// A null or empty id list returns null without a request, whereas a response that does not
		// parse returns a new empty list, so callers must handle both outcomes.
		if(clazzIds == null || clazzIds.size() == 0){
			return null;
		}
		String ids = StringUtil.listToString(",",clazzIds);
		List<KeyValuePair<String, String>> pramArray = new ArrayList<KeyValuePair<String, String>>();
		pramArray.add(new KeyValuePair<String, String>("clazz_ids", ids));
		// Without full fields no "fields" parameter is sent, and the server picks the default
		// attribute set.
		if (isGetFullField) {
			pramArray.add(new KeyValuePair<String, String>("fields", StringUtil
					.arrayToString(FULL_FIELDS)));
		}
		String classInfosStr = HttpRequester.getInstance().getSync(self,
				"v5/clazzs", null, pramArray);
		ArrayList<ClassInfo> classInfos = (ArrayList<ClassInfo>) ClassInfo
				.arrayClassInfoFromData(classInfosStr);
		// Each parsed class is converted to MiddClassInfo and passed to update on the storer of
		// the currently logged-in user, so later findLocalClass calls with that user id see the
		// fresh data.
		if (classInfos != null) {
			// 把班级信息缓存到本地
			String userId = UserBiz.getInstance().getUserId(self);
			for (ClassInfo classInfo : classInfos) {
				MiddClassInfo middClazzInfo = classInfo.toMiddClassInfo();
				UserDbProvider.getInstance(userId).getClassInfoStorer(self)
						.update(middClazzInfo);
			}
			return classInfos;
		}

		return new ArrayList();
	}

	public void getClassInfoAsync(final BaseActivity act,
			final List<String> clazzIds, final boolean isFullField,
			SimpleSubscriber<ArrayList<ClassInfo>> subscriber) {
		// The emitted "" is only a trigger. The lookup runs on the io thread, and the subscriber
		// receives the list on the main thread, or null when the id list was empty.
		Observable.just("").map(new Func1<String, ArrayList<ClassInfo>>() {
			@Override
			public ArrayList<ClassInfo> call(String userId) {
				ArrayList<ClassInfo> classInfoList = getClassInfo(
						act, clazzIds, isFullField);
				return classInfoList;
			}
		}).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
				.subscribe(subscriber);
	}

	/**
	 * 查询本地存储的班级信息
	 * @param act
	 * @param userId
	 * @param classId
	 * @return
	 */
	public ClassInfo findLocalClass(BaseActivity act,String userId,String classId){
		// Reads only local storage. It returns null when the class id has no stored row, and
		// otherwise converts the stored MiddClassInfo back to a ClassInfo.
		MiddClassInfo info = (MiddClassInfo) UserDbProvider.getInstance(userId)
				.getClassInfoStorer(act).find(classId);
		if(info == null)
			return null;
		return ClassInfo.from(info);
	}
	
	/**
	 * 查询本地存储的班级信息
	 * @param act
	 * @param userId
	 * @param classIds
	 * @return
	 */
	public List<ClassInfo> findLocalClassArray(BaseActivity act,String userId,List<String> classIds){
		// The storer is cast to ClassDetailImpl to reach its batch lookup. If getClassInfoStorer
		// returns any other type, the cast throws ClassCastException.
		List<MiddClassInfo> infoList = ((ClassDetailImpl) UserDbProvider
				.getInstance(userId).getClassInfoStorer(act))
				.findByIdArray(classIds);
		return ClassInfo.from(infoList);
	}
	
	/**
	 * 根据班级ID删除本地存储的班级信息
	 * 
	 * @param clazzId
	 * @return
	 */
	public boolean deleteLocalClass(BaseActivity act,String userId,String clazzId) {
		// Removes one class's stored row from the given user's database and returns the storer's
		// success flag; no request is sent.
		return UserDbProvider.getInstance(userId)
				.getClassInfoStorer(act).delete(clazzId);
	}

	/**
	 * 创建班级
	 * <p>请求方式:POST</p>
	 *
	 *@param classCreateRequest 班级创建参数
	 */
	public ClassInfo createClass(Activity self, ClassCreateRequest classCreateRequest) {
		// The six core fields are always added. portrait_key, create_city, create_province and
		// school_id are added only when non-empty, so the server sees them as absent rather than
		// blank.
		List<KeyValuePair<String, String>> pramArray = new ArrayList<KeyValuePair<String, String>>();
		pramArray.add(new KeyValuePair<String, String>("school_name", classCreateRequest.getSchool_name()));
		pramArray.add(new KeyValuePair<String, String>("clazz_name", classCreateRequest.getClazz_name()));
		pramArray.add(new KeyValuePair<String, String>("join_year", classCreateRequest.getJoin_year()));
		pramArray.add(new KeyValuePair<String, String>("clazz_serial_no", classCreateRequest.getClazz_serial_no()));
		pramArray.add(new KeyValuePair<String, String>("default_portrait_no", classCreateRequest.getDefault_portrait_no()));
		pramArray.add(new KeyValuePair<String, String>("is_must_create", classCreateRequest.getIs_must_create()));
		String portrait_key=classCreateRequest.getPortrait_key();
		String create_city=classCreateRequest.getCreate_city();
		String create_province=classCreateRequest.getCreate_province();
		String school_id=classCreateRequest.getSchool_id();
		if(!StringUtil.isNullOrEmpty(portrait_key)){
			pramArray.add(new KeyValuePair<String, String>("portrait_key", portrait_key));
		}
		if(!StringUtil.isNullOrEmpty(create_city)){
			pramArray.add(new KeyValuePair<String, String>("create_city", create_city));
		}
		if(!StringUtil.isNullOrEmpty(create_province)){
			pramArray.add(new KeyValuePair<String, String>("create_province", create_province));
		}
		if(!StringUtil.isNullOrEmpty(school_id)){
			pramArray.add(new KeyValuePair<String, String>("school_id", school_id));
		}
		// FULL_FIELDS is requested here as in getClassInfo, and the response is then mapped by
		// Gson straight into the returned ClassInfo.
		pramArray.add(new KeyValuePair<String, String>("fields", StringUtil.arrayToString(FULL_FIELDS)));
		String classCreateInfoStr = HttpRequester.getInstance().postSync(self, "v5/clazzs", null, pramArray);
		LogUtil.i(">>>>>" + classCreateInfoStr);
		ClassInfo classInfo = GsonHelper.objectFromData(ClassInfo.class,
				classCreateInfoStr);
		return classInfo;
	}
	/**
	 * 搜索班级
	 * @param self
	 * @param searchKey 搜索关键字：班级识别号/手机号码
	 * @return
	 */
	public ArrayList<ClassInfo> searchClass(Activity self,String searchKey,boolean isGetFullField){
		List<KeyValuePair<String, String>> pramArray = new ArrayList<KeyValuePair<String, String>>();
		// The key is sent as "phone" when StringUtil.checkedPhoneNumber accepts it and as
		// "clazz_number" otherwise, so one input covers both kinds of lookup.
		if(StringUtil.checkedPhoneNumber(self, searchKey)){
			pramArray.add(new KeyValuePair<String, String>("phone",searchKey));
		}else{
			pramArray.add(new KeyValuePair<String, String>("clazz_number",searchKey));
		}
		if(isGetFullField){
			pramArray.add(new KeyValuePair<String, String>("fields", StringUtil.arrayToString(FULL_FIELDS)));
		}
		String classCreateInfoStr = HttpRequester.getInstance().getSync(self, "v5/clazzs/search", null,pramArray);
		LogUtil.i("classInfosStr=" + classCreateInfoStr);
		// Returns whatever ClassInfo.arrayClassInfoFromData yields. Unlike getClassInfo, search
		// results are not written to local storage.
		return (ArrayList<ClassInfo>) ClassInfo.arrayClassInfoFromData(classCreateInfoStr);
	}
	/**
	 * 搜索已存在班级是否存在
	 * @param self
	 * @param classCreateRequest
	 * @return
	 */
	public String searchHadClass(Activity self, ClassCreateRequest classCreateRequest) {

		// Searches by join year, optional school id and serial number, and hands back the raw
		// response for the caller to parse. A null request returns null and sends nothing.
		if (classCreateRequest == null) {
			return null;
		}
		List<KeyValuePair<String, String>> pramArray = new ArrayList<KeyValuePair<String, String>>();
		pramArray.add(new KeyValuePair<String, String>("join_year", classCreateRequest.getJoin_year()));
		if(!StringUtil.isNullOrEmpty(classCreateRequest.getSchool_id())){
			pramArray.add(new KeyValuePair<String, String>("school_id", classCreateRequest.getSchool_id()));
		}
		pramArray.add(new KeyValuePair<String, String>("clazz_serial_no", classCreateRequest.getClazz_serial_no()));
		pramArray.add(new KeyValuePair<String, String>("fields", StringUtil.arrayToString(FULL_FIELDS)));
		String searchCreateClassInfoStr =HttpRequester.getInstance().getSync(self,"v5/clazzs/search",null,pramArray);
		LogUtil.i("classInfosStr=" + searchCreateClassInfoStr);
		return searchCreateClassInfoStr;

	}
	/**
	 * 申请加入班级
	 * <p/>
	 * <p>参数:
	 * clazz_id:班级ID(必填参数)
	 * student_id:学生ID(家长必填参数)
	 * is_must_join:家长必填参数
	 * </P>
	 * 
	 * @param self
	 * @param role   角色(25:家长 75:老师)
	 * @param classId
	 *            班级ID
	 * @param studentId
	 *            学生ID
	 * @param isMustJoin
	 *            是否立即加入
	 * @return
	 */
	public ResponseBean applyClass(Activity self, int role, String classId, String studentId,String isMustJoin) {
		// srcParams carries clazz_id to match the {clazz_id} placeholder in the URI, while
		// pramArray holds the request fields. Parents (25) also send student_id and is_must_join,
		// and teachers (75) send no extra fields.
		List<KeyValuePair<String, String>> srcParams = new ArrayList<KeyValuePair<String, String>>();
		List<KeyValuePair<String, String>> pramArray = new ArrayList<KeyValuePair<String, String>>();
		srcParams.add(new KeyValuePair<String, String>("clazz_id", classId));
		String uri = "";
		if (role == 25) {
			uri = "v5/clazzs/{clazz_id}/parent/apply";
			pramArray.add(new KeyValuePair<String, String>("student_id",
					studentId));
			pramArray.add(new KeyValuePair<String, String>("is_must_join",
					isMustJoin));
		} else if (role == 75) {
			uri = "v5/clazzs/{clazz_id}/teacher/apply";
		}
		String result = HttpRequester.getInstance().postSync(self, uri,
				srcParams, pramArray);
		LogUtil.i(result);
		// The response is parsed into a ResponseBean by Gson instead of being returned raw like
		// the other join and delete calls.
		ResponseBean responseBean = GsonHelper.objectFromData(
				ResponseBean.class, result);
		return responseBean;
	}

	/**
	 * (老师,家长使用)
	 * 删除班级内的学生
	 * <p/>
	 * <p>请求参数:
	 * student_id:学生ID</p>
	 * @param self
	 * @param role
	 *            角色(25:家长 75:老师)
	 * @param classId
	 *            班级ID
	 * @param studentId
	 *            学生ID
	 * @return 服务器响应
	 */
	public String deleteStudent(Activity self, int role, String classId,
								String studentId) {
		// The role picks between the parent and teacher variants of the student-removal endpoint,
		// and the raw DELETE response is returned for the caller to interpret.
		List<KeyValuePair<String, String>> srcParams = new ArrayList<KeyValuePair<String, String>>();
		List<KeyValuePair<String, String>> pramArray = new ArrayList<KeyValuePair<String, String>>();
		srcParams.add(new KeyValuePair<String, String>("clazz_id", classId));
		pramArray.add(new KeyValuePair<String, String>("student_id", studentId));
		String uri = "";
		if (role == 25) {
			uri = "v5/clazzs/{clazz_id}/student_from_parent";
		} else if (role == 75) {
			uri = "v5/clazzs/{clazz_id}/student_from_teacher";
		}
		String result = HttpRequester.getInstance().deleteSync(self, uri,
				srcParams, pramArray);
		return result;
	}

	/**
	 * 删除班级内的老师(老师使用)
	 * <p/>
	 * <p>请求参数: teacher_id
	 * </p>
	 * @param self
	 * @param classId
	 *            班级ID
	 * @param teacherIds
	 *            老师ids列表
	 * @return 服务器响应
	 */
	public String deleteTeacher(Activity self, String classId,
								String teacherIds) {
		// teacherIds is sent unchanged as one teacher_id value, so a caller passing several ids
		// must already have joined them into that string.
		List<KeyValuePair<String, String>> srcParams = new ArrayList<KeyValuePair<String, String>>();
		List<KeyValuePair<String, String>> pramArray = new ArrayList<KeyValuePair<String, String>>();
		srcParams.add(new KeyValuePair<String, String>("clazz_id", classId));
		pramArray.add(new KeyValuePair<String, String>("teacher_id", teacherIds));
		String uri = "v5/clazzs/{clazz_id}/teacher";
		String result = HttpRequester.getInstance().deleteSync(self, uri,
				srcParams, pramArray);
		return result;
	}

	/**
	 * 老师家长审核加入班级
	 * <p/>
	 * <p>参数：
	 * clazz_audit_id:审核记录ID
	 * is_join:是否加入（老师和家长通用）
	 * </P>
	 * @param self
	 * @param role
	 *            1:老师 0:家长
	 * @param clazzId
	 *            班级ID
	 * @param idsentityId
	 *            审核记录ID
	 * @param isJoin
	 *            是否加入（老师和家长通用）
	 * @return
	 */
	public String joinClass(Activity self, int role, String clazzId,
							String idsentityId, int isJoin) {
		// isJoin is sent as its decimal text, so 1 becomes "1" and 0 becomes "0".
		List<KeyValuePair<String, String>> srcParams = new ArrayList<KeyValuePair<String, String>>();
		srcParams.add(new KeyValuePair<String, String>("clazz_id", clazzId));
		List<KeyValuePair<String, String>> pramArray = new ArrayList<KeyValuePair<String, String>>();
		pramArray.add(new KeyValuePair<String, String>("clazz_audit_id", idsentityId));
		pramArray.add(new KeyValuePair<String, String>("is_join", "" + isJoin));
		String uri = "";
		// The URI is chosen by role: 1 selects the student/join endpoint and 0 selects the
		// teacher/join endpoint.
		if (1 == role) {
			uri = "v5/clazzs/{clazz_id}/student/join";
		} else if (0 == role) {
			uri = "v5/clazzs/{clazz_id}/teacher/join";
		}
		String result = HttpRequester.getInstance().putSync(self, uri,
				srcParams, pramArray);
		return result;
	}

	/**
	 * 修改班级信息
	 *
	 * @param self
	 * @param clazzId
	 *            班级ID
	 * @param kvpList
	 *            参数列表
	 * @return 服务器响应，参数无效时返回空字符串
	 */
	public String modifyClassInfo(Activity self, String clazzId,
								  List<KeyValuePair<String, String>> kvpList) {
		// Returns "" without a request when the id is empty, when the list is null or empty, or
		// when the activity is null.
		int size = kvpList == null ? 0 : kvpList.size();
		if (TextUtils.isEmpty(clazzId) || size == 0 || self == null) {
			return "";
		}
		List<KeyValuePair<String, String>> pramArray1 = new ArrayList<KeyValuePair<String, String>>();
		pramArray1.add(new KeyValuePair<String, String>("clazz_id", clazzId));

		// Splits the pairs into parallel key and value arrays in list order, so the i-th name in
		// "fields" lines up with the i-th entry in "values". Example: [(clazz_name,"Class
		// 2"),(school_name,"North")] gives fields from {clazz_name, school_name} and values from
		// {"Class 2","North"}.
		String keys[] = new String[size];
		String values[] = new String[size];
		for (int i = 0; i < size; i++) {
			KeyValuePair<String, String> kvp = kvpList.get(i);
			keys[i] = kvp.key;
			values[i] = kvp.value;
		}
		List<KeyValuePair<String, String>> pramArray2 = new ArrayList<KeyValuePair<String, String>>();
		pramArray2.add(new KeyValuePair<String, String>("fields", StringUtil
				.arrayToString(keys)));
		pramArray2.add(new KeyValuePair<String, String>("values", StringUtil
				.arrayToString(values)));
		String result = HttpRequester.getInstance().putSync(self,
				"v5/clazzs/{clazz_id}", pramArray1, pramArray2);
		return result;
	}

	public void modifyClassInfo(final Activity act, final String clazzId,
			final List<KeyValuePair<String, String>> kvpList,
			SimpleSubscriber<String> subscriber) {

		// Runs the blocking overload on the io thread and hands its response to the subscriber on
		// the main thread, with "" for invalid input. The mapped argument is ignored in favour of
		// the captured clazzId.
		Observable.just(clazzId).map(new Func1<String, String>() {
			@Override
			public String call(String userId) {
				String classInfoStr = modifyClassInfo(act, clazzId, kvpList);
				return classInfoStr;
			}
		}).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
				.subscribe(subscriber);

	}

	/**
	 * 转让班级
	 *
	 * @param act
	 * @param clazzId
	 *            班级ID
	 * @param teacherId
	 *            新管理员老师ID
	 */
	public void transferClassInfo(final Activity act, final String clazzId,
								  final String teacherId,
								  SimpleSubscriber<String> subscriber) {

		// Sends teacher_id as the new administrator through a PUT to update_administrator and
		// delivers the raw response on the main thread. No local data is changed here.
		Observable.just(clazzId).map(new Func1<String, String>() {
			@Override
			public String call(String userId) {
				List<KeyValuePair<String, String>> pramArray1 = new ArrayList<KeyValuePair<String, String>>();
				pramArray1.add(new KeyValuePair<String, String>("clazz_id",
						clazzId));
				List<KeyValuePair<String, String>> pramArray2 = new ArrayList<KeyValuePair<String, String>>();
				pramArray2.add(new KeyValuePair<String, String>(
						"teacher_id", teacherId));
				String result = HttpRequester.getInstance().putSync(act,
						"v5/clazzs/{clazz_id}/update_administrator",
						pramArray1, pramArray2);
				return result;
			}
		}).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
				.subscribe(subscriber);
	}

	/**
	 * 解散班级
	 *
	 * @param act
	 * @param clazzId
	 *            班级ID
	 */
	public void dismissClassInfo(final Activity act, final String clazzId,
								 SimpleSubscriber<String> subscriber) {

		// Issues the class DELETE with only the path parameter and no body. The raw response goes
		// to the subscriber, and the local cache is not touched here.
		Observable.just(clazzId).map(new Func1<String, String>() {
			@Override
			public String call(String userId) {
				List<KeyValuePair<String, String>> pramArray = new ArrayList<KeyValuePair<String, String>>();
				pramArray.add(new KeyValuePair<String, String>("clazz_id",
						clazzId));
				String result = HttpRequester.getInstance().deleteSync(act,
						"v5/clazzs/{clazz_id}", pramArray, null);
				return result;
			}
		}).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
				.subscribe(subscriber);
	}

	public void getShareClassInfoTemplate(final Activity act,
			final String clazzId, final String studentId,
			SimpleSubscriber<String> subscriber) {
		// student_id is attached only when non-empty, so the same call fetches the template either
		// for the class alone or for one student in it.
		Observable.just(clazzId).map(new Func1<String, String>() {
			@Override
			public String call(String userId) {
				List<KeyValuePair<String, String>> pramArray = new ArrayList<KeyValuePair<String, String>>();
				pramArray.add(new KeyValuePair<String, String>("clazz_id",
						clazzId));
				if (!TextUtils.isEmpty(studentId)) {
					pramArray.add(new KeyValuePair<String, String>(
							"student_id", studentId));
				}
				String result = HttpRequester.getInstance().getSync(act,
						"v5/util/app_url_message", null, pramArray);
				return result;
			}
		}).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
				.subscribe(subscriber);
	}

	public static int getClassCoverDrawableId(BaseActivity self, int coverIndexOfFalg) {
		int index = 0;
		// Indices up to 5 pick that cover directly, and larger ones fall back to the first cover.
		// For example, 3 returns COVERS[3] and 8 returns COVERS[0].
		if (coverIndexOfFalg <= 5) {
			index = coverIndexOfFalg;
		} else {
			index = 0;
		}
		return CoverChoiceActivity.COVERS[index];
	}

	public void outClassByStudent(final BaseActivity act,
								  final String class_id, final String student_id) {
		// Removes the student through the parent-side endpoint on the io thread. The main-thread
		// handler ignores an empty response.
		Observable.just("").map(new Func1<String, String>() {
			@Override
			public String call(String userId) {
				List<KeyValuePair<String, String>> pramArray = new ArrayList<KeyValuePair<String, String>>();
				pramArray.add(new KeyValuePair<String, String>("clazz_id",
						class_id));
				List<KeyValuePair<String, String>> pramArray1 = new ArrayList<KeyValuePair<String, String>>();
				pramArray1.add(new KeyValuePair<String, String>("student_id",
						student_id));
				String result = HttpRequester.getInstance().deleteSync(act,
						"v5/clazzs/{clazz_id}/student_from_parent", pramArray,
						pramArray1);
				return result;
			}
		}).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
				.subscribe(new SimpleSubscriber<String>(act) {
					@Override
					public void onNext(String result) {
						if (!TextUtils.isEmpty(result)) {
							// findOptMessage turns the response into an error or a message, and
							// hasError decides which one is shown as a toast.
							HttpRequester.HttpOptMessage optMessage = HttpRequester.findOptMessage(result);
							if (optMessage.hasError()) {
								act.showToastMsg(optMessage.error);
							} else {
								// On success the steps run in this order: toast the message, drop
								// the local class row for the logged-in user, post a
								// ClassDeleteMessage carrying the student id, then launch
								// MainActivity from this activity.
								act.showToastMsg(optMessage.message);
								deleteLocalClass(
										act,
										UserBiz.getInstance()
												.getUserId(act),
										class_id);
								EventBusHelper.post(new ClassDeleteMessage(
										class_id, student_id));
								MainActivity.launch(act);
							}
						}
					}
				});
	}

	public void outClassByTeacher(final BaseActivity act,
								  final String class_id, final String teacher_id) {
		// Same flow as outClassByStudent, but through the teacher removal endpoint with
		// teacher_id.
		Observable.just("").map(new Func1<String, String>() {
			@Override
			public String call(String userId) {
				List<KeyValuePair<String, String>> pramArray = new ArrayList<KeyValuePair<String, String>>();
				pramArray.add(new KeyValuePair<String, String>("clazz_id",
						class_id));
				List<KeyValuePair<String, String>> pramArray1 = new ArrayList<KeyValuePair<String, String>>();
				pramArray1.add(new KeyValuePair<String, String>("teacher_id",
						teacher_id));
				String result = HttpRequester.getInstance().deleteSync(act,
						"v5/clazzs/{clazz_id}/teacher", pramArray, pramArray1);
				return result;
			}
		}).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
				.subscribe(new SimpleSubscriber<String>(act) {
					@Override
					public void onNext(String result) {
						if (!TextUtils.isEmpty(result)) {
							HttpRequester.HttpOptMessage optMessage = HttpRequester.findOptMessage(result);
							if (optMessage.hasError()) {
								act.showToastMsg(optMessage.error);
							} else {
								act.showToastMsg(optMessage.message);
								deleteLocalClass(
										act,
										UserBiz.getInstance()
												.getUserId(act),
										class_id);
								// The event carries a null student id here, unlike the student
								// flow, which passes the removed student's id.
								EventBusHelper.post(new ClassDeleteMessage(
										class_id, null));
								MainActivity.launch(act);
							}
						}
					}
				});
	}

	public void logReturnReport(final BaseActivity act, final String classId,
								final String reportId) {
		// Posts the report return on the io thread and discards the response. map returns null,
		// and the plain SimpleSubscriber built here overrides nothing.
		Observable.just("").map(new Func1<String, Object>() {
			@Override
			public Object call(String v) {
				List<KeyValuePair<String, String>> pramArray = new ArrayList<KeyValuePair<String, String>>();
				pramArray.add(new KeyValuePair<String, String>("clazz_id",
						classId));
				pramArray.add(new KeyValuePair<String, String>("report_id",
						reportId));
				HttpRequester.getInstance().postSync(act,
						"v5/cm_reports/return_report", null, pramArray);
				return null;
			}
		}).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
				.subscribe(new SimpleSubscriber(act));
	}
	
	/**查找最新班级报告*/
	public MiddClassReportMessage findNewestClassReportMessage(Context act, String classId){
		// Finds the newest stored report message for this class among statuses 1 and 0, filtered
		// by the logged-in user's type, in that user's database. The storer is cast to
		// ClassReportMessageImpl for its query methods.
		User u = UserBiz.getInstance().getLoginUser(act);
		String userId = u.userId;
		ClassReportMessageImpl storer = (ClassReportMessageImpl) UserDbProvider.getInstance(userId).getClassReportMessageStorer(act);
		List<Integer> status = new ArrayList<Integer>(2);
		status.add(1);
		status.add(0);
		MiddClassReportMessage ml = storer.findNewestMessage(status, classId, u.userType);
		return ml;
	}
	
	public boolean setClassReportMessageStatus(Context act, String classId){
		User u = UserBiz.getInstance().getLoginUser(act);
		String userId = u.userId;
		ClassReportMessageImpl storer = (ClassReportMessageImpl) UserDbProvider.getInstance(userId).getClassReportMessageStorer(act);
		// Sets status 1 on the class's stored report messages and returns true only when at least
		// one row changed.
		return storer.updateMessageStatus(classId, 1) > 0;
	}
	/**
	 * Holds the shared instance weakly, so it can be collected when no caller keeps it.
	 * getInstance then builds a new one, which behaves the same because ClassBiz keeps no instance
	 * state.
	 */
	private static WeakReference<ClassBiz> _biz=null;
	/**
	 * Lock object that serializes getInstance, so two threads cannot each create and store a
	 * different instance.
	 */
	private final static Object _lock = new Object();
	/**
	 * Returns the live instance or creates one under _lock. Callers may receive different objects
	 * over time after garbage collection, so identity comparisons between instances are
	 * meaningless.
	 */
	public static ClassBiz getInstance(){
		synchronized (_lock) {
			ClassBiz b=_biz==null?null:_biz.get();
			if(b==null){
				b=new ClassBiz();
				_biz=new WeakReference<ClassBiz>(b);
			}
			return b;
		}
	}
}
