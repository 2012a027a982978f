/*
 * Value for one gallery image, holding a MediaStore id and a file path. Equality and hash use only
 * the path, so Photos with different ids but the same path are equal. A Photo whose path is null
 * equals nothing, not even itself.
 */
package com.dalvetor.weishangdaren.wxPhotoPicker.entity;

/**
 * 相册里的一张图片
 */
public class Photo {

    private int id;
    private String path;

    public Photo(int id, String path) {
        this.id = id;
        this.path = path;
    }

    public int getId() {
        return id;
    }

    public String getPath() {
        return path;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Photo && path != null && path.equals(((Photo) o).path);
    }

    @Override
    public int hashCode() {
        return path == null ? 0 : path.hashCode();
    }
}
