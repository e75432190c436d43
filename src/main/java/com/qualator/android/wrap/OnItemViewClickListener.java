/*
 * Receives a clicked view together with its wrapper's integer tag.
 */
package com.qualator.android.wrap;

import android.view.View;

public interface OnItemViewClickListener {
    void onClick(View view, int tag);
}
