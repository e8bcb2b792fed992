package com.seltalio.plugin.kangln.event;

//监听到医生发过来的消息进行小圆点显隐
public class UserDetailEvent {
}
