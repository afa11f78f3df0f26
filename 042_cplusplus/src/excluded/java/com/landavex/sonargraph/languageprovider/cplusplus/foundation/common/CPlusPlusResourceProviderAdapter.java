/*
 * Supplies resources for the C++ language provider as a lazily created singleton on top of the
 * core resource adapter. The constructor passes the superclass two resource root paths, the bundle
 * base name and the core adapter as a parent. The nested enum lists the resource file types this
 * provider adds, each with a display name and a file extension. Callers obtain the adapter only
 * through getInstance, because the constructor is private.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.foundation.common;

import com.landavex.foundation.utilities.ResourceProviderAdapter;
import com.landavex.foundation.utilities.ResourceProviderRegistry;
import com.landavex.foundation.utilities.StringUtility;
import com.landavex.sonargraph.core.foundation.common.base.CoreResourceProviderAdapter;

public final class CPlusPlusResourceProviderAdapter extends ResourceProviderAdapter
{
    public static final String BUNDLE_PACKAGE = "com.landavex.sonargraph.language.provider.cplusplus";

    /**
     * Null until the first getInstance call creates it; later calls return the same object.
     */
    private static CPlusPlusResourceProviderAdapter instance;

    /**
     * Resource file types of this provider; it has a single constant, for compiler definition
     * files with the .cdef extension.
     */
    public enum CPlusPlusResourceType implements ResourceProviderRegistry.IResourceType
    {
        //@formatter:off        
        COMPILER_DEFINITION("Compiler definition", ".cdef");
        //@formatter:on

        private final String m_presentationName;
        private final String m_extension;

        private CPlusPlusResourceType(String presentationName, String extension)
        {
            // These checks run only when assertions are enabled, so without them an empty name or
            // extension is stored unchecked.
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
            // The standard name is computed from the constant name on each call, not stored, so
            // renaming a constant changes it.
            return StringUtility.convertConstantNameToStandardName(name());
        }

        @Override
        public String getPresentationName()
        {
            return m_presentationName;
        }
    }

    private CPlusPlusResourceProviderAdapter()
    {
        // Arguments are the resource roots "src/main/resources" and the empty path, the bundle
        // base name, and the core adapter as the only parent.
        super(new String[] {
                "src/main/resources", ""
        }, "CPlusPlusResourceBundle", new ResourceProviderAdapter[] {
            CoreResourceProviderAdapter.getInstance()
        });
    }

    public static CPlusPlusResourceProviderAdapter getInstance()
    {
        if (instance == null)
        {
            instance = new CPlusPlusResourceProviderAdapter();
        }
        return instance;
    }
}
