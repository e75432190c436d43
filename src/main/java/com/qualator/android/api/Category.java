/*
 * Plain holder for a goods category: an id, a name and a sort value. CategoryBuilder fills these
 * from the JSON fields "id", "name" and "sorted".
 */
package com.qualator.android.api;

public class Category {

    private int mId;
    private String mName;
    private int mSorted;

    public int getId() {
        return mId;
    }

    public void setId(int id) {
        mId = id;
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = name;
    }

    public int getSorted() {
        return mSorted;
    }

    public void setSorted(int sorted) {
        mSorted = sorted;
    }
}
