/*
 * Resource provider for the C# language bundle, reached through a singleton that is created on
 * first use. The constructor passes two path prefixes, the empty root and images, the
 * CSharpResourceBundle base name, and the core adapter's instance as the only parent adapter. The
 * nested enum lists the resource types this provider declares; at present there is only
 * installation profiles, stored as .xml files.
 */
package com.landavex.sonargraph.languageprovider.csharp.foundation.common;

import com.landavex.sonargraph.core.foundation.common.base.CoreResourceProviderAdapter;
import com.landavex.sonargraph.foundation.utilities.ResourceProviderAdapter;
import com.landavex.sonargraph.foundation.utilities.ResourceProviderRegistry;
import com.landavex.sonargraph.foundation.utilities.StringUtility;

public final class CSharpResourceProviderAdapter extends ResourceProviderAdapter
{
    /**
     * Stays null until the first call to getInstance.
     */
    private static CSharpResourceProviderAdapter s_Instance = null;

    public static final String BUNDLE_ID = "com.landavex.sonargraph.language.provider.csharp";

    public enum CSharpResourceType implements ResourceProviderRegistry.IResourceType
    {
        /**
         * Each resource type carries an explicit presentation name and a file extension, and the
         * constructor asserts that both are non-empty.
         */
        INSTALLATION_PROFILE("Installation profile", ".xml");

        private final String m_presentationName;
        private final String m_extension;

        CSharpResourceType(String presentationName, String extension)
        {
            assert presentationName != null && presentationName.length() > 0 : "Parameter 'presentationName' of method 'ResourceType' must not be empty";
            assert extension != null && extension.length() > 0 : "Parameter 'extension' of method 'ResourceType' must not be empty";

            m_presentationName = presentationName;
            m_extension = extension;
        }

        @Override
        public String getExtension()
        {
            return m_extension;
        }

        /**
         * Unlike the presentation name, which is given explicitly, the standard name is derived
         * from the constant name.
         */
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
    }

    private CSharpResourceProviderAdapter()
    {
        super(new String[] { "", "images" }, "CSharpResourceBundle",
                new ResourceProviderAdapter[] { CoreResourceProviderAdapter.getInstance() });
    }

    /**
     * The first call builds the adapter, and every later call returns that same instance.
     */
    public static CSharpResourceProviderAdapter getInstance()
    {
        if (s_Instance == null)
        {
            s_Instance = new CSharpResourceProviderAdapter();
        }
        return s_Instance;
    }
}
