/*
 * Lays out UML component figures on a canvas through a grid. calculateSizeAndScale builds the grid
 * from the node figures and takes the canvas size from it, then layout uses that stored grid to
 * place the figures, so the size step must run first. A separate map links each component to its
 * figure; add and remove fill it, getUmlComponentFigure reads it, and reset clears it along with
 * the grid.
 */
package com.landavex.sonargraph.ui.standalone.architecturediagram;

import com.landavex.sonargraph.core.model.architecturediagram.UmlComponent;
import com.landavex.sonargraph.ui.swt.base.draw.DrawCache;
import com.landavex.sonargraph.ui.swt.base.draw.DrawConnectionFigure;
import com.landavex.sonargraph.ui.swt.base.draw.DrawNodeAndConnectionFigureCanvasLayout;
import com.landavex.sonargraph.ui.swt.base.draw.DrawNodeFigure;

import gnu.trove.map.hash.THashMap;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

final class ArchitectureDiagramLayout extends DrawNodeAndConnectionFigureCanvasLayout<UmlComponent, UmlComponent.UmlComponentDependency> implements
        IUmlComponentFigureRegistry
{
    private static final Logger LOGGER = LoggerFactory.getLogger(ArchitectureDiagramLayout.class);

    /**
     * Keyed by each figure's node, one figure per component; a second add for the same component
     * replaces the entry and, with assertions enabled, fails the assertion.
     */
    private final Map<UmlComponent, UmlComponentFigure> m_umlComponentToFigure = new THashMap<>();
    /**
     * Null until calculateSizeAndScale runs and again after reset; layout asserts it is set.
     */
    private UmlComponentFigureGridLayout m_gridLayout;

    ArchitectureDiagramLayout()
    {
        super(0.40d, 0.10f);
    }

    @Override
    protected void calculateSizeAndScale(List<DrawNodeFigure<UmlComponent>> nodeFigures,
            List<DrawConnectionFigure<UmlComponent.UmlComponentDependency>> connectionFigures, SizeAndScale sizeAndScale, DrawCache cache)
    {
        assert nodeFigures != null && !nodeFigures.isEmpty() : "Parameter 'nodeFigures' of method 'calculateSizeAndScale' must not be empty";
        assert connectionFigures != null : "Parameter 'connectionFigures' of method 'calculateSizeAndScale' must not be null";
        assert sizeAndScale != null : "Parameter 'sizeAndScale' of method 'calculateSizeAndScale' must not be null";

        LOGGER.debug("Calculate grid layout");

        // The cast below throws ClassCastException for any other figure type even when assertions
        // are off.
        final List<UmlComponentFigure> umlComponentFigures = new ArrayList<>(nodeFigures.size());
        for (DrawNodeFigure<UmlComponent> nextNodeFigure : nodeFigures)
        {
            assert nextNodeFigure instanceof UmlComponentFigure : "Unexpected class in method 'calculateSize': " + nextNodeFigure;
            umlComponentFigures.add((UmlComponentFigure) nextNodeFigure);
        }

        // Rebuilt on each size calculation, so layout uses the grid from the most recent call.
        m_gridLayout = new UmlComponentFigureGridLayout(null, umlComponentFigures);

        LOGGER.debug("Calculate grid layout - done [" + m_gridLayout + "]");

        // The size comes only from the grid; connection figures and the cache are not read here.
        sizeAndScale.setSize(m_gridLayout.getSize());
    }

    @Override
    protected void layout(List<DrawNodeFigure<UmlComponent>> nodeFigures,
            List<DrawConnectionFigure<UmlComponent.UmlComponentDependency>> connectionFigures, DrawCache cache)
    {
        assert nodeFigures != null && !nodeFigures.isEmpty() : "Parameter 'nodeFigures' of method 'layout' must not be empty";
        assert connectionFigures != null : "Parameter 'connectionFigures' of method 'layout' must not be null";
        assert m_gridLayout != null : "Parameter 'm_gridLayout' of method 'layout' must not be null";

        LOGGER.debug("Layout " + nodeFigures.size() + " node figure(s) [" + m_gridLayout + "]");

        // The figures are collected again from the list passed in rather than kept from the size
        // step.
        final List<UmlComponentFigure> umlComponentFigures = new ArrayList<>(nodeFigures.size());
        for (DrawNodeFigure<UmlComponent> nextNodeFigure : nodeFigures)
        {
            assert nextNodeFigure instanceof UmlComponentFigure : "Unexpected class in method 'calculateSize': " + nextNodeFigure;
            umlComponentFigures.add((UmlComponentFigure) nextNodeFigure);
        }

        m_gridLayout.layout(umlComponentFigures);

        LOGGER.debug("Layout " + nodeFigures.size() + " node figure(s) [" + m_gridLayout + "] - done");
    }

    void addUmlComponentFigure(UmlComponentFigure umlComponentFigure)
    {
        assert umlComponentFigure != null : "Parameter 'umlComponentFigure' of method 'addUmlComponentFigure' must not be null";

        LOGGER.trace("Add component figure for: " + umlComponentFigure.getNode().getName());

        // put returns the earlier figure for this component, or null if there was none.
        final UmlComponentFigure previous = m_umlComponentToFigure.put(umlComponentFigure.getNode(), umlComponentFigure);
        assert previous == null : "Already added: " + umlComponentFigure.getNode();
    }

    void removeUmlComponentFigure(UmlComponentFigure umlComponentFigure)
    {
        assert umlComponentFigure != null : "Parameter 'umlComponentFigure' of method 'removeUmlComponentFigure' must not be null";

        LOGGER.trace("Remove component figure for: " + umlComponentFigure.getNode().getName());

        // Removing a figure whose component was never added leaves the map unchanged and fails the
        // assertion.
        final UmlComponentFigure previous = m_umlComponentToFigure.remove(umlComponentFigure.getNode());
        assert previous != null : "'previous' of method 'removeUmlComponentFigure' must not be null";
    }

    void reset()
    {
        LOGGER.trace("Reset");

        m_umlComponentToFigure.clear();
        // After reset, layout fails its assertion until the size is calculated again, and every
        // lookup returns null.
        m_gridLayout = null;
    }

    @Override
    public UmlComponentFigure getUmlComponentFigure(UmlComponent umlComponent)
    {
        assert umlComponent != null : "Parameter 'umlComponent' of method 'getUmlComponentFigure' must not be null";
        // Returns null for a component with no registered figure.
        return m_umlComponentToFigure.get(umlComponent);
    }

    UmlComponentFigureGridLayout getUmlComponentFigureGridLayout()
    {
        // Null before the first size calculation and after reset.
        return m_gridLayout;
    }
}
