package com.meldedor.module.dynamicmsg.event;

/**
 * 更新记录事件
 */
public class Baby56DynamicUpdateEvent {
}
