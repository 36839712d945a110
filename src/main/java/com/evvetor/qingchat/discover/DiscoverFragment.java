/*
 * Shows the discover menu as a vertical list: initData attaches an empty adapter and asks
 * DiscoverPresenter to post to the menu URL, and the outcome comes back through onSuccess or
 * onFailed. A reply with code 0 and a non-empty list is shown as is. Any other code, an empty or
 * null list, or a failed request falls back to two built-in entries. The menus field is both the
 * list the adapter shows and the source the fallback adds to, so it must be set before showMenus
 * runs.
 */
package com.evvetor.qingchat.discover;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.evvetor.qingchat.R;
import com.evvetor.qingchat.common.base.BaseFragment;
import com.evvetor.qingchat.common.constants.UrlConfig;
import com.evvetor.qingchat.common.entity.DataEntity;
import com.evvetor.qingchat.common.mvp.MvpContract;
import com.evvetor.qingchat.common.util.ActivityNavigator;
import com.evvetor.qingchat.common.util.Logger;
import com.evvetor.qingchat.ui.toast.ToastUtil;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class DiscoverFragment extends BaseFragment {
    private RecyclerView recyclerView;
    private DiscoverMenuAdapter adapter;
    /**
     * Holds the list the adapter is showing. It is replaced by the server's payload on success, or
     * extended by showDefaultMenus.
     */
    private List<DiscoverMenuEntity> menus = new ArrayList<>();

    public MvpContract.Presenter initPresenter() {
        return createPresenter();
    }

    @Override
    public void onFailed(String url, int code, Object data) {
        // Results arrive as Object from the presenter callback, and the cast assumes every payload
        // is a DataEntity.
        handleFailure(url, code, (DataEntity) data);
    }

    @Override
    public void onSuccess(String url, int code, Object data) {
        // Same cast as onFailed; the typed handler does the real work.
        handleSuccess(url, code, (DataEntity) data);
    }

    public DiscoverPresenter createPresenter() {
        return new DiscoverPresenter();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.discover_fragment;
    }

    @Override
    public void initView(View rootView, Bundle savedInstanceState) {
        recyclerView = rootView.findViewById(R.id.discoverFragmentList);
        // Without a layout manager the RecyclerView lays out no rows.
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
    }

    @Override
    public void initListener() {

    }

    @Override
    public void initData() {
        // The adapter is attached empty so the list exists before the request returns; showMenus
        // fills it later.
        adapter = new DiscoverMenuAdapter(getActivity());
        recyclerView.setAdapter(adapter);
        ((DiscoverPresenter) presenter).loadMenus(UrlConfig.discoverMenuUrl, new LinkedHashMap<String, String>());
    }

    public void handleSuccess(String url, int code, DataEntity data) {
        // The base handling runs first. Only replies for the menu URL are handled further, and
        // other URLs are ignored here.
        super.onSuccess(url, code, data);
        if (url.equals(UrlConfig.discoverMenuUrl)) {
            // Code 0 is the only success code here; for example, code 1 goes straight to the
            // fallback entries.
            if (code == 0) {
                menus = new ArrayList<>();
                // The payload replaces the new list at once and may be null, which the check below
                // and showDefaultMenus both handle.
                menus = (List<DiscoverMenuEntity>) data.data;
                if (menus != null && menus.size() > 0) {
                    showMenus();
                } else {
                    showDefaultMenus();
                }

            } else {
                showDefaultMenus();
            }

        }

    }

    public void handleFailure(String url, int code, DataEntity data) {
        // The base handling runs first, then the fallback entries are shown. The server's content
        // text is shown as a short toast only when it is non-empty.
        super.onFailed(url, code, data);
        showDefaultMenus();
        Logger.debug("", new Object[]{});
        if (!TextUtils.isEmpty(data.content)) {
            ToastUtil.showShort(data.content);
        }

    }

    /**
     * Hands menus to the adapter and installs the click handler each time it runs. A clicked item
     * whose status equals the compared literal opens its url as a web page; any other status shows
     * its message as a short toast.
     */
    private void showMenus() {
        Logger.debug("", new Object[]{});
        adapter.setItems(menus);
        adapter.setOnItemClickListener(new DiscoverMenuAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(DiscoverMenuEntity menu) {
                if ("".equals(menu.status)) {
                    ActivityNavigator.openWebPage(getActivity(), menu.url, "");
                } else {
                    ToastUtil.showShort(menu.message);
                }
            }
        });
    }

    /**
     * Adds two built-in entries to the current list, creating the list when it is null, and then
     * shows it. On a list that already holds items, the entries are appended after them.
     */
    private void showDefaultMenus() {
        // the server may have returned no list at all
        if (menus == null) {
            menus = new ArrayList<>();
        }
        for (int i = 0; i < 2; i++) {
            DiscoverMenuEntity menu = new DiscoverMenuEntity();
            if (i == 0) {
                menu.id = "";
                menu.title = "";
                menu.url = "https://www.baidu.com/";
                menu.status = "";
                menu.message = "";
            } else {
                menu.id = "";
                menu.title = "";
                menu.url = "https://www.baidu.com/";
                menu.status = "";
                menu.message = "";
            }
            menus.add(menu);
        }
        showMenus();
    }
}
