/*
 * Filter diff for production code filters. It only binds the current type to ProductionCodeFilter
 * and inherits naming, the UNMODIFIED change and the image name from AbstractFilterDiff.
 */
package com.landavex.sonargraph.core.model.system.diff.workspace;

import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.filter.ProductionCodeFilter;

public final class ProductionCodeFilterDiff extends AbstractFilterDiff<ProductionCodeFilter>
{
    public ProductionCodeFilterDiff(final NamedElement parent, final com.landavex.sonargraph.integration.access.model.IFilter baseline,
            final ProductionCodeFilter current)
    {
        super(parent, baseline, current);
    }
}
