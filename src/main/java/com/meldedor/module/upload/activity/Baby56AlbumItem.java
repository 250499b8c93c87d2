package com.meldedor.module.upload.activity;

/**
 * 本地相册中的一张图片或一段视频.
 * addDate is in seconds; type is the MIME type ("image/..." or "video/...").
 */
public class Baby56AlbumItem {
    private String path;
    private String srcId;
    private String bucketId;
    private String bucketName;
    private String type;
    private long modifyDate;
    private long addDate;
    private float latitude;
    private float longitude;
    private String locationid;
    /** 视频时长(毫秒), 图片为null **/
    private String duration;
    /** 是否已上传到当前相册 **/
    private boolean upload;
    /** 是否被选中 **/
    private boolean check;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getSrcId() {
        return srcId;
    }

    public void setSrcId(String srcId) {
        this.srcId = srcId;
    }

    public void setBucketId(String bucketId) {
        this.bucketId = bucketId;
    }

    public void setBucketName(String bucketName) {
        this.bucketName = bucketName;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setModifyDate(long modifyDate) {
        this.modifyDate = modifyDate;
    }

    public long getAddDate() {
        return addDate;
    }

    public void setAddDate(long addDate) {
        this.addDate = addDate;
    }

    public void setLatitude(float latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(float longitude) {
        this.longitude = longitude;
    }

    public String getLocationid() {
        return locationid;
    }

    public void setLocationid(String locationid) {
        this.locationid = locationid;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public boolean isUpload() {
        return upload;
    }

    public void setUpload(boolean upload) {
        this.upload = upload;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }

    /**
     * 缩略图不预先查询: 返回null, 由Baby56LocalImageView按srcId和type去媒体库取缩略图.
     */
    public String getThumbPath() {
        return null;
    }
}
