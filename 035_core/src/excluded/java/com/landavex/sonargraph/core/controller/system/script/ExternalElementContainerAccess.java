/*
 * Script wrapper around an ExternalElementContainer whose only addition is a package-private
 * accessor for the file behind the container.
 */
package com.landavex.sonargraph.core.controller.system.script;

import com.landavex.sonargraph.core.model.path.FilePath;
import com.landavex.sonargraph.core.model.programming.ExternalElementContainer;

import java.io.File;

public class ExternalElementContainerAccess extends ElementAccess<ExternalElementContainer>
{
    public ExternalElementContainerAccess(ExternalElementContainer element)
    {
        super(element);
    }

    File getFile()
    {
        // The represented element must be a FilePath, or this cast throws ClassCastException.
        return ((FilePath) m_element.getRepresentedElement()).getFile();
    }

}
