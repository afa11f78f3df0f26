/*
 * Compares a system directory's model with the files and subdirectories actually on disk, and can
 * empty the directory. The public isOutOfSync first compares the cached existence flag with the
 * disk and then flattens the extension groups. It then runs a recursive check that matches disk
 * files against the model's modifiable files, through an IModifiableFileAccess, and disk
 * subdirectories against child SoftwareSystemDirectoryPath elements. The static helpers list
 * directory contents and delete files, recording IOException failures in an OperationResult
 * instead of throwing. The directory also acts as an IBaseDirectory by returning its own file as
 * the directory file.
 */
package com.landavex.sonargraph.core.model.path;

import com.landavex.sonargraph.core.model.element.ISoftwareSystemDefinitionElement;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.foundation.file.FileUtility;
import com.landavex.sonargraph.foundation.utilities.IOMessageCause;
import com.landavex.sonargraph.foundation.utilities.OperationResult;

import de.schlichtherle.truezip.file.TFile;

import java.io.File;
import java.io.FileFilter;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public abstract class SoftwareSystemFilesDirectory extends SoftwareSystemDirectoryPath implements IBaseDirectory, ISoftwareSystemDefinitionElement
{
    /**
     * Returns true only for a non-null file that reports existsOnDisk and is either gone or has a
     * stored timestamp different from lastModified. For example, a stored 1000 against 1200 on
     * disk gives true, and a file whose existsOnDisk is false is never out of sync.
     */
    public static final boolean isOutOfSync(IModifiableFile modifiableFile)
    {
        if (modifiableFile != null && modifiableFile.existsOnDisk())
        {
            if (!(modifiableFile.getFile().exists()) || modifiableFile.getTimestamp() != modifiableFile.getFile().lastModified())
            {
                return true;
            }
        }
        return false;
    }

    /**
     * Deletes one entry, or the whole tree when recursively is set, through TFile. A failure is
     * added as FAILED_TO_DELETE and the method returns normally.
     */
    public static void removeFile(TFile file, boolean recursively, OperationResult result)
    {
        assert file != null : "Parameter 'file' of method 'removeFile' must not be null";
        assert result != null : "Parameter 'result' of method 'removeFile' must not be null";

        try
        {
            if (recursively)
            {
                file.rm_r();
            }
            else
            {
                file.rm();
            }
        }
        catch (IOException e)
        {
            result.addError(IOMessageCause.FAILED_TO_DELETE, e);
        }
    }

    /**
     * Lists only direct subdirectories; files are filtered out.
     */
    private static List<TFile> getContainedDirectories(TFile directory)
    {
        assert directory != null : "Parameter 'directory' of method 'getContainedDirectories' must not be null";

        final TFile[] containedDirectories = directory.listFiles(new FileFilter()
        {
            @Override
            public boolean accept(File file)
            {
                if (file != null && file.isDirectory())
                {
                    return true;
                }
                return false;
            }
        });

        // listFiles returns null when the path cannot be listed as a directory, and both that and
        // an empty listing give the immutable empty list. A non-empty listing is copied into an
        // ArrayList, so the caller can remove entries through its iterator.
        if (containedDirectories != null && containedDirectories.length > 0)
        {
            return new ArrayList<TFile>(Arrays.asList(containedDirectories));
        }
        return Collections.<TFile> emptyList();
    }

    private static List<TFile> getContainedFiles(final IModifiableFileAccess fileAccess, TFile directory, final String[] extensions)
    {
        assert fileAccess != null : "Parameter 'fileAccess' of method 'getContainedFiles' must not be null";
        assert directory != null : "Parameter 'directory' of method 'getContainedScriptFiles' must not be null";
        assert extensions != null : "Parameter 'extensions' of method 'getContainedFiles' must not be null";

        // A name is kept when it ends with one of the extensions and fileAccess accepts it; an
        // empty extension array keeps nothing. For example, with extensions {.xml}, the name a.xml
        // is kept if accept returns true.
        final TFile[] containedFiles = directory.listFiles(new FilenameFilter()
        {

            @Override
            public boolean accept(File dir, String name)
            {
                if (name != null && name.length() > 0)
                {
                    for (String next : extensions)
                    {
                        if (name.endsWith(next))
                        {
                            final boolean accept = fileAccess.accept(name);
                            if (accept)
                            {
                                return true;
                            }
                        }
                    }
                    return false;
                }
                return false;
            }
        });

        if (containedFiles != null && containedFiles.length > 0)
        {
            return new ArrayList<TFile>(Arrays.asList(containedFiles));
        }
        return Collections.<TFile> emptyList();
    }

    /**
     * Validate list of files against model representation
     * @return Return true, if contained files and model differ.
     */
    private static final boolean isOutOfSync(IModifiableFileAccess fileAccess, SoftwareSystemDirectoryPath directoryPath, String[] extensions)
    {
        assert fileAccess != null : "Parameter 'fileAccess' of method 'isOutOfSync' must not be null";
        assert directoryPath != null : "Parameter 'directoryPath' of method 'isOutOfSync' must not be null";
        assert extensions != null : "Parameter 'extensions' of method 'isOutOfSync' must not be null";

        final TFile directoryFile = directoryPath.getFile();
        // A directory that has vanished from disk counts as out of sync, whatever its model
        // contents.
        if (!(directoryFile.exists()))
        {
            return true;
        }

        final List<TFile> containedFiles = SoftwareSystemFilesDirectory.getContainedFiles(fileAccess, directoryFile, extensions);

        // Each model file is first checked on its own, and if it is in sync, every disk entry
        // equal to it is crossed off the disk list.
        final List<IModifiableFile> modifiableFiles = fileAccess.getModifiableFiles(directoryPath);
        for (IModifiableFile next : modifiableFiles)
        {
            // A model file missing from disk is caught here by its own existence check, not by the
            // list comparison below.
            if (SoftwareSystemFilesDirectory.isOutOfSync(next))
            {
                return true;
            }
            else
            {
                final TFile nextFile = next.getFile();
                final Iterator<TFile> containedFileIterator = containedFiles.iterator();
                while (containedFileIterator.hasNext())
                {
                    final TFile nextContained = containedFileIterator.next();
                    if (FileUtility.areEqual(nextFile, nextContained))
                    {
                        containedFileIterator.remove();
                    }
                }
            }
        }

        // For example, if the disk holds a.xml and b.xml with matching extensions and the model
        // only has a.xml, then b.xml is left over and the result is true.
        if (!containedFiles.isEmpty())
        {
            //not all contained files corresponded to model representation
            return true;
        }

        final List<TFile> containedDirectories = SoftwareSystemFilesDirectory.getContainedDirectories(directoryFile);

        final List<SoftwareSystemDirectoryPath> directoryPaths = directoryPath.getChildren(SoftwareSystemDirectoryPath.class);

        // Subdirectories are compared first by count, listed subdirectories against the children
        // of type SoftwareSystemDirectoryPath, and then each child is checked recursively.
        if (containedDirectories.size() != directoryPaths.size())
        {
            return true;
        }
        for (SoftwareSystemDirectoryPath next : directoryPaths)
        {
            // The recursion uses the same access and extensions, so a difference at any depth
            // makes the whole tree out of sync.
            if (SoftwareSystemFilesDirectory.isOutOfSync(fileAccess, next, extensions))
            {
                return true;
            }
            final TFile nextDirectoryFile = next.getFile();
            final Iterator<TFile> containedDirectoryIterator = containedDirectories.iterator();
            while (containedDirectoryIterator.hasNext())
            {
                final TFile nextContained = containedDirectoryIterator.next();
                if (FileUtility.areEqual(nextDirectoryFile, nextContained))
                {
                    containedDirectoryIterator.remove();
                }
            }
        }

        return false;
    }

    public SoftwareSystemFilesDirectory(NamedElement parent, String relativeDirectoryPath)
    {
        super(parent, relativeDirectoryPath);
    }

    public SoftwareSystemFilesDirectory(NamedElement parent, TFile file)
    {
        super(parent, file);
    }

    @Override
    public boolean contributesToIdentifyingPath()
    {
        return false;
    }

    @Override
    public final String getImageResourceName()
    {
        return DirectoryPath.class.getSimpleName();
    }

    /**
     * Serves IBaseDirectory; SoftwareSystemFile.getIdentifyingPath computes its relative path
     * against this file.
     */
    @Override
    public final TFile getDirectoryFile()
    {
        return getFile();
    }

    /**
     * Clears the directory file and immediately resolves it again;
     * SoftwareSystemDirectory.reallocate(String) calls this after changing the path.
     */
    public final void reallocate()
    {
        super.resetFile();
        getFile();
    }

    /**
     * Returns true when the cached existence flag disagrees with the disk, for example for a
     * directory that was missing at construction and now exists. Otherwise the extension groups
     * are merged, so {.a} and {.b, .c} become [.a, .b, .c]. Only an existing directory is scanned,
     * and one that is absent and was absent before counts as in sync.
     */
    public boolean isOutOfSync(IModifiableFileAccess fileAccess, String[]... extensions)
    {
        assert fileAccess != null : "Parameter 'fileAccess' of method 'isOutOfSync' must not be null";
        assert extensions != null : "Parameter 'extensions' of method 'isOutOfSync' must not be null";

        final TFile file = getFile();
        final boolean existsOnDisc = file != null && file.exists();
        if (correspondingFileExists() != existsOnDisc)
        {
            return true;
        }

        final List<String> allExtensions = new ArrayList<String>();
        for (String[] nextExtensions : extensions)
        {
            allExtensions.addAll(Arrays.asList(nextExtensions));
        }

        if (existsOnDisc)
        {
            return SoftwareSystemFilesDirectory.isOutOfSync(fileAccess, this, allExtensions.toArray(new String[allExtensions.size()]));
        }
        return false;
    }

    /**
     * Passes an IModifiableFileAccess that overrides nothing, so the interface's own accept and
     * getModifiableFiles implementations decide which files count.
     */
    public boolean isOutOfSync(String[]... extensions)
    {
        assert extensions != null : "Parameter 'extensions' of method 'isOutOfSync' must not be null";

        return isOutOfSync(new IModifiableFileAccess()
        {
        }, extensions);
    }

    /**
     * Empties the directory but keeps the directory itself. Model children that are
     * IModifiablePath are removed first, then every disk entry is deleted, with subdirectories
     * removed recursively. Each failed deletion is recorded and the loop continues; a missing
     * directory causes no action and no error.
     */
    public final void removeAll(OperationResult result)
    {
        assert result != null : "Parameter 'result' of method 'removeAll' must not be null";

        final TFile directory = getDirectoryFile();
        if (directory.exists())
        {
            for (IModifiablePath next : getChildren(IModifiablePath.class))
            {
                next.remove();
            }
            final TFile[] files = directory.listFiles();
            if (files != null)
            {
                for (TFile nextFile : files)
                {
                    if (nextFile.isDirectory())
                    {
                        try
                        {
                            nextFile.rm_r();
                        }
                        catch (IOException e)
                        {
                            result.addError(IOMessageCause.FAILED_TO_DELETE_DIRECTORY, e);
                        }
                    }
                    else
                    {
                        try
                        {
                            nextFile.rm();
                        }
                        catch (IOException e)
                        {
                            result.addError(IOMessageCause.FAILED_TO_DELETE, e);
                        }
                    }
                }
            }
        }
    }
}
