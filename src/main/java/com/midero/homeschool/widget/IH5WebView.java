/*
 * Callbacks for page start, finish and failure, reloading a failed URL, and an id-plus-arguments
 * call returning a string.
 */
package com.midero.homeschool.widget;

public interface IH5WebView {
    void reloadFailUrl();
    void onPageStartedLoad(String url);

    void onPageFinishedLoad(String url);

	void onLoadUrlFail(String url);

    String passDataToApp(int id, String args);

}
