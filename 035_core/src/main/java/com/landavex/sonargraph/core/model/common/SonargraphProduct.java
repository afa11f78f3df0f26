/*
 * Lists the product variants, each with a directory name and a flag for whether it runs inside an
 * IDE; Eclipse and IntelliJ are flagged as IDEs, standalone and build are not.
 */
package com.landavex.sonargraph.core.model.common;

import com.landavex.sonargraph.foundation.utilities.IStandardEnumeration;
import com.landavex.sonargraph.foundation.utilities.StringUtility;

public enum SonargraphProduct implements IStandardEnumeration
{
    SONARGRAPH("Standalone", false), SONARGRAPH_BUILD("Build", false), SONARGRAPH_ECLIPSE("Eclipse", true), SONARGRAPH_INTELLI_J("IntelliJ", true);

    private final String m_directoryName;
    private final boolean m_isIDE;

    private SonargraphProduct(final String directoryName, final boolean isIDE)
    {
        // The non-empty check runs only with assertions enabled.
        assert directoryName != null && directoryName.length() > 0 : "Parameter 'directoryName' of method 'SonargraphProduct' must not be empty";
        m_directoryName = directoryName;
        m_isIDE = isIDE;
    }

    /**
     * Returns the short name from the constant's declaration, for example "Build" for
     * SONARGRAPH_BUILD.
     */
    public String getDirectoryName()
    {
        return m_directoryName;
    }

    public boolean isIDE()
    {
        return m_isIDE;
    }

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
