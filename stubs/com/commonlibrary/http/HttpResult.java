/*
 * Stand-in for the maker's helper library (com.commonlibrary), which no registry serves: the
 * request states that the base classes' result hooks take.
 */
package com.commonlibrary.http;

public class HttpResult {

    /** Where a reply came from. */
    public enum HttpResultLoadState {
        NETWORK, CACHE
    }

    /** How a request ended. */
    public enum HttpResultStatus {
        START, SUCCESS, FAILED, FINISH
    }
}
