/*
 * Mutable integer rectangle kept as left/top plus width/height; topLeft and bottomRight build a
 * new Point on each call, e.g. left 10, width 5 gives x 15.
 */
package com.evvetor.qingchat.qrcode.geometry;

public class Rect {

    public int left;
    public int top;
    public int width;
    public int height;

    public int extra;

    public Point topLeft(){
        return new Point(this.left,this.top);
    }

    public Point bottomRight(){
        return new Point(this.left+this.width,this.top+this.height);
    }
}
