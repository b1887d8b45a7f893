/*
 * Callback invoked with the previous state and the context.
 */
package au.com.ds.fsm.call;

import au.com.ds.ef.Context2;
import au.com.ds.ef.State;

public interface StateAction extends Action { 
	void onState(State fromState, Context2 context);
}
