package com.landavex.sonargraph.api;

/**
 * A plugin-provided element whose named properties are read back as Any values of any type.
 */
public interface IPluginElement
{
    /**
     * Returns the plugin property with the given name as an Any which may encapsulate a value of any type.
     *
     * @param name
     *            the name of the property.
     * @return the property
     */
    Any getProperty(final String name);

    /**
     * @return the name of the plugin element.
     */
    String getElementName();
}
