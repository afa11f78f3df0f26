/*
 * Computes descriptor maps for the nodes of an architecture representation, at this level for its
 * original nodes only. Nodes are split into assigned components, architecture base elements and
 * element containers. The first two kinds are handed to the inherited addDescriptors as streams of
 * names. Each container is instead mapped from its physical element's fully qualified name to the
 * names of the components assigned beneath it. Subclasses reuse the protected saveDescriptors for
 * further node sets and override the lookup by node type.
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
import java.util.Map.Entry;
import java.util.Set;
import java.util.stream.Collectors;

public class ArchitectureRepresentationDescriptorCalculator<T extends Representation> extends RepresentationDescriptorCalculator<T>
{
    /**
     * Filled by saving the original nodes; created in finishInitialization and null before that.
     */
    private Map<String, List<String>> m_originalInputPhysicalElementToComponentsDescriptors;

    public ArchitectureRepresentationDescriptorCalculator(T representation)
    {
        super(representation);
    }

    @Override
    protected void finishInitialization()
    {
        super.finishInitialization();
        m_originalInputPhysicalElementToComponentsDescriptors = new HashMap<>();
    }

    /**
     * Builds a descriptor by walking up the parent chain while the parent is an architecture base
     * element, prepending each short name followed by the separator. For C under B under A, where
     * A's parent is not a base element, the builder holds A, sep, B, sep, C, sep; the final
     * character is then dropped to remove the separator after C.
     */
    private String getDescriptorForArchitectureBaseElement(ArchitectureBaseElement architectureBaseElement)
    {
        assert architectureBaseElement != null : "Parameter 'architectureBaseElement' of method 'getDescriptorForArchitectureBaseElement' must not be null";

        final StringBuilder descriptorBuilder = new StringBuilder();
        NamedElement parent = architectureBaseElement;
        while (parent != null && parent instanceof ArchitectureBaseElement)
        {
            descriptorBuilder.insert(0, parent.getShortName() + NamedElement.DESCRIPTOR_NAME_PARTS_SEPARATOR);
            parent = parent.getParent();
        }
        final String descriptor = descriptorBuilder.toString();
        return (String) descriptor.subSequence(0, descriptor.length() - 1);
    }

    protected final void saveDescriptors(Set<NamedElement> elements, Map<String, List<String>> physicalElementToComponentsDescriptors, NodeType nodeType)
    {
        assert elements != null : "Parameter 'elements' of method 'saveDescriptors' must not be null";
        assert physicalElementToComponentsDescriptors != null : "Parameter 'physicalElementToComponentsDescriptors' of method 'saveDescriptors' must not be null";
        assert nodeType != null : "Parameter 'nodeType' of method 'saveDescriptors' must not be null";

        final List<AssignedElement> components = new ArrayList<>();
        final List<ArchitectureBaseElement> architectureBaseElements = new ArrayList<>();
        final List<ArchitectureElementContainer<?>> architectureComponentContainers = new ArrayList<>();

        // The AssignedElement check comes first, so an element matching both it and
        // ArchitectureBaseElement is treated as a component; anything else is asserted to be a
        // container.
        for (final NamedElement namedElement : elements)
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
                assert namedElement != null
                        && namedElement instanceof ArchitectureElementContainer : "Unexpected class in method 'saveDescriptors': " + namedElement;
                architectureComponentContainers.add((ArchitectureElementContainer<?>) namedElement);
            }
        }

        // Component names come from the represented element's original, so descriptors use that
        // original's fully qualified name rather than the representation node's.
        addDescriptors(AssignedElement.class, components.stream().map(AssignedElement::getRepresentedElement).map(NamedElement::getOriginal)
                .map(NamedElement::getOriginalFullyQualifiedName), nodeType);
        addDescriptors(ArchitectureBaseElement.class,
                architectureBaseElements.stream().map(architectureBaseElement -> getDescriptorForArchitectureBaseElement(architectureBaseElement)), nodeType);

        // Each container gets its own AssignedComponentCollector, which also receives the full
        // node set; the underlying components it finds become the container's value.
        final Map<ArchitectureElementContainer<NamedElement>, Set<AssignedElement>> architectureElementsToAssignedComponents = new HashMap<>();
        for (final ArchitectureElementContainer<?> architectureComponentContainer : architectureComponentContainers)
        {
            final AssignedComponentCollector collector = new AssignedComponentCollector(architectureComponentContainer, elements);
            architectureComponentContainer.accept(collector);
            architectureElementsToAssignedComponents.put((ArchitectureElementContainer<NamedElement>) architectureComponentContainer,
                    collector.getUnderlyingComponents());
        }

        for (final Entry<ArchitectureElementContainer<NamedElement>, Set<AssignedElement>> entry : architectureElementsToAssignedComponents.entrySet())
        {
            final ArchitectureElementContainer<NamedElement> architectureComponentContainer = entry.getKey();
            final Set<AssignedElement> assignedComponents = entry.getValue();
            // Keys are the original fully qualified name of the container's represented element;
            // containers with the same name overwrite one another, and which one wins depends on
            // HashMap iteration order. Value lists follow the iteration order of the collected
            // set.
            physicalElementToComponentsDescriptors.put(architectureComponentContainer.getRepresentedElement().getOriginal().getOriginalFullyQualifiedName(),
                    assignedComponents.stream().map(AssignedElement::getRepresentedElement).map(NamedElement::getOriginal)
                            .map(NamedElement::getOriginalFullyQualifiedName).collect(Collectors.toList()));
        }
    }

    public Map<String, List<String>> getDescriptorsForArchitectureBaseElements(NodeType nodeType)
    {
        final Map<String, List<String>> physicalElementToComponentsDescriptors;
        switch (nodeType)
        {
        case ORIGINAL:
            physicalElementToComponentsDescriptors = m_originalInputPhysicalElementToComponentsDescriptors;
            break;
        // Only ORIGINAL is served here, while the node-and-edge subclass handles MAIN and
        // ADDITIONAL; an unhandled type returns null when assertions are disabled.
        default:
            assert false : "Unexpected 'nodeType': " + nodeType;
            physicalElementToComponentsDescriptors = null;
        }
        return physicalElementToComponentsDescriptors;
    }

    @Override
    protected void saveDescriptors(T representation)
    {
        assert representation != null : "Parameter 'representation' of method 'saveDescriptors' must not be null";
        // Only the original nodes are saved at this level.
        saveDescriptors(representation.getOriginalNodes(), m_originalInputPhysicalElementToComponentsDescriptors, NodeType.ORIGINAL);
    }
}
