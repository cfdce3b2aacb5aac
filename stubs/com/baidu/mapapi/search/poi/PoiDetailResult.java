/* Stand-in for Baidu Map SDK's PoiDetailResult (not the real SDK): the app never asks for POI details, so none is ever made. */
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.SearchResult;

public class PoiDetailResult extends SearchResult {
}
