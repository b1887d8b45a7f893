/*
 * Shows feedback labels grouped by category, each label a clickable chip laid out in a flexbox;
 * tapping a chip opens the edit screen for that label. The FAQPreBean passed under "__DATA" drives
 * a label fetch from the view model once global layout completes. The fetched list is rendered as
 * one inflated category view per entry, each filled with its chips. A "_goback_flag" extra on
 * either the starting intent or a new intent triggers goBack.
 */
package com.midero.homeschool.feedbackcenter.activity

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.ViewModelProviders
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.google.android.flexbox.FlexboxLayout
import com.midero.homeschool.BaseActivity
import com.midero.homeschool.R
import com.midero.homeschool.bindActivityView
import com.midero.homeschool.bindColor
import com.midero.homeschool.feedbackcenter.bean.FAQLabelBean
import com.midero.homeschool.feedbackcenter.bean.FAQLabelBean.LabelBean
import com.midero.homeschool.feedbackcenter.bean.FAQPreBean
import com.midero.homeschool.feedbackcenter.viewmodel.FAQFeedbackViewModel
import com.midero.toolkit.util.dpToPx
import com.midero.toolkit.view.RectangleDrawable

/**
 * Being in the "needLogin" group means LoginInterceptor sends the user to the login page, with
 * these extras, when nobody is signed in.
 */
@Route(path = FAQFeedbackActivity.PATH, group = "needLogin")
class FAQFeedbackActivity : BaseActivity(),View.OnClickListener {
    companion object{
        const val PATH = "/needLogin/feedbackHome"
        /**
         * The bean travels in the bundle under "__DATA", which onCreate reads back into
         * mLabelBean.
         */
        fun start(activity: BaseActivity, faqPreBean: FAQPreBean){
            val bundle = Bundle()
            bundle.putParcelable("__DATA",faqPreBean)
            ARouter.getInstance().build(PATH).with(bundle)
                .navigation()
        }
    }

    /**
     * Set to 8dp in onCreate; it is the chip's left and right padding and is added twice to the
     * measured text width.
     */
    private var mPaddingNormal = 0
    /**
     * Stays null when the intent has no "__DATA" extra, and then no labels are fetched or shown.
     */
    private var mLabelBean: FAQPreBean? = null
    private val feedbackViewModel: FAQFeedbackViewModel by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        ViewModelProviders.of(this).get(FAQFeedbackViewModel::class.java)
    }
    val contentRootView : LinearLayout by bindActivityView(R.id.feedback_content_root_view)
    val labelTextColor : Int by bindColor(R.color.font_color_tertiary)
    val labelBackgroundColor : Int by bindColor(R.color.background_gray)


    override fun onClick(v: View) {
        // Only label chips register this listener, and each chip's tag is the LabelBean set in
        // addLabelView. Chips exist only after a fetch, which requires mLabelBean to be non-null.
        FAQFeedbackEditActivity.start(this,v,mLabelBean!!,v.tag as LabelBean  )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_faq_feedback)
        val title = getString(R.string.feedback_content_hint_str);
        setTitle(title)
        mLabelBean = intent.getParcelableExtra<FAQPreBean?>("__DATA")
        mPaddingNormal = dpToPx(this, 8f)
        if (intent.hasExtra("_goback_flag")) {
            goBack()
        }

    }

    override fun onGlobalLayoutComplete(rootView :View) {
        if(mLabelBean != null){
            showLoading()
            // A loading indicator stays up until the callback, which hides it and then renders the
            // returned categories.
            feedbackViewModel.fetchLabels(mLabelBean!!){
                hideLoading()
                renderCategories(it)
            }
        }
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        if(intent != null && intent.hasExtra("_goback_flag")){
            goBack()
        }
    }
    private fun renderCategories(dataList : ArrayList<FAQLabelBean>?){
        // A null or empty list leaves the screen unchanged; otherwise each category is appended to
        // contentRootView in list order.
        val count = dataList?.size ?: 0
        if(count == 0){
            return
        }
        for(i in 0 until count){
            contentRootView.addView(createCategoryView(contentRootView,dataList!![i]))
        }

    }
    private fun addLabelView(layout: FlexboxLayout, labelBean: LabelBean?){
        // Null entries in a category's label list are skipped without adding a chip.
        if(labelBean == null){
            return
        }
        val child = AppCompatTextView(this)
        RectangleDrawable.applyBackground(child,intArrayOf(labelBackgroundColor),dpToPx(this,14f))
        child.setGravity(Gravity.CENTER)
        child.setPadding(mPaddingNormal,0,mPaddingNormal,0)
        child.text = labelBean.name
        child.setTextColor(labelTextColor)
        child.isSingleLine = true
        child.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f);
        child.minWidth = dpToPx(this,65f)
        // Chips have a fixed 36dp height; only their width depends on the text.
        val height = dpToPx(this,36f)

        // Width is the measured text plus horizontal padding, or wrap_content when it can't be measured
        var textWidth = 0
        val paint = child.paint
        // measureText uses the paint's current size, so the 14sp text size must be set before this
        // point for the width to match the drawn text.
        if(paint != null && !TextUtils.isEmpty(labelBean.name)){
            textWidth = Math.ceil(paint.measureText(labelBean.name).toDouble()).toInt();
        }
        // For example, with text measuring 40.3px and an 8dp padding of 16px at density 2, the
        // width is ceil(40.3) + 2 × 16 = 73px.
        val params = FlexboxLayout.LayoutParams((if(textWidth==0) ViewGroup.LayoutParams.WRAP_CONTENT else textWidth+mPaddingNormal*2), height)
        layout.addView(child,params)
        child.setOnClickListener(this)
        // onClick reads this tag back to find out which label was tapped.
        child.tag = labelBean
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Every chip gets the same transition name, and the clicked chip view is passed to
            // FAQFeedbackEditActivity.start.
            child.transitionName ="faq_label_name"
        }

    }
    private fun createCategoryView(group: ViewGroup, labelBean: FAQLabelBean): View{
        // The view is inflated without attaching to group; renderCategories adds it to
        // contentRootView itself.
        var view = LayoutInflater.from(this).inflate(R.layout.faq_feedback_category_layout_view,group,false)
        var titleView = view.findViewById<TextView>(R.id.category_title_view)
        var layoutView =  view.findViewById<FlexboxLayout>(R.id.category_item_layout_view)
        titleView.text = labelBean.labelsTypeName
        // A null labels list counts as zero items, so the category shows only its title.
        val itemCount = labelBean.labels?.size ?: 0
        for(i in 0 until itemCount){
            addLabelView(layoutView,labelBean.labels!![i])
        }

        return view
    }
}
