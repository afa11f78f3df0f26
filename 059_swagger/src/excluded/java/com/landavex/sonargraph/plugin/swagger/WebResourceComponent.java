/*
 * Meta class whose constructor passes the owning plugin to AbstractMetaClass and whose only
 * override supplies a fixed image resource name.
 */
package com.landavex.sonargraph.plugin.swagger;

import com.landavex.sonargraph.plugin.api.AbstractMetaClass;
import com.landavex.sonargraph.plugin.api.ISonargraphPlugin;

public final class WebResourceComponent extends AbstractMetaClass
{
    public WebResourceComponent(ISonargraphPlugin plugin)
    {
        super(plugin);
    }

    @Override
    public String getImageResourceName()
    {
        // The name is a constant with no path or extension, so every instance returns the same
        // value.
        return "WebResource";
    }
}
