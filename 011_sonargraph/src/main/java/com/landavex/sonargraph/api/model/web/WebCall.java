package com.landavex.sonargraph.api.model.web;

/**
 * Represents a web call.
 */
public final class WebCall extends AbstractWebElement
{

    /**
     * Instantiates a new web call.
     *
     * @param pluginId the plugin id
     */
    public WebCall(final String pluginId)
    {
        // The image name defaults to "WebCall" through AbstractMetaClass.getSimpleName.
        super(pluginId);
    }
}
