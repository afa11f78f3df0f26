/*
 * Keeps a software system's node-and-edge representations in step with changes to its parser,
 * architecture and issue models. As a lifecycle listener, it first stores a descriptor calculator
 * for each representation by name in aboutToModifyParserModel. After the change,
 * modelModificationFinished picks one of three actions for each representation, based on its
 * domain and the kinds of modification: rebuild it with updateRepresentation, refresh only its
 * dependencies and queue a modified event, or remove it. The stored calculators are discarded at
 * the end of that pass. During a rebuild, getElementsForUpdate turns a calculator's stored
 * descriptors back into live elements for each physical, logical or architecture domain, and other
 * helpers filter architecture elements, expand recursive elements for flat or mixed presentation,
 * and prune nodes that are not transitively connected to the main nodes.
 */
package com.landavex.sonargraph.core.controller.system;

import com.landavex.sonargraph.api.IParserDependencyType;
import com.landavex.sonargraph.core.controller.system.base.ISoftwareSystemLifecycleListener;
import com.landavex.sonargraph.core.controller.system.base.ModelModificationInfo.ModelModification;
import com.landavex.sonargraph.core.controller.system.representation.ArchitectureRepresentationDescriptorCalculator;
import com.landavex.sonargraph.core.controller.system.representation.AssignedElementMatcher;
import com.landavex.sonargraph.core.controller.system.representation.ConnectedNodeRunnerAdapter.NodeRunnerMode;
import com.landavex.sonargraph.core.controller.system.representation.FlatModeChildrenCollector;
import com.landavex.sonargraph.core.controller.system.representation.IncomingConnectedNodeRunnerAdapter;
import com.landavex.sonargraph.core.controller.system.representation.MixedModeChildrenCollector;
import com.landavex.sonargraph.core.controller.system.representation.NonPartChildrenCollector;
import com.landavex.sonargraph.core.controller.system.representation.NonRecursiveModeCollector;
import com.landavex.sonargraph.core.controller.system.representation.OutgoingConnectedNodeRunnerAdapter;
import com.landavex.sonargraph.core.controller.system.representation.PartChildrenCollector;
import com.landavex.sonargraph.core.controller.system.representation.RepresentationDescriptorCalculator;
import com.landavex.sonargraph.core.foundation.common.graph.ConnectedNodeRunner;
import com.landavex.sonargraph.core.model.architecture.ArchitectureBaseElement;
import com.landavex.sonargraph.core.model.architecture.ArchitectureElementContainer;
import com.landavex.sonargraph.core.model.architecture.ArchitectureFile;
import com.landavex.sonargraph.core.model.architecture.Artifact;
import com.landavex.sonargraph.core.model.architecture.AssignedElement;
import com.landavex.sonargraph.core.model.architecture.Connector;
import com.landavex.sonargraph.core.model.architecture.ElementAssignmentInfo;
import com.landavex.sonargraph.core.model.architecture.IArchitectureAssignmentElement;
import com.landavex.sonargraph.core.model.architecture.IArchitectureElementContainer;
import com.landavex.sonargraph.core.model.architecture.IArchitectureProvider;
import com.landavex.sonargraph.core.model.architecture.Interface;
import com.landavex.sonargraph.core.model.architecture.UnassignedElements;
import com.landavex.sonargraph.core.model.architecture.UnassignedExternal;
import com.landavex.sonargraph.core.model.architecture.UnassignedInternal;
import com.landavex.sonargraph.core.model.common.IAnalyzerId;
import com.landavex.sonargraph.core.model.common.PresentationMode;
import com.landavex.sonargraph.core.model.element.Element;
import com.landavex.sonargraph.core.model.element.IAssignableToArtifact;
import com.landavex.sonargraph.core.model.element.IDomainRoot;
import com.landavex.sonargraph.core.model.element.IDomainRoot.Domain;
import com.landavex.sonargraph.core.model.element.INavigationState;
import com.landavex.sonargraph.core.model.element.IRecursiveElement;
import com.landavex.sonargraph.core.model.element.NameFilter;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.element.ParentMode;
import com.landavex.sonargraph.core.model.event.RepresentationModifiedEvent;
import com.landavex.sonargraph.core.model.event.SoftwareSystemEvent;
import com.landavex.sonargraph.core.model.path.IModifiableFile;
import com.landavex.sonargraph.core.model.programming.DependencyEndpointCollector;
import com.landavex.sonargraph.core.model.programming.EndpointType;
import com.landavex.sonargraph.core.model.programming.LogicalNamespace;
import com.landavex.sonargraph.core.model.programming.LogicalNamespaceRoot;
import com.landavex.sonargraph.core.model.programming.LogicalProgrammingElement;
import com.landavex.sonargraph.core.model.programming.NodeAdapter;
import com.landavex.sonargraph.core.model.programming.NodeAdapterSet;
import com.landavex.sonargraph.core.model.programming.ProgrammingElement;
import com.landavex.sonargraph.core.model.representation.FocusMode;
import com.landavex.sonargraph.core.model.representation.NodeAndEdgeRepresentation;
import com.landavex.sonargraph.core.model.representation.NodeAndEdgeRepresentation.RepresentationProperty;
import com.landavex.sonargraph.core.model.representation.NodeType;
import com.landavex.sonargraph.core.model.representation.Representation;
import com.landavex.sonargraph.core.model.representation.RepresentationElementGroup;
import com.landavex.sonargraph.core.model.representation.RepresentationNode;
import com.landavex.sonargraph.core.model.representation.RepresentationUtility;
import com.landavex.sonargraph.core.model.system.INamedElementResolver;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.core.model.system.LogicalModuleNamespaces;
import com.landavex.sonargraph.core.model.system.LogicalNamespaces;
import com.landavex.sonargraph.core.model.system.LogicalSystemNamespaces;
import com.landavex.sonargraph.core.model.system.NamespaceUtility;
import com.landavex.sonargraph.core.model.system.Representations;
import com.landavex.sonargraph.core.model.system.SoftwareSystem;
import com.landavex.sonargraph.core.model.system.StructureItemRegistry;
import com.landavex.sonargraph.core.model.workspace.Workspace;
import com.landavex.sonargraph.foundation.activity.IWorkerContext;
import com.landavex.sonargraph.foundation.utilities.OperationResult;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * Base for lifecycle handling of one representation class T. Subclasses give the class through
 * getClassForExtension and supply the calculator factory and the update and removal steps, while
 * this class decides when each of them runs.
 */
