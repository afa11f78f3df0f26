/*
 * Issue-hierarchy node wrapping a Root of type T below the given element; T only constrains the
 * constructor argument.
 */
package com.landavex.sonargraph.core.model.issuehierarchy;

import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.system.Root;

public final class IssueRootElement<T extends Root> extends IssueNamedElementProxy
{
    public IssueRootElement(NamedElement tree, T root)
    {
        super(tree, root);
    }
}
