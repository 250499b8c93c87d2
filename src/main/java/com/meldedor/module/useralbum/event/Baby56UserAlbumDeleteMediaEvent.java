/*
 * Carries one album type, baby or personal, fixed by the constructor and readable only through its
 * getter.
 */
package com.meldedor.module.useralbum.event;

public class Baby56UserAlbumDeleteMediaEvent {
    public enum UserAlbumType {
        ALBUM_BABY,
        ALBUM_PERSONAL
    }

    private UserAlbumType albumType;

    public UserAlbumType getAlbumType() {
        return albumType;
    }

    public Baby56UserAlbumDeleteMediaEvent(UserAlbumType type) {
        this.albumType = type;
    }

}