public abstract class RepresentationExtension<T extends Representation> extends RepresentationProvider implements ISoftwareSystemLifecycleListener
{
    private final StructureItemRegistry m_structureItemRegistry;
    private final LanguageProviderAccessor m_languageProviderAccessor;
    private final SoftwareSystem m_softwareSystem;
    /**
     * Filled by aboutToModifyParserModel, read through getRepresentationDescriptorCalculator, and
     * cleared at the end of modelModificationFinished. Lookups outside that window return null. A
     * second representation with the same name replaces the first entry.
     */
    private final Map<String, RepresentationDescriptorCalculator<T>> m_representationNameToDescriptorCalculator = new HashMap<>();
    private final INamedElementResolver m_namedElementResolver;

    /**
     * All four collaborators are required, which the assertions check. The constructor only stores
     * them and does no other work.
     */
    public RepresentationExtension(LanguageProviderAccessor languageProviderAccessor, SoftwareSystem softwareSystem,
            INamedElementResolver namedElementResolver, StructureItemRegistry structureItemRegistry)
    {
        assert languageProviderAccessor != null : "Parameter 'languageProviderAccessor' of method 'RepresentationExtension' must not be null";
        assert namedElementResolver != null : "Parameter 'namedElementResolver' of method 'RepresentationExtension' must not be null";
        assert softwareSystem != null : "Parameter 'softwareSystem' of method 'RepresentationExtension' must not be null";
        assert structureItemRegistry != null : "Parameter 'structureItemRegistry' of method 'RepresentationExtension' must not be null";

        m_softwareSystem = softwareSystem;
        m_languageProviderAccessor = languageProviderAccessor;
        m_namedElementResolver = namedElementResolver;
        m_structureItemRegistry = structureItemRegistry;
    }

    /**
     * Returns a new list in the order given by getAllChildren, holding only the children that pass
     * isSuitableForArchitectureRepresentation. A file with no suitable children yields an empty
     * list, not null.
     */
    public final List<NamedElement> getRepresentationRelatedElements(ArchitectureFile file)
    {
        assert file != null : "Parameter 'file' of method 'getRepresentationRelatedElements' must not be null";

        final List<NamedElement> elementsForShowInView = new ArrayList<>();

        for (final NamedElement child : file.getAllChildren())
        {
            if (isSuitableForArchitectureRepresentation(child))
            {
                elementsForShowInView.add(child);
            }
        }

        return elementsForShowInView;
    }

    /**
     * Only assignment elements, artifacts and unassigned-element groups can qualify, and each must
     * pass every further check before true is returned.
     */
    private final boolean isSuitableForArchitectureRepresentation(Element element)
    {
        assert element != null : "Parameter 'element' of method 'isSuitableForArchitectureRepresentation' must not be null";

        if (element instanceof IArchitectureAssignmentElement || element instanceof Artifact || element instanceof UnassignedElements)
        {
            // The cast below relies on all three accepted kinds being NamedElements. With
            // assertions disabled, any other type would fail with a ClassCastException at the cast
            // instead.
            assert element != null && element instanceof NamedElement : "Unexpected class in method 'isSuitableForArchitectureRepresentation': "
                    + element;

            final NamedElement namedElement = (NamedElement) element;
            // FIRST_PARENT starts above the element, so this finds the architecture file that
            // encloses it.
            final ArchitectureFile parentFile = namedElement.getParent(ArchitectureFile.class, ParentMode.FIRST_PARENT);

            // The element needs an enclosing file that is checked. SELF_OR_FIRST_PARENT includes
            // the element itself, so an Interface or Connector is rejected just like anything
            // nested inside one. The element must also pass the general representation validity
            // check.
            if (parentFile != null && parentFile.isChecked() && namedElement.getParent(Interface.class, ParentMode.SELF_OR_FIRST_PARENT) == null
                    && namedElement.getParent(Connector.class, ParentMode.SELF_OR_FIRST_PARENT) == null
                    && RepresentationUtility.isValidElementForRepresentation(namedElement))
            {
                return true;
            }
        }
        return false;
    }

    /**
     * Removes the adapter's underlying element in three places: the caller's additionals, the
     * representation, where it is removed as an ADDITIONAL node, and the combined
     * main-path-and-additional collection. This keeps the three views consistent with each other.
     */
    private void removeNode(NodeAndEdgeRepresentation representation, Collection<NamedElement> additionals,
            Collection<NamedElement> mainPathAndAdditionalElements, NodeAdapter nextNodeAdapter, RepresentationNode node)
    {
        assert representation != null : "Parameter 'representation' of method 'removeNode' must not be null";
        assert additionals != null : "Parameter 'additionals' of method 'removeNode' must not be null";
        assert mainPathAndAdditionalElements != null : "Parameter 'mainPathAndAdditionalElements' of method 'removeNode' must not be null";
        assert nextNodeAdapter != null : "Parameter 'nextNodeAdapter' of method 'removeNode' must not be null";
        assert node != null : "Parameter 'node' of method 'removeNode' must not be null";

        additionals.remove(nextNodeAdapter.getUnderlyingObject());
        representation.removeNode(nextNodeAdapter.getUnderlyingObject(), NodeType.ADDITIONAL, true);
        mainPathAndAdditionalElements.remove(nextNodeAdapter.getUnderlyingObject());
    }

    /**
     * Prunes the graph down to main nodes and the adapters reachable from them in the focus
     * direction. Every main node's representative must have an adapter in 'nodeAdapterSet', which
     * the assertion in the loop checks. Removed adapters leave the set, the representation and
     * both caller collections.
     */
    protected final void removeTransitivelyUnconnected(IWorkerContext workerContext, DependencyEndpointCollector collector,
            NodeAdapterSet<? extends NodeAdapter> nodeAdapterSet, NodeAndEdgeRepresentation representation,
            Collection<NamedElement> mainPathAndAdditionalElements, Collection<NamedElement> additionals, FocusMode mode,
            Set<IParserDependencyType> allowedDependencyTypes, EnumSet<NodeAndEdgeRepresentation.RepresentationProperty> properties)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'removeTransitivelyUnconnected' must not be null";
        assert collector != null : "Parameter 'collector' of method 'removeTransitivelyUnconnected' must not be null";
        assert representation != null : "Parameter 'representation' of method 'removeTransitivelyUnconnected' must not be null";
        assert properties != null : "Parameter 'properties' of method 'removeTransitivelyUnconnected' must not be null";

