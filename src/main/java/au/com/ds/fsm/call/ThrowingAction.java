package au.com.ds.fsm.call;

import au.com.ds.ef.Context2;
import au.com.ds.fsm.err.FsmException;

import cn.yunzhisheng.vad.VAD;

/**
 * Action that may throw checked exceptions.
 *
 */
public interface ThrowingAction extends Action {

	/**
	 * Unlike the other actions, execute may throw checked exceptions.
	 */
	void execute(Context2 context) throws FsmException, VAD.a_2;
}
