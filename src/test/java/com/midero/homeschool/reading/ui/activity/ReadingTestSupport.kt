package com.midero.homeschool.reading.ui.activity

import android.content.Intent
import com.google.gson.JsonParser
import com.midero.homeschool.reading.model.ReadResultBean
import com.midero.homeschool.reading.viewmodel.ReadingViewModel
import com.midero.homeschool.user.UserTestSupport.waitFor
import org.robolectric.Robolectric

/** The first text of the read list of that content, read with score 4: its result screen, once it reported the reading. */
internal fun reportedReading(contentId: String): ReadResultActivity {
    val open = Intent(Intent.ACTION_MAIN).putExtra("learning_list_id", "unit1").putExtra("content_id", contentId)
    Robolectric.buildActivity(ReadListActivity::class.java, open).setup()
    val share = ReadingViewModel.share
    share.readBean = waitFor { share.readList.firstOrNull() }
    share.userReadResult = ReadResultBean().apply { result = JsonParser.parseString("{\"score\":4}").asJsonObject }
    val a = Robolectric.buildActivity(ReadResultActivity::class.java).setup().get()
    waitFor { a.socialInfo }
    return a
}
