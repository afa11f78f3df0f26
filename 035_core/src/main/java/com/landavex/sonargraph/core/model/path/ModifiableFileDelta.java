/*
 * Records a change set of added, modified, deleted and conflicting files plus added and deleted
 * directories, grouped first by delta key and, within a key, by file type, and replays it to
 * visitors in a fixed order. A key must be registered through initialize, with every file type
 * later recorded under it, before any recording call for that key, because the lookups assert the
 * key and type exist. Each conflict is stored both in its per-type set and in one keep set shared
 * by all keys. Callers toggle that keep set with setKeepConflictContent, and visit consults it
 * when skipKept is true. The list queries flatten all keys in registration order.
 */
package com.landavex.sonargraph.core.model.path;

import com.landavex.sonargraph.foundation.file.IFileType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

/**
 * Holds one Modification per delta key plus the keep set of conflicting files; instances are not
 * synchronized, and the recording methods are package-private while the queries and visit are
 * public.
 */
public final class ModifiableFileDelta
{
    /**
     *  Implementations of this visitor are called in a predictable order
     *   Group by files and directories, then by type.
     *   Sort directories according to their identifying path within a group.
     */
    public interface IVisitor
    {
        /**
         * Used to group modifications inside the delta
         * @return Never null.
         */
        IModifiableFileDeltaKey getKey();

        /**
         * Every default callback only asserts its argument, so an implementation overrides just
         * the callbacks it needs and silently ignores the rest.
         */
        default void visitAdded(ModifiableFileCandidate added)
        {
            assert added != null : "Parameter 'added' of method 'visitAdded' must not be null";
        }

        default void visitDeleted(IModifiableFile deleted)
        {
            assert deleted != null : "Parameter 'deleted' of method 'visitDeleted' must not be null";
        }

        default void visitModified(IModifiableFile modified)
        {
            assert modified != null : "Parameter 'modified' of method 'visitModified' must not be null";
        }

        /**
         * Directory callbacks run only after the file callbacks of every file type under the
         * visitor's key have finished.
         */
        default void visitAdded(ModifiableDirectoryPathCandidate added)
        {
            assert added != null : "Parameter 'added' of method 'visitAdded' must not be null";
        }

        default void visitDeleted(IModifiableDirectory deleted)
        {
            assert deleted != null : "Parameter 'deleted' of method 'visitDeleted' must not be null";
        }
    }

    /**
     * Change record for a single file type, kept as five independent insertion-ordered sets;
     * adding an element equal to one already present is a no-op, but the same file can still sit
     * in several of the sets at once.
     */
    private static final class FileModification
    {
        private final Set<ModifiableFileCandidate> m_added = new LinkedHashSet<>();
        private final Set<IModifiableFile> m_modified = new LinkedHashSet<>();
        private final Set<IModifiableFile> m_deleted = new LinkedHashSet<>();
        private final Set<IModifiableFile> m_conflictsWithModified = new LinkedHashSet<>();
        private final Set<IModifiableFile> m_conflictsWithDeleted = new LinkedHashSet<>();

        void added(ModifiableFileCandidate modifiableFileCandidate)
        {
            assert modifiableFileCandidate != null : "Parameter 'modifiableFileCandidate' of method 'added' must not be null";
            m_added.add(modifiableFileCandidate);
        }

        void modified(IModifiableFile modifiableFile)
        {
            assert modifiableFile != null : "Parameter 'modifiableFile' of method 'modified' must not be null";
            m_modified.add(modifiableFile);
        }

        void deleted(IModifiableFile modifiableFile)
        {
            assert modifiableFile != null : "Parameter 'modifiableFile' of method 'deleted' must not be null";
            m_deleted.add(modifiableFile);
        }

        void conflictsWithModified(IModifiableFile modifiableFile)
        {
            assert modifiableFile != null : "Parameter 'modifiableFile' of method 'conflict' must not be null";
            m_conflictsWithModified.add(modifiableFile);
        }

