package com.landavex.sonargraph.core.model.architecture;

import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.path.CoreDirectoryType;
import com.landavex.sonargraph.core.model.path.SoftwareSystemFilesDirectory;
import com.landavex.sonargraph.foundation.file.IDirectoryType;

/**
 * Root directory for architecture files at "./Architecture", built from DIR_NAME, so renaming
 * DIR_NAME moves the path.
 */
public final class Architecture extends SoftwareSystemFilesDirectory
{
    public static final String DIR_NAME = "Architecture";
    public static final String RELATIVE_PATH = "./" + DIR_NAME;

    public Architecture(NamedElement parent)
    {
        super(parent, RELATIVE_PATH);
    }

    @Override
    public IDirectoryType getDirectoryType()
    {
        return CoreDirectoryType.ARCHITECTURE;
    }

    @Override
    public String getDescription()
    {
        return "Architecture files root directory";
    }
}
