package com.landavex.sonargraph.api.model.web;

/**
 * The Class WebResource represents a provided web resource.
 */
public final class WebResource extends AbstractWebElement
{
    /**
     * Instantiates a new web resource.
     *
     * @param pluginId the plugin id
     */
    public WebResource(final String pluginId)
    {
        // The image name defaults to "WebResource" through AbstractMetaClass.getSimpleName.
        super(pluginId);
    }
}
