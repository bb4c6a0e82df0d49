package com.talrebex.yulu.common.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * RecyclerView adapter over a list with two item layouts: the first row, the recommended one, is
 * bound through bindData2 in the second layout, every other row through bindData in the first.
 * The position passed to both is the list index.
 */
public abstract class BasePackageRecyclerAdapter<T> extends BaseRecyclerAdapter<T> {

    private static final int TYPE_NORMAL = 0;

    private static final int TYPE_SPECIAL = 1;

    private int mLayoutId2;

    public BasePackageRecyclerAdapter(int layoutId, int layoutId2, List<T> data) {
        super(layoutId, data);
        this.mLayoutId2 = layoutId2;
    }

    public abstract void bindData2(SpecialViewHolder holder, T data, int position);

    @Override
    public int getItemViewType(int position) {
        return position == 0 ? TYPE_SPECIAL : TYPE_NORMAL;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_SPECIAL) {
            return new SpecialViewHolder(LayoutInflater.from(parent.getContext()).inflate(mLayoutId2, parent, false));
        }
        return super.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        if (getItemViewType(position) == TYPE_SPECIAL) {
            bindData2((SpecialViewHolder) holder, mData.get(position), position);
        } else {
            super.onBindViewHolder(holder, position);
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
