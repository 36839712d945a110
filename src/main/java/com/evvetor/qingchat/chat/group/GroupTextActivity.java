/*
 * Shows one group text in an edit box that is enabled only when the "editable" extra is true. When
 * it is editable, a right-hand title-bar action sends the trimmed text through the ChatPresenter.
 * The presenter's answer arrives in onSuccess, which posts an event chosen by the key and closes
 * the screen. A failure arrives in onFailed, which leaves the screen open.
 */
package com.evvetor.qingchat.chat.group;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.evvetor.qingchat.R;
import com.evvetor.qingchat.chat.ChatPresenter;
import com.evvetor.qingchat.chat.bean.GroupInfo;
import com.evvetor.qingchat.common.activity.BaseFragmentActivity;
import com.evvetor.qingchat.common.entity.DataEntity;
import com.evvetor.qingchat.common.mvp.MvpContract;
import com.evvetor.qingchat.common.util.ErrorHandler;
import com.evvetor.qingchat.ui.event.EventBus;
import com.evvetor.qingchat.utils.PickerDataUtils;

/**
 * A text of the group, its name or its announcement (extra "key": the group setting "group_name" or
 * "announcement"; "text"; "time", the announcement's; "editable"). Saved through the group setting,
 * then "mt_group_setting_name" (the new name) or "mt_group_setting_announcement" tells the group's
 * details screen.
 */
public class GroupTextActivity extends BaseFragmentActivity {
    private String groupId;
    private String key;
    private EditText textEdit;

    @Override
    protected MvpContract.Presenter createPresenter() {
        return new ChatPresenter();
    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.group_text_activity);
    }

    @Override
    protected void initView() {
        groupId = getIntent().getStringExtra("groupID");
        key = getIntent().getStringExtra("key");
        // Only the exact key "group_name" counts as the name; any other key, null included, is
        // treated as the announcement in the title, the button label and onSuccess.
        boolean name = "group_name".equals(key);
        setTitleText(getString(name ? R.string.group_name : R.string.group_announcement));
        enableBack();
        textEdit = findViewById(R.id.group_text_et);
        textEdit.setText(getIntent().getStringExtra("text"));
        String time = getIntent().getStringExtra("time");
        TextView timeView = findViewById(R.id.group_text_time_tv);
        // A null or empty time hides the row; any other value must parse as a long, or
        // Long.parseLong throws NumberFormatException while the screen is being built.
        timeView.setVisibility(TextUtils.isEmpty(time) ? View.GONE : View.VISIBLE);
        if (!TextUtils.isEmpty(time)) {
            timeView.setText(PickerDataUtils.formatTime(Long.parseLong(time)));
        }
        // The extra defaults to false, so without it the text is read-only and no save or publish
        // action is added.
        boolean editable = getIntent().getBooleanExtra("editable", false);
        textEdit.setEnabled(editable);
        if (editable) {
            // The text is read when the action is clicked, not when the screen opens, so the
            // user's edits are sent; a text of only spaces is sent as an empty string.
            getTitleBar().setRightText(getString(name ? R.string.save : R.string.group_publish), v ->
                    ((ChatPresenter) presenter).updateGroupSetting(groupId, key, textEdit.getText().toString().trim()));
        }
    }

    @Override
    public void onSuccess(String tag, int code, Object data) {
        if ("group_name".equals(key)) {
            // The name posted comes from the server's response, which must be a DataEntity holding
            // a GroupInfo, not from the edit box.
            EventBus.getInstance().post("mt_group_setting_name", ((GroupInfo) ((DataEntity) data).data).getGroup_name());
        } else {
            // Only the group id is posted, so listeners must fetch the new announcement
            // themselves.
            EventBus.getInstance().post("mt_group_setting_announcement", groupId);
        }
        finish();
    }

    @Override
    public void onFailed(String tag, int code, Object data) {
        // The screen stays open, so the user can try again.
        ErrorHandler.handleError((DataEntity) data, this);
    }
}
