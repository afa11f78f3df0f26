/*
 * Directory element fixed at "./Treemaps" below its parent and typed as the treemaps directory.
 */
package com.landavex.sonargraph.core.model.path;

import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.foundation.file.IDirectoryType;

public final class TreeMapsDirectory extends SoftwareSystemFilesDirectory
{
    public static final String DIR_NAME = "Treemaps";
    public static final String RELATIVE_PATH = "./" + DIR_NAME;

    public TreeMapsDirectory(NamedElement _parent)
    {
        super(_parent, RELATIVE_PATH);
    }

    @Override
    public String getPresentationName(boolean _shortName)
    {
        // The name comes from constants rather than the stored path: "Treemaps" for the short
        // form, "./Treemaps" otherwise.
        return _shortName ? DIR_NAME : RELATIVE_PATH;
    }

    @Override
    public IDirectoryType getDirectoryType()
    {
        return CoreDirectoryType.TREEMAPS;
    }

    @Override
    public String getDescription()
    {
        return "Contains treemap files";
    }
}
