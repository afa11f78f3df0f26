/*
 * Two baseline types, system and local, whose standard and presentation names come from the
 * constant names through StringUtility.
 */
package com.landavex.sonargraph.core.model.system.diff;

import com.landavex.sonargraph.foundation.utilities.IStandardEnumeration;
import com.landavex.sonargraph.foundation.utilities.StringUtility;

public enum BaselineType implements IStandardEnumeration
{
    SYSTEM,
    LOCAL;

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
