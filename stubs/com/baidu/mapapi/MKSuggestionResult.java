/*
 * Stand-in for the Baidu map SDK's MKSuggestionResult (the result of a suggestion search):
 * the app only names it in its MKSearchListener, and the stand-in MKSearch never gives one.
 */
package com.baidu.mapapi;

public class MKSuggestionResult {
}
