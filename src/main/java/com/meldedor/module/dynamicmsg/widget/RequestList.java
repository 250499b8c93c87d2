/*
 * Runs a pull-to-refresh list with paged loading. Pulling down reloads from page 1, pulling up
 * asks for the next page, and the host's IRefreshLogic does the actual fetch. Results come back
 * through setData, which advances the page counter, fills or creates the adapter, and decides
 * whether pulling up stays enabled. The pull listener sets direction before the fetch, and setData
 * reads it to choose between replacing and appending, so each pull must come before its matching
 * setData. reset puts direction back to REFRESH and stops the refresh indicator.
 */
package com.meldedor.module.dynamicmsg.widget;

import android.content.Context;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;

import com.meldedor.common.base.Baby56BaseCommonAdapter;
import com.meldedor.common.utils.Baby56Trace;
import com.meldedor.common.volleyexecute.Baby56RequestData;
import com.handmark.pulltorefresh.library.PullToRefreshAdapterViewBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.util.List;

public class RequestList<T extends AbsListView, I> extends Baby56RequestData 
{
    private static final String TAG = "RequestList";
    protected PullToRefreshAdapterViewBase<T> mPTRViewBase;
    protected Baby56BaseCommonAdapter<I>      mApdater;
    protected IRefreshLogic<I>                mRefhreshCallback;
    protected IListViewOnItemClick<I>         mItemClickCallback;
    
    /**
     * Number of leading rows, such as headers, subtracted from a clicked position before it
     * indexes the adapter data; with the default 2, a click at position 3 maps to item 1.
     */
    protected int offset = 2;
    /**
     * Set by the last pull gesture and read by setData to either replace (REFRESH) or append
     * (APPEND) the adapter's data.
     */
    protected DIRECTION direction = DIRECTION.REFRESH;
    //下一页的页码：1，2，3，4
    protected int mNextPageNo = 0;
    
    public RequestList(Context context, PullToRefreshAdapterViewBase<T> PTRViewBase, 
            Baby56BaseCommonAdapter<I>  adapter, IRefreshLogic<I> refhreshCallback, IListViewOnItemClick<I> listviewItemClickCallback)
    {
        super(context);
        mPTRViewBase = PTRViewBase;
        mApdater = adapter;
        mRefhreshCallback = refhreshCallback;
        mItemClickCallback = listviewItemClickCallback;
        
        mPTRViewBase.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<T>()
        {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<T> refreshView)
            {
                direction = DIRECTION.REFRESH;
                Baby56Trace.i(TAG, " onPullDownToRefresh");
                requestData();
            }
            
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<T> refreshView)
            {
                direction = DIRECTION.APPEND;
                Baby56Trace.i(TAG, " onPullUpToRefresh");
                requestData(mNextPageNo);
            }
            
        });
        mPTRViewBase.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener(){

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                // Shifts the adapter-view position past the header rows; clicks that land on
                // headers become negative and are ignored.
                position = position - offset;
                if (mItemClickCallback != null && position >= 0)
                {
                    mItemClickCallback.onItemClick(mApdater.getData().get(position), position);
                }
            }});
        
    }
    public RequestList(Context context, PullToRefreshAdapterViewBase<T> PTRViewBase, 
            Baby56BaseCommonAdapter<I>  adapter, IRefreshLogic<I> refhreshCallback)
    {
        this(context, PTRViewBase, adapter, refhreshCallback, null);
    }
    
    public void setPTRViewMode(PullToRefreshBase.Mode mode){
        mPTRViewBase.setMode(mode);
    }
    
    /**
     * Full reload: restarts paging at page 1 before asking the callback for it.
     */
    public void requestData(){
        mNextPageNo = 1;
        requestData(mNextPageNo);
    }
    public void requestData(int pageno){
        // Without a callback the request is silently dropped.
        if (mRefhreshCallback != null)
        {
            mRefhreshCallback.requestData(pageno);
        }
    }
    
    //set请求成功返回的数据
    public void setData(List<I> data){
        // Only a non-empty page advances the counter, so after an empty result the next pull-up
        // asks for the same page number again.
        if (data != null && data.size() > 0)
        {
            mNextPageNo++;
        }
        
        // With no adapter yet, the callback builds one from this batch and it is attached to the
        // view; direction is not consulted on this path.
        if (mApdater == null)
        {
            if (mRefhreshCallback != null)
            {
                mApdater = mRefhreshCallback.getAdapter(data);
            }
            mPTRViewBase.setAdapter(mApdater);
        }
        else
        {
            if (direction == DIRECTION.REFRESH)
            {
                mApdater.refreshData(data);
                Baby56Trace.d(TAG, "setData  refresh: " + mApdater.getCount());
            }
            else if (direction == DIRECTION.APPEND)
            {
                if (data != null)
                    mApdater.appendData(data);
                Baby56Trace.d(TAG, "setData append: " + mApdater.getCount() + " append Data :" + (data == null ? 0 : data.size()));
            }
        }
        //if count >= 每页需要显示的条数， 则更新mode，可进行下一页刷新
        if (data != null && data.size() >= 20)
        {
            // A page of 20 or more items keeps pull-up enabled (BOTH); a shorter, empty or null
            // page, for example 19 items, falls to PULL_FROM_START below and ends paging.
            setPTRViewMode(PullToRefreshBase.Mode.BOTH);
        }
        else
        {
            setPTRViewMode(PullToRefreshBase.Mode.PULL_FROM_START);
        }
    }
    
    public Baby56BaseCommonAdapter<I> getCommonAdapter()
    {
        return mApdater;
    }
    
    /**
     * Returns direction to REFRESH and ends the library's loading state; apart from this, only
     * pull gestures change direction.
     */
    public void reset()
    {
        direction = DIRECTION.REFRESH;
        mPTRViewBase.onRefreshComplete();
        mPTRViewBase.notifyLoadFinish();
    }
    
    protected enum DIRECTION{
        REFRESH, APPEND;
    }
    
    public void setRefhreshCallback(IRefreshLogic<I> mRefhreshCallback) {
        this.mRefhreshCallback = mRefhreshCallback;
    }
    
    public void setItemClickListener(IListViewOnItemClick<I> mItemClickCallback)
    {
        this.mItemClickCallback = mItemClickCallback;
    }
    
    /**
     * Host side of the paging: requestData fetches the given page, and getAdapter builds the
     * adapter when none was supplied.
     */
    public static interface IRefreshLogic<I>{
       public void requestData(int pageno);
       public Baby56BaseCommonAdapter<I> getAdapter(List<I> List);
    }
    
    public static interface IListViewOnItemClick<I>{
        public void onItemClick(I data,int position);
     }
    //ListView Head View
    public void setOffset(int offset)
    {
        // Call this when the number of header rows changes, or item clicks will map to the wrong
        // data index.
        this.offset = offset;
    }
}
