/*
 * Sets a one-letter pinYin index on each phone contact from the Pinyin of its userName, using '#'
 * for anything outside A–Z. It returns a new list of the same beans in input order.
 */
package com.evvetor.qingchat.contacts.helper;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.evvetor.qingchat.contacts.bean.MobileContactBean;
import com.evvetor.qingchat.contacts.util.PinyinHelper;

import java.util.ArrayList;
import java.util.List;

public class MobileContactSorter {
    private static MobileContactSorter instance = null;

    private MobileContactSorter() {
    }

    public static MobileContactSorter getInstance() {
        synchronized (MobileContactSorter.class) {
            if (instance == null) {
                instance = new MobileContactSorter();
            }
        }
        return instance;
    }



    /**
     * 为手机联系人列表设置拼音
     */
    public List<MobileContactBean> assignPinYin(@NonNull List<MobileContactBean> friendList) {
        List<MobileContactBean> sorted = new ArrayList<>();
        for (MobileContactBean f : friendList) {
            String name = null;
            {
                PinyinHelper helper = new PinyinHelper();
                name = helper.toPinyin(f.userName);
                if (helper.invalid) {
                    // '00000' begins with a digit, so a name that PinyinHelper marks invalid lands
                    // under '#'.
                    name = "00000";
                }
            }

            String initials = TextUtils.isEmpty(name) ? "" : name.substring(0, 1).toUpperCase();
            if (!initials.matches("[A-Z]")) {
                // 非A-Z的都放在#这个下面
                initials = "#";
            }

            // Overwrites pinYin on the caller's own bean; nothing here sorts the list.
            f.pinYin = initials;
            sorted.add(f);
        }
        return sorted;
    }



}
