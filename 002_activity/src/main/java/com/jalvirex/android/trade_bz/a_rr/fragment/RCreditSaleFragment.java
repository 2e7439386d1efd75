/*
 * Sale page of the credit trade screen: it inflates fragment_rcredit_sale with attachToRoot false,
 * because the fragment manager attaches the returned view to the container itself.
 */
package com.jalvirex.android.trade_bz.a_rr.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jalvirex.android.trade_bz.R;

/**
 * 融资融券交易的融卖页.
 */
public class RCreditSaleFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_rcredit_sale, container, false);
    }
}
