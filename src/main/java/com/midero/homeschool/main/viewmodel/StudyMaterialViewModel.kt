/*
 * Forwards each of three loads to the DiscoveryBiz singleton and passes its result to an optional
 * callback. When the callback is null, the fetch still runs but its result is dropped.
 */
package com.midero.homeschool.main.viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import com.midero.homeschool.BaseActivity
import com.midero.homeschool.discovery.biz.DiscoveryBiz
import com.midero.homeschool.main.bean.BoughtProductInfoBean
import com.midero.homeschool.resourcebox.bean.CollectionBookBean

class StudyMaterialViewModel(application: Application) : AndroidViewModel(application) {

    fun loadBoughtProducts(act: BaseActivity,
                           complete: ((info: BoughtProductInfoBean) -> Unit)?) {
        DiscoveryBiz.getInstance().fetchBoughtProduct(act) {
            complete?.invoke(it)
        }
    }

    fun loadCollectionBooks(act: BaseActivity,
                            complete: ((books: ArrayList<CollectionBookBean>?) -> Unit)?) {
        // The collection list handed to the callback may be null.
        DiscoveryBiz.getInstance().fetchCollectionBooks(act) {
            complete?.invoke(it)
        }
    }

    fun loadUsedProducts(act: BaseActivity, complete: ((info: BoughtProductInfoBean) -> Unit)?) {
        // Calls fetchBoughtProductInfo rather than loadBoughtProducts' fetchBoughtProduct, though
        // both deliver a BoughtProductInfoBean.
        DiscoveryBiz.getInstance().fetchBoughtProductInfo(act) { complete?.invoke(it) }
    }
}