        final Collection<NamedElement> mainNodes = representation.getMainNodes();
        // A LinkedHashSet keeps main-node order and merges main nodes that share a representative
        // into a single start adapter.
        final Set<NodeAdapter> startNodes = new LinkedHashSet<>(mainNodes.size());
        // The default mode changes only when a main node is a ProgrammingElement. 'properties' is
        // fixed during the loop, so the result depends only on whether any main node is one. For
        // example, TYPE_BASED_GRAPH together with DONT_COLLECT_TYPES_RECURSIVELY gives
        // EXCLUDING_NESTED_TYPES, TYPE_BASED_GRAPH alone keeps the default, and no
        // TYPE_BASED_GRAPH gives PARSER_DEPENDENCY.
        NodeRunnerMode nodeRunnerMode = NodeRunnerMode.AGGREGATED_DEPENDENCY_WITH_NESTED_TYPES;
        for (final NamedElement nextMainNode : mainNodes)
        {
            final NodeAdapter nodeAdapter = nodeAdapterSet.getNodeAdapterFor(nextMainNode.getRepresentative());
            assert nodeAdapter != null : "'nodeAdapter' of method 'removeTransitivelyUnconnected' must not be null";
            startNodes.add(nodeAdapter);

            // Once the mode has left its default, this test fails, so later main nodes cannot
            // change it again.
            if (nodeRunnerMode == NodeRunnerMode.AGGREGATED_DEPENDENCY_WITH_NESTED_TYPES && nextMainNode instanceof ProgrammingElement)
            {
                if (properties.contains(RepresentationProperty.TYPE_BASED_GRAPH))
                {
                    if (properties.contains(RepresentationProperty.DONT_COLLECT_TYPES_RECURSIVELY))
                    {
                        nodeRunnerMode = NodeRunnerMode.AGGREGATED_DEPENDENCY_EXCLUDING_NESTED_TYPES;
                    }
                }
                else
                {
                    nodeRunnerMode = NodeRunnerMode.PARSER_DEPENDENCY;
                }
            }
        }

        // Both runners add to this shared set, so IN_AND_OUT yields the union of what the incoming
        // and outgoing traversals reach. For a focus mode matching neither branch, it stays empty
        // and every non-start adapter is removed.
        final Set<NodeAdapter> connected = new HashSet<>();
        if (mode == FocusMode.IN || mode == FocusMode.IN_AND_OUT)
        {
            // The runner object is created and not kept, so the traversal and the filling of
            // 'connected' take place while it is being constructed.
            new ConnectedNodeRunner(nodeAdapterSet.getNodes(), workerContext,
                    new IncomingConnectedNodeRunnerAdapter(workerContext, startNodes, collector, allowedDependencyTypes, connected, nodeRunnerMode));
        }

        if (mode == FocusMode.OUT || mode == FocusMode.IN_AND_OUT)
        {
            new ConnectedNodeRunner(nodeAdapterSet.getNodes(), workerContext,
                    new OutgoingConnectedNodeRunnerAdapter(workerContext, startNodes, collector, allowedDependencyTypes, connected, nodeRunnerMode));
        }

        final List<NamedElement> parentNodeAdaptersToRemove = new ArrayList<>();
        // An explicit iterator is used so that adapters can be removed with it.remove() during the
        // pass without a ConcurrentModificationException.
        for (final Iterator<NodeAdapter> it = (Iterator<NodeAdapter>) nodeAdapterSet.iterator(); it.hasNext();)
        {
            final NodeAdapter nextNodeAdapter = it.next();
            // Start nodes are kept even when no traversal reaches them, so the main nodes always
            // survive pruning.
            if (!startNodes.contains(nextNodeAdapter) && !connected.contains(nextNodeAdapter))
            {
                final NamedElement underlyingElement = nextNodeAdapter.getUnderlyingObject();
                // The node is looked up before removal, while the element is still part of the
                // representation.
                final RepresentationNode node = representation.getNode(underlyingElement);
                it.remove();
                removeNode(representation, additionals, mainPathAndAdditionalElements, nextNodeAdapter, node);
            }
        }

