/*
 * Common base for the share screens. It owns the title bar, refresh layout, list and empty view,
 * unpacks the ShareBean passed in the intent, and sends the shared content to a chosen session
 * through ShareManager. initView binds the views, initData extracts the message, attachment and
 * text or path fields, and initListener wires the back button, refresh and load-more. Presenter
 * results arrive through onSuccess and onFailed, which stop both refresh animations before a
 * non-null DataEntity reaches the subclass hooks.
 */
package com.evvetor.qingchat.common.activity;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.evvetor.qingchat.R;
import com.evvetor.qingchat.common.bean.ShareBean;
import com.evvetor.qingchat.common.bean.ShareItemBean;
import com.evvetor.qingchat.common.entity.DataEntity;
import com.evvetor.qingchat.common.mvp.ContactPresenter;
import com.evvetor.qingchat.common.mvp.MvpContract;
import com.evvetor.qingchat.common.util.ErrorHandler;
import com.evvetor.qingchat.common.check.ShareManager;
import com.evvetor.qingchat.third.session.extension.QcCardAttachment;
import com.evvetor.qingchat.third.session.extension.QcExpressionAttachment;
import com.evvetor.qingchat.third.session.extension.QcVideoAttachment;
import com.evvetor.qingchat.widget.CommTitle;
import com.netease.nimlib.sdk.msg.attachment.ImageAttachment;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

public abstract class ShareBaseActivity extends BaseFragmentActivity implements View.OnClickListener, OnLoadMoreListener, OnRefreshListener {

    protected CommTitle titleBar;
    protected SmartRefreshLayout refreshLayout;
    protected RecyclerView recyclerView;
    protected View emptyView;

    /**
     * May be null; the attachment can then still come from the ShareBean itself.
     */
    protected IMMessage shareMessage;
    protected MsgAttachment attachment;
    protected String enterType;
    protected String textOrImage;
    protected String path;
    protected ShareBean shareBean;

    @Override
    protected MvpContract.Presenter createPresenter() {
        return createContactPresenter();
    }

    @Override
    public void onFailed(String flag, int what, Object object) {
        // The cast is unchecked, so the presenter must report either a DataEntity or null here.
        handleFailed(flag, what, (DataEntity) object);
    }

    @Override
    public void onSuccess(String flag, int what, Object object) {
        handleSuccess(flag, what, (DataEntity) object);
    }

    protected  ContactPresenter createContactPresenter() {
        return new ContactPresenter();
    }

    @Override
    protected void setupWindow() {

    }

    @Override
    protected void initView() {
        titleBar = findViewById(R.id.share_title_layout);
        refreshLayout = findViewById(R.id.refresh_layout);
        recyclerView = findViewById(R.id.share_recycler_view);
        emptyView = findViewById(R.id.no_data_tv);
    }

    protected void setTitle(String title) {
        if(titleBar != null) {
            titleBar.setTitle(title);
        }
    }

    @Override
    protected void initData() {
        // The intent is expected to carry a ShareBean under the key "share_baen", because the
        // lines below read its fields without a null check.
        shareBean = getIntent().getParcelableExtra("share_baen");

        enterType = shareBean.enterType;
        textOrImage = shareBean.textOrImage;
        path = shareBean.path;

        shareMessage = shareBean.imMessage;
        if(shareMessage != null) {
            attachment = shareMessage.getAttachment();
        }

        // The forwarded message's own attachment is used first, with the one set directly on the
        // ShareBean as the fallback. For example, forwarding an image message uses that message's
        // ImageAttachment, while a share with no message uses shareBean.attachment.
        if(attachment == null) {
            attachment = shareBean.attachment;
        }
    }

    @Override
    protected void initListener() {
        titleBar.getLeftIv().setOnClickListener(this);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnLoadMoreListener(this);
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == titleBar.getLeftIvId()) {
            finish();
        }
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshlayout) {

    }

    public void handleSuccess(String flag, int what, DataEntity entity) {
        // Both animations are finished whatever the request was, since either a refresh or a
        // load-more may have started it.
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();

        if(entity != null) {
            onSuccessEntity(flag, what, entity);
        }
    }

    protected void onSuccessEntity(String flag, int what, DataEntity entity) {

    }

    public void handleFailed(String flag, int what, DataEntity entity) {
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();

        if(entity != null) {
            // The shared error handler runs before the subclass hook.
            ErrorHandler.handleError(entity, this);

            onFailedEntity(flag, what, entity);
        }
    }

    protected void onFailedEntity(String flag, int what, DataEntity entity) {

    }

    /**
     * Copies the resolved message and attachment onto the chosen row, then branches. With an
     * attachment, fillShareInfo labels the item and ShareManager.share sends it. Without one, the
     * raw textOrImage and path go to sendShareMessage instead. A null item does nothing.
     */
    protected void shareTo(ShareItemBean shareItemBean) {

        if(shareItemBean != null) {
            shareItemBean.shareMessage = shareMessage;
            shareItemBean.attachment = attachment;

            if(attachment != null) {
                fillShareInfo(shareItemBean);
                ShareManager.getInstance().share(getContext(), shareItemBean, enterType);
            } else {
                ShareManager.getInstance().sendShareMessage(getContext(), shareItemBean, enterType, textOrImage, path);
            }

        }
    }

    protected void fillShareInfo(ShareItemBean shareItemBean) {
        if(attachment != null) {
            shareItemBean.attachment = attachment;
            shareItemBean.shareMessage = shareMessage;

            // The checks run in order and the first match wins; an attachment of any other type
            // leaves shareType and messageDesc unchanged.
            if(attachment instanceof QcCardAttachment) {
                shareItemBean.shareType = "名片";
                shareItemBean.messageDesc = "个人名片";
            } else if(attachment instanceof QcVideoAttachment) {
                shareItemBean.shareType = "视频";
                shareItemBean.messageDesc = "视频";
            } else if(attachment instanceof ImageAttachment) {
                shareItemBean.shareType = "图片";
                shareItemBean.messageDesc = "图片";
            } else if(attachment instanceof QcExpressionAttachment) {
                shareItemBean.shareType = "表情";
                shareItemBean.messageDesc = "表情";
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // ShareManager is a singleton, so the dialogs it shows are dismissed here when this screen
        // is destroyed.
        ShareManager.getInstance().dismissDialogs();
    }
}
