/*
 * Adapts an occurrence from the current analysis model to the common occurrence view. Start, end
 * and hash come straight from the block bounds and its hash representation. The source file's
 * identifying path and fully qualified name are read once at construction and kept in fields.
 */
package com.landavex.sonargraph.core.model.system.diff.duplicate;

import com.landavex.sonargraph.core.model.analysis.DuplicateCodeBlockOccurrence;
import com.landavex.sonargraph.foundation.text.IntBasedHash;

public class CurrentOccurrenceDto extends DuplicateOccurrenceDto<DuplicateCodeBlockOccurrence>
{
    private final String m_identifyingPath;
    private final String m_fullyQualifiedName;

    public CurrentOccurrenceDto(DuplicateCodeBlockOccurrence occurrence)
    {
        super(occurrence);
        // The file data is captured here, so later calls return the values as they were at
        // construction. A null source file makes construction fail with a NullPointerException.
        m_identifyingPath = getOccurrence().getSourceFile().getIdentifyingPath();
        m_fullyQualifiedName = getOccurrence().getSourceFile().getFullyQualifiedName();
    }

    @Override
    public int getStart()
    {
        return getOccurrence().getBlockBegin();
    }

    @Override
    public int getEnd()
    {
        return getOccurrence().getBlockEnd();
    }

    @Override
    public String getSourceFqName()
    {
        return m_fullyQualifiedName;
    }

    @Override
    public String getIdentifyingPath()
    {
        return m_identifyingPath;
    }

    @Override
    public IntBasedHash getHash()
    {
        return getOccurrence().getHashRepresentation();
    }
}
