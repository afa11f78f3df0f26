/*
 * Four focus settings (no additional, in, out, and in and out), each with standard and
 * presentation names derived from its constant name through StringUtility.
 */
package com.landavex.sonargraph.core.model.representation;

import com.landavex.sonargraph.foundation.utilities.IStandardEnumeration;
import com.landavex.sonargraph.foundation.utilities.StringUtility;

public enum FocusMode implements IStandardEnumeration
{
    NO_ADDITIONAL,
    IN,
    OUT,
    IN_AND_OUT;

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
