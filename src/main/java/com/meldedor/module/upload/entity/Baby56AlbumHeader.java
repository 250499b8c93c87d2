package com.meldedor.module.upload.entity;

/**
 * 相册中某一天的标题: 日期("yyyy.MM.dd"), 当天条目数, 以及当天是否全选.
 */
public class Baby56AlbumHeader {
    private String date;
    private int count;
    private boolean check;

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }
}
