/*
 * Two scopes for logical namespaces, system and module; both names of each constant come from its
 * constant name through StringUtility, so renaming a constant changes them.
 */
package com.landavex.sonargraph.core.model.programming;

import com.landavex.sonargraph.foundation.utilities.IStandardEnumeration;
import com.landavex.sonargraph.foundation.utilities.StringUtility;

public enum LogicalNamespaceScope implements IStandardEnumeration
{
    SYSTEM,
    MODULE;

    @Override
    public String getStandardName()
    {
        return StringUtility.convertConstantNameToStandardName(name());
    }

    @Override
    public String getPresentationName()
    {
        return StringUtility.convertConstantNameToPresentationName(name());
    }
}
