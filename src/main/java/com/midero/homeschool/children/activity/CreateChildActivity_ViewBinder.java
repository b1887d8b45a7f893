/*
 * Builds a CreateChildActivity_ViewBinding for the target, passing the resources of the finder's
 * context for the source; the Unbinder it returns clears those bindings.
 */
package com.midero.homeschool.children.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

@SuppressWarnings("all")
public final class CreateChildActivity_ViewBinder implements ViewBinder<CreateChildActivity> {
  @Override public Unbinder bind(final Finder finder, final CreateChildActivity target, Object source) {
    return new CreateChildActivity_ViewBinding<>(target, finder, source, finder.getContext(source).getResources());
  }
}
