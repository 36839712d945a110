package com.evvetor.qingchat.chat.single;

import android.widget.GridView;

import com.evvetor.qingchat.R;
import com.evvetor.qingchat.chat.ChatCacheManager;
import com.evvetor.qingchat.common.activity.BaseFragmentActivity;

import java.util.Collections;

/**
 * The one-to-one chat's settings (extra "account", opened from the chat's title bar): the friend's
 * cell and the "add" cell that picks more friends for a new group (ChatSettingGridAdapter).
 */
public class ChatSettingActivity extends BaseFragmentActivity {

    @Override
    protected void initLayout() {
        setContentView(R.layout.social_chatsetting_activity);
    }

    @Override
    protected void initView() {
        setTitleText(getString(R.string.chat_setting));
        enableBack();
    }

    @Override
    protected void initData() {
        GridView grid = findViewById(R.id.grid_view);
        ChatCacheManager.getInstance().fetchFriendFromServer(getIntent().getStringExtra("account"), true, (success, friend) -> {
            if (friend != null) {
                grid.setAdapter(new ChatSettingGridAdapter(this, Collections.singletonList(friend)));
            }
        });
    }
}
