/*
 * Named-element issue tied to a line, carrying the line text and arrays of prefix and postfix
 * hashes.
 */
package com.landavex.sonargraph.integration.access.model;

public interface ILineBasedIssue extends INamedElementIssue
{
    public String getLineText();

    public int[] getPrefixHashs();

    public int[] getPostfixHashs();
}
