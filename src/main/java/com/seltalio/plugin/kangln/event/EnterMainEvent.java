package com.seltalio.plugin.kangln.event;

//区分滑动菜单进入主界面
public class EnterMainEvent {
}
