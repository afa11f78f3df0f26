/*
 * Issue type with the id UNRESOLVED_AMBIGUOUS_TARGET_TYPE, built on AmbiguousTargetType with an
 * element, a description and a line.
 */
package com.landavex.sonargraph.languageprovider.java.model.element;

import com.landavex.sonargraph.core.model.common.IIssueId;
import com.landavex.sonargraph.core.model.element.NamedElement;

public final class UnresolvedAmbiguousTargetType extends AmbiguousTargetType
{
    public UnresolvedAmbiguousTargetType()
    {
    }

    public UnresolvedAmbiguousTargetType(final NamedElement element, final String description, final int line)
    {
        // AmbiguousTargetType keeps the line; this class fixes only the id.
        super(element, description, line);
    }

    @Override
    public IIssueId getId()
    {
        return JavaIssueId.UNRESOLVED_AMBIGUOUS_TARGET_TYPE;
    }
}
