/*
 * Gives every screen the same skeleton: a fixed sequence of overridable hooks run from onCreate,
 * and a presenter attached before any hook runs and detached on destroy. It also offers title-bar
 * helpers that find the CommTitle by walking the content view. All hooks do nothing by default, so
 * subclasses override only the ones they need.
 */
package com.evvetor.qingchat.common.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;

import com.evvetor.qingchat.common.mvp.MvpContract;
import com.evvetor.qingchat.sdk.LoadingDialog;
import com.evvetor.qingchat.widget.CommTitle;

/**
 * Base of the app's screens. onCreate runs the hooks in this order: setupWindow, createPresenter
 * (attached to this view), initExtras, initLayout, initBeforeView, findViews, initView, initData,
 * initListener. Results of the presenter arrive in onSuccess / onFailed.
 */
public abstract class BaseFragmentActivity extends AppCompatActivity implements MvpContract.View<Object> {

    /**
     * Stays null unless createPresenter is overridden; subclasses that cast it, as in
     * ((ChatPresenter) presenter), need that override.
     */
    protected MvpContract.Presenter presenter;
    protected boolean statusBarTintEnabled = true;

    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupWindow();
        // Created before initExtras and initLayout, so the presenter is already attached when
        // initView and later hooks use it.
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
        // Dismissing here means a loading dialog shown for a request still in progress is not left
        // tied to the finished activity.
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

    /** The screen's title bar: the first CommTitle in its layout. */
    public CommTitle getTitleBar() {
        // The view tree is searched again on every call. It finds nothing before setContentView,
        // so callers use it from initView or later.
        return findTitle(findViewById(android.R.id.content));
    }

    /**
     * Depth-first search in child order: the first CommTitle met wins, and null comes back if
     * there is none.
     */
    private static CommTitle findTitle(View view) {
        if (view instanceof CommTitle) return (CommTitle) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                CommTitle title = findTitle(((ViewGroup) view).getChildAt(i));
                if (title != null) return title;
            }
        }
        return null;
    }

    public void setTitleText(String title) {
        // Throws NullPointerException when the layout has no CommTitle, as enableBack does too.
        getTitleBar().setTitle(title);
    }

    /** The title bar's back icon closes the screen. */
    public void enableBack() {
        // Only the title-bar icon is wired here; the system back key keeps its default behaviour.
        getTitleBar().getLeftIv().setOnClickListener(v -> finish());
    }

    @Override
    public void showLoading() {
        LoadingDialog.show(this);
    }

    @Override
    public void dismissLoading() {
        LoadingDialog.dismiss(this);
    }

    /**
     * Results are ignored unless a subclass overrides this.
     */
    @Override
    public void onSuccess(String tag, int code, Object data) {
    }

    @Override
    public void onFailed(String tag, int code, Object data) {
    }
}
