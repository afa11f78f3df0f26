/*
 * Holds everything a command needs to rebuild a node-and-edge representation after a model update:
 * the current representation, the node collections, the parser dependency types for edges, the
 * focus and presentation modes, the representation properties and a state id. The constructor
 * captures these once, and the protected final getters hand the same objects to subclasses, which
 * do the actual rebuilding. No field is ever reassigned after construction. Equality is by
 * identity only.
 */
package com.landavex.sonargraph.core.command.system;

import com.landavex.sonargraph.core.command.common.IUserInterfaceAdapter;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.programming.IParserDependencyType;
import com.landavex.sonargraph.core.model.representation.FocusMode;
import com.landavex.sonargraph.core.model.representation.NodeAndEdgeRepresentation;
import com.landavex.sonargraph.core.model.representation.NodeAndEdgeRepresentation.RepresentationProperty;
import com.landavex.sonargraph.core.model.representation.PresentationMode;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;

import java.util.Collection;
import java.util.EnumSet;
import java.util.Set;

/**
 * Superclass for commands working with representation types and creating a new representation after model update
 */
@SuppressWarnings("nls")
public abstract class AbstractModelUpdateRepresentationCommand<T extends NodeAndEdgeRepresentation> extends RepresentationCommand<T>
{
    /**
     * The representation current when the command was built, kept as passed so subclasses can
     * compare against or replace it.
     */
    private final T representation;

    /**
     * These collections are stored by reference, not copied, so changes the caller makes after
     * construction show up through the getters.
     */
    private final Collection<NamedElement> originalInput;
    private final Collection<NamedElement> mainNodes;
    private final Collection<NamedElement> additionalNodes;
    private final Set<IParserDependencyType> parserDependencyTypes;
    private final FocusMode focusMode;
    private final PresentationMode presentationMode;
    private final EnumSet<RepresentationProperty> properties;

    /**
     * Not checked by any assertion, so any int is accepted, including zero or negative values.
     */
    private final int stateId;

    public AbstractModelUpdateRepresentationCommand(ISoftwareSystemProvider systemProvider, IUserInterfaceAdapter uiAdapter, T currentRepresentation,
            Collection<NamedElement> originalInput, Collection<NamedElement> mainNodes, Collection<NamedElement> additionalNodes,
            Set<IParserDependencyType> parserDependencyTypesForEdges, FocusMode focusMode, PresentationMode presentationMode,
            EnumSet<RepresentationProperty> properties, int currentStateId)
    {
        super(systemProvider, uiAdapter);
        // These null checks run only when assertions are enabled; with them off, a null argument
        // is stored and later returned unchanged by its getter.
        assert currentRepresentation != null : "Parameter 'currentRepresentation' of method 'CreateRepresentationForModelUpdate' must not be null";
        assert originalInput != null : "Parameter 'originalInput' of method 'CreateRepresentationForModelUpdate' must not be null";
        assert mainNodes != null : "Parameter 'mainNodes' of method 'CreateRepresentationForModelUpdate' must not be null";
        assert additionalNodes != null : "Parameter 'additionalNodes' of method 'CreateRepresentationForModelUpdate' must not be null";
        assert parserDependencyTypesForEdges != null : "Parameter 'parserDependencyTypesForEdges' of method 'CreateRepresentationForModelUpdate' must not be null";
        assert focusMode != null : "Parameter 'focusMode' of method 'CreateRepresentationForModelUpdate' must not be null";
        assert presentationMode != null : "Parameter 'presentationMode' of method 'CreateRepresentationForModelUpdate' must not be null";
        assert properties != null : "Parameter 'properties' of method 'CreateRepresentationForModelUpdate' must not be null";
        this.representation = currentRepresentation;

        this.originalInput = originalInput;
        this.mainNodes = mainNodes;
        this.additionalNodes = additionalNodes;
        this.parserDependencyTypes = parserDependencyTypesForEdges;

        this.focusMode = focusMode;
        this.presentationMode = presentationMode;
        this.properties = properties;
        this.stateId = currentStateId;
    }

    /**
     * Every getter except getStateId is protected and final, so subclasses read the captured
     * values but cannot change what is returned.
     */
    protected final T getRepresentation()
    {
        return representation;
    }

    protected final Collection<NamedElement> getOriginalInput()
    {
        return originalInput;
    }

    protected final Collection<NamedElement> getMainNodes()
    {
        return mainNodes;
    }

    protected final Collection<NamedElement> getAdditionalNodes()
    {
        return additionalNodes;
    }

    protected final Set<IParserDependencyType> getParserDependencyTypes()
    {
        return parserDependencyTypes;
    }

    protected final FocusMode getFocusMode()
    {
        return focusMode;
    }

    protected final PresentationMode getPresentationMode()
    {
        return presentationMode;
    }

    protected final EnumSet<RepresentationProperty> getProperties()
    {
        return properties;
    }

    /**
     * The only public accessor, so callers outside the subclass hierarchy can read which state the
     * command was created for.
     */
    public int getStateId()
    {
        return stateId;
    }

    @Override
    public final boolean equals(Object obj)
    {
        // Only the same instance is equal, so two commands built from identical arguments still
        // compare as unequal.
        if (this == obj)
        {
            return true;
        }
        return false;
    }
}
