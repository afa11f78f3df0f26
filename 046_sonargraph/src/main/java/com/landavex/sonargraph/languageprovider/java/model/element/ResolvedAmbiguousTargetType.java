/*
 * Issue type with the id RESOLVED_AMBIGUOUS_TARGET_TYPE, built on AmbiguousTargetType, which takes
 * a line but no column.
 */
package com.landavex.sonargraph.languageprovider.java.model.element;

import com.landavex.sonargraph.core.model.common.IIssueId;
import com.landavex.sonargraph.core.model.element.NamedElement;

public final class ResolvedAmbiguousTargetType extends AmbiguousTargetType
{
    public ResolvedAmbiguousTargetType()
    {
    }

    public ResolvedAmbiguousTargetType(final NamedElement element, final String description, final int line)
    {
        // Differs from UnresolvedAmbiguousTargetType only in the id returned by getId.
        super(element, description, line);
    }

    @Override
    public IIssueId getId()
    {
        return JavaIssueId.RESOLVED_AMBIGUOUS_TARGET_TYPE;
    }
}
