/*
 * Carries no data; only the event's type signals anything.
 */
package com.meldedor.module.useralbum.event;

public class Baby56UserAlbumUploadMediaEvent {
    public Baby56UserAlbumUploadMediaEvent() {

    }
}
