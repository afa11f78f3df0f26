/*
 * Gives a draw2d connection an anchor at the point of its owner figure that matches one dependency
 * type and endpoint, so each kind of dependency line attaches at its own place.
 */
package com.landavex.sonargraph.ui.standalone.architecturediagram;

import org.eclipse.draw2d.geometry.Point;
import com.landavex.sonargraph.core.model.architecturediagram.UmlComponent;
import com.landavex.sonargraph.ui.swt.base.draw.DrawConnectionAnchor;

final class UmlComponentDependencyFigureAnchor extends DrawConnectionAnchor<UmlComponentAnchorFigure>
{
    /**
     * Together with the endpoint, selects which anchor point the owner figure returns.
     */
    private final UmlComponent.DependencyType m_dependencyType;
    private final UmlComponent.DependencyEndpoint m_dependencyEndpoint;

    UmlComponentDependencyFigureAnchor(UmlComponentAnchorFigure owner, UmlComponent.DependencyType dependencyType,
            UmlComponent.DependencyEndpoint dependencyEndPoint)
    {
        super(owner);
        // These checks run only when assertions are enabled.
        assert dependencyType != null : "Parameter 'dependencyType' of method 'UmlComponentDependencyFigureAnchor' must not be null";
        assert dependencyEndPoint != null : "Parameter 'dependencyEndpoint' of method 'UmlComponentDependencyFigureAnchor' must not be null";

        m_dependencyType = dependencyType;
        m_dependencyEndpoint = dependencyEndPoint;
    }

    @Override
    public final Point getReferencePoint()
    {
        final Point ref = getOwner().getAnchorPoint(m_dependencyType, m_dependencyEndpoint);
        // draw2d expects reference points in absolute coordinates, and this call converts ref in
        // place from the owner's coordinates.
        getOwner().translateToAbsolute(ref);
        return ref;
    }
}
