/*
 * Fragment whose content is a single Baby56CreateBabyFriendView, built with the inflater's context
 * and kept in mainView.
 */
package com.meldedor.module.feedflow;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.meldedor.common.base.Baby56BaseFragment;

public class Baby56CreateBabyFriendFragment extends  Baby56BaseFragment
{
    private Baby56CreateBabyFriendView mainView;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Each onCreateView call builds a new view and replaces the previous reference.
        mainView = new Baby56CreateBabyFriendView(inflater.getContext());
        return mainView;
    }
}
