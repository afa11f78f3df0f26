/*
 * Names a software system's session-files directory, fixed at the relative path ./Sessions and
 * tagged with the SESSIONS directory type.
 */
package com.landavex.sonargraph.core.model.path;

import com.landavex.sonargraph.foundation.file.IDirectoryType;
import com.landavex.sonargraph.core.model.element.NamedElement;

public final class Sessions extends SoftwareSystemFilesDirectory
{
    public static final String RELATIVE_PATH = "./Sessions";

    public Sessions(NamedElement parent)
    {
        super(parent, RELATIVE_PATH);
    }

    @Override
    public IDirectoryType getDirectoryType()
    {
        return CoreDirectoryType.SESSIONS;
    }

    @Override
    public String getDescription()
    {
        return "Contains session files";
    }
}
