package com.meldedor.module.mine.event;

/**
 * 退出家庭
 *
 */
public class ExitFamily {
}
