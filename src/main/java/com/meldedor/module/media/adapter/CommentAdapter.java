/*
 * Renders each comment as one line of styled text. Comments whose type value is 1 show as "sender
 * 回复 receiver: text", and all other types show as "sender: text". Each name is wrapped in a
 * ColorClickableSpan that carries that user's id. When the sender or receiver is the logged-in
 * user from Baby56User, that user's current nickname replaces the name stored on the comment.
 * updateSelectedItem and delSelectedItem change the shared list and then refresh the whole view.
 */
package com.meldedor.module.media.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.TextView;

import com.meldedor.R;
import com.meldedor.common.base.Baby56BaseCommonAdapter;
import com.meldedor.common.widget.ColorClickableSpan;
import com.meldedor.sdk.Baby56FeedStream;
import com.meldedor.sdk.Baby56User;

import java.util.List;

public class CommentAdapter extends Baby56BaseCommonAdapter<Baby56FeedStream.Baby56CommentInfo> {
    SpannableString ssReciver;
    SpannableString ssSend;

    public CommentAdapter(Context mContext, List<Baby56FeedStream.Baby56CommentInfo> mlist) {
        super(mContext, mlist);
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_comment_item;

    }

    @Override
    public Baby56ViewHolder initHolder(View container) {
        CommentHolder holder = new CommentHolder();
        holder.comment_user = (TextView) container.findViewById(R.id.comment_user);
        // LinkMovementMethod lets click-handling spans in the text receive taps, rather than the
        // row only being styled.
        holder.comment_user.setMovementMethod(LinkMovementMethod.getInstance());
        holder.comment_user.setIncludeFontPadding(false);
        return holder;
    }

    @Override
    public void initItem(View view, Baby56ViewHolder holder, int position) {
        Baby56FeedStream.Baby56CommentInfo bean = dataList.get(position);
        if (bean != null) {
            Baby56User.Baby56UserInfo user_info = Baby56User.getInstance().getUserInfo();
            // Type value 1 selects the two-name reply layout; every other value shows the sender's
            // name only.
            if (bean.getCommentType().getValue()==1) {
                if (bean.getUserId() == user_info.getUserId()) {
                    // The logged-in user sent this reply, so their own nickname is used instead of
                    // the name stored on the comment.
                    int sendLength = user_info.getNickName().length();
                    int receiverLength = bean.getReceiverName().length();
                    String comment = user_info.getNickName() + " 回复 " + bean.getReceiverName() + ": " + bean.getComment();
                    SpannableStringBuilder spanstr = new SpannableStringBuilder(comment);
                    spanstr.setSpan(new ColorClickableSpan(user_info.getUserId()), 0, sendLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    // The offset 4 is the length of " 回复 ": a space, two characters and a space.
                    // With sender "Ann" (3) and receiver "Bo" (2), the text is "Ann 回复 Bo: hi", so
                    // the spans cover 0 to 3 and 7 to 9.
                    spanstr.setSpan(new ColorClickableSpan(bean.getReceiverId()), sendLength + 4, sendLength + 4 + receiverLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    ((CommentHolder) holder).comment_user.setText(spanstr);
                } else if (bean.getReceiverId() == user_info.getUserId()) {
                    // The logged-in user is the receiver, so their nickname fills the second name
                    // and its span gets their id.
                    int sendLength = bean.getUserName().length();
                    int receiverLength = user_info.getNickName().length();
                    String comment = bean.getUserName() + " 回复 " + user_info.getNickName() + ": " + bean.getComment();
                    SpannableStringBuilder spanstr = new SpannableStringBuilder(comment);
                    spanstr.setSpan(new ColorClickableSpan(bean.getUserId()), 0, sendLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spanstr.setSpan(new ColorClickableSpan(user_info.getUserId()), sendLength + 4, sendLength + 4 + receiverLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    ((CommentHolder) holder).comment_user.setText(spanstr);
                } else {
                    // Neither side is the logged-in user, so both names and both ids come from the
                    // comment itself.
                    int sendLength = bean.getUserName().length();
                    int receiverLength = bean.getReceiverName().length();
                    String comment = bean.getUserName() + " 回复 " + bean.getReceiverName() + ": " + bean.getComment();
                    SpannableStringBuilder spanstr = new SpannableStringBuilder(comment);
                    spanstr.setSpan(new ColorClickableSpan(bean.getUserId()), 0, sendLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spanstr.setSpan(new ColorClickableSpan(bean.getReceiverId()), sendLength + 4, sendLength + 4 + receiverLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    ((CommentHolder) holder).comment_user.setText(spanstr);
                }
            } else {
                // Only the name is spanned. For example, "Ann: hi" gets a span from 0 to 3 and the
                // text after it stays plain.
                if (bean.getUserId() == user_info.getUserId()) {
                    SpannableStringBuilder spanstr = new SpannableStringBuilder(user_info.getNickName());
                    spanstr.append(": ");
                    spanstr.append(bean.getComment());
                    spanstr.setSpan(new ColorClickableSpan(user_info.getUserId()), 0, user_info.getNickName().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    ((CommentHolder) holder).comment_user.setText(spanstr);
                } else {
                    SpannableStringBuilder spanstr = new SpannableStringBuilder(bean.getUserName());
                    spanstr.append(": ");
                    spanstr.append(bean.getComment());
                    spanstr.setSpan(new ColorClickableSpan(bean.getUserId()), 0, bean.getUserName().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    ((CommentHolder) holder).comment_user.setText(spanstr);
                }

            }
        }
    }


    /**
     * 修改一条评论
     *
     * @param bean
     * @param comment
     */
    public void updateSelectedItem(Baby56FeedStream.Baby56CommentInfo bean, String comment) {
        // indexOf matches through equals, and a comment not found in the list is left unchanged.
        int position = getData().indexOf(bean);
        if (position >= 0) {
            bean.setComment(comment);
            // Removing and then re-inserting at the same index keeps the comment's place in the
            // list.
            dataList.remove(position);
            dataList.add(position, bean);
            notifyDataSetChanged();
        }
    }

    /**
     * 删除选中的item
     *
     * @param position
     */
    public void delSelectedItem(int position) {
        // The position must be a valid index into the list, or remove throws
        // IndexOutOfBoundsException.
        dataList.remove(position);
        notifyDataSetChanged();

    }

    /**
     * Holds the single text view into which the whole comment line, names and text, is rendered.
     */
    public class CommentHolder extends Baby56ViewHolder {
        TextView comment_user;
    }
}
