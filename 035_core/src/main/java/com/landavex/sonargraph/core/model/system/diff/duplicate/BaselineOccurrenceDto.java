package com.landavex.sonargraph.core.model.system.diff.duplicate;

import com.landavex.sonargraph.foundation.text.IntBasedHash;
import com.landavex.sonargraph.integration.access.model.IDuplicateCodeBlockOccurrence;

/**
 * Occurrence wrapper for duplicate blocks read from a baseline, exposing them through the same
 * interface as current occurrences.
 */
public class BaselineOccurrenceDto extends DuplicateOccurrenceDto<IDuplicateCodeBlockOccurrence>
{
    public BaselineOccurrenceDto(IDuplicateCodeBlockOccurrence occurrence)
    {
        super(occurrence);
    }

    @Override
    public int getStart()
    {
        return getOccurrence().getStartLine();
    }

    @Override
    public int getEnd()
    {
        // An end line of -1 means it is not set.
        final int endLine = getOccurrence().getEndLine();
        //If endLine is not set, fall back to the block size
        if (endLine == -1)
        {
            return getStart() + getOccurrence().getBlockSize() - 1;
        }
        return endLine;
    }

    @Override
    public String getSourceFqName()
    {
        return getOccurrence().getSourceFile().getFqName();
    }

    @Override
    public String getIdentifyingPath()
    {
        return getOccurrence().getSourceFile().getIdentifyingPath();
    }

    @Override
    public IntBasedHash getHash()
    {
        // A null or empty hash is reported as no hash (null), not as an empty hash.
        if (getOccurrence().getHash() == null || getOccurrence().getHash().length() == 0)
        {
            return null;
        }
        return IntBasedHash.decode(getOccurrence().getHash());
    }
}
