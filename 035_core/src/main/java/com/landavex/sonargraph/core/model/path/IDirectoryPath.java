package com.landavex.sonargraph.core.model.path;

import com.landavex.sonargraph.core.foundation.common.base.IFile;
import com.landavex.sonargraph.core.model.element.NamedElement;

/**
 * Container path exposing its model element. Source files are assumed unless overridden.
 */
public interface IDirectoryPath extends IFile
{
    public NamedElement getNamedElement();

    /**
     * Indicates if this container contains source files or not.
     */
    default public boolean containsSourceFiles() 
    {
        return true;
    }
}
