/*
 * Lets the user pick one friend to send as a card. initData asks the presenter for the friend
 * list, and onSuccess gives the answer pinyin letters and puts it into the adapter. onItemClick
 * returns the tapped friend as the activity result and closes the screen. onSuccess relies on the
 * adapter that initView creates.
 */
package com.evvetor.qingchat.chat.ait;

import android.content.Intent;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.evvetor.qingchat.R;
import com.evvetor.qingchat.common.activity.BaseFragmentActivity;
import com.evvetor.qingchat.common.constants.UrlConfig;
import com.evvetor.qingchat.common.entity.DataEntity;
import com.evvetor.qingchat.common.mvp.MvpContract;
import com.evvetor.qingchat.contacts.bean.Friend;
import com.evvetor.qingchat.contacts.helper.FriendSorter;
import com.evvetor.qingchat.listener.ItemClickListener;

import java.util.LinkedHashMap;
import java.util.List;

/**
 * Picks the friend whose personal card is sent: the user's friends from the backend; a tap returns
 * that Friend under "friend_entity".
 */
public class FriendPickerActivity extends BaseFragmentActivity implements ItemClickListener<Friend> {

    private AitAdapter adapter;

    @Override
    protected MvpContract.Presenter createPresenter() {
        return new AitPresenter();
    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.ait_activity);
    }

    @Override
    protected void initView() {
        setTitleText(getString(R.string.input_panel_card));
        enableBack();
        RecyclerView list = findViewById(R.id.ait_recyclerview);
        list.setLayoutManager(new LinearLayoutManager(this));
        adapter = new AitAdapter(this);
        adapter.setFilterText("single");
        adapter.setListener(this);
        list.setAdapter(adapter);
    }

    @Override
    protected void initData() {
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("page", "1");
        // Page 1 with length 9999 asks for the whole list in one page instead of paging through
        // it.
        params.put("length", "9999");
        ((AitPresenter) presenter).loadFriendList(UrlConfig.FRIEND_LIST, params);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onSuccess(String url, int code, Object data) {
        // The answer's data is cast to List<Friend> without a check; a null list leaves the
        // adapter showing what it had.
        List<Friend> friends = (List<Friend>) ((DataEntity) data).data;
        if (friends != null) {
            adapter.setItems(FriendSorter.getInstance().assignPinYin(friends));
        }
    }

    @Override
    public void onItemClick(@NonNull Friend friend) {
        // The friend goes into the Intent as a Parcelable, so Friend has to implement it, or the
        // cast throws ClassCastException when an item is tapped.
        setResult(RESULT_OK, new Intent().putExtra("friend_entity", (Parcelable) friend));
        finish();
    }
}
