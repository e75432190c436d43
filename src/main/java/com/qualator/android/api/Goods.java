/*
 * Mutable data holder for one goods item, covering identity, name, image reference, prices,
 * counts, commission, an ext id and name, discount rate, stock, status, sort key, category and a
 * Share. Order and Settlement each hold lists of these. The order row view reads only the image,
 * name, cash price, count and ext name. Getters and setters do plain field access with no checks,
 * so nulls and negative values pass through unchanged. Money amounts are doubles.
 */
package com.qualator.android.api;

public class Goods {
	private int mGoodsId;

	private String mName;

	private String mImage;

	/**
	 * Price and cash price are kept as two separate values, and the order row shows only the cash
	 * price.
	 */
	private double mPrice;

	private int mCount;

	private double mCommission;

	private int mExtId;

	/**
	 * Shown as the property line under each goods name in an order row.
	 */
	private String mExtName;

	private double mCashPrice;

	private double mDiscountRate;

	private int mSingleCount;

	private int mStockCount;

	private int mStatus;

	private int mSorted;

	private int mCategoryId;

	/**
	 * Stored by reference, so a caller that changes the Share object afterwards changes what this
	 * item holds.
	 */
	private Share mShare;

	public int getGoodsId() {
		return mGoodsId;
	}

	public void setGoodsId(int goodsId) {
		mGoodsId = goodsId;
	}

	public String getName() {
		return mName;
	}

	public void setName(String name) {
		mName = name;
	}

	public String getImage() {
		return mImage;
	}

	public void setImage(String image) {
		mImage = image;
	}

	public double getPrice() {
		return mPrice;
	}

	public void setPrice(double price) {
		mPrice = price;
	}

	public int getCount() {
		return mCount;
	}

	public void setCount(int count) {
		mCount = count;
	}

	public double getCommission() {
		return mCommission;
	}

	public void setCommission(double commission) {
		mCommission = commission;
	}

	public int getExtId() {
		return mExtId;
	}

	public void setExtId(int extId) {
		mExtId = extId;
	}

	public String getExtName() {
		return mExtName;
	}

	public void setExtName(String extName) {
		mExtName = extName;
	}

	public double getCashPrice() {
		return mCashPrice;
	}

	public void setCashPrice(double cashPrice) {
		mCashPrice = cashPrice;
	}

	public double getDiscountRate() {
		return mDiscountRate;
	}

	public void setDiscountRate(double discountRate) {
		mDiscountRate = discountRate;
	}

	public int getSingleCount() {
		return mSingleCount;
	}

	public void setSingleCount(int singleCount) {
		mSingleCount = singleCount;
	}

	public int getStockCount() {
		return mStockCount;
	}

	public void setStockCount(int stockCount) {
		mStockCount = stockCount;
	}

	public int getStatus() {
		return mStatus;
	}

	public void setStatus(int status) {
		mStatus = status;
	}

	public int getSorted() {
		return mSorted;
	}

	public void setSorted(int sorted) {
		mSorted = sorted;
	}

	public int getCategoryId() {
		return mCategoryId;
	}

	public void setCategoryId(int categoryId) {
		mCategoryId = categoryId;
	}

	public Share getShare() {
		return mShare;
	}

	public void setShare(Share share) {
		mShare = share;
	}

}
