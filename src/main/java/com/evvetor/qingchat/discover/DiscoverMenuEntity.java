/*
 * Serializable record for one discover menu entry, filled from the server reply or by the
 * fragment's fallback code.
 */
package com.evvetor.qingchat.discover;

import java.io.Serializable;

public class DiscoverMenuEntity implements Serializable {
    private static final long serialVersionUID = -1L;
    public String id;
    public String title;
    public String url;
    public String status;
    public String message;

}
