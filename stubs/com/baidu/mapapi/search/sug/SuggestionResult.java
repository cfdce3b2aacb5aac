/* Stand-in for Baidu Map SDK's SuggestionResult (not the real SDK): no suggestion request is ever sent, so none is ever made. */
package com.baidu.mapapi.search.sug;

import java.util.List;

public class SuggestionResult {
    private List<String> suggestions;

    public List<String> getAllSuggestions() {
        return suggestions;
    }
}
