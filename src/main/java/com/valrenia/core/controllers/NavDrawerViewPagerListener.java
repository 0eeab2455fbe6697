/*
 * Declares an interface with no methods, so implementing it requires nothing.
 */
package com.valrenia.core.controllers;

public interface NavDrawerViewPagerListener {
}
