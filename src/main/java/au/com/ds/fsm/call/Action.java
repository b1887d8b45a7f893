package au.com.ds.fsm.call;

/**
 * Marker
 *
 */
public interface Action {
	
}
