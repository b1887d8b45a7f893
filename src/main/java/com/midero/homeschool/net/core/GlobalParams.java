/*
 * Holds one process-wide pair of maps, query parameters and request headers, reached through a
 * lazily created instance. init sets the User-Agent header and, when a user is logged in, the
 * session_id parameter. It only adds entries, so a session_id from an earlier login stays until it
 * is overwritten. The getters hand out the maps themselves, so changes made through them alter the
 * shared state.
 */
package com.midero.homeschool.net.core;

import com.midero.homeschool.data.SystemVal;
import com.midero.homeschool.login.business.LoginBusiness;

import java.util.HashMap;
import java.util.Map;

/**
 * 存储全局请求参数和请求头
 */
public class GlobalParams {
    private Map<String, String> params = null;
    private Map<String,String> headers = null;
    private static GlobalParams instance = null;

    private GlobalParams() {
        params = new HashMap<String, String>();
        headers = new HashMap<String,String>();
    }

    public static GlobalParams getInstance() {
        if (instance == null) {
            instance = new GlobalParams();
        }
        return instance;
    }

    public void init() {
        setHeaderParam("User-Agent", SystemVal.deviceFormatInfoStr);
        if(LoginBusiness.getInstance().isLogin() && LoginBusiness.getInstance().getLoginUser()!=null){
            params.put("session_id",LoginBusiness.getInstance().getLoginUser().sessionId);
        }
    }

    public Map<String, String> getGlobalParams() {
        return params;
    }

    public void setGlobalParam(String key, String val) {
        params.put(key, val);
    }

    public String getGlobalParam(String key) {
        return params.get(key);
    }

    public Map<String,String> getHeaderParams(){
        return headers;
    }

    public void setHeaderParam(String key,String val){
        headers.put(key,val);
    }

    public String getHeaderParam(String key){
        return headers.get(key);
    }
}
