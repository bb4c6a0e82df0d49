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
 * RecyclerView adapter over a list with two item layouts: the first row, the recommended one, is
 * bound through bindData2 in the second layout, every other row through bindData in the first.
 * The position passed to both is the list index.
 */
public abstract class BasePackageRecyclerAdapter<T> extends RecyclerView.Adapter<BasePackageRecyclerAdapter<T>.BaseViewHolder> {

    private static final int TYPE_NORMAL = 0;

    private static final int TYPE_SPECIAL = 1;

    private int mLayoutId;

    private int mLayoutId2;

    private List<T> mData;

    private boolean mLoadingMore;

    private LinearLayoutManager mLinearLayoutManager;

    public BasePackageRecyclerAdapter(int layoutId, int layoutId2, List<T> data) {
        this.mLayoutId = layoutId;
        this.mLayoutId2 = layoutId2;
        this.mData = data;
    }

    public abstract void bindData(BaseViewHolder holder, T data, int position);

    public abstract void bindData2(SpecialViewHolder holder, T data, int position);

    @Override
    public int getItemViewType(int position) {
        return position == 0 ? TYPE_SPECIAL : TYPE_NORMAL;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == TYPE_SPECIAL) {
            return new SpecialViewHolder(inflater.inflate(mLayoutId2, parent, false));
        }
        return new BaseViewHolder(inflater.inflate(mLayoutId, parent, false));
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        if (getItemViewType(position) == TYPE_SPECIAL) {
            bindData2((SpecialViewHolder) holder, mData.get(position), position);
        } else {
            bindData(holder, mData.get(position), position);
        }
    }

    @Override
    public int getItemCount() {
        return mData == null ? 0 : mData.size();
    }

    public void setData(List<T> data) {
        this.mData = data;
        notifyDataSetChanged();
    }

    public void setLoadingMore(boolean loadingMore) {
        this.mLoadingMore = loadingMore;
    }

    public void setLinearLayoutManager(LinearLayoutManager linearLayoutManager) {
        this.mLinearLayoutManager = linearLayoutManager;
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
    }

    /**
     * Holder of the recommended row, in the second layout.
     */
    public class SpecialViewHolder extends BaseViewHolder {

        public SpecialViewHolder(View itemView) {
            super(itemView);
        }
    }
}
