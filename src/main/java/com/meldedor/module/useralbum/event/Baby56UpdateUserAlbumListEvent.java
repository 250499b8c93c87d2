/*
 * Immutable event; the no-argument constructor leaves albumName null, the other one carries the
 * new name.
 */
package com.meldedor.module.useralbum.event;

/**
 * 用户相册列表需要更新(新建, 删除, 改名). 改名时带新的相册名, 否则相册名为null.
 */
public class Baby56UpdateUserAlbumListEvent {
    private String albumName;

    public Baby56UpdateUserAlbumListEvent() {
    }

    public Baby56UpdateUserAlbumListEvent(String albumName) {
        this.albumName = albumName;
    }

    public String getAlbumName() {
        return albumName;
    }
}
