package com.qualator.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * A row of tabs: each child is one tab. Tapping a tab or setCurrentTab selects it and notifies the
 * listener. Tabs added while a listener is set and none is selected select tab 0 and notify.
 */
public class SegmentBar extends LinearLayout {

    public interface OnTabSelectionChanged {
        void onTabSelectionChanged(int index);
    }

    private OnTabSelectionChanged mListener;
    private int mCurrentTab = -1;

    private View.OnClickListener mTabOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            setCurrentTab(indexOfChild(v));
        }
    };

    public SegmentBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Tabs from XML start with the first one shown selected, without a callback.
        if (getChildCount() > 0) {
            mCurrentTab = 0;
            getChildAt(0).setSelected(true);
        }
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        super.addView(child, index, params);
        child.setOnClickListener(mTabOnClickListener);
        if (mListener != null && mCurrentTab < 0) {
            setCurrentTab(0);
        }
    }

    @Override
    public void removeAllViews() {
        super.removeAllViews();
        mCurrentTab = -1;
    }

    public void setTabSelectionListener(OnTabSelectionChanged listener) {
        mListener = listener;
    }

    public void setCurrentTab(int index) {
        mCurrentTab = index;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setSelected(i == index);
        }
        if (mListener != null) {
            mListener.onTabSelectionChanged(index);
        }
    }

    public View getChildTabViewAt(int index) {
        return getChildAt(index);
    }
}
