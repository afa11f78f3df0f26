package com.landavex.sonargraph.core.foundation.common.duplicatecode;

import com.landavex.sonargraph.core.foundation.common.base.IFile;
import com.landavex.sonargraph.foundation.text.IntBasedHash;
import com.landavex.sonargraph.foundation.utilities.StrictPair;

/**
 * Contains the position (location) of a block of source code by file and physical/logical line number.
 *
 */
final class LocationWithLogicalLineNumber implements Comparable<LocationWithLogicalLineNumber>
{
    private final IFileContent m_fileContent;
    private final int m_physicalLineNumber;
    private final int m_logicalLineNumber;

    public interface IFileContent
    {
        public abstract IFile getFile();

        public abstract int numberOfLogicalPositions();

        public abstract byte[] getHashForLogicalLineNumber(int logicalPosition);

        public abstract LocationWithLogicalLineNumber createLocation(int logicalLineNumber);

        public abstract StrictPair<String, IntBasedHash> getHash(int fromLinePhysical, int toLinePhysical);
    }

    /**
     * @param fileContent the file containing our source line
     * @param physicalLineNumber the physical line number of our source line
     * @param logicalLineNumber the logical line number that our source line is associated with
     */
    LocationWithLogicalLineNumber(IFileContent fileContent, int physicalLineNumber, int logicalLineNumber)
    {
        assert fileContent != null : "Parameter 'fileContent' of method 'LocationWithLogicalLineNumber' must not be null";

        m_fileContent = fileContent;
        m_physicalLineNumber = physicalLineNumber;
        m_logicalLineNumber = logicalLineNumber;
    }

    public IFileContent getFileContent()
    {
        return m_fileContent;
    }

    int getPhysicalLineNumber()
    {
        return m_physicalLineNumber;
    }

    public int getLogicalLineNumber()
    {
        return m_logicalLineNumber;
    }

    /**
     * Orders by absolute path and then logical line; the physical line is ignored. Two locations
     * in one file with the same logical line compare as equal even if their physical lines differ.
     */
    @Override
    public int compareTo(LocationWithLogicalLineNumber loc)
    {
        int result;

        final String n1 = getFileContent().getFile().getAbsolutePath();
        final String n2 = loc.getFileContent().getFile().getAbsolutePath();
        result = n1.compareTo(n2);

        if (result == 0)
        {
            return getLogicalLineNumber() - loc.getLogicalLineNumber();
        }
        //if the names are not equal we return the comparison value of n1 and n2
        return result;
    }

    /** typesafe equals*/
    @Override
    public boolean equals(Object obj)
    {
        // Agrees with compareTo, so sorted and hashed collections treat the same locations as
        // equal.
        if (!(obj instanceof LocationWithLogicalLineNumber))
        {
            return false;
        }
        return compareTo((LocationWithLogicalLineNumber) obj) == 0 ? true : false;
    }

    @Override
    public int hashCode()
    {
        // Uses the same two fields as compareTo, so equal locations get equal hash codes.
        return getLogicalLineNumber() + getFileContent().getFile().getAbsolutePath().hashCode();
    }

    IFile getPath()
    {
        return m_fileContent.getFile();
    }

    @Override
    public String toString()
    {
        // Shows the physical line, although identity rests on the logical one.
        return m_fileContent.getFile().getAbsolutePath() + "  from Line:" + m_physicalLineNumber;
    }
}
