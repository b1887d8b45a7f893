/* The app's ARouter interceptors by priority (generated shape; see ARouter$$Root$$app). */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.template.IInterceptor;
import com.alibaba.android.arouter.facade.template.IInterceptorGroup;

import java.util.Map;

public class ARouter$$Interceptors$$app implements IInterceptorGroup {
    @Override
    @SuppressWarnings("unchecked")
    public void loadInto(Map<Integer, Class<? extends IInterceptor>> interceptors) {
        try {
            interceptors.put(1, (Class<? extends IInterceptor>) Class.forName("com.midero.homeschool.interceptor.LoginInterceptor"));
        } catch (ClassNotFoundException absent) {
            // not in the build yet
        }
    }
}
