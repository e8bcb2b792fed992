package com.seltalio.plugin.kangln.event;

/**
 * 控制返回分类界面的事件
 */

public class PharmacyForEvent {
}
