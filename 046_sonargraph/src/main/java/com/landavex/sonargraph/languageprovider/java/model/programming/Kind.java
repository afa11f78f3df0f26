/*
 * Defines four fixed constants with no fields or methods of their own.
 */
package com.landavex.sonargraph.languageprovider.java.model.programming;

public enum Kind
{
    /**
     * Reordering these constants changes their ordinal() values and compareTo ordering.
     */
    CLASS, INTERFACE, ENUM, ANNOTATION;
}
