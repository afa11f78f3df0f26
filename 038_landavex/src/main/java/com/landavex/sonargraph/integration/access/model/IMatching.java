/*
 * Pairs an info string with a list of element patterns.
 */
package com.landavex.sonargraph.integration.access.model;

import java.util.List;

public interface IMatching
{
    public String getInfo();

    public List<IElementPattern> getPatterns();
}
