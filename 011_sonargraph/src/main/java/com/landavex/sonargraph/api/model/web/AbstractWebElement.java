package com.landavex.sonargraph.api.model.web;

import com.landavex.sonargraph.api.model.IPluginElement;
import com.landavex.sonargraph.plugin.api.AbstractMetaClass;

/**
 * The Class AbstractWebElement provides the base class for elements of
 * type web resource and web call
 */
public abstract class AbstractWebElement extends AbstractMetaClass
{

    /**
     * Instantiates a new abstract web element.
     *
     * @param pluginId the plugin id
     */
    public AbstractWebElement(final String pluginId)
    {
        super(pluginId);
    }

    @Override
    public String getElementPresentationName(final IPluginElement element, final boolean shortName)
    {
        // For example, name "/orders" with an HTTP_METHOD list of GET and POST shows as "/orders
        // [GET, POST]". shortName has no effect here.
        return element.getElementName() + " " + element.getProperty(WebProperty.HTTP_METHOD.getStandardName()).toString();
    }

}
