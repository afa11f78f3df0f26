/*
 * Keeps an ordered list of directories with no duplicates and looks names up against them.
 * Single-file lookups return the first match in the order the directories were added, while
 * locateAllFiles collects matches per directory. Directories come in through the constructors or
 * add and can be taken out with remove. An ArchiveDetection flag, fixed at construction, decides
 * whether locateAllFiles lets TrueZIP treat archive files as directories when listing.
 */
package com.landavex.sonargraph.foundation.file;

import de.schlichtherle.truezip.file.TArchiveDetector;
import de.schlichtherle.truezip.file.TFile;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class SearchPath
{
    public static enum ArchiveDetection
    {
        YES, NO;
    }

    private final List<TFile> m_searchPath = new ArrayList<>();
    /**
     * Read only by locateAllFiles; with NO, listing uses TArchiveDetector.NULL so archives stay
     * plain files.
     */
    private final ArchiveDetection m_archiveDetection;

    /**
     * Starts with an empty search path; directories must be added before any lookup can match.
     */
    public SearchPath()
    {
        m_archiveDetection = ArchiveDetection.YES; // enabled by default
    }

    public SearchPath(TFile... directories)
    {
        for (TFile dir : directories)
        {
            add(dir);
        }
        m_archiveDetection = ArchiveDetection.YES;
    }

    public SearchPath(String... directories)
    {
        assert directories != null : "directories must not be null";

        for (String dirName : directories)
        {
            final TFile dir = new TFile(dirName);
            add(dir);
        }
        m_archiveDetection = ArchiveDetection.YES;
    }

    public SearchPath(List<TFile> directories)
    {
        for (TFile dir : directories)
        {
            add(dir);
        }
        m_archiveDetection = ArchiveDetection.YES;
    }

    public SearchPath(List<TFile> directories, ArchiveDetection archiveDetection)
    {
        for (TFile dir : directories)
        {
            add(dir);
        }
        m_archiveDetection = archiveDetection;
    }

    public List<TFile> getDirectories()
    {
        return Collections.unmodifiableList(m_searchPath);
    }

    /**
     * Duplicates are dropped using TFile equality, so the first insertion position wins and later
     * precedence never changes by re-adding.
     */
    public void add(TFile dir)
    {
        assert dir != null : "Parameter 'dir' of method 'add' must not be null";
        if (!m_searchPath.contains(dir))
        {
            m_searchPath.add(dir);
        }
    }

    public void add(String dirName)
    {
        TFile dir = new TFile(dirName);
        add(dir);
    }

    /**
     * Tries each directory in order and returns the first readable candidate, or null when none is
     * readable or the path is empty.
     */
    public TFile locateFile(String fileName)
    {
        for (TFile dir : m_searchPath)
        {
            TFile f = new TFile(dir, fileName);
            if (f.canRead())
            {
                return f;
            }
        }
        return null;
    }

    /**
     * Unlike locateFile, this accepts any existing file or directory, whether or not it is
     * readable.
     */
    public TFile locateFileOrDirectory(String name)
    {
        for (TFile dir : m_searchPath)
        {
            TFile f = new TFile(dir, name);
            if (f.isDirectory() || f.isFile())
            {
                return f;
            }
        }
        return null;
    }

    /**
     * Merges matches by simple file name, so a file shadows same-named files in later directories.
     * For example, if directories A and B both hold x.txt, only A/x.txt is returned.
     */
    public List<TFile> locateFiles(String regex)
    {
        assert regex != null && regex.length() > 0 : "Parameter 'regex' of method 'locateFiles' must not be empty";
        final Map<String, TFile> foundFiles = new LinkedHashMap<>();
        for (TFile dir : m_searchPath)
        {
            TFile[] files = FileUtility.listFilesInDir(dir, regex);
            for (TFile file : files)
            {
                if (!foundFiles.containsKey(file.getName()))
                {
                    foundFiles.put(file.getName(), file);
                }
            }
        }
        return new ArrayList<TFile>(foundFiles.values());
    }

    /**
     * Yields one entry per search directory in path order, and no merging by name happens. Each
     * value is a fixed-size list view over the array that was returned.
     */
    public Map<TFile, List<TFile>> locateAllFiles(String regex)
    {
        final Map<TFile, List<TFile>> foundFiles = new LinkedHashMap<>();
        for (TFile dir : m_searchPath)
        {
            final TFile[] filesInDir;
            if (m_archiveDetection == ArchiveDetection.YES)
            {
                filesInDir = FileUtility.listFilesInDir(dir, regex);
            }
            else
            {
                filesInDir = FileUtility.listFilesInDir(dir, regex, TArchiveDetector.NULL);
            }
            foundFiles.put(dir, Arrays.asList(filesInDir));
        }
        return foundFiles;
    }

    /**
     * Null or empty names return null, and case-sensitive lookups delegate to locateFile.
     */
    public TFile locateFile(String fileName, boolean caseInsensitively)
    {
        if (fileName == null || fileName.length() == 0)
        {
            return null;
        }

        if (!caseInsensitively)
        {
            return locateFile(fileName);
        }

        for (TFile dir : m_searchPath)
        {
            // Entries that are not existing directories are skipped before listing.
            if (!dir.isDirectory())
            {
                continue;
            }

            // Listing with TArchiveDetector.NULL makes archives appear as ordinary entries, so
            // their contents are never searched here.
            for (TFile file : dir.listFiles(TArchiveDetector.NULL))
            {
                if (file.getName().equalsIgnoreCase(fileName) && file.canRead())
                {
                    return file;
                }
            }
        }

        return null;
    }

    @Override
    public String toString()
    {
        // Joins paths with ';' and no trailing separator; for directories a and b the result is
        // "a;b".
        StringBuffer result = new StringBuffer();
        String sep = "";
        for (TFile dir : m_searchPath)
        {
            result.append(sep);
            sep = ";";
            result.append(dir.getPath());
        }
        return result.toString();
    }

    /**
     * Returns true only when the directory was present.
     */
    public boolean remove(TFile dir)
    {
        return m_searchPath.remove(dir);
    }

    /**
     * Builds a new instance through the varargs constructor, so the copy keeps order but always
     * gets ArchiveDetection.YES.
     */
    public SearchPath copy()
    {
        return new SearchPath(m_searchPath.toArray(new TFile[0]));
    }

    @Override
    public int hashCode()
    {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((m_searchPath == null) ? 0 : m_searchPath.hashCode());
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
        SearchPath other = (SearchPath) obj;
        if (m_searchPath == null)
        {
            if (other.m_searchPath == null)
            {
                return true;
            }
            return false;
        }
        else
        {
            // List equality is order-sensitive, and the archive detection setting is not compared.
            return m_searchPath.equals(other.m_searchPath);
        }
    }
}
