/*
 * Event carrying a baby id, which can be changed after construction.
 */
package com.meldedor.module.mine.event;

public class EditBabyEvent {
    private int babyId;

    public EditBabyEvent(int babyId) {
        this.babyId = babyId;
    }

    public int getBabyId() {
        return babyId;
    }

    public void setBabyId(int babyId) {
        this.babyId = babyId;
    }

    /**
     * Lists four kinds of baby update; the event itself holds no EditType value.
     */
    public static enum EditType {
        UPDATEBABYTYPE_NAME, UPDATEBABYTYPE_SEX, UPDATEBABYTYPE_BIRTHDAY, UPDATEBABYTYPE_PIC;
    }
}
