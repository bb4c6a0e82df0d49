package com.talrebex.yulu.modules.login;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;

import butterknife.BindView;

import com.talrebex.yulu.R;
import com.talrebex.yulu.common.BaseActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * First-run guide: a pager of guide pages. "跳过" on any page and "立即体验" on the last page open
 * LoginActivity and finish this screen. The first-run flag is cleared by HomeActivity, not here.
 */
public class LeaderActivity extends BaseActivity {

    /**
     * These fields stay non-private because LeaderActivity_ViewBinding assigns them directly.
     */
    @BindView(R.id.view_pager)
    ViewPager mViewPager;
    @BindView(R.id.pass_tips)
    Button mPassTips;
    @BindView(R.id.quick_try)
    Button mQuickTry;
    @BindView(R.id.bottom_ll)
    LinearLayout mBottomLl;

    private List<View> mPages = new ArrayList<>();

    @Override
    public int getLayoutId() {
        return R.layout.leader_layout;
    }

    @Override
    public void initData() {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // The guide art is missing: one plain page of a solid colour each.
        for (int color : new int[]{R.color.leader_page_1, R.color.leader_page_2, R.color.leader_page_3}) {
            View page = new View(this);
            page.setBackgroundColor(getResources().getColor(color));
            mPages.add(page);
        }
        mViewPager.setAdapter(new LeaderAdapter());
        showBottom(0);
    }

    @Override
    public void initClick() {
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showBottom(position);
            }
        });
        mPassTips.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toLogin();
            }
        });
        mQuickTry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toLogin();
            }
        });
    }

    /**
     * The bottom bar with "立即体验" shows on the last page only; "跳过" shows on the others.
     */
    private void showBottom(int position) {
        boolean last = position == mPages.size() - 1;
        mBottomLl.setVisibility(last ? View.VISIBLE : View.GONE);
        mPassTips.setVisibility(last ? View.GONE : View.VISIBLE);
    }

    private void toLogin() {
        startActivity(LoginActivity.class);
        finish();
    }

    class LeaderAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return mPages.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View page = mPages.get(position);
            container.addView(page);
            return page;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
