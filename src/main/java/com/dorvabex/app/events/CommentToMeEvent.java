/*
 * Event naming a comment being answered: its content, its section, the user it goes to and that
 * user's nickname, each set once in the constructor and read through getters.
 */
package com.dorvabex.app.events;

/**
 * The comment a reply on the messages screen goes to.
 */
public class CommentToMeEvent {

    private int mContentId;
    private int mSectionId;
    private int mReceiverId;
    /**
     * Name shown for the user who receives the reply.
     */
    private String mReceiverNickName;

    public CommentToMeEvent(int contentId, int sectionId, int receiverId, String receiverNickName) {
        mContentId = contentId;
        mSectionId = sectionId;
        mReceiverId = receiverId;
        mReceiverNickName = receiverNickName;
    }

    public int getContentId() {
        return mContentId;
    }

    public int getSectionId() {
        return mSectionId;
    }

    public int getReceiverId() {
        return mReceiverId;
    }

    public String getReceiverNickName() {
        return mReceiverNickName;
    }
}
