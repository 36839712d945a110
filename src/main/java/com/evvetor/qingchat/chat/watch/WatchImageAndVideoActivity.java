/*
 * Shows the image and video messages of one chat session in a swipeable pager, starting at the
 * message passed in the intent under "message". initData stores that anchor and the two message
 * types to search, and initView binds the pager to a MediaPagerAdapter. initListener then asks the
 * messaging SDK for one page older and one page newer than the anchor. Results flow through
 * onMessagesLoaded, which turns them into PictureEntity items for the adapter. When the user
 * reaches the first or last page, the page listener queries further in that direction.
 */
package com.evvetor.qingchat.chat.watch;

import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Window;
import android.view.WindowManager;

import com.evvetor.qingchat.R;
import com.evvetor.qingchat.common.activity.BaseFragmentActivity;
import com.evvetor.qingchat.common.mvp.MvpContract;
import com.evvetor.qingchat.third.session.extension.QcVideoAttachment;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.attachment.ImageAttachment;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.QueryDirectionEnum;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 浏览点击查看图片及视频文件消息
 */
public class WatchImageAndVideoActivity extends BaseFragmentActivity {

    public static final String PICTURE_ACTIVITY = "pictureActivity";
    public static final int PAGE_SIZE = 10;

    private CNViewPager viewPager;
    private int currentIndex = 0;

    /**
     * 第一次加载
     */
    private boolean firstLoad = false;

    /**
     * 是否加载过一次消息
     */
    private boolean loadedOnce = false;

    // data
    private List<MsgTypeEnum> messageTypes = new ArrayList();
    private MediaPagerAdapter pagerAdapter = null;
    private IMMessage anchorMessage = null;
    private MsgAttachment anchorAttachment = null;

    @Override
    protected MvpContract.Presenter createPresenter() {
        return null;
    }

