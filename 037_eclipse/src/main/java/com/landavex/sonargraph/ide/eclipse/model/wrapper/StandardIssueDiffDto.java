/*
 * Concrete diff wrapper for issues with one overall change for all their affected files. It only
 * offers the collection constructor, so no per-file map exists and getIssueDescription(TFile)
 * returns the same text for every file.
 */
package com.landavex.sonargraph.ide.eclipse.model.wrapper;

import com.landavex.sonargraph.core.model.element.Issue;
import com.landavex.sonargraph.core.model.system.diff.IDiffElement;
import com.landavex.sonargraph.ide.eclipse.model.ResourceInfo;

import de.schlichtherle.truezip.file.TFile;

import java.util.Collection;

public class StandardIssueDiffDto extends AbstractIssueDiffDto
{
    public StandardIssueDiffDto(Issue issue, ResourceInfo resourceInfo, String issueDescription, Collection<TFile> affectedPhysicalSourceFiles,
            IDiffElement.Change change, String changeDescription)
    {
        super(issue, resourceInfo, issueDescription, affectedPhysicalSourceFiles, change, changeDescription);
    }
}
