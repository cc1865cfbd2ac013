/*
 * Receives a NetworkTask's result after its work has finished.
 */
package com.meltavel.recommend.base;

public interface TaskCallback {

	// called on the main thread with what the task produced, when its onPostExecute returns true
	void onTaskFinished(Object result);
}
