/*
 * Binds comment entries to a row holding one TextView and builds a coloured text for each entry.
 * Record-type comments read as "name：comment"; every other type reads as "sender 回复
 * receiver：comment", with the signed-in user's nickname used in place of the sender or receiver
 * name when that user is one of them. The user info is read once in the constructor and shared by
 * both formatters, so a nickname or login change shows up only in an adapter built afterwards.
 */
package com.meldedor.module.feedflow.comment;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.meldedor.R;
import com.meldedor.common.base.Baby56BaseCommonAdapter;
import com.meldedor.sdk.Baby56FeedStream;
import com.meldedor.sdk.Baby56User;

import java.util.List;

public class Baby56CommentAdapter extends Baby56BaseCommonAdapter<Baby56FeedStream.Baby56CommentInfo> {

	/**
	 * Signed-in user taken from the Baby56User singleton at construction; when null, every comment
	 * uses only the names the comment itself carries.
	 */
	private Baby56User.Baby56UserInfo  userInfo;
	/**
	 * Colour applied to the name segments only; the rest of the text keeps the black set on the
	 * TextView.
	 */
	private static final String USER_COLOR	= "#f8715e";

	public Baby56CommentAdapter(Context context,List<Baby56FeedStream.Baby56CommentInfo> datas) {
		super(context,datas,R.layout.layout_comment_item);
		 userInfo   = Baby56User.getInstance().getUserInfo();

	}

	@Override
	public Baby56ViewHolder initHolder(View view) {
		Baby56CommentHolder holder = new Baby56CommentHolder();
		holder.commentUser = (TextView) view.findViewById(R.id.comment_user);
		// Black base colour for the whole row; the span colour on the name ranges overrides it.
		holder.commentUser.setTextColor(context.getResources().getColor(R.color.black));
		return holder;
	}

	@Override
	public void initItem(View view, Baby56ViewHolder holder, int position) {
		// A null entry leaves the TextView's current text untouched.
		Baby56FeedStream.Baby56CommentInfo commentInfo = dataList.get(position);
		if(commentInfo!= null){
			if(commentInfo.getCommentType() == Baby56FeedStream.Baby56CommentType.Baby56CommentType_Record)
			{
				((Baby56CommentHolder)holder).commentUser.setText(formatRecordCommentText(commentInfo));
			}
			else{
				((Baby56CommentHolder)holder).commentUser.setText(formatFriendCommentText(commentInfo));
			}
		}//end of if(commentInfo!= null)
	}

	/**
	 * Colours the sender and receiver names inside "sender 回复 receiver：comment". The +4 skips the
	 * four characters " 回复 ". Example: sender "Ann", receiver "Bo", comment "hi" gives "Ann 回复
	 * Bo：hi", coloured over [0,3) and [7,9). Each branch builds its own string, so the lengths
	 * must match the names actually inserted.
	 */
	private SpannableStringBuilder formatFriendCommentText(Baby56FeedStream.Baby56CommentInfo commentInfo){
		SpannableStringBuilder  spanResult = null;  
		int sendLength = commentInfo.getUserName().length();
		int receiverLength = commentInfo.getReceiverName().length();
		// User ids are compared with ==. When the current user is the sender, the nickname
		// replaces the sender name and sendLength is recomputed so the first span still covers
		// exactly that name.
		if(userInfo!=null && commentInfo.getUserId() == userInfo.getUserId()){
			//我说:
			sendLength = userInfo.getNickName().length();
			String comment = userInfo.getNickName()+" 回复 "+commentInfo.getReceiverName()+"："+commentInfo.getComment();
			spanResult = new SpannableStringBuilder(comment);
			spanResult.setSpan(new ForegroundColorSpan(Color.parseColor(USER_COLOR)), 0,sendLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);  
			spanResult.setSpan(new ForegroundColorSpan(Color.parseColor(USER_COLOR)), sendLength+4, sendLength+4+receiverLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);  
			} 
		else if(userInfo!=null && commentInfo.getReceiverId() == userInfo.getUserId()){//其他用户回复我的评论
			//他说:
			receiverLength = userInfo.getNickName().length();
			String comment = commentInfo.getUserName()+" 回复 "+userInfo.getNickName()+"："+commentInfo.getComment();
			spanResult = new SpannableStringBuilder(comment);
			spanResult.setSpan(new ForegroundColorSpan(Color.parseColor(USER_COLOR)), 0,sendLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);  
			spanResult.setSpan(new ForegroundColorSpan(Color.parseColor(USER_COLOR)), sendLength+4, sendLength+4+receiverLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);  
		} 
		else{	
			String comment = commentInfo.getUserName()+" 回复 "+commentInfo.getReceiverName()+"："+commentInfo.getComment();
			spanResult= new SpannableStringBuilder(comment);
			spanResult.setSpan(new ForegroundColorSpan(Color.parseColor(USER_COLOR)), 0,sendLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);  
			spanResult.setSpan(new ForegroundColorSpan(Color.parseColor(USER_COLOR)), sendLength+4, sendLength+4+receiverLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);  
		}
		return  spanResult;
	}

	/**
	 * Builds "name：comment", using the nickname when the current user wrote it. The span is set
	 * before the colon is appended, and SPAN_EXCLUSIVE_EXCLUSIVE stops it from growing over
	 * appended text, so only the name is coloured. Example: "Ann" gets a span over [0,3) and ends
	 * as "Ann：hi".
	 */
	private SpannableStringBuilder formatRecordCommentText(Baby56FeedStream.Baby56CommentInfo commentInfo){
		SpannableStringBuilder  resultString	 = null;
		if(userInfo != null && commentInfo.getUserId() == userInfo.getUserId()){
		    resultString = new SpannableStringBuilder(userInfo.getNickName());
		    resultString.setSpan(new ForegroundColorSpan(Color.parseColor(USER_COLOR)),0,resultString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);  
		    resultString.append("：");
		    resultString.append(commentInfo.getComment());
		}
		else{
		    resultString = new SpannableStringBuilder(commentInfo.getUserName());
		    resultString.setSpan(new ForegroundColorSpan(Color.parseColor(USER_COLOR)),0,resultString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);  
		    resultString.append("：");
		    resultString.append(commentInfo.getComment());
		}
		return resultString;
	}

	/**
	 * Holder for the single TextView that shows the whole formatted line.
	 */
	public class Baby56CommentHolder extends Baby56ViewHolder {
	   TextView commentUser;
	}

}
