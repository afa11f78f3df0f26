/*
 * Wraps an external element container for API callers and exposes the file behind it, read from
 * the container's external path.
 */
package com.landavex.sonargraph.core.api.model;

import com.landavex.sonargraph.core.model.path.FilePath;
import com.landavex.sonargraph.core.model.programming.ExternalElementContainer;

import java.io.File;

/**
 * Access to an external element container.
 */
public class ExternalElementContainerAccess extends ElementAccess<ExternalElementContainer>
{
    public ExternalElementContainerAccess(final ExternalElementContainer container)
    {
        super(container);
    }

    File getFile()
    {
        // The container's external must be a FilePath; any other kind makes this cast throw a
        // ClassCastException.
        return ((FilePath) m_element.getExternal()).getFile();
    }
}
