/*
 * Final web element kind that hands its plugin id straight to AbstractWebElement.
 */
package com.landavex.sonargraph.api;

public final class WebCall extends AbstractWebElement
{
    public WebCall(final String pluginId)
    {
        super(pluginId);
    }
}
