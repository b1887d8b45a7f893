/*
 * ProtoBufRequest calls OnNetworkErr after each failed attempt, then CanRetry, then
 * IntervalOfNextRetry for the sleep before retrying.
 */
package com.midero.network.common;

/**网络请求的重试策略控制**/
public interface INetworkRetryStrategy {
	public void Reset();

	public void OnNetworkErr();

	public boolean CanRetry();

	public int IntervalOfNextRetry();
}
