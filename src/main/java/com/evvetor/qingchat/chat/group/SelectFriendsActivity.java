/*
 * Screen for picking friends, used to open a one-to-one chat, create a group chat, add or remove
 * group members, or hand a selection back to the calling screen. initData reads the mode flags
 * from the Intent and requests the friend list. onRequestSuccess then either builds allFriends
 * straight from that list or first fetches the group members. refreshFriendList copies allFriends
 * into displayFriends with index letters and sorts it, and filterAndShow hands the result to the
 * adapter. Search text re-filters displayFriends, and the Complete button runs submitSelection,
 * whose presenter calls come back through onRequestSuccess and finish the screen.
 */
package com.evvetor.qingchat.chat.group;

import android.content.Intent;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.evvetor.qingchat.R;
import com.evvetor.qingchat.account.AccountManager;
import com.evvetor.qingchat.chat.ChatCacheManager;
import com.evvetor.qingchat.chat.ChatPresenter;
import com.evvetor.qingchat.chat.bean.GroupInfo;
import com.evvetor.qingchat.chat.group.adapter.SelectFriendsAdapter;
import com.evvetor.qingchat.common.activity.BaseFragmentActivity;
import com.evvetor.qingchat.common.constants.UrlConfig;
import com.evvetor.qingchat.common.entity.DataEntity;
import com.evvetor.qingchat.common.mvp.BasePresenter;
import com.evvetor.qingchat.common.prefs.PreferenceHub;
import com.evvetor.qingchat.common.util.FriendComparator;
import com.evvetor.qingchat.contacts.bean.Friend;
import com.evvetor.qingchat.contacts.util.PinyinHelper;
import com.evvetor.qingchat.third.session.SessionHelper;
import com.evvetor.qingchat.ui.event.EventBus;
import com.evvetor.qingchat.ui.toast.ToastUtil;
import com.evvetor.qingchat.utils.ClickUtils;
import com.evvetor.qingchat.widget.CommSearchEditText;
import com.evvetor.qingchat.widget.SideBar;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**选择好友
 */
public class SelectFriendsActivity extends BaseFragmentActivity{
    private ListView listView;
    private RelativeLayout selectGroupLayout; //选择群组
    public TextView groupDialog;  //中间字母显示Dialog

    private Friend singleFriend; //单聊好友
    private boolean isFromSingle;  //是否是单聊进来的

    private String groupId;  //群号
    /**
     * Rebuilt on each submitSelection call; holds the uids of the checked friends, in display
     * order.
     */
    private List<String> selectedUids ; //选择的id
    private List<Friend> selectedFriends; //选择的好友列表
    /**
     * Built in submitSelection from entries flagged isSelected (friends already in the group, in
     * add-member mode) and from checked entries; add-member mode takes its avatar list from it.
     */
    private List<Friend> allSelectedFriends; //所有已选中的好友
    private boolean isAddMember;  //是否是添加群成员
    private boolean isDeleteMember;  //是删除群成员
    private boolean isAddGroup;  //是否从添加群屏蔽过来
    private List<Friend> groupMembers; //群好友列表
    private  List<Friend> serverFriends; //从服务器请求的好友列表
    /**
     * Source list filled from server responses; its entries are copied into displayFriends, never
     * shown directly.
     */
    private List<Friend> allFriends = new ArrayList<Friend>();  //所有朋友列表
    /**
     * Copies of allFriends with index letters, sorted by friendComparator; submitSelection and the
     * search filter both read this list.
     */
    private List<Friend> displayFriends = new ArrayList<Friend>();  //要显示的朋友列表
    /**
     * Replaced by the Intent's "added" extra in initData; in delete mode the value "add" turns off
     * the role-based skipping of members.
     */
    private String addedFlag = "GroupAdded";  //新增群成员标记
    /**
     * When false, members with role 1 are also left out of the delete list, as well as role 2.
     */
    private boolean isMaster = false;  //群组是否是自己的

    private FriendComparator friendComparator;  //根据字母排序的比较器
    private PinyinHelper pinyinConverter;

