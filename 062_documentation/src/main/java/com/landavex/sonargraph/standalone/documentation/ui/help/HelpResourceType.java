/*
 * Declares the single resource type under which help context XML files are requested from the
 * resource provider registry. The constructor requires at least one extension, and getExtension
 * reports the first.
 */
package com.landavex.sonargraph.standalone.documentation.ui.help;

import com.landavex.sonargraph.foundation.utilities.ResourceProviderRegistry;
import com.landavex.sonargraph.foundation.utilities.StringUtility;

enum HelpResourceType implements ResourceProviderRegistry.IResourceType
{
    /**
     * HelpRegistry requests "context/<name>" resources with this type.
     */
    CONTEXT("Help Context", ".xml");

    private final String m_presentationName;
    private final String[] m_extensions;

    private HelpResourceType(String presentationName, String... extensions)
    {
        assert presentationName != null && presentationName.length() > 0 : "Parameter 'presentationName' of method 'HelpResourceType' must not be empty";
        assert extensions != null && extensions.length > 0 : "Parameter 'extensions' of method 'HelpResourceType' must not be empty";

        m_presentationName = presentationName;
        m_extensions = extensions;
    }

    @Override
    public String getStandardName()
    {
        return StringUtility.convertConstantNameToStandardName(name());
    }

    @Override
    public String getPresentationName()
    {
        return m_presentationName;
    }

    @Override
    public String getExtension()
    {
        // Only the first extension is reported; CONTEXT declares just ".xml".
        return m_extensions[0];
    }
}
