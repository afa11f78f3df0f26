/*
 * Records descriptors for the logical elements of a representation's nodes. Each logical element
 * is described by the original fully qualified names of the physical elements behind it, and these
 * are handed to the inherited addDescriptors together with the logical element class and the node
 * type. Namespace roots have no physical counterpart queried here, so their plain names are
 * gathered during the loop and submitted in a single call at the end.
 */
package com.landavex.sonargraph.core.controller.system;

import com.landavex.sonargraph.core.controller.system.representation.RepresentationDescriptorCalculator;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.programming.LogicalNamespace;
import com.landavex.sonargraph.core.model.programming.LogicalNamespaceRoot;
import com.landavex.sonargraph.core.model.programming.LogicalProgrammingElement;
import com.landavex.sonargraph.core.model.programming.ProgrammingElement;
import com.landavex.sonargraph.core.model.representation.NodeType;
import com.landavex.sonargraph.core.model.representation.Representation;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.stream.Stream;

class LogicalRepresentationDescriptorCalculator<T extends Representation> extends RepresentationDescriptorCalculator<T>
{
    public LogicalRepresentationDescriptorCalculator(T representation)
    {
        super(representation);
    }

    @Override
    protected void saveDescriptors(T representation)
    {
        assert representation != null : "Parameter 'representation' of method 'saveDescriptors' must not be null";

        // Only the original nodes are covered here, tagged as ORIGINAL; subclasses can call the
        // final overload for other node sets and types.
        saveDescriptors(representation.getOriginalNodes(), NodeType.ORIGINAL);
    }

    /**
     * Elements that are none of the three handled logical types are skipped without adding
     * anything.
     */
    protected final void saveDescriptors(Set<NamedElement> elements, NodeType nodeType)
    {
        assert elements != null : "Parameter 'elements' of method 'saveDescriptors' must not be null";
        assert nodeType != null : "Parameter 'nodeType' of method 'saveDescriptors' must not be null";

        final List<LogicalNamespaceRoot> logicalNamespaceRoots = new ArrayList<>();

        for (final NamedElement namedElement : elements)
        {
            if (namedElement instanceof LogicalNamespace)
            {
                // A logical namespace may combine several source namespaces, and each one
                // contributes the original fully qualified name of its named element.
                final Stream<String> physicalOriginalDescriptors = ((LogicalNamespace) namedElement).getOriginalSourceNamespaces().stream()
                        .map(LogicalNamespace.ISourceNamespace::getNamedElement).map(NamedElement::getOriginalFullyQualifiedName);
                addDescriptors(LogicalNamespace.class, physicalOriginalDescriptors, nodeType);
            }
            else if (namedElement instanceof LogicalProgrammingElement)
            {
                // Each programming element is first mapped to its original before the name is
                // taken, so the recorded names are those of the originals.
                final Stream<String> physicalOriginalDescriptors = ((LogicalProgrammingElement) namedElement).getProgrammingElements().stream()
                        .map(ProgrammingElement::getOriginal).map(NamedElement::getOriginalFullyQualifiedName);
                addDescriptors(LogicalProgrammingElement.class, physicalOriginalDescriptors, nodeType);
            }
            else if (namedElement instanceof LogicalNamespaceRoot)
            {
                // Roots are only collected here and are added after the loop in one batch.
                logicalNamespaceRoots.add((LogicalNamespaceRoot) namedElement);
            }
        }

        // This runs even when no root was found, and then addDescriptors receives an empty stream.
        addDescriptors(LogicalNamespaceRoot.class, logicalNamespaceRoots.stream().map(NamedElement::getName), nodeType);
    }
}
