/*
 * Immutable event holding one int album-type code, fixed in the constructor and read through
 * getType.
 */
package com.meldedor.module.useralbum.event;

/**
 * 相册内容有变化(删除照片, 删除相册等). type: 1 个人相册, 2 宝宝相册.
 */
public class Baby56UpdateUserAlbumEvent {
    private int type;

    public Baby56UpdateUserAlbumEvent(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
