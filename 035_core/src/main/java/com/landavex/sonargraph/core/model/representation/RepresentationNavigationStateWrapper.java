/*
 * Reads a navigation state once, at construction, into typed fields, substituting defaults where a
 * constant is absent: focus mode IN_AND_OUT, presentation mode MIXED, zoom level 1.0, and an empty
 * property set. Element groups and the endpoint selection are resolved through the given resolver
 * in the same pass. The getters only return these stored values, so later changes to the state are
 * not reflected, and subclasses can still reach the original state. isProcessable reports whether
 * a state carries a focus-mode constant.
 */
package com.landavex.sonargraph.core.model.representation;

import com.landavex.sonargraph.core.model.common.PresentationMode;
import com.landavex.sonargraph.core.model.element.IElementResolver;
import com.landavex.sonargraph.core.model.element.INavigationState;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.programming.CoreParserDependencyType;
import com.landavex.sonargraph.foundation.utilities.Pair;

import java.util.Collection;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.Set;

public class RepresentationNavigationStateWrapper
{
    private final INavigationState m_navigationState;

    private final Collection<NamedElement> m_mainPathElements;
    private final Collection<NamedElement> m_additionalElements;
    private final Collection<NamedElement> m_originalInput;
    private final Collection<NamedElement> m_selection;
    private final Collection<Pair<NamedElement, NamedElement>> m_endPointSelection;
    private final Set<CoreParserDependencyType> m_dependencyTypesForEdges;
    private final FocusMode m_focusMode;
    private final PresentationMode m_presentationMode;
    private final EnumSet<NodeAndEdgeRepresentation.RepresentationProperty> m_properties;

    private final double m_zoomLevel;

    /**
     * Only the focus-mode constant is checked; every other value gets its default in the
     * constructor if missing.
     */
    public static final boolean isProcessable(INavigationState state)
    {
        assert state != null : "Parameter 'state' of method 'isProcessable' must not be null";
        return state.hasConstant(RepresentationViewData.FOCUS_MODE);
    }

    /**
     * elementResolver is not checked here and is passed unchanged to each element lookup.
     */
    public RepresentationNavigationStateWrapper(INavigationState state, IElementResolver elementResolver)
    {
        assert state != null : "Parameter 'state' of method 'InternalDrawableSlaveViewState' must not be null";

        m_mainPathElements = state.getElements(RepresentationElementGroup.MAIN_NODES, NamedElement.class, elementResolver);
        m_additionalElements = state.getElements(RepresentationElementGroup.ADDITIONAL_ELEMENTS, NamedElement.class, elementResolver);
        m_originalInput = state.getElements(RepresentationElementGroup.ORIGINAL_INPUT, NamedElement.class, elementResolver);

        // Falls back to IN_AND_OUT when absent; a stored constant of another type would fail this
        // cast with a ClassCastException.
        m_focusMode = state.hasConstant(RepresentationViewData.FOCUS_MODE) ? (FocusMode) state.getConstant(RepresentationViewData.FOCUS_MODE)
                : FocusMode.IN_AND_OUT;

        final Set<NodeAndEdgeRepresentation.RepresentationProperty> constants = state.getConstants(RepresentationViewData.PROPERTIES);
        // EnumSet.copyOf throws IllegalArgumentException for an empty collection that is not an
        // EnumSet, because it cannot tell the enum type, so the empty case is built explicitly.
        m_properties = constants.isEmpty() ? EnumSet.noneOf(NodeAndEdgeRepresentation.RepresentationProperty.class) : EnumSet.copyOf(constants);

        m_presentationMode = state.hasConstant(RepresentationViewData.PRESENTATION_MODE)
                ? (PresentationMode) state.getConstant(RepresentationViewData.PRESENTATION_MODE)
                : PresentationMode.MIXED;

        // Copied into a new HashSet, so this wrapper's set is separate from the one the state
        // returned.
        m_dependencyTypesForEdges = new HashSet<CoreParserDependencyType>(state.getConstants(RepresentationViewData.DEPENDENCY_TYPES_FOR_EDGES));

        m_selection = state.getElements(RepresentationElementGroup.SELECTION, NamedElement.class, elementResolver);
        m_endPointSelection = state.getDependenciesEndpoints(RepresentationElementGroup.ENDPOINTS_SELECTION, elementResolver);
        final Double zoomLevel = state.getDouble(RepresentationViewData.ZOOM_LEVEL);
        // A missing zoom level arrives as null; testing before unboxing avoids a
        // NullPointerException and yields 1.0.
        m_zoomLevel = zoomLevel != null ? zoomLevel : 1.0;

        m_navigationState = state;
    }

    public final Collection<NamedElement> getMainNodes()
    {
        return m_mainPathElements;
    }

    public final Collection<NamedElement> getAdditionalElements()
    {
        return m_additionalElements;
    }

    public final Collection<NamedElement> getOriginalInput()
    {
        return m_originalInput;
    }

    public final Set<CoreParserDependencyType> getDependencyTypesForEdges()
    {
        return m_dependencyTypesForEdges;
    }

    public final FocusMode getFocusMode()
    {
        return m_focusMode;
    }

    public final PresentationMode getPresentationMode()
    {
        return m_presentationMode;
    }

    /**
     * Returns the field itself, so a caller that modifies the set changes what later calls on this
     * wrapper see.
     */
    public final EnumSet<NodeAndEdgeRepresentation.RepresentationProperty> getProperties()
    {
        return m_properties;
    }

    public final Collection<NamedElement> getSelection()
    {
        return m_selection;
    }

    public final Collection<Pair<NamedElement, NamedElement>> getEndPointSelection()
    {
        return m_endPointSelection;
    }

    public final double getZoomLevel()
    {
        return m_zoomLevel;
    }

    /**
     * Gives subclasses the raw state for values not captured in the fields above.
     */
    protected final INavigationState getINavigationState()
    {
        return m_navigationState;
    }
}
