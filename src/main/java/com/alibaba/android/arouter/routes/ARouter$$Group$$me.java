/* Routes of the group "me" (see ARouter$$Root$$app for how to add one). */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;

import java.util.Map;

public class ARouter$$Group$$me implements IRouteGroup {
    @Override
    public void loadInto(Map<String, RouteMeta> atlas) {
        ARouter$$Root$$app.route(atlas, "/me/login", "com.midero.homeschool.user.ui.activity.LoginActivity");
    }
}
