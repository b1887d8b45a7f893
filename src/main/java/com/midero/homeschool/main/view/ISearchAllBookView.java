/*
 * A view that receives online book search results to display.
 */
package com.midero.homeschool.main.view;

import com.midero.homeschool.resourcebox.bean.OnlineBookSearchItemBean;

import java.util.ArrayList;

public interface ISearchAllBookView {

    void bindBookList(ArrayList<OnlineBookSearchItemBean> bookList);
}
