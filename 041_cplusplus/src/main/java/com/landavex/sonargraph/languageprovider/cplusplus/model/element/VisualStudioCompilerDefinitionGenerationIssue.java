/*
 * Reports VISUAL_STUDIO_GENERATE_COMPILER_DEFINITION_ERROR with a description given at
 * construction.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.model.element;

import com.landavex.sonargraph.core.model.common.IIssueId;
import com.landavex.sonargraph.core.model.element.NamedElement;

/**
 * Corresponds to {@link CPlusPlusIssueId#VISUAL_STUDIO_GENERATE_COMPILER_DEFINITION_ERROR}
 */
public class VisualStudioCompilerDefinitionGenerationIssue extends CPlusPlusIssueWithDescription
{
    /**
     * This is the only constructor, so both an affected element and a description are needed to
     * create an instance. Both values go straight to the superclass.
     */
    public VisualStudioCompilerDefinitionGenerationIssue(NamedElement affectedElement, String description)
    {
        super(affectedElement, description);
    }

    @Override
    public IIssueId getId()
    {
        return CPlusPlusIssueId.VISUAL_STUDIO_GENERATE_COMPILER_DEFINITION_ERROR;
    }
}
