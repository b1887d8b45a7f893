/*
 * Shows an empty-class placeholder whose buttons depend on the current user's role, and forwards
 * button clicks to a ClassOpt listener. Nothing is inflated until a caller invokes init(ClassOpt)
 * after construction. Teachers get create and join buttons; everyone else gets only join.
 */
package com.midero.homeschool.main.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.midero.homeschool.R;
import com.midero.homeschool.main.adapter.ClassOpt;
import com.midero.homeschool.user.bean.User;
import com.midero.homeschool.util.ui.ViewHelper;

public class ClassEmptyView extends RelativeLayout implements View.OnClickListener{
    /**
     * Set by init(ClassOpt); null means onClick does nothing.
     */
    private ClassOpt optListener;

    public ClassEmptyView(Context context) {
        this(context,null);
    }

    public ClassEmptyView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public ClassEmptyView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The listener is stored before anything else. With a null listener, or a listener whose
     * getUser() returns null, the view stays with no children.
     */
    public void init(final ClassOpt listener){
        optListener = listener;
        if(optListener == null){
            return;
        }
        init();

    }

    /**
     * Picks the layout from user.isTeacher(). Because inflate is called with attachToRoot true, it
     * returns this view itself, so findViewById searches the children it just added.
     */
    private void init(){
        User user = optListener.getUser();
        if(user == null){
            return;
        }
        View view;
        if(user.isTeacher()){
            view =  LayoutInflater.from(getContext()).inflate(R.layout.view_class_empty_teacher,this,true);
            view.findViewById(R.id.btn_create_class).setOnClickListener(this);
            view.findViewById(R.id.btn_join_class).setOnClickListener(this);
        }else{
            view =  LayoutInflater.from(getContext()).inflate(R.layout.view_class_empty_parent,this,true);
            view.findViewById(R.id.btn_join_class).setOnClickListener(this);
        }
        ViewHelper.disableTouch(view);
    }

    /**
     * Dispatches by view id and ignores any id other than the two buttons. The listener is checked
     * again here because onDetachedFromWindow clears it.
     */
    @Override
    public void onClick(View v) {
        if(optListener == null){
            return;
        }
        int viewId = v.getId();
        switch (viewId){
            case R.id.btn_create_class:
                optListener.onCreateClass();
                break;
            case R.id.btn_join_class:
                optListener.onJoinClass();
                break;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Dropping the listener releases this view's reference to it, so clicks after detach
        // become no-ops.
        super.onDetachedFromWindow();
        optListener = null;
    }
}
