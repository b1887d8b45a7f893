package com.midero.homeschool.main.fragment;

/**
 * The parent's discovery tab: the same discovery page as the teacher's tab.
 */
public class TabDiscoveryParentFragment extends TabDiscoveryFragment {
}
