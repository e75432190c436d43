/*
 * Fragments subclass this and build their layout in onInitView. onCreateView passes the same three
 * arguments through and returns that view unchanged.
 */
package com.qualator.android.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class BaseFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return onInitView(inflater, container, savedInstanceState);
    }

    public abstract View onInitView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);
}
