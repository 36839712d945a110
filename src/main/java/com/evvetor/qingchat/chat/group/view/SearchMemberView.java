/*
 * Overlay view that filters a group's members by typed text and reports back presses and the
 * chosen member's uid to a SearchMemberListener. It starts hidden; show() makes it visible and
 * raises the keyboard, and hide() drops the keyboard and hides the view again. Each edit runs
 * filterMembers over the list given to setData and hands the matches to a GroupSearchAdapter. The
 * hint and no-data views swap depending on the text and the result count. The member list is read
 * on every edit, so members set after typing take effect only on the next change.
 */
package com.evvetor.qingchat.chat.group.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evvetor.qingchat.R;
import com.evvetor.qingchat.chat.bean.GroupMemberInfo;
import com.evvetor.qingchat.chat.group.adapter.GroupSearchAdapter;
import com.evvetor.qingchat.contacts.bean.Friend;
import com.evvetor.qingchat.chat.ChatCacheManager;
import com.evvetor.qingchat.utils.ClickUtils;
import com.evvetor.qingchat.widget.CommSearchEditText;

import java.util.ArrayList;
import java.util.List;

public class SearchMemberView extends RelativeLayout implements View.OnClickListener {

    private Context context = null;
    private ListView listView = null;
    private EditText searchInput = null;
    private ImageView clearButton = null;
    private ImageView backButton = null;

    private GroupSearchAdapter adapter = null;
    /**
     * Maps a tapped row back to its adapter item and forwards that item's uid. Nothing happens
     * when no listener is set or the item is null.
     */
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            GroupMemberInfo info = (GroupMemberInfo) adapter.getItem(position);
            if (listener != null && info != null) {
                listener.onMemberSelected(info.uid);
            }
        }
    };

    /**
     * onTextChanged only toggles the clear button. Filtering waits for afterTextChanged, which
     * runs once the edit has been applied.
     */
    private TextWatcher textWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (s != null && s.length() > 0) {
                clearButton.setVisibility(VISIBLE);
            } else {
                clearButton.setVisibility(INVISIBLE);
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            String key = String.valueOf(s);
            List<GroupMemberInfo> temp = filterMembers(key);
            // No-data shows when nothing matched. An empty key always yields no matches, so the
            // branch below hides no-data again and shows the hint instead.
            noDataView.setVisibility(temp.size() > 0 ? GONE : VISIBLE);
            if (TextUtils.isEmpty(key)) {
                hintView.setVisibility(VISIBLE);
                noDataView.setVisibility(GONE);
            } else {
                hintView.setVisibility(GONE);
            }
            // The adapter receives a fresh list on every edit, so clearing the text empties the
            // results.
            adapter.setItems(temp);
        }
    };
    /**
     * Kept as passed; filterMembers reads it on every edit.
     */
    private ArrayList<GroupMemberInfo> members = null;
    private View noDataView;//无数据页签
    private View hintView;

    private SearchMemberListener listener = null;

    public SearchMemberView(Context context) {
        super(context);
        init(context);
    }

    public SearchMemberView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SearchMemberView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public void setNickName(String nickName) {
        if (adapter != null) {
            adapter.setNickName(nickName);
        }
    }

    public void setData(ArrayList<GroupMemberInfo> members) {
        this.members = members;
    }

    private void init(Context context) {
        this.context = context;
        LayoutInflater.from(this.context).inflate(R.layout.cn_search_member_activity, this);
        // Stays hidden from construction until show() is called.
        setVisibility(GONE);

        initViews();
        bindListeners();
        initData();
    }

    private void initViews() {
        adapter = new GroupSearchAdapter(context);
        listView = findViewById(R.id.search_member_lsv);
        searchInput = findViewById(R.id.search_input_et);
        clearButton = findViewById(R.id.search_clear_iv);
        backButton = findViewById(R.id.search_back_iv);
        noDataView = findViewById(R.id.no_data_tv);
        hintView = findViewById(R.id.search_hint_tv);
        CommSearchEditText searchLayout = findViewById(R.id.search_layout);
        // The search bar container takes focus while the input's focus is cleared below, leaving
        // show() to focus the input.
        searchLayout.requestFocus();
        searchLayout.setBackVisibility(true);
        searchLayout.setIconVisibility(false);
        searchLayout.setLineVisibility(true);
        listView.setAdapter(adapter);
        // DONE is handled by the editor listener, which closes the keyboard. NO_EXTRACT_UI keeps
        // the keyboard from switching to its full-screen editor in landscape.
        searchInput.setImeOptions(EditorInfo.IME_ACTION_DONE | EditorInfo.IME_FLAG_NO_EXTRACT_UI);
        searchInput.clearFocus();
        // Passing null still marks this view clickable, so taps on empty parts of the overlay are
        // consumed instead of reaching views behind it.
        setOnClickListener(null);
    }

    private void initData() {
    }

    private void bindListeners() {
        clearButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        searchInput.addTextChangedListener(textWatcher);
        listView.setOnItemClickListener(itemClickListener);

        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the DONE action is consumed, by hiding the keyboard. Other actions return
                // false, so default handling still runs.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Views are told apart by id. Clearing only empties the text, which fires the watcher and
        // resets the results.
        if (id == backButton.getId()) {
            if (listener != null) {
                listener.onBack();
            }
        } else if (id == clearButton.getId()) {
            searchInput.setText("");
        }
    }

    public void hide() {
        //隐藏键盘
        ClickUtils.hideSoftInput(context, searchInput);
        setVisibility(GONE);
    }

    public void show() {
        setVisibility(VISIBLE);
        searchInput.requestFocus();
        // Focus is requested again once the input is focusable in touch mode, because a request on
        // a non-focusable view has no effect. toggleSoftInput flips the keyboard state, so it
        // opens the keyboard only if it was closed.
        searchInput.setFocusable(true);
        searchInput.setFocusableInTouchMode(true);
        searchInput.requestFocus();
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        //显示软键盘
        imm.toggleSoftInput(0, InputMethodManager.SHOW_FORCED);
    }

    /**
     * Returns a new list of members whose contact remarks (held in inPhone), own remarks or
     * nickname contain the key. The list is empty for an empty key or when there are no members.
     * The test is a case-sensitive substring match, so the key "an" matches the nickname "banana"
     * but not "BANANA".
     */
    private List<GroupMemberInfo> filterMembers(String key) {
        List<GroupMemberInfo> temp = new ArrayList<>();
        if (!TextUtils.isEmpty(key) && members != null && members.size() > 0) {
            for (GroupMemberInfo member : members) {
                // Members without a uid are skipped, since the contact lookup is keyed by it.
                if (member == null || TextUtils.isEmpty(member.getUid())) {
                    continue;
                }
                String inPhone = "";
                Friend friend = ChatCacheManager.getInstance().getFriend(member.getUid());
                if (friend != null) {
                    inPhone = friend.getRemarks();
                }
                String name = member.getRemarks();//备注
                String nickName = member.getNickname();//昵称
                //匹配好友或群成员
                if ((!TextUtils.isEmpty(inPhone) && inPhone.contains(key)) ||
                        (!TextUtils.isEmpty(name) && name.contains(key)) ||
                        (!TextUtils.isEmpty(nickName) && nickName.contains(key))
                        ) {
                    temp.add(member);
                }
            }
        }
        return temp;
    }


    /**
     * Replaces any earlier listener; null stops both the row and back callbacks.
     */
    public void setSearchMemberListener(SearchMemberListener listener) {
        this.listener = listener;
    }

    public interface SearchMemberListener {
        void onBack();
        void onMemberSelected(String uid);
    }
}
