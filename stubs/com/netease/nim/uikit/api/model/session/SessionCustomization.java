// Stand-in for the NetEase IM UIKit: what a session screen offers besides text, here its input-panel actions,
// its title-bar buttons, its sticker panel and its background.
package com.netease.nim.uikit.api.model.session;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.netease.nim.uikit.business.session.actions.BaseAction;
import com.netease.nim.uikit.business.session.module.Container;

import java.io.Serializable;
import java.util.ArrayList;

public class SessionCustomization implements Serializable {
    public ArrayList<BaseAction> actions;
    public ArrayList<OptionsButton> buttons;
    public StickerPanel stickerPanel;
    public Background background;

    /** A title-bar button: its icon, and what a tap does for the session. */
    public abstract static class OptionsButton implements Serializable {
        public int iconId;

        public abstract void onClick(Context context, View view, String sessionId);
    }

    /** The input's sticker panel: the app builds its content into layout, for the session of container. */
    public abstract static class StickerPanel implements Serializable {
        public abstract void build(Context context, LinearLayout layout, Container container);
    }

    /** The chat's background: the app puts it on the message list each time a session screen opens. */
    public abstract static class Background implements Serializable {
        public abstract void apply(View messageList);
    }
}
