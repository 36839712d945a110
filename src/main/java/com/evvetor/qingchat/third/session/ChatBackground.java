package com.evvetor.qingchat.third.session;

import android.view.View;

import com.evvetor.qingchat.R;
import com.evvetor.qingchat.common.prefs.PreferenceHub;
import com.evvetor.qingchat.glide.ImageLoader;
import com.netease.nim.uikit.api.model.session.SessionCustomization;

/**
 * 聊天背景: the choice of Settings → chat background, read as each chat opens. "filePath" holds "1"
 * (the plain colour), "2" to "6" (the bundled pictures) or the cropped picture's path.
 */
public class ChatBackground extends SessionCustomization.Background {

    private static final int[] PICTURES = {R.mipmap.local_background_one, R.mipmap.local_background_two,
            R.mipmap.local_background_three, R.mipmap.local_background_four, R.mipmap.local_background_five};

    @Override
    public void apply(View messageList) {
        String choice = PreferenceHub.getInstance().getUserInfoPrefs().getString("filePath", "");
        if ("1".equals(choice)) {
            messageList.setBackgroundResource(R.color.color_f3f3f3);
        } else if (!choice.isEmpty()) {
            ImageLoader.loadBackground(messageList.getContext(),
                    choice.matches("[2-6]") ? (Object) PICTURES[choice.charAt(0) - '2'] : choice, messageList);
        }
    }
}
