/*
 * Element holding separate lists of include and exclude wildcard patterns.
 */
package com.landavex.sonargraph.integration.access.model;

import java.util.List;

public interface IFilter extends IElement
{
    public List<IWildcardPattern> getIncludePatterns();

    public List<IWildcardPattern> getExcludePatterns();
}
