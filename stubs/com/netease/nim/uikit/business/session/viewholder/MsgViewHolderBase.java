// Stand-in for the NetEase IM UIKit: one row of the message list. The base lays out the row (left for
// received, right for sent, centred for middle items), its bubble, failure mark and progress; the
// subclass inflates and fills the content.
package com.netease.nim.uikit.business.session.viewholder;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.netease.nim.uikit.impl.NimUIKitImpl;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

public abstract class MsgViewHolderBase {
    private final BaseMultiItemFetchLoadAdapter adapter;
    protected Context context;
    protected View view;
    protected IMMessage message;
    protected FrameLayout contentContainer;
    protected View alertButton;
    protected ProgressBar progressBar;
    private TextView avatar;

    public MsgViewHolderBase(BaseMultiItemFetchLoadAdapter adapter) {
        this.adapter = adapter;
    }

    /** Stand-in internal: builds the row and its content. */
    public View createView(ViewGroup parent) {
        context = parent.getContext();
        LinearLayout row = new LinearLayout(context);
        row.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        row.setPadding(16, 8, 16, 8);
        row.setGravity(Gravity.CENTER_VERTICAL);
        TextView alert = new TextView(context);
        alert.setText("!");
        alert.setTextColor(Color.RED);
        alertButton = alert;
        progressBar = new ProgressBar(context);
        progressBar.setLayoutParams(new LinearLayout.LayoutParams(40, 40));
        contentContainer = new FrameLayout(context);
        avatar = new TextView(context);
        avatar.setTag("avatar");
        avatar.setPadding(8, 8, 8, 8);
        avatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (NimUIKitImpl.getSessionListener() != null) {
                    NimUIKitImpl.getSessionListener().onAvatarClicked(context, message);
                }
            }
        });
        row.addView(avatar);
        row.addView(alertButton);
        row.addView(progressBar);
        row.addView(contentContainer);
        view = row;
        if (getContentResId() != 0) {
            LayoutInflater.from(context).inflate(getContentResId(), contentContainer, true);
        }
        inflateContentView();
        contentContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemClick();
            }
        });
        contentContainer.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (NimUIKitImpl.getSessionListener() == null) {
                    return false;
                }
                NimUIKitImpl.getSessionListener().onMessageLongClicked(context, message);
                return true;
            }
        });
        return row;
    }

    /** Stand-in internal: shows message in this row. */
    public void bind(IMMessage message) {
        this.message = message;
        LinearLayout row = (LinearLayout) view;
        boolean middle = isMiddleItem();
        boolean received = isReceivedMessage();
        row.setGravity(Gravity.CENTER_VERTICAL | (middle ? Gravity.CENTER_HORIZONTAL : received ? Gravity.START : Gravity.END));
        // Both bubble methods return 0 in this stub, so sent and received rows get no bubble
        // background, unlike the UIKit, whose defaults return its left and right bubble drawables.
        int background = middle ? 0 : received ? leftBackground() : rightBackground();
        contentContainer.setBackgroundResource(background);
        avatar.setVisibility(middle ? View.GONE : View.VISIBLE);
        // The avatar is a TextView holding the sender's name, unlike the UIKit, which shows the
        // sender's head image.
        avatar.setText(NimUIKitImpl.getUserName(message.getFromAccount()));
        alertButton.setVisibility(message.getStatus() == MsgStatusEnum.fail ? View.VISIBLE : View.GONE);
        progressBar.setVisibility(message.getStatus() == MsgStatusEnum.sending ? View.VISIBLE : View.GONE);
        bindContentView();
    }

    protected abstract int getContentResId();

    protected abstract void inflateContentView();

    protected abstract void bindContentView();

    protected void onItemClick() {
    }

    protected boolean isMiddleItem() {
        return false;
    }

    /**
     * This stub never reads the value, so a row shows no read receipt whatever it returns.
     */
    protected boolean shouldDisplayReceipt() {
        return true;
    }

    protected int leftBackground() {
        return 0;
    }

    protected int rightBackground() {
        return 0;
    }

    protected boolean isReceivedMessage() {
        return message.getDirect() == MsgDirectionEnum.In;
    }

    public BaseMultiItemFetchLoadAdapter getMsgAdapter() {
        return adapter;
    }
}
