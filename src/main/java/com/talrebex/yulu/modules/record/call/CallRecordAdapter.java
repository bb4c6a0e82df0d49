/*
 * Binds call recordings to list rows. Each row shows the called number, prefixed by the contact
 * name when one is found, plus the start time, a shortened remark, an expandable details area,
 * extract-code and notary icons, and a playback seek bar. Play state comes from the AcMediaManage
 * singleton: a row gets an enabled bar and a selected play button only when its position matches
 * the manager's and the manager is playing. Control clicks and a long press on the row go to
 * OnItemClick with the view id and the position. A finished seek-bar drag reports the bar's
 * progress through onSeekBarChange.
 */
package com.talrebex.yulu.modules.record.call;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.Contacts;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.talrebex.yulu.R;
import com.talrebex.yulu.common.adapter.BaseRecyclerAdapter;
import com.talrebex.yulu.common.utils.StringUtils;
import com.talrebex.yulu.common.utils.TimeUtils;
import com.talrebex.yulu.modules.contact.ContactsFragment;
import com.talrebex.yulu.modules.record.call.entity.CallRecordInfo;

import java.util.List;

public class CallRecordAdapter extends BaseRecyclerAdapter<CallRecordInfo.Reclist> implements SeekBar.OnSeekBarChangeListener{

    /**
     * Receives all row events. When it is null, clicks and seeks are ignored.
     */
    private OnItemClick mOnItemClick;
    /**
     * Used for its ContentResolver in getContactName.
     */
    private Context mContext;

    public CallRecordAdapter(Context context,List<CallRecordInfo.Reclist> data,OnItemClick onItemClick){
        super(R.layout.call_record_item, data);
        this.mContext = context;
        this.mOnItemClick = onItemClick;
    }

