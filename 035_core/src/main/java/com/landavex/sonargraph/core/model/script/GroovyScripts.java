/*
 * Models the scripts root directory of a software system, placed at the relative path "./Scripts"
 * below its parent, and reports the scripts directory type and a fixed description.
 */
package com.landavex.sonargraph.core.model.script;

import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.path.CoreDirectoryType;
import com.landavex.sonargraph.core.model.path.SoftwareSystemFilesDirectory;
import com.landavex.sonargraph.foundation.file.IDirectoryType;

public final class GroovyScripts extends SoftwareSystemFilesDirectory
{
    public static final String DIR_NAME = "Scripts";
    /**
     * Built from DIR_NAME, so it evaluates to "./Scripts".
     */
    public static final String RELATIVE_PATH = "./" + DIR_NAME;

    public GroovyScripts(NamedElement parent)
    {
        super(parent, RELATIVE_PATH);
    }

    @Override
    public IDirectoryType getDirectoryType()
    {
        return CoreDirectoryType.SCRIPTS;
    }

    @Override
    public String getDescription()
    {
        return "Groovy scripts root directory";
    }
}
