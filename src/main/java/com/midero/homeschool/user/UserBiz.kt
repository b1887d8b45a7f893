/*
 * Holds the signed-in user's state and runs the account requests that change it. Session id and
 * JWT live in two fields written under the UserBiz class monitor, and isLoggedIn is true only when
 * both are non-empty. The current UserInfo lives in a LiveData that callers watch through
 * observeUserInfo, and request builders read its userId for the user_id path parameter. Many
 * methods build an Rx chain that does HTTP or preference work on the io scheduler and hands the
 * parsed result to a consumer on the main thread. The grade is kept both on UserInfo and in the
 * USER_SEL_GRADE preference; the two are reconciled after login and read through getGrade under a
 * separate lock.
 */
package com.midero.homeschool.user

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

import android.annotation.SuppressLint
import android.content.Context
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import com.google.gson.JsonObject
import com.midero.homeschool.App
import com.midero.homeschool.BaseActivity
import com.midero.homeschool.bluetoothpen.viewmodel.BluetoothPenViewModel
import com.midero.homeschool.common.helper.LoginStateHelper
import com.midero.homeschool.main.AppPreferenceStore
import com.midero.homeschool.main.event.MainRefreshEvent
import com.midero.homeschool.main.viewmodel.MainViewModel
import com.midero.homeschool.postToHandler
import com.midero.homeschool.system.ApiConfig
import com.midero.homeschool.thirdparty.sharesdk.PlatformUserInfo
import com.midero.homeschool.user.bean.UserInfo
import com.midero.homeschool.user.bean.VipExperienceInfo
import com.midero.homeschool.user.bean.VipStatus
import com.midero.homeschool.user.viewmodel.ParentLockViewModel
import com.midero.homeschool.util.EventBusHelper
import com.midero.homeschool.util.net.HttpRequester
import com.midero.homeschool.util.net.NetResultEntity
import com.midero.toolkit.query.NameValue
import com.midero.toolkit.thirdparty.reactivex.RxErrorThrowable
import com.midero.toolkit.thirdparty.reactivex.RxHelper
import com.midero.toolkit.thirdparty.reactivex.RxObserver
import com.midero.toolkit.util.JsonConverter
import com.midero.toolkit.util.GsonHelper
import com.midero.toolkit.util.prefs.SharedPrefsUtil
import xyz.talsadex.netlib.http.HttpMode
import kotlin.LazyThreadSafetyMode
import kotlin.jvm.internal.Ref
import kotlin.lazy

class UserBiz internal constructor() {
    /**
     * Current user, or null when none is loaded. Background chains write it with postValue and
     * saveUserInfo writes it with setValue on the main thread. Requests read value for user_id, so
     * a user must be loaded through restoreLoginState or a login first, or those requests send an
     * empty user_id.
     */
    private val userInfoLiveData = MutableLiveData<UserInfo>()

    /**
     * Readable anywhere but written only inside this class, under synchronized(UserBiz::class) in
     * restoreLoginState, logout and saveSession.
     */
    var jwtToken: String? = null
        private set
    var sessionId: String? = null
        private set
    /**
     * Monitor for grade state: getGrade reads and resetGrade writes under it. It is separate from
     * the UserBiz class monitor that guards the credentials.
     */
    private val lock:Any = Object()

    /**
     * Same value as jwtToken under a second name.
     */
    val jwtToken1: String?
        get() = jwtToken

    /**
     * Same value as sessionId under a second name.
     */
    val sessionId1: String?
        get() = sessionId

    /**
     * VIP state. fetchVipStatus posts null when logged out and the parsed status otherwise, and
     * logout clears it.
     */
    private val vipStatusLiveData = MutableLiveData<VipStatus>()

    /**
     * Returns the mutable instance itself, so callers can post to it, as fetchVipStatus does.
     */
    fun getVipStatusLiveData(): MutableLiveData<VipStatus> {
        return vipStatusLiveData
    }

    /**
     * isLoggedIn() and isLogin() both forward to the isLoggedIn property. That property's getter
     * carries its own JVM name so it does not clash with this function's JVM signature.
     */
    fun isLoggedIn() = isLoggedIn

    fun isLogin() = isLoggedIn

    /**
     * Needs both credentials non-empty, e.g. sessionId "abc" with jwtToken "" gives false. It is
     * read under the same class monitor as the writers, so the pair is seen together.
     */
    val isLoggedIn: Boolean
        @JvmName("isLoggedInValue") get() {
            synchronized(UserBiz::class) {
                return !(sessionId.isNullOrEmpty() || jwtToken.isNullOrEmpty())
            }
        }

