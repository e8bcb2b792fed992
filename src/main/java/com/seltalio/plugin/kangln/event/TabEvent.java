/*
 * Carries one int index, set by the constructor, read by getIndex.
 */
package com.seltalio.plugin.kangln.event;

//处理购物车，我的界面没登录的情况
public class TabEvent {
    int index;

    public TabEvent(int index) {
        this.index = index;
    }

    public int getIndex() {
        return index;
    }
}
