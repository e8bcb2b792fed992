package com.seltalio.plugin.kangln.event;

/**
 * 描述:退出应用类
 */

public class ExitEvent {
}
