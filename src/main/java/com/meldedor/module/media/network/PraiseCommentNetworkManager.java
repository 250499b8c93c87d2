/*
 * Forwards praise and comment requests to the Baby56DynamicMessage singleton and relays each
 * asynchronous result to a single PraiseCommentResultCallback. Every method passes album_id first
 * to the SDK, before the content or comment id, which is the reverse of its own parameter order.
 * Results that arrive while no callback is set are dropped. The callback can be replaced at any
 * time through setPraiseCommentResultCallback.
 */
package com.meldedor.module.media.network;

import com.meldedor.sdk.Baby56DynamicMessage;
import com.meldedor.sdk.common.Baby56Result;

/**
 * 赞,评论
 */
public class PraiseCommentNetworkManager implements PraiseCommentInterface{
	
	/**
	 * Read when each SDK result arrives, so the callback in place at that moment, not the one
	 * present at request time, receives it.
	 */
	private PraiseCommentResultCallback mCallback;
	
	@Override
	public void setPraise(int contentId,final int album_id) {
		 Baby56DynamicMessage.getInstance().setPraise(album_id, contentId, new Baby56DynamicMessage.Baby56DynamicMessageListener() {
	            @Override
	            public void onSetPraise(Baby56Result result) {
	                if(mCallback != null){
	                    mCallback.onSetPraise(result);
	                }
	            }
	        });
	}
	
	
	public void removePraise(int contentId, final int album_id) {
        Baby56DynamicMessage.getInstance().removePraise(album_id, contentId, new Baby56DynamicMessage.Baby56DynamicMessageListener() {
            @Override
            public void onRemovePraise(Baby56Result result) {
                if(mCallback != null){
                    mCallback.onRemovePraise(result);
                }
            }
        });
    }
	
	
	 public interface PraiseCommentResultCallback {
	        public void onSetPraise(Baby56Result result);

	        public void onRemovePraise(Baby56Result result);
	        
	        public void onAddComment(int commentId, String text, Baby56Result result);

	        public void onRemoveComment(int position, Baby56Result result);
	    }

	    public void setPraiseCommentResultCallback(PraiseCommentResultCallback callback){
	        mCallback = callback;
	    }
	    
	    public void addComment(int content_id, int album_id, final String text) {
	        // The SDK reports only the new comment id and the result, so the text is captured here
	        // and added when relaying.
	        Baby56DynamicMessage.getInstance().addComment(album_id, content_id, text, 0, new Baby56DynamicMessage.Baby56DynamicMessageListener() {
	            @Override
	            public void onAddComment(int commentId, Baby56Result result) {
	                if(mCallback != null){
	                    mCallback.onAddComment(commentId, text, result);
	                }
	            }
	        });
	    }
	    
	    @Override
        public void removeComment(int comment_id, int album_id, final int position) {
	        // position is not sent to the SDK; it is only handed back to onRemoveComment together
	        // with the result.
	        Baby56DynamicMessage.getInstance().removeComment(album_id, comment_id,  new Baby56DynamicMessage.Baby56DynamicMessageListener() {
	        	
	        	@Override
	        	public void onRemoveComment(Baby56Result result) {
	        		  if(mCallback != null){
	        			  mCallback.onRemoveComment(position,result);
	        		  }
	        	}
	        	
			});
	    }
	
}
