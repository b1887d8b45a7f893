/*
 * Shows a sliding panel of catalog directories taken from a JSON string and centres the active
 * one. start puts the string in the intent, and the list is parsed and filled only after global
 * layout, so the list already has a height when the row is centred. A tap on the root view, a full
 * drag of the panel, or any DirIdHolder event received on the main thread closes the screen.
 */
package com.midero.homeschool.discovery.ui.activity

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import com.google.gson.JsonElement
import com.google.gson.JsonParser
import com.midero.homeschool.BaseActivity
import com.midero.homeschool.BaseBoardActivity
import com.midero.homeschool.R
import com.midero.homeschool.discovery.adapter.DirListAdapter
import com.midero.homeschool.discovery.bean.DirAdapterBean
import com.midero.homeschool.imageprocess.DirIdHolder
import com.midero.homeschool.view.AdmireListView
import com.midero.homeschool.view.SlidingView
import com.midero.toolkit.util.dpToPx
import com.midero.toolkit.view.BoardShadowDrawable
import com.midero.toolkit.view.RectangleDrawable
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * <p>desc:选择目录模块
 */
class DirListSelActivity : BaseBoardActivity() {
    companion object {
        fun start(activity: BaseActivity, jsonData: String) {
            val bundle = Bundle()
            bundle.putString("__DATA", jsonData)
            val intent = Intent(activity, DirListSelActivity::class.java)
            intent.putExtras(bundle)
            activity.startActivity(intent)
        }
    }

    private var dataJson: JsonElement? = null
    private val adapter = DirListAdapter()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_study_dir_list_sel)

        BoardShadowDrawable.applyShadowTo(findViewById(R.id.dirListHeaderView))
        RectangleDrawable.applyTo(findViewById(R.id.dirListHeaderFlagView), intArrayOf(Color.parseColor("#777B8B")), dpToPx(this, 180f))

        findViewById<AdmireListView>(R.id.dirListContentView).adapter = adapter

        findViewById<SlidingView>(R.id.dirListView).setScrollListener(object: SlidingView.ScrollListener {
            override fun onClosed() {}
            override fun onOpened() {}
            override fun onScrolled(offset: Int) {}

            override fun onPositionChanged(offset: Int) {
                // The panel is dismissed only when the offset reaches exactly the drag range, for
                // example range 600 and offset 600; a partial drag leaves it open.
                if(findViewById<SlidingView>(R.id.dirListView).dragRange - offset == 0) {
                    goBack()
                }
            }
        })

        findViewById<View>(R.id.boardRootView).setOnClickListener { finish() }
    }

    override fun onGlobalLayoutComplete(rootView: View) {
        super.onGlobalLayoutComplete(rootView)

        val jsonStr = intent.getStringExtra("__DATA")
        // Parsing here rather than in onCreate defers population until the views are laid out; a
        // payload that is not a JSON object makes asJsonObject throw.
        dataJson = JsonParser().parse(jsonStr).asJsonObject

        if(null != dataJson && !dataJson!!.isJsonNull) populateDirs()
    }

    private fun populateDirs() {
        adapter.clearItems()

        val obj = dataJson!!.asJsonObject

        /* 选中的目录id */
        val activeDirId = obj["activeCatalogId"].asString

        /* 目录数据 */
        val dirs = obj["catalogs"].asJsonArray

        /* 待选中目录位置 */
        var selDirPosition = 0

        // Every catalog entry must carry _id, name, level, isLeaf, bought and online, because each
        // one is read without a presence check.
        for(index in 0 until dirs.size()) {
            val dirJson = dirs[index].asJsonObject
            val dirId = dirJson["_id"].asString

            val dirName = dirJson["name"].asString
            val level = dirJson["level"].asInt

            val gLeaf = dirJson["isLeaf"].asBoolean
            val bought = dirJson["bought"].asBoolean
            val online = dirJson["online"].asInt


            val selected = activeDirId == dirId
            // Any online value other than 2 marks the row offline.
            val offline = 2 != online
            // Leaf entries get type 131072, non-leaf level-one entries get 65536, and every other
            // entry is left out of the list.
            val bean =
                if (gLeaf) { /* 叶子目录 */
                    DirAdapterBean(131072, dirId, dirName, selected, bought, offline)
                }
                else if (1 == level) { /* 一级目录 */
                    DirAdapterBean(65536, dirId, dirName, selected, bought, offline)
                }
                else null

            // The adapter size before adding is the index the selected row will take; after one
            // level-one row and one skipped level-two entry, a selected leaf lands at 1.
            if(selected) selDirPosition = adapter.items.size
            if(null != bean) adapter.addItem(bean)
        }

        adapter.notifyDataSetChanged()
        // After a 200 ms delay this centres the active row at half the list's height; if no entry
        // matches, row 0 is used.
        handler.postDelayed({ findViewById<AdmireListView>(R.id.dirListContentView).centerItem(selDirPosition, findViewById<AdmireListView>(R.id.dirListContentView).height / 2) }, 200)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSelDir(event: DirIdHolder) {
        finish()
    }
}
