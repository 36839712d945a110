/*
 * Builds the search bar from an inflated layout. The constructor finds every child view once and
 * wires the back, clear and text-change handlers; the setters only toggle visibility, colour and
 * input length. The ChatSearchCallback may be set or replaced at any time, and each handler checks
 * it for null before use.
 */
package com.evvetor.qingchat.widget;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.evvetor.qingchat.R;
import com.evvetor.qingchat.callback.ChatSearchCallback;

/**
 * A search box: optional back icon (closes the screen), search icon, the input and a clear icon
 * shown while there is text. Text changes and clearing go to the ChatSearchCallback.
 */
public class CommSearchEditText extends LinearLayout {

    private final View boxLayout;
    private final View backIv;
    private final View lineView;
    private final View iconIv;
    private final EditText editText;
    private final View clearIv;
    private final View bottomLine;
    /**
     * Null until setChangedListener is called, so events before then reach no one.
     */
    private ChatSearchCallback changedListener;

    public CommSearchEditText(Context context) {
        this(context, null);
    }

    public CommSearchEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // attachToRoot true puts the layout's views inside this LinearLayout, so the findViewById
        // calls below find them.
        LayoutInflater.from(context).inflate(R.layout.comm_search_edittext, this, true);
        boxLayout = findViewById(R.id.search_box_ll);
        backIv = findViewById(R.id.search_back_iv);
        lineView = findViewById(R.id.search_line);
        iconIv = findViewById(R.id.search_icon_iv);
        editText = findViewById(R.id.search_input_et);
        clearIv = findViewById(R.id.search_clear_iv);
        bottomLine = findViewById(R.id.search_bottom_line);

        backIv.setOnClickListener(v -> {
            // Only an Activity context is closed; a wrapping context such as a ContextThemeWrapper
            // does nothing.
            if (getContext() instanceof Activity) {
                ((Activity) getContext()).finish();
            }
        });
        clearIv.setOnClickListener(v -> {
            // setText("") first runs afterTextChanged, which hides this icon and reports "". So
            // the callback gets onSearchTextChanged("") before onSearchCancelled.
            editText.setText("");
            if (changedListener != null) {
                changedListener.onSearchCancelled();
            }
        });
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Visibility follows the text on every change, changes made in code included;
                // before the first change it is whatever the layout sets.
                clearIv.setVisibility(TextUtils.isEmpty(s) ? GONE : VISIBLE);
                if (changedListener != null) {
                    changedListener.onSearchTextChanged(s.toString());
                }
            }
        });
    }

    public EditText getEditText() {
        return editText;
    }

    public void setChangedListener(ChatSearchCallback listener) {
        this.changedListener = listener;
    }

    public void setMaxLength(int maxLength) {
        // Replaces every existing input filter with a single length limit.
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
    }

    public void setBackVisibility(boolean visible) {
        backIv.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setLineVisibility(boolean visible) {
        lineView.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setIconVisibility(boolean visible) {
        iconIv.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setBottomLineVisibility(boolean visible) {
        bottomLine.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setSearchViewColor(int color) {
        // A background colour replaces any drawable background the box had.
        boxLayout.setBackgroundColor(color);
    }
}
