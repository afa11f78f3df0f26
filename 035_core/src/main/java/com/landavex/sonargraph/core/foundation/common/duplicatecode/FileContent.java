/*
 * Holds per-file line data for duplicate detection as parallel stores indexed by logical line
 * number: a hash byte array, the physical line number and an int hash code. addHashLine appends
 * entries, so call order defines the logical numbers. The remaining methods map between physical
 * and logical numbers and build a combined hash over a physical range.
 * createLogicalLineNumberForPhysical uses binary search, so it relies on physical numbers being
 * added in ascending order.
 */
package com.landavex.sonargraph.core.foundation.common.duplicatecode;

import com.landavex.sonargraph.core.foundation.common.base.IFile;
import com.landavex.sonargraph.foundation.text.IntBasedHash;
import com.landavex.sonargraph.foundation.utilities.StrictPair;

import java.util.ArrayList;
import java.util.Arrays;

/** flyweight object */
final class FileContent implements LocationWithLogicalLineNumber.IFileContent
{
    /**
     * Capacity of the int arrays grows linearly by this step.
     */
    private static final int INCREMENT = 100;
    private final IFile m_file;

    //Assumed: As soon as we have a logical line we have a physical line as well.
    private final ArrayList<byte[]> m_hashes = new ArrayList<byte[]>();
    /**
     * Only the first m_idx entries of the two int arrays are valid; the rest is spare capacity.
     */
    private int[] m_physicalLines = new int[INCREMENT];
    private int[] m_lineHashCodes = new int[INCREMENT];
    private int m_idx = 0;

    FileContent(IFile file)
    {
        assert file != null : "Parameter 'file' of method 'FileContent' must not be null";
        m_file = file;
    }

    @Override
    public IFile getFile()
    {
        return m_file;
    }

    /**
     * Both int arrays always share the same length, so one capacity check covers both.
     */
    void addHashLine(byte[] hash, int physicalLine, int hashCode)
    {
        m_hashes.add(hash);
        if (m_idx == m_physicalLines.length)
        {
            //resize
            int[] scratch = new int[m_physicalLines.length + INCREMENT];
            System.arraycopy(m_physicalLines, 0, scratch, 0, m_idx);
            m_physicalLines = scratch;

            scratch = new int[m_lineHashCodes.length + INCREMENT];
            System.arraycopy(m_lineHashCodes, 0, scratch, 0, m_idx);
            m_lineHashCodes = scratch;

        }
        m_lineHashCodes[m_idx] = hashCode;
        m_physicalLines[m_idx++] = physicalLine;
    }

    @Override
    public byte[] getHashForLogicalLineNumber(final int logicalPosition)
    {
        return m_hashes.get(logicalPosition);
    }

    @Override
    public StrictPair<String, IntBasedHash> getHash(int fromLinePhysical, int toLinePhysical)
    {
        // -1 marks a bound not yet found; the scan takes the first index whose physical line
        // equals each bound.
        int fromLineLogical = -1;
        int toLineLogical = -1;
        for (int i = 0; i < m_physicalLines.length; i++)
        {
            final int nextPhysicalLine = m_physicalLines[i];

            if (fromLineLogical == -1 && nextPhysicalLine == fromLinePhysical)
            {
                fromLineLogical = i;
            }
            if (toLineLogical == -1 && nextPhysicalLine == toLinePhysical)
            {
                toLineLogical = i;
            }
            if (fromLineLogical != -1 && toLineLogical != -1)
            {
                break;
            }
        }

        // Appends the decimal value of each signed byte of each line hash, for example bytes
        // {1,-2} append "1-2".
        final StringBuilder s = new StringBuilder();
        for (int i = fromLineLogical; i <= toLineLogical; i++)
        {
            for (final byte nextByte : m_hashes.get(i))
            {
                s.append(nextByte);
            }
        }
        // copyOfRange excludes its end index, hence the +1 to include the last line.
        final int[] lineHashCodes = Arrays.copyOfRange(m_lineHashCodes, fromLineLogical, toLineLogical + 1);
        return new StrictPair<String, IntBasedHash>(s.toString(), new IntBasedHash(lineHashCodes));
    }

    @Override
    public LocationWithLogicalLineNumber createLocation(final int logicalLineNumber)
    {
        // The logical line number indexes m_physicalLines, so it must be below m_idx.
        return new LocationWithLogicalLineNumber(this, m_physicalLines[logicalLineNumber], logicalLineNumber);
    }

    @Override
    public int numberOfLogicalPositions()
    {
        return m_idx;
    }

    public void trimToSize()
    {
        m_hashes.trimToSize();
        final int[] scratch = new int[m_idx];
        System.arraycopy(m_physicalLines, 0, scratch, 0, m_idx);
        m_physicalLines = scratch;
    }

    /**
     * returns the logical line number or -1 if there is no matching logical line number.
     */
    int createLogicalLineNumberForPhysical(int physicalLineNumber)
    {
        // Binary search over the half-open range [lowerBd, upperBd). Example: physical lines
        // {3,5,9}, searching 9: mid 1 holds 5, so lowerBd becomes 2; the range is now 1 and index
        // 2 holds 9, so 2 is returned.
        if (m_idx == 0)
        {
            return -1;
        }
        int lowerBd = 0;
        int upperBd = m_idx;
        while (true)
        {
            final int range = upperBd - lowerBd;
            if (range <= 0)
            {
                //search range exhausted without a match
                return -1;
            }
            if (range == 1)
            {
                return (m_physicalLines[lowerBd] == physicalLineNumber) ? lowerBd : -1;
            }
            final int mid = (lowerBd + upperBd) / 2;
            final int value = m_physicalLines[mid];
            if (value == physicalLineNumber)
            {
                return mid;
            }
            else if (value > physicalLineNumber)
            {
                upperBd = mid;
            }
            else
            {
                lowerBd = mid + 1;
            }
        }
    }
}
