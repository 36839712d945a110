/*
 * Fetches the signed-in user's emotions from the server and puts an "add" placeholder at the front
 * of the list. It splits the result into GridView pages of pageSize cells shown in a ViewPager.
 * The first cell of page 0 opens the add-emotion screen; tapping any other cell turns its entity
 * into a custom expression attachment and sends it through the chat Container's proxy. An
 * "update_emotion" local broadcast repeats the fetch and rebuilds every page.
 */
package com.evvetor.qingchat.chat.emotion;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.evvetor.qingchat.QcApplication;
import com.evvetor.qingchat.R;
import com.evvetor.qingchat.callback.ObjectCallback;
import com.evvetor.qingchat.common.check.HttpRequestHelper;
import com.evvetor.qingchat.common.constants.UrlConfig;
import com.evvetor.qingchat.common.entity.DataEntity;
import com.evvetor.qingchat.common.prefs.PreferenceHub;
import com.evvetor.qingchat.common.util.ActivityNavigator;
import com.evvetor.qingchat.common.util.LocalBroadcastHelper;
import com.evvetor.qingchat.glide.ImageLoader;
import com.evvetor.qingchat.utils.ClickUtils;
import com.evvetor.qingchat.third.session.extension.QcExpressionAttachment;
import com.netease.nim.uikit.business.session.module.Container;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import okhttp3.Call;

/**
 * 我的表情面板,按页展示表情并发送
 */

public class MyEmotionView {
    private List<View> gridViews;
    private ViewPager viewPager;
    private View rootView;
    private Context appContext;
    private List<MyEmotionEntity> emotions = new ArrayList<>();
    /**
     * Number of cells per page; it is also passed to each grid adapter as its columnCount.
     */
    private int pageSize = 8;
    private Container container;

