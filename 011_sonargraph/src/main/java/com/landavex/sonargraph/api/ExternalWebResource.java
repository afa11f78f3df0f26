/*
 * Describes resources outside the analyzed system, with a fixed image name and a presentation name
 * taken from the parent class.
 */
package com.landavex.sonargraph.api;

/**
 * Resource external to the analyzed system
 */
public final class ExternalWebResource extends AbstractWebElement
{
    public ExternalWebResource(final String pluginId)
    {
        super(pluginId);
    }

    @Override
    public String getImageResourceName()
    {
        return "WebResource";
    }

    @Override
    public String getElementPresentationName(final IPluginElement element, final boolean shortName)
    {
        // Delegates unchanged, passing the shortName flag on as given.
        return super.getElementPresentationName(element, shortName);
    }
}
