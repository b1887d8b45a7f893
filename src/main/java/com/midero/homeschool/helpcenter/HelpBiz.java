package com.midero.homeschool.helpcenter;

import java.lang.ref.WeakReference;

public class HelpBiz {

    private static WeakReference<HelpBiz> _biz = null;
    private static final Object _lock = new Object();

    public static HelpBiz getInstance() {
        synchronized (_lock) {
            if (_biz == null || _biz.get() == null) {
                HelpBiz biz = new HelpBiz();
                _biz = new WeakReference<HelpBiz>(biz);
            }
            return _biz.get();
        }
    }

}
