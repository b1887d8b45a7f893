/*
 * Callback for reporting a failed state-machine execution with its context.
 */
package au.com.ds.fsm.call;

import au.com.ds.ef.Context2;
import au.com.ds.fsm.err.ExecutionException;

/**
 * Error handling
 *
 */
public interface ErrorAction extends Action {
	
	void onError(ExecutionException e, Context2 context);
}