    public MyEmotionView(Context context, LinearLayout emotionLayout, Container container) {
        appContext = context.getApplicationContext();
        this.container = container;
        rootView = LayoutInflater.from(context).inflate(R.layout.emotion_viewpager, null);
        viewPager = rootView.findViewById(R.id.myemotionViewPager);
        emotionLayout.addView(rootView);
        // The request is asynchronous, so the pager stays empty until the first response arrives.
        loadEmotions();

        // Every "update_emotion" broadcast refetches the list and rebuilds all pages, until the
        // panel leaves the window with its chat screen.
        final LocalBroadcastHelper emotionUpdates = new LocalBroadcastHelper();
        emotionUpdates.register("update_emotion", new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                loadEmotions();
            }
        });
        rootView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View view) {
            }

            @Override
            public void onViewDetachedFromWindow(View view) {
                emotionUpdates.unregister("update_emotion");
            }
        });
    }

    private void loadEmotions() {
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        PreferenceHub preferenceHub = PreferenceHub.getInstance();
        // If the preferences hold no uid or token, empty strings are sent in their place.
        params.put("uid", preferenceHub.getUserInfoPrefs().getString("uid", ""));
        params.put("token", preferenceHub.getUserInfoPrefs().getString("token", ""));
        HttpRequestHelper.post(UrlConfig.myEmotionsUrl, params, new ObjectCallback<DataEntity<List<MyEmotionEntity>>>() {
            @Override
            public void onSuccess(Call call, String errorCode, int statusCode, DataEntity<List<MyEmotionEntity>> result) {
                super.onSuccess(call, errorCode, statusCode, result);
                // populateGrids inserts the placeholder into this same list, so the list must
                // accept add(0, …).
                emotions = result.data;
                populateGrids();
            }

            @Override
            public void onError(Call call, String errorCode, int statusCode, DataEntity<List<MyEmotionEntity>> result, Exception e) {
                // A failed fetch only reaches the base callback, and the pages already shown stay
                // in place.
                super.onError(call, errorCode, statusCode, result, e);
            }
        });
    }

    private void populateGrids() {
        // The placeholder has no remote_path; the grid adapter draws position 0 of page 0 as the
        // add icon instead.
        MyEmotionEntity addMyEmotionEntity = new MyEmotionEntity();
        //第一个位置放个添加按钮
        emotions.add(0, addMyEmotionEntity);

        // Rounds the page count up: 18 emotions plus the placeholder make 19 entries, 19 / 8 = 2
        // with remainder 3, so there are 3 pages.
        int gridNum = emotions.size() / pageSize + (emotions.size() % pageSize != 0 ? 1 : 0);
        gridViews = new ArrayList<>();
        for (int i = 0; i < gridNum; i++) {
            final GridView gridView = (GridView) LayoutInflater.from(QcApplication.appContext).inflate(R.layout.emotion_gridview, null);
            // All page adapters share one list, and each one reads only its own slice by page
            // index.
            EmotionGridAdapter adapter = new EmotionGridAdapter(i, pageSize, emotions);
            gridView.setAdapter(adapter);
            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int i, long l) {
                    // Taps that ClickUtils reports as coming within 500 ms are dropped.
                    if (ClickUtils.isFastClick(500)) {
                        return;
                    }
                    MyEmotionEntity entity = (MyEmotionEntity) gridView.getItemAtPosition(i);
                    // Id 0 is the add entry, which is not an emotion to send.
                    if (entity != null && l != 0) {
                        sendEmotion(entity);
                    }
                }
            });
            gridViews.add(gridView);
        }
        // adapter is a fresh local here, so the pager always gets a new EmotionPagerAdapter built
        // from the new pages.
        EmotionPagerAdapter adapter = null;
        if (adapter == null) {
            adapter = new EmotionPagerAdapter(gridViews);
            viewPager.setAdapter(adapter);
        } else {
            adapter.setPages(gridViews);
        }
    }

    /**
     * 发送消息
     */
    private void sendEmotion(MyEmotionEntity entity) {
        String pw, ph;
        pw = entity.pixW;
        ph = entity.pixH;
        // A missing or "0" width or height falls back to a 240×240 size for the message.
        if (TextUtils.isEmpty(pw) || TextUtils.isEmpty(ph) || "0".equals(pw) || "0".equals(ph)) {
            pw = "240";
            ph = "240";
        } else {
            pw = entity.pixW;
            ph = entity.pixH;
        }

        QcExpressionAttachment emotionAttachment = new QcExpressionAttachment();
        emotionAttachment.id=entity.id;
        emotionAttachment.remote_path = entity.remote_path;
        emotionAttachment.filecode = entity.filecode;
        emotionAttachment.pixW = Integer.parseInt(pw);
        emotionAttachment.pixH = Integer.parseInt(ph);
        // Builds a custom message with empty text for the container's account and session type,
        // carrying the attachment.
        IMMessage message = MessageBuilder.createCustomMessage(container.account, container.sessionType, "", emotionAttachment);
        container.proxy.sendMessage(message);
    }

    /**
     * Serves prebuilt page views: instantiateItem adds the stored view and returns that same view
     * as its key, which is why isViewFromObject compares by identity.
     */
    private class EmotionPagerAdapter extends PagerAdapter {
        private List<View> pages;

        public EmotionPagerAdapter(List<View> list) {
            this.pages = list;
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            return view == o;
        }

        @Override
        public int getCount() {
            return null != pages ? pages.size() : 0;
        }

        @Override
        public void destroyItem(ViewGroup view, int position, Object object) {
            view.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(pages.get(position));
            return pages.get(position);
        }

        public void setPages(List<View> list) {
            this.pages = list;
            notifyDataSetChanged();
        }
    }

    /**
     * Exposes one page's slice of the shared list, from page × columnCount up to the next page or
     * the end of the list.
     */
    public class EmotionGridAdapter extends BaseAdapter {

        private int columnCount;
        private int page;
        private List<MyEmotionEntity> emotions = new ArrayList<>();

        public EmotionGridAdapter(int page, int columnCount, List<MyEmotionEntity> emotions) {
            this.columnCount = columnCount;
            this.page = page;
            this.emotions = emotions;
        }

        @Override
        public int getCount() {
            // Full pages hold columnCount cells and the last page holds the rest; with 19 entries,
            // pages 0 and 1 get 8 cells and page 2 gets 19 − 16 = 3.
            return emotions.size() > (page + 1) * columnCount ? columnCount : emotions.size() - page * columnCount;
        }

        @Override
        public Object getItem(int i) {
            return emotions.get(page * columnCount + i);
        }

        @Override
        public long getItemId(int i) {
            // The id is the absolute index in the shared list, so only the placeholder on page 0
            // has id 0, and the item click handler skips it by that id.
            return page * columnCount + i;
        }

        @Override
        public View getView(int position, View view, ViewGroup viewGroup) {
            EmotionViewHolder holder = null;
            // Recycled cells keep their holder in the view tag, so findViewById runs only when a
            // cell is first inflated.
            if (view == null) {
                holder = new EmotionViewHolder();
                view = LayoutInflater.from(QcApplication.appContext).inflate(R.layout.emotion_gridview_item, null);
                holder.image = view.findViewById(R.id.itemEmotionsImg);
                view.setTag(holder);
            } else {
                holder = (EmotionViewHolder) view.getTag();
            }
            if (position == 0 && page == 0) {
                holder.image.setImageResource(R.mipmap.icon_emotion_add);
                // The add cell opens the add-emotion screen from its own image listener, apart
                // from the grid's item click.
                holder.image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ActivityNavigator.openAddEmotion(QcApplication.appContext);
                    }
                });
            } else {
                // pageSize is the same value passed in as columnCount, so num matches the index
                // getItem uses.
                int num = position + page * pageSize;
                EmotionViewHolder vh = (EmotionViewHolder) view.getTag();
                MyEmotionEntity emotionEntity = emotions.get(num);
                if (emotionEntity != null) {
                    String url = emotionEntity.remote_path;
                    // Entries with an empty remote_path skip image loading.
                    if (!TextUtils.isEmpty(url)) {
                        ImageLoader.loadImageRoundedPlaceholder(QcApplication.appContext, url, vh.image, R.mipmap.loading_emotion, R.mipmap.loading_emotion, 4);
                    }
                }
            }
            return view;
        }

        /**
         * Swaps the list this page slices and redraws it.
         */
        public void setEmotions(List<MyEmotionEntity> emotions, int num) {
            this.emotions = emotions;
            notifyDataSetChanged();
        }

        class EmotionViewHolder {
            LinearLayout layout;
            ImageView image;
        }
    }
}
