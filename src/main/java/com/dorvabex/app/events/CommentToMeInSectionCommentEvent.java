/*
 * Event naming a comment being answered: its content, section, receiving user and that user's
 * nickname. All four are set once in the constructor.
 */
package com.dorvabex.app.events;

/**
 * The comment a reply on the section comments screen goes to.
 */
public class CommentToMeInSectionCommentEvent {

    private int mContentId;
    private int mSectionId;
    private int mReceiverId;
    /**
     * Name shown for the user who receives the reply.
     */
    private String mReceiverNickName;

    public CommentToMeInSectionCommentEvent(int contentId, int sectionId, int receiverId, String receiverNickName) {
        mContentId = contentId;
        mSectionId = sectionId;
        mReceiverId = receiverId;
        mReceiverNickName = receiverNickName;
    }

    public int getReceiverId() {
        return mReceiverId;
    }

    public String getReceiverNickName() {
        return mReceiverNickName;
    }
}