    @Override
    public void bindData(final BaseViewHolder holder, final CallRecordInfo.Reclist data,final int position) {
        // With no matching contact only the number is shown. Otherwise the name and number are
        // joined by two spaces, and the lookup runs a second time to build that text.
        if(StringUtils.isEmpty(getContactNameByPhoneNumber(data.getRecinfo().getCalledno()))){
            holder.setText(R.id.name_tv,data.getRecinfo().getCalledno());
        }else{
            holder.setText(R.id.name_tv,getContactNameByPhoneNumber(data.getRecinfo().getCalledno())+"  "+data.getRecinfo().getCalledno());
        }
        holder.setText(R.id.time_tv,TimeUtils.formatDisplayTime(data.getRecinfo().getBegintime(),TimeUtils.PATTERN_FORMART));
        // Remarks longer than 12 characters show their first 11 plus "...". A 13-character remark
        // shows 11 characters and the dots; a 12-character one shows whole.
        if(data.getRecinfo().getRemark().length()>12){
            holder.setText(R.id.remark_tv,data.getRecinfo().getRemark().substring(0,11)+"...");
        }else{
            holder.setText(R.id.remark_tv,data.getRecinfo().getRemark());
        }
        // The expanded state is kept on the record, so recycled views redraw each row correctly.
        if(data.getRecinfo().isSelected()){
            holder.findViewById(R.id.more_ll).setVisibility(View.VISIBLE);
            holder.findViewById(R.id.more_btn).setBackgroundResource(R.mipmap.arrow_up);
        }else{
            holder.findViewById(R.id.more_ll).setVisibility(View.GONE);
            holder.findViewById(R.id.more_btn).setBackgroundResource(R.mipmap.arrow_down);
        }
        // Duration is a string of whole seconds. For example, "75" gives the end label
        // intForPlayTime(75) and a seek-bar max of 75000 ms.
        holder.setText(R.id.end_record_tv,TimeUtils.intForPlayTime(Integer.parseInt(data.getRecinfo().getDuration())));
        SeekBar seekBar = (SeekBar)holder.findViewById(R.id.seek_bar);
        // The adapter itself listens to every row's bar. Only the drag's final progress is passed
        // on, without the row.
        seekBar.setOnSeekBarChangeListener(this);
        // max first, so the progress is not clamped to the previous max
        seekBar.setMax(Integer.parseInt(data.getRecinfo().getDuration())*1000);
        // Progress and the start label are read from the record. Playback updates reach the row
        // only when they are written to the record and the row is rebound.
        seekBar.setProgress(data.getRecinfo().getProgress());
        holder.setText(R.id.start_record_tv,data.getRecinfo().getPlayTime());
        // position is the adapter position at bind time, the same value the manager stores in
        // startPlay.
        if(AcMediaManage.getInstance().getPosition()==position && AcMediaManage.getInstance().getIsPlay()==2){
            seekBar.setEnabled(true);
            holder.findViewById(R.id.play_btn).setSelected(true);
        }else{
            holder.findViewById(R.id.play_btn).setSelected(false);
            seekBar.setEnabled(false);
        }

        // Flips the record's flag and updates the views directly, with no adapter notify.
        holder.setOnClickListener(R.id.more_rl, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(data.getRecinfo().isSelected()){
                    data.getRecinfo().setSelected(false);
                    holder.findViewById(R.id.more_ll).setVisibility(View.GONE);
                    holder.findViewById(R.id.more_btn).setBackgroundResource(R.mipmap.arrow_down);
                }else{
                    data.getRecinfo().setSelected(true);
                    holder.findViewById(R.id.more_ll).setVisibility(View.VISIBLE);
                    holder.findViewById(R.id.more_btn).setBackgroundResource(R.mipmap.arrow_up);
                }
            }
        });

        ImageView extractCodeImg = (ImageView)holder.findViewById(R.id.extract_code_img);

        // An accstatus of "1" shows the yes icon; any other value, including null, shows the plain
        // icon.
        if("1".equals(data.getRecinfo().getAccstatus())){
            extractCodeImg.setImageResource(R.mipmap.extract_yes_code);
        }else{
            extractCodeImg.setImageResource(R.mipmap.extract_code);
        }

        ImageView notaryImg = (ImageView) holder.findViewById(R.id.notary_img);
        // A cerflag of "2" shows the notarized icon; anything else shows the plain one.
        if("2".equals(data.getRecinfo().getCerflag())){
            notaryImg.setImageResource(R.mipmap.notary_yes_icon);
        }else{
            notaryImg.setImageResource(R.mipmap.notary_icon);
        }

        // Every listener captures the bind-time position and passes it on with its own view id.
        holder.setOnClickListener(R.id.play_btn, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mOnItemClick!=null){
                    mOnItemClick.onItemClick(R.id.play_btn,position);
                }
            }
        });

        holder.setOnClickListener(R.id.detail_rl, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mOnItemClick!=null){
                    mOnItemClick.onItemClick(R.id.detail_rl,position);
                }
            }
        });

        holder.setOnClickListener(R.id.remark_rl, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mOnItemClick!=null){
                    mOnItemClick.onItemClick(R.id.remark_rl,position);
                }
            }
        });

        holder.setOnClickListener(R.id.extract_code_rl, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mOnItemClick!=null){
                    mOnItemClick.onItemClick(R.id.extract_code_rl,position);
                }
            }
        });

        holder.setOnClickListener(R.id.notary_rl, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mOnItemClick!=null){
                    mOnItemClick.onItemClick(R.id.notary_rl,position);
                }
            }
        });

        holder.setOnClickListener(R.id.call_convert_txt_rl, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mOnItemClick!=null){
                    mOnItemClick.onItemClick(R.id.call_convert_txt_rl,position);
                }
            }
        });

        holder.setOnLongClickListener(R.id.parent_ll, new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if(mOnItemClick!=null){
                    mOnItemClick.onItemClick(R.id.parent_ll,position);
                }
                // Returning false leaves the long press unconsumed, so the view's normal click
                // handling can still run.
                return false;
            }
        });

    }

    /**
     * 根据电话号码取得联系人姓名
     */
    private String getContactName(String mobileNumber) {
        // Returns "" when no contact matches and null when the number is empty.
        String name = "";
        if(!StringUtils.isEmpty(mobileNumber)){
            ContentResolver resolver = mContext.getContentResolver();
            String[] projection = new String[] {
                    ContactsContract.Contacts._ID, // 0
                    ContactsContract.Contacts.DISPLAY_NAME // 1
            };
            Cursor cursor = null;
            Uri uri;
            try{
                // Tries the PhoneLookup filter first and retries with the older Contacts.Phones
                // filter if that throws. Column 1 of the projection is the display name.
                uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(mobileNumber));
                cursor = resolver.query(uri, projection, null, null, null);
            }catch(Exception ex) {
                ex.printStackTrace();
                try{
                    uri = Uri.withAppendedPath(Contacts.Phones.CONTENT_FILTER_URL, Uri.encode(mobileNumber));
                    cursor = resolver.query(uri, projection, null, null, null);
                }catch(Exception e) {
                    e.printStackTrace();
                }
            }
            // Only the first matching contact is used.
            if (cursor.moveToFirst()) {
                name = cursor.getString(1);
            }
            cursor.close();
            return name;
        }else{
            return null;
        }
    }

    private String getContactNameByPhoneNumber(String address) {
        // Compares each stored number, after StringUtils.replaceBlank, with the address as given,
        // and returns the first match. Returns "" when the static list is null or empty or nothing
        // matches.
        if(ContactsFragment.mAllContactsList != null && ContactsFragment.mAllContactsList.size()>0){
            for (int i=0;i<ContactsFragment.mAllContactsList.size();i++){
                if(StringUtils.replaceBlank(ContactsFragment.mAllContactsList.get(i).number).equals(address)){
                    return ContactsFragment.mAllContactsList.get(i).name;
                }
            }
        }
        return "";
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Reports only when the drag is released, in milliseconds, because the bar's max is
        // duration × 1000.
        if(mOnItemClick!=null){
            mOnItemClick.onSeekBarChange(seekBar.getProgress());
        }
    }
}
