package au.com.ds.fsm.call;

import au.com.ds.ef.Context2;
import au.com.ds.ef.Event;
import au.com.ds.ef.State;

/**
 * Callback for a transition from one state to another.
 *
 */
public interface TransitionAction extends Action {
	/**
	 * Called for a move between two states, with the event that caused it.
	 */
	void onTransition(Event event, State from, State to, Context2 context);
}
