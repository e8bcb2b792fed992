package com.seltalio.plugin.kangln.util;

/**
 * 描述:与本地拍照相册有关的处理类
 */

public class ImageFileUtil {
}
