/*
 * Records one module's file changes: deleted and modified file paths in insertion-ordered sets,
 * plus added files grouped first by root directory and then by file type. Callers fill a delta
 * through added, modified and deleted, can run finishCreation as a debug-time consistency check,
 * can call sortAddedFiles to order added files by the process-wide sort order, and then read it
 * back through the three visit methods. integrate folds a second delta into this one so that each
 * file ends with one net change, for example an add followed by a delete cancels out. Equality and
 * hashing depend only on the module, so two deltas of the same module object compare equal
 * whatever they contain.
 */
package com.landavex.sonargraph.core.model.system;

import com.landavex.sonargraph.core.model.filter.IWorkspaceFilter;
import com.landavex.sonargraph.core.model.path.FilePath;
import com.landavex.sonargraph.core.model.path.RootDirectoryPath;
import com.landavex.sonargraph.core.model.workspace.Module;
import com.landavex.sonargraph.foundation.file.FileUtility;
import com.landavex.sonargraph.foundation.file.IFileType;
import com.landavex.sonargraph.foundation.utilities.StringUtility;

import de.schlichtherle.truezip.file.TFile;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class ModuleDelta
{
    /**
     * NONE leaves added files in the order they were recorded; the other two values choose the
     * direction that sortAddedFiles passes to its comparator.
     */
    public enum SortOrder
    {
        NONE, ASCENDING, DESCENDING
    }

    /**
     * Callback used by the visit methods and toString; each method receives one entry of the
     * matching change kind.
     */
    public interface IVisitor
    {
        void deleted(ModuleDelta delta, FilePath filePath);

        void modified(ModuleDelta delta, FilePath filePath);

        void added(RootDirectoryPath root, IFileType fileType, TFile file);
    }

    private static final Logger LOGGER = LoggerFactory.getLogger(ModuleDelta.class);
    /**
     * Static, so the chosen order applies to every ModuleDelta in the process and is read each
     * time sortAddedFiles runs.
     */
    private static SortOrder s_sortOrder = SortOrder.NONE;

    /**
     * The outer LinkedHashMap keeps roots in first-added order, while the inner HashMap gives file
     * types no defined order; the lists may hold the same file twice because added does not check
     * for duplicates.
     */
    private final Map<RootDirectoryPath, Map<IFileType, List<TFile>>> m_rootDirectoryPathToAddedFiles = new LinkedHashMap<>();

    /**
     * Sets drop repeated FilePath entries, and their insertion order is the order visitDeleted and
     * visitModified report.
     */
    private final Set<FilePath> m_deleted = new LinkedHashSet<>();
    private final Set<FilePath> m_modified = new LinkedHashSet<>();
    private final ILanguageProvider m_languageProvider;
    private final Module m_module;
    private final IWorkspaceFilter m_filter;

    public static void setSortOrder(SortOrder sortOrder)
    {
        assert sortOrder != null : "Parameter 'sortOrder' of method 'setSortOrder' must not be null";
        s_sortOrder = sortOrder;
    }

    public static SortOrder getSortOrder()
    {
        return s_sortOrder;
    }

    public ModuleDelta(ILanguageProvider languageProvider, IWorkspaceFilter filter, Module module)
    {
        assert languageProvider != null : "Parameter 'languageProvider' of method 'ModuleDelta' must not be null";
        assert filter != null : "Parameter 'filter' of method 'ModuleDelta' must not be null";
        assert module != null : "Parameter 'module' of method 'ModuleDelta' must not be null";

        m_languageProvider = languageProvider;
        m_module = module;
        m_filter = filter;
    }

    public ILanguageProvider getLanguageProvider()
    {
        return m_languageProvider;
    }

    public Module getModule()
    {
        return m_module;
    }

    /**
     * isAdded removes emptied lists and root entries, so an empty outer map here really means no
     * added files remain.
     */
    public boolean isEmpty()
    {
        if (m_deleted.isEmpty() && m_modified.isEmpty() && m_rootDirectoryPathToAddedFiles.isEmpty())
        {
            return true;
        }
        return false;
    }

    public void added(RootDirectoryPath root, IFileType fileType, TFile file)
    {
        assert root != null : "Parameter 'root' of method 'added' must not be null";
        assert fileType != null : "Parameter 'fileType' of method 'added' must not be null";
        assert file != null : "Parameter 'file' of method 'added' must not be null";

        // The filter gets a supplier, so the path relative to the root's base directory is only
        // calculated if the filter asks for it; rejected files are silently dropped.
        if (!m_filter.includeFile(() -> FileUtility.calculateRelativePath(file, root.getBaseDirectory().getDirectoryFile())))
        {
            return;
        }
        // Creates the per-root map and per-type list lazily, so no empty containers are left
        // behind by this method.
        Map<IFileType, List<TFile>> fileTypeToAddedFiles = m_rootDirectoryPathToAddedFiles.get(root);
        if (fileTypeToAddedFiles == null)
        {
            fileTypeToAddedFiles = new HashMap<>();
            m_rootDirectoryPathToAddedFiles.put(root, fileTypeToAddedFiles);
        }

        List<TFile> addedFiles = fileTypeToAddedFiles.get(fileType);
        if (addedFiles == null)
        {
            addedFiles = new ArrayList<>();
            fileTypeToAddedFiles.put(fileType, addedFiles);
        }
        addedFiles.add(file);
    }

    public void modified(FilePath filePath)
    {
        assert filePath != null : "Parameter 'filePath' of method 'modified' must not be null";
        // The validity check only runs with assertions enabled; without them, invalid paths are
        // stored as well.
        assert filePath.isValid() : "'filePath' of method 'modified' must be valid: " + FileUtility.getIdentifyingPath(filePath.getFile());
        m_modified.add(filePath);
    }

    public boolean isModified(FilePath filePath)
    {
        return m_modified.contains(filePath);
    }

    public void deleted(FilePath filePath)
    {
        assert filePath != null : "Parameter 'filePath' of method 'deleted' must not be null";
        assert filePath.isValid() : "'filePath' of method 'deleted' must be valid: " + FileUtility.getIdentifyingPath(filePath.getFile());
        m_deleted.add(filePath);
    }

    public boolean isDeleted(FilePath filePath)
    {
        return m_deleted.contains(filePath);
    }

    private int getNumberOfAddedFiles()
    {
        int added = 0;
        for (Map<IFileType, List<TFile>> next : m_rootDirectoryPathToAddedFiles.values())
        {
            for (List<TFile> nextAdded : next.values())
            {
                added += nextAdded.size();
            }
        }
        return added;
    }

    /**
     * Counts list entries, so a duplicate add counts twice, and deleted files are excluded; for
     * example, two added files under one root, one under another, plus three modified gives 2 + 1
     * + 3 = 6.
     */
    public int getNumberOfAddedAndModifiedFiles()
    {
        return getNumberOfAddedFiles() + m_modified.size();
    }

    public void visitDeleted(IVisitor visitor)
    {
        assert visitor != null : "Parameter 'visitor' of method 'visitDeleted' must not be null";

        for (FilePath nextDeleted : m_deleted)
        {
            visitor.deleted(this, nextDeleted);
        }
    }

    public void visitModified(IVisitor visitor)
    {
        // The message names visitDeleted even though this is visitModified.
        assert visitor != null : "Parameter 'visitor' of method 'visitDeleted' must not be null";

        for (FilePath nextModified : m_modified)
        {
            visitor.modified(this, nextModified);
        }
    }

    public void visitAdded(IVisitor visitor)
    {
        assert visitor != null : "Parameter 'visitor' of method 'visitAdded' must not be null";

        // Visits roots in insertion order, then file types in the inner map's unordered iteration,
        // then files in list order, which sortAddedFiles may have changed.
        for (Entry<RootDirectoryPath, Map<IFileType, List<TFile>>> nextRootToAddedFiles : m_rootDirectoryPathToAddedFiles.entrySet())
        {
            RootDirectoryPath nextRoot = nextRootToAddedFiles.getKey();
            for (Entry<IFileType, List<TFile>> nextFileTypeToFile : nextRootToAddedFiles.getValue().entrySet())
            {
                IFileType nextFileType = nextFileTypeToFile.getKey();
                for (TFile nextFile : nextFileTypeToFile.getValue())
                {
                    visitor.added(nextRoot, nextFileType, nextFile);
                }
            }
        }
    }

    /**
     * Sorts each per-type list in place, so it only affects the order visitAdded reports
     * afterwards; the comparator gets true for ASCENDING and false for DESCENDING.
     */
    public void sortAddedFiles()
    {
        if (s_sortOrder == SortOrder.NONE || m_rootDirectoryPathToAddedFiles.isEmpty())
        {
            return;
        }
        FileComparator comparator = new FileComparator(s_sortOrder == SortOrder.ASCENDING);
        for (Entry<RootDirectoryPath, Map<IFileType, List<TFile>>> nextRootToAddedFiles : m_rootDirectoryPathToAddedFiles.entrySet())
        {
            for (Entry<IFileType, List<TFile>> nextFileTypeToFile : nextRootToAddedFiles.getValue().entrySet())
            {
                List<TFile> files = nextFileTypeToFile.getValue();
                Collections.sort(files, comparator);
            }
        }
    }

    /**
     * Removing a path that is not recorded leaves the set unchanged.
     */
    public void removeFromModified(FilePath file)
    {
        m_modified.remove(file);
    }

    public void finishCreation()
    {
        // The whole check is skipped unless debug logging is on, and even then the final assertion
        // only fails when assertions are enabled.
        if (LOGGER.isDebugEnabled())
        {

            StringBuilder builder = new StringBuilder();

            // Added entries are plain TFile objects rather than FilePath, so they are flattened
            // into one list and compared through FileUtility.areEqual instead of set lookups.
            final List<TFile> added = new ArrayList<>();
            for (Iterator<Map.Entry<RootDirectoryPath, Map<IFileType, List<TFile>>>> iterator = m_rootDirectoryPathToAddedFiles
                    .entrySet().iterator(); iterator.hasNext();)
            {
                Map.Entry<RootDirectoryPath, Map<IFileType, List<TFile>>> entry = iterator.next();

                Map<IFileType, List<TFile>> map = entry.getValue();

                for (List<TFile> files : map.values())
                {
                    added.addAll(files);
                }
            }

            // A delete must not also appear as modified or added, and every recorded path must
            // still be valid; each violation adds one line to the report.
            for (FilePath next : m_deleted)
            {
                if (m_modified.contains(next))
                {
                    builder.append("Modified path also recorded as deleted: ").append(next.getAbsolutePath()).append("\n");
                }

                if (added.stream().anyMatch(f -> FileUtility.areEqual(f, next.getFile())))
                {
                    builder.append("Added path also recorded as deleted: ").append(next.getAbsolutePath()).append("\n");
                }

                if (!next.isValid())
                {
                    builder.append("Deleted file not valid: ").append(next.getAbsolutePath()).append("\n");
                }
            }

            for (FilePath next : m_modified)
            {
                if (added.stream().anyMatch(f -> FileUtility.areEqual(f, next.getFile())))
                {
                    builder.append("Added path also recorded as modified: ").append(next.getAbsolutePath()).append("\n");
                }

                if (!next.isValid())
                {
                    builder.append("Modified file not valid: ").append(next.getAbsolutePath()).append("\n");
                }
            }
            // An empty builder means every check passed; otherwise the message lists all problems
            // at once.
            assert builder.length() == 0 : "Delta not consistent: " + builder.toString();
        }
    }

    /**
     * Looks for the path among the added files of its enclosing root and file type; a path without
     * a RootDirectoryPath parent is never treated as added.
     */
    private boolean isAdded(FilePath filePath, boolean remove)
    {
        assert filePath != null : "Parameter 'filePath' of method 'isAdded' must not be null";
        RootDirectoryPath root = filePath.getParent(RootDirectoryPath.class);
        if (root != null)
        {
            Map<IFileType, List<TFile>> fileTypeMap = m_rootDirectoryPathToAddedFiles.get(root);
            if (fileTypeMap != null)
            {
                List<TFile> addedFilesAsList = fileTypeMap.get(filePath.getFileType());
                if (addedFilesAsList != null)
                {
                    for (Iterator<TFile> iterator = addedFilesAsList.iterator(); iterator.hasNext();)
                    {
                        TFile nextAlreadyAdded = iterator.next();
                        if (FileUtility.areEqual(nextAlreadyAdded, filePath.getFile()))
                        {
                            // With remove set, only the first equal entry is taken out, and an
                            // emptied list and then an emptied root map are pruned so that isEmpty
                            // and the counts stay accurate.
                            if (remove)
                            {
                                iterator.remove();
                                if (addedFilesAsList.isEmpty())
                                {
                                    fileTypeMap.remove(filePath.getFileType());
                                    if (fileTypeMap.isEmpty())
                                    {
                                        m_rootDirectoryPathToAddedFiles.remove(root);
                                    }
                                }
                            }
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    /**
     * Matches the file type by identity and the file by FileUtility.areEqual, removes the single
     * match from the given set and returns it, or returns null when nothing matches.
     */
    private FilePath removeMatchingPath(IFileType fileType, TFile file, Set<FilePath> existingFilePaths)
    {
        assert fileType != null : "Parameter 'fileType' of method 'removeMatchingPath' must not be null";
        assert file != null : "Parameter 'file' of method 'removeMatchingPath' must not be null";
        assert existingFilePaths != null : "Parameter 'existingFilePaths' of method 'removeMatchingPath' must not be null";

        List<FilePath> previousFiles = existingFilePaths.stream().filter(m -> m.getFileType() == fileType)
                .filter(m -> FileUtility.areEqual(m.getFile(), file)).collect(Collectors.toList());
        assert previousFiles.size() <= 1 : "Unexpected number of files for " + file;

        if (previousFiles.size() == 1)
        {
            boolean removed = existingFilePaths.remove(previousFiles.get(0));
            assert removed : "Not removed from previous files: " + previousFiles.get(0);
            return previousFiles.get(0);
        }
        return null;
    }

    /**
     * Swaps in the newer TFile object at the position of the first equal entry, so the list keeps
     * one entry per file; returns false when the root, type or file is absent so the caller
     * appends instead.
     */
    private boolean replaceAddedIfAlreadyExists(RootDirectoryPath rootDirectoryPath, IFileType fileType, TFile added)
    {
        assert rootDirectoryPath != null : "Parameter 'rootDirectoryPath' of method 'getAdded' must not be null";
        assert fileType != null : "Parameter 'fileType' of method 'getAdded' must not be null";

        Map<IFileType, List<TFile>> fileTypeToFile = m_rootDirectoryPathToAddedFiles.get(rootDirectoryPath);
        if (fileTypeToFile != null)
        {
            List<TFile> alreadyAdded = fileTypeToFile.get(fileType);
            if (alreadyAdded != null)
            {
                boolean replace = false;
                int i;
                for (i = 0; i < alreadyAdded.size(); i++)
                {
                    if (FileUtility.areEqual(alreadyAdded.get(i), added))
                    {
                        replace = true;
                        break;
                    }
                }

                if (replace)
                {
                    alreadyAdded.set(i, added);
                    return true;
                }
                return false;
            }
        }
        return false;
    }

    public void integrate(ModuleDelta deltaToIntegrate)
    {
        assert deltaToIntegrate != null : "Parameter 'delta' of method 'integrate' must not be null";

        // Delete in the incoming delta: a file this delta recorded as added is dropped completely,
        // since it never existed before; otherwise it becomes a delete, and any earlier
        // modification is discarded.
        for (FilePath nextDeleted : deltaToIntegrate.m_deleted)
        {
            boolean added = isAdded(nextDeleted, true);
            m_modified.remove(nextDeleted);
            if (!added)
            {
                m_deleted.add(nextDeleted);
            }
        }

        // Modify in the incoming delta: a file still recorded as added stays an add; otherwise any
        // earlier delete turns into a modification.
        for (FilePath nextModified : deltaToIntegrate.m_modified)
        {
            boolean added = isAdded(nextModified, false);
            m_deleted.remove(nextModified);
            if (!added)
            {
                m_modified.add(nextModified);
            }
        }

        for (Entry<RootDirectoryPath, Map<IFileType, List<TFile>>> nextAddedEntry : deltaToIntegrate.m_rootDirectoryPathToAddedFiles
                .entrySet())
        {
            for (Entry<IFileType, List<TFile>> nextTypeMap : nextAddedEntry.getValue().entrySet())
            {
                IFileType fileType = nextTypeMap.getKey();
                List<TFile> files = nextTypeMap.getValue();

                for (TFile nextAdded : files)
                {
                    // Both sets are searched and emptied of matches before deciding, so one added
                    // file cannot remain as both a delete and a modification.
                    FilePath previousModified = removeMatchingPath(fileType, nextAdded, m_modified);
                    FilePath previousDeleted = removeMatchingPath(fileType, nextAdded, m_deleted);

                    if (previousModified == null && previousDeleted == null)
                    {
                        // A brand-new file goes through added, so this delta's workspace filter is
                        // applied again to files taken from the other delta.
                        if (!replaceAddedIfAlreadyExists(nextAddedEntry.getKey(), fileType, nextAdded))
                        {
                            added(nextAddedEntry.getKey(), fileType, nextAdded);
                        }
                    }
                    else
                    {
                        // Already modified, then added again: it is put back as a modification; if
                        // it was in both sets, the delete is dropped.
                        if (previousModified != null)
                        {
                            m_modified.add(previousModified);
                            continue;
                        }
                        // Deleted and then added again: the file existed before, so the net change
                        // is a modification.
                        if (previousDeleted != null)
                        {
                            m_modified.add(previousDeleted);
                        }
                    }
                }
            }
        }

    }

    @Override
    public int hashCode()
    {
        final int prime = 31;
        int result = 1;
        // Uses only the module's hash, which agrees with equals because equal deltas share the
        // same module object.
        result = prime * result + m_module.hashCode();
        return result;
    }

    @Override
    public boolean equals(Object obj)
    {
        if (this == obj)
        {
            return true;
        }
        if (obj == null)
        {
            return false;
        }
        if (getClass() != obj.getClass())
        {
            return false;
        }

        ModuleDelta other = (ModuleDelta) obj;
        // Compares modules by reference, not through Module.equals, and ignores the recorded
        // changes.
        if (m_module == other.m_module)
        {
            return true;
        }
        return false;
    }

    /**
     * One-line summary with the module name and the three counts; the added count includes
     * duplicate entries.
     */
    public String toShortString()
    {
        StringBuilder builder = new StringBuilder();
        builder.append("Delta of module '").append(m_module.getName()).append("' ");
        if (isEmpty())
        {
            builder.append("<<empty>>");
        }
        else
        {
            builder.append("[").append(m_deleted.size()).append(" deleted, ").append(m_modified.size()).append(" modified, ")
                    .append(getNumberOfAddedFiles()).append(" added").append("]");
        }
        return builder.toString();
    }

    @Override
    public String toString()
    {
        StringBuilder builder = new StringBuilder();
        if (isEmpty())
        {
            builder.append("<<empty>>");
        }
        else
        {
            builder.append("[").append(m_deleted.size()).append(" deleted, ").append(m_modified.size()).append(" modified, ")
                    .append(getNumberOfAddedFiles()).append(" added").append("]");
            builder.append(StringUtility.LINE_SEPARATOR);

            // The anonymous visitor writes into the enclosing builder and ignores its delta
            // argument; listing runs deleted, then modified, then added entries.
            IVisitor visitor = new IVisitor()
            {
                @Override
                public void modified(ModuleDelta delta, FilePath filePath)
                {
                    builder.append("Modified: ");
                    builder.append(filePath);
                    builder.append(StringUtility.LINE_SEPARATOR);
                }

                @Override
                public void deleted(ModuleDelta delta, FilePath filePath)
                {
                    builder.append("Deleted: ");
                    builder.append(filePath);
                    builder.append(StringUtility.LINE_SEPARATOR);
                }

                @Override
                public void added(RootDirectoryPath root, IFileType fileType, TFile file)
                {
                    builder.append("Added: ");
                    builder.append(file.getAbsolutePath());
                    builder.append(" (");
                    builder.append(root);
                    builder.append(")");
                    builder.append(StringUtility.LINE_SEPARATOR);
                }

            };
            visitDeleted(visitor);
            visitModified(visitor);
            visitAdded(visitor);
        }
        return builder.toString();
    }
}
