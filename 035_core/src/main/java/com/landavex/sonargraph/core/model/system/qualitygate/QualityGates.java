/*
 * Directory element for the quality gate files of a software system, placed at "./QualityGates"
 * relative to its parent.
 */
package com.landavex.sonargraph.core.model.system.qualitygate;

import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.path.CoreDirectoryType;
import com.landavex.sonargraph.core.model.path.SoftwareSystemFilesDirectory;
import com.landavex.sonargraph.foundation.file.IDirectoryType;

public class QualityGates extends SoftwareSystemFilesDirectory
{
    /**
     * The directory name has no space, whereas the presentation names below read "Quality Gates",
     * so displayed text and path differ.
     */
    public static final String DIR_NAME = "QualityGates";
    public static final String RELATIVE_PATH = "./" + DIR_NAME;

    public QualityGates(NamedElement inputParent)
    {
        super(inputParent, RELATIVE_PATH);
    }

    @Override
    public IDirectoryType getDirectoryType()
    {
        return CoreDirectoryType.QUALTIY_GATES;
    }

    @Override
    public String getPresentationName(boolean shortName)
    {
        // The long form only adds the "./" prefix.
        return shortName ? "Quality Gates" : "./Quality Gates";
    }

    @Override
    public String getDescription()
    {
        return "Quality Gates root directory";
    }
}
