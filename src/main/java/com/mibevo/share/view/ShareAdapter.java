/*
 * Feeds the share platform grid: each ShareInfo becomes one item view inflated from
 * share_platform_item, showing its icon resource and title. Inflated views are reused through
 * convertView. A ShareHold tagged on each view keeps its looked-up child views, so findViewById
 * runs only once per inflated view.
 */
package com.mibevo.share.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mibevo.share.common.ResourceFactory;
import com.mibevo.share.common.ShareInfo;

import java.util.ArrayList;

public class ShareAdapter extends BaseAdapter{
	
	private ArrayList<ShareInfo> platform;
	private LayoutInflater inflater; 
	private Context mContext;
	public ShareAdapter(ArrayList<ShareInfo> platform,Context ctx){
		this.platform = platform;
		inflater = LayoutInflater.from(ctx);
		mContext = ctx;
	}
	
	@Override
	public int getCount() {
		return platform.size();
	}

	@Override
	public Object getItem(int position) {
		return platform.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Positions serve as ids, so ids follow list order and change if the list is reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ShareHold mHold;
		if(convertView == null){
			convertView = inflater.inflate(ResourceFactory.getIdByName(mContext, "layout", "share_platform_item"),null);
			mHold = new ShareHold();
			mHold = initHolder(convertView, mHold);
			convertView.setTag(mHold);
		}else{
			// A recycled view already carries the ShareHold set when it was first inflated.
			mHold = (ShareHold) convertView.getTag();
		}

		// Both fields are rebound on every call because a reused view still shows the values of
		// its previous position.
		mHold.icon.setImageResource(platform.get(position).getResourceId());
		mHold.titleName.setText(platform.get(position).getTitleName());
		return convertView;
	}
	
	private ShareHold initHolder(View convertView,ShareHold mHold){
		mHold.icon = (ImageView)convertView.findViewById(ResourceFactory.getIdByName(mContext, "id", "share_image"));
		mHold.titleName = (TextView)convertView.findViewById(ResourceFactory.getIdByName(mContext, "id", "share_text"));
		return mHold;
	}
	
	class ShareHold{
		public ImageView icon;
		public TextView titleName;
	}
	
	
	
}
