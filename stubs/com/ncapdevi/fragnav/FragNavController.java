package com.ncapdevi.fragnav;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the FragNav library, which is not served here: one root fragment a tab in one
 * container; switchTab hides the shown tab and shows (adding it the first time) the chosen one.
 * Tabs are found again by tag after the activity is recreated.
 */
public class FragNavController {

    public static final int TAB1 = 0;
    public static final int TAB2 = 1;

    private static final String TAG_PREFIX = "fragnav_tab_";

    private final FragmentManager fragmentManager;
    private final int containerId;
    private List<Fragment> rootFragments = new ArrayList<>();
    private int currentTab = -1;

    public FragNavController(FragmentManager fragmentManager, int containerId) {
        this.fragmentManager = fragmentManager;
        this.containerId = containerId;
    }

    public List<Fragment> getRootFragments() {
        return rootFragments;
    }

    public void setRootFragments(List<Fragment> rootFragments) {
        this.rootFragments = rootFragments;
    }

    public void initialize(int index) {
        initialize(index, null);
    }

    public void initialize(int index, Bundle savedInstanceState) {
        currentTab = -1;
        switchTab(index);
    }

    public void switchTab(int index) {
        if (index == currentTab) {
            return;
        }
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        Fragment shown = currentTab < 0 ? null : fragmentManager.findFragmentByTag(TAG_PREFIX + currentTab);
        if (shown != null) {
            transaction.hide(shown);
        }
        Fragment target = fragmentManager.findFragmentByTag(TAG_PREFIX + index);
        if (target == null) {
            transaction.add(containerId, rootFragments.get(index), TAG_PREFIX + index);
        } else {
            transaction.show(target);
        }
        transaction.commitNow();
        currentTab = index;
    }
}
