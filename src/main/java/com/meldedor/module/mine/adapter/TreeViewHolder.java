/*
 * Holds public view references and plain state for a family-tree screen, filled in and read by
 * other code. Each of six family positions has a container, a name label, a circular image, a user
 * id and, for some, a marker image. Navigation arrows, divider layouts, a horizontal scroll view,
 * score and contribution sections with their URLs, the shown baby list, and family and creator ids
 * are kept alongside.
 */
package com.meldedor.module.mine.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.meldedor.common.widget.Baby56CircleDraweeView;
import com.meldedor.module.mine.widget.MyHorizontalScrollView;
import com.meldedor.sdk.Baby56Family;

import java.util.List;

public class TreeViewHolder {
	public LinearLayout babyDivideLineLayout;
	public LinearLayout ll_showbaby_area;
	public View view;
	public ImageView iv_father_current;
	public ImageView iv_last;
	public ImageView iv_next;
	public RelativeLayout grandpa, grandma, grandfather, grandmother,
			father, mother;
	public TextView grandpa_name, grandma_name, grandfather_name,
			grandmother_name, mother_name, father_name;
	public Baby56CircleDraweeView grandpa_icon, grandma_icon,
			grandfather_icon, grandmother_icon, mother_icon, father_icon;
	public ImageView iv_grandfather_current;
	public ImageView iv_grandmother_current;
	public ImageView iv_mother_current;
	public MyHorizontalScrollView mHorizontalScrollView;
	/**
	 * Each position's user id starts at 0 until something assigns it.
	 */
	public int grandpaUserid = 0;
	public int grandmaUserid = 0;
	public int grandfatherUserid = 0;
	public int grandmotherUserid = 0;
	public int motherUserid = 0;
	public int fatherUserid = 0;
	public ImageView iv_grandpa_current;
	public ImageView iv_grandma_current;
	/**
	 * Starts at 0; nothing in this class changes it.
	 */
	public int offset = 0;
	public ViewGroup leftTreeDivideLineLayout;
	public ViewGroup rightTreeDivideLineLayout;
	public ViewGroup scoreAndContributeLayout;
	public ViewGroup familyScoreLayout;
	public ViewGroup familyContributeLayout;
	/**
	 * Starts at -1 until a role is assigned.
	 */
	public int currentUserRole = -1;
	public String familyScoreFinalUrl;
	public String familyContributeFinalUrl;
	public List<Baby56Family.Baby56BabyInfo> currentBabyList;
	public int familyId;
	public int createId;
}
