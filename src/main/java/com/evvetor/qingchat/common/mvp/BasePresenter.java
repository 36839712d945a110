package com.evvetor.qingchat.common.mvp;

import com.evvetor.qingchat.callback.ObjectCallback;

import okhttp3.Call;

/**
 * Base of the presenters: holds the attached view and hands results to it. A detached view
 * (null) is skipped, so a result arriving after the screen closed goes nowhere.
 */
public class BasePresenter<V extends MvpContract.View> implements MvpContract.Presenter<V> {

    protected V view;

    @Override
    public void attachView(V baseView) {
        this.view = baseView;
    }

    @Override
    public void detachView() {
        this.view = null;
    }

    @Override
    public V getView() {
        return view;
    }

    protected void showLoading() {
        if (view != null) view.showLoading();
    }

    protected void hideLoading() {
        if (view != null) view.dismissLoading();
    }

    @SuppressWarnings("unchecked")
    protected void success(String url, int code, Object data) {
        if (view != null) view.onSuccess(url, code, data);
    }

    @SuppressWarnings("unchecked")
    protected void failed(String url, int code, Object data) {
        if (view != null) view.onFailed(url, code, data);
    }

    /** An answer handed to the view as success/failed (tag = the request's address), then loading hidden. */
    protected abstract class ViewReply<T> extends ObjectCallback<T> {
        @Override
        public void onSuccess(Call call, String url, int code, T data) {
            success(url, code, data);
        }

        @Override
        public void onError(Call call, String url, int code, T data, Exception e) {
            failed(url, code, data);
        }

        @Override
        public void onAfter() {
            hideLoading();
        }
    }
}