        void conflictsWithDeleted(IModifiableFile modifiableFile)
        {
            assert modifiableFile != null : "Parameter 'modifiableFile' of method 'conflict' must not be null";
            m_conflictsWithDeleted.add(modifiableFile);
        }

        Set<ModifiableFileCandidate> getAdded()
        {
            return m_added;
        }

        Set<IModifiableFile> getModified()
        {
            return m_modified;
        }

        Set<IModifiableFile> getDeleted()
        {
            return m_deleted;
        }

        Set<IModifiableFile> getConflictsWithModified()
        {
            return m_conflictsWithModified;
        }

        Set<IModifiableFile> getConflictsWithDeleted()
        {
            return m_conflictsWithDeleted;
        }

        /**
         * True as soon as any of the five sets is non-empty; conflicts count as file content even
         * when they are marked to be kept.
         */
        boolean containsFiles()
        {
            if (!m_added.isEmpty() || !m_deleted.isEmpty() || !m_modified.isEmpty() || !m_conflictsWithDeleted.isEmpty()
                    || !m_conflictsWithModified.isEmpty())
            {
                return true;
            }
            return false;
        }

        @Override
        public String toString()
        {
            // Lists deleted, modified, added, then both conflict kinds, which is not the order
            // visit uses; one line per entry, each ending in a newline.
            final StringBuilder builder = new StringBuilder();

            for (IModifiableFile next : m_deleted)
            {
                builder.append("Deleted ").append(next.getFileType().getPresentationName()).append(": ");
                builder.append(next.getIdentifyingPath());
                builder.append("\n");
            }

            for (IModifiableFile next : m_modified)
            {
                builder.append("Modified ").append(next.getFileType().getPresentationName()).append(": ");
                builder.append(next.getIdentifyingPath());
                builder.append("\n");
            }

            for (ModifiableFileCandidate next : m_added)
            {
                builder.append("Added ").append(next.getFileType().getPresentationName()).append(": ");
                builder.append(next.getIdentifyingPath());
                builder.append("\n");
            }

            for (IModifiableFile next : m_conflictsWithDeleted)
            {
                builder.append(next.getFileType().getPresentationName()).append(" conflicts with deleted: ");
                builder.append(next.getIdentifyingPath());
                builder.append("\n");
            }

            for (IModifiableFile next : m_conflictsWithModified)
            {
                builder.append(next.getFileType().getPresentationName()).append(" conflicts with modified: ");
                builder.append(next.getIdentifyingPath());
                builder.append("\n");
            }
            return builder.toString();
        }

        /**
         * Sums the five set sizes without removing overlaps, so 2 deleted, 1 added and 1
         * conflicting file give 4, and a file stored in two sets is counted twice.
         */
        public int size()
        {
            return m_deleted.size() + m_modified.size() + m_added.size() + m_conflictsWithDeleted.size() + m_conflictsWithModified.size();
        }
    }

    /**
     * Everything recorded under one delta key, with file changes split per file type and
     * directories kept sorted separately.
     */
    static final class Modification
    {
        /**
         * Insertion order follows the fileTypes list passed to the constructor, and that order
         * drives visit, the collect methods and toString.
         */
        private final Map<IFileType, FileModification> m_fileTypeToFileModification = new LinkedHashMap<>(2);
        /**
         * Sorted by identifying path, so iteration is alphabetical by path and a second directory
         * whose path compares equal to an existing one is dropped.
         */
        private final Set<IModifiableDirectory> m_deletedDirectories = new TreeSet<>(new Comparator<IModifiableDirectory>()
        {
            @Override
            public int compare(IModifiableDirectory path1, IModifiableDirectory path2)
            {
                assert path1 != null : "Parameter 'path1' of method 'compare' must not be null";
                assert path2 != null : "Parameter 'path2' of method 'compare' must not be null";
                return path1.getIdentifyingPath().compareTo(path2.getIdentifyingPath());
            }
        });

