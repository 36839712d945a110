/*
 * Gives each Friend a one-letter index in pinYin, taken from the Pinyin of its remarks, else
 * friend_remarks, else nickname. A result that is empty, that PinyinHelper marks invalid, or that
 * does not start with a letter A–Z becomes '#'. Both methods return a new list holding the same
 * Friend objects in input order with pinYin overwritten, and neither sorts. The second method also
 * leaves out the friend whose uid equals AccountManager's uid.
 */
package com.evvetor.qingchat.contacts.helper;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.evvetor.qingchat.account.AccountManager;
import com.evvetor.qingchat.contacts.bean.Friend;
import com.evvetor.qingchat.contacts.util.PinyinHelper;

import java.util.ArrayList;
import java.util.List;

public class FriendSorter {
    private static FriendSorter instance = null;

    private FriendSorter() {
    }

    /**
     * The lock makes concurrent first calls create a single instance; the object has no other
     * fields to share.
     */
    public static FriendSorter getInstance() {
        synchronized (FriendSorter.class) {
            if (instance == null) {
                instance = new FriendSorter();
            }
        }
        return instance;
    }



    /**
     * 为朋友列表设置拼音
     */
    public List<Friend> assignPinYin(@NonNull List<Friend> friendList) {
        List<Friend> sorted = new ArrayList<>();
        for (Friend f : friendList) {
            String name = null;
            {
                // 优先取备注名为拼音姓名
                PinyinHelper helper = new PinyinHelper();
                if (!TextUtils.isEmpty(f.remarks)) {
                    name = helper.toPinyin(f.remarks);
                } else if (!TextUtils.isEmpty(f.friend_remarks)) {
                    name = helper.toPinyin(f.friend_remarks);
                } else if (!TextUtils.isEmpty(f.nickname)) {
                    name = helper.toPinyin(f.nickname);
                }
                if (helper.invalid) {
                    // '00000' begins with a digit, so the [A-Z] test below puts the friend under
                    // '#'.
                    name = "00000";
                }
            }

            // A name starting with 'z' gives 'Z'; a null or empty name gives '', which the test
            // below turns into '#'.
            String initials = TextUtils.isEmpty(name) ? "" : name.substring(0, 1).toUpperCase();
            if (!initials.matches("[A-Z]")) {
                // 非A-Z的都放在#这个下面
                initials = "#";
            }

            f.pinYin = initials;
            sorted.add(f);
        }
        return sorted;
    }



    /**
     * 为朋友列表设置拼音,除了自己
     */
    public List<Friend> assignPinYinExcludingSelf(@NonNull List<Friend> friendList) {
        List<Friend> sorted = new ArrayList<>();
        for (Friend f : friendList) {
            //排除自己
            if(!f.uid.equals(AccountManager.getInstance().getUid())){
                String name = null;
                {
                    // 优先取备注名为拼音姓名
                    PinyinHelper helper = new PinyinHelper();
                    if (!TextUtils.isEmpty(f.remarks)) {
                        name = helper.toPinyin(f.remarks);
                    } else if (!TextUtils.isEmpty(f.friend_remarks)) {
                        name = helper.toPinyin(f.friend_remarks);
                    } else if (!TextUtils.isEmpty(f.nickname)) {
                        name = helper.toPinyin(f.nickname);
                    }
                    if (helper.invalid) {
                        name = "00000";
                    }
                }

                String initials = TextUtils.isEmpty(name) ? "" : name.substring(0, 1).toUpperCase();
                if (!initials.matches("[A-Z]")) {
                    // 非A-Z的都放在#这个下面
                    initials = "#";
                }

                f.pinYin = initials;
                sorted.add(f);
            }

        }
        return sorted;
    }


}
