/*
 * Fills the scope columns from the from endpoint: getContainer finds its enclosing namespace root,
 * architecture element or component container, whose name and image become the cell contents. When
 * no container is found both methods return null and the cell stays empty.
 */
package com.landavex.sonargraph.ui.standalone.dependenciesview;

import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.representation.BalancedDependency;
import com.landavex.sonargraph.ui.swt.base.UiResourceManager;

import org.eclipse.swt.graphics.Image;

public final class IncomingDependenciesColumnLabelProvider extends DependenciesColumnLabelProvider
{
    public IncomingDependenciesColumnLabelProvider(DependencyColumnId column)
    {
        super(column);
    }

    @Override
    protected String getScopeText(BalancedDependency dependency)
    {
        assert dependency != null : "Parameter 'dependency' of method 'getScopeText' must not be null";
        // Uses the from endpoint, unlike the outgoing provider, which uses the to endpoint.
        NamedElement from = dependency.getFromEndPoint();
        NamedElement container = getContainer(from);
        if (container != null)
        {
            return container.getPresentationName(true);
        }
        return null;
    }

    @Override
    protected Image getScopeImage(BalancedDependency dependency)
    {
        assert dependency != null : "Parameter 'dependency' of method 'getScopeImage' must not be null";
        NamedElement from = dependency.getFromEndPoint();
        NamedElement container = getContainer(from);
        if (container != null)
        {
            return UiResourceManager.getInstance().getImage(container);
        }
        return null;
    }
}
