/*
 * Shows two fragment pages in a swipeable pager beneath a tab strip. onCreate inflates the layout,
 * looks up the toolbar, title, back icon, tab strip and pager, and then wires the pager to the
 * inner adapter and binds the strip to that pager. The adapter creates each page fragment lazily
 * on first request, keeps it in an activity field, and supplies fixed tab titles. Page change
 * callbacks reach this activity but do nothing.
 */
package com.jalvirex.android.trade_bz.a_stock.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.widget.ImageView;
import android.widget.TextView;

import com.lhh.apst.library.AdvancedPagerSlidingTabStrip;
import com.jalvirex.android.trade_bz.R;
import com.jalvirex.android.trade_bz.a_rr.fragment.RCreditBuyFragment;
import com.jalvirex.android.trade_bz.a_rr.fragment.RCreditSaleFragment;
import com.jalvirex.android.trade_bz.others.tools.TradeTools;
import com.jalvirex.android.trade_bz.views.CusViewPager;

public class MultiCreditTradeActivity extends AbsNavBarActivity implements ViewPager.OnPageChangeListener {

    private Toolbar mToolbar;

    private TextView mTitleTv;

    private ImageView mIvBack;

    private AdvancedPagerSlidingTabStrip mTabStrip;

    private CusViewPager mMainVp;

    /**
     * Page indices used by the adapter; VIEW_SIZE is the page count and must stay one past the
     * last index.
     */
    private final static int VIEW_FIRST = 0;

    private final static int VIEW_SECOND = 1;

    private final static int VIEW_SIZE = 2;

    /**
     * Cached page fragments: null until the adapter first asks for that page, then reused on every
     * later request.
     */
    private RCreditBuyFragment mRCreditBuyFragment = null;

    private RCreditSaleFragment mRCreditSaleFragment = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_multicredittrade,false);
        TradeTools.sendMsgToLoginForSubmitFinish(this);
        // findViews must run before init, because init dereferences the pager and tab strip that
        // findViews assigns.
        findViews();
        init();
    }

    @Override
    protected void findViews() {
        mToolbar = findViewById(R.id.tool_bar);
        setSupportActionBar(mToolbar);
        mTitleTv = findViewById(R.id.tv_title);
        mIvBack = findViewById(R.id.iv_back);
        mTabStrip = findViewById(R.id.tabs);
        mMainVp = findViewById(R.id.vp_main);
    }

    protected void init() {
        // A limit of VIEW_SIZE (2) is more than the one other page that exists, so both pages stay
        // attached once created instead of being torn down on a swipe.
        mMainVp.setOffscreenPageLimit(VIEW_SIZE);
        // The adapter is set before the strip is bound so the strip can read the page count and
        // titles from the pager.
        mMainVp.setAdapter(new FragmentAdapter(getSupportFragmentManager()));
        mTabStrip.setViewPager(mMainVp);
        // The listener is registered on the strip rather than on the pager, and its three
        // callbacks below are empty.
        mTabStrip.setOnPageChangeListener(this);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    public class FragmentAdapter extends FragmentStatePagerAdapter {

        public FragmentAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int i) {
            // An out-of-range index returns null; with getCount fixed at VIEW_SIZE, the pager asks
            // only for 0 and 1.
            if (i >= 0 && i < VIEW_SIZE) {
                switch (i) {
                    case VIEW_FIRST: {
                        // Built only once, so every call for this index returns the same instance.
                        if (null == mRCreditBuyFragment) {
                            mRCreditBuyFragment = new RCreditBuyFragment();
                        }
                        return mRCreditBuyFragment;
                    }
                    case VIEW_SECOND: {
                        if (null == mRCreditSaleFragment) {
                            mRCreditSaleFragment = new RCreditSaleFragment();
                        }
                        return mRCreditSaleFragment;
                    }
                    default:
                        break;
                }
            }
            return null;
        }

        @Override
        public int getCount() {
            return VIEW_SIZE;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Positions 0 and 1 get fixed tab labels, and any other position gets null.
            if (position >= 0 && position < VIEW_SIZE) {
                switch (position) {
                    case VIEW_FIRST: {
                        return "融买";
                    }
                    case VIEW_SECOND: {
                        return "融卖";
                    }
                    default:
                        break;
                }
            }
            return null;
        }
    }
}
