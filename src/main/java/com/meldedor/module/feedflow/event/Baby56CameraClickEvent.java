/*
 * Carries no data; its type alone tells subscribers the camera screen was requested.
 */
package com.meldedor.module.feedflow.event;

/**
 * 调用拍照界面点击事件
 *
 */
public class Baby56CameraClickEvent {

	public Baby56CameraClickEvent() {

	}

}
