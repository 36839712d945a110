/*
 * Group list entry holding id, name, picture, announcement and total member count, implementing
 * Selectable without storing a selection.
 */
package com.evvetor.qingchat.chat.group.bean;

import com.evvetor.qingchat.common.Selectable;

import java.io.Serializable;

public class TeamListEntity implements Selectable, Serializable{

    public String group_id = null;
    public String group_name = null;
    public String group_pic = null;
    public String announcement = null;
    public int total_num = 0;

    /**
     * Always reports unselected, and setSelected discards its argument, so callers cannot mark
     * entries.
     */
    @Override
    public boolean isSelected() {
        return false;
    }

    @Override
    public void setSelected(boolean isSelected) {
    }
}
