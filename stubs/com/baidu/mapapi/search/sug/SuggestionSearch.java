/* Stand-in for Baidu Map SDK's SuggestionSearch (not the real SDK): the app registers a listener but never sends a request. */
package com.baidu.mapapi.search.sug;

public class SuggestionSearch {
    public static SuggestionSearch newInstance() {
        return new SuggestionSearch();
    }

    /** 没有请求方法，监听器永远不会被调用 */
    public void setOnGetSuggestionResultListener(OnGetSuggestionResultListener listener) {
    }
}
