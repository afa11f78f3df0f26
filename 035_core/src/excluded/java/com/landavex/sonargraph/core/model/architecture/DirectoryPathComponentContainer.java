/*
 * Specializes the recursive element component container for directory paths and adds no behavior
 * of its own.
 */
package com.landavex.sonargraph.core.model.architecture;

import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.path.DirectoryPath;

public final class DirectoryPathComponentContainer extends RecursiveElementComponentContainer<DirectoryPath>
{
    public DirectoryPathComponentContainer(final NamedElement parent, final DirectoryPath element)
    {
        // The parent and the directory are passed to the superclass unchanged.
        super(parent, element);
    }
}
