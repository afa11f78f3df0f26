/*
 * Wraps a LibraryPath as an architecture element container and takes its filter name from the
 * library path.
 */
package com.landavex.sonargraph.core.model.architecture;

import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.path.LibraryPath;

public final class LibraryComponentContainer extends ArchitectureElementContainer<LibraryPath>
{
    public LibraryComponentContainer(NamedElement parent, LibraryPath library)
    {
        super(parent, library);
    }

    @Override
    public String getArchitectureFilterName()
    {
        return getRepresentedElement().getArchitectureFilterName();
    }
}
