/*
 * Counts network errors and allows a retry while fewer than three have been counted, with a wait
 * that doubles from 500 ms for each error.
 */
package com.midero.network.common;

public class CommonNetworkRetryStrategy implements INetworkRetryStrategy {
	private final int MAX_RETRY_TIME = 3;
	private final int RETRY_INTERVAL_BASE = 500;
	private int m_nHadRertyTime = 0;
	private int m_nIntervalOfNextRetry = 0;

	@Override
	public void Reset() {
		m_nHadRertyTime = 0;
	}

	@Override
	public void OnNetworkErr() {
		m_nHadRertyTime++;
		m_nIntervalOfNextRetry = RETRY_INTERVAL_BASE;
		// The interval is 500 doubled (count - 1) times: 500 ms after the first error and 1000 ms
		// after the second; the third error sets 2000 ms, but CanRetry then returns false.
		for (int nIndex = 0; nIndex < m_nHadRertyTime - 1; nIndex++) {
			m_nIntervalOfNextRetry *= 2;
		}
	}

	@Override
	public boolean CanRetry() {
		boolean bCanRetry = true;
		if (m_nHadRertyTime >= MAX_RETRY_TIME) {
			bCanRetry = false;
		}
		return bCanRetry;
	}

	@Override
	public int IntervalOfNextRetry() {
		return m_nIntervalOfNextRetry;
	}

}
