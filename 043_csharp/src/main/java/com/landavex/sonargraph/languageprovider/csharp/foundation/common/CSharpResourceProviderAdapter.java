/*
 * Gives the C# provider its resource lookup through a lazily created singleton. The singleton is
 * set up with the search paths "src/main/resources" and the empty string, the
 * "CSharpResourceBundle" bundle, and the core adapter as the only entry of its adapter array. It
 * also defines the resource types this provider adds, which at present is only installation
 * profiles with the ".xml" extension.
 */
package com.landavex.sonargraph.languageprovider.csharp.foundation.common;

import com.landavex.sonargraph.foundation.utilities.ResourceProviderAdapter;
import com.landavex.sonargraph.foundation.utilities.ResourceProviderRegistry;
import com.landavex.sonargraph.foundation.utilities.StringUtility;
import com.landavex.sonargraph.core.foundation.common.base.CoreResourceProviderAdapter;

public class CSharpResourceProviderAdapter extends ResourceProviderAdapter
{
    public static enum CSharpResourceType implements ResourceProviderRegistry.IResourceType
    {
        INSTALLATION_PROFILE("Installation profile", ".xml");

        private final String m_presentationName;
        private final String m_extension;

        private CSharpResourceType(String presentationName, String extension)
        {
            // Both arguments must be non-empty, but the checks run only when assertions are
            // enabled.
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

        @Override
        public String getStandardName()
        {
            // The standard name is derived from the constant name, so renaming
            // INSTALLATION_PROFILE changes it.
            return StringUtility.convertConstantNameToStandardName(name());
        }

        @Override
        public String getPresentationName()
        {
            return m_presentationName;
        }
    }

    public static final String RESOURCE_PACKAGE = "com.landavex.sonargraph.language.provider.csharp";

    /**
     * Stays null until the first call to getInstance.
     */
    private static CSharpResourceProviderAdapter instance;

    private CSharpResourceProviderAdapter()
    {
        // Building the adapter calls CoreResourceProviderAdapter.getInstance(), so the core
        // adapter exists before this one is finished.
        super(new String[] {
                "src/main/resources", ""
        }, "CSharpResourceBundle", new ResourceProviderAdapter[] {
            CoreResourceProviderAdapter.getInstance()
        });
    }

    public static CSharpResourceProviderAdapter getInstance()
    {
        // Creates the adapter on the first call; later calls return the same object.
        if (instance == null)
        {
            instance = new CSharpResourceProviderAdapter();
        }
        return instance;
    }
}
