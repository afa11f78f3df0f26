/*
 * Records edits to an ordered list of search directories while keeping the original for
 * comparison. The constructor builds the original SearchPath from the keys of the given map, and
 * init copies that map into m_newMap with normalized absolute keys. add, delete, replace and the
 * two move methods change only m_newMap. A directory put in by add or replace gets a null value,
 * which is how getAddedDir finds it. getModified builds a SearchPath from m_newMap in key order,
 * isModified compares it with the original, and reset discards every edit.
 */
package com.landavex.sonargraph.core.model.system.settings;

import com.landavex.sonargraph.foundation.file.FileUtility;
import com.landavex.sonargraph.foundation.file.SearchPath;

import de.schlichtherle.truezip.file.TFile;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * This class is used to track modifications of a {@link SearchPath}.
 */
public class SearchPathDelta implements ISearchPathDelta
{
    /**
     * Held as passed in, not copied; init reads it again on every reset.
     */
    private Map<TFile, List<TFile>> m_originalMap;
    /**
     * Working copy whose key order is the search path order; a null value marks a directory that
     * was not in the original map.
     */
    private Map<TFile, List<TFile>> m_newMap;

    private SearchPath m_originalSearchPath;

    public SearchPathDelta(Map<TFile, List<TFile>> original)
    {
        assert original != null : "Parameter 'original' of method 'SearchPathDelta' must not be null";
        m_originalMap = original;
        m_originalSearchPath = new SearchPath();
        for (TFile dir : m_originalMap.keySet())
        {
            // Normalized so these entries match the keys init puts into m_newMap, which
            // getAddedDir relies on when removing the original directories.
            m_originalSearchPath.add(dir.getNormalizedAbsoluteFile());
        }
        init();
    }

    private void init()
    {
        m_newMap = new LinkedHashMap<TFile, List<TFile>>(m_originalMap.size());
        for (Map.Entry<TFile, List<TFile>> entry : m_originalMap.entrySet())
        {
            List<TFile> existingEntries = entry.getValue();
            // Each list is copied, so the working map shares no list with the original map.
            List<TFile> newEntries = new ArrayList<TFile>(existingEntries.size());
            for (TFile file : existingEntries)
            {
                newEntries.add(file);
            }
            m_newMap.put(entry.getKey().getNormalizedAbsoluteFile(), newEntries);
        }
    }

    @Override
    public void reset()
    {
        m_newMap.clear();
        // Rebuilds the working map from m_originalMap, dropping every add, delete, replace and
        // move made so far.
        init();
    }

    @Override
    public void add(TFile dir)
    {
        assert dir != null : "Parameter 'dir' of method 'add' must not be null";

        TFile dirToAdd = dir.getNormalizedAbsoluteFile();
        assert !m_newMap.containsKey(dirToAdd) : "newPath must not be present in search path";

        // The null value is the marker getAddedDir looks for.
        m_newMap.put(dirToAdd, null);
    }

    @Override
    public TFile getAddedDir()
    {
        Set<TFile> newDirs = null;
        List<TFile> originalDirs = m_originalSearchPath.getDirectories();
        // The LinkedHashSet keeps the modified path order; after removing the original
        // directories, only directories new to the path remain.
        newDirs = new LinkedHashSet<TFile>(getModified().getDirectories());
        newDirs.removeAll(originalDirs);

        for (TFile dir : newDirs)
        {
            // Directories put in by add or by replace both have a null value, so the first new one
            // in path order is returned; null means none was found.
            if (m_newMap.get(dir) == null)
            {
                return dir;
            }
        }

        return null;
    }

    private void move(TFile dirToMove, boolean isDown)
    {
        assert dirToMove != null : "Parameter 'dirToMove' of method 'move' must not be null";
        List<TFile> dirs = new ArrayList<TFile>(m_newMap.keySet());
        // With zero or one directory there is nothing to reorder.
        if (dirs.size() <= 1)
        {
            return;
        }
        // dirToMove is used as given, without normalizing, so it must equal a stored key to be
        // found.
        int index = dirs.indexOf(dirToMove);
        assert index >= 0 : "Directory '" + dirToMove.getNormalizedAbsolutePath() + "' not present in search path";
        if (isDown)
        {
            if (index >= dirs.size() - 1)
            {
                return;
            }
            dirs.remove(index);
            // Example: [A, B, C] with B moved down gives index 1, [A, C] after the remove, then
            // [A, C, B].
            dirs.add(index + 1, dirToMove);
        }
        else
        {
            if (index <= 0)
            {
                return;
            }
            dirs.remove(index);
            dirs.add(index - 1, dirToMove);
        }
        //rebuild path
        Map<TFile, List<TFile>> newMap = new LinkedHashMap<TFile, List<TFile>>(m_newMap.size());
        // A LinkedHashMap cannot be reordered in place, so the map is rebuilt in the new key
        // order, carrying each key's list along.
        for (TFile dir : dirs)
        {
            newMap.put(dir, m_newMap.get(dir));
        }
        m_newMap = newMap;
    }

    @Override
    public void delete(TFile dir)
    {
        assert dir != null : "Parameter 'dir' of method 'delete' must not be null";
        TFile toRemove = dir.getNormalizedAbsoluteFile();
        m_newMap.remove(toRemove);
    }

    @Override
    public void replace(TFile oldDir, TFile newDir)
    {
        assert oldDir != null : "Parameter 'oldPath' of method 'replace' must not be null";
        assert newDir != null : "Parameter 'newPath' of method 'replace' must not be null";

        // If both directories are equal there is nothing to replace.
        if (FileUtility.areEqual(oldDir, newDir))
        {
            return;
        }
        TFile toBeRemoved = oldDir.getNormalizedAbsoluteFile();
        TFile toBeAdded = newDir.getNormalizedAbsoluteFile();

        assert !m_newMap.containsKey(toBeAdded) : "newPath must not be present in search path";
        List<TFile> dirs = new ArrayList<TFile>(m_newMap.keySet());
        // The new directory takes the old one's position, so the path order is kept; oldDir must
        // be in the path.
        int index = dirs.indexOf(toBeRemoved);
        dirs.remove(index);
        dirs.add(index, toBeAdded);

        //rebuild path
        Map<TFile, List<TFile>> newMap = new LinkedHashMap<TFile, List<TFile>>(m_newMap.size());
        for (TFile dir : dirs)
        {
            // toBeAdded is not yet in m_newMap, so its value is null and getAddedDir treats it as
            // added; the old directory's list is dropped.
            newMap.put(dir, m_newMap.get(dir));
        }
        m_newMap = newMap;
    }

    public Map<TFile, List<TFile>> getNewMap()
    {
        return m_newMap;
    }

    public Map<TFile, List<TFile>> getOriginalMap()
    {
        return m_originalMap;
    }

    @Override
    public boolean isModified()
    {
        // Compares the original path with a path freshly built from the current keys, so the
        // result follows SearchPath's equality.
        return !m_originalSearchPath.equals(getModified());
    }

    @Override
    public SearchPath getOriginal()
    {
        return m_originalSearchPath;
    }

    @Override
    public SearchPath getModified()
    {
        // A new SearchPath is built on each call from the current key order.
        return new SearchPath(m_newMap.keySet().toArray(new TFile[0]));
    }

    @Override
    public void dispose()
    {
    }

    @Override
    public void moveDirUp(TFile dir)
    {
        move(dir, false);
    }

    @Override
    public void moveDirDown(TFile dir)
    {
        move(dir, true);
    }
}
