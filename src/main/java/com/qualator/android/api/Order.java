/*
 * Mutable data holder for one order, covering its string id, shop and member ids, an int status,
 * the cash amount, recipient name, phone and address parts, express details and the list of goods
 * in it. The order list adapter reads the id, status, cash amount and goods list. It compares the
 * status with OrderStatus constants and calls size() on the goods list, so that list must be
 * non-null for any order it shows. Setters store values as given, with no validation or copying.
 */
package com.qualator.android.api;

import java.util.List;

public class Order {
	private String mOrderId;

	private int mShopId;

	private int mMemberId;

	/**
	 * Compared with OrderStatus.FINISHED and OrderStatus.DELIVERED to decide whether the finished
	 * marker and the express button show.
	 */
	private int mStatus;

	private double mCashAmount;

	private String mName;

	private String mPhone;

	private String mProvince;

	private String mCity;

	private String mRegion;

	private String mAddress;

	private int mExpressId;

	/**
	 * Held as an int, while the cash amount is a double.
	 */
	private int mExpressPrice;

	private String mExpressName;

	private String mExpressNumber;

	/**
	 * Stored by reference. The adapter renders one goods child view per entry, in list order.
	 */
	private List<Goods> mGoodsList;

	public String getOrderId() {
		return mOrderId;
	}

	public void setOrderId(String orderId) {
		mOrderId = orderId;
	}

	public int getShopId() {
		return mShopId;
	}

	public void setShopId(int shopId) {
		mShopId = shopId;
	}

	public int getMemberId() {
		return mMemberId;
	}

	public void setMemberId(int memberId) {
		mMemberId = memberId;
	}

	public int getStatus() {
		return mStatus;
	}

	public void setStatus(int status) {
		mStatus = status;
	}

	public double getCashAmount() {
		return mCashAmount;
	}

	public void setCashAmount(double cashAmount) {
		mCashAmount = cashAmount;
	}

	public String getName() {
		return mName;
	}

	public void setName(String name) {
		mName = name;
	}

	public String getPhone() {
		return mPhone;
	}

	public void setPhone(String phone) {
		mPhone = phone;
	}

	public String getProvince() {
		return mProvince;
	}

	public void setProvince(String province) {
		mProvince = province;
	}

	public String getCity() {
		return mCity;
	}

	public void setCity(String city) {
		mCity = city;
	}

	public String getRegion() {
		return mRegion;
	}

	public void setRegion(String region) {
		mRegion = region;
	}

	public String getAddress() {
		return mAddress;
	}

	public void setAddress(String address) {
		mAddress = address;
	}

	public int getExpressId() {
		return mExpressId;
	}

	public void setExpressId(int expressId) {
		mExpressId = expressId;
	}

	public int getExpressPrice() {
		return mExpressPrice;
	}

	public void setExpressPrice(int expressPrice) {
		mExpressPrice = expressPrice;
	}

	public String getExpressName() {
		return mExpressName;
	}

	public void setExpressName(String expressName) {
		mExpressName = expressName;
	}

	public String getExpressNumber() {
		return mExpressNumber;
	}

	public void setExpressNumber(String expressNumber) {
		mExpressNumber = expressNumber;
	}

	public List<Goods> getGoodsList() {
		return mGoodsList;
	}

	public void setGoodsList(List<Goods> goodsList) {
		mGoodsList = goodsList;
	}

}
