/*
 * Contract pairing a presenter, which attaches and detaches a view, with a view that receives
 * loading and tagged results.
 */
package com.evvetor.qingchat.common.mvp;

public interface MvpContract {


    interface Presenter<V extends View> {
        void attachView(V baseView);

        void detachView();

        V getView();
    }

    interface View<T> {
        void showLoading();
        void dismissLoading();
        void onSuccess(String tag, int code, T list);
        void onFailed(String tag, int code, T list);
    }

}
