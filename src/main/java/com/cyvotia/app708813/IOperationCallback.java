/*
 * Callback reporting success, or failure with an integer reason code.
 */
package com.cyvotia.app708813;

public interface IOperationCallback {
	
	public void onOperationSucceeded();
	public void onOperationFailed(int reason);
}
