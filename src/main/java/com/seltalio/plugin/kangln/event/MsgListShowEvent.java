package com.seltalio.plugin.kangln.event;

//消息页面item点击事件
public class MsgListShowEvent {
}