        for (final NamedElement namedElement : parentNodeAdaptersToRemove)
        {
            nodeAdapterSet.remove(namedElement);
        }
    }

    /*
     * Replaces the recursive elements in 'nodesToAdjust' by the children collected for the presentation mode.
     * Collected elements contained in 'excludeFromResult' are not added. Note: 'nodesToAdjust' must be a modifiable set
     */
    protected final void adjustNodesForPresentationMode(Set<NamedElement> nodesToAdjust, Set<NamedElement> excludeFromResult,
            Domain domain, PresentationMode presentationMode, boolean collectIfFlatNotAllowed, boolean includeParent)
    {
        // Recursive elements are swapped for what their collector gathers. FLAT uses
        // NonPartChildrenCollector with 'includeParent' and 'collectIfFlatNotAllowed', and every
        // other mode uses PartChildrenCollector. Non-recursive elements stay in place, and an
        // empty input set is left untouched.
        assert nodesToAdjust != null : "Parameter 'mainPathNodes' of method 'adjustInputForFlatPresentation' must not be null";
        assert domain != null : "Parameter 'domain' of method 'adjustInputForFlatPresentation' must not be null";
        assert presentationMode != null : "Parameter 'presentationMode' of method 'adjustNodesForFlatPresentation' must not be null";

        if (!nodesToAdjust.isEmpty())
        {
            // Changes are gathered into separate collections and applied after the loop, because
            // altering 'nodesToAdjust' while iterating over it would throw a
            // ConcurrentModificationException.
            final List<NamedElement> elementsToDiscard = new ArrayList<>(nodesToAdjust.size());
            final Set<NamedElement> elementsToAdd = new HashSet<>();
            for (final NamedElement element : nodesToAdjust)
            {
                if (element instanceof IRecursiveElement)
                {
                    elementsToDiscard.add(element);
                    final NonRecursiveModeCollector collector = presentationMode == PresentationMode.FLAT
                            ? new NonPartChildrenCollector(element, elementsToAdd, includeParent, collectIfFlatNotAllowed)
                            : new PartChildrenCollector(element, elementsToAdd);

                    element.accept(collector);
                }
            }

            // Recursive originals are removed before the collected elements are added. An element
            // that is both discarded and collected therefore ends up present.
            nodesToAdjust.removeAll(elementsToDiscard);
            // The exclusion applies only to newly collected elements. Non-recursive elements
            // already in 'nodesToAdjust' stay even if they appear in 'excludeFromResult'.
            elementsToAdd.removeAll(excludeFromResult);
            nodesToAdjust.addAll(elementsToAdd);

            // A non-empty input must stay non-empty. If every element was recursive and the
            // collectors found nothing that survives the exclusion, this assertion fails.
            assert nodesToAdjust != null && !nodesToAdjust.isEmpty() : "Parameter 'mainPathNodes' of method 'adjustInputForFlatPresentation' must not be empty";
        }
    }

    /**
     * Hierarchical mode, as well as workspaces, logical namespace sets, architecture files and
     * architecture base elements, always expand to the filtered non-ghost children. Only the
     * remaining parents in FLAT or mixed mode go through a collector. The LinkedHashSet keeps the
     * visiting order and drops duplicates.
     */
    @Override
    public final Set<NamedElement> getChildrenFromPresentationMode(NamedElement parent, IDomainRoot.Domain domain,
            PresentationMode presentationMode, boolean includeChildrenWithParentClass)
    {
        assert parent != null : "Parameter 'elementToExpand' of method 'getChildrenForExpand' must not be null";
        assert domain != null : "Parameter 'domain' of method 'getChildrenForExpand' must not be null";
        final Set<NamedElement> children = new LinkedHashSet<>();

        if (presentationMode == PresentationMode.HIERARCHICAL || parent instanceof Workspace || parent instanceof LogicalNamespaces
                || parent instanceof ArchitectureFile || parent instanceof ArchitectureBaseElement)
        {
            for (final NamedElement nextChild : parent.getAllChildrenExceptGhosts(RepresentationUtility.REPRESENTATION_FILTER))
            {
                children.add(nextChild);
            }
        }
        else
        {
            // FlatModeChildrenCollector receives 'includeChildrenWithParentClass'.
            // MixedModeChildrenCollector is used for every non-FLAT mode that reaches this branch.
            final NonRecursiveModeCollector collector = presentationMode == PresentationMode.FLAT
                    ? new FlatModeChildrenCollector(parent, children, includeChildrenWithParentClass)
                    : new MixedModeChildrenCollector(parent, children);
            parent.accept(collector);
        }
        return children;
    }

    /**
     * Lazily maps descriptors to original elements through the resolver, drops those that no
     * longer resolve, and yields each element's representative. The result can be consumed only
     * once. Because of erasure, the cast to K is not checked here, so a wrong K fails where the
     * elements are used.
     */
    private final <K extends NamedElement> Stream<K> getPhysicalRepresentatives(SoftwareSystem softwareSystem,
            Stream<String> physicalOriginalDescriptorsStream)
    {
        assert softwareSystem != null : "Parameter 'softwareSystem' of method 'getPhysicalRepresentatives' must not be null";
        assert physicalOriginalDescriptorsStream != null : "Parameter 'physicalElements' of method 'getPhysicalRepresentatives' must not be null";

        return physicalOriginalDescriptorsStream.map(fqName -> m_namedElementResolver.resolveOriginal(softwareSystem, fqName)).filter(Objects::nonNull)
                .map(e -> (K) e.getRepresentative());
    }

    /**
     * Finds the AssignedElement for an assignable element within one architecture file. Among the
     * element's assigned Artifacts, the first one that lies under this file is used. If none does,
     * the file's UnassignedExternal or UnassignedInternal child is used instead, chosen by
     * isExternal(). AssignedElementMatcher then searches that base element. The result may be
     * null.
     */
    private final AssignedElement resolveComponent(SoftwareSystem softwareSystem, ArchitectureFile architectureFile,
            IAssignableToArtifact assignable)
    {
        assert softwareSystem != null : "Parameter 'softwareSystem' of method 'resolveComponent' must not be null";
        assert architectureFile != null : "Parameter 'architectureFile' of method 'resolveComponent' must not be null";
        assert assignable != null : "Parameter 'component' of method 'resolveComponent' must not be null";

        final ElementAssignmentInfo assignmentInfo = softwareSystem.getExtension(IArchitectureProvider.class).getAssignmentInfo((Element) assignable);
        // With no assignment info, nothing can be matched, and null is returned. The callers drop
        // such results.
        if (assignmentInfo == null)
        {
            return null;
        }

        // Only Artifact entries count here, and any other kinds of assignment target are ignored.
        final List<Artifact> artifacts = assignmentInfo.getElements().stream().filter(Artifact.class::isInstance).map(Artifact.class::cast)
                .filter(Objects::nonNull).collect(Collectors.toList());

        ArchitectureBaseElement baseElementForAssignment = null;
        for (final Artifact artifact : artifacts)
        {
            // For an element assigned to artifacts in two files A and B, a call for file B picks
            // B's artifact, even if A's artifact comes first in the list.
            if (artifact.hasAsParent(architectureFile, false))
            {
                baseElementForAssignment = artifact;
                break;
            }
        }

        // The fallback keeps elements without an artifact in this file resolvable through the
        // file's unassigned groups.
        if (baseElementForAssignment == null)
        {
            if (assignable.isExternal())
            {
                baseElementForAssignment = architectureFile.getUniqueChild(UnassignedExternal.class);
            }
            else
            {
                baseElementForAssignment = architectureFile.getUniqueChild(UnassignedInternal.class);
            }
        }

        // The file is expected to contain the matching unassigned child. Without it, the visit
        // below would fail on null when assertions are disabled.
        assert baseElementForAssignment != null : "Parameter 'baseElementForAssignment' of method 'resolveComponent' must not be null";

        // The matcher is a visitor: accept walks the base element, and the match is read from the
        // finder afterwards.
        final AssignedElementMatcher finder = new AssignedElementMatcher(baseElementForAssignment, assignable);
        baseElementForAssignment.accept(finder);
        final AssignedElement matchingComponent = finder.getMatchingAssignedComponent();
        return matchingComponent;
    }

    /**
     * Descriptor to representative, then kept only if assignable to an artifact, then resolved to
     * this file's AssignedElement, dropping unresolved or invalid results. Duplicates merge in the
     * set.
     */
    private final Set<AssignedElement> getAssignedComponentsForUpdate(SoftwareSystem softwareSystem, ArchitectureFile architectureFile,
            Stream<String> physicalComponentsDescriptors)
    {
        assert softwareSystem != null : "Parameter 'softwareSystem' of method 'getAssignedComponentsForUpdate' must not be null";
        assert physicalComponentsDescriptors != null : "Parameter 'componentsForUpdateStream' of method 'getAssignedComponentsForUpdate' must not be null";

        final Stream<NamedElement> physicalComponents = this.getPhysicalRepresentatives(softwareSystem, physicalComponentsDescriptors);

        return physicalComponents.filter(IAssignableToArtifact.class::isInstance)
                .map(assignable -> resolveComponent(softwareSystem, architectureFile, (IAssignableToArtifact) assignable)).filter(Objects::nonNull)
                .filter(assignedComponent -> RepresentationUtility.isValidElementForRepresentation(assignedComponent)).collect(Collectors.toSet());
    }

    /**
     * Walks the descriptor's name parts from the file downward, resolving each part under the
     * previous result. String.split treats the separator as a regular expression. For parts "L"
     * and "C", L is resolved in the file and then C in L. A missing part returns null. Reaching an
     * unassigned group, Interface or Connector stops early and returns that element, even if parts
     * remain.
     */
    private ArchitectureBaseElement resolveArchitectureBaseElement(ArchitectureFile architectureFile, String descriptor)
    {
        assert architectureFile != null : "Parameter 'architectureFile' of method 'resolveInvalidArchitectureBaseElement' must not be null";
        assert descriptor != null : "Parameter 'name' of method 'resolveInvalidArchitectureBaseElement' must not be null";
        final String[] splittedFqName = descriptor.split(Element.DESCRIPTOR_NAME_PARTS_SEPARATOR);
        assert splittedFqName.length > 0 : "Empty descriptor";

        IArchitectureElementContainer parent = architectureFile;
        ArchitectureBaseElement nextFound = null;
        for (String fqNamePart : splittedFqName)
        {
            nextFound = parent.resolveName(fqNamePart, ArchitectureBaseElement.class);
            // These kinds are not walked into, so a longer descriptor that passes through one of
            // them resolves to that element itself.
            if (nextFound == null || nextFound instanceof UnassignedElements || nextFound instanceof Interface || nextFound instanceof Connector)
            {
                break;
            }

            // Every other resolved element is expected to be a container, or this cast throws a
            // ClassCastException.
            parent = (IArchitectureElementContainer) nextFound;
        }

        return nextFound;
    }

    /**
     * Resolves each descriptor within the file and keeps only non-null elements that pass the
     * representation validity check. The set removes duplicates from descriptors that resolve to
     * the same element.
     */
    private final Set<NamedElement> getArchitectureBaseElementsForUpdate(SoftwareSystem softwareSystem, ArchitectureFile architectureFile,
            Stream<String> architectureBaseElementsDescriptors)
    {
        assert softwareSystem != null : "Parameter 'softwareSystem' of method 'getArchitectureBaseElementsForUpdate' must not be null";
        assert architectureFile != null : "Parameter 'architectureFile' of method 'getArchitectureBaseElementsForUpdate' must not be null";
        assert architectureBaseElementsDescriptors != null : "Parameter 'architectureBaseElementsForUpdateStream' of method 'getArchitectureBaseElementsForUpdate' must not be null";

        final Set<NamedElement> elementsForUpdate = architectureBaseElementsDescriptors
                .map(descriptor -> resolveArchitectureBaseElement(architectureFile, descriptor)).filter(Objects::nonNull)
                .filter(element -> RepresentationUtility.isValidElementForRepresentation(element)).collect(Collectors.toSet());

        return elementsForUpdate;
    }

    /*
     * physicalElement == represented element of architecture container
     */
    private final Set<NamedElement> getArchitectureComponentContainersForUpdate(SoftwareSystem softwareSystem,
            ArchitectureFile architectureFile, Map<String, List<String>> physicalElementToComponentDescriptors)
    {
        assert softwareSystem != null : "Parameter 'softwareSystem' of method 'getArchitectureComponentContainersForUpdate' must not be null";
        assert architectureFile != null : "Parameter 'architectureFile' of method 'getArchitectureComponentContainersForUpdate' must not be null";
        assert physicalElementToComponentDescriptors != null : "Parameter 'physicalElementToComponentDescriptors' of method 'getArchitectureComponentContainersForUpdate' must not be null";

        final Set<NamedElement> architectureComponentContainersForUpdate = new HashSet<>();
        for (Map.Entry<String, List<String>> entry : physicalElementToComponentDescriptors.entrySet())
        {
            // Entries whose key no longer resolves are skipped entirely, together with all of
            // their component descriptors.
            final NamedElement physicalElement = m_namedElementResolver.resolveOriginal(softwareSystem, entry.getKey());
            if (physicalElement != null)
            {
                // Each entry's component descriptors are resolved within the given file.
                final Set<AssignedElement> assignedComponentsForUpdate = getAssignedComponentsForUpdate(softwareSystem, architectureFile,
                        entry.getValue().stream());

                for (AssignedElement assignedComponent : assignedComponentsForUpdate)
                {

                    NamedElement parent = assignedComponent.getParent();
                    // Climbs from the component toward the file and stops at the first container
                    // that represents this physical element. Each component therefore adds at most
                    // one container, the one nearest to it.
                    while (parent != architectureFile)
                    {
                        // The comparison is by identity, so the container must hold the very
                        // instance the resolver returned.
                        if (parent instanceof ArchitectureElementContainer
                                && ((ArchitectureElementContainer) parent).getRepresentedElement() == physicalElement)
                        {
                            architectureComponentContainersForUpdate.add(parent);
                            break;
                        }

                        parent = parent.getParent();
                    }
                }
            }
        }

        return architectureComponentContainersForUpdate;
    }

    /**
     * Rebuilds the live element set for one node type from descriptors captured before the model
     * change. Descriptors that no longer resolve or no longer pass the validity checks are dropped
     * rather than reported. The resolution depends on the representation's domain, and an
     * unexpected domain yields an empty set.
     */
    protected final Set<NamedElement> getElementsForUpdate(SoftwareSystem softwareSystem, Representation representation,
            RepresentationDescriptorCalculator<? extends Representation> representationDescriptorContainer, NodeType nodeType)
    {
        assert softwareSystem != null : "Parameter 'softwareSystem' of method 'getElementsForUpdate' must not be null";
        assert representation != null : "Parameter 'representation' of method 'getElementsForUpdate' must not be null";
        assert representationDescriptorContainer != null : "Parameter 'representationDescriptorContainer' of method 'getElementsForUpdate' must not be null";
        assert nodeType != null : "Parameter 'nodeType' of method 'getElementsForUpdate' must not be null";

        final NamedElement rootElement = representation.getRootElement();
        final Domain domain = representation.getDomain();

        final Map<Class<? extends NamedElement>, List<String>> classToDescriptors = representationDescriptorContainer.getClassToDescriptors(nodeType);

        final Set<NamedElement> elementsForUpdate;

        switch (domain)
        {
            case PHYSICAL:
            {
                // Physical representations store a single entry keyed by NamedElement, and any
                // extra entries would be ignored.
                assert classToDescriptors.size() == 1 : "Only one entry expected for 'descriptorsForElements'";
                final Map.Entry<Class<? extends NamedElement>, List<String>> next = classToDescriptors.entrySet().iterator().next();

                assert next.getKey() == NamedElement.class : "Wrong class for descriptors: " + next.getKey();
                final EndpointType endpointType = representation.getEndpointType();
                // In this domain, validity is judged against the representation's endpoint type.
                elementsForUpdate = getPhysicalRepresentatives(softwareSystem, next.getValue().stream()).filter(
                        assignedComponent -> RepresentationUtility.isValidElementForRepresentation(assignedComponent, endpointType))
                        .collect(Collectors.toSet());
                break;
            }
            case LOGICAL_SYSTEM_SCOPE:
            case LOGICAL_MODULE_SCOPE:
            {
                // Chosen once for the call: module scope maps a source namespace to its module
                // namespace, and system scope maps it to its system namespace. A null mapping
                // means there is no counterpart, and it is filtered out.
                final Function<LogicalNamespace.ISourceNamespace, NamedElement> getCorrespondingLogicalElementFunction = domain == Domain.LOGICAL_MODULE_SCOPE
                        ? LogicalNamespace.ISourceNamespace::getModuleNamespace
                        : LogicalNamespace.ISourceNamespace::getSystemNamespace;

                elementsForUpdate = new HashSet<>();
                for (Map.Entry<Class<? extends NamedElement>, List<String>> entry : classToDescriptors.entrySet())
                {
                    final Class<? extends NamedElement> clazz = entry.getKey();
                    final List<String> descriptors = entry.getValue();

                    if (clazz == LogicalNamespace.class)
                    {
                        final Stream<NamedElement> physicalRepresentatives = getPhysicalRepresentatives(softwareSystem, descriptors.stream());
                        // Descriptors under LogicalNamespace must resolve to source namespaces, or
                        // this cast throws a ClassCastException.
                        elementsForUpdate.addAll(physicalRepresentatives.map(LogicalNamespace.ISourceNamespace.class::cast)
                                .map(getCorrespondingLogicalElementFunction).filter(Objects::nonNull)
                                .filter(assignedComponent -> RepresentationUtility.isValidElementForRepresentation(assignedComponent))
                                .collect(Collectors.toSet()));
                    }
                    else if (clazz == LogicalProgrammingElement.class)
                    {
                        final Stream<? extends ProgrammingElement> physicalRepresentatives = getPhysicalRepresentatives(softwareSystem,
                                descriptors.stream());

                        // NamespaceUtility receives true for system scope and false for module
                        // scope, which selects the matching logical counterpart.
                        elementsForUpdate.addAll(physicalRepresentatives
                                .map(programmingElement -> NamespaceUtility.getLogicalProgrammingElement(programmingElement,
                                        domain == Domain.LOGICAL_SYSTEM_SCOPE))
                                .filter(Objects::nonNull)
                                .filter(assignedComponent -> RepresentationUtility.isValidElementForRepresentation((NamedElement) assignedComponent))
                                .collect(Collectors.toSet()));
                    }
                    else
                    {
                        // Any class other than the two above must be LogicalNamespaceRoot, whose
                        // descriptors are plain names looked up under the scope's namespaces
                        // child.
                        assert clazz == LogicalNamespaceRoot.class : "Unexpected class in method 'getElementsForUpdate': " + clazz;
                        final LogicalNamespaces parent = domain == Domain.LOGICAL_MODULE_SCOPE
                                ? softwareSystem.getUniqueChild(LogicalModuleNamespaces.class)
                                : softwareSystem.getUniqueChild(LogicalSystemNamespaces.class);
                        assert parent != null : "'parent' of method 'getElementsForUpdate' must not be null";

                        // Each root is found by name under the chosen parent. Names with no
                        // matching root give null and are dropped.
                        elementsForUpdate.addAll(descriptors.stream()
                                .map(descriptor -> parent.getUniqueChild(new NameFilter(descriptor), LogicalNamespaceRoot.class))
                                .filter(Objects::nonNull).filter(root -> RepresentationUtility.isValidElementForRepresentation(root))
                                .collect(Collectors.toSet()));
                    }
                }

                break;
            }
            case ARCHITECTURE_PHYSICAL:
            case ARCHITECTURE_LOGICAL:
            {
                // Architecture representations are rooted in an ArchitectureFile, and this cast
                // depends on that.
                assert rootElement != null && rootElement instanceof ArchitectureFile : "Unexpected class in method 'getElementsForUpdate': "
                        + rootElement;
                final ArchitectureFile architectureFile = (ArchitectureFile) rootElement;

                assert representationDescriptorContainer instanceof ArchitectureRepresentationDescriptorCalculator : "Unexpected class in method 'getElementsForUpdate': "
                        + representationDescriptorContainer;

                // The subtype gives access to the container descriptors keyed by physical element.
                final ArchitectureRepresentationDescriptorCalculator<T> architectureMainAndAdditionalNodesDescriptorCalculator = (ArchitectureRepresentationDescriptorCalculator<T>) representationDescriptorContainer;

                elementsForUpdate = new HashSet<>();
                // The calculator must supply entries for both AssignedElement and
                // ArchitectureBaseElement. A missing key gives null, and the stream() call then
                // throws.
                final Set<AssignedElement> assignedComponentsForUpdate = getAssignedComponentsForUpdate(softwareSystem, architectureFile,
                        classToDescriptors.get(AssignedElement.class).stream());
                elementsForUpdate.addAll(assignedComponentsForUpdate);

                final Set<NamedElement> architectureBaseElementsForUpdate = getArchitectureBaseElementsForUpdate(softwareSystem, architectureFile,
                        classToDescriptors.get(ArchitectureBaseElement.class).stream());
                elementsForUpdate.addAll(architectureBaseElementsForUpdate);

                // The result is the union of assigned components, directly described base
                // elements, and the containers that represent the listed physical elements.
                final Set<NamedElement> architectureComponentContainersForUpdate = getArchitectureComponentContainersForUpdate(softwareSystem,
                        architectureFile, architectureMainAndAdditionalNodesDescriptorCalculator.getDescriptorsForArchitectureBaseElements(nodeType));
                elementsForUpdate.addAll(architectureComponentContainersForUpdate);

                break;
            }
            default:
            {
                assert false : "Unexpected value for 'domain': " + domain;
                // Returning an empty set when assertions are disabled lets callers continue with
                // no elements to update.
                elementsForUpdate = Collections.emptySet();
                break;
            }
        }
        return elementsForUpdate;
    }

    /**
     * analyzerFinished calls this while holding the representation's monitor, while
     * modelModificationFinished calls it without a lock. It refreshes dependencies without
     * rebuilding the nodes.
     */
    public abstract void updateUnderlyingDependencies(T representation);

    /**
     * Full rebuild. The navigation state is non-null only when an undo or redo state points at
     * this representation, and cleared always passes null.
     */
    protected abstract void updateRepresentation(IWorkerContext workerContext, T representation, INavigationState navigationState,
            List<SoftwareSystemEvent> eventsToDispatch);

    /**
     * Every call in this class passes true for 'fromModel' and false for 'fromUndoRedo', even
     * during undo or redo.
     */
    protected abstract void removeRepresentation(T representation, boolean fromModel, boolean fromUndoRedo, List<SoftwareSystemEvent> eventsToDispatch);

    /**
     * Acts only when issues changed, and every other flag is ignored. Each valid representation of
     * this extension's class gets a dependency refresh and a modified event with both flags false.
     */
    @Override
    public final void analyzerFinished(SoftwareSystem softwareSystem, IAnalyzerId analyzerId, boolean issuesModified, boolean metricValuesAdded,
            boolean metricDescriptorAdded, List<SoftwareSystemEvent> eventsToDispatch)
    {
        assert softwareSystem != null : "Parameter 'softwareSystem' of method 'analyzerFinished' must not be null";
        assert eventsToDispatch != null : "Parameter 'eventsToDispatch' of method 'analyzerFinished' must not be null";

        if (issuesModified)
        {
            // getUniqueExistingChild expects the Representations child to exist, and getChildren
            // narrows its children to the class this subclass handles.
            final List<T> representations = softwareSystem.getUniqueExistingChild(Representations.class).getChildren(getClassForExtension());
            if (!representations.isEmpty())
            {
                for (final T nextRepresentation : representations)
                {
                    // Locking the representation makes the validity check and the refresh one step
                    // for other code that synchronizes on the same object.
                    synchronized (nextRepresentation)
                    {
                        if (nextRepresentation.isValid())
                        {
                            updateUnderlyingDependencies(nextRepresentation);
                            // The event is queued in 'eventsToDispatch' and not sent here.
                            eventsToDispatch.add(new RepresentationModifiedEvent(m_softwareSystem.getExtension(ISoftwareSystemProvider.class), nextRepresentation,
                                    false, false));
                        }
                    }
                }
            }
        }
    }

    @Override
    public final void aboutToModifyParserModel(IWorkerContext workerContext, SoftwareSystem softwareSystem)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'aboutToModifyParserModel' must not be null";
        assert softwareSystem != null : "Parameter 'softwareSystem' of method 'aboutToModifyParserModel' must not be null";

        // Runs before the parser model changes, so descriptors are computed while the old elements
        // still exist. getElementsForUpdate later re-resolves them against the new model.
        final List<T> representations = softwareSystem.getUniqueExistingChild(Representations.class).getChildren(getClassForExtension());
        for (T representation : representations)
        {
            final RepresentationDescriptorCalculator<T> representationDescriptorCalculator = createRepresentationDescriptorCalculator(representation);
            // Keyed by name. A stale entry from an earlier round with the same name is
            // overwritten, and entries for other names remain until the next clear.
            m_representationNameToDescriptorCalculator.put(representation.getName(), representationDescriptorCalculator);
        }
    }

    /**
     * Handles each representation of this extension's class by domain, using the set of
     * modification kinds to choose between rebuild, dependency refresh with an event, removal, or
     * nothing. Events are queued in 'eventsToDispatch'. The calculators stored beforehand are
     * available to the subclass hooks throughout the loop.
     */
    @Override
    public final void modelModificationFinished(IWorkerContext workerContext, SoftwareSystem softwareSystem,
            EnumSet<ModelModification> modelModifications, List<SoftwareSystemEvent> eventsToDispatch, List<IModifiableFile> restoredFiles,
            INavigationState navigationState)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'modelModificationFinished' must not be null";
        assert softwareSystem != null : "Parameter 'softwareSystem' of method 'modelModificationFinished' must not be null";
        assert modelModifications != null : "Parameter 'modelModifications' of method 'modelModificationFinished' must not be null";
        assert eventsToDispatch != null : "Parameter 'eventsToDispatch' of method 'modelModificationFinished' must not be null";

        final List<T> representations = softwareSystem.getUniqueExistingChild(Representations.class).getChildren(getClassForExtension());

        for (final T nextRepresentation : representations)
        {
            INavigationState navigationStateForUpdate = null;
            // A non-null navigation state marks undo or redo. The flag is the same for every
            // representation and is passed into the queued events.
            final boolean fromUndoRedo = navigationState != null;
            if (fromUndoRedo)
            {
                assert navigationState != null;
                // Only the representation that the navigation state names receives that state. All
                // others are rebuilt with null.
                final List<Representation> elements = navigationState.getElements(RepresentationElementGroup.REPRESENTATION, Representation.class,
                        m_namedElementResolver);

                if (!elements.isEmpty())
                {
                    // A navigation state names at most one representation, and only its first
                    // element is compared.
                    assert elements.size() == 1 : "Only one representation expected per navigation state";
                    final Representation representationInState = elements.get(0);
                    if (representationInState == nextRepresentation)
                    {
                        navigationStateForUpdate = navigationState;
                    }
                }
            }

            switch (nextRepresentation.getDomain())
            {
            case PHYSICAL:
            {
                // Because && binds tighter than ||, a physical change always triggers a rebuild,
                // while a workspace change triggers one only for workspace-dependency endpoints.
                // For example, a workspace-only change with any other endpoint type matches
                // neither this branch nor the next, so it does nothing.
                if (modelModifications.contains(ModelModification.PHYSICAL_MODEL_MODIFIED)
                        || modelModifications.contains(ModelModification.WORKSPACE_MODEL_MODIFIED)
                                && nextRepresentation.getEndpointType() == EndpointType.WORKSPACE_DEPENDENCY)
                {
                    updateRepresentation(workerContext, nextRepresentation, navigationStateForUpdate, eventsToDispatch);
                }
                else if (modelModifications.contains(ModelModification.ARCHITECTURE_MODEL_MODIFIED)
                        && nextRepresentation.getEndpointType() != EndpointType.WORKSPACE_DEPENDENCY
                        || modelModifications.contains(ModelModification.ISSUES_MODIFIED))
                {
                    // No rebuild is needed here, only a dependency refresh. This covers
                    // architecture changes for non-workspace endpoints, and issue changes for any
                    // endpoint.
                    updateUnderlyingDependencies(nextRepresentation);
                    eventsToDispatch.add(new RepresentationModifiedEvent(m_softwareSystem.getExtension(ISoftwareSystemProvider.class), nextRepresentation,
                            false, fromUndoRedo));
                }
                break;
            }
            case LOGICAL_SYSTEM_SCOPE:
            case LOGICAL_MODULE_SCOPE:
            {
                // A logical model change rebuilds. Failing that, an architecture or issue change
                // refreshes only dependencies, and any other change does nothing.
                if (modelModifications.contains(ModelModification.LOGIGAL_MODEL_MODIFIED))
                {
                    updateRepresentation(workerContext, nextRepresentation, navigationStateForUpdate, eventsToDispatch);
                }
                else if (modelModifications.contains(ModelModification.ARCHITECTURE_MODEL_MODIFIED)
                        || modelModifications.contains(ModelModification.ISSUES_MODIFIED))
                {
                    updateUnderlyingDependencies(nextRepresentation);
                    eventsToDispatch.add(new RepresentationModifiedEvent(m_softwareSystem.getExtension(ISoftwareSystemProvider.class), nextRepresentation,
                            false, fromUndoRedo));
                }
                break;
            }
            case ARCHITECTURE_PHYSICAL:
            case ARCHITECTURE_LOGICAL:
            {
                final NamedElement rootElement = nextRepresentation.getRootElement();
                assert rootElement != null && rootElement instanceof ArchitectureFile : "Unexpected class in method 'modelModificationFinished': "
                        + rootElement;
                // On an architecture change, the representation survives only if its file is
                // valid, checked, and uses the model that matches the domain. Otherwise it is
                // removed.
                final ArchitectureFile rootArchitectureFile = (ArchitectureFile) rootElement;
                if (modelModifications.contains(ModelModification.ARCHITECTURE_MODEL_MODIFIED))
                {
                    if (rootArchitectureFile.isValid())
                    {
                        if (rootArchitectureFile.isChecked())
                        {
                            // For example, if a file switches from a physical to a logical model,
                            // its ARCHITECTURE_PHYSICAL representation is removed and its
                            // ARCHITECTURE_LOGICAL one is rebuilt.
                            switch (rootArchitectureFile.getModel())
                            {
                            case LOGICAL:
                            {
                                if (nextRepresentation.getDomain() == Domain.ARCHITECTURE_LOGICAL)
                                {
                                    updateRepresentation(workerContext, nextRepresentation, navigationStateForUpdate, eventsToDispatch);
                                }
                                else
                                {
                                    removeRepresentation(nextRepresentation, true, false, eventsToDispatch);
                                }
                                break;
                            }
                            case PHYSICAL:
                            {
                                if (nextRepresentation.getDomain() == Domain.ARCHITECTURE_PHYSICAL)
                                {
                                    updateRepresentation(workerContext, nextRepresentation, navigationStateForUpdate, eventsToDispatch);
                                }
                                else
                                {
                                    removeRepresentation(nextRepresentation, true, false, eventsToDispatch);
                                }
                                break;
                            }
                            default:
                            {
                                assert false : "Unexpected architecture model: " + rootArchitectureFile.getModel();
                            }
                            }
                        }
                        else
                        {
                            // An unchecked file no longer backs a representation, so the
                            // representation is removed.
                            removeRepresentation(nextRepresentation, true, false, eventsToDispatch);
                        }
                    }
                    else
                    {
                        // An invalid file gives no usable root, so the representation is removed.
                        removeRepresentation(nextRepresentation, true, false, eventsToDispatch);
                    }
                }
                else if (modelModifications.contains(ModelModification.ISSUES_MODIFIED) && rootArchitectureFile.isValid()
                        && rootArchitectureFile.isChecked())
                {
                    // Without an architecture change, an issue change refreshes dependencies only
                    // for valid, checked files. Other representations are left untouched.
                    updateUnderlyingDependencies(nextRepresentation);
                    eventsToDispatch.add(new RepresentationModifiedEvent(m_softwareSystem.getExtension(ISoftwareSystemProvider.class), nextRepresentation,
                            false, fromUndoRedo));
                }
                break;
            }
            default:
            {
                assert false : "Unhandled domain: " + nextRepresentation.getDomain();
                break;
            }

            }
        }

        // Clearing after the loop keeps calculators from this round out of the next one.
        // getRepresentationDescriptorCalculator then returns null until aboutToModifyParserModel
        // runs again.
        m_representationNameToDescriptorCalculator.clear();
    }

    @Override
    public final void cleared(IWorkerContext workerContext, SoftwareSystem softwareSystem, List<SoftwareSystemEvent> eventsToBeDisptached,
            OperationResult result)
    {
        assert softwareSystem != null : "Parameter 'softwareSystem' of method 'cleared' must not be null";
        assert eventsToBeDisptached != null : "Parameter 'eventsToBeDisptached' of method 'cleared' must not be null";

        // Handles the same representations as the other callbacks, those of this extension's
        // class.
        final List<T> representations = softwareSystem.getUniqueExistingChild(Representations.class).getChildren(getClassForExtension());

        //TODO can this be done in parallel?
        for (final T representation : representations)
        {
            // Workspace-dependency representations are rebuilt without a navigation state. All
            // others are removed from the model.
            if (representation.getEndpointType() == EndpointType.WORKSPACE_DEPENDENCY)
            {
                updateRepresentation(workerContext, representation, null, eventsToBeDisptached);
            }
            else
            {
                removeRepresentation(representation, true, false, eventsToBeDisptached);
            }
        }
    }

    /**
     * Returns the calculator stored for this name, for use by subclasses during a rebuild. The
     * result is null for names not present at the start of the current modification or for calls
     * made outside it.
     */
    protected final RepresentationDescriptorCalculator<T> getRepresentationDescriptorCalculator(String representationName)
    {
        assert representationName != null : "Parameter 'representationName' of method 'getRepresentationDescriptorCalculator' must not be null";
        return m_representationNameToDescriptorCalculator.get(representationName);
    }

    @Override
    protected final StructureItemRegistry getStructureItemRegistry()
    {
        // Provides the registry given at construction to the provider base class.
        return m_structureItemRegistry;
    }

    protected final LanguageProviderAccessor getLanguageProviderAccessor()
    {
        return m_languageProviderAccessor;
    }

    protected final SoftwareSystem getSoftwareSystem()
    {
        return m_softwareSystem;
    }

    protected final INamedElementResolver getNamedElementResolver()
    {
        return m_namedElementResolver;
    }

    /**
     * Called once for each representation in aboutToModifyParserModel, before the model changes.
     * The calculator must capture the descriptors while the old elements still resolve.
     */
    protected abstract RepresentationDescriptorCalculator<T> createRepresentationDescriptorCalculator(T representation);

    /**
     * Used by every lifecycle callback to select the representations this extension handles from
     * the system's Representations child.
     */
    protected abstract Class<T> getClassForExtension();
}
