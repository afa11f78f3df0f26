/*
 * Non-diff wrapper for a cycle group issue that adds nothing to the base class beyond narrowing
 * the issue type to CycleGroupIssue and the affected files to a list.
 */
package com.landavex.sonargraph.ide.eclipse.model.wrapper;

import com.landavex.sonargraph.core.model.analysis.CycleGroupIssue;
import com.landavex.sonargraph.ide.eclipse.model.ResourceInfo;

import de.schlichtherle.truezip.file.TFile;

import java.util.List;

public final class CycleGroupIssueDto extends AbstractIssueDto
{
    public CycleGroupIssueDto(CycleGroupIssue cycleIssue, ResourceInfo resourceInfo, String issueDescription,
            List<TFile> affectedPhysicalSourceFiles)
    {
        super(cycleIssue, resourceInfo, issueDescription, affectedPhysicalSourceFiles);
    }
}
