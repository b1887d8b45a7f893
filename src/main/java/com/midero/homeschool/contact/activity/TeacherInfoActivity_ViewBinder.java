/*
 * Creates the view binding for a TeacherInfoActivity and returns it as the Unbinder that detaches
 * the views again.
 */
package com.midero.homeschool.contact.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class TeacherInfoActivity_ViewBinder implements ViewBinder<TeacherInfoActivity> {
    @Override
    public Unbinder bind(Finder finder, TeacherInfoActivity target, Object source) {
        return new TeacherInfoActivity_ViewBinding<>(target, finder, source);
    }
}
