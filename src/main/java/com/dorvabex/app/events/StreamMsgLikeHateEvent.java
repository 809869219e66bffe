/*
 * Carries a like or hate change for one content id. It holds the new like and hate flags, the
 * counts before the change, and how much each count moves. No new count is stored, so one must be
 * derived as old plus delta. For example, oldLikeNum 12 with deltaLike 1 gives 13 likes. All
 * values are set in the constructor and are only read afterwards.
 */
package com.dorvabex.app.events;

public class StreamMsgLikeHateEvent {

    private int isLike;
    private int isHate;
    private int oldLikeNum;
    private int oldHateNum;
    private int deltaLike;
    private int deltaHate;
    private long contentId;

    public StreamMsgLikeHateEvent(int isLike, int isHate, int oldLikeNum, int oldHateNum, int deltaLike, int deltaHate, long contentId) {
        this.isLike = isLike;
        this.isHate = isHate;
        this.oldLikeNum = oldLikeNum;
        this.oldHateNum = oldHateNum;
        this.deltaLike = deltaLike;
        this.deltaHate = deltaHate;
        this.contentId = contentId;
    }

    public long getContentId() {
        return contentId;
    }

    public int getDeltaHate() {
        return deltaHate;
    }

    public int getDeltaLike() {
        return deltaLike;
    }

    public int getIsHate() {
        return isHate;
    }

    public int getIsLike() {
        return isLike;
    }

    public int getOldHateNum() {
        return oldHateNum;
    }

    public int getOldLikeNum() {
        return oldLikeNum;
    }

    @Override
    public String toString() {
        // Prints only the two flags and the content id, leaving out the old counts and deltas.
        final StringBuilder sb = new StringBuilder("StreamMsgLikeHateEvent{");
        sb.append("isLike=").append(isLike);
        sb.append(", isHate=").append(isHate);
        sb.append(", contentId=").append(contentId);
        sb.append('}');
        return sb.toString();
    }
}
