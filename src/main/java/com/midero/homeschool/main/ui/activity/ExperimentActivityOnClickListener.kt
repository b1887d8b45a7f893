/*
 * On each click, passes an RxTask and an RxObserver wrapping an RxConsumer to RxHelper.subscribe,
 * both built with this listener so they can reach the activity.
 */
package com.midero.homeschool.main.ui.activity

import android.view.View
import com.midero.toolkit.thirdparty.reactivex.RxHelper
import com.midero.toolkit.thirdparty.reactivex.RxObserver

class ExperimentActivityOnClickListener(val activity: ExperimentActivity) : View.OnClickListener {


    override fun onClick(v: View?) {

        RxHelper.subscribe(RxTask(this), RxObserver(RxConsumer(this)))
    }


}
