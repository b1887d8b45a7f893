/*
 * Shows a two-column grid of the six fixed cover images, marks one as selected and hands the
 * chosen Cover back to the caller. onCreate builds the Cover list from COVERS before bindDatas
 * gives that same list to the adapter, so list positions line up with cover indexes. The initial
 * selection comes from the COVER_INDEX intent extra. The confirm button reads the adapter's
 * current selection and finishes with result code 2003.
 */
package com.midero.homeschool.cls.activity;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.midero.homeschool.R;
import com.midero.homeschool.base.BaseActivity;
import com.midero.homeschool.base.FoundationActivity;
import com.midero.homeschool.cls.adapter.CoverGridAdapter;
import com.midero.homeschool.cls.bean.Cover;
import com.midero.homeschool.system.IntentKey;
import com.midero.homeschool.util.common.NoFalshItemAnimator;
import com.midero.homeschool.util.ui.ActivityUtil;

import java.util.ArrayList;

public class CoverChoiceActivity extends FoundationActivity {
    /**
     * Drawable ids of the selectable covers. An id's position here becomes its Cover's index, so
     * reordering the array changes which image a given index shows.
     */
    public final static int[] COVERS = {R.mipmap.class_cover_0, R.mipmap.class_cover_1, R.mipmap.class_cover_2,
            R.mipmap.class_cover_3, R.mipmap.class_cover_4, R.mipmap.class_cover_5};
    @BindView(R.id.rec_cover)
    RecyclerView rec_cover;
    @BindView(R.id.navigation_bar_other)
    TextView navigation_bar_other;
    private ArrayList<Cover> cover_list = new ArrayList<>();
    private CoverGridAdapter coverGridAdapter;

    public static void launch(BaseActivity curActivity) {
        ActivityUtil.next(curActivity, CoverChoiceActivity.class, false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cover_choice);
        ButterKnife.bind(this);
        setTitle(R.id.navigation_bar_back_tv, R.string.select_cover);
        navigation_bar_other.setText(R.string.ok);
        initCoverDatas();
        bindDatas();
    }

    @OnClick({R.id.navigation_bar_back_ib, R.id.navigation_bar_other})
    void click(View v) {
        switch (v.getId()) {
            case R.id.navigation_bar_back_ib:
                finish();
                break;
            case R.id.navigation_bar_other:
                resultCover();
                break;
            default:
                break;
        }
    }

    /**
     * Returns result code 2003 in both branches. When the adapter reports an index of 0 or more,
     * the selected Cover is parcelled under IntentKey.COVER; when it reports a negative index, the
     * bundle is null. The index is used directly as a list position, which holds because
     * initCoverDatas sets each Cover's index to its position.
     */
    private void resultCover() {
        int nowSelectIndex = coverGridAdapter.getNowSelectIndex();
        if (nowSelectIndex >= 0) {
            Cover cover = cover_list.get(nowSelectIndex);
            Bundle data = new Bundle();
            data.putParcelable(IntentKey.COVER, cover);
            ActivityUtil.goBackWithResult(this, 2003, data);
        } else {
            ActivityUtil.goBackWithResult(this, 2003, null);
        }
    }

    private void bindDatas() {
        rec_cover.setHasFixedSize(true);
        // Two columns, so the six covers fill three rows.
        rec_cover.setLayoutManager(new GridLayoutManager(this, 2));
        rec_cover.setItemAnimator(new NoFalshItemAnimator());
        coverGridAdapter = new CoverGridAdapter(this);
        coverGridAdapter.setItemList(cover_list);
        // Defaults to 0 when the caller passed no COVER_INDEX, so the first cover is preselected.
        int nowSelectIndex = getIntent().getIntExtra(IntentKey.COVER_INDEX, 0);
        coverGridAdapter.setNowSelectIndex(nowSelectIndex);
        rec_cover.setAdapter(coverGridAdapter);
    }

    /**
     * Appends one Cover per entry of COVERS, storing the drawable id and its position; for
     * example, position 3 gets class_cover_3 and index 3.
     */
    private void initCoverDatas() {
        for (int i = 0; i < COVERS.length; i++) {
            Cover cover = new Cover();
            cover.setImg_id(COVERS[i]);
            cover.setIndex(i);
            cover_list.add(cover);
        }
    }

}
