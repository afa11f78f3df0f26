/*
 * Issue for a module whose active compiler definition does not match its Visual Studio setup. It
 * carries a caller-supplied description through the base class and maps to
 * VISUAL_STUDIO_MODULE_COMPILER_DEFINITION_MISMATCH.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.model.element;

import com.landavex.sonargraph.core.model.element.IIssueId;
import com.landavex.sonargraph.core.model.element.NamedElement;

public class ActiveDefinitionVSMismatch extends CPlusPlusIssueWithDescription
{
    /**
     * The no-argument form leaves the description at its empty default, for snapshot retrieval to
     * fill.
     */
    public ActiveDefinitionVSMismatch()
    {
        super();
    }

    public ActiveDefinitionVSMismatch(final NamedElement element, final String description)
    {
        super(element, description);
    }

    @Override
    public IIssueId getId()
    {
        return CPlusPlusIssueId.VISUAL_STUDIO_MODULE_COMPILER_DEFINITION_MISMATCH;
    }
}
