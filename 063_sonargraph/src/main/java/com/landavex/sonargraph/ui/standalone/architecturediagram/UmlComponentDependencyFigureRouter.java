/*
 * Base router for dependency figures that keeps track of which connections are routed. route()
 * hands the figure to performRoute, which subclasses may override and which by default uses the
 * inherited routing, then records it in an insertion-ordered set. invalidate and remove drop a
 * connection from that set again. Subclasses see earlier routes through getAlreadyRouted;
 * constraints are only logged.
 */
package com.landavex.sonargraph.ui.standalone.architecturediagram;

import org.eclipse.draw2d.Connection;
import com.landavex.sonargraph.ui.swt.base.draw.DrawConnectionFigureRouter;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Routes the dependencies between UmlComponentFigures
 */
abstract class UmlComponentDependencyFigureRouter extends DrawConnectionFigureRouter
{
    private final static Logger LOGGER = LoggerFactory.getLogger(UmlComponentDependencyFigureRouter.class);

    /**
     * Insertion order follows route calls; re-adding an already routed figure keeps its first
     * position.
     */
    private final Set<UmlComponentDependencyFigure> m_routed = new LinkedHashSet<UmlComponentDependencyFigure>();
    private final IUmlComponentFigureRegistry m_registry;

    UmlComponentDependencyFigureRouter(IUmlComponentFigureRegistry registry)
    {
        assert registry != null : "Parameter 'registry' of method 'UmlComponentDependencyFigureRouter' must not be null";
        m_registry = registry;
    }

    protected final IUmlComponentFigureRegistry getRegistry()
    {
        return m_registry;
    }

    @Override
    public final void invalidate(Connection connection)
    {
        LOGGER.trace("[" + getClass().getSimpleName() + "] Invalidate: " + connection);
        m_routed.remove(connection);
    }

    @Override
    public final void remove(Connection connection)
    {
        LOGGER.trace("[" + getClass().getSimpleName() + "] Remove: " + connection);
        m_routed.remove(connection);
    }

    @Override
    public final void setConstraint(Connection connection, Object constraint)
    {
        LOGGER.trace("Connection: " + connection + " -> " + constraint);
    }

    protected void performRoute(UmlComponentDependencyFigure dependencyFigure)
    {
        assert dependencyFigure != null : "Parameter 'dependencyFigure' of method 'performRoute' must not be null";

        super.route(dependencyFigure);
    }

    @Override
    public final void route(Connection connection)
    {
        // Only dependency figures may be routed here; anything else would fail the cast below.
        assert connection != null && connection instanceof UmlComponentDependencyFigure : "Unexpected class in method 'route': " + connection;

        LOGGER.debug("[" + getClass().getSimpleName() + "] Route [" + m_routed.size() + "]: " + connection);
        // performRoute runs before the add, so during its own routing a figure is absent from
        // getAlreadyRouted unless it stayed there from an earlier, not invalidated route.
        performRoute((UmlComponentDependencyFigure) connection);
        m_routed.add((UmlComponentDependencyFigure) connection);
    }

    protected final Set<UmlComponentDependencyFigure> getAlreadyRouted()
    {
        // A read-only live view: subclasses cannot alter the set, yet they see later routes,
        // invalidations and removals.
        return Collections.unmodifiableSet(m_routed);
    }
}
