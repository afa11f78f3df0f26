/*
 * Supplies the resources of the C/C++ language support through one shared adapter. It searches the
 * bundle root and its images folder and chains to the core adapter. It also defines the resource
 * type for compiler definition files.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.foundation.common;

import com.landavex.sonargraph.core.foundation.common.base.CoreResourceProviderAdapter;
import com.landavex.sonargraph.foundation.utilities.ResourceProviderAdapter;
import com.landavex.sonargraph.foundation.utilities.ResourceProviderRegistry;
import com.landavex.sonargraph.foundation.utilities.StringUtility;

public final class CPlusPlusResourceProviderAdapter extends ResourceProviderAdapter
{
    public static final String BUNDLE_ID = "com.landavex.sonargraph.language.provider.cplusplus";

    public static enum CPlusPlusResourceType implements ResourceProviderRegistry.IResourceType
    {
        COMPILER_DEFINITION("Compiler definition", ".cdef");

        private final String m_presentationName;
        private final String m_extension;

        private CPlusPlusResourceType(String presentationName, String extension)
        {
            // These checks run only when the JVM has assertions enabled; otherwise empty arguments
            // pass through.
            assert presentationName != null && presentationName.length() > 0 : "Parameter 'presentationName' of method 'ResourceType' must not be empty";
            assert extension != null && extension.length() > 0 : "Parameter 'extension' of method 'ResourceType' must not be empty";

            m_presentationName = presentationName;
            m_extension = extension;
        }

        public String getExtension()
        {
            return m_extension;
        }

        public String getStandardName()
        {
            // The name is derived from the constant name rather than stored, so renaming the
            // constant changes the standard name.
            return StringUtility.convertConstantNameToStandardName(name());
        }

        public String getPresentationName()
        {
            return m_presentationName;
        }
    }

    private static CPlusPlusResourceProviderAdapter s_Instance;

    private CPlusPlusResourceProviderAdapter()
    {
        // Search locations are the bundle root (empty path) and the images folder; the core
        // adapter is the only entry in the array of further adapters.
        super(new String[] { "", "images" }, "CPlusPlusResourceBundle", new ResourceProviderAdapter[] { CoreResourceProviderAdapter.getInstance() });
    }

    public static CPlusPlusResourceProviderAdapter getInstance()
    {
        // Created on the first call and reused after that.
        if (s_Instance == null)
        {
            s_Instance = new CPlusPlusResourceProviderAdapter();
        }
        return s_Instance;
    }
}
