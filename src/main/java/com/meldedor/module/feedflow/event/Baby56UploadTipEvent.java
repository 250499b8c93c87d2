/*
 * Carries whether the upload info bar should be shown; the field starts as true, but the only
 * constructor always sets it.
 */
package com.meldedor.module.feedflow.event;

public class Baby56UploadTipEvent {

	 private boolean  eventShow = true;///标记信息条是否显示

	public Baby56UploadTipEvent(boolean bShow) {
		 eventShow = bShow;
	}

	public boolean isEventShow() {
		return eventShow;
	}

	public void setEventShow(boolean eventShow) {
		this.eventShow = eventShow;
	}

}
