package com.qualator.android.wrap;

import android.view.View;

/**
 * Passes a click on to the listener together with the tag (usually the row position).
 */
public class ItemViewClickWrap implements View.OnClickListener {

    private int mTag;
    private OnItemViewClickListener mListener;

    public ItemViewClickWrap(int tag, OnItemViewClickListener l) {
        mTag = tag;
        mListener = l;
    }

    @Override
    public void onClick(View v) {
        mListener.onClick(v, mTag);
    }
}
