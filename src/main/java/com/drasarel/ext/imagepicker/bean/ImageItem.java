package com.drasarel.ext.imagepicker.bean;

import java.io.Serializable;
import java.util.Locale;
import java.util.Objects;

/**
 * 描    述:图片item
 */

public class ImageItem implements Serializable {
    public String name;       //图片的名字
    public String path;       //图片的路径
    public long size;         //图片的大小
    public int width;         //图片的宽度
    public int height;     //图片的高度
    public String mimeType;   //图片的类型
    public long addTime;   //图片的创建时间

    @Override
    public boolean equals(Object o) {
        try {
            // A null argument casts cleanly and then throws a NullPointerException on other.path.
            ImageItem other = (ImageItem) o;
            // Same path ignoring case and same addTime count as equal; hashCode follows the same rule.
            return this.path.equalsIgnoreCase(other.path) && this.addTime == other.addTime;
        } catch (ClassCastException e) {
            e.printStackTrace();
        }
        return super.equals(o);
    }

    @Override
    public int hashCode() {
        return Objects.hash(path == null ? null : path.toLowerCase(Locale.ROOT), addTime);
    }
}
