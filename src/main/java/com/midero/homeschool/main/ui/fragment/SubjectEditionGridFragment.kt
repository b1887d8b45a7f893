/*
 * Shows the current subject's textbooks in a two-column grid, tinted by the subject's theme.
 * Tapping a cell opens the edition page with a shared-element transition. createView sets the
 * grade label and loads textbooks from the subject name and volume. Changing the grade through the
 * button refreshes the label and reloads the grid. A tap records the chosen textbook and position
 * in the activity-scoped EditionSettingViewModel, then commits a transaction that replaces the
 * parent fragment's editionFragment container. The open methods let subclasses swap the layout,
 * theme, loading, navigation and fragment manager.
 */
package com.midero.homeschool.main.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.FragmentTransaction
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.midero.homeschool.BaseFragment
import com.midero.homeschool.R
import com.midero.homeschool.bindView
import com.midero.homeschool.main.adapter.TextbookChooseAdapter
import com.midero.homeschool.main.ui.SubjectTheme
import com.midero.homeschool.main.viewmodel.EditionSettingViewModel
import com.midero.homeschool.main.viewmodel.VipStudyViewModel
import com.midero.homeschool.util.NoFalshItemAnimator
import com.midero.toolkit.query.NameValue
import com.midero.toolkit.util.ViewClickHelper
import com.midero.toolkit.util.dpToPx
import com.midero.toolkit.view.BaseRecyclerView
import kotlin.LazyThreadSafetyMode

open class SubjectEditionGridFragment : BaseFragment() {

    companion object

    /**
     * Both view models come from baseActivity's provider rather than this fragment's, so they live
     * as long as the activity and outlive this fragment's view.
     */
    val vipStudyViewModel by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        ViewModelProvider(baseActivity).get(VipStudyViewModel::class.java)
    }
    val editionSettingViewModel by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        ViewModelProvider(baseActivity).get(EditionSettingViewModel::class.java)
    }
    /**
     * The selection and position are stored before prepareSharedElements builds and commits the
     * transaction.
     */
    val subjectEditionAdapter = TextbookChooseAdapter { view, position, te ->
        onGridItemSelected(position)
        editionSettingViewModel.selectTextbook(te)
        editionSettingViewModel.position = position
        prepareSharedElements(position)
    }

    val taskEditionList: RecyclerView by bindView(this, R.id.taskEditionListView)

    val gradeButton: TextView by bindView(this, R.id.setGradeBtn)

    /**
     * Assigned in createView; read only from item clicks, which can happen only after the adapter
     * is attached there.
     */
    lateinit var gridLayoutManager: GridLayoutManager

    private fun prepareSharedElements(position: Int) {
        val itemList = arrayListOf<NameValue<Int, View>>()
        val size = subjectEditionAdapter.items.size
        // Only the tapped cell and its immediate neighbours that are laid out are shared, clamped
        // to the adapter range. For example, position 0 with 5 items yields 0 and 1, and position
        // 4 yields 3 and 4.
        arrayOf(position - 1, position, position + 1).forEach {
            if (it in 0 until size) {
                // Neighbours that are scrolled off screen have no laid-out view and return null,
                // so they are skipped.
                gridLayoutManager.findViewByPosition(it)?.let { itemView ->
                    itemList.add(NameValue(it, itemView))
                }
            }
        }
        // Uses the parent fragment's child manager, so the edition page replaces a container owned
        // by the parent rather than this fragment.
        val trans = findExFragmentManager().beginTransaction()
        itemList.forEach {
            val view = it.value as View
            // The transition name is derived from the adapter position, so each cell gets a
            // distinct name built by SubjectEditionFragment.sharedElementName.
            view.transitionName = SubjectEditionFragment.sharedElementName(it.name)
            trans.addSharedElement(view, view.transitionName)
        }
        showEditionFragment(trans)
    }

    /**
     * 根据学科获取主题
     */
    protected open fun resolveSubjectTheme(): SubjectTheme {
        // Falls back to LANGUAGE when the current subject name maps to no theme.
        return SubjectTheme.fromSubjectName(VipStudyViewModel.getCurSubjectName(baseActivity)) ?: SubjectTheme.LANGUAGE
    }

    /**
     * 刷新教材列表
     */
    protected open fun loadEditions() {
        // With no edition status, nothing is requested and the grid keeps whatever items it
        // already had.
        val status = vipStudyViewModel.taskEditionStatus ?: return
        editionSettingViewModel.loadTextbooks(vipStudyViewModel.getSubjectName(), status.volume) { textbookList ->
            subjectEditionAdapter.clearItems()
            if (textbookList != null) {
                subjectEditionAdapter.addItems(textbookList)
            }
        }
    }

    /**
     * 显示教材版本页
     */
    protected open fun showEditionFragment(transaction: FragmentTransaction) {
        val exFragment = SubjectEditionFragment()
        with(transaction) {
            setReorderingAllowed(true)
            setCustomAnimations(R.anim.fade_in, R.anim.fade_out)
            replace(R.id.editionFragment, exFragment, SubjectEditionFragment::class.java.simpleName)
            // Back pops this transaction and brings the grid back.
            addToBackStack(null)
            commit()
        }
    }

    /**
     * Throws if this fragment is not hosted inside a parent fragment.
     */
    protected open fun findExFragmentManager() = parentFragment!!.childFragmentManager

    override fun createView(inflater: LayoutInflater, parent: ViewGroup?, savedInstanceState: Bundle?): View {
        rootView = inflateView(inflater, parent)
        // 背景色
        rootView.setBackgroundColor(resolveSubjectTheme().backgroundColor)
        // 年级
        gradeButton.setText(editionSettingViewModel.getGradeName())
        // 教材
        loadEditions()
        // 网格列表
        taskEditionList.addItemDecoration(BaseRecyclerView.SpacingDecoration(baseActivity, 8f, 2))
        taskEditionList.setHasFixedSize(true)
        taskEditionList.itemAnimator = NoFalshItemAnimator()
        // Two columns, matching the span count given to the spacing decoration; each view made (again on going back from an edition's page) gets its own.
        gridLayoutManager = GridLayoutManager(baseActivity, 2)
        taskEditionList.layoutManager = gridLayoutManager
        taskEditionList.adapter = subjectEditionAdapter
        // 选择年级
        ViewClickHelper.bindClick(gradeButton) {
            // Label and list are refreshed only in the callback, after the grade has actually been
            // changed.
            editionSettingViewModel.changeGrade(baseActivity) {
                gradeButton.setText(editionSettingViewModel.getGradeName())
                loadEditions()
            }
        }
        return rootView
    }

    /**
     * 类似onkCreate方法有些布局文件需要重写
     */
    protected open fun inflateView(inflater: LayoutInflater, parent: ViewGroup?): View {
        // attachToRoot is false because the fragment machinery adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_subject_edition_grid, parent, false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    /**
     * 点击教材后
     */
    fun onGridItemSelected(position: Int) {
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
