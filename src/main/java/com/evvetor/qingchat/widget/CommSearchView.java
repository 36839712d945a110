package com.evvetor.qingchat.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.evvetor.qingchat.R;

/**
 * A search bar that only shows the search hint; the screen opens its search page on a tap.
 */
public class CommSearchView extends LinearLayout {

    public CommSearchView(Context context) {
        this(context, null);
    }

    public CommSearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.comm_search_view, this, true);
    }
}
