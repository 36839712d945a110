// Stand-in for the NetEase IM UIKit: playback of audio messages (the stand-in plays none, so stopping has nothing to stop).
package com.netease.nim.uikit.business.session.audio;

import android.content.Context;

public class MessageAudioControl {
    private static MessageAudioControl instance;

    public static synchronized MessageAudioControl getInstance(Context context) {
        if (instance == null) {
            instance = new MessageAudioControl();
        }
        return instance;
    }

    public void stopAudio() {
    }
}
