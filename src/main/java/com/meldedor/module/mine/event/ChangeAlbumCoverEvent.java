/*
 * Empty event type; subscribers match it by its class alone.
 */
package com.meldedor.module.mine.event;

public class ChangeAlbumCoverEvent {
}
