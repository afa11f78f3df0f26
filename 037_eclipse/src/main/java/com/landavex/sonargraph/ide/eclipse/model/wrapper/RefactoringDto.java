/*
 * Resolution wrapper for refactoring definitions; getStatus downcasts the stored resolution, which
 * holds because the only constructor accepts a RefactoringDefinition.
 */
package com.landavex.sonargraph.ide.eclipse.model.wrapper;

import com.landavex.sonargraph.core.model.refactoring.RefactoringDefinition;
import com.landavex.sonargraph.core.model.refactoring.StatusInfo;

import java.util.List;

public final class RefactoringDto extends ResolutionDto
{
    public RefactoringDto(RefactoringDefinition refactoring, List<AbstractIssueDto> associatedIssues)
    {
        super(refactoring, associatedIssues);
    }

    public StatusInfo.Status getStatus()
    {
        return ((RefactoringDefinition) getResolution()).getStatus();
    }
}
