/*
 * Observable base holding request listeners, a payload and an id, plus success and failure codes.
 */
package com.ak.android.akplaza.utils.http;

import java.util.Observable;

public class BaseExecutor extends Observable {
	protected RequestCompletionListener completionListener = null;
	protected RequestFailureListener failureListener = null;
	protected RequestOperationListener operationListener = null;
	protected Object payload = null;
	public String _id;

	/**
	 * setChanged is needed or notifyObservers sends nothing; observers are then removed, so each
	 * hears one completion.
	 */
	public void notifyExecuteCompletion() {
		this.setChanged();
		this.notifyObservers();
		this.deleteObservers();
	}

	static public final int EXECUTE_SUCCEEDED = 1;
	static public final int EXECUTE_FAILED = 2;	
}
