/*
 * Runs the fragment's setup inside onCreateView, so the presenter is created and the hooks run
 * each time the view is inflated, not just once per fragment. The presenter is detached only in
 * onDestroy.
 */
package com.evvetor.qingchat.common.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evvetor.qingchat.common.mvp.MvpContract;
import com.evvetor.qingchat.sdk.LoadingDialog;

/**
 * Base of the tab fragments: inflates getLayoutId(), then runs createPresenter (attached to this
 * view), initView, initData and initListener.
 */
public abstract class BaseFragment extends Fragment implements MvpContract.View<Object> {

    protected MvpContract.Presenter presenter;

    protected abstract int getLayoutId();

    @SuppressWarnings("unchecked")
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View rootView = inflater.inflate(getLayoutId(), container, false);
        presenter = createPresenter();
        if (presenter != null) presenter.attachView(this);
        // The root view is passed in because getView() still returns null until onCreateView
        // returns.
        initView(rootView, savedInstanceState);
        initData();
        initListener();
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Detaching in onDestroy, not onDestroyView, keeps the presenter attached while only the
        // view is torn down.
        if (presenter != null) presenter.detachView();
    }

    protected MvpContract.Presenter createPresenter() {
        return null;
    }

    protected void initView(View rootView, Bundle savedInstanceState) {
    }

    protected void initListener() {
    }

    protected void initData() {
    }

    @Override
    public void showLoading() {
        // The dialog belongs to the host activity, since a fragment cannot show one on its own.
        LoadingDialog.show(getActivity());
    }

    @Override
    public void dismissLoading() {
        LoadingDialog.dismiss(getActivity());
    }

    @Override
    public void onSuccess(String tag, int code, Object data) {
    }

    @Override
    public void onFailed(String tag, int code, Object data) {
    }
}
