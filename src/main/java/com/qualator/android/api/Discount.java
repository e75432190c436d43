/*
 * Mutable holder for one discount campaign: its name, its start and end times as strings, a
 * begin-buy flag, a goods count, a status and its goods. DiscountAdapter shows the name, times,
 * count and status; a status of 0 is labelled as not yet published.
 */
package com.qualator.android.api;

import java.util.List;

public class Discount {

    private int mId;
    private String mName;
    private String mStartTime;
    private String mEndTime;
    private boolean mBeginBuy;
    /**
     * Stored separately from mGoodsList, so it need not match that list's size.
     */
    private int mGoodsCount;
    private int mStatus;
    /**
     * Null until setGoodsList is called.
     */
    private List<Goods> mGoodsList;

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

    public String getStartTime() {
        return mStartTime;
    }

    public void setStartTime(String startTime) {
        mStartTime = startTime;
    }

    public String getEndTime() {
        return mEndTime;
    }

    public void setEndTime(String endTime) {
        mEndTime = endTime;
    }

    public void setBeginBuy(boolean beginBuy) {
        mBeginBuy = beginBuy;
    }

    public int getGoodsCount() {
        return mGoodsCount;
    }

    public void setGoodsCount(int goodsCount) {
        mGoodsCount = goodsCount;
    }

    public int getStatus() {
        return mStatus;
    }

    public void setStatus(int status) {
        mStatus = status;
    }

    public List<Goods> getGoodsList() {
        return mGoodsList;
    }

    public void setGoodsList(List<Goods> goodsList) {
        mGoodsList = goodsList;
    }
}
