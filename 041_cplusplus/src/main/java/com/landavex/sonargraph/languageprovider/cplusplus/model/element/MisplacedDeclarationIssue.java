/*
 * Reports MISPLACED_DECLARATION with a fixed description that never names the element. Unlike most
 * of its sibling issue classes, this class is not final.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.model.element;

import com.landavex.sonargraph.core.model.common.IIssueId;
import com.landavex.sonargraph.core.model.element.NamedElement;

/**
 * Corresponds to {@link CPlusPlusIssueId#MISPLACED_DECLARATION}
 */
public class MisplacedDeclarationIssue extends CPlusPlusIssue
{
    public MisplacedDeclarationIssue()
    {
    }

    public MisplacedDeclarationIssue(NamedElement affectedElement)
    {
        super(affectedElement);
    }

    @Override
    public IIssueId getId()
    {
        return CPlusPlusIssueId.MISPLACED_DECLARATION;
    }

    @Override
    public String getDescription()
    {
        // The text is the same for every instance, so it does not depend on an affected element
        // being set.
        return "This element is defined in another component";
    }
}
