package com.landavex.sonargraph.plugin.api;

import com.landavex.sonargraph.plugin.api.any.Any;

/**
 * Provides access to generic elements of the software system.
 */
public interface IGenericElement
{
    /**
     * IMetaClass name getters take an IGenericElement, and this element exposes its properties
     * through this method.
     */
    Any getProperty(final String id);

    String getElementName();
}
