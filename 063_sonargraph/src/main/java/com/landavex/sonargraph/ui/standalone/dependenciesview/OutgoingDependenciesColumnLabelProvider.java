/*
 * Fills the scope columns from the to endpoint: getContainer finds its enclosing namespace root,
 * architecture element or component container, whose name and image become the cell contents. When
 * no container is found both methods return null and the cell stays empty.
 */
package com.landavex.sonargraph.ui.standalone.dependenciesview;

import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.representation.BalancedDependency;
import com.landavex.sonargraph.ui.swt.base.UiResourceManager;

import org.eclipse.swt.graphics.Image;

public final class OutgoingDependenciesColumnLabelProvider extends DependenciesColumnLabelProvider
{
    public OutgoingDependenciesColumnLabelProvider(DependencyColumnId column)
    {
        super(column);
    }

    @Override
    protected String getScopeText(BalancedDependency dependency)
    {
        assert dependency != null : "Parameter 'dependency' of method 'getScopeText' must not be null";
        // Uses the to endpoint, the counterpart of the incoming provider's from endpoint.
        NamedElement to = dependency.getToEndPoint();
        NamedElement container = getContainer(to);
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
        NamedElement to = dependency.getToEndPoint();
        NamedElement container = getContainer(to);
        if (container != null)
        {
            return UiResourceManager.getInstance().getImage(container);
        }
        return null;
    }
}
