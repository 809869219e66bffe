package com.dorvabex.app.events;

public class DeletePreviewImageEvent {

    /**
     * Index of the preview image in the grid's list.
     */
    private int mPosition;

    public DeletePreviewImageEvent(int position) {
        mPosition = position;
    }

    public int getPosition() {
        return mPosition;
    }
}
