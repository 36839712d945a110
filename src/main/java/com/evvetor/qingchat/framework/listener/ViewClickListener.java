package com.evvetor.qingchat.framework.listener;

import android.view.View;

/**
 * A click listener whose clicks arrive in onViewClick.
 */
public abstract class ViewClickListener implements View.OnClickListener {

    @Override
    public void onClick(View view) {
        onViewClick(view);
    }

    public abstract void onViewClick(View view);
}
