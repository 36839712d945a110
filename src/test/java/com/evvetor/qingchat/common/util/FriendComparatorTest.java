/*
 * Checks that FriendComparator orders friends by their letters field with "@" first and "#" last.
 * It also checks that compare keeps its sign antisymmetric, including among repeated letters.
 */
package com.evvetor.qingchat.common.util;

import static org.junit.Assert.assertEquals;

import com.evvetor.qingchat.contacts.bean.Friend;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FriendComparatorTest {

    private static Friend friend(String letters) {
        Friend f = new Friend();
        f.letters = letters;
        return f;
    }

    @Test
    public void keepsTheComparatorContractWithManyHashEntries() {
        List<Friend> friends = new ArrayList<>();
        String[] letters = {"#", "B", "@", "#", "A", "#", "Z", "@"};
        // 200 friends cycling the 8 letters give 25 cycles: 50 "@", 75 "#", and 25 each of A, B
        // and Z. At this size Collections.sort may throw IllegalArgumentException on a comparator
        // that breaks its contract.
        for (int i = 0; i < 200; i++) {
            friends.add(friend(letters[i % letters.length]));
        }
        FriendComparator comparator = FriendComparator.getInstance();
        // The first 8 friends are one full cycle, so these 64 ordered pairs cover every letter
        // against every other, and each against itself and its duplicates.
        for (Friend a : friends.subList(0, 8)) {
            for (Friend b : friends.subList(0, 8)) {
                assertEquals(Integer.signum(comparator.compare(a, b)), -Integer.signum(comparator.compare(b, a)));
            }
        }
        Collections.sort(friends, comparator);
        assertEquals("@", friends.get(0).letters);
        // Positions 0 to 49 hold the 50 "@" entries, so position 50 is the first "A".
        assertEquals("A", friends.get(50).letters);
        assertEquals("#", friends.get(199).letters);
    }
}
