/*
 * Describes a software system's settings directory: its fixed relative location "./Settings" under
 * the parent element, its directory type SETTINGS and a fixed description text.
 */
package com.landavex.sonargraph.core.model.system;

import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.path.CoreDirectoryType;
import com.landavex.sonargraph.core.model.path.SoftwareSystemFilesDirectory;
import com.landavex.sonargraph.foundation.file.IDirectoryType;

public final class SoftwareSystemSettingsDirectory extends SoftwareSystemFilesDirectory
{
    public final static String DIR_NAME = "Settings";
    public static final String RELATIVE_PATH = "./" + DIR_NAME;

    public SoftwareSystemSettingsDirectory(NamedElement parent)
    {
        // The superclass receives this relative path, not an absolute one.
        super(parent, RELATIVE_PATH);
    }

    @Override
    public IDirectoryType getDirectoryType()
    {
        return CoreDirectoryType.SETTINGS;
    }

    @Override
    public String getDescription()
    {
        return "System settings directory";
    }
}
