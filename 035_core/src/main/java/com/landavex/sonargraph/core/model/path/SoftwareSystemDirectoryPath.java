/*
 * Base for directory paths of a software system that caches whether its directory exists on disk
 * and can create it on demand. The flag is set in both constructors and refreshed only by
 * checkExistence, which enforceExistence calls before and after trying to create the directory.
 * These paths opt out of persistence, of removal when their last child goes, and of the model
 * representation, and accept returns without calling the visitor.
 */
package com.landavex.sonargraph.core.model.path;

import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.snapshot.ISnapshotProcessor;
import com.landavex.sonargraph.foundation.file.IDirectoryType;
import com.landavex.sonargraph.foundation.utilities.IOMessageCause;
import com.landavex.sonargraph.foundation.utilities.OperationResult;

import de.schlichtherle.truezip.file.TFile;

public abstract class SoftwareSystemDirectoryPath extends DirectoryPath
{
    /**
     * Cached result of the last existence check; it goes stale if the disk changes until
     * checkExistence runs again.
     */
    private boolean m_correspondingFileExists;

    public SoftwareSystemDirectoryPath(NamedElement parent, TFile file)
    {
        super(parent, file);
        m_correspondingFileExists = file.exists();
    }

    public SoftwareSystemDirectoryPath(NamedElement parent, String relativeDirectoryPath)
    {
        super(parent, relativeDirectoryPath);

        final TFile file = getFile();
        // getFile may yield null for a relative path, which counts as not existing.
        m_correspondingFileExists = file != null && file.exists();
    }

    public abstract IDirectoryType getDirectoryType();

    public final boolean correspondingFileExists()
    {
        return m_correspondingFileExists;
    }

    //Creates the directory if it does not exist yet
    public final void enforceExistence(OperationResult result)
    {
        assert result != null : "Parameter 'result' of method 'enforceExistence' must not be null";

        // Refreshing first avoids trying to create a directory that appeared since the flag was
        // last set.
        checkExistence();

        if (!correspondingFileExists())
        {
            final TFile directory = getFile();

            assert directory != null : "Parameter 'directory' of method 'enforceExistence' must not be null";
            // Also taken when the path exists but is not a directory.
            if (!directory.exists() || !directory.isDirectory())
            {
                if (!directory.mkdir())
                {
                    result.addError(IOMessageCause.FAILED_TO_CREATE_DIRECTORY, "Failed to create software system directory '"
                            + getIdentifyingPath() + "'");
                }
                // The flag is re-read even after a failed mkdir so correspondingFileExists matches
                // the disk.
                checkExistence();
            }
        }
    }

    public final void checkExistence()
    {
        final TFile file = getFile();
        m_correspondingFileExists = file != null && file.exists();
    }

    @Override
    public final boolean persist(ISnapshotProcessor.Mode mode)
    {
        return false;
    }

    @Override
    protected final void lastChildRemoved()
    {
        // Don't react on last child removal
    }

    @Override
    public final boolean removeOnLastChildRemoval()
    {
        return false;
    }

    @Override
    public final boolean ignoreInModelRepresentation()
    {
        return true;
    }

    @Override
    public final void accept(INamedElementVisitor visitor)
    {
        assert visitor != null : "Parameter 'visitor' of method 'accept' must not be null";
    }
}
