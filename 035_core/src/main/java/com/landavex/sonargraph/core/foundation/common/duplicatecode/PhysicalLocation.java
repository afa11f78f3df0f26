/*
 * Identifies a source line by its FileContent and physical line number. Ordering, equality and
 * hashing all use the file's absolute path and the line number, so two instances with the same
 * path and line are equal even when their FileContent objects differ.
 * createLocationWithLogicalLineNumber turns this into the logical numbering that the duplicate
 * comparison works on.
 */
package com.landavex.sonargraph.core.foundation.common.duplicatecode;

import com.landavex.sonargraph.core.foundation.common.base.IFile;

final class PhysicalLocation implements Comparable<PhysicalLocation>
{
    private final FileContent m_fileContent;
    private final int m_physicalLineNumber;

    /**
     * 
     * @param fileContent The content of the source file.
     * @param physicalLineNumber The number of the line, based on all lines contained in the source file.
     */
    PhysicalLocation(FileContent fileContent, int physicalLineNumber)
    {
        this.m_fileContent = fileContent;
        this.m_physicalLineNumber = physicalLineNumber;
    }

    FileContent getFileContent()
    {
        return m_fileContent;
    }

    int getPhysicalLineNumber()
    {
        return m_physicalLineNumber;
    }

    @Override
    public int compareTo(PhysicalLocation loc)
    {
        final String n1 = getFileContent().getFile().getAbsolutePath();
        final String n2 = loc.getFileContent().getFile().getAbsolutePath();
        final int result = n1.compareTo(n2);

        if (result != 0)
        {
            return result;
        }

        // Within one file, locations are ordered by line, with the earlier line first.
        return getPhysicalLineNumber() - loc.getPhysicalLineNumber();
    }

    IFile getPath()
    {
        return m_fileContent.getFile();
    }

    @Override
    public boolean equals(Object o)
    {
        if (!(o instanceof PhysicalLocation))
        {
            return false;
        }
        if (compareTo((PhysicalLocation) o) == 0)
        {
            return true;
        }
        return false;
    }

    @Override
    public int hashCode()
    {
        final int prime = 31;
        int result = 1;
        // Hashes the path string rather than the FileContent, so equal locations, which equals
        // judges by path and line, also get equal hash codes.
        result = prime * result + ((m_fileContent == null) ? 0 : getFileContent().getFile().getAbsolutePath().hashCode());
        result = prime * result + m_physicalLineNumber;
        return result;
    }

    @Override
    public String toString()
    {
        return m_fileContent.getFile().getAbsolutePath() + "  from Line: " + m_physicalLineNumber;
    }

    /**
     * Asks the FileContent for the logical number of this physical line. processAllFiles calls
     * this only after every file has been read, so each file's lines are already recorded by then.
     */
    public LocationWithLogicalLineNumber createLocationWithLogicalLineNumber()
    {
        return new LocationWithLogicalLineNumber(m_fileContent, m_physicalLineNumber,
                m_fileContent.createLogicalLineNumberForPhysical(m_physicalLineNumber));
    }
}
