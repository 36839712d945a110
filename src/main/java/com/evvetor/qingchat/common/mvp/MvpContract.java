package com.evvetor.qingchat.common.mvp;

public interface MvpContract {


    interface Presenter<V extends View2> {
        void attachView(V baseView);

        void detachView();

        V getView();
    }

    interface View2<T> {
        void showLoading();
        void dismissLoading();
        /**
         * Success and failure both deliver the same result type T, with tag and code.
         */
        void onSuccess(String tag, int code, T list);
        void onFailed(String tag, int code, T list);
    }

}
