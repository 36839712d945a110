/*
 * An empty presenter type that adds nothing of its own to BasePresenter.
 */
package com.evvetor.qingchat.chat.watch;

import com.evvetor.qingchat.common.mvp.BasePresenter;

public class WatchBase extends BasePresenter {

}
