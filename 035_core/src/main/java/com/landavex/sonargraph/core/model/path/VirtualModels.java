/*
 * Directory element fixed at "./Models" below its parent, typed as the models directory and
 * described as holding model files.
 */
package com.landavex.sonargraph.core.model.path;

import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.foundation.file.IDirectoryType;

public final class VirtualModels extends SoftwareSystemFilesDirectory
{
    public static final String RELATIVE_PATH = "./Models";

    public VirtualModels(NamedElement _parent)
    {
        super(_parent, RELATIVE_PATH);
    }

    @Override
    public IDirectoryType getDirectoryType()
    {
        return CoreDirectoryType.MODELS;
    }

    @Override
    public String getDescription()
    {
        return "Contains model files";
    }
}
