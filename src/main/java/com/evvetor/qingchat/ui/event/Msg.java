/*
 * Mutable holder that pairs an event key with an untyped payload. The no-argument constructor
 * leaves both fields null.
 */
package com.evvetor.qingchat.ui.event;

public class Msg {
    private String key;
    private Object data;

    public Msg() {
    }

    public Msg(String key, Object data) {
        this.key = key;
        this.data = data;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }

    @Override
    public String toString() {
        // data is printed through its own toString, and a null key or null data prints as null.
        return "Msg{" +
                "key='" + key + '\'' +
                ", data=" + data +
                '}';
    }
}
