/*
 * Integer property metric for types that always collects recursively and leaves out anonymous
 * types.
 */
package com.landavex.sonargraph.core.model.metrics;

import com.landavex.sonargraph.core.model.analysis.IMetricId;
import com.landavex.sonargraph.core.model.analysis.IMetricLevel;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.programming.IType;

public final class IntegerPropertyTypeMetric extends IntegerPropertyMetric
{
    public IntegerPropertyTypeMetric(NamedElement parent, IMetricId id, IMetricLevel level, String propertyName)
    {
        // Recursion is fixed to true here, so callers cannot switch it off.
        super(parent, id, level, propertyName, true);
    }

    @Override
    protected boolean acceptsElement(NamedElement e)
    {
        // Every element reaching this check must be an IType or the cast throws
        // ClassCastException; anonymous types are rejected and all others accepted.
        return !((IType) e).isAnonymous();
    }
}
