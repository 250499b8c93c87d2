/*
 * Carries no data; subscribers act on its type alone.
 */
package com.meldedor.module.feedflow.event;

public class Baby56FeedCellDataFillEvent {

	public Baby56FeedCellDataFillEvent() {

	}

}
