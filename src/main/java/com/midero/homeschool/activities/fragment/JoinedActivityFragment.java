/*
 * Empty BaseWebFragment subclass, giving a separate fragment type with only inherited behaviour.
 */
package com.midero.homeschool.activities.fragment;

import com.midero.homeschool.base.BaseWebFragment;

public class JoinedActivityFragment extends BaseWebFragment {
}
