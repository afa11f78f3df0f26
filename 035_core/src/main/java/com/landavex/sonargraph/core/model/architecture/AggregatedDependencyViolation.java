/*
 * Marks an aggregated architecture dependency as a violation; it adds nothing to the base except
 * its type, which lets callers tell it apart from a deprecation.
 */
package com.landavex.sonargraph.core.model.architecture;

import com.landavex.sonargraph.core.model.element.IProviderId;
import com.landavex.sonargraph.core.model.element.NamedElement;

public final class AggregatedDependencyViolation extends AggregatedArchitectureDependency
{
    public AggregatedDependencyViolation(NamedElement from, NamedElement to, IProviderId providerId, String restriction)
    {
        super(from, to, providerId, restriction);
    }
}
