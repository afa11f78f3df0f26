/*
 * A fixed directory element for the "./ArchitecturalViews" subpath under its parent, giving it
 * display names, a directory type constant and a description.
 */
package com.landavex.sonargraph.core.model.path;

import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.foundation.file.IDirectoryType;

public final class ArchitecturalViewsDirectory extends SoftwareSystemFilesDirectory
{
    public static final String RELATIVE_PATH = "./ArchitecturalViews";

    public ArchitecturalViewsDirectory(NamedElement parent)
    {
        super(parent, RELATIVE_PATH);
    }

    @Override
    public String getPresentationName(boolean shortName)
    {
        // The short form drops the "./" prefix, and both forms put in a space that the stored
        // relative path lacks.
        return shortName ? "Architectural Views" : "./Architectural Views";
    }

    @Override
    public IDirectoryType getDirectoryType()
    {
        return CoreDirectoryType.ARCHITECTURAL_VIEWS;
    }

    @Override
    public String getDescription()
    {
        return "Contains architectural view files";
    }
}
