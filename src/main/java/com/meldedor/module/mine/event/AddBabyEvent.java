/*
 * Event carrying an int type; CREATE_BABY and ADD_BABY are the two defined values.
 */
package com.meldedor.module.mine.event;

public class AddBabyEvent {
    /**
     * 用户首次创建宝贝,第一个宝贝创建使用
     */
    public static final int CREATE_BABY = 0;

    /**
     * 添加宝贝
     */
    public static final int ADD_BABY = 1;

    /**
     * The -1 default is always replaced by the constructor.
     */
    private int type = -1;

    public AddBabyEvent(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
