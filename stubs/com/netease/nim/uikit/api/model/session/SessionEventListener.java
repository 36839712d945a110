// Stand-in for the NetEase IM UIKit: what the app does when the user acts on a message of a session screen
// (the stand-in screen has no menus of its own; the app's replace them), with what is left typed in its input,
// how it sends the screen's messages and how a text message reads in its row.
package com.netease.nim.uikit.api.model.session;

import android.app.Activity;
import android.content.Context;
import android.widget.EditText;

import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

public interface SessionEventListener {
    /** A tap on the avatar of the message's sender. */
    void onAvatarClicked(Context context, IMMessage message);

    /** A long press on a message. */
    void onMessageLongClicked(Context context, IMMessage message);

    /** "@" typed in the input of a team session. */
    void onAitTyped(Activity activity, String teamId);

    /** A session screen's input is ready: the app may fill in what it kept for the session. */
    void onInputShown(Activity activity, String sessionId, SessionTypeEnum sessionType, EditText input);

    /** The user leaves a session screen with text (or none) in its input. */
    void onInputLeft(String sessionId, SessionTypeEnum sessionType, String text);

    /** A message the screen sends (typed text, an action's, a sticker): the app sends it its own way. */
    void onSendMessage(IMMessage message);

    /** The text a text message's row shows. */
    String getDisplayText(IMMessage message);
}
