/*
 * Defines how node-and-edge representations of type T are built and then derived from one another.
 * A representation is first created from a collection of elements. After that, focus, extendFocus,
 * removeFromFocus, the presentation-mode change and the delta-style createRepresentation each take
 * an existing T and return a T. Removing a representation and looking up the elements tied to an
 * architecture file complete the set. The type parameter lets each implementation return its own
 * NodeAndEdgeRepresentation subtype from these methods without casts.
 */
package com.landavex.sonargraph.core.controllerinterface.system;

import com.landavex.sonargraph.core.model.architecture.ArchitectureFile;
import com.landavex.sonargraph.core.model.common.PresentationMode;
import com.landavex.sonargraph.core.model.element.Element;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.programming.CoreParserDependencyType;
import com.landavex.sonargraph.core.model.programming.EndpointType;
import com.landavex.sonargraph.core.model.programming.ParserDependency;
import com.landavex.sonargraph.core.model.representation.CreateRepresentationMode;
import com.landavex.sonargraph.core.model.representation.FocusMode;
import com.landavex.sonargraph.core.model.representation.INodeAndEdgeRepresentationProvider;
import com.landavex.sonargraph.core.model.representation.NodeAndEdgeRepresentation;
import com.landavex.sonargraph.core.model.representation.Representation;
import com.landavex.sonargraph.core.model.representation.RepresentationNode;
import com.landavex.sonargraph.foundation.activity.IWorkerContext;

import java.util.Collection;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;
import java.util.function.Predicate;

public interface INodeAndEdgeRepresentationExtension<T extends NodeAndEdgeRepresentation> extends INodeAndEdgeRepresentationProvider
{
    enum ProgrammingElementDeltaAction
    {
        CREATE_DELTA, APPLY_DELTA, RESET;
    }

    /**
     * Convenience overload for callers that need no edge filtering. It forwards every argument
     * unchanged to the full createRepresentation and supplies null as the
     * Predicate<ParserDependency> edge filter, placed right after the parser dependency types.
     * Implementations of the full method therefore receive a null edgeFilter whenever this
     * overload is used.
     */
    default T createRepresentation(final IWorkerContext context, final Collection<NamedElement> elements,
            final Set<CoreParserDependencyType> selectedParserDependencyTypes, final FocusMode focusMode,
            final PresentationMode presentationMode, final EndpointType endpointType,
            final EnumSet<NodeAndEdgeRepresentation.RepresentationProperty> representationProperties, boolean levelized, int nameSuffix)
    {
        return createRepresentation(context, elements, selectedParserDependencyTypes, null, focusMode, presentationMode, endpointType,
                representationProperties, levelized, nameSuffix);
    };

    /**
     * Abstract counterpart of the overload above. levelized and nameSuffix pass through as given,
     * and edgeFilter is null when reached through the default method.
     */
    T createRepresentation(final IWorkerContext context, final Collection<NamedElement> elements,
            final Set<CoreParserDependencyType> selectedParserDependencyTypes, final Predicate<ParserDependency> edgeFilter,
            final FocusMode focusMode, final PresentationMode presentationMode, final EndpointType endpointType,
            final EnumSet<NodeAndEdgeRepresentation.RepresentationProperty> representationProperties, boolean levelized, int nameSuffix);

    /**
     * focus works on RepresentationNode objects of an existing representation. extendFocus and
     * removeFromFocus instead take lists of model Element objects.
     */
    T focus(IWorkerContext context, T representation, Collection<RepresentationNode> nodes, Set<CoreParserDependencyType> selectedDeltaTypes,
            FocusMode focusMode, EnumSet<NodeAndEdgeRepresentation.RepresentationProperty> representationProperties);

    T extendFocus(IWorkerContext context, T representation, List<Element> nodesToAdd, boolean extendInDepth);

    T removeFromFocus(IWorkerContext context, T representation, List<Element> nodesToRemove);

    T createRepresentationForPresentationModeChange(IWorkerContext context, T representation, PresentationMode presentationMode);

    /**
     * Derives a result from an original representation plus explicit collections of nodes to add,
     * remove and keep as current. Unlike the element-based overloads, it takes no EndpointType or
     * levelized flag. It adds a CreateRepresentationMode and a newNameSuffix.
     */
    T createRepresentation(IWorkerContext context, T originalRepresentation, Collection<NamedElement> nodesToAdd,
            Collection<NamedElement> nodesToRemove, Collection<NamedElement> currentNodes,
            Set<CoreParserDependencyType> selectedParserDependencyTypes, Predicate<ParserDependency> selectedDisplayTypes,
            FocusMode focusMode, PresentationMode presentationMode,
            EnumSet<NodeAndEdgeRepresentation.RepresentationProperty> representationProperties, CreateRepresentationMode createMode,
            int newNameSuffix);

    /**
     * Accepts any Representation, not only T. The two flags are passed independently, so every
     * combination of keeping in the model and deleting the architecture file can be requested.
     */
    void removeRepresentation(Representation representation, boolean keepInModel, boolean deleteArchitectureFile);

    List<NamedElement> getRepresentationRelatedElements(ArchitectureFile file);
}
