/*
 * Three node types (main, additional and original), whose standard and presentation names are
 * derived from the constant names through StringUtility.
 */
package com.landavex.sonargraph.core.model.representation;

import com.landavex.sonargraph.foundation.utilities.IStandardEnumeration;
import com.landavex.sonargraph.foundation.utilities.StringUtility;

public enum NodeType implements IStandardEnumeration
{
    MAIN,
    ADDITIONAL,
    ORIGINAL;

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
