/*
 * Wraps a directory fragment under the same directory access contract as DirectoryAccess. It
 * reports the fragment metric level instead, and both root flags are fixed to false.
 */
package com.landavex.sonargraph.core.api.model;

import com.landavex.sonargraph.api.IDirectoryAccess;
import com.landavex.sonargraph.api.INamedElementAccess;
import com.landavex.sonargraph.core.model.metrics.CoreMetricLevel;
import com.landavex.sonargraph.core.model.path.DirectoryFragment;

import de.schlichtherle.truezip.file.TFile;

public final class DirectoryFragmentAccess extends ElementAccess<DirectoryFragment> implements IDirectoryAccess
{
    public DirectoryFragmentAccess(final DirectoryFragment element)
    {
        super(element);
    }

    @Override
    public Object getMetricLevel()
    {
        return CoreMetricLevel.DIRECTORY_FRAGMENT;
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
        // A fragment is never reported as a root or a source root, whatever its path.
        return false;
    }

    public boolean isSourceRootDirectory()
    {
        return false;
    }

    @Override
    public void accept(final INamedElementAccess.INamedElementAccessVisitor visitor)
    {
        // Uses the same directory visitor callback as DirectoryAccess, so a directory visitor
        // receives fragments and directories alike.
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
