/*
 * Mutable data holder for one settlement, covering its id, shop id, the order id it settles, sale
 * and commission totals, and its goods list. The settlement list shows the order id and the two
 * totals.
 */
package com.qualator.android.api;

import java.util.List;

public class Settlement {

	private int mId;

	private int mShopId;

	private String mOrderId;

	private double mSaleTotal;

	private double mCommissionTotal;

	/**
	 * Stored by reference, and no adapter here reads it.
	 */
	private List<Goods> mGoodsList;

	public int getId() {
		return mId;
	}

	public void setId(int id) {
		mId = id;
	}

	public int getShopId() {
		return mShopId;
	}

	public void setShopId(int shopId) {
		mShopId = shopId;
	}

	public String getOrderId() {
		return mOrderId;
	}

	public void setOrderId(String orderId) {
		mOrderId = orderId;
	}

	public double getSaleTotal() {
		return mSaleTotal;
	}

	public void setSaleTotal(double saleTotal) {
		mSaleTotal = saleTotal;
	}

	public double getCommissionTotal() {
		return mCommissionTotal;
	}

	public void setCommissionTotal(double commissionTotal) {
		mCommissionTotal = commissionTotal;
	}

	public List<Goods> getGoodsList() {
		return mGoodsList;
	}

	public void setGoodsList(List<Goods> goodsList) {
		mGoodsList = goodsList;
	}
}
