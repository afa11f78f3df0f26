/*
 * Parser dependency type enumeration value that names a generic counterpart; its description
 * defaults to an empty string.
 */
package com.landavex.sonargraph.core.model.programming;

import com.landavex.sonargraph.foundation.utilities.IStandardEnumeration;

public interface IParserDependencyType extends IStandardEnumeration
{
    IParserDependencyType getGenericDependencyType();

    default String getDescription()
    {
        return "";
    }
}
