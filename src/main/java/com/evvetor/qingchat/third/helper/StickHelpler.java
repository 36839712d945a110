/*
 * Keeps a sticky flag in a RecentContact's extension map under key_stick and sorts contacts by it.
 * add, remove and toggle change one bit of the stored int and write the map back with
 * setExtension. compare and sortRecentContacts put sticky contacts first and, within each group,
 * newer contacts first. Nothing here saves the contact to the SDK.
 */
package com.evvetor.qingchat.third.helper;

import com.netease.nimlib.sdk.msg.model.RecentContact;

import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StickHelpler {

    /**
     * The stored value is cast to Integer, so any other type under this key throws
     * ClassCastException.
     */
    public static final String KEY_RECENT_STICKY = "key_stick";
    /**
     * Only bit 1 is used; add and remove keep any other bits of the stored int.
     */
    public static final int RECENT_STICKY = 1;

    public static void toggle(RecentContact recentContact) {
        if (isStick(recentContact)) {
            removeStick(recentContact, RECENT_STICKY);
        } else {
            addStick(recentContact, RECENT_STICKY);
        }
    }


    /**
     * OR sets the bit: a stored 0 becomes 1 and a stored 2 becomes 3.
     */
    public static void addStick(RecentContact recentContact, int sticky) {
        Map<String, Object> extension = recentContact.getExtension();
        if(extension == null) {
            extension = new HashMap<>();
        }
        Object val = extension.get(KEY_RECENT_STICKY);
        int current = 0;
        if(val!=null) {
            current = (Integer) val;
        }
        current = current | sticky;
        extension.put(KEY_RECENT_STICKY, current);
        recentContact.setExtension(extension);
    }

    /**
     * AND NOT clears only that bit: 3 becomes 2 and 0 stays 0.
     */
    public static void removeStick(RecentContact recentContact, int sticky) {
        Map<String, Object> extension = recentContact.getExtension();
        if(extension == null) {
            extension = new HashMap<>();
        }
        int current = getStick(extension);

        current = current & ~sticky;
        extension.put(KEY_RECENT_STICKY, current);
        recentContact.setExtension(extension);
    }

    public static boolean isStick(RecentContact recentContact) {
        Map<String, Object> extension = recentContact.getExtension();
        if(extension == null) {
            extension = new HashMap<>();
        }
        int stickFlag = getStick(extension);
        return (stickFlag & RECENT_STICKY) == RECENT_STICKY;
    }

    /**
     * Sticky bits are compared first: lhs 1 and rhs 0 give diff 1 and return -1, so lhs comes
     * first. When the bits are equal, a larger time comes first: times 2000 and 1000 return -1.
     */
    public static int compare(RecentContact lhs, RecentContact rhs) {
        long diff = (getStick(lhs)& RECENT_STICKY) - (getStick(rhs)& RECENT_STICKY);
        if (diff != 0) {
            return diff > 0 ? -1 : 1;
        } else {
            diff = lhs.getTime() - rhs.getTime();
            return diff == 0 ? 0 : (diff > 0 ? -1 : 1);
        }
    }

    /**
     * A missing key counts as 0, that is, not sticky.
     */
    private static int getStick(Map<String, Object> extension){
        int current = 0;
        Object val = extension.get(KEY_RECENT_STICKY);
        if(val!=null) {
            current = (Integer) val;
        }
        return current;
    }

    private static int getStick(RecentContact c){
        Map<String, Object> extension = c.getExtension();
        if(extension == null) {
            extension = new HashMap<>();
        }
        int current = 0;
        Object val = extension.get(KEY_RECENT_STICKY);
        if(val!=null) {
            current = (Integer) val;
        }
        return current;
    }


    /**
     * Shared stateless comparator that delegates to compare.
     */
    private static Comparator<RecentContact> comp = new Comparator<RecentContact>() {

        @Override
        public int compare(RecentContact lc, RecentContact rc) {
            return compareContacts(lc, rc);
        }

        private int compareContacts(RecentContact lc, RecentContact rc) {
            return StickHelpler.compare(lc, rc);
        }
    };

    /**
     * A null or empty list is left as it is; otherwise the list is sorted in place, and
     * Collections.sort keeps contacts that compare equal in their existing order.
     */
    public static void sortRecentContacts(List<RecentContact> list) {
        if (list == null || list.size() == 0) {
            return;
        }

        Collections.sort(list, comp);
    }

}
