/*
 * Holds the data of one duplicated block: its file, first line, physical and logical matched line
 * counts, the tolerance used, a string hash and per-line int hashes. writeAttributes and
 * readAttributes persist it under fixed attribute keys. An instance is either built empty and
 * filled by readAttributes, or built with the full constructor and then given its hashes through
 * setHash. setHash must be called before writeAttributes or getHash, since both depend on the hash
 * fields. equals and hashCode cover every field except the per-line hashes.
 */
package com.landavex.sonargraph.core.foundation.common.duplicatecode;

import com.landavex.sonargraph.core.foundation.common.base.IFile;
import com.landavex.sonargraph.foundation.persistence.IObjectReader;
import com.landavex.sonargraph.foundation.persistence.IObjectWriter;
import com.landavex.sonargraph.foundation.persistence.IPersistable;
import com.landavex.sonargraph.foundation.persistence.RestoreException;
import com.landavex.sonargraph.foundation.text.IntBasedHash;

import java.io.IOException;

/**
 * This data structure contains the core data of a duplicated code block.
 */
public final class DuplicateBlockInfo implements IPersistable
{
    /**
     * Attribute keys shared by writeAttributes and readAttributes; changing one means stored data
     * written under the old key is no longer read back.
     */
    private static final String FILE = "file";

    private static final String MATCHED_LINE_COUNT = "matchedLineCount";

    private static final String BLOCK_BEGIN = "blockBegin";

    private static final String TOLERANCE = "tolerance";

    private static final String HASH = "hash";

    private static final String LOGICAL_MATCHED_LINE_COUNT = "logicalMatchedLineCount";

    private static final String LINE_HASH_CODES = "lineHashCodes";

    private IFile m_file;
    private int m_matchedLineCount; // number of physical lines matched
    private int m_tolerance;
    private int m_blockBegin;
    private String m_hash;
    private int m_logicalMatchedLineCount; // number of logical lines matched
    /**
     * Stays null until setHash or readAttributes assigns it; writeAttributes calls getArray on it
     * without a check.
     */
    private IntBasedHash m_lineHashCodes;

    /**
     * Used for restoring: every field keeps its default until readAttributes assigns it.
     */
    public DuplicateBlockInfo()
    {
    }

    @Override
    public void writeAttributes(IObjectWriter writer) throws IOException
    {
        writer.writeObjectReference(FILE, m_file);
        writer.writeInt(MATCHED_LINE_COUNT, m_matchedLineCount);
        writer.writeInt(TOLERANCE, m_tolerance);
        writer.writeInt(BLOCK_BEGIN, m_blockBegin);
        writer.writeString(HASH, m_hash);
        writer.writeInt(LOGICAL_MATCHED_LINE_COUNT, m_logicalMatchedLineCount);
        writer.writeIntArray(LINE_HASH_CODES, m_lineHashCodes.getArray());
    }

    @Override
    public void readAttributes(IObjectReader reader) throws IOException, RestoreException
    {
        // The file is assigned through a callback instead of being returned, so m_file is set by
        // the reader rather than by this line directly.
        reader.readObjectReference(FILE, IFile.class, (f) -> m_file = f);
        m_matchedLineCount = reader.readInt(MATCHED_LINE_COUNT);
        m_tolerance = reader.readInt(TOLERANCE);
        m_blockBegin = reader.readInt(BLOCK_BEGIN);
        m_hash = reader.readString(HASH);
        m_logicalMatchedLineCount = reader.readInt(LOGICAL_MATCHED_LINE_COUNT);
        final int[] hashCodes = reader.readIntArray(LINE_HASH_CODES);
        // A missing array ends the restore with RestoreException, so a block read back this way
        // always has line hashes.
        if (hashCodes != null)
        {
            m_lineHashCodes = new IntBasedHash(hashCodes);
        }
        else
        {
            throw new RestoreException("Out of date: Missing hashes for duplicate code block info.");
        }
    }

    /**
     * Leaves m_hash and m_lineHashCodes unset, so setHash has to follow before the block is
     * written or its hash is read.
     */
    public DuplicateBlockInfo(IFile file, int matchedLineCount, int tolerance, int blockBegin, int logicalMatchedLineCount)
    {
        assert file != null : "Parameter 'file' of method 'DuplicateBlockInfo' must not be null";
        m_file = file;
        m_matchedLineCount = matchedLineCount;
        m_tolerance = tolerance;
        m_blockBegin = blockBegin;
        m_logicalMatchedLineCount = logicalMatchedLineCount;
    }

    public int getMatchedLineCount()
    {
        return m_matchedLineCount;
    }

    /**
     * The matched line count taking into account that more than one line might
     * be treated as one.
     */
    public int getLogicalMatchedLineCount()
    {
        return m_logicalMatchedLineCount;
    }

    public int getTolerance()
    {
        return m_tolerance;
    }

    public IFile getFile()
    {
        return m_file;
    }

    public int getBlockBegin()
    {
        return m_blockBegin;
    }

    public int getBlockEnd()
    {
        return getMatchedLineCount() + getBlockBegin() - 1;
    }

    public void setHash(String hash, IntBasedHash lineHashCodes)
    {
        // Like the other asserts here, these checks only run when assertions are enabled.
        assert hash != null && hash.length() > 0 : "Parameter 'hash' of method 'setHash' must not be empty";
        assert lineHashCodes != null && lineHashCodes.length() > 0 : "Parameter 'lineHashCodes' of method 'setHash' must not be empty";
        m_hash = hash;
        m_lineHashCodes = lineHashCodes;
    }

    @Override
    public String toString()
    {
        return "DuplicateBlockInfo [m_file=" + m_file + ", m_blockBegin=" + m_blockBegin + ", m_matchedLineCount=" + m_matchedLineCount
                + ", m_tolerance=" + m_tolerance + "]";
    }

    public String getHash()
    {
        assert m_hash != null : "'m_hash' of method 'getHash' must not be null";
        return m_hash;
    }

    public IntBasedHash getHashCodesRepresentingLines()
    {
        return m_lineHashCodes;
    }

    /**
     * Leaves out m_lineHashCodes, as equals does, so equal objects always get equal hash codes.
     * The null checks cover instances created by the empty constructor.
     */
    @Override
    public int hashCode()
    {
        final int prime = 31;
        int result = 1;
        result = prime * result + m_blockBegin;
        result = prime * result + ((m_file == null) ? 0 : m_file.hashCode());
        result = prime * result + ((m_hash == null) ? 0 : m_hash.hashCode());
        result = prime * result + m_logicalMatchedLineCount;
        result = prime * result + m_matchedLineCount;
        result = prime * result + m_tolerance;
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
        DuplicateBlockInfo other = (DuplicateBlockInfo) obj;
        if (m_blockBegin != other.m_blockBegin)
        {
            return false;
        }
        if (m_file == null)
        {
            if (other.m_file != null)
            {
                return false;
            }
        }
        else if (!m_file.equals(other.m_file))
        {
            return false;
        }
        if (m_hash == null)
        {
            if (other.m_hash != null)
            {
                return false;
            }
        }
        else if (!m_hash.equals(other.m_hash))
        {
            return false;
        }
        if (m_logicalMatchedLineCount != other.m_logicalMatchedLineCount)
        {
            return false;
        }
        if (m_matchedLineCount != other.m_matchedLineCount)
        {
            return false;
        }
        if (m_tolerance != other.m_tolerance)
        {
            return false;
        }
        return true;
    }
}
