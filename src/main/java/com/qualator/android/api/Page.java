/*
 * Plain holder for paging state: the current page number, the last page number and the page size.
 */
package com.qualator.android.api;

public class Page {
	private int mCurrentPage;

	private int mLastPage;

	private int mPerPage;

	public void setCurrentPage(int currentPage) {
		mCurrentPage = currentPage;
	}

	public int getCurrentPage() {
		return mCurrentPage;
	}

	public void setLastPage(int lastPage) {
		mLastPage = lastPage;
	}

	public int getLastPage() {
		return mLastPage;
	}

	public void setPerPage(int perPage) {
		mPerPage = perPage;
	}

	public int getPerPage() {
		return mPerPage;
	}

}
