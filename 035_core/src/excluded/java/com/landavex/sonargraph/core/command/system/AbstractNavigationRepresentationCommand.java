/*
 * Holds the inputs shared by commands that derive a node-and-edge representation from an existing
 * one: the base representation, three element collections, focus and presentation modes, property
 * flags, parser dependency types for edges and a state id. The constructor captures every value
 * once. Subclasses read them only through final protected getters, so the fields cannot be
 * reassigned after construction. Validation comes from the inherited createResult, and the built
 * result lives in the inherited representation field.
 */
package com.landavex.sonargraph.core.command.system;

import com.landavex.sonargraph.core.model.common.PresentationMode;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.programming.CoreParserDependencyType;
import com.landavex.sonargraph.core.model.representation.FocusMode;
import com.landavex.sonargraph.core.model.representation.NodeAndEdgeRepresentation;
import com.landavex.sonargraph.core.model.representation.NodeAndEdgeRepresentation.RepresentationProperty;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;

import java.util.Collection;
import java.util.EnumSet;
import java.util.Set;

/**
 * Adds no behaviour beyond storing inputs; subclasses decide how they become a new representation
 * of type T.
 */
public abstract class AbstractNavigationRepresentationCommand<T extends NodeAndEdgeRepresentation> extends AbstractRepresentationCommand<T>
{
    /**
     * The representation the navigation starts from; this is a separate field from the inherited
     * representation, which holds the newly built result.
     */
    private final T baseRepresentation;
    private final Collection<NamedElement> originalInput;
    private final Collection<NamedElement> mainPathElements;
    private final Collection<NamedElement> additionalElements;
    private final FocusMode focusMode;
    private final PresentationMode presentationMode;
    private final EnumSet<RepresentationProperty> representationProperties;
    private final Set<CoreParserDependencyType> parserDependencyTypes;
    /**
     * Stored without any check, so any int, including zero or negative values, is accepted.
     */
    private final int stateIdToRestore;

    /**
     * With assertions enabled, every reference argument except the provider must be non-null. All
     * are stored by reference, so later changes to the passed collections or sets show through the
     * getters.
     */
    public AbstractNavigationRepresentationCommand(ISoftwareSystemProvider softwareSystemProvider, T currentRepresentation, Collection<NamedElement> originalInput,
            Collection<NamedElement> mainPathElements, Collection<NamedElement> additionalElements, Set<CoreParserDependencyType> parserDependencyTypesForEdges,
            FocusMode mode, PresentationMode presentationMode, EnumSet<RepresentationProperty> representationProperties, int stateIdToRestore)
    {
        super(softwareSystemProvider);
        assert currentRepresentation != null : "Parameter 'currentGraph' of method 'CreateRepresentationForNavigationAndModelUpdate' must not be null";
        assert originalInput != null : "Parameter 'originalInput' of method 'CreateRepresentationForNavigationAndModelUpdate' must not be null";
        assert mainPathElements != null : "Parameter 'mainPathElements' of method 'CreateRepresentationForNavigationAndModelUpdate' must not be null";
        assert additionalElements != null : "Parameter 'additionals' of method 'CreateRepresentationForNavigationAndModelUpdate' must not be null";
        assert parserDependencyTypesForEdges != null : "Parameter 'parserDependencyTypesForEdges' of method 'CreateRepresentationForNavigationAndModelUpdate' must not be null";
        assert mode != null : "Parameter 'mode' of method 'CreateRepresentationForNavigationAndModelUpdate' must not be null";
        assert presentationMode != null : "Parameter 'presentationMode' of method 'CreateRepresentationForNavigationAndModelUpdate' must not be null";
        assert representationProperties != null : "Parameter 'properties' of method 'CreateRepresentationForNavigationAndModelUpdate' must not be null";
        this.baseRepresentation = currentRepresentation;
        this.originalInput = originalInput;
        this.mainPathElements = mainPathElements;
        this.additionalElements = additionalElements;
        this.parserDependencyTypes = parserDependencyTypesForEdges;
        this.focusMode = mode;
        this.presentationMode = presentationMode;
        this.representationProperties = representationProperties;
        this.stateIdToRestore = stateIdToRestore;
    }

    protected final T getBaseRepresentation()
    {
        return baseRepresentation;
    }

    protected final Collection<NamedElement> getOriginalInput()
    {
        return originalInput;
    }

    protected final Collection<NamedElement> getMainPathElements()
    {
        return mainPathElements;
    }

    protected final Collection<NamedElement> getAdditionalElements()
    {
        return additionalElements;
    }

    protected final FocusMode getFocusMode()
    {
        return focusMode;
    }

    protected final PresentationMode getPresentationMode()
    {
        return presentationMode;
    }

    /**
     * Returns the EnumSet held by this command rather than a copy, so a subclass that changes it
     * alters the command's own state.
     */
    protected final EnumSet<RepresentationProperty> getRepresentationProperties()
    {
        return representationProperties;
    }

    protected final Set<CoreParserDependencyType> getParserDependencyTypes()
    {
        return parserDependencyTypes;
    }

    protected final int getStateIdToRestore()
    {
        return stateIdToRestore;
    }
}
