/*
 * One-method contract for an object that supplies a string sort key.
 */
package com.valrenia.core.models;

public interface SortOrder {
    String getSortKey();
}
