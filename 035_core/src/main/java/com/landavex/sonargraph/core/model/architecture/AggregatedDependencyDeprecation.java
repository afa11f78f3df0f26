/*
 * Marks an aggregated architecture dependency as a deprecation; it adds nothing to the base except
 * its type, which lets callers tell it apart from a violation.
 */
package com.landavex.sonargraph.core.model.architecture;

import com.landavex.sonargraph.core.model.element.IProviderId;
import com.landavex.sonargraph.core.model.element.NamedElement;

public final class AggregatedDependencyDeprecation extends AggregatedArchitectureDependency
{
    public AggregatedDependencyDeprecation(NamedElement from, NamedElement to, IProviderId providerId, String restriction)
    {
        super(from, to, providerId, restriction);
    }
}