    private CommSearchEditText searchLayout = null;
    private SelectFriendsAdapter adapter;

    @Override
    protected BasePresenter createPresenter() {
        // Delegates to newPresenter so a subclass can supply another ChatPresenter; every request
        // below casts presenter to ChatPresenter.
        return newPresenter();
    }

    protected ChatPresenter newPresenter(){
        return new ChatPresenter();
    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.activity_select_friends);
    }

    @Override
    protected void initBeforeView() {

    }

    @Override
    protected void initView() {
        enableBack();
        // Complete button in the title bar; in add-member mode initData makes it unclickable until
        // the selection listener turns it back on.
        getTitleBar().setRightText(getString(R.string.complete), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submitSelection();
            }
        });

        friendComparator = FriendComparator.getInstance();  //按照字母排序的比较器
        listView = findViewById(R.id.listview);
        selectGroupLayout = findViewById(R.id.selectGroupLayout);
        searchLayout = findViewById(R.id.search_layout);
        // Limits the search box to 11 characters.
        searchLayout.setMaxLength(11);//添加搜索框长度控制
        searchLayout.requestFocus();
        searchLayout.setBackVisibility(false);
        searchLayout.setIconVisibility(true);
        searchLayout.setLineVisibility(false);
        searchLayout.setSearchViewColor(Color.WHITE);
        // Opens the keyboard on the search field at start; onPause hides it again.
        ClickUtils.showSoftInput(searchLayout.getEditText());
        SideBar sideBar = findViewById(R.id.side_bar);
        groupDialog = findViewById(R.id.group_dialog);

        //长按Letter栏时显示对应的字母的提示
        sideBar.setTextView(groupDialog);

        //设置字母导航栏触摸事件处理器
        sideBar.setOnTouchingLetterChangedListener(s -> {
            //如果Adapter里有相应的字母开头的元素就滚动到那个位置,否则就放着不动.
            int startPosition= adapter.getPositionForSection(s.charAt(0));
            if(startPosition!=-1)
            {
                listView.setSelection(startPosition);
            }
        });

        // initData calls addSelectedUid and setKeyword on the adapter, so the adapter has to be
        // created here first.
        adapter = new SelectFriendsAdapter(this,displayFriends); //初始化adapter
        listView.setAdapter(adapter);

        // Called on every change of the checkboxes; the add-member branch only toggles the
        // Complete button, and the search reset below applies in every mode.
        adapter.setOnSelectionChangedListener(new SelectionListener() {
            @Override
            public void onSelectionChanged() {

                if(isAddMember){
                    // Scans the selected friends and stops at the first one whose checked state is
                    // true, making Complete white and clickable; if none is checked, the last pass
                    // leaves it grey and unclickable. An empty selection skips the loop and leaves
                    // the button as it was.
                    for(int i=0;i<adapter.getSelectedFriends().size();i++){
                        if(adapter.getCheckedStates().get(adapter.getSelectedFriends().get(i).uid)){//有选中的好友时完成按钮可点击
                            getTitleBar().getRightTv().setTextColor(getResources().getColor(R.color.white));
                            getTitleBar().getRightTv().setClickable(true);
                            // Returning here also skips the search reset below, so the filter text
                            // stays when a checked friend is found.
                            return;
                        }else{
                            getTitleBar().getRightTv().setTextColor(getResources().getColor(R.color.color_8c8c8c));
                            getTitleBar().getRightTv().setClickable(false);
                        }
                    }

                }

                // Setting empty text fires afterTextChanged; filterFriends("") matches every
                // entry, because String.contains("") is always true, so the full displayFriends
                // list comes back.
                searchLayout.getEditText().setText("");  //选择完毕后重置List数据

            }
        });

    }
    /**
     * 向服务器提交选择的用户(更新)，或者是 向服务器提交选择的用户(进入某用户聊天页)
     */
    private void submitSelection() {

        // Hides the keyboard before any branch below can finish the activity or open another
        // screen.
        ClickUtils.hideSoftInput(this,searchLayout.getEditText());


        // Runs only when the adapter has checked states and something is listed; otherwise a "no
        // data" toast is all that happens.
        if (adapter.getCheckedStates() != null && displayFriends != null && displayFriends.size() > 0) {
            selectedUids = new ArrayList<String>();  //选择的用户列表
            selectedFriends = new ArrayList<Friend>();

            StringBuffer uidSelcted=new StringBuffer();//多选时的用户ids，目的是创建讨论组。

            List<String> headPics = new ArrayList<>();
            // Avatar list for the remove request: your own avatar, then avatars of unchecked
            // friends while the list holds fewer than 9. For example, own avatar plus 8 unchecked
            // friends makes 9, and later unchecked friends are skipped.
            headPics.add(AccountManager.getUserSession().getHeadPic()); //加上自己的头像

            int displayCount = displayFriends.size();
            allSelectedFriends = new ArrayList<>();

            // Index in displayFriends of the first checked friend; it stays -1 when nothing is
            // checked.
            int oneSelectedPosition =-1;
            for (int index = 0; index < displayCount; index++) {  //遍历所有数据
                Friend currentFriend = displayFriends.get(index);  //获取当前朋友数据

                if(currentFriend.isSelected()){
                    allSelectedFriends.add(currentFriend);
                }

                if (adapter.getCheckedStates().get(currentFriend.uid)) { //选中状态
                    String uid = currentFriend.uid;
                    selectedUids.add(uid);  //选择的id
                    String name = currentFriend.getName();
                    selectedFriends.add(currentFriend);  //选择的好友列表
                    allSelectedFriends.add(currentFriend);  //修改后全部选中的好友的Id
                    if(selectedFriends.size()==1){
                        oneSelectedPosition = index;
                    }

                    // Builds "u1,u2,"; the trailing comma is cut off once at least one friend is
                    // known to be checked.
                    uidSelcted.append(displayFriends.get(index).uid+",");//暂存被选用户id
                } else {
                    if (currentFriend.headpic != null && 9 > headPics.size()) {
                        headPics.add(currentFriend.headpic);
                    }
                }
            }

            if (selectedFriends.size() > 0) {  //至少选择一个人

                // Safe to trim one character because the check above guarantees at least one
                // "uid," was appended; "u1,u2," becomes "u1,u2".
                String uid = uidSelcted.toString().substring(0, uidSelcted.toString().length() - 1);

                if (isDeleteMember) { //删除群成员
                    // Delete mode opened from the add-group flow does not touch the server: it
                    // returns the checked friends to the caller with result code 102.
                    if (isAddGroup) {  //新增群组
                        Intent intent = new Intent();
                        // selectedFriends is the ArrayList created above, which is Serializable,
                        // so the cast holds.
                        intent.putExtra("SELECTED_MEMBER", (Serializable) selectedFriends);

                        // isAll is true only when every displayed friend is checked, for example 5
                        // checked out of 5 listed.
                        if(selectedFriends.size() == displayFriends.size()){
                            intent.putExtra("isAll", true);  //全选
                        }else{
                            intent.putExtra("isAll", false);  //非全选
                        }

                        SelectFriendsActivity.this.setResult(102, intent);
                        SelectFriendsActivity.this.finish();
                    } else {  //移除所选群成员
                        String type = "default";
                        // type is "update" when the first checked member sits in rows 0 to 8, and
                        // "default" when it is further down or nothing was recorded. For example,
                        // a first check at index 3 gives "update" and at index 12 gives "default".
                        if(-1 != oneSelectedPosition && oneSelectedPosition < 9){  //第一个选中的成员在前9个之内
                            type="update";
                        }
                        Gson gson= new Gson();
                        // The avatar JSON sent with the removal is the list of remaining
                        // (unchecked) members built in the loop above.
                        String strjson = gson.toJson(headPics);


                        ((ChatPresenter)presenter).removeGroupMembers(uid, groupId, type, strjson);

                    }
                } else if (isAddMember) {  //添加群成员
                    //获取所有选中的好友的头像
                    List<String> allSelectedHeadpics = collectHeadpics(allSelectedFriends);

                    // Avatars come from allSelectedFriends, so members already in the group are
                    // included, capped by collectHeadpics at your own avatar plus 9.
                    Gson gson= new Gson();

                    //头像的json字符串
                    String strjson = gson.toJson(allSelectedHeadpics);

                    ((ChatPresenter) presenter).addGroupMembers(uid, groupId, "1", AccountManager.getUserSession().getUid(), strjson);

                } else { //新建群(人数大于2人)/ 创建讨论组/发消息
                    if (selectedFriends.size() == 1) { //仅仅选择了一个好友时  发起单聊
                        // From a one-to-one chat, one extra pick turns into a three-person group:
                        // you, the picked friend and the friend of that chat.
                        if (isFromSingle) {  //单聊进入时，直接创建讨论组
                            //把单聊好友添加进去
                            selectedFriends.add(singleFriend);

                            //讨论组名称
                            String firstName = PreferenceHub.getInstance().getUserInfoPrefs().getString("nickname", "");
                            // After the add, index 0 is the picked friend and index 1 is the
                            // friend of the one-to-one chat; the group name is built from your
                            // stored nickname and these two names.
                            String secondName = selectedFriends.get(0).getName();
                            String thirdName = selectedFriends.get(1).getName();
                            String name = firstName + "、" + secondName + "、" + thirdName;

                            List<String> selectedHeadPics = collectHeadpics(selectedFriends);

                            Gson gson= new Gson();
                            String strjson = gson.toJson(selectedHeadPics);

                            ((ChatPresenter)presenter).createGroupChat(joinUids(selectedFriends), name, strjson);
                        } else {
                            // A single pick from the normal screen opens a one-to-one chat
                            // directly, with no server request.
                            SessionHelper.startP2PSession(this, selectedFriends.get(0).uid);   //直接跳聊天页

                        }
                    } else {
                        // Two or more picks always create a group; the friend of the one-to-one
                        // chat, who is hidden from the list, is added back here.
                        if (isFromSingle) {  //单聊中进行选择   需要把第一个人添加进去
                            selectedFriends.add(singleFriend);
                        }

                        //如果是创建讨论组的话
                        createGroup(selectedFriends);
                    }

                }
            } else {   //没有选中任何人
                // With nothing checked, the add-group flow still returns result 102 with an empty
                // list and no isAll extra; other modes only show a toast.
                if(isAddGroup){
                    Intent intent = new Intent();
                    intent.putExtra("SELECTED_MEMBER", (Serializable) selectedFriends);
                    SelectFriendsActivity.this.setResult(102, intent);
                    SelectFriendsActivity.this.finish();
                }else{
                    ToastUtil.showShort("请至少邀请一位好友");
                }

            }
        } else {
            Toast.makeText(SelectFriendsActivity.this, "无数据", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void initData() {
        // singleFriend and isFromSingle come together: the friend of the one-to-one chat is hidden
        // from the list and added to the group on submit.
        singleFriend = getIntent().getParcelableExtra("singleFriend");  //要添加的单聊好友
        isFromSingle = getIntent().getBooleanExtra("isFromSingle",false);  //是否是从单聊中选择
        groupId = getIntent().getStringExtra("groupID");
        isAddMember = getIntent().getBooleanExtra("isAddGroupMember",false);  //添加群成员
        isDeleteMember = getIntent().getBooleanExtra("isDeleteGroupMember",false);  //删除群成员
        isAddGroup = getIntent().getBooleanExtra("isAddGroup",false);
        addedFlag = getIntent().getStringExtra("added");
        isMaster = getIntent().getBooleanExtra("isMaster",false);
        // Optional keyword passed to the adapter below. The friend-list request that follows
        // starts the loading chain; its answer arrives in onRequestSuccess under FRIEND_LIST.
        String selectable = getIntent().getStringExtra("choiceGroup");

        ((ChatPresenter)presenter).getFriendList(1, 9999, "0");

        if(isDeleteMember){
            // Delete mode uses the "shield" title when opened from the add-group flow and the
            // "delete" title otherwise.
            setTitleText(getResources().getString(isAddGroup?R.string.title_select_friend_shield:R.string.title_select_friend_delete));
        }else{
            setTitleText(getResources().getString(R.string.title_select_friend));
        }


        //将要选择的好友进行筛选(隐藏)
        if(isFromSingle) {
            // Gives the adapter the uid of the one-to-one chat friend; filterAndShow also removes
            // that friend from the visible list.
            adapter.addSelectedUid(singleFriend.uid);//标记单聊好友
            selectGroupLayout.setVisibility(View.GONE);  //单聊创建群聊时隐藏选择群组
        }else if(isDeleteMember||isAddMember){
            selectGroupLayout.setVisibility(View.GONE);  //隐藏
        }
        else{
            selectGroupLayout.setVisibility(View.VISIBLE);  //可见
        }

        //添加群成员时完成按钮初始不可点击
        getTitleBar().setRightTxtColor(getResources().getColor(isAddMember?R.color.color_8c8c8c:R.color.white));
        // In add-member mode Complete starts grey and unclickable; the selection listener enables
        // it once a friend is checked.
        getTitleBar().getRightTv().setClickable(!isAddMember);

        if (!TextUtils.isEmpty(selectable)) {
            adapter.setKeyword(selectable);
            adapter.notifyDataSetChanged();
        }

    }

    @Override
    protected void initListener() {
        // Each edit re-filters displayFriends from scratch, so deleting characters widens the
        // result again.
        searchLayout.getEditText().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                String key_word = searchLayout.getEditText().getText().toString();
                List<Friend> searchFriends = filterFriends(key_word);
                // Receives null instead of a list when displayFriends is empty, as filterFriends
                // returns.
                adapter.refreshFriends(searchFriends);
            }
        });


        selectGroupLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

    /**
     * Case-sensitive substring match on name, phone or remarks. For example, keyword "an" matches
     * the name "Zhang" but not "ZHANG".
     */
    private List<Friend> filterFriends(String key_word) {

        List<Friend> filterFriends = new ArrayList<Friend>();

        if(displayFriends==null || displayFriends.size() == 0)
        {
            // Returns null, not an empty list, when there is nothing to search.
            filterFriends=null;
        }else{
            for(int i = 0; i < displayFriends.size(); i++)
            {
                Friend contacts=displayFriends.get(i);
                if(contacts.getName().contains(key_word) || contacts.phone.contains(key_word) || contacts.getRemarks().contains(key_word)
                        ){
                    filterFriends.add(contacts);
                }
            }
        }
        return filterFriends;
    }

    /**
     * Rebuilds displayFriends from allFriends and sorts it; an empty allFriends leaves
     * displayFriends as it was.
     */
    private void refreshFriendList() {

        if (allFriends != null && allFriends.size() > 0) {
            displayFriends.clear();
            // copyWithLetters keeps the order of allFriends, so index i refers to the same friend
            // in both lists until the sort below.
            displayFriends.addAll(copyWithLetters(allFriends));
        }

        // Copies the fields onto the entries by index; this only lines up because the sort has not
        // yet run.
        for (int i = 0; i < allFriends.size(); i++) {
            displayFriends.get(i).nickname=allFriends.get(i).nickname;
            displayFriends.get(i).uid=allFriends.get(i).uid;
            displayFriends.get(i).headpic=allFriends.get(i).headpic;
            displayFriends.get(i).setRemarks(allFriends.get(i).getRemarks());
            displayFriends.get(i).phone=allFriends.get(i).phone;
            displayFriends.get(i).setSelected(allFriends.get(i).isSelected());//是否被选中
        }

        // Sorting is done last, because the index-based copy above depends on both lists still
        // being in the same order.
        Collections.sort(displayFriends,friendComparator);
    }

    private void filterAndShow() {

        //如果传进来的有singlefriend
        if(isFromSingle && singleFriend != null){
            // Matches on uid, so every entry with that uid is removed, duplicates included.
            String singleFriendUid = singleFriend.uid;

            // Matches are gathered first and removed with removeAll afterwards, because removing
            // from displayFriends while the for-each loop runs over it would throw
            // ConcurrentModificationException.
            List<Friend> singleList = new ArrayList<Friend>();
            for(Friend friend : displayFriends){
                if(friend != null && friend.uid.equals(singleFriendUid)){  //找到依次将其移除出来
                    singleList.add(friend);
                }
            }
            displayFriends.removeAll(singleList);  //移除单聊的数据
        }

        EventBus.getInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
        // onDestroy sets adapter to null, and this runnable can run after that; the check prevents
        // a null dereference.
        if (adapter != null) {  //adapter还存在
            // An empty list does not update the adapter, so whatever it showed before stays on
            // screen.
            if(displayFriends != null && displayFriends.size() > 0)
            {
                SelectFriendsActivity.this.adapter.setFriends(displayFriends);//增加数据
                SelectFriendsActivity.this.adapter.notifyDataSetChanged();
            }
        }

            }
        });
    }

    /**
     * Makes a new Friend per entry and sets its index letter: the pinyin of the remarks if
     * present, otherwise of the name, first character uppercased. For example, a name whose pinyin
     * is "wang" gives "W"; anything outside A–Z gives "#".
     */
    private List<Friend> copyWithLetters(List<Friend> friends) {
        List<Friend> copyFriends = new ArrayList<Friend>();

        for (int i = 0; i < friends.size(); i++) {
            Friend f = new Friend(friends.get(i).uid,friends.get(i).nickname,friends.get(i).headpic,friends.get(i).remarks,friends.get(i).phone,friends.get(i).isSelected());
            // A fresh converter per friend, so its invalid flag reflects only this friend's
            // conversion.
            pinyinConverter = new PinyinHelper();

            String letters = null;
            if(!TextUtils.isEmpty(friends.get(i).getRemarks())){
                letters = pinyinConverter.toPinyin(friends.get(i).getRemarks());
            }else if(!TextUtils.isEmpty(friends.get(i).getName())){
                letters = pinyinConverter.toPinyin(friends.get(i).getName());
            }

            if (pinyinConverter.invalid) {
                // The replacement string starts with "0", which fails the A–Z test below, so such
                // friends end up under "#".
                letters = "00000";
            }

            if (!TextUtils.isEmpty(letters)) {
                String firstLetter = letters.substring(0, 1).toUpperCase();
                if(firstLetter.matches("[A-Z]"))
                {
                    f.letters = firstLetter;
                }
                else{
                    f.letters = "#";
                }

            } else {
                f.letters = "#";
            }

            copyFriends.add(f);
        }
        return copyFriends;
    }

    @Override
    public void onFailed(String api, int resultCode, Object obj) {
        // Both callbacks cast the payload to DataEntity and pass it on to the typed handlers
        // below.
        onRequestFailed(api,resultCode,(DataEntity) obj);
    }

    @Override
    public void onSuccess(String api, int resultCode, Object obj) {
        onRequestSuccess(api,resultCode,(DataEntity)obj);
    }

    /**
     * 请求失败
     */
    public void onRequestFailed(String api, int resultCode, DataEntity entity) {
        super.onFailed(api, resultCode, entity);
        // Shows the server's message when one came back, otherwise a generic error text.
        ToastUtil.showShort(entity == null ? "请求出错！" : entity.getContent());
    }

    /**
     * 请求成功
     */
    public void onRequestSuccess(String api, int resultCode, DataEntity entity) {
        super.onSuccess(api, resultCode, entity);
        if (entity != null) {
            // A response that arrives but reports failure only shows its message; no branch below
            // runs.
            if (!entity.isSuccess()) {
                ToastUtil.showShort(entity.getContent());
            } else { //成功
                if (api.equals(UrlConfig.FRIEND_LIST)){  //获取好友列表
                    serverFriends = (List<Friend>)entity.data;  //服务器上的好友列表
                    // The cache filled here is what getFriend reads later, when remarks are taken
                    // for group members.
                    ChatCacheManager.getInstance().saveFriends(serverFriends);

                    // Add and delete modes need the group members first, so the list is built only
                    // when GROUP_MEMBER_LIST returns.
                    if (isAddMember||isDeleteMember) {  //添加选择删除好友从群聊列表中选取   拉取群聊列表
                        //先获取群成员列表
                        ((ChatPresenter)presenter).getGroupMembers(groupId);

                    }else{  //直接从好友列表中选取的话
                        for (Friend friend : serverFriends) {//去掉自己
                            // The user's own entry is dropped by an exact match on uid.
                            if(!friend.getUid().equals(AccountManager.getUserSession().getUid())){
                                // Fresh copies, all unselected, so flags held by the server
                                // objects do not carry over.
                                Friend friendTemp = new Friend(friend.uid,friend.nickname,friend.headpic); //重新new一个
                                friendTemp.remarks = friend.remarks;
                                friendTemp.phone = friend.phone;
                                friendTemp.setSelected(false); //初始化都没有被选中
                                allFriends.add(friendTemp);
                            }
                        }
                        // Same two-step ending in every branch: build and sort displayFriends,
                        // then push it to the adapter.
                        refreshFriendList();
                        filterAndShow();
                    }

                }
                else if(api.equals(UrlConfig.GROUP_MEMBER_REMOVE)){ //移除成员
                    EventBus.getInstance().post("mt_group_setting_member_change", null);
                    ToastUtil.showShort("移除成功");
                    // After a removal, the group-settings event is posted before closing so that
                    // screen can reload its members.
                    SelectFriendsActivity.this.finish();
                }
                else if(api.equals(UrlConfig.GROUP_MEMBER_LIST)){ //获取群聊列表
                    groupMembers = (List<Friend>)entity.data;  //群成员列表
                    // An empty or missing member list builds nothing, so the list stays empty.
                    if(groupMembers != null && groupMembers.size()>0){

                        if(isAddMember){ //添加成员时 从服务器好友列表中遍历到群成员列表中没有的好友
                            if(serverFriends != null && serverFriends.size() > 0){
                                for (Friend friend : serverFriends) { //遍历好友
                                    // Only friends found in the cache are listed, with the cached
                                    // remarks; friends missing from the cache are left out.
                                    Friend friendInClassify = ChatCacheManager.getInstance().getFriend(friend.uid);  //根据uid获取到好友列表中已分组好友(此列表有好友备注信息)
                                    if(friendInClassify!=null){
                                        Friend friendTemp = new Friend(friend.uid,friend.nickname,friend.headpic); //重新new一个
                                        friendTemp.remarks = friendInClassify.remarks;
                                        friendTemp.setSelected(false); //初始化都没有被选中
                                        allFriends.add(friendTemp);
                                    }
                                }

                                //遍历已经添加过的
                                for(Friend friend : allFriends){
                                    // Nested scan over friends × members; a friend already in the
                                    // group is flagged isSelected, which submitSelection then puts
                                    // into allSelectedFriends.
                                    for(Friend groupFriend : groupMembers){
                                        String uid = groupFriend.uid;

                                        if(uid.equals(friend.uid)){
                                            friend.setSelected(true); //已在群中的好友标记为选中
                                            break;
                                        }
                                    }
                                }
                            }

                            refreshFriendList();
                            filterAndShow();
                        }else{ //删除群成员列表中  展示群好友列表
                            for (Friend friend : groupMembers) { //遍历群组成员列表
                                // The empty branch is the skip; every other member is listed.
                                if(!"add".equals(addedFlag)&&(2==friend.role||(isMaster==false&&1==friend.role))){//非新增时跳过群主，非群主时还跳过管理员
                                }else{

                                    Friend friendInClassify = ChatCacheManager.getInstance().getFriend(friend.uid);
                                    Friend friendTemp = new Friend(friend.uid,friend.nickname,friend.headpic); //重新new一个
                                    // Remarks from the cache win; the member's own remarks are
                                    // used only when the cache has no entry.
                                    if(friendInClassify==null){
                                        friendTemp.remarks = friend.remarks;
                                    }else{
                                        friendTemp.remarks = friendInClassify.remarks;
                                    }

                                    friendTemp.setSelected(false); //初始化都没有被选中
                                    allFriends.add(friendTemp);
                                }
                            }

                            refreshFriendList();
                            filterAndShow();
                        }
                    }

                }
                else if(api.equals(UrlConfig.GROUP_MEMBER_ADD)){ //添加成员
                    EventBus.getInstance().post("mt_group_setting_member_change", null);
                    // Posts the same member-change event as a removal, then closes without a
                    // toast.
                    SelectFriendsActivity.this.finish();
                }
                else if(api.equals(UrlConfig.GROUP_CREATE)){ //单聊新建群 成功返回
                    ToastUtil.showShort("群组创建成功");
                    // Opens the new group's chat with the id the server returned, then ends this
                    // screen with result 4097.
                    SessionHelper.startTeamSession(this,((GroupInfo) entity.data).getGroup_id());
                    setResult(4097);
                    finish();
                }

            }
        }
    }

    /**
     * Your own avatar first, then avatars of up to the first 9 entries (indexes 0 to 8), so at
     * most 10 items. A null friend adds nothing but still uses up one of the 9 slots. For example,
     * 12 friends give 10 avatars.
     */
    private List<String> collectHeadpics(List<Friend> friends){    //已选或不选的所有好友
        List<String>  headPics = new ArrayList<>();  //靠前的9个
        headPics.add(AccountManager.getUserSession().getHeadPic()); //默认加上自己的头像

        int count = friends.size();

        for(int i =0;i < count ; i++){
            if(i < 9){  //小于9个
                Friend friend = friends.get(i);
                if(friend != null){
                    headPics.add(friend.headpic);
                }
            }
            else{  //超过9个后抛弃
                break;
            }
        }

        return headPics;
    }

    /**
     * 合并所有选中好友的id
     */
    private String joinUids(List<Friend> friends){
        // Joins the uids as "u1,u2"; callers pass at least one friend, since an empty list would
        // make substring(0, -1) throw.
        StringBuffer sb = new StringBuffer();//多选时的用户ids，目的是创建讨论组。

        for(int i = 0 ;i < friends.size() ;i++ ){
            sb.append(friends.get(i).uid + ",");
        }

        String uids = sb.toString().substring(0, sb.toString().length() - 1);  //合起来

        return uids;
    }

    /**
     * 创建群
     * @param friends 好友列表
     */
    private void createGroup(List<Friend> friends){
        // Called with two or more friends; it builds uids, a name and an avatar JSON, then sends
        // one create request.
        List<String> headPics = collectHeadpics(friends);
        Gson gson = new Gson();
        String uids = joinUids(friends);
        String strjson = gson.toJson(headPics);
        String name = buildGroupName(friends);

        ((ChatPresenter)presenter).createGroupChat(uids, name, strjson);
    }

    /**
     * 根据好友列表获取组名
     * @param friends  好友列表
     */
    private String buildGroupName(List<Friend> friends){
        // Uses your session nickname, unlike the one-extra-pick branch, which reads the nickname
        // from preferences.
        StringBuffer sb = new StringBuffer();
        String nickname = AccountManager.getUserSession().getNickname();

        if(!TextUtils.isEmpty(nickname)){  //昵称不为空
            sb.append(nickname).append("、");
        }

        for (int i = 0; i < friends.size(); i++) {
            // Only the first 10 friends are named. For example, nickname "A" with friends B and C
            // gives "A、B、C、".
            if(10 ==i){
                break;
            }
            sb.append(friends.get(i).getName()).append("、");
        }

        return sb.toString();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Closes the keyboard whenever the screen leaves the foreground, including when a chat
        // screen is opened.
        ClickUtils.hideSoftInput(this,searchLayout.getEditText());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // After these are cleared, code that still runs relies on null checks such as the one in
        // filterAndShow.
        listView = null;
        adapter = null;

    }


    public static final  String REFRESH_GROUP_UI = "REFRESH_GROUP_UI";
    /**
     * Callback type given to the adapter through setOnSelectionChangedListener in initView.
     */
    public interface SelectionListener {
        void onSelectionChanged();
    }
}
