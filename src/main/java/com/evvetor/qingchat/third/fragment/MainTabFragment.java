/*
 * Gives main-screen tabs a two-step setup. onCreateView first calls the subclass's
 * setContentView(), which must call setContentView(int) to store a layout id, and then inflates
 * that layout. onInit runs later from onActivityCreated, once the view is attached to the
 * activity, so a subclass can add child fragments into its own views there.
 */
package com.evvetor.qingchat.third.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * 主界面标签页的基类：子类在 setContentView() 里给出布局，在 onInit() 里初始化。
 * onInit 在视图已放进主界面之后才调用，子类可以往自己的视图里再放 fragment。
 */
public abstract class MainTabFragment extends Fragment {
    /**
     * Stays 0 unless the subclass calls setContentView(int), and inflating id 0 throws.
     */
    private int layoutId;

    public abstract void setContentView();

    protected abstract void onInit();

    protected void setContentView(int layoutId) {
        this.layoutId = layoutId;
    }

    protected Activity getCurrentActivity() {
        return getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Must run before inflate, since it is what sets layoutId.
        setContentView();
        return inflater.inflate(layoutId, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after the activity is created, so getCurrentActivity() returns a non-null activity
        // here.
        onInit();
    }
}
