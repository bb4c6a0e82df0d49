/*
 * Binds contact rows in a list, grouping them by the first character of sortLetters and showing
 * that letter as a header on the first row of each group. When a row carries a search key, getView
 * paints the matched part of the number or name red, trying the number first, then the name, then
 * the name's pinyin initials. updateListView swaps the backing list and redraws. A row click posts
 * a CALL_PHONE message with the number to the handler given at construction.
 */
package com.talrebex.yulu.modules.contact;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.talrebex.yulu.R;
import com.talrebex.yulu.common.Constants;
import com.talrebex.yulu.common.utils.LogUtils;
import com.talrebex.yulu.common.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ContactsSortAdapter extends BaseAdapter implements
		SectionIndexer {
	/**
	 * Never null: the constructor and updateListView put an empty list in place of a null one. A
	 * non-null list is held directly, not copied.
	 */
	private List<SortModel> mList;
	private Context mContext;
	LayoutInflater mInflater;
	private List<SortModel> mSelectedList;
	/**
	 * Receives the CALL_PHONE message when a row is clicked; no null check is made before use.
	 */
	private Handler mHandler;
	
	/**
	 * Five head backgrounds reused in turn by row position.
	 */
	private int[] headBg = {R.mipmap.dial_head_1, R.mipmap.dial_head_2, R.mipmap.dial_head_3, R.mipmap.dial_head_4, R.mipmap.dial_head_5};

	public ContactsSortAdapter(Context mContext, List<SortModel> list,
			Handler handler) {
		this.mContext = mContext;
		this.mHandler = handler;
		this.mSelectedList = new ArrayList<SortModel>();
		if (list == null) {
			this.mList = new ArrayList<SortModel>();
		} else {
			mList = list;
		}
	}
	/**
	 * 更新联系人数据
	 * @param list 联系人列表
	 */
	public void updateListView(List<SortModel> list) {
		if (list == null) {
			this.mList = new ArrayList<SortModel>();
		} else {
			mList = list;
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return this.mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		final SortModel mContent = mList.get(position);
		ViewHolder viewHolder;
		// Each new row is inflated once and its child views are cached in the tag. Recycled rows
		// reuse the holder, so every view below is set again on each bind.
		if (view == null) {
			viewHolder = new ViewHolder();
			view = LayoutInflater.from(mContext).inflate(R.layout.item_contact,
					null);
			viewHolder.tvTitle = (TextView) view.findViewById(R.id.title);
			viewHolder.tvNumber = (TextView) view.findViewById(R.id.number);
			viewHolder.tvLetter = (TextView) view.findViewById(R.id.catalog);
			viewHolder.cutNameTv = (TextView) view.findViewById(R.id.cut_name_tv);
			viewHolder.headRl = (RelativeLayout) view.findViewById(R.id.head_rl);
			viewHolder.parentLl = (LinearLayout) view.findViewById(R.id.parent_ll);
			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}

		// 根据position获取分类的首字母的Char ascii值
		int section = getSectionForPosition(position);

		// 如果当前位置等于该分类首字母的Char的位置 ，则认为是第一次出现
		if (position == getPositionForSection(section)) {
			viewHolder.tvLetter.setVisibility(View.VISIBLE);
			viewHolder.tvLetter.setText(mContent.sortLetters);
		} else {
			// Recycled rows must be reset here. GONE also drops the header's space.
			viewHolder.tvLetter.setVisibility(View.GONE);
		}

        // Both branches pick the same background, because position % 5 equals position below 5.
        // Row 7 gets index 2.
        if(headBg.length > position){
            viewHolder.headRl.setBackgroundResource(headBg[position]);
        }else{
            int index = position % headBg.length;
            viewHolder.headRl.setBackgroundResource(headBg[index]);
        }

		// 展示Item名字
		viewHolder.tvTitle.setText(this.mList.get(position).name);
		// 展示Item电话号码
		String number = StringUtils.replaceBlank(this.mList.get(position).number);
		viewHolder.tvNumber.setText(number);
		String searchKey = StringUtils.replaceBlank(this.mList.get(position).searchKey);
		// An empty key after blanks are removed leaves the name and number plain.
		if(!StringUtils.isEmpty(searchKey)){
			// A key starting with a digit, '/' or '+' that the number holds (without dashes, as
			// search() matched it) is highlighted in the number. Any other key is highlighted in the name.
			String numberKey = searchKey.replace("-", "");
			// The regex tests the raw key, but the dash-free key is what must occur in the number.
			// Key "138-00" becomes "13800", which in "13800138000" colours indexes 0 to 5.
			if(searchKey.matches("^([0-9]|[/+]).*") && number.contains(numberKey)){
				int startindex = number.indexOf(numberKey);
				int endindex = startindex + numberKey.length();
				SpannableStringBuilder style = new SpannableStringBuilder(number);
				style.setSpan(new ForegroundColorSpan(Color.RED), startindex,
						endindex,
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				viewHolder.tvNumber.setText(style);
			}else{

				if(this.mList.get(position).name.contains(searchKey)){
					int startindex = this.mList.get(position).name.indexOf(searchKey);
					int endindex = startindex + searchKey.length();
					SpannableStringBuilder style = new SpannableStringBuilder(this.mList.get(position).name);
					style.setSpan(new ForegroundColorSpan(Color.RED), startindex,
							endindex,
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					viewHolder.tvTitle.setText(style);
				}else if(this.mList.get(position).name.toLowerCase().contains(searchKey.toLowerCase())){
					int startindex = this.mList.get(position).name.toLowerCase().indexOf(searchKey.toLowerCase());
					int endindex = startindex + searchKey.length();
					SpannableStringBuilder style = new SpannableStringBuilder(this.mList.get(position).name);
					style.setSpan(new ForegroundColorSpan(Color.RED), startindex,
							endindex,
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					viewHolder.tvTitle.setText(style);
				}else if(!this.mList.get(position).name.equals(this.mList.get(position).firstLetter)){
						char[] chars = this.mList.get(position).name.toCharArray();
						String firstChars = PinYin.getPinYinHeadChar(this.mList.get(position).name);
						LogUtils.e("firstLetter = " + firstChars);
						char[] firstLet = firstChars.toCharArray();
						char[] sear = searchKey.toLowerCase().toCharArray();
						StringBuilder sb = new StringBuilder();
						// 从后往前匹配拼音首字母，匹配到的字符从搜索关键字中移除
						for(int i = firstLet.length - 1; i >= 0; i--){
							for(int j = 0; j < sear.length; j++){
								if(String.valueOf(sear[j]).equals(String.valueOf(firstLet[i]))){
									sb.append(String.valueOf(chars[i]));
									StringBuilder tempSear = new StringBuilder(new String(sear));
									// indexOf finds the first occurrence, which is index j itself,
									// so exactly that one character is removed. The break lets
									// each initial consume only one key character.
									int start = tempSear.indexOf(String.valueOf(sear[j]));
									sear = (tempSear.substring(0, start) + tempSear.substring(start + 1, tempSear.length())).toLowerCase().toCharArray();
									break;
								}
							}
						}
						if(!StringUtils.isEmpty(sb.toString())){
							// Characters were collected back to front, so reversing restores name
							// order: "丰三" becomes "三丰". This is highlighted at 1 to 3 only if it
							// forms a contiguous part of the name.
							sb = sb.reverse();
							if(this.mList.get(position).name.toLowerCase().contains(sb.toString().toLowerCase())){
								int startindex = this.mList.get(position).name.toLowerCase().indexOf(sb.toString().toLowerCase());
								int endindex = startindex + sb.toString().length();
								SpannableStringBuilder style = new SpannableStringBuilder(this.mList.get(position).name);
								style.setSpan(new ForegroundColorSpan(Color.RED), startindex,
										endindex,
										Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
								viewHolder.tvTitle.setText(style);
							}
						}
				}
			}
		}
		// Shows the name's last character. This needs a non-empty name.
		viewHolder.cutNameTv.setText(this.mList.get(position).name.substring(this.mList.get(position).name.length()-1,this.mList.get(position).name.length()));
		// A new listener is set on each bind so it holds this row's position. The number is read
		// from mList at click time, not bind time.
		viewHolder.parentLl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 15: 拨打电话
				Message msg = mHandler.obtainMessage(Constants.CALL_PHONE);
				msg.obj = StringUtils.replaceBlank(mList.get(position).number);
				mHandler.sendMessage(msg);
			}
		});
		return view;
	}

	@Override
	public int getSectionForPosition(int position) {
		// Returns the character code of the first sort letter, so 'A' gives 65. sortLetters must
		// be non-empty.
		return mList.get(position).sortLetters.charAt(0);
	}

	@Override
	public int getPositionForSection(int section) {
		// Linear scan from the top, run once for each getView call. It returns -1 when no row has
		// that letter.
		for (int i = 0; i < getCount(); i++) {
			String sortStr = mList.get(i).sortLetters;
			// Only this side is upper-cased with Locale.CHINESE before it is compared with the
			// section code.
			char firstChar = sortStr.toUpperCase(Locale.CHINESE).charAt(0);
			if (firstChar == section) {
				return i;
			}
		}
		return -1;

	}

	public static class ViewHolder {
		/**
		 * ListView台头显示
		 */
		public TextView tvLetter;
		public TextView tvTitle;
		public TextView tvNumber;
		public TextView cutNameTv;
		public RelativeLayout headRl;
		public LinearLayout parentLl;
	}

	@Override
	public Object[] getSections() {
		return null;
	}
}