    /**
     * 恢复登录状态
     */
    @SuppressLint("CheckResult")
    fun restoreLoginState(ctx: Context, callback: ((Boolean, UserInfo?) -> Unit)?) {
        // Runs on io. The first step loads both credentials from preferences under the class
        // monitor. The second step parses KEY_LOGIN_USER_INFO and posts it when logged in, or
        // posts null otherwise. The callback then runs on the main thread with the login flag and
        // the LiveData's current value. The Disposable is dropped, so the caller cannot cancel the
        // chain.
        Observable.just("")
                .map {
                    synchronized(UserBiz::class) {
                        sessionId = AppPreferenceStore.getString(ctx, "KEY_SESSION_ID")
                        jwtToken = AppPreferenceStore.getString(ctx, "KEY_JWT_TOKEN")
                    }
                }
                .map {
                    if (isLoggedIn) {
                        val userInfo = AppPreferenceStore.getString(ctx, "KEY_LOGIN_USER_INFO")
                        val info = GsonHelper.fromJson2(UserInfo::class.java, userInfo)
                        userInfoLiveData.postValue(info)
                    } else {
                        userInfoLiveData.postValue(null)
                    }
                }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Consumer<Unit> {
                    override fun accept(result: Unit) {
                        callback?.invoke(isLoggedIn, userInfoLiveData.value)
                    }
                })


    }

    /**
     * 退出登录
     */
    @SuppressLint("CheckResult")
    fun logout(activity: BaseActivity, onComplete: (() -> Unit)? = null) {
        // Local teardown runs synchronously under the class monitor, before any network call, so
        // isLoggedIn is already false when this block ends. It clears app data, the pen
        // connection, both credentials, the VIP and user LiveData, and the parent lock state.
        synchronized(UserBiz::class) {
            (activity.application as App).clearUserData()
            BluetoothPenViewModel.release(activity)
            sessionId = null
            jwtToken = null
            vipStatusLiveData.postValue(null)
            userInfoLiveData.postValue(null)
            ParentLockViewModel.updateLockState(null)
            val config = MainViewModel.isGradeSelected(activity)
            // Refresh mode for the main screen: 0 when a grade is already selected, 1 otherwise.
            val entity = MainRefreshEvent(if (config) 0 else 1)
            EventBusHelper.post(entity)
            LoginStateHelper.clear(activity)
        }

        // LogoutAction is sent only after local state is gone; its result goes to
        // ReturnToMainConsumer together with onComplete.
        RxHelper.subscribe(LogoutAction(activity),
                RxObserver(ReturnToMainConsumer(onComplete, activity)))
    }


    /**
     *  修改密码
     *
     * 用户验证码修改密码
     *
     */
    fun modifyPassword(activity: BaseActivity, password: String, verifyCode: String, listener: (NetResultEntity) -> Unit) {
        // Loading is shown before the request. The body {"password":…,"verify_code":…} goes by PUT
        // to the usercenter platform, with user_id as path parameter (an empty string when no user
        // is held). The parsed result goes to PasswordModifyConsumer whether it succeeded or not.
        activity.showLoading()
        Observable.just("")
                .map {
                    val sequences = ArrayList<NameValue<String, String>>()
                    val userInfo = userInfoLiveData.value
                    sequences.add(NameValue("user_id", userInfo?.userId ?: ""))

                    val `object` = JsonObject()
                    `object`.addProperty("password", password)
                    `object`.addProperty("verify_code", verifyCode)

                    val url = ApiConfig.modifyPasswordUrl()
                    val builder = HttpRequester.RequestBuilder(activity, url)
                    builder.setPlatform("usercenter")
                    builder.setPathParams(sequences)
                    builder.setJson(`object`.toString())
                    builder.setMethod(HttpMode.PUT)
                    val responseBody = builder.send()
                    return@map NetResultEntity.parse(responseBody)
                }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(PasswordModifyConsumer(this, activity, listener))
    }

    /**
     * 变更手机号
     */
    fun modifyPhone(activity: BaseActivity, phone: String, verifyCode: String, listener: (NetResultEntity) -> Unit) {
        // Same PUT shape as modifyPassword, with phone in place of password. The listener runs
        // first. Only on success is the phone written onto the in-memory UserInfo and the whole
        // object persisted through saveUserInfo.
        activity.showLoading()
        Observable.just("")
                .map {
                    val sequences = ArrayList<NameValue<String, String>>()
                    val userInfo = userInfoLiveData.value
                    sequences.add(NameValue("user_id", userInfo?.userId ?: ""))

                    val `object` = JsonObject()
                    `object`.addProperty("phone", phone)
                    `object`.addProperty("verify_code", verifyCode)

                    val url = ApiConfig.modifyPhoneUrl()
                    val builder = HttpRequester.RequestBuilder(activity, url)
                    builder.setPlatform("usercenter")
                    builder.setPathParams(sequences)
                    builder.setJson(`object`.toString())
                    builder.setMethod(HttpMode.PUT)
                    val responseBody = builder.send()
                    return@map NetResultEntity.parse(responseBody)
                }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Consumer<NetResultEntity> {
                    override fun accept(entity: NetResultEntity) {
                        listener.invoke(entity)
                        if (entity.isSuccess()) {
                            userInfoLiveData.value?.phone = phone
                            // Requires a held user here; when there is none, the elvis throws
                            // NullPointerException.
                            this@UserBiz.saveUserInfo(activity, userInfoLiveData.value ?: throw NullPointerException())
                        }
                    }
                })

    }

    fun modifyUserGrade(ctx:Context, grade: Int, listener:() -> Unit){
        // Sends the grade through the companion's modifyGradeRemote for the current user id (empty
        // when none). The response goes to GradeModifyConsumer along with the grade and the
        // listener.
        RxHelper.subscribe({
            modifyGradeRemote(ctx, userInfoLiveData.value?.userId ?: "", grade)
        }, RxObserver(GradeModifyConsumer(this, grade, ctx, listener)))
    }

    /**
     * 修改用户姓名
     */
    fun modifyFullName(ctx:Context, fullName:String?, listener: (NetResultEntity) -> Unit){
        // PUT {"fullname":…} to usercenter; Gson writes a null fullName as JSON null. On success
        // the whole profile is fetched again through requestUserInfo instead of editing the cached
        // object, so the LiveData changes only after that second request is handled.
        Observable.just("")
                .map {
                    val sequences = ArrayList<NameValue<String, String>>()
                    val userInfo = userInfoLiveData.value
                    sequences.add(NameValue("user_id", userInfo?.userId ?: ""))

                    val `object` = JsonObject()
                    `object`.addProperty("fullname", fullName)

                    val url = ApiConfig.modifyFullNameUrl()
                    val builder = HttpRequester.RequestBuilder(ctx, url)
                    builder.setMethod(HttpMode.PUT)
                    builder.setPathParams(sequences)
                    builder.setPlatform("usercenter")
                    builder.setJson(`object`.toString())
                    val responseBody = builder.send()
                    return@map NetResultEntity.parse(responseBody)
                }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Consumer<NetResultEntity> {
                    override fun accept(entity: NetResultEntity) {
                        listener.invoke(entity)
                        if (entity.isSuccess()) {
                            this@UserBiz.requestUserInfo(ctx)
                        }
                    }
                })
    }

    /**
     * 修改用户头像
     */
    fun modifyPortraitUrl(ctx:Context, portraitUrl:String?, listener: (NetResultEntity) -> Unit){
        // Same flow as modifyFullName, with the body key portraitUrl.
        Observable.just("")
                .map {
                    val sequences = ArrayList<NameValue<String, String>>()
                    val userInfo = userInfoLiveData.value
                    sequences.add(NameValue("user_id", userInfo?.userId ?: ""))

                    val `object` = JsonObject()
                    `object`.addProperty("portraitUrl", portraitUrl)

                    val url = ApiConfig.modifyPortraitUrl()
                    val builder = HttpRequester.RequestBuilder(ctx, url)
                    builder.setMethod(HttpMode.PUT)
                    builder.setPathParams(sequences)
                    builder.setPlatform("usercenter")
                    builder.setJson(`object`.toString())
                    val responseBody = builder.send()
                    return@map NetResultEntity.parse(responseBody)
                }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Consumer<NetResultEntity> {
                    override fun accept(entity: NetResultEntity) {
                        listener.invoke(entity)
                        if (entity.isSuccess()) {
                            this@UserBiz.requestUserInfo(ctx)
                        }
                    }
                })
    }

    fun observeUserInfo(owner: LifecycleOwner, observer: (UserInfo?) -> Unit) {
        // The observer follows owner's lifecycle and receives null after logout.
        this.userInfoLiveData.observe(owner) { observer.invoke(it) }
    }

    @SuppressLint("CheckResult")
    fun loginWithPassword(ctx: Context, phoneNumber:String, pwd:String, result: (UserInfo?) -> Unit){
        // PasswordLoginRequest runs on io. Its output goes, with the phone number, to
        // PasswordLoginConsumer on the main thread.
        Observable.just("")
                .map(PasswordLoginRequest(phoneNumber,pwd,ctx))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(PasswordLoginConsumer(this@UserBiz, ctx, result, phoneNumber))
    }

    @SuppressLint("CheckResult")
    fun registerWithPassword(ctx: Context, phoneNumber: String, code: String, pwd: String, complete: (UserInfo?) -> Unit){
        // Same shape as loginWithPassword, with the verify code passed to PhonePasswordVerifyLogin
        // and the result handled by PasswordRegistConsumer.
        Observable.just("")
                .map(PhonePasswordVerifyLogin(phoneNumber,pwd,code,ctx))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(PasswordRegistConsumer(this@UserBiz, ctx, complete, phoneNumber))
    }

    /**
     * 设置新密码
     */
    @SuppressLint("CheckResult")
    fun setNewPassword(ctx: Context, phoneNumber: String, code: String, pwd: String, complete: (UserInfo?) -> Unit){
        // Same shape again: PhoneLoginFunction builds the request and SetNewPwdConsumer handles
        // the result.
        Observable.just("")
                .map(PhoneLoginFunction(phoneNumber,pwd,code,ctx))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(SetNewPwdConsumer(this@UserBiz, ctx, complete, phoneNumber))
    }

    /**
     * 重置用户年级
     */
    fun resetGrade(ctx: Context, onSuccess:() -> Unit){
        // Does nothing when no user is held. On success the grade is zeroed on the cached UserInfo
        // and in USER_SEL_GRADE together under lock, so getGrade never sees one updated without
        // the other. onSuccess runs outside the lock. On failure nothing changes and onSuccess is
        // not called.
        val userInfo = getCurrentUserInfo()
        if (userInfo != null) {
            RxHelper.subscribe(ResetGradeRequest(ctx, userInfo), RxObserver(object : Consumer<Boolean> {
                override fun accept(success: Boolean) {
                    if (success) {
                        synchronized(lock) {
                            userInfo.grade = 0
                            SharedPrefsUtil.putValue(ctx, "USER_SEL_GRADE", 0, "GLOBAL_USER_SETTING")
                        }
                        onSuccess.invoke()
                    }
                }
            }))
        }
    }

    @SuppressLint("CheckResult")
    fun refreshSession(ctx: Context){
        // The ChannelHeaderFunction result is passed to CacheSaveConsumer; the caller gets no
        // callback.
        Observable.just("")
                .map(ChannelHeaderFunction(ctx))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(CacheSaveConsumer(ctx))
    }

    /**
     *  登录处理
     */
    internal fun handleUserData(context: Context, entity: NetResultEntity?, updateSession:Boolean = true, callback: ((UserInfo?) -> Unit)? = null){
        // Reads "user" from data, plus the "session" and "jwt" strings, which default to "". The
        // callback gets null when entity is null, unsuccessful, has no data, or holds no parsable
        // user. Example: data {"user":{…},"session":"","jwt":"t2"} keeps the held session id and
        // uses "t2".
        var userInfo:UserInfo? = null
        if(entity != null){
            if(entity.isSuccess() && entity.data != null) {
                userInfo = GsonHelper.fromJsonField(UserInfo::class.java, entity.getDataAsString(), "user")
                var sessionId = entity.data?.asJsonObject?.let { JsonConverter.getJsonValue(it,"session","") }
                var jwtTokens = entity.data?.asJsonObject?.let { JsonConverter.getJsonValue(it,"jwt","") }

                if (userInfo != null) {
                    // The local sessionId shadows the field, and this.sessionId is the field. So
                    // an empty value from the server keeps the credential already held, and the
                    // same goes for the JWT.
                    if (sessionId.isNullOrEmpty()) sessionId = this.sessionId
                    if (jwtTokens.isNullOrEmpty()) jwtTokens = this.jwtToken
                    // Hands the merged credentials, the user and the callback to UserDataLoader.
                    // It is posted with zero delay, so it runs on a later handler pass instead of
                    // inside this call.
                    postDelayed(context, com.midero.homeschool.user.UserDataLoader(this, context, sessionId, jwtTokens, userInfo, callback))
                } else {
                    callback?.invoke(null)
                }
            }else{
                callback?.invoke(null)
            }
        }else{
            callback?.invoke(null)
        }
    }

    internal fun postDelayed(context: Context, runnable: Runnable) {
        postToHandler(context,runnable,0L)
    }

    /**
     * 同步账号信息
     */
    @SuppressLint("CheckResult")
    private fun saveCredentials(context: Context, sessionId: String?, jwtToken: String?, infoStr: String?) {
        // A null sessionId is sent as "", while jwtToken and infoStr pass through as given.
        // NoOpConsumer ignores the result, so callers get no signal when saving ends.
        Observable.just("")
                .map(LoginUserIdRequest(sessionId ?: "", jwtToken, infoStr, context))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(NoOpConsumer)
    }

    /**
     * 根据用户信息同步年级信息到系统中
     */
    internal fun handleLoginResult(context: Context, entity: NetResultEntity?, autoTip: Boolean, callback: (UserInfo?) -> Unit) =
            handleUserData(context, entity, autoTip, callback)

    /**
     * Identical forward to handleLoginResult: autoTip is passed in the updateSession position.
     */
    internal fun handleResult(context: Context, entity: NetResultEntity?, autoTip: Boolean, callback: (UserInfo?) -> Unit) =
            handleUserData(context, entity, autoTip, callback)

    /** 记录本次登录方式 (login type, phone, user id) */
    internal fun saveLoginAccount(context: Context, loginType: String, phone: String, userId: String) =
            saveCredentials(context, loginType, phone, userId)

    /**
     * Same forward as saveLoginAccount: the three strings fill the sessionId, jwtToken and infoStr
     * slots of saveCredentials in that order.
     */
    internal fun loginWithType(context: Context, loginType: String, phone: String, userId: String) =
            saveCredentials(context, loginType, phone, userId)

    /**
     * Public entry to the grade reconciliation in syncGradeInfo.
     */
    internal fun cacheUserInfo(context: Context, info: UserInfo) = syncGradeInfo(context, info)

    private fun syncGradeInfo(context: Context, info: UserInfo) {
        // Both branches wait 1000 ms on the handler. If the server's grade fails
        // GradeEnum.isValidGrade, the grade from getGrade is pushed to the server when it is
        // valid, with an empty listener; getGrade falls back to USER_SEL_GRADE when the held grade
        // is not valid. Otherwise GradeSaveRunnable writes the server's grade over USER_SEL_GRADE.
        if (!GradeEnum.isValidGrade(info.grade)) {
            postToHandler(context, Runnable {
                val grade = getGrade(context)
                if (GradeEnum.isValidGrade(grade)) {
                    modifyUserGrade(context, grade) {}
                }
            }, 1000L)
        } else {
            postToHandler(context, GradeSaveRunnable(context, info), 1000L)
        }

    }

    fun getGrade(ctx: Context): Int {
        // Prefers the held user's grade when valid, otherwise USER_SEL_GRADE from
        // GLOBAL_USER_SETTING with a default of 0. With no user held, the validity test runs on 0.
        // The stored preference is cast to Number before toInt.
        synchronized(lock) {
            val info = getCurrentUserInfo()
            return if (GradeEnum.isValidGrade(info?.grade ?: 0)) {
                info?.grade ?: throw NullPointerException()
            } else {
                val selGrade = (SharedPrefsUtil.getValue(ctx, "USER_SEL_GRADE", 0, "GLOBAL_USER_SETTING") as Number).toInt()
                selGrade
            }
        }
    }

    /**
     * 第三方平台登录
     */
    fun thirdPlatformLogin(ctx: Context, platType: Int, platUserInfo: PlatformUserInfo, needAdditionalInformation:() -> Unit, result: (UserInfo?) -> Unit){
        // The request and ThirdPlatformLoginConsumer get the same platType, and
        // needAdditionalInformation is handed to the consumer.
        RxHelper.subscribe(ThirdPlatformRequest(platType, platUserInfo, ctx), RxObserver(ThirdPlatformLoginConsumer(this@UserBiz, needAdditionalInformation, ctx, result, platType)))
    }

    /**
     * 第三方登录绑定手机
     */
    fun thirdPlatformLoginBindPhone(activity: BaseActivity,
                                    platType:Int,
                                    platUserInfo: PlatformUserInfo,
                                    phone:String,
                                    phoneCode:String,
                                    result:(UserInfo?) -> Unit
                                             ){
        // platType 1 gives "qq", 2 gives "wx", and any other value leaves "". The name sits in a
        // Ref.ObjectRef, so the request and the consumer are given the same holder.
        val platName = Ref.ObjectRef<String>()
        platName.element = ""
        if (platType == 1) {
            platName.element = "qq"
        } else if (platType == 2) {
            platName.element = "wx"
        }


        // The error consumer's lambda and the NullInvokeAction lambda both call result(null), so
        // each of those paths reports null to the caller.
        RxHelper.subscribe(ThirdPlatformBindPhoneRequest(platName, platUserInfo, phone, phoneCode, activity), RxObserver(ThirdPlatformBindPhoneConsumer(this@UserBiz, activity, result, platName), BindErrorConsumer2({ result(null) }, activity), NullInvokeAction { result(null) }))

    }

    /**
     * 第三方解绑
     */
    fun unBindThirdPlatform(activity: BaseActivity,
                            platType:Int,
                            listener: (NetResultEntity) -> Unit
    ){

        // DELETE with body {"must":true} to bindQqUrl for platType 1 or bindWxUrl for 2; any other
        // value leaves the url empty. Loading is shown first, and the parsed result reaches
        // listener through NetResultCallback.
        activity.showLoading()
        RxHelper.subscribe({
            val sequences = ArrayList<NameValue<String, String>>()
            val userInfo = userInfoLiveData.value
            var url = ""
            sequences.add(NameValue("user_id", userInfo?.userId ?: ""))

            val `object` = JsonObject()
            `object`.addProperty("must", true)
            if (platType == 1) {
                url = ApiConfig.bindQqUrl()
            } else if (platType == 2) {
                url = ApiConfig.bindWxUrl()
            }

            val builder = HttpRequester.RequestBuilder(activity, url)
            builder.setPlatform("usercenter")
            builder.setPathParams(sequences)
            builder.setJson(`object`.toString())
            builder.setMethod(HttpMode.DELETE)
            val responseBody = builder.send()
            NetResultEntity.parse(responseBody)
        }, RxObserver(NetResultCallback(listener)))

    }

    /**
     * 发送验证码
     */
    fun sendVerifyCode(ctx: Context, phone: String?,  listener: (NetResultEntity) -> Unit){
        // The VerifyCodeRequest result goes straight to the listener through ResultConsumer2.
        Observable.just("")
                .map(VerifyCodeRequest(phone, ctx))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(ResultConsumer2(listener))
    }

    /**
     * 绑定手机
     */
    fun bindPhone(activity: BaseActivity, phone:String, password:String,verifyCode:String,listener:(NetResultEntity) -> Unit){
        // Uses the same modifyPhoneUrl endpoint as modifyPhone but also sends password. On success
        // the phone is updated locally and persisted, as in modifyPhone.
        activity.showLoading()
        Observable.just("")
                .map {
                    val sequences = ArrayList<NameValue<String, String>>()
                    val userInfo = userInfoLiveData.value
                    sequences.add(NameValue("user_id", userInfo?.userId ?: ""))

                    val `object` = JsonObject()
                    `object`.addProperty("phone", phone)
                    `object`.addProperty("password", password)
                    `object`.addProperty("verify_code", verifyCode)

                    val url = ApiConfig.modifyPhoneUrl()
                    val builder = HttpRequester.RequestBuilder(activity, url)
                    builder.setPlatform("usercenter")
                    builder.setPathParams(sequences)
                    builder.setJson(`object`.toString())
                    builder.setMethod(HttpMode.PUT)
                    val responseBody = builder.send()
                    return@map NetResultEntity.parse(responseBody)
                }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Consumer<NetResultEntity> {
                    override fun accept(entity: NetResultEntity) {
                        listener.invoke(entity)
                        if (entity.isSuccess()) {
                            userInfoLiveData.value?.phone = phone
                            this@UserBiz.saveUserInfo(activity, userInfoLiveData.value ?: throw NullPointerException())
                        }
                    }
                })
    }

    /**
     * 绑定第三方平台
     */
    @SuppressLint("CheckResult")
    fun bindThirdPlatform(
        activity: BaseActivity,
        platType: Int,
        thirdPlatformUserInfo: PlatformUserInfo,
        must:Boolean,
        listener: (NetResultEntity) -> Unit
    ){
        // PUT with the platform profile and the is_must flag, using the same QQ/WX URL choice as
        // unBindThirdPlatform. send is given a BindResultChecker, and errors go to
        // BindErrorConsumer instead of the listener.
        activity.showLoading()
        RxHelper.subscribe({
            val sequences = ArrayList<NameValue<String, String>>()
            val userInfo = userInfoLiveData.value
            var url = ""
            sequences.add(NameValue("user_id", userInfo?.userId ?: ""))

            val `object` = JsonObject()
            `object`.addProperty("openid", thirdPlatformUserInfo.openId)
            `object`.addProperty("unionid", thirdPlatformUserInfo.unionId)
            `object`.addProperty("nickname", thirdPlatformUserInfo.nickname)
            `object`.addProperty("head_image", thirdPlatformUserInfo.headImage)
            `object`.addProperty("is_must", must)
            if (platType == 1) {
                url = ApiConfig.bindQqUrl()
            } else if (platType == 2) {
                url = ApiConfig.bindWxUrl()
            }

            val builder = HttpRequester.RequestBuilder(activity, url)
            builder.setPlatform("usercenter")
            builder.setPathParams(sequences)
            builder.setJson(`object`.toString())
            builder.setMethod(HttpMode.PUT)
            val responseBody = builder.send(BindResultChecker())
            NetResultEntity.parse(responseBody)
        }, RxObserver(NetResultCallback(listener), BindErrorConsumer(activity)))
    }

    /**
     * 保存session
     */
    @SuppressLint("CheckResult")
    fun saveSession(ctx: Context, sessionId: String?, jwtToken: String?, onComplete: (() -> Unit)?){
        // SaveSessionFunction runs on io. Then, on the main thread, each field is replaced only by
        // a non-empty argument: saveSession(ctx, "s1", null, cb) sets sessionId to "s1" and keeps
        // jwtToken. onComplete runs while holding the class monitor, so it must not wait on a
        // thread that needs that monitor.
        Observable.just("")
                .map(SaveSessionFunction(sessionId, ctx, jwtToken))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Consumer<String>{
                    override fun accept(value: String) {
                        synchronized(UserBiz::class) {
                            if(!sessionId.isNullOrEmpty())
                                this@UserBiz.sessionId = sessionId
                            if(!jwtToken.isNullOrEmpty())
                                this@UserBiz.jwtToken = jwtToken
                            onComplete?.invoke()
                        }
                    }

                })
    }


    /**
     * Runnable that stores a fetched user. When userId is null or empty it calls back with null
     * and stops. Otherwise it saves the credentials along with the serialized user, then
     * reconciles the grade through syncGradeInfo.
     */
    class UserDataLoader(private val biz: UserBiz, private val context: Context, private val sessionId:String?,private val jwtToken:String?,private val userInfo: UserInfo,private val callback: ((UserInfo?) -> Unit)?): Runnable {

        override fun run() {
            val user = userInfo
            if (user.userId.isNullOrEmpty()) {
                callback?.invoke(null)
                return
            }

            val jsonObject = JsonObject()
            // addProperty with a String stores the user JSON as a string value, so the saved text
            // is {"user":"{…escaped…}"} rather than a nested object.
            jsonObject.addProperty("user", GsonHelper.toJsonString(user))
            val res = GsonHelper.toJsonString(jsonObject)

            biz.saveCredentials(context = context, sessionId = sessionId, jwtToken = jwtToken, infoStr = res)

            biz.syncGradeInfo(context, userInfo)
        }
    }

    @SuppressLint("CheckResult")
    fun saveUserInfo(ctx: Context, user: UserInfo, callback:(() -> Unit)? = null){
        // SaveUserInfoFunction runs on io. Then setValue publishes the user on the main thread and
        // callback runs, whatever boolean came back.
        Observable.just("")
                .map(SaveUserInfoFunction(ctx, user))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Consumer<Boolean>{
                    override fun accept(saved: Boolean) {
                        userInfoLiveData.setValue(user)
                        callback?.invoke()
                    }

                })
    }

    /**
     * Copies the given user's grade into USER_SEL_GRADE when run; syncGradeInfo posts it with a
     * 1000 ms delay.
     */
    class GradeSaveRunnable : Runnable {
        private val context: Context
        private val info: UserInfo

        constructor(
            context: Context,
            info: UserInfo
        ) {
            this.context = context
            this.info = info
        }

        override fun run() {
            SharedPrefsUtil.putValue(context, "USER_SEL_GRADE", this.info.grade, "GLOBAL_USER_SETTING")
        }
    }

    /**
     * 验证码登录
     */
    @SuppressLint("CheckResult")
    fun codeLogin(ctx: Context, phoneNumber: String, code: String, listener: (UserInfo?) -> Unit){
        // Same shape as loginWithPassword: PhoneCodeLogin builds the request and CodeLoginConsumer
        // handles the result with the phone number.
        Observable.just("")
                .map(PhoneCodeLogin(phoneNumber, code, ctx))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(CodeLoginConsumer(this@UserBiz, ctx, listener, phoneNumber))
    }


    @SuppressLint("CheckResult")
    fun requestSmsCode(ctx: Context, phoneNumber: String, listener: (NetResultEntity) -> Unit){
        // The ChannelHeaderFetch result reaches the listener through the nested ResultConsumer.
        Observable.just("")
                .map(ChannelHeaderFetch(phoneNumber, ctx))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(ResultConsumer(listener = listener))
    }

    /**
     * 用户信息请求
     */
    @SuppressLint("CheckResult")
    fun requestUserInfo(ctx: Context, callback: ((UserInfo?) -> Unit)? = null){

        // Reads the user id when invoked, not when requestUserInfo is called. When it is empty,
        // invoke fails with RxErrorThrowable before any network call. Otherwise it sends to
        // userInfoUrl on usercenter with user_id as path parameter.
        class UserInfoRequest(private val ctx: Context):() -> NetResultEntity{
            override fun invoke(): NetResultEntity {
                val userId: String = this@UserBiz.getCurrentUserInfo()?.userId?:""
                if (userId.isEmpty()) {
                    throw RxErrorThrowable("userId is empty !")
                }
                val paramList = ArrayList<NameValue<String, String>>()
                paramList.add(NameValue("user_id", userId))
                val requestBuilder = HttpRequester.RequestBuilder(ctx, ApiConfig.userInfoUrl())
                requestBuilder.setPlatform("usercenter")
                requestBuilder.setPathParams(paramList)
                val result = requestBuilder.send()
                return NetResultEntity.parse(result)
            }

        }

        // The response goes through handleUserData with updateSession left at its default, so
        // credentials and grade are refreshed through the same path as handleLoginResult.
        RxHelper.subscribe(UserInfoRequest(ctx),RxObserver(object: Consumer<NetResultEntity> {
            override fun accept(entity: NetResultEntity) {
                handleUserData(ctx,entity,callback = callback)
            }

        }))
    }

    /**
     * Passes each result to the listener; a null listener makes it do nothing.
     */
    class ResultConsumer: Consumer<NetResultEntity> {
        private val listener: ((NetResultEntity) -> Unit)?

        constructor(listener: ((NetResultEntity) -> Unit)?) {
            this.listener = listener
        }

        override fun accept(res: NetResultEntity) {
            this.listener?.invoke(res)
        }
    }

    /**
     * The JvmName keeps this getter's JVM name from clashing with getCurrentUserInfo().
     */
    val currentUserInfo: UserInfo?
        @JvmName("currentUserInfoValue") get() = getCurrentUserInfo()

    /**
     * Value at call time; null before restore or login, and after logout.
     */
    fun getCurrentUserInfo(): UserInfo? {
        return userInfoLiveData.value
    }

    fun verifyPhone(activity: BaseActivity,phoneNumber: String, error:() -> Unit,success: (NetResultEntity) -> Unit){
        // Loading is shown before the chain starts. ResultHandler gets both callbacks,
        // ErrorHandler gets the error callback, and ActivityFinisher is the third handler given to
        // RxObserver.
        activity.showLoading()
        // one counter shared by both request steps
        val requestTimes = Ref.IntRef()
        // Starts at 0 on every call, so a count never carries over from an earlier verifyPhone.
        requestTimes.element = 0
        Observable.just("")
                .map(VerifyRequestLimiter(activity,requestTimes))
                .map(VerifyCodeSender(phoneNumber,activity,requestTimes))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(RxObserver(ResultHandler(activity,success,error), ErrorHandler(error, activity),ActivityFinisher(activity)))
    }

    @SuppressLint("CheckResult")
    fun fetchVipStatus(ctx: Context, callback: ((VipStatus) -> Unit)? = null){
        // When logged out, the status is cleared and the callback is not called.
        if (!isLoggedIn) {
            vipStatusLiveData.postValue(null)
            return
        }

        Observable.just("")
                .map{
                    // The query is grade=<getGrade>, so grade 3 sends "grade=3". Data that does
                    // not parse into VipStatus throws RxErrorThrowable, which reaches ErrorToast;
                    // the callback then does not run.
                    val grade = getGrade(ctx)
                    val addressUrl = ApiConfig.vipStatusUrl()
                    val requestBuilder = HttpRequester.RequestBuilder(ctx, addressUrl)
                    requestBuilder.setPlatform("go-discovery")
                    requestBuilder.setParameters(listOf(NameValue("grade", grade.toString())))
                    val result = requestBuilder.send()
                    val res = NetResultEntity.parse(result)
                    return@map GsonHelper.fromJsonTree(VipStatus::class.java, res.data)?:throw RxErrorThrowable("获取会员信息失败！")
                }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(RxObserver(object:Consumer<VipStatus>{
                    override fun accept(status: VipStatus) {
                        getVipStatusLiveData().postValue(status)
                        callback?.invoke(status)
                    }
                }, ErrorToast(ctx)))
    }


    /**
     * Parses a successful result's data into VipExperienceInfo; otherwise the callback gets null.
     */
    class VipExperienceConsumer: Consumer<NetResultEntity> {
        private val callback: ((VipExperienceInfo?) -> Unit)?

        constructor(callback: ((VipExperienceInfo?) -> Unit)?) {
            this.callback = callback
        }

        override fun accept(entity: NetResultEntity) {
            var vipExInfo: VipExperienceInfo? = null
            if (entity.isSuccess()) {
                val dataStr = entity.getDataAsString()
                vipExInfo = GsonHelper.fromJson2(VipExperienceInfo::class.java, dataStr)
            }
            callback?.invoke(vipExInfo)
        }
    }

    fun fetchVipExperience(ctx: BaseActivity, experienceId: String?, channel: String?, callback: ((VipExperienceInfo?) -> Unit)?){
        // Returns silently when logged out. VipExperienceFunction builds the request, the
        // package-level VipExperienceConsumer gets the callback, and errors go to ErrorToast.
        if (!isLoggedIn) {
            return
        }
        Observable.just("")
                .map(VipExperienceFunction(experienceId, channel, ctx))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(RxObserver(com.midero.homeschool.user.VipExperienceConsumer(callback),ErrorToast(ctx)))
    }

    /**
     * 领取学习会员
     */
    fun applyVipCode(ctx: Context, learningVipId: String?, callback: (NetResultEntity?) -> Unit) {
        // LearningVipRequest runs on io; the result goes to the callback through
        // NetResultCallback, and errors go to ErrorToast.
        Observable.just("")
                .map(LearningVipRequest(learningVipId, ctx))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(RxObserver(NetResultCallback(callback), ErrorToast(ctx)))
    }

    /**
     * 获取用户账户信息
     */
    fun fetchAccountInfo(ctx: BaseActivity, callback: ((NetResultEntity) -> Unit)?){
        // Returns silently when logged out. Otherwise it sends a GET with the user_id path
        // parameter (empty when no user is held), and the result reaches the callback through
        // ResultConsumer2.
        if (!isLoggedIn) {
            return
        }
        Observable.just("")
                .map{
                    val pathParams = ArrayList<NameValue<String, String>>()
                    val userInfo = this@UserBiz.userInfoLiveData.value
                    pathParams.add(NameValue("user_id", userInfo?.userId ?: ""))

                    val url = ApiConfig.accountInfoUrl()
                    val builder = HttpRequester.RequestBuilder(ctx, url)
                    builder.setPlatform("usercenter")
                    builder.setMethod(HttpMode.GET)
                    builder.setPathParams(pathParams)
                    val response = builder.send()
                    return@map NetResultEntity.parse(response)
                }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(RxObserver(ResultConsumer2(callback),ErrorToast(ctx)))
    }

    companion object {
        /**
         * Builds and sends PUT {"grade":gradeInt} for userId and returns the parsed result on the
         * calling thread. Callers wrap it, as modifyUserGrade does inside RxHelper.subscribe.
         */
        fun modifyGradeRemote(ctx: Context, userId: String, gradeInt: Int): NetResultEntity {
            val sequences = ArrayList<NameValue<String, String>>()
            sequences.add(NameValue("user_id", userId))
            val `object` = JsonObject()
            `object`.addProperty("grade", gradeInt)

            val url = ApiConfig.modifyGradeUrl()
            val builder = HttpRequester.RequestBuilder(ctx, url)
            builder.setMethod(HttpMode.PUT)
            builder.setPathParams(sequences)
            builder.setPlatform("usercenter")
            builder.setJson(`object`.toString())
            val responseBody = builder.send()
            return NetResultEntity.parse(responseBody)
        }
        /**
         * Created once, on first access, under a lock. The internal constructor keeps other
         * modules from making a second instance.
         */
        val instance by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { UserBiz() }

        /**
         * The JvmName avoids a clash with the instance property's getInstance getter. getInstance,
         * instance() and INSTANCE all return the same object.
         */
        @JvmName("instanceOf")
        fun getInstance() = instance

        fun instance() = instance

        val INSTANCE get() = instance
    }
}
