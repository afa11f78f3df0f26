/*
 * Issue-hierarchy node for a workspace Module; the proxy base takes its naming and presentation
 * from the module.
 */
package com.landavex.sonargraph.core.model.issuehierarchy;

import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.workspace.Module;

public final class IssueModule extends IssueNamedElementProxy
{
    public IssueModule(final NamedElement parent, final Module module)
    {
        super(parent, module);
    }
}
