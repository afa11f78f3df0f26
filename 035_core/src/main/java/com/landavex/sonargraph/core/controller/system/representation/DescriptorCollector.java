/*
 * Builds string descriptors for the original nodes of a representation. fillDescriptors hands
 * those nodes to saveDescriptors, which sorts them into assigned elements, architecture base
 * elements and element containers. The first two kinds go to the inherited addDescriptors, grouped
 * by class. An assigned element is described by the original fully qualified name of its
 * represented element, and a base element by the path of its base-element ancestors. For each
 * container, AssignedElementCollector finds the assigned elements below it that are not nodes
 * themselves. The map then records their names under the container's represented element name.
 * getDescriptorMap exposes that map for NodeType.ORIGINAL.
 */
package com.landavex.sonargraph.core.controller.system.representation;

import com.landavex.sonargraph.core.model.architecture.ArchitectureBaseElement;
import com.landavex.sonargraph.core.model.architecture.ArchitectureElementContainer;
import com.landavex.sonargraph.core.model.architecture.AssignedElement;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.representation.NodeType;
import com.landavex.sonargraph.core.model.representation.Representation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

public class DescriptorCollector<T extends Representation> extends RepresentationDescriptorContainer<T>
{
    public DescriptorCollector(T representation)
    {
        super(representation);
    }

    /**
     * Maps a container's original fully qualified name to the names of the assigned elements below
     * it. It is null until initDescriptors has run.
     */
    private Map<String, List<String>> componentDescriptors;

    @Override
    protected void initDescriptors()
    {
        // The base initialisation runs first, and then this subclass's map is replaced with an
        // empty one.
        super.initDescriptors();
        componentDescriptors = new HashMap<>();
    }

    /**
     * Builds a path by walking up through parents while they are ArchitectureBaseElement
     * instances, prepending each short name and a separator. Example: for C under B under A, where
     * A's parent is not a base element, the builder holds "A", sep, "B", sep, "C", sep, and the
     * trailing separator is then cut off.
     */
    private String getDescriptor(ArchitectureBaseElement architectureBaseElement)
    {
        assert architectureBaseElement != null : "Parameter 'architectureBaseElement' of method 'getDescriptorForArchitectureBaseElement' must not be null";

        StringBuilder descriptorBuilder = new StringBuilder();

        NamedElement parent = architectureBaseElement;
        while (parent != null && parent instanceof ArchitectureBaseElement)
        {
            descriptorBuilder.insert(0, parent.getShortName() + NamedElement.DESCRIPTOR_NAME_PARTS_SEPARATOR);
            parent = parent.getParent();
        }
        String descriptor = descriptorBuilder.toString();
        // String.subSequence returns a substring, so the cast to String holds.
        return (String) descriptor.subSequence(0, descriptor.length() - 1);
    }

    protected final void saveDescriptors(final Set<NamedElement> elements, final Map<String, List<String>> physicalElementToComponentsDescriptors,
            final NodeType nodeType)
    {
        assert elements != null : "Parameter 'elements' of method 'saveDescriptors' must not be null";
        assert physicalElementToComponentsDescriptors != null : "Parameter 'physicalElementToComponentsDescriptors' of method 'saveDescriptors' must not be null";
        assert nodeType != null : "Parameter 'nodeType' of method 'saveDescriptors' must not be null";

        List<AssignedElement> components = new ArrayList<>();
        List<ArchitectureBaseElement> architectureBaseElements = new ArrayList<>();
        List<ArchitectureElementContainer<?>> architectureComponentContainers = new ArrayList<>();

        // The AssignedElement test runs first, so an element that is both kinds goes only to the
        // components list.
        for (NamedElement namedElement : elements)
        {
            if (namedElement instanceof AssignedElement)
            {
                components.add((AssignedElement) namedElement);
            }
            else if (namedElement instanceof ArchitectureBaseElement)
            {
                architectureBaseElements.add((ArchitectureBaseElement) namedElement);
            }
            else
            {
                // Every node that is neither an assigned element nor a base element is expected to
                // be an element container.
                assert namedElement != null && namedElement instanceof ArchitectureElementContainer : "Unexpected class in method 'saveDescriptors': "
                        + namedElement;
                architectureComponentContainers.add((ArchitectureElementContainer<?>) namedElement);
            }
        }

        // Assigned elements are described by their represented element's original fully qualified
        // name, not by their own name.
        addDescriptors(AssignedElement.class, components.stream().map(AssignedElement::getRepresentedElement).map(NamedElement::getOriginal)
                .map(NamedElement::getOriginalFullyQualifiedName), nodeType);
        addDescriptors(ArchitectureBaseElement.class,
                architectureBaseElements.stream().map(architectureBaseElement -> getDescriptor(architectureBaseElement)), nodeType);

        Map<ArchitectureElementContainer<NamedElement>, Set<AssignedElement>> architectureElementsToAssignedComponents = new HashMap<>();

        for (ArchitectureElementContainer<?> architectureComponentContainer : architectureComponentContainers)
        {
            // Passing the whole node set makes the collector skip nested nodes and the assigned
            // elements that already appear as nodes.
            final AssignedElementCollector collector = new AssignedElementCollector(architectureComponentContainer, elements);
            architectureComponentContainer.accept(collector);
            architectureElementsToAssignedComponents.put((ArchitectureElementContainer<NamedElement>) architectureComponentContainer,
                    collector.getAssignedElements());
        }

        for (Map.Entry<ArchitectureElementContainer<NamedElement>, Set<AssignedElement>> entry : architectureElementsToAssignedComponents.entrySet())
        {
            final ArchitectureElementContainer<NamedElement> architectureComponentContainer = entry.getKey();
            final Set<AssignedElement> assignedComponents = entry.getValue();

            // The key is the container's represented element name, so a second container with the
            // same name replaces the earlier entry.
            physicalElementToComponentsDescriptors.put(architectureComponentContainer.getRepresentedElement().getOriginal()
                    .getOriginalFullyQualifiedName(),
                    assignedComponents.stream().map(AssignedElement::getRepresentedElement).map(NamedElement::getOriginal)
                            .map(NamedElement::getOriginalFullyQualifiedName).collect(Collectors.toList()));
        }
    }

    /**
     * Only ORIGINAL is supported; any other value fails the assertion, or returns null when
     * assertions are disabled.
     */
    public Map<String, List<String>> getDescriptorMap(NodeType nodeType)
    {
        Map<String, List<String>> physicalElementToComponentsDescriptors;
        switch (nodeType)
        {
        case ORIGINAL:
            physicalElementToComponentsDescriptors = componentDescriptors;
            break;
        default:
            assert false : "Unexpected 'nodeType': " + nodeType;
            physicalElementToComponentsDescriptors = null;
        }
        return physicalElementToComponentsDescriptors;
    }

    @Override
    protected void fillDescriptors(T representation)
    {
        assert representation != null : "Parameter 'representation' of method 'saveDescriptors' must not be null";

        // Only the original nodes are processed, which fills the map that getDescriptorMap returns
        // for ORIGINAL.
        saveDescriptors(representation.getOriginalNodes(), componentDescriptors, NodeType.ORIGINAL);
    }
}
