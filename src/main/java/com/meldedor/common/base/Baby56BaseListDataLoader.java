/*
 * Connects a pull-to-refresh list view to a paged data source. Pulling down asks the
 * Baby56PulltoRefreshLogic callback for the start page and marks the next result as a replacement;
 * pulling up asks for currentPage and marks it as an append. Results come back in through
 * updateData, which installs or updates the adapter, advances currentPage on non-empty pages and
 * turns off pull-up once a page comes back empty. Row taps are resolved to the clicked data item
 * and passed to the registered Baby56ListItemClickListener.
 */
package com.meldedor.common.base;

import android.content.Context;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;

import com.handmark.pulltorefresh.library.PullToRefreshAdapterViewBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;

import java.util.List;

public class Baby56BaseListDataLoader<T extends AbsListView, I> {
    protected Baby56PulltoRefreshLogic<I>			refreshCallback;
    /**
     * Set by the pull listeners and read by updateData to choose between replacing and appending.
     */
    private Baby56PTRDirection						direction	= Baby56PTRDirection.Baby56PTRDirection_Refresh;
    protected PullToRefreshAdapterViewBase<T>		ptrViewBase;

    private int										startPage	= 0;
    /**
     * Index of the next page to request. Only updateData advances it, by one per non-empty page;
     * pull-down and initData with autoUpdate reset it to startPage.
     */
    private int 									currentPage	= startPage;
    private int										pageSize	= 3;

    protected Baby56ListItemClickListener<I>		mItemClickListener;
    protected Baby56BaseCommonAdapter<I>			adapter;

    public Baby56BaseListDataLoader(Context context,
                                  PullToRefreshAdapterViewBase<T> ptrView,
                                  Baby56BaseCommonAdapter<I> adapter,
                                  Baby56PulltoRefreshLogic<I> refreshCallback) {
        this.ptrViewBase = ptrView;
        this.adapter = adapter;
        this.refreshCallback = refreshCallback;

        // Without a view, no listeners are attached.
        if(ptrViewBase == null){
            return;
        }
        ptrViewBase.setOnRefreshListener(new OnRefreshListener2<T>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<T> refreshView) {
                direction = Baby56PTRDirection.Baby56PTRDirection_Refresh;
                currentPage = startPage;
                requestData(startPage);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<T> refreshView) {
                // Pull-up only loads more once at least one non-empty page has arrived. For
                // example, with startPage 0 a first page of items moves currentPage to 1, pull-up
                // requests page 1, and a further non-empty page moves it to 2.
                if (currentPage != startPage) {
                    direction = Baby56PTRDirection.Baby56PTRDirection_Append;
                    requestData(currentPage);
                }
            }


        });

        ptrViewBase.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                if(mItemClickListener !=null && i>=0 && Baby56BaseListDataLoader.this.adapter != null){
                    // 收到事件
                    int position = (int)ptrViewBase.getRefreshableView().getItemIdAtPosition(i);
                    mItemClickListener.onItemClick(Baby56BaseListDataLoader.this.adapter.getData().get(position), position);
                }
            }
        });
    }

    /**
     * Sets the direction back to replacement and ends the refreshing state on the view.
     */
    public void reset(){
        direction = Baby56PTRDirection.Baby56PTRDirection_Refresh;
        ptrViewBase.onRefreshComplete();
        ptrViewBase.notifyLoadFinish();
    }

    /**
     * Shows oldData at once through updateData, then with autoUpdate resets currentPage to
     * startPage and requests page 0.
     */
    public void initData(List<I> oldData, boolean autoUpdate){
        updateData(oldData);
        if(autoUpdate){
            currentPage = startPage;
            requestData(0);
        }
    }

    /**
     * A non-empty page enables both pull directions and advances currentPage; a null or empty page
     * allows pull-down only, which stops further pull-up loads. For example, an empty append
     * leaves the list unchanged and switches the view to PULL_FROM_START.
     */
    public void updateData(List<I> data){
        if(data != null  && data.size()>0){
            setViewRefreshMode(Mode.BOTH);
        }else{
            setViewRefreshMode(Mode.PULL_FROM_START);
        }
        if(data != null  && data.size()>0){
            currentPage++;
        }

        // The first call with no adapter asks the callback to build one around data and attaches
        // it, whatever the direction; later calls replace or append through the existing adapter.
        if(adapter == null){
            if(refreshCallback != null){
                adapter = refreshCallback.getAdapter(data);
            }

            ptrViewBase.setAdapter(adapter);
        }else{
            if(direction == Baby56PTRDirection.Baby56PTRDirection_Refresh){
                adapter.refreshData(data);
            }else if(direction == Baby56PTRDirection.Baby56PTRDirection_Append && data != null){
                adapter.appendData(data);
            }
        }

    }

    /**
     * Edits the adapter's list directly, then refreshes the view.
     */
    public void removeItem(int position){
        if(adapter != null){
            adapter.getData().remove(position);
            adapter.notifyDataSetChanged();
        }
    }

    private void requestData(int page) {
        if (this.refreshCallback != null) {
            this.refreshCallback.requestData(page);
        }
    }

    public int getStartPage() {
        return startPage;
    }

    public void setStartPage(int startPage) {
        this.startPage = startPage;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public Baby56BaseCommonAdapter<I> getAdapter() {
        return adapter;
    }

    private void setViewRefreshMode(Mode mode){
        this.ptrViewBase.setMode(mode);
    }

    /**
     * Direction of the pending load; getInstance maps 0 and 1 to the constants and any other value
     * to Refresh.
     */
    protected enum Baby56PTRDirection {
        Baby56PTRDirection_Refresh(0), 		// 正向刷新，原有数据清除
        Baby56PTRDirection_Append(1);			// 往下滑动，数据叠加

        private int intValue;

        private Baby56PTRDirection(int index) {
            intValue = index;
        }

        public int getValue() {
            return intValue;
        }

        @SuppressWarnings("unused")
        private static Baby56PTRDirection getInstance(int value) {
            Baby56PTRDirection instance;
            switch (value) {
                case 0:
                    instance = Baby56PTRDirection_Refresh;
                    break;
                case 1:
                    instance = Baby56PTRDirection_Append;
                    break;
                default:
                    instance = Baby56PTRDirection_Refresh;
                    break;
            }
            return instance;
        }
    }

    /**
     * The loader only calls requestData and, when it has no adapter, getAdapter; loaded items
     * reach the list only when updateData is called.
     */
    public interface Baby56PulltoRefreshLogic<I> {

        /**
         * Params: pageIndexCurrent--可用pageSize计算当前页的index
         */
        public void requestData(int pageIndexCurrent);

        public Baby56BaseCommonAdapter<I> getAdapter(List<I> datas);
    }


    public interface Baby56ListItemClickListener<I> {
        void onItemClick(I object, int selectedIndex);
    }


    public interface Baby56ListSortItemListener<I> {
        List<I> sort(List<I> list);
    }

    public void setItemClickListener(Baby56ListItemClickListener<I> mItemClickListener) {
        this.mItemClickListener = mItemClickListener;
    }

}
