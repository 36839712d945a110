package com.evvetor.qingchat.common.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.evvetor.qingchat.common.mvp.MvpContract;
import com.evvetor.qingchat.sdk.LoadingDialog;

/**
 * Base of the app's screens. onCreate runs the hooks in this order: setupWindow, createPresenter
 * (attached to this view), initExtras, initLayout, initBeforeView, findViews, initView, initData,
 * initListener. Results of the presenter arrive in onSuccess / onFailed.
 */
public abstract class BaseFragmentActivity extends AppCompatActivity implements MvpContract.View2<Object> {

    protected MvpContract.Presenter presenter;
    protected boolean statusBarTintEnabled = true;

    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupWindow();
        presenter = createPresenter();
        if (presenter != null) presenter.attachView(this);
        initExtras();
        initLayout();
        initBeforeView();
        findViews();
        initView();
        initData();
        initListener();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LoadingDialog.dismiss(this);
        if (presenter != null) presenter.detachView();
    }

    protected MvpContract.Presenter createPresenter() {
        return null;
    }

    protected MvpContract.Presenter getPresenter() {
        return presenter;
    }

    protected void setupWindow() {
    }

    protected void initExtras() {
    }

    protected void initLayout() {
    }

    protected void initBeforeView() {
    }

    protected void findViews() {
    }

    protected void initView() {
    }

    protected void initData() {
    }

    protected void initListener() {
    }

    public Activity getActivity() {
        return this;
    }

    public Context getContext() {
        return this;
    }

    public Activity getCurrentActivity() {
        return this;
    }

    @Override
    public void showLoading() {
        LoadingDialog.show(this);
    }

    @Override
    public void dismissLoading() {
        LoadingDialog.dismiss(this);
    }

    @Override
    public void onSuccess(String tag, int code, Object data) {
    }

    @Override
    public void onFailed(String tag, int code, Object data) {
    }
}
