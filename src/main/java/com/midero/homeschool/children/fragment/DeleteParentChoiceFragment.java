/*
 * Shows a list of parents in a RecyclerView, lets the user pick one, and reports the pick or a
 * back press through an OptionEvent callback. The list can be supplied before or after the
 * fragment is attached. setParent_list copies it into the fragment's own list and rebinds only
 * when attached, while init binds whatever is there once the views exist. The header's confirm
 * button starts disabled and is enabled only while the adapter reports a selection.
 */
package com.midero.homeschool.children.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.midero.homeschool.R;
import com.midero.homeschool.base.BaseFragment;
import com.midero.homeschool.children.adapter.ParentSelectAdapter;
import com.midero.homeschool.contact.bean.Parent;
import com.midero.homeschool.widget.HeadBarSimpleView;

import java.util.ArrayList;

public class DeleteParentChoiceFragment extends BaseFragment {
  private OptionEvent event;

  @BindView(R.id.header)
  HeadBarSimpleView header;
  @BindView(R.id.rec_parent)
  RecyclerView rec_parent;

  private ParentSelectAdapter parentSelectAdapter;

  /**
   * The list object is never reassigned; only its contents change.
   */
  private ArrayList<Parent> parent_list = new ArrayList<>();

  public void setEvent(OptionEvent event) {
    this.event = event;
  }

  /**
   * Copying rather than keeping the caller's list means later changes by the caller do not reach
   * the screen.
   */
  public void setParent_list(ArrayList<Parent> parent_list) {
    this.parent_list.clear();
    this.parent_list.addAll(parent_list);
    // Before attachment the views are not bound yet; init binds the copied data then.
    if (isAdded()) {
      bindParentsData();
    }
  }

  @Override
  public View createView(LayoutInflater inflater, @Nullable ViewGroup container,
      @Nullable Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.delete_parent_choice_fragment, container, false);
    unbinder = ButterKnife.bind(this, view);
    return view;
  }

  @Override
  protected void init() {
    super.init();
    header.setTitle(getString(R.string.select_del_parent));
    header.setRightBtnVisibility(View.VISIBLE);
    header.setRightBtnText(getString(R.string.ok));
    header.setRightBtnEnable(false);
    header.setClickListener(new int[] {R.id.define_btn_back, R.id.define_btn_ok},
        new View.OnClickListener() {
          @Override
          public void onClick(View view) {
            int id = view.getId();
            if (R.id.define_btn_back == id) {
              event.onBack();
            } else if (R.id.define_btn_ok == id) {
              // Uses the adapter's current index into parent_list; the button is enabled only
              // while that index is above -1.
              event.onReturn(
                  parent_list.get(parentSelectAdapter.getNowSelectIndex()));
            }
          }
        });
    bindParentsData();
  }

  private void bindParentsData() {
    // Three cases: the first bind builds and wires the adapter; a RecyclerView not holding the
    // adapter gets it reattached and the button state restored; otherwise only the data changed
    // and a refresh is enough.
    if (parentSelectAdapter == null) {
      rec_parent.setHasFixedSize(true);
      rec_parent.setLayoutManager(new LinearLayoutManager(getActivity()));
      rec_parent.setItemAnimator(new DefaultItemAnimator());
      parentSelectAdapter = new ParentSelectAdapter(getActivity());
      parentSelectAdapter.setItemList(parent_list);
      // Keeps the confirm button in step with the selection whenever the adapter reports changed
      // items.
      parentSelectAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
          super.onItemRangeChanged(positionStart, itemCount);
          header.setRightBtnEnable(parentSelectAdapter.getNowSelectIndex() > -1);
        }
      });
      rec_parent.setAdapter(parentSelectAdapter);
    } else if (rec_parent.getAdapter() != parentSelectAdapter) {
      rec_parent.setHasFixedSize(true);
      rec_parent.setLayoutManager(new LinearLayoutManager(getActivity()));
      rec_parent.setItemAnimator(new DefaultItemAnimator());
      rec_parent.setAdapter(parentSelectAdapter);
      // Reattaching does not go through the observer, so the button state is set here directly.
      header.setRightBtnEnable(parentSelectAdapter.getNowSelectIndex() > -1);
    } else {
      parentSelectAdapter.notifyDataSetChanged();
    }
  }

  public interface OptionEvent {
    void onReturn(Parent parent);

    void onBack();
  }
}
