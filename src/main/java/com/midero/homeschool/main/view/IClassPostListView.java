/*
 * The callbacks a presenter uses to drive a post list keyed by student and class. Posts are
 * replaced, updated or inserted by offset, and the view gives back the matching PostListAdapter.
 */
package com.midero.homeschool.main.view;

import com.midero.homeschool.cls.adapter.PostListAdapter;
import com.midero.homeschool.cls.bean.ClassInfo;
import com.midero.homeschool.cls.bean.Post;
import com.midero.homeschool.contact.bean.StudentInfo;

import java.util.ArrayList;

public interface IClassPostListView {

    void clearPostList();
    void showPostList(StudentInfo student, ClassInfo cls, ArrayList<Post> postList);

    void updatePostList(StudentInfo student, ClassInfo cls, int offset, int count, ArrayList<Post> postList);

    void addPostListItem(StudentInfo student, ClassInfo cls, int offset, Post post);

    void addPostListItems(StudentInfo student, ClassInfo cls, int offset, ArrayList<Post> posts);

    PostListAdapter getPostListAdapter(StudentInfo student, ClassInfo classInfo);

    /**
     * Returns the adapter of the student and class currently shown.
     */
    PostListAdapter getCurPostListAdapter();

    void checkPostListEmpty();
}
