/*
 * Declares four void actions, adding or removing a praise and adding or removing a comment, each
 * scoped by an album id.
 */
package com.meldedor.module.media.network;

public interface PraiseCommentInterface {
	
	public void setPraise(int contentId, int album_id);

    public void removePraise(int contentId, int album_id);
    
    public void addComment(int contentId, int album_id, String text);

    public void removeComment(int commentId, int album_id, int position);
    
}
