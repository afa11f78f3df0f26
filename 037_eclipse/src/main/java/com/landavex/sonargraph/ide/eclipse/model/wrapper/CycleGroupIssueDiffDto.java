/*
 * Diff wrapper for cycle group issues that always comes with a per-file change map. Its
 * description keeps the plain issue text and appends the change description after it, rather than
 * replacing the plain text as the parent does.
 */
package com.landavex.sonargraph.ide.eclipse.model.wrapper;

import com.landavex.sonargraph.core.model.analysis.CycleGroupIssue;
import com.landavex.sonargraph.core.model.system.diff.IDiffElement;
import com.landavex.sonargraph.foundation.utilities.Pair;
import com.landavex.sonargraph.ide.eclipse.model.ResourceInfo;

import de.schlichtherle.truezip.file.TFile;

import java.util.Map;

public class CycleGroupIssueDiffDto extends AbstractIssueDiffDto
{
    public CycleGroupIssueDiffDto(CycleGroupIssue cycleIssue, ResourceInfo resourceInfo, String issueDescription,
            Map<TFile, Pair<IDiffElement.Change, String>> resourceFilesToChanges, IDiffElement.Change change, String changeDescription)
    {
        super(cycleIssue, resourceInfo, issueDescription, resourceFilesToChanges, change, changeDescription);
    }

    @SuppressWarnings("nls")
    @Override
    public String getIssueDescription()
    {
        // Produces "[C] plain. desc", or just "[C] plain" when the change description is null or
        // blank; unlike the parent, the issue id's presentation name is never inserted.
        final StringBuilder result = new StringBuilder();
        result.append("[").append(getChange().getPresentationName()).append("] ");
        result.append(super.getPlainIssueDescription());

        if (getChangeDescription() != null && !getChangeDescription().trim().isEmpty())
        {
            result.append(". ");
            result.append(getChangeDescription());
        }
        return result.toString();
    }
}
