package com.evvetor.qingchat.common;

/**
 * An item whose selected state a list shows and toggles.
 */
public interface Selectable {
    boolean isSelected();

    void setSelected(boolean isSelected);
}
