/*
 * Checked exception for state-machine failures, carrying only a message.
 */
package au.com.ds.fsm.err;

public class FsmException extends Exception {

	private static final long serialVersionUID = 904045792722645067L;

	public FsmException(String msg) {
		super(msg);
	}

}
