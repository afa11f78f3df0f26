/*
 * Diff wrapper for a duplicate code block issue whose locations are held as a list of occurrence
 * wrappers. It passes an empty per-file map to the parent, so the affected-file collection is
 * empty and the per-file map is non-null but has no entries.
 */
package com.landavex.sonargraph.ide.eclipse.model.wrapper;

import com.landavex.sonargraph.core.model.analysis.DuplicateCodeBlockIssue;
import com.landavex.sonargraph.core.model.system.diff.IDiffElement;
import com.landavex.sonargraph.ide.eclipse.model.ResourceInfo;

import java.util.Collections;
import java.util.List;

public final class DuplicateIssueDiffDto extends AbstractIssueDiffDto
{
    private final List<DuplicateCodeBlockOccurrenceDto> m_occurrences;

    public DuplicateIssueDiffDto(DuplicateCodeBlockIssue duplicate, ResourceInfo resourceInfo, String issueDescription,
            List<DuplicateCodeBlockOccurrenceDto> occurrences, IDiffElement.Change change, String changeDescription)
    {
        super(duplicate, resourceInfo, issueDescription, Collections.emptyMap(), change,
                changeDescription);

        // At least one occurrence is required; the list is stored and returned as given, without a
        // read-only wrapper.
        assert occurrences != null && !occurrences.isEmpty() : "Parameter 'occurrences' of method 'DuplicateIssueDiffDto' must not be empty";

        m_occurrences = occurrences;
    }

    public List<DuplicateCodeBlockOccurrenceDto> getOccurrences()
    {
        return m_occurrences;
    }
}
