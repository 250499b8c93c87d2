package com.meldedor.module.upload.entity;

import com.meldedor.module.upload.activity.Baby56AlbumItem;

import java.util.List;

/**
 * 本地相册文件夹(bucket): 名称, 条目数, 封面(第一条的srcId/路径/类型), 读取后缓存的条目.
 */
public class Baby56AlbumBucket {
    private String bucketId;
    private String title;
    private String srcId;
    private String srcPath;
    private String thumbType;
    private int count;
    private List<Baby56AlbumItem> albumItems;

    public String getBucketId() {
        return bucketId;
    }

    public void setBucketId(String bucketId) {
        this.bucketId = bucketId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSrcId() {
        return srcId;
    }

    public void setSrcId(String srcId) {
        this.srcId = srcId;
    }

    public String getSrcPath() {
        return srcPath;
    }

    public void setSrcPath(String srcPath) {
        this.srcPath = srcPath;
    }

    public String getThumbType() {
        return thumbType;
    }

    public void setThumbType(String thumbType) {
        this.thumbType = thumbType;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    /**
     * 封面缩略图不预先查询: 返回null, 由Baby56LocalImageView按srcId和类型去媒体库取缩略图.
     */
    public String getThumbPic() {
        return null;
    }

    public List<Baby56AlbumItem> getAlbumItems() {
        return albumItems;
    }

    public void setAlbumItems(List<Baby56AlbumItem> albumItems) {
        this.albumItems = albumItems;
    }
}
