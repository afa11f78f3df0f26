package com.landavex.sonargraph.languageprovider.cplusplus.model.element;

import com.landavex.sonargraph.core.model.common.IIssueId;
import com.landavex.sonargraph.core.model.element.NamedElement;

/**
 * Issue raised if the active compiler definition is not in line with the Visual Studio generated definitions.
 */
public class ActiveDefinitionVSMismatch extends CPlusPlusIssueWithDescription
{

    public ActiveDefinitionVSMismatch(final NamedElement element, final String description)
    {
        super(element, description);
    }

    /**
     * Keep this no-argument form alongside the two-argument one; the id below is fixed for both.
     */
    public ActiveDefinitionVSMismatch()
    {
        // Default constructor for generic serialization
    }

    @Override
    public IIssueId getId()
    {
        // Bound to an id with UNEDITABLE pattern mode and no individual resolution.
        return CPlusPlusIssueId.VISUAL_STUDIO_MODULE_COMPILER_DEFINITION_MISMATCH;
    }
}
