/*
 * Reads phone entries from the device contacts provider through an AsyncQueryHandler, so the query
 * runs off the calling thread and the result returns on the handler's thread. The constructor
 * starts the query at once. onQueryComplete turns each row that has a number into a
 * MobileContactBean and passes the list to the callback set by setCallback. release drops pending
 * replies and the callback.
 */
package com.evvetor.qingchat.contacts.helper;

import android.annotation.SuppressLint;
import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;

import com.evvetor.qingchat.contacts.bean.MobileContactBean;
import com.evvetor.qingchat.contacts.listener.OnMobileContactsLoadedListener;

import java.util.ArrayList;
import java.util.List;

/*
* 获取本地联系人加载器
 */
public class MobileContactLoader {
    /**
     * Set to null by release; startQuery runs only from the constructor, so a released loader
     * never queries again.
     */
    private ContactQueryHandler queryHandler;
    private OnMobileContactsLoadedListener callback;


    public MobileContactLoader(Context context) {
        queryHandler = new ContactQueryHandler(context.getContentResolver());
        // The reply arrives as a message on this thread's looper, so a callback set right after
        // construction on the same thread is in place before the reply is handled.
        startQuery();
    }

    //获取本地通讯录中的联系人
    private void startQuery() {
        // URI
        Uri uri = ContactsContract.CommonDataKinds.Phone.CONTENT_URI;
        // 要查的字段
        String[] projection = {
                ContactsContract.CommonDataKinds.Phone._ID,
                ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                ContactsContract.CommonDataKinds.Phone.NUMBER,
                ContactsContract.CommonDataKinds.Phone.SORT_KEY_PRIMARY,
                ContactsContract.CommonDataKinds.Phone.CONTACT_ID,
                ContactsContract.CommonDataKinds.Phone.PHOTO_ID,
                ContactsContract.CommonDataKinds.Phone.LOOKUP_KEY
        };
        // 按照sort_key升序查詢
        queryHandler.startQuery(0, null, uri, projection, null, null,
                "sort_key COLLATE LOCALIZED asc");
    }

    public void setCallback(OnMobileContactsLoadedListener callback) {
        this.callback = callback;
    }


    @SuppressLint("HandlerLeak")
    private class ContactQueryHandler extends AsyncQueryHandler {

        ContactQueryHandler(ContentResolver cr) {
            super(cr);
        }

        @Override
        protected void onQueryComplete(int token, Object cookie, Cursor c) {
            //查询并赋值操作
            List<MobileContactBean> phoneContacts = new ArrayList<>();
            try {
                if (c != null && c.getCount() > 0) {
                    // 游标初始指向查询结果的第一条记录的上方
                    c.moveToFirst();
                    for (int i = 0; i < c.getCount(); i++) {
                        // Indexes follow the projection: 1 is DISPLAY_NAME and 2 is NUMBER, and
                        // the other columns are fetched but not read.
                        c.moveToPosition(i);
                        // 取得联系人姓名
                        String userName = c.getString(1);
                        //联系人电话号码的获取有些特殊
                        String phoneNumber = c.getString(2);
                        // The query runs over phone rows, so a contact with two numbers yields two
                        // beans; rows without a number are skipped.
                        if (phoneNumber == null) {
                            continue;
                        }
                        // Only spaces are removed: '123 456' becomes '123456', while dashes and
                        // other characters stay.
                        phoneNumber = phoneNumber.replace(" ", "");

                        MobileContactBean user = new MobileContactBean();
                        user.userName = userName;
                        user.phone = phoneNumber;
                        phoneContacts.add(user);

                    }


                    // Reached only when the cursor has rows, so an empty or null cursor means the
                    // callback is never called; the list keeps the sort_key order.
                    if (callback != null) {
                        callback.onMobileContactsLoaded(phoneContacts);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // The cursor is closed on every path, including after an exception.
                if (c != null)
                    c.close();
            }
        }

    }

    public void release() {
        if (queryHandler != null) {
            queryHandler.removeCallbacksAndMessages(null);
            queryHandler = null;
        }
        callback = null;
    }


}
