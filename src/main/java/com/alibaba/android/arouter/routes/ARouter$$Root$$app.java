/*
 * The app's ARouter route table, in the shape arouter-compiler generates from the @Route and @Interceptor
 * annotations (no annotation processor runs in this build). App installs it before ARouter.init
 * (see com.midero.homeschool.AppRoutes), so navigation by path works without scanning the dex, also under
 * Robolectric.
 *
 * To add a route: one line in the group file of its path's first segment, e.g. in ARouter$$Group$$needLogin
 *     route(atlas, "/needLogin/myPage", "com.midero.homeschool.x.ui.activity.MyPageActivity");
 * (path and group as in the class's @Route). A new group: one line below and a new ARouter$$Group$$<group>
 * file like the others, whose class name is also listed in com.midero.homeschool.AppRoutes.CLASSES.
 * A class that is not in the build yet is skipped, so a line can be added before its screen compiles.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.alibaba.android.arouter.facade.template.IRouteRoot;

import java.util.Map;

public class ARouter$$Root$$app implements IRouteRoot {
    @Override
    public void loadInto(Map<String, Class<? extends IRouteGroup>> routes) {
        routes.put("me", ARouter$$Group$$me.class);
        routes.put("needLogin", ARouter$$Group$$needLogin.class);
    }

    /** puts the activity route [path] -> [className] into the group's atlas, when that class is in the build */
    static void route(Map<String, RouteMeta> atlas, String path, String className) {
        Class<?> destination;
        try {
            destination = Class.forName(className);
        } catch (ClassNotFoundException absent) {
            return;
        }
        String group = path.substring(1, path.indexOf('/', 1));
        atlas.put(path, RouteMeta.build(RouteType.ACTIVITY, destination, path, group, null, -1, Integer.MIN_VALUE));
    }
}
