/*
 * Pairs one album header with its list of album items; the getters and setters store and return
 * the same references, with no copying or checks.
 */
package com.meldedor.module.upload.entity;

import java.util.List;

public class Baby56AlbumCell {
    private Baby56AlbumHeader headerBean;
    /**
     * Stays null until setAlbumItemBeans is called, so callers must handle a missing list.
     */
    private List<Baby56AlbumItem> albumItemBeans;

    public Baby56AlbumHeader getHeaderBean() {
        return headerBean;
    }

    public void setHeaderBean(Baby56AlbumHeader headerBean) {
        this.headerBean = headerBean;
    }

    public List<Baby56AlbumItem> getAlbumItemBeans() {
        return albumItemBeans;
    }

    public void setAlbumItemBeans(List<Baby56AlbumItem> albumItemBeans) {
        this.albumItemBeans = albumItemBeans;
    }
}
