/*
 * Sends the multiport web-login requests. confirmLogin and logout both delegate to one private
 * post method, which shows loading, posts the params through HttpRequestHelper and passes the
 * DataEntity result to the inherited success or failed callbacks.
 */
package com.evvetor.qingchat.multiport;

import com.evvetor.qingchat.common.check.HttpRequestHelper;
import com.evvetor.qingchat.common.entity.DataEntity;
import com.evvetor.qingchat.common.mvp.BasePresenter;
import com.evvetor.qingchat.callback.ObjectCallback;

import java.util.Map;

import okhttp3.Call;

public class MultiportPresenter extends BasePresenter
{
	public void confirmLogin(final String url, Map<String, String> params){
		post(url, params);
	}

	public void logout(final String url, Map<String, String> params){
		post(url, params);
	}

	private void post(final String url, Map<String, String> params){
		showLoading();
		HttpRequestHelper.post(url, params, new ObjectCallback<DataEntity>()
		{
			@Override
			public void onSuccess(Call call, String url, int statusCode, DataEntity object)
			{
				MultiportPresenter.this.success(url, statusCode, object);
			}

			@Override
			public void onError(Call call, String url, int statusCode, DataEntity dataEntity, Exception e)
			{
				MultiportPresenter.this.failed(url, statusCode, dataEntity);
			}

			@Override
			public void onAfter()
			{
				// Loading is hidden in onAfter rather than in the success and error branches.
				super.onAfter();
				MultiportPresenter.this.hideLoading();
			}
		});
	}
}
