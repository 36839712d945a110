// Stand-in for the NetEase IM UIKit: a session screen. It lists the session's messages (history, sent,
// received, and those added through MessageListPanelHelper), sends typed text, and offers the session
// customization's actions behind "+", routing their activity results back to them, and its sticker panel
// behind "表情" (built by the app on first opening).
package com.netease.nim.uikit.business.session.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.netease.nim.uikit.api.model.session.SessionCustomization;
import com.netease.nim.uikit.business.session.actions.BaseAction;
import com.netease.nim.uikit.business.session.helper.MessageListPanelHelper;
import com.netease.nim.uikit.business.session.module.Container;
import com.netease.nim.uikit.business.session.module.ModuleProxy;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.netease.nim.uikit.impl.NimUIKitImpl;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.QueryDirectionEnum;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseMessageActivity extends AppCompatActivity implements ModuleProxy {
    protected String sessionId;
    protected TextView title;
    private SessionTypeEnum sessionType;
    private final BaseMultiItemFetchLoadAdapter adapter = new BaseMultiItemFetchLoadAdapter();
    private final List<BaseAction> actions = new ArrayList<>();
    private RecyclerView list;

    protected abstract SessionTypeEnum getSessionType();

    private final Observer<IMMessage> onMessage = new Observer<IMMessage>() {
        @Override
        public void onEvent(IMMessage message) {
            if (message.getSessionId().equals(sessionId) && message.getSessionType() == sessionType) {
                list.scrollToPosition(adapter.addOrUpdate(message));
            }
        }
    };

    private final Observer<IMMessage> onDelete = new Observer<IMMessage>() {
        @Override
        public void onEvent(IMMessage message) {
            adapter.remove(message);
        }
    };

    /** Rows name their senders through the app's user info provider: shown anew when it has a name. */
    private final Observer<String> onUserInfo = new Observer<String>() {
        @Override
        public void onEvent(String account) {
            adapter.notifyDataSetChanged();
        }
    };

    private final Observer<List<IMMessage>> onReceive = new Observer<List<IMMessage>>() {
        @Override
        public void onEvent(List<IMMessage> messages) {
            for (IMMessage message : messages) {
                onMessage.onEvent(message);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sessionId = getIntent().getStringExtra("account");
        sessionType = getSessionType();
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        title = new TextView(this);
        title.setText(sessionId);
        title.setPadding(24, 24, 24, 24);
        list = new RecyclerView(this);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(adapter);
        final LinearLayout actionBar = new LinearLayout(this);
        actionBar.setVisibility(View.GONE);
        final EditText input = new EditText(this);
        input.setTag("input");
        final LinearLayout stickerLayout = new LinearLayout(this);
        stickerLayout.setVisibility(View.GONE);
        Button sticker = button("表情", "sticker");
        Button more = button("+", "more");
        Button send = button("发送", "send");
        LinearLayout inputBar = new LinearLayout(this);
        inputBar.addView(input, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        inputBar.addView(sticker);
        inputBar.addView(more);
        inputBar.addView(send);
        LinearLayout titleBar = new LinearLayout(this);
        titleBar.addView(title, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        root.addView(titleBar);
        root.addView(list, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        root.addView(actionBar);
        root.addView(inputBar);
        root.addView(stickerLayout);
        setContentView(root);

        final SessionCustomization customization = NimUIKitImpl.getCustomization(sessionType);
        if (customization != null && customization.background != null) {
            customization.background.apply(list);
        }
        final Container container = new Container(this, sessionId, sessionType, this);
        for (BaseAction shared : customization == null || customization.actions == null ? new ArrayList<BaseAction>() : customization.actions) {
            final BaseAction action = newAction(shared);
            action.setContainer(container, actions.size());
            actions.add(action);
            Button b = button(getString(action.getTitleId()), "action" + actions.size());
            b.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    action.onClick();
                }
            });
            actionBar.addView(b);
        }
        for (final SessionCustomization.OptionsButton option : customization == null || customization.buttons == null
                ? new ArrayList<SessionCustomization.OptionsButton>() : customization.buttons) {
            ImageView icon = new ImageView(this);
            icon.setImageResource(option.iconId);
            icon.setTag("option" + titleBar.getChildCount());
            icon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    option.onClick(BaseMessageActivity.this, v, sessionId);
                }
            });
            titleBar.addView(icon);
        }
        sticker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (stickerLayout.getChildCount() == 0 && customization != null && customization.stickerPanel != null) {
                    customization.stickerPanel.build(BaseMessageActivity.this, stickerLayout, container);
                }
                stickerLayout.setVisibility(stickerLayout.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
            }
        });
        more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                actionBar.setVisibility(actionBar.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
            }
        });
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = input.getText().toString();
                if (!text.trim().isEmpty()) {
                    sendMessage(MessageBuilder.createTextMessage(sessionId, sessionType, text));
                    input.setText("");
                }
            }
        });

        input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (sessionType == SessionTypeEnum.Team && count == 1 && s.charAt(start) == '@'
                        && NimUIKitImpl.getSessionListener() != null) {
                    NimUIKitImpl.getSessionListener().onAitTyped(BaseMessageActivity.this, sessionId);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        if (NimUIKitImpl.getSessionListener() != null) {
            NimUIKitImpl.getSessionListener().onInputShown(this, sessionId, sessionType, input);
        }

        NIMClient.getService(MsgServiceObserve.class).observeReceiveMessage(onReceive, true);
        MessageListPanelHelper.getInstance().registerDeleteObserver(onDelete, true);
        NIMClient.getService(MsgServiceObserve.class).observeMsgStatus(onMessage, true);
        MessageListPanelHelper.getInstance().registerObserver(onMessage, true);
        NimUIKitImpl.observeUserInfo(onUserInfo, true);
        IMMessage anchor = MessageBuilder.createEmptyMessage(sessionId, sessionType, 0);
        // History is loaded once, up to 100 messages; unlike the UIKit's message list, which loads
        // more on scroll, this screen never fetches more.
        NIMClient.getService(MsgService.class).queryMessageListEx(anchor, QueryDirectionEnum.QUERY_OLD, 100, true)
                .setCallback(new RequestCallbackWrapper<List<IMMessage>>() {
                    @Override
                    public void onResult(int code, List<IMMessage> result, Throwable exception) {
                        if (result != null) {
                            onReceive.onEvent(result);
                        }
                    }
                });
    }

    /** A screen's own copy of a customization's action, so two open screens don't share one. */
    private static BaseAction newAction(BaseAction shared) {
        try {
            return shared.getClass().newInstance();
        } catch (ReflectiveOperationException e) {
            return shared;
        }
    }

    private Button button(String text, String tag) {
        Button b = new Button(this);
        b.setText(text);
        b.setTag(tag);
        return b;
    }

    @Override
    public boolean sendMessage(IMMessage message) {
        list.scrollToPosition(adapter.addOrUpdate(message));
        // With a session listener set, the message goes to the app instead of the SDK; the UIKit's
        // message fragment sends through MsgService itself. Either way, the row is added to the
        // list first.
        if (NimUIKitImpl.getSessionListener() != null) {
            NimUIKitImpl.getSessionListener().onSendMessage(message);
        } else {
            NIMClient.getService(MsgService.class).sendMessage(message, false);
        }
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        NIMClient.getService(MsgService.class).setChattingAccount(sessionId, sessionType);
    }

    @Override
    protected void onPause() {
        super.onPause();
        NIMClient.getService(MsgService.class).setChattingAccount(null, sessionType);
        if (NimUIKitImpl.getSessionListener() != null) {
            EditText input = (EditText) findViewById(android.R.id.content).findViewWithTag("input");
            NimUIKitImpl.getSessionListener().onInputLeft(sessionId, sessionType, input.getText().toString());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        NIMClient.getService(MsgServiceObserve.class).observeReceiveMessage(onReceive, false);
        NIMClient.getService(MsgServiceObserve.class).observeMsgStatus(onMessage, false);
        MessageListPanelHelper.getInstance().registerObserver(onMessage, false);
        MessageListPanelHelper.getInstance().registerDeleteObserver(onDelete, false);
        NimUIKitImpl.observeUserInfo(onUserInfo, false);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        int index = (requestCode >> 8) - 1;
        if (index >= 0 && index < actions.size()) {
            actions.get(index).onActivityResult(requestCode & 0xff, resultCode, data);
        }
    }
}
