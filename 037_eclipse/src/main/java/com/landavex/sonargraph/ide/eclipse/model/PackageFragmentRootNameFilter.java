/*
 * Matches model root directories against an Eclipse package fragment root by comparing files. The
 * constructor resolves the root's workspace resource to a file once via EclipseWorkspaceUtils. It
 * keeps null when there is no resource or the resource has no file. accept compares that file with
 * a root directory's file through FileUtility.areEqual and rejects every other element kind.
 */
package com.landavex.sonargraph.ide.eclipse.model;

import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.path.RootDirectoryPath;
import com.landavex.sonargraph.foundation.file.FileUtility;

import de.schlichtherle.truezip.file.TFile;

import java.util.Optional;

import org.eclipse.core.resources.IResource;
import org.eclipse.jdt.core.IPackageFragmentRoot;

public class PackageFragmentRootNameFilter implements NamedElement.IFilter
{
    private final TFile m_packageFragmentRoot;

    public PackageFragmentRootNameFilter(IPackageFragmentRoot packageFragmentRoot)
    {
        TFile file = null;
        final IResource resource = packageFragmentRoot.getResource();
        if (resource != null)
        {
            final Optional<TFile> resourceFile = EclipseWorkspaceUtils.getFileOfResource(resource);
            if (resourceFile.isPresent())
            {
                file = resourceFile.get();
            }
        }

        // Stays null when no file was found, so the outcome then depends on how
        // FileUtility.areEqual treats a null side.
        m_packageFragmentRoot = file;
    }

    @Override
    public boolean accept(NamedElement namedElement)
    {
        if (namedElement instanceof RootDirectoryPath)
        {
            final RootDirectoryPath rootDirectoryPath = (RootDirectoryPath)namedElement;
            final TFile file = rootDirectoryPath.getDirectoryFile();
            return FileUtility.areEqual(m_packageFragmentRoot, file);
        }
        return false;
    }
}
