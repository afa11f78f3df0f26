/*
 * Enumeration-style modifier for artifact nodes; by default both keyword and description are null
 * unless overridden.
 */
package com.landavex.sonargraph.core.model.explorationview;

import com.landavex.sonargraph.foundation.utilities.IStandardEnumeration;

public interface IArtifactNodeModifier extends IStandardEnumeration
{
    public default String getKeyword()
    {
        return null;
    }

    public default String getDescription()
    {
        return null;
    }
}
