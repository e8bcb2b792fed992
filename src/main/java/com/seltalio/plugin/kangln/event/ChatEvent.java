/*
 * Carries no fields, so only its type tells listeners anything.
 */
package com.seltalio.plugin.kangln.event;

/**
 * 消息页面返回事件
 */

public class ChatEvent {

    public ChatEvent() {

    }
}
