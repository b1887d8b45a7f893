/*
 * Hands out one shared HelpBiz: under the lock a new instance is made whenever none exists yet or
 * the weakly held one was garbage collected.
 */
package com.midero.homeschool.helpcenter;

import java.lang.ref.WeakReference;

public class HelpBiz {

    private static WeakReference<HelpBiz> _biz = null;
    private static final Object _lock = new Object();

    public static HelpBiz getInstance() {
        synchronized (_lock) {
            HelpBiz biz = _biz == null ? null : _biz.get();
            if (biz == null) {
                biz = new HelpBiz();
                _biz = new WeakReference<HelpBiz>(biz);
            }
            return biz;
        }
    }

}
