package com.landavex.sonargraph.api.model.web;

import com.landavex.sonargraph.api.model.IPluginElement;

/**
 * Special type of web resource representing a resource on a remote system.
 */
public final class ExternalWebResource extends AbstractWebElement
{

    /**
     * Instantiates a new external web resource.
     *
     * @param pluginId the plugin id
     */
    public ExternalWebResource(final String pluginId)
    {
        super(pluginId);
    }

    @Override
    public String getImageResourceName()
    {
        // Same name that WebResource gets by default from its simple class name, so both show the
        // same image.
        return "WebResource"; //$NON-NLS-1$
    }

    @Override
    public String getElementPresentationName(final IPluginElement element, final boolean shortName)
    {
        return super.getElementPresentationName(element, shortName);
    }

}
