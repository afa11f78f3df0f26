/*
 * Resource type for help context files, registered through ResourceProviderRegistry. Its single
 * constant, CONTEXT, carries a presentation name and the ".xml" extension.
 */
package com.landavex.sonargraph.ui.swt.base.help;

import com.landavex.sonargraph.foundation.utilities.ResourceProviderRegistry;
import com.landavex.sonargraph.foundation.utilities.StringUtility;

public enum HelpResourceType implements ResourceProviderRegistry.IResourceType
{
    CONTEXT("Help Context", ".xml");

    private final String m_presentationName;
    /**
     * The constructor asserts that at least one extension is given, but getExtension returns only
     * the first.
     */
    private final String[] m_extensions;

    HelpResourceType(final String presentationName, final String... extensions)
    {
        assert presentationName != null && presentationName.length() > 0 : "Parameter 'presentationName' of method 'HelpResourceType' must not be empty";
        assert extensions != null && extensions.length > 0 : "Parameter 'extensions' of method 'HelpResourceType' must not be empty";
        m_presentationName = presentationName;
        m_extensions = extensions;
    }

    /**
     * The standard name is derived from the constant's name, so renaming CONTEXT changes the
     * standard name.
     */
    public String getStandardName()
    {
        return StringUtility.convertConstantNameToStandardName(name());
    }

    public String getPresentationName()
    {
        return m_presentationName;
    }

    public String getExtension()
    {
        return m_extensions[0];
    }
}
