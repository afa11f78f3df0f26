/*
 * A single-method test of whether a given text matches.
 */
package com.landavex.sonargraph.core.command.common;

public interface NameMatcher
{
    boolean matches(String text);
}
