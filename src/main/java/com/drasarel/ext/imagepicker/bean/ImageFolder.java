/*
 * Describes one folder of images: its name and path, one image used as its thumbnail, and the list
 * of images it holds. Two folders count as the same when path and name match case-insensitively,
 * so folders can be found again in lists and hash-based collections.
 */
package com.drasarel.ext.imagepicker.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Objects;

public class ImageFolder implements Serializable {
    public String name;           //当前文件夹的名字
    public String path;             //当前文件夹的路径
    public ImageItem cover;             //当前文件夹需要要显示的缩略图数据
    public ArrayList<ImageItem> images; //当前文件夹下所有图片的集合

    @Override
    public boolean equals(Object o) {
        try {
            ImageFolder other = (ImageFolder) o;
            // Path and name are compared ignoring case; hashCode follows the same rule.
            return this.path.equalsIgnoreCase(other.path)
                    && this.name.equalsIgnoreCase(other.name);
        } catch (ClassCastException e) {
            e.printStackTrace();
        }
        // Reached only when o is not an ImageFolder; identity comparison then returns false.
        return super.equals(o);
    }

    @Override
    public int hashCode() {
        // Lower-casing with Locale.ROOT makes "/DCIM/Camera" and "/dcim/camera" hash from the same
        // text, matching equals.
        return Objects.hash(path == null ? null : path.toLowerCase(Locale.ROOT),
                name == null ? null : name.toLowerCase(Locale.ROOT));
    }
}
