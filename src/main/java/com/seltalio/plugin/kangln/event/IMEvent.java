package com.seltalio.plugin.kangln.event;

/**
 * 消息页面返回事件
 */

public class IMEvent {
}
