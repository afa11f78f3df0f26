/*
 * Non-diff wrapper for a duplicate code block issue whose locations are held in the occurrence
 * list, so the parent receives an empty affected-file list.
 */
package com.landavex.sonargraph.ide.eclipse.model.wrapper;

import com.landavex.sonargraph.core.model.analysis.DuplicateCodeBlockIssue;
import com.landavex.sonargraph.ide.eclipse.model.ResourceInfo;

import java.util.Collections;
import java.util.List;

public final class DuplicateIssueDto extends AbstractIssueDto
{
    private final List<DuplicateCodeBlockOccurrenceDto> m_occurrences;

    public DuplicateIssueDto(DuplicateCodeBlockIssue duplicateIssue, ResourceInfo resourceInfo, String issueDescription,
            List<DuplicateCodeBlockOccurrenceDto> occurrences)
    {
        super(duplicateIssue, resourceInfo, issueDescription, Collections.emptyList());

        // Requires at least one occurrence; the getter returns the stored list itself, so callers
        // share it with this wrapper.
        assert occurrences != null && occurrences.size() > 0 : "Parameter 'occurrences' of method 'DuplicateIssueDto' must not be empty";

        m_occurrences = occurrences;
    }

    public List<DuplicateCodeBlockOccurrenceDto> getOccurrences()
    {
        return m_occurrences;
    }
}