        /**
         * Same path ordering as the deleted directories, applied to candidates that do not exist
         * yet.
         */
        private final Set<ModifiableDirectoryPathCandidate> m_addedDirectories = new TreeSet<>(new Comparator<ModifiableDirectoryPathCandidate>()
        {
            @Override
            public int compare(ModifiableDirectoryPathCandidate dir1, ModifiableDirectoryPathCandidate dir2)
            {
                assert dir1 != null : "Parameter 'dire1' of method 'compare' must not be null";
                assert dir2 != null : "Parameter 'dir2' of method 'compare' must not be null";
                return dir1.getIdentifyingPath().compareTo(dir2.getIdentifyingPath());
            }
        });

        /**
         * Fixes the set of file types for the lifetime of this object; no later call adds a type,
         * and a duplicate type in the list trips the assertion.
         */
        Modification(List<IFileType> fileTypes)
        {
            assert fileTypes != null && !fileTypes.isEmpty() : "Parameter 'fileTypes' of method 'Modification' must not be empty";
            for (IFileType nextFileType : fileTypes)
            {
                final FileModification previous = m_fileTypeToFileModification.put(nextFileType, new FileModification());
                assert previous == null : "Already added file type: " + nextFileType;
            }
        }

        /**
         * Recording a file whose type was absent from the constructor list fails here; with
         * assertions disabled null is returned and the caller's next call throws a
         * NullPointerException.
         */
        private FileModification getFileModification(IFileType fileType)
        {
            assert fileType != null : "Parameter 'fileType' of method 'getFileModification' must not be null";
            final FileModification fileModification = m_fileTypeToFileModification.get(fileType);
            assert fileModification != null : "Parameter 'fileModification' of method 'getFileModification' must not be null";
            return fileModification;
        }

        void added(ModifiableFileCandidate modifiableFileCandidate)
        {
            assert modifiableFileCandidate != null : "Parameter 'modifiableFileCandidate' of method 'added' must not be null";
            getFileModification(modifiableFileCandidate.getFileType()).added(modifiableFileCandidate);
        }

        void modified(IModifiableFile modifiableFile)
        {
            assert modifiableFile != null : "Parameter 'modifiableFile' of method 'modified' must not be null";
            getFileModification(modifiableFile.getFileType()).modified(modifiableFile);
        }

        void deleted(IModifiableFile modifiableFile)
        {
            assert modifiableFile != null : "Parameter 'modifiableFile' of method 'deleted' must not be null";
            getFileModification(modifiableFile.getFileType()).deleted(modifiableFile);
        }

        void conflictsWithModified(IModifiableFile modifiableFile)
        {
            assert modifiableFile != null : "Parameter 'modifiableFile' of method 'conflict' must not be null";
            getFileModification(modifiableFile.getFileType()).conflictsWithModified(modifiableFile);
        }

        void conflictsWithDeleted(IModifiableFile modifiableFile)
        {
            assert modifiableFile != null : "Parameter 'modifiableFile' of method 'conflict' must not be null";
            getFileModification(modifiableFile.getFileType()).conflictsWithDeleted(modifiableFile);
        }

        /**
         * Appends to the caller's list without clearing it; each added candidate is stored as an
         * IModifiableFile, grouped by file type in constructor order.
         */
        void collectAdded(List<IModifiableFile> modifiableFiles)
        {
            assert modifiableFiles != null : "Parameter 'modifiableFiles' of method 'collectAdded' must not be null";
            for (FileModification nextFileModification : m_fileTypeToFileModification.values())
            {
                modifiableFiles.addAll(nextFileModification.getAdded());
            }
        }

        void collectModified(List<IModifiableFile> modifiableFiles)
        {
            assert modifiableFiles != null : "Parameter 'modifiableFiles' of method 'collectModified' must not be null";
            for (FileModification nextFileModification : m_fileTypeToFileModification.values())
            {
                modifiableFiles.addAll(nextFileModification.getModified());
            }
        }

