package com.cyvotia.app708813.event;

/**
 * Callback for a task result, either delivered on the UI thread or right away on the worker
 * thread.
 */
public interface ICallback<T> extends IMessageCallback {

	/**
	 * Called when the task is complete and this call back should be executed on the UI thread.
	 * Should not perform any intense lifting, just use cleaning up and passing the values.
	 * 
	 * @param param the return param for the callback.
	 */
	void onCompleteUI(T param, Integer result);
	
	/**
	 * Called when the task is complete, without switching to the UI thread.
	 * 
	 * @param param the return param for the callback.
	 */
	void onCompleteImmediate(T param, Integer result);
	
	/**
	 * Called when the task failed.
	 */
	void onError(Exception e, Integer result);
	
}