    @Override
    protected void setupWindow() {
        // The content-transitions feature is requested before setContentView, because Android
        // rejects feature requests once content has been added.
        this.getWindow().requestFeature(Window.FEATURE_CONTENT_TRANSITIONS);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.watch_picture_and_video_activity);
    }

    @Override
    protected void initData() {
        // firstLoad marks that the first older-page result has not yet arrived; it decides where
        // the pager starts.
        firstLoad = true;
        setAnchorMessage((IMMessage)getIntent().getSerializableExtra("message"));
        messageTypes.add(MsgTypeEnum.image);
        messageTypes.add(MsgTypeEnum.custom);
    }

    @Override
    public void initView() {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            statusBarTintEnabled = false;
        }
        viewPager = findViewById(R.id.cn_picture_viewpager);
        viewPager.setOnPageChangeListener(pageChangeListener);

        FragmentManager fragmentManager = getSupportFragmentManager();
        pagerAdapter = new MediaPagerAdapter(fragmentManager, this);
        viewPager.setAdapter(pagerAdapter);
    }

    protected void initListeners() {
    }

    @Override
    protected void initListener() {
        // Both queries start from the same anchor, and their callbacks may arrive in either order.
        queryMessages(anchorMessage, QueryDirectionEnum.QUERY_OLD);
        queryMessages(anchorMessage, QueryDirectionEnum.QUERY_NEW);
    }

    private void setAnchorMessage(@NonNull IMMessage anchorMessage) {
        this.anchorMessage = anchorMessage;
        if (this.anchorMessage == null) {
        }
    }
    private void queryMessages(IMMessage anchor, final QueryDirectionEnum direction) {
        // An empty message that carries only the anchor's session and time serves as the query's
        // starting point. At most PAGE_SIZE (10) image or custom messages are fetched in the given
        // direction.
        IMMessage message = MessageBuilder.createEmptyMessage(anchor.getSessionId(), anchor.getSessionType(), anchor.getTime());
        NIMClient.getService(MsgService.class).queryMessageListByTypes(messageTypes, message, 0, direction, PAGE_SIZE, false).setCallback(new RequestCallback() {
            @Override
            public void onSuccess(Object param) {
                handleMessages((List)param);

            }

            // A failed or thrown query adds nothing and leaves every flag unchanged.
            @Override
            public void onFailed(int code) {
            }

            @Override
            public void onException(Throwable exception) {
            }

            public void handleMessages(List<IMMessage> messages) {
                onMessagesLoaded(messages, direction);
            }
        });
    }

    private void onMessagesLoaded(List<IMMessage> messages, QueryDirectionEnum direction) {
        // Only a null list is skipped; an empty list still reaches the first-load step below.
        if(messages != null && messages .size() >= 0) {
            Collections.reverse(messages);
            List<PictureEntity> picList = new ArrayList<>();

            if(messages != null) {
                // 筛选出其中的图片和视频信息
                for(IMMessage msg : messages) {
                    MsgAttachment msgAttachment = msg.getAttachment();
                    if(msgAttachment instanceof ImageAttachment) {
                        ImageAttachment imageAttachment = (ImageAttachment)msgAttachment;
                        String path = "";
                        // An image is kept only if it has a thumbnail or a local path, with the
                        // thumbnail tried first. Both paths are still stored unchanged on the
                        // entity.
                        if(!TextUtils.isEmpty(imageAttachment.getThumbPath())) {
                            path = imageAttachment.getThumbPath();
                        } else if(!TextUtils.isEmpty(imageAttachment.getPath())) {
                            path = imageAttachment.getPath();

                        }
                        if(!TextUtils.isEmpty(path)) {
                            PictureEntity picture = new PictureEntity();
                            picture.type = 1;
                            picture.message = msg;
                            picture.id = msg.getUuid();
                            picture.time = msg.getTime();
                            picture.thumbnail = imageAttachment.getThumbPath();
                            picture.localPath = imageAttachment.getPath();
                            picList.add(picture);
                        }
                    } else if(msgAttachment instanceof QcVideoAttachment) {
                        QcVideoAttachment videoAttachment = (QcVideoAttachment)msgAttachment;
                        PictureEntity picture = new PictureEntity();
                        picture.type = 2;
                        picture.message = msg;
                        picture.id = msg.getUuid();
                        picture.time = msg.getTime();
                        picture.localPath = videoAttachment.localPath;
                        picture.fileName = videoAttachment.fileWebUrl;
                        picture.url = videoAttachment.fileWebHttpUrl;
                        picture.size = videoAttachment.file_size;
                        picList.add(picture);
                    }
                }
            }
            // On the first older page the anchor's position is looked up among the built entries,
            // and the pager jumps there without animation. This happens even when the list is
            // empty, in which case the index stays 0.
            if(QueryDirectionEnum.QUERY_OLD == direction && firstLoad) {
                findAnchorIndex(picList);
                pagerAdapter.addPictures(picList, firstLoad, true);
                firstLoad = false;
                viewPager.setCurrentItem(currentIndex, false);
            } else if(picList.size() > 0) {
                // Setting loadedOnce here is what lets the page listener load more at the edges. A
                // newer page that arrives before the first older page is passed with firstLoad
                // still true.
                loadedOnce = true;
                if(QueryDirectionEnum.QUERY_NEW == direction) {
                    // One entry is dropped at each boundary: the first entry of a newer page and
                    // the last entry of an older page. With 10 older entries, 9 are added and the
                    // pager moves to index 9, which is also stored in currentIndex.
                    picList.remove(0);
                    pagerAdapter.addPictures(picList, firstLoad, QueryDirectionEnum.QUERY_OLD == direction);
                } else if(QueryDirectionEnum.QUERY_OLD == direction) {
                    picList.remove(picList.size() -1);
                    pagerAdapter.addPictures(picList, firstLoad, QueryDirectionEnum.QUERY_OLD == direction);
                    viewPager.setCurrentItem(picList.size());
                    currentIndex = picList.size();
                }

            }
        }
    }

    /**
     * Scans by uuid and stops at the first match. With no match, currentIndex keeps its previous
     * value.
     */
    private void findAnchorIndex(List<PictureEntity> messageList) {
        for(int i = 0; i < messageList.size(); i++) {
            IMMessage msg = messageList.get(i).message;
            if(isSameMessage(anchorMessage, msg)) {
                currentIndex = i;
                break;
            }
        }
    }

    /**
     * 按uuid判断是否为同一条消息
     */
    protected boolean isSameMessage(IMMessage message, IMMessage other) {
        return message.getUuid().equals(other.getUuid());
    }


    /**
     * viewpager滑动监听器
     */
    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener(){
        @Override
        public void onPageScrolled(int i, float v, int i2) {

        }

        @Override
        public void onPageSelected(int i) {
            currentIndex = i;
            // Edge pages trigger more loading only after loadedOnce is set. The selected picture's
            // message becomes the new anchor for the query.
            if(loadedOnce) {
                //滑动到最后一页时加载更新的消息
                if(i == pagerAdapter.getCount()-1){
                    queryMessages(pagerAdapter.getPicture(i).message,
                            QueryDirectionEnum.QUERY_NEW);
                }
                //滑动到第一页时加载更早的消息
                else if(i == 0){
                    queryMessages(pagerAdapter.getPicture(i) .message,
                            QueryDirectionEnum.QUERY_OLD);
                }
            }

        }

        @Override
        public void onPageScrollStateChanged(int i) {

        }
    };

}
