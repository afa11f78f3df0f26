/*
 * Lists target framework identifiers as constants; each pairs a stored display string with a
 * standard name derived from the constant itself.
 */
package com.landavex.sonargraph.languageprovider.csharp.controller.settings;

import com.landavex.sonargraph.foundation.utilities.IStandardEnumeration;
import com.landavex.sonargraph.foundation.utilities.StringUtility;

public enum TargetFrameworkIdentifier implements IStandardEnumeration
{
    NETFRAMEWORK(".NETFramework");

    private final String m_presentationName;

    private TargetFrameworkIdentifier(String presentationName)
    {
        m_presentationName = presentationName;
    }

    @Override
    public String getStandardName()
    {
        // Built from the constant name NETFRAMEWORK, not from the stored ".NETFramework" string,
        // so the two names come from separate sources.
        return StringUtility.convertConstantNameToPresentationName(name());
    }

    @Override
    public String getPresentationName()
    {
        return m_presentationName;
    }
}
