/*
 * Carries no data; its type alone marks that an upload has started.
 */
package com.meldedor.module.feedflow.event;

public class Baby56UploadStartEvent {

	public Baby56UploadStartEvent() {

	}

}