        void collectDeleted(List<IModifiableFile> modifiableFiles)
        {
            assert modifiableFiles != null : "Parameter 'modifiableFiles' of method 'collectDeleted' must not be null";
            for (FileModification nextFileModification : m_fileTypeToFileModification.values())
            {
                modifiableFiles.addAll(nextFileModification.getDeleted());
            }
        }

        void collectConflictsWithModified(List<IModifiableFile> modifiableFiles)
        {
            assert modifiableFiles != null : "Parameter 'modifiableFiles' of method 'collectConflictsWithModified' must not be null";
            for (FileModification nextFileModification : m_fileTypeToFileModification.values())
            {
                modifiableFiles.addAll(nextFileModification.getConflictsWithModified());
            }
        }

        void collectConflictsWithDeleted(List<IModifiableFile> modifiableFiles)
        {
            assert modifiableFiles != null : "Parameter 'modifiableFiles' of method 'collectConflictsWithDeleted' must not be null";
            for (FileModification nextFileModification : m_fileTypeToFileModification.values())
            {
                modifiableFiles.addAll(nextFileModification.getConflictsWithDeleted());
            }
        }

        /**
         * Stops at the first file type that holds any change; it ignores directories.
         */
        boolean containsFiles()
        {
            for (FileModification nextFileModification : m_fileTypeToFileModification.values())
            {
                if (nextFileModification.containsFiles())
                {
                    return true;
                }
            }
            return false;
        }

        void deleted(IModifiableDirectory directoryPath)
        {
            assert directoryPath != null : "Parameter 'directoryPath' of method 'deleted' must not be null";
            m_deletedDirectories.add(directoryPath);
        }

        void added(ModifiableDirectoryPathCandidate directory)
        {
            assert directory != null : "Parameter 'directory' of method 'scanned' must not be null";
            m_addedDirectories.add(directory);
        }

        boolean containsDirectories()
        {
            if (m_deletedDirectories.isEmpty() && m_addedDirectories.isEmpty())
            {
                return false;
            }
            return true;
        }

        /**
         * For each file type in order, reports deleted files, deleted-side conflicts, modified
         * files, modified-side conflicts, then added files, and after all types the sorted deleted
         * and then added directories.
         */
        void visit(IVisitor visitor, boolean skipKept, Set<IModifiableFile> keepConflictingFiles)
        {
            assert visitor != null : "Parameter 'visitor' of method 'visit' must not be null";
            assert keepConflictingFiles != null : "Parameter 'keepConflictingFiles' of method 'visit' must not be null";

            for (FileModification nextFileModification : m_fileTypeToFileModification.values())
            {
                for (IModifiableFile next : nextFileModification.getDeleted())
                {
                    visitor.visitDeleted(next);
                }

                // A conflict against a deletion is reported through visitDeleted unless skipKept
                // is set and the file is still marked as kept.
                for (IModifiableFile next : nextFileModification.getConflictsWithDeleted())
                {
                    if (skipKept && keepConflictingFiles.contains(next))
                    {
                        continue;
                    }
                    visitor.visitDeleted(next);
                }

                for (IModifiableFile next : nextFileModification.getModified())
                {
                    visitor.visitModified(next);
                }

                // Modified-side conflicts are reported through visitModified, under the same
                // kept-file filter as the deleted-side conflicts.
                for (IModifiableFile next : nextFileModification.getConflictsWithModified())
                {
                    if (skipKept && keepConflictingFiles.contains(next))
                    {
                        continue;
                    }
                    visitor.visitModified(next);
                }

                for (ModifiableFileCandidate next : nextFileModification.getAdded())
                {
                    visitor.visitAdded(next);
                }
            }

            // Directories come after every file type, so a visitor sees all file changes before
            // any directory change.
            for (IModifiableDirectory next : m_deletedDirectories)
            {
                visitor.visitDeleted(next);
            }

            for (ModifiableDirectoryPathCandidate next : m_addedDirectories)
            {
                visitor.visitAdded(next);
            }
        }

