/*
 * Supplies one shared resource provider for the documentation bundle: getInstance builds it on the
 * first call and returns that same instance afterwards, passing the resource paths and bundle name
 * to the inherited ResourceProviderAdapter constructor.
 */
package com.landavex.sonargraph.standalone.documentation.foundation.common;

import com.landavex.sonargraph.foundation.utilities.ResourceProviderAdapter;

final public class DocumentationResourceProviderAdapter extends ResourceProviderAdapter
{
    public static final String BUNDLE_ID = "com.landavex.sonargraph.standalone.documentation";

    private static final String RESOURCE_BUNDLE_NAME = "DocumentationResourceBundle";

    private static final String[] RESOURCE_PATHS = new String[]
    { "src/main/resources", "" };

    private static DocumentationResourceProviderAdapter s_instance;

    /**
     * Private, so getInstance is the only way to obtain an instance.
     */
    private DocumentationResourceProviderAdapter()
    {
        super(RESOURCE_PATHS, RESOURCE_BUNDLE_NAME);
    }

    public static DocumentationResourceProviderAdapter getInstance()
    {
        if (s_instance == null)
        {
            s_instance = new DocumentationResourceProviderAdapter();
        }
        return s_instance;
    }
}
