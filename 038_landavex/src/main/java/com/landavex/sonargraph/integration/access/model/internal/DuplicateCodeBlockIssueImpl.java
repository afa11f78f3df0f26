package com.landavex.sonargraph.integration.access.model.internal;

import com.landavex.sonargraph.integration.access.model.IDuplicateCodeBlockIssue;
import com.landavex.sonargraph.integration.access.model.IDuplicateCodeBlockOccurrence;
import com.landavex.sonargraph.integration.access.model.IIssueProvider;
import com.landavex.sonargraph.integration.access.model.IIssueType;
import com.landavex.sonargraph.integration.access.model.Severity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Duplicate code block issue that starts with a block size and no occurrences, then grows each
 * time addOccurrence is called. Each added occurrence also registers its source file as an
 * affected element. The total duplicated line count is recomputed from the occurrences on every
 * call.
 */
public final class DuplicateCodeBlockIssueImpl extends IssueImpl implements IDuplicateCodeBlockIssue
{
    private final int m_blockSize;
    private final List<IDuplicateCodeBlockOccurrence> m_occurrences = new ArrayList<>();

    public DuplicateCodeBlockIssueImpl(final String name, final String presentationName, final String description, final IIssueType issueType,
            final IIssueProvider issueProvider, final Severity severity, final int blockSize)
    {
        // No position is taken, so -1 is passed for line and column.
        super(name, presentationName, description, issueType, issueProvider, severity, -1, -1);
        m_blockSize = blockSize;
    }

    public void addOccurrence(final IDuplicateCodeBlockOccurrence occurrence)
    {
        assert occurrence != null : "Parameter 'occurrence' of method 'addOccurrence' must not be null";
        m_occurrences.add(occurrence);
        // The source file is registered once per occurrence, so two occurrences in the same file
        // pass that file twice.
        addAffectedNamedElement(occurrence.getSourceFile());
    }

    @Override
    public int getBlockSize()
    {
        return m_blockSize;
    }

    @Override
    public int getTotalDuplicateLineCount()
    {
        // Sums each occurrence's own block size rather than multiplying m_blockSize by the count:
        // three occurrences of size 10 give 30, and no occurrences give 0.
        return m_occurrences.stream().mapToInt(IDuplicateCodeBlockOccurrence::getBlockSize).sum();
    }

    @Override
    public List<IDuplicateCodeBlockOccurrence> getOccurrences()
    {
        return Collections.unmodifiableList(m_occurrences);
    }
}
