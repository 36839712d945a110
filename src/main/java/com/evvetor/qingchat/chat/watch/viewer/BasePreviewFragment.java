package com.evvetor.qingchat.chat.watch.viewer;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.View;

import com.evvetor.qingchat.common.mvp.MvpContract;

/**
 * One page of the viewer. Once its view exists: initViews, then initData, then (for the page the
 * viewer opened on, argument "key_is_current") the shared-element preparation. Becoming the
 * visible page or leaving it calls onPageShown / onPageHidden.
 */
public class BasePreviewFragment extends Fragment {

    public MvpContract.Presenter createPresenter() {
        return null;
    }

    public MvpContract.Presenter getPresenter() {
        return createPresenter();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews();
        initData();
        if (getArguments() != null && getArguments().getBoolean("key_is_current")) {
            prepareSharedTransition();
            prepareSharedElement();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            onPageShown();
        } else {
            onPageHidden();
        }
    }

    public void initViews() {
    }

    public void initData() {
    }

    public void onPageShown() {
    }

    public void onPageHidden() {
    }

    public void onStartPlay() {
    }

    public void onStopPlay() {
    }

    public View getTransitionView() {
        return null;
    }

    public View getFirstFrameView() {
        return null;
    }

    public View getSharedPlayView() {
        return null;
    }

    public void prepareSharedTransition() {
    }

    public void prepareSharedElement() {
    }
}
