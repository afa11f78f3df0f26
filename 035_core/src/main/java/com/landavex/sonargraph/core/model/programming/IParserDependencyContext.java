/*
 * Enumerated parser dependency context that can name a more generic context; implementations may
 * override the default description.
 */
package com.landavex.sonargraph.core.model.programming;

import com.landavex.sonargraph.foundation.utilities.IStandardEnumeration;

public interface IParserDependencyContext extends IStandardEnumeration
{
    IParserDependencyContext getGenericDependencyContext();

    public default String getDescription()
    {
        return "";
    }
}
