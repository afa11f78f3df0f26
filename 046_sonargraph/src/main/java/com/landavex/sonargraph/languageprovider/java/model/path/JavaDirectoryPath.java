/*
 * Java directory path element that keeps all behavior of the base directory path and differs only
 * in being excluded from the model representation.
 */
package com.landavex.sonargraph.languageprovider.java.model.path;

import com.landavex.sonargraph.core.model.element.IPhysicalElement;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.path.DirectoryPath;

import de.schlichtherle.truezip.file.TFile;

public final class JavaDirectoryPath extends DirectoryPath implements IPhysicalElement
{
    public JavaDirectoryPath(final NamedElement parent)
    {
        super(parent);
    }

    /**
     * Binds the path to a TrueZIP file, which can also address a directory inside an archive.
     */
    public JavaDirectoryPath(final NamedElement parent, final TFile dir)
    {
        super(parent, dir);
    }

    @Override
    public boolean ignoreInModelRepresentation()
    {
        return true;
    }
}