        @Override
        public String toString()
        {
            // Concatenates the per-type text first and then the directory lines, matching the
            // order of visit's directory section.
            final StringBuilder builder = new StringBuilder();

            for (FileModification nextFileModification : m_fileTypeToFileModification.values())
            {
                builder.append(nextFileModification.toString());
            }
            for (IModifiableDirectory next : m_deletedDirectories)
            {
                builder.append("Deleted directory: ");
                builder.append(next.getIdentifyingPath());
                builder.append("\n");
            }

            for (ModifiableDirectoryPathCandidate next : m_addedDirectories)
            {
                builder.append("Added directory: ");
                builder.append(next.getIdentifyingPath());
                builder.append("\n");
            }

            return builder.toString();
        }

        /**
         * Counts entries from all five file categories, not only modified ones, and never counts
         * directories.
         */
        public int getNumberOfModifiedFiles()
        {
            int size = 0;
            for (FileModification nextFileModification : m_fileTypeToFileModification.values())
            {
                size += nextFileModification.size();
            }
            return size;
        }

        /**
         * Empty only when no file type holds any entry and both directory sets are empty.
         */
        public boolean isEmpty()
        {
            if (containsFiles() || containsDirectories())
            {
                return false;
            }
            return true;
        }
    }

    /**
     * Registration order of keys is kept, so the flattened lists and toString follow the order of
     * the first initialize calls.
     */
    private final Map<IModifiableFileDeltaKey, Modification> m_deltaKeyToModification = new LinkedHashMap<>(5);
    /**
     * One set for all keys; a file is looked up by equality, so marking it affects its conflicts
     * under every key.
     */
    private final Set<IModifiableFile> m_keepConflictingFiles = new HashSet<>(5);

    /**
     * A repeated call for an already registered key keeps the existing Modification and its
     * recorded changes, and ignores the new fileTypes list.
     */
    void initialize(IModifiableFileDeltaKey key, List<IFileType> fileTypes)
    {
        assert key != null : "Parameter 'key' of method 'initialize' must not be null";
        assert fileTypes != null && fileTypes.size() > 0 : "Parameter 'fileTypes' of method 'initialize' must not be empty";
        if (!m_deltaKeyToModification.containsKey(key))
        {
            m_deltaKeyToModification.put(key, new Modification(fileTypes));
        }
    }

    /**
     *
     * @return Unmodifiable set, never null
     */
    public Set<IModifiableFileDeltaKey> getAvailableModifiableFileDeltaKeys()
    {
        // Read-only view backed by the map, so keys registered later appear in it without calling
        // again.
        return Collections.unmodifiableSet(m_deltaKeyToModification.keySet());
    }

    /**
     * Used by every recording method, so recording under a key that was never initialized fails
     * this assertion, or throws a NullPointerException when assertions are off.
     */
    private Modification getModification(IModifiableFileDeltaKey key)
    {
        assert key != null : "Parameter 'key' of method 'getModification' must not be null";
        final Modification modification = m_deltaKeyToModification.get(key);
        assert modification != null : "'modification' of method 'getModification' must not be null";
        return modification;
    }

    void added(IModifiableFileDeltaKey key, ModifiableFileCandidate modifiableFileCandidate)
    {
        assert key != null : "Parameter 'key' of method 'added' must not be null";
        assert modifiableFileCandidate != null : "Parameter 'modifiableFileCandidate' of method 'added' must not be null";
        getModification(key).added(modifiableFileCandidate);
    }

    void modified(IModifiableFileDeltaKey key, IModifiableFile modifiableFile)
    {
        assert key != null : "Parameter 'key' of method 'modified' must not be null";
        assert modifiableFile != null : "Parameter 'modifiableFile' of method 'modified' must not be null";
        getModification(key).modified(modifiableFile);
    }

