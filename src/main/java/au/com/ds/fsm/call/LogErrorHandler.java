/*
 * Logs an ExecutionException under tag "FSM", naming its state, its event when present, and its
 * context.
 */
package au.com.ds.fsm.call;

import android.util.Log;

import au.com.ds.ef.Context2;
import au.com.ds.fsm.err.ExecutionException;

/**
 * Error Handler which logs using the Android Log utility (android.util.Log).
 *
 */
public class LogErrorHandler implements ErrorAction {
	

	@Override
	public void onError(ExecutionException e, Context2 ctx) {
		StringBuilder buf = new StringBuilder("Execution Error in StateHolder [").append(e.getState()).append("] ");
		if (e.getEvent() != null) {
			buf.append("on EventHolder [").append(e.getEvent()).append("] ");
		}
		buf.append("with Context [").append(e.getContext()).append("] ");
		// Wrapping in a new Exception keeps the original as the cause, so its stack trace is
		// logged too.
		Log.e("FSM", "error", new Exception(buf.toString(), e));
	}

}
