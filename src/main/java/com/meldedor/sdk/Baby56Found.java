package com.meldedor.sdk;

import com.meldedor.sdk.common.Baby56Result;

import java.util.ArrayList;

/**
 * 提供发现相关接口
 */
public class Baby56Found {

    /**
     * Singleton模式
     * 仅加载使用时初始化实例
     */
    private static class SingletonHolder {
        /**
         * The holder class is initialized on the first getInstance() call. Class initialization
         * runs once even with concurrent callers, so no locking is needed.
         */
        private static final Baby56Found instance = new Baby56Found();
    }

    /**
     * Private so that only the holder ever creates an instance.
     */
    private Baby56Found() {
        // 构造函数私有化，防止被初始化
    }

    /**
     * 获得实例
     */
    public static final Baby56Found getInstance() {
        // The first call loads SingletonHolder and creates the instance; later calls return that
        // same object.
        return SingletonHolder.instance;
    }

    /**
     * 获取发现的 Banner 数据
     * 
     * @param listener
     *            回调监听器
     */
    public native void getFoundBanner(Baby56FoundListener listener);

    /**
     * 获取发现的入口列表
     * 
     * @param listener
     *            回调监听器
     */
    public native void getFoundEntry(Baby56FoundListener listener);

    /**
     * 发现的 Banner 类
     */
    public static class Baby56FoundBanner {

        // Banner 名字
        private String name;
        // Banner 图片链接地址
        private String picUrl;
        // Banner 点击目标地址
        private String targetUrl;

        /**
         * Parameter order is name, targetUrl, picUrl, which differs from the field order. Callers
         * must pass the target address before the picture address.
         */
        public Baby56FoundBanner(String name, String targetUrl, String picUrl) {
            this.name = name;
            this.targetUrl = targetUrl;
            this.picUrl = picUrl;
        }

        /**
         * 获取 Banner 名字
         */
        public String getName() {
            return name;
        }

        /**
         * 获取 Banner 点击后的目标地址
         */
        public String getTargetUrl() {
            return targetUrl;
        }

        /**
         * 获取 Banner 的图片链接地址
         */
        public String getPicUrl() {
            return picUrl;
        }

        /**
         * 设置 Banner 名字
         * 
         * @param name
         */
        public void setName(String name) {
            this.name = name;
        }

        /**
         * 设置 Banner 目标 URL
         * 
         * @param targetUrl
         */
        public void setTargetUrl(String targetUrl) {
            this.targetUrl = targetUrl;
        }

        /**
         * 设置 Banner 图片地址
         * 
         * @param picUrl
         */
        public void setPicUrl(String picUrl) {
            this.picUrl = picUrl;
        }
    }

    /**
     * 发现的回调监听器
     */
    public static class Baby56FoundListener {

        /**
         * 获取发现 Banner 的回调
         * 
         * @param bannerArray Banner 数据
         * @param result 操作结果
         */
        public void onGetFoundBanner(
                ArrayList<Baby56FoundBanner> bannerArray,
                Baby56Result result) {
        }

        /**
         * 获得发现条目的回调
         * 
         * @param entryArray 条目列表
         * @param result 操作结果
         */
        public void onGetFoundEntry(
                ArrayList<Baby56FoundEntry> entryArray,
                Baby56Result result) {
        }
    }

    /**
     * 发现条目类
     */
    public static class Baby56FoundEntry {

        // 条目名字
        private String title;
        // 条目入口链接地址
        private String entryUrl;
        // 条目图片地址
        private String picUrl;
        // 条目是否开放
        private boolean isOpen;

        /**
         * Parameter order is title, entryUrl, picUrl, isOpen. The two URL strings are easy to
         * swap, since both are plain String.
         */
        public Baby56FoundEntry(String title, String entryUrl, String picUrl,
                boolean isOpen) {
            this.title = title;
            this.entryUrl = entryUrl;
            this.picUrl = picUrl;
            this.isOpen = isOpen;
        }

        /**
         * 获取条目的标题
         */
        public String getTitle() {
            return title;
        }

        /**
         * 获取条目的入口链接地址
         */
        public String getEntryUrl() {
            return entryUrl;
        }

        /**
         * 获取条目的图片链接
         */
        public String getPicUrl() {
            return picUrl;
        }

        /**
         * 条目是否开放
         */
        public boolean isOpen() {
            return isOpen;
        }

        /**
         * 设置发现条目的标题
         * 
         * @param title
         */
        public void setTitle(String title) {
            this.title = title;
        }

        /**
         * 设置条目入口链接地址
         * 
         * @param entryUrl
         */
        public void setEntryUrl(String entryUrl) {
            this.entryUrl = entryUrl;
        }

        /**
         * 设置条目图片地址
         * 
         * @param picUrl
         */
        public void setPicUrl(String picUrl) {
            this.picUrl = picUrl;
        }

        /**
         * 设置条目是否开放
         * 
         * @param isOpen
         */
        public void setIsOpen(boolean isOpen) {
            this.isOpen = isOpen;
        }
    }
}
