/*
 * Checked exception pairing a failure's message and cause with the state, event and context where
 * it happened; LogErrorHandler reads them back through the getters.
 */
package au.com.ds.fsm.err;

import au.com.ds.ef.Context2;
import au.com.ds.ef.Event;
import au.com.ds.ef.State;

/**
 * Exception wrapper for error handler
 *
 */
public class ExecutionException extends Exception {

	private static final long serialVersionUID = 4362053831847081229L;

	private State state;
	private Event event;
	private Context2 context;

	/**
	 * The event may be null, and LogErrorHandler then leaves it out.
	 */
	public ExecutionException(State state, Event event, Exception ex, String msg, Context2 context) {
		super(msg, ex);
		this.state = state;
		this.event = event;
		this.context = context;
	}

	public State getState() {
		return state;
	}

	public Event getEvent() {
		return event;
	}

	public Context2 getContext() {
		return context;
	}
}
