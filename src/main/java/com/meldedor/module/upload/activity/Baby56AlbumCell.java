/*
 * Plain holder that pairs one album header with the list of album items under it. Both fields are
 * set and read through accessors without checks, so either one may be null.
 */
package com.meldedor.module.upload.activity;

import com.meldedor.module.upload.entity.Baby56AlbumHeader;

import java.util.List;

public class Baby56AlbumCell {
    private Baby56AlbumHeader headerBean;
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
