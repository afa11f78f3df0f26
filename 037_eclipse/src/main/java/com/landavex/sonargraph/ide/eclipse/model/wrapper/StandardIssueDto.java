/*
 * Plain wrapper for a general issue with no diff data; it adds nothing beyond the base class
 * except requiring the affected files as a list.
 */
package com.landavex.sonargraph.ide.eclipse.model.wrapper;

import com.landavex.sonargraph.core.model.element.Issue;
import com.landavex.sonargraph.ide.eclipse.model.ResourceInfo;

import de.schlichtherle.truezip.file.TFile;

import java.util.List;

public final class StandardIssueDto extends AbstractIssueDto
{
    public StandardIssueDto(Issue issue, ResourceInfo resource, String issueDescription, List<TFile> affectedPhysicalSourceFiles)
    {
        super(issue, resource, issueDescription, affectedPhysicalSourceFiles);
    }
}
