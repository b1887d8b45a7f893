/*
 * Unchecked counterpart of FsmException, likewise carrying only a message text.
 */
package au.com.ds.fsm.err;

/**
 * Custom runtime exception.
 *
 */
public class FsmRuntimeException extends RuntimeException {

	private static final long serialVersionUID = 2660004392130947539L;

	public FsmRuntimeException(String msg) {
		super(msg);
	}

}
