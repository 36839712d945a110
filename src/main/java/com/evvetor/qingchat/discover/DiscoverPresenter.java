/*
 * Posts the menu request and passes its outcome to the attached view. A loading indicator is shown
 * before the post. Success and error replies are forwarded through success and failed with the
 * reply's url and code, and onAfter hides the indicator.
 */
package com.evvetor.qingchat.discover;

import com.evvetor.qingchat.common.check.HttpRequestHelper;
import com.evvetor.qingchat.common.entity.DataEntity;
import com.evvetor.qingchat.common.mvp.BasePresenter;
import com.evvetor.qingchat.common.mvp.MvpContract;
import com.evvetor.qingchat.callback.ObjectCallback;

import java.util.LinkedHashMap;
import java.util.List;

import okhttp3.Call;

public class DiscoverPresenter extends BasePresenter<MvpContract.View<DataEntity>> {
    /**
     * params are sent as given; the fragment passes an empty map.
     */
    public void loadMenus(String url, LinkedHashMap<String, String> params) {
        showLoading();
        // The callback is typed to a DataEntity wrapping a list of DiscoverMenuEntity, which is
        // the type the fragment casts data.data to.
        HttpRequestHelper.post(url, params, new ObjectCallback<DataEntity<List<DiscoverMenuEntity>>>() {
                    @Override
                    public void onSuccess(Call call, String url, int code, DataEntity<List<DiscoverMenuEntity>> entityDataEntity) {
                        // The super call runs first, then the result reaches the view through the
                        // presenter's success path.
                        super.onSuccess(call, url, code, entityDataEntity);
                        DiscoverPresenter.this.success(url, code, entityDataEntity);
                    }

                    @Override
                    public void onError(Call call, String url, int code, DataEntity<List<DiscoverMenuEntity>> entityDataEntity, Exception e) {
                        super.onError(call, url, code, entityDataEntity, e);
                        // The error reply's entity, not the exception, is passed on, so the view
                        // sees only url, code and that entity.
                        DiscoverPresenter.this.failed(url, code, entityDataEntity);
                    }

                    @Override
                    public void onAfter() {
                        super.onAfter();
                        // Hides the indicator shown at the start of loadMenus.
                        DiscoverPresenter.this.hideLoading();
                    }
                }
        );

    }
}
