/*
 * Meta class for detected web resources. Its presentation name is the element name followed by the
 * string form of the element's "method" property, the verb list.
 */
package com.landavex.sonargraph.plugin.swagger;

import com.landavex.sonargraph.api.model.IPluginElement;
import com.landavex.sonargraph.plugin.api.AbstractMetaClass;
import com.landavex.sonargraph.plugin.api.ISonargraphPlugin;

public final class WebResource extends AbstractMetaClass
{
    public WebResource(final ISonargraphPlugin plugin)
    {
        super(plugin);
    }

    @Override
    public String getElementPresentationName(final IPluginElement element, final boolean shortName)
    {
        return element.getElementName() + element.getProperty("method").toString();
    }
}