    void deleted(IModifiableFileDeltaKey key, IModifiableFile modifiableFile)
    {
        assert key != null : "Parameter 'key' of method 'deleted' must not be null";
        assert modifiableFile != null : "Parameter 'modifiableFile' of method 'deleted' must not be null";
        getModification(key).deleted(modifiableFile);
    }

    void deleted(IModifiableFileDeltaKey key, IModifiableDirectory directoryPath)
    {
        assert key != null : "Parameter 'key' of method 'deleted' must not be null";
        assert directoryPath != null : "Parameter 'directoryPath' of method 'deleted' must not be null";
        getModification(key).deleted(directoryPath);
    }

    void added(IModifiableFileDeltaKey key, ModifiableDirectoryPathCandidate directory)
    {
        assert key != null : "Parameter 'key' of method 'added' must not be null";
        assert directory != null : "Parameter 'directory' of method 'scanned' must not be null";
        getModification(key).added(directory);
    }

    /**
     * Replays only the Modification of the visitor's own key; an unregistered key visits nothing
     * instead of asserting.
     */
    public void visit(IVisitor visitor, boolean skipKept)
    {
        assert visitor != null : "Parameter 'visitor' of method 'visit' must not be null";

        final Modification modification = m_deltaKeyToModification.get(visitor.getKey());
        if (modification != null)
        {
            // The shared keep set is handed down, so with skipKept set any conflict currently
            // marked as kept is left out.
            modification.visit(visitor, skipKept, m_keepConflictingFiles);
        }
    }

    /**
     * Besides recording the conflict, marks the file as kept by default, so with skipKept set it
     * stays hidden from visitors until setKeepConflictContent clears the mark.
     */
    void conflictsWithModified(IModifiableFileDeltaKey key, IModifiableFile modifiableFile)
    {
        assert key != null : "Parameter 'key' of method 'conflictsWithModified' must not be null";
        assert modifiableFile != null : "Parameter 'modifiableFile' of method 'conflict' must not be null";
        getModification(key).conflictsWithModified(modifiableFile);
        m_keepConflictingFiles.add(modifiableFile);
    }

    /**
     * Same default as the modified-side conflict: the file is recorded and also marked as kept.
     */
    void conflictsWithDeleted(IModifiableFileDeltaKey key, IModifiableFile modifiableFile)
    {
        assert key != null : "Parameter 'key' of method 'conflictsWithDeleted' must not be null";
        assert modifiableFile != null : "Parameter 'modifiableFile' of method 'conflict' must not be null";
        getModification(key).conflictsWithDeleted(modifiableFile);
        m_keepConflictingFiles.add(modifiableFile);
    }

    /**
     * Sets whether to keep the content of the existing file in case of conflicts with other files.
     */
    public void setKeepConflictContent(IModifiableFile modifiableFile, boolean keep)
    {
        assert modifiableFile != null : "Parameter 'modifiableFile' of method 'keepConflictContent' must not be null";
        // Removing first makes the call idempotent for both values of keep; the file does not have
        // to be a recorded conflict to be marked.
        m_keepConflictingFiles.remove(modifiableFile);
        if (keep)
        {
            m_keepConflictingFiles.add(modifiableFile);
        }
    }

    /**
     * Specifies whether to keep the content of the existing file in case of conflicts with other files.
     */
    public boolean keepConflictContent(IModifiableFile modifiableFile)
    {
        assert modifiableFile != null : "Parameter 'modifiableFile' of method 'keepConflictContent' must not be null";
        // Reflects the default mark set when the conflict was recorded unless
        // setKeepConflictContent changed it later.
        return m_keepConflictingFiles.contains(modifiableFile);
    }

