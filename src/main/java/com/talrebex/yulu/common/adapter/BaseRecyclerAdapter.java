package com.talrebex.yulu.common.adapter;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

/**
 * RecyclerView adapter over a list, one item layout for every row; the adapter position is the
 * list index. With load-more on, scrolling down to the last row asks the LoadingMoreListener for
 * more once, until setData brings the next rows.
 */
public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter<BaseRecyclerAdapter<T>.BaseViewHolder> {

    private int mLayoutId;

    List<T> mData;

    /**
     * Whether reaching the last row asks for more rows.
     */
    private boolean mLoadingMore;

    /**
     * Set while a request for more rows is under way.
     */
    private boolean mLoading;

    private LinearLayoutManager mLinearLayoutManager;

    private LoadingMoreListener mLoadingMoreListener;

    public BaseRecyclerAdapter(int layoutId, List<T> data) {
        this.mLayoutId = layoutId;
        this.mData = data;
    }

    public abstract void bindData(BaseViewHolder holder, T data, int position);

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(mLayoutId, parent, false);
        return new BaseViewHolder(view);
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        bindData(holder, mData.get(position), position);
    }

    @Override
    public int getItemCount() {
        return mData == null ? 0 : mData.size();
    }

    /**
     * Shows data (a new list or the grown old one) and ends a pending load-more.
     */
    public void setData(List<T> data) {
        this.mData = data;
        mLoading = false;
        notifyDataSetChanged();
    }

    public void setLoadingMore(boolean loadingMore) {
        this.mLoadingMore = loadingMore;
    }

    /**
     * Everything is loaded: the end of the list asks for no more rows.
     */
    public void setLoadingAll() {
        mLoadingMore = false;
        mLoading = false;
    }

    public void setLinearLayoutManager(LinearLayoutManager linearLayoutManager) {
        this.mLinearLayoutManager = linearLayoutManager;
    }

    public void setLoadingMoreListener(LoadingMoreListener loadingMoreListener) {
        this.mLoadingMoreListener = loadingMoreListener;
    }

    /**
     * The scroll listener to set on the RecyclerView; it needs the layout manager given through
     * setLinearLayoutManager.
     */
    public RecyclerView.OnScrollListener getLoadingScrollListener() {
        return new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (dy <= 0 || !mLoadingMore || mLoading || mLoadingMoreListener == null
                        || mLinearLayoutManager == null) {
                    return;
                }
                if (mLinearLayoutManager.findLastVisibleItemPosition() >= getItemCount() - 1) {
                    mLoading = true;
                    mLoadingMoreListener.onLoading();
                }
            }
        };
    }

    public interface LoadingMoreListener {
        void onLoading();
    }

    /**
     * Holds one row and finds its views by id, each once.
     */
    public class BaseViewHolder extends RecyclerView.ViewHolder {

        private SparseArray<View> mViews = new SparseArray<>();

        public BaseViewHolder(View itemView) {
            super(itemView);
        }

        public View findViewById(int id) {
            View view = mViews.get(id);
            if (view == null) {
                view = itemView.findViewById(id);
                mViews.put(id, view);
            }
            return view;
        }

        public BaseViewHolder setText(int id, CharSequence text) {
            ((TextView) findViewById(id)).setText(text);
            return this;
        }

        public BaseViewHolder setOnClickListener(int id, View.OnClickListener listener) {
            findViewById(id).setOnClickListener(listener);
            return this;
        }

        public BaseViewHolder setOnLongClickListener(int id, View.OnLongClickListener listener) {
            findViewById(id).setOnLongClickListener(listener);
            return this;
        }
    }
}
