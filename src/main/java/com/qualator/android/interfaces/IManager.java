/*
 * Start and stop hooks a manager implements; onExit releases its resources.
 */
package com.qualator.android.interfaces;

public interface IManager {
	void onInit();

	void onExit();
}
