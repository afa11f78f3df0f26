package com.landavex.sonargraph.api.model;

import com.landavex.sonargraph.plugin.api.any.Any;

/**
 * An element defined by a plugin, whose names IMetaClass derives and whose properties are read as
 * Any.
 */
public interface IPluginElement
{
    /**
     * @param name of the property to retrieve
     * @return the property
     */
    Any getProperty(String name);

    /**
     * @return the name of this plugin element.
     */
    String getElementName();
}
