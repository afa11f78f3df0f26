/*
 * Issue type raised for a duplicate code block: it carries a description, reports the
 * DUPLICATE_CODE_BLOCK id and additionally marks the duplicate code metrics analyzer group as
 * affected.
 */
package com.landavex.sonargraph.core.model.analysis;

import com.landavex.sonargraph.core.model.common.AnalyzerGroup;
import com.landavex.sonargraph.core.model.common.IIssueId;
import com.landavex.sonargraph.core.model.element.CoreIssueId;
import com.landavex.sonargraph.core.model.element.CoreIssueWithDescription;
import com.landavex.sonargraph.core.model.element.NamedElement;

import java.util.EnumSet;
import java.util.Set;

public final class DuplicateCodeBlockIssue extends CoreIssueWithDescription
{
    /**
     * No-argument constructor, with no element or description passed to the super class.
     */
    public DuplicateCodeBlockIssue()
    {
    }

    public DuplicateCodeBlockIssue(NamedElement element, String description)
    {
        super(element, description);
    }

    @Override
    public IIssueId getId()
    {
        return CoreIssueId.DUPLICATE_CODE_BLOCK;
    }

    @Override
    public Set<AnalyzerGroup> getAdditionallyAffectedAnalyzerGroups()
    {
        return EnumSet.of(AnalyzerGroup.DUPLICATE_CODE_METRICS);
    }
}
