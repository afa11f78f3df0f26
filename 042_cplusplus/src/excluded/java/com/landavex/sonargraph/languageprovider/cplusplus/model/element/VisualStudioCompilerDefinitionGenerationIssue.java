/*
 * An issue for a failed compiler-definition generation from Visual Studio. The caller's text goes
 * to CPlusPlusIssueWithDescription, and this class only adds the id
 * VISUAL_STUDIO_GENERATE_COMPILER_DEFINITION_ERROR.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.model.element;

import com.landavex.sonargraph.core.model.element.IIssueId;
import com.landavex.sonargraph.core.model.element.NamedElement;

public class VisualStudioCompilerDefinitionGenerationIssue extends CPlusPlusIssueWithDescription
{
    public VisualStudioCompilerDefinitionGenerationIssue(NamedElement element, String desc)
    {
        super(element, desc);
    }

    @Override
    public IIssueId getId()
    {
        return CPlusPlusIssueId.VISUAL_STUDIO_GENERATE_COMPILER_DEFINITION_ERROR;
    }
}
