/*
 * Base for web meta classes, whose presentation name for an element is its element name followed
 * by the string form of its HTTP method property.
 */
package com.landavex.sonargraph.api;

public abstract class AbstractWebElement extends AbstractMetaClass
{
    public AbstractWebElement(final String pluginId)
    {
        super(pluginId);
    }

    @Override
    public String getElementPresentationName(final IPluginElement element, boolean shortName)
    {
        return element.getElementName() + " " + element.getProperty(WebProperty.HTTP_METHOD.getStandardName()).toString();
    }
}
