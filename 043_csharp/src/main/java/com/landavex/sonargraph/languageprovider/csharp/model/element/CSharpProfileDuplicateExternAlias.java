/*
 * Reports a duplicate extern alias for the given element, with the caller's description as its
 * text; its id has system-configuration category, error severity and individual resolution.
 */
package com.landavex.sonargraph.languageprovider.csharp.model.element;

import com.landavex.sonargraph.core.model.common.IIssueId;
import com.landavex.sonargraph.core.model.element.NamedElement;

public final class CSharpProfileDuplicateExternAlias extends CSharpIssue
{
    /**
     * Constructor required by serialization framework
     */
    public CSharpProfileDuplicateExternAlias()
    {
        super();
    }

    public CSharpProfileDuplicateExternAlias(NamedElement element, String description)
    {
        super(element, description);
    }

    @Override
    public IIssueId getId()
    {
        return CSharpIssueId.DUPLICATE_EXTERN_ALIAS;
    }
}
