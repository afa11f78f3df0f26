/*
 * Named element holding a wildcard pattern string and its number of matches.
 */
package com.landavex.sonargraph.integration.access.model;

public interface IWildcardPattern extends INamedElement
{
    public String getPattern();

    public int getNumberOfMatches();
}
