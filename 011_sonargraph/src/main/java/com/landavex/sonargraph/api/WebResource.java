/*
 * Final web element kind built like WebCall, forwarding the plugin id to AbstractWebElement.
 */
package com.landavex.sonargraph.api;

public final class WebResource extends AbstractWebElement
{
    public WebResource(final String pluginId)
    {
        super(pluginId);
    }
}
