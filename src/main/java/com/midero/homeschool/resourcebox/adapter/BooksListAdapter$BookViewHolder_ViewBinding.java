/*
 * Binds a BooksListAdapter.BookViewHolder's views and strings in its constructor and clears them
 * again in unbind. The constructor finds each required view in the source, stores it on the
 * target, wires the delete icon to the holder's onClick and loads two warning strings. unbind
 * nulls the view fields, detaches the delete listener and drops the target, so a second unbind
 * fails.
 */
package com.midero.homeschool.resourcebox.adapter;

import android.content.res.Resources;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.midero.homeschool.R;
import com.midero.homeschool.widget.AdmireImageView;

public class BooksListAdapter$BookViewHolder_ViewBinding<T extends BooksListAdapter.BookViewHolder> implements Unbinder {
    protected T target;

    /**
     * Kept so unbind can remove the click listener from the delete icon after the target's field
     * has been cleared.
     */
    private View ivDelView;

    public BooksListAdapter$BookViewHolder_ViewBinding(T target, Finder finder, Object source, Resources res) {
        this.target = target;

        target.ivCover = finder.findRequiredViewAsType(source, R.id.iv_cover, "field 'ivCover'", AdmireImageView.class);
        target.ivAudioFlag = finder.findRequiredViewAsType(source, R.id.iv_audio_flag, "field 'ivAudioFlag'", AdmireImageView.class);
        View view;
        view = finder.findRequiredView(source, R.id.iv_del, "field 'ivDel' and method 'onClick'");
        target.ivDel = finder.castView(view, R.id.iv_del, "field 'ivDel'", ImageView.class);
        ivDelView = view;
        // Taps on the delete icon go through ButterKnife's debouncing listener to the holder's
        // onClick, which shows the delete confirmation.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClick();
            }
        });
        target.ivRight = finder.findRequiredViewAsType(source, R.id.iv_right, "field 'ivRight'", ImageView.class);
        target.ivAudio = finder.findRequiredViewAsType(source, R.id.iv_audio, "field 'ivAudio'", ImageView.class);
        target.ivParse = finder.findRequiredViewAsType(source, R.id.iv_parse, "field 'ivParse'", ImageView.class);
        target.tvBookName = finder.findRequiredViewAsType(source, R.id.tv_book_name, "field 'tvBookName'", TextView.class);
        // Both strings are format patterns that onClick fills with the book name.
        target.delete_book_warring = res.getString(R.string.delete_book_warring);
        target.delete_book_warring2 = res.getString(R.string.delete_book_warring2);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // target doubles as the bound flag: null means unbind already ran, so a repeat call throws
        // instead of touching cleared views.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.ivCover = null;
        target.ivAudioFlag = null;
        target.ivDel = null;
        target.ivRight = null;
        target.ivAudio = null;
        target.ivParse = null;
        target.tvBookName = null;

        ivDelView.setOnClickListener(null);
        ivDelView = null;

        this.target = null;
    }
}