    /**
     * Builds a new list on each call, ordered by key registration, then by file type, then by
     * insertion; duplicates across keys are kept.
     */
    public List<IModifiableFile> getAdded()
    {
        List<IModifiableFile> modifiableFiles = new ArrayList<>();

        for (Modification next : m_deltaKeyToModification.values())
        {
            next.collectAdded(modifiableFiles);
        }

        return modifiableFiles;
    }

    /**
     * Fresh list of modified files in key, type and insertion order; modified-side conflicts are
     * not included.
     */
    public List<IModifiableFile> getModified()
    {
        List<IModifiableFile> modifiableFiles = new ArrayList<>();

        for (Modification next : m_deltaKeyToModification.values())
        {
            next.collectModified(modifiableFiles);
        }

        return modifiableFiles;
    }

    /**
     * Fresh list of deleted files only; directories and deleted-side conflicts are not part of it.
     */
    public List<IModifiableFile> getDeleted()
    {
        List<IModifiableFile> modifiableFiles = new ArrayList<>();

        for (Modification next : m_deltaKeyToModification.values())
        {
            next.collectDeleted(modifiableFiles);
        }

        return modifiableFiles;
    }

    /**
     * Returns every modified-side conflict whether or not it is marked as kept.
     */
    public List<IModifiableFile> getConflictsWithModified()
    {
        List<IModifiableFile> modifiableFiles = new ArrayList<>();

        for (Modification next : m_deltaKeyToModification.values())
        {
            next.collectConflictsWithModified(modifiableFiles);
        }

        return modifiableFiles;
    }

    /**
     * Returns every deleted-side conflict whether or not it is marked as kept.
     */
    public List<IModifiableFile> getConflictsWithDeleted()
    {
        List<IModifiableFile> modifiableFiles = new ArrayList<>();

        for (Modification next : m_deltaKeyToModification.values())
        {
            next.collectConflictsWithDeleted(modifiableFiles);
        }

        return modifiableFiles;
    }

    /**
     * An unregistered key reports false rather than failing the lookup assertion.
     */
    public boolean containsFiles(IModifiableFileDeltaKey key)
    {
        assert key != null : "Parameter 'key' of method 'containsFiles' must not be null";
        final Modification modification = m_deltaKeyToModification.get(key);
        return modification != null ? modification.containsFiles() : false;
    }

    /**
     * True if any key holds an added or deleted directory; file changes are not considered.
     */
    public boolean containsDirectories()
    {
        for (Modification next : m_deltaKeyToModification.values())
        {
            if (next.containsDirectories())
            {
                return true;
            }
        }
        return false;
    }

    /**
     * True if any key holds any file entry, conflicts included.
     */
    public boolean containsFiles()
    {
        for (Modification next : m_deltaKeyToModification.values())
        {
            if (next.containsFiles())
            {
                return true;
            }
        }
        return false;
    }

    /**
     * Adds up each key's count, so for keys with 3 and 2 entries the result is 5, and files
     * recorded under both keys count twice.
     */
    public int getNumberOfModifiedFiles()
    {
        int totalCount = 0;
        for (Modification next : m_deltaKeyToModification.values())
        {
            totalCount += next.getNumberOfModifiedFiles();
        }
        return totalCount;
    }

    /**
     * With no registered keys, or only keys without changes, the delta counts as empty.
     */
    public boolean isEmpty()
    {
        for (Modification nextModification : m_deltaKeyToModification.values())
        {
            if (!nextModification.isEmpty())
            {
                return false;
            }
        }
        return true;
    }

    @Override
    public String toString()
    {
        // Writes one header line per key in registration order, followed by that key's per-type
        // and directory lines.
        final StringBuilder builder = new StringBuilder();

        for (Map.Entry<IModifiableFileDeltaKey, Modification> nextEntry : m_deltaKeyToModification.entrySet())
        {
            builder.append("### Modification Key: ").append(nextEntry.getKey()).append(" ###").append("\n");
            builder.append(nextEntry.getValue().toString());
        }

        return builder.toString();
    }
}
