/*
 * Wraps a directory path for scripts. It reports the directory metric level and reads the file,
 * the absolute path and the root flags straight from the model element.
 */
package com.landavex.sonargraph.core.api.model;

import com.landavex.sonargraph.api.IDirectoryAccess;
import com.landavex.sonargraph.api.INamedElementAccess;
import com.landavex.sonargraph.core.model.metrics.CoreMetricLevel;
import com.landavex.sonargraph.core.model.path.DirectoryPath;

import de.schlichtherle.truezip.file.TFile;

public class DirectoryAccess extends ElementAccess<DirectoryPath> implements IDirectoryAccess
{
    public DirectoryAccess(final DirectoryPath element)
    {
        super(element);
    }

    @Override
    public Object getMetricLevel()
    {
        return CoreMetricLevel.DIRECTORY;
    }

    public TFile getFile()
    {
        return m_element.getFile();
    }

    public String getAbsolutePath()
    {
        return m_element.getAbsolutePath();
    }

    public boolean isRootDirectory()
    {
        return m_element.isRootDirectory();
    }

    public boolean isSourceRootDirectory()
    {
        // A source root here is a directory that the model says may contain source files.
        return m_element.mayContainSourceFiles();
    }

    @Override
    public void accept(final INamedElementAccess.INamedElementAccessVisitor visitor)
    {
        // Visitors that implement the directory visitor receive this through visitDirectorAccess;
        // all other visitors get the base class handling.
        if (visitor instanceof IDirectoryAccess.IVisitor)
        {
            ((IDirectoryAccess.IVisitor) visitor).visitDirectorAccess(this);
        }
        else
        {
            super.accept(visitor);
        }
    }
}
