/*
 * Mutable integer x/y coordinate pair; the empty constructor leaves both at zero.
 */
package com.evvetor.qingchat.qrcode.geometry;

public class Point {
    public int x;
    public int y;

    public Point(){}

    public Point(int X,int Y){
        this.x = X;
        this.y = Y;
    }
}
