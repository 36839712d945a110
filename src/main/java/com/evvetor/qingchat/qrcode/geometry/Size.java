/*
 * Integer width/height pair; the one-argument constructor makes a square by giving both sides the
 * same value.
 */
package com.evvetor.qingchat.qrcode.geometry;

public class Size {
    public int width;
    public int height;

    public Size(int width,int height){
        this.width = width;
        this.height = height;
    }
    public Size(int width) {
        this.width = width;
        this.height = width;
    }
}
