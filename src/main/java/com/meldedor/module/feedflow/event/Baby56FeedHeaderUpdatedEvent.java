/*
 * Carries no data; its type alone tells subscribers the feed header was updated.
 */
package com.meldedor.module.feedflow.event;

public class Baby56FeedHeaderUpdatedEvent {

	public Baby56FeedHeaderUpdatedEvent() {

	}

}
