/*
 * Works out, for each of the three architecture trees (physical, logical, unchecked), the nodes to
 * select and the nodes to expand. The expansion sets are seeded from each tree's current
 * expansion. finishShowInView sorts each given element into one tree: definition elements are
 * selected directly, while assignable elements are traced down the architecture to the proxy node
 * that represents them. It then adds the ancestors of every selected node to that tree's
 * expansion. The getters return unmodifiable views of the live collections, so read them only
 * after finishShowInView has run.
 */
package com.landavex.sonargraph.ui.standalone.architectureview;

import com.landavex.sonargraph.core.model.architecture.Architecture;
import com.landavex.sonargraph.core.model.architecture.ArchitectureBaseElement;
import com.landavex.sonargraph.core.model.architecture.ArchitectureFile;
import com.landavex.sonargraph.core.model.architecture.ElementAssignmentInfo;
import com.landavex.sonargraph.core.model.architecture.IArchitectureAssignmentElement;
import com.landavex.sonargraph.core.model.architecture.IArchitectureDefinitionElement;
import com.landavex.sonargraph.core.model.architecture.IArchitectureProvider;
import com.landavex.sonargraph.core.model.common.PresentationMode;
import com.landavex.sonargraph.core.model.element.Element;
import com.landavex.sonargraph.core.model.element.IAssignableToArtifact;
import com.landavex.sonargraph.core.model.element.IDomainRoot;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.element.ParentMode;
import com.landavex.sonargraph.core.model.path.IWorkspace;
import com.landavex.sonargraph.core.model.system.LogicalNamespaces;
import com.landavex.sonargraph.ui.standalone.base.view.PresentationModeBasedViewContentAndLabelProvider;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Stack;

import org.eclipse.jface.viewers.TreeViewer;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Collects the elements that have to be selected and expanded in the
 * physical, logical and unchecked architecture trees when showing elements in the view.
 */
final class ShowInViewCollector
{
    /**
     * Names the tree an element is shown in; UNCHECKED is only reached from getTarget when a
     * definition element sits outside a checked architecture file.
     */
    static enum Target
    {
        PHYSICAL, LOGICAL, UNCHECKED;
    }

    private static final Logger LOGGER = LoggerFactory.getLogger(ShowInViewCollector.class);

    private final IArchitectureProvider architectureProvider;
    private final PresentationMode presentationMode;

    /**
     * Expansion is held as Object because tree viewers report arbitrary expanded elements; sets
     * drop repeated nodes added by several selections.
     */
    private final Set<Object> physicalExpansion = new HashSet<>();
    private final Set<Object> logicalExpansion = new HashSet<>();
    private final Set<Object> uncheckedExpansion = new HashSet<>();

    /**
     * Selections keep insertion order and may hold the same node twice if several input elements
     * resolve to it.
     */
    private final List<NamedElement> physicalSelection = new ArrayList<>();
    private final List<NamedElement> logicalSelection = new ArrayList<>();
    private final List<NamedElement> uncheckedSelection = new ArrayList<>();

    ShowInViewCollector(IArchitectureProvider architectureProvider, PresentationMode presentationMode, TreeViewer checkedPhysical,
            TreeViewer checkedLogical, TreeViewer unchecked)
    {
        assert architectureProvider != null : "Parameter 'architectureProvider' of method 'ShowInViewCollector' must not be null";
        assert presentationMode != null : "Parameter 'presentationMode' of method 'ShowInViewCollector' must not be null";
        assert checkedPhysical != null : "Parameter 'checkedPhysical' of method 'ShowInViewCollector' must not be null";
        assert checkedLogical != null : "Parameter 'checkedLogical' of method 'ShowInViewCollector' must not be null";
        assert unchecked != null : "Parameter 'unchecked' of method 'ShowInViewCollector' must not be null";

        this.architectureProvider = architectureProvider;
        this.presentationMode = presentationMode;

        // Seeding keeps whatever the user already had expanded; new entries are only ever added on
        // top.
        physicalExpansion.addAll(Arrays.asList(checkedPhysical.getExpandedElements()));
        logicalExpansion.addAll(Arrays.asList(checkedLogical.getExpandedElements()));
        uncheckedExpansion.addAll(Arrays.asList(unchecked.getExpandedElements()));
    }

    /**
     * Finds the proxy below an architecture element that stands for the assignable, expanding each
     * proxy on the way and selecting the last one reached.
     */
    private void collectElements(Collection<NamedElement> select, Set<Object> expand, ArchitectureBaseElement element,
            IAssignableToArtifact assignable)
    {
        assert select != null : "Parameter 'select' of method 'collect' must not be null";
        assert expand != null : "Parameter 'expand' of method 'collect' must not be null";
        assert element != null : "Parameter 'element' of method 'collect' must not be null";
        assert assignable != null : "Parameter 'assignable' of method 'collect' must not be null";

        final Stack<NamedElement> stack = new Stack<>();
        NamedElement currentNamedElement = assignable.getNamedElement();

        // The walk stops at a workspace or logical-namespaces node, which has no counterpart in
        // the architecture; for an element C with parents B and A under the workspace, C, B and A
        // are pushed in turn, so popping yields A first, then B, then C.
        while (currentNamedElement != null && !(currentNamedElement instanceof IWorkspace) && !(currentNamedElement instanceof LogicalNamespaces))
        {
            stack.push(currentNamedElement);
            currentNamedElement = PresentationModeBasedViewContentAndLabelProvider.getParent(currentNamedElement, presentationMode);
        }
        // The proxy starts at the architecture element and moves down one level for each stack
        // entry that is matched.
        Object currentProxy = element;

        while (!stack.isEmpty())
        {
            final NamedElement nextNamedElement = stack.pop();
            boolean found = false;

            //first search for an exact match
            final List<NamedElement> childrenInArchitecture = PresentationModeBasedViewContentAndLabelProvider.getChildren(
                    (NamedElement) currentProxy, presentationMode);

            for (NamedElement nextChild : childrenInArchitecture)
            {
                // Exact matching compares the represented element by identity, not by equals.
                if (nextChild instanceof IArchitectureAssignmentElement
                        && ((IArchitectureAssignmentElement) nextChild).getRepresentedElement() == nextNamedElement)
                {
                    currentProxy = nextChild;
                    found = true;
                    break;
                }
            }
            // In MIXED presentation a level can be collapsed, so a child may represent a deeper
            // element. Example: popping A finds no child for A, but a child represents C, which
            // has A as parent and is still on the stack (B, C); the proxy jumps to that child.
            if (!found && presentationMode == PresentationMode.MIXED)
            {
                //In MIXED mode fall back to a child that has the element as parent
                for (NamedElement nextChild : childrenInArchitecture)
                {
                    NamedElement elementForParent = nextChild;
                    if (nextChild instanceof IArchitectureAssignmentElement)
                    {
                        elementForParent = ((IArchitectureAssignmentElement) nextChild).getRepresentedElement();
                    }
                    if (elementForParent.hasAsParent(nextNamedElement, false) && stack.contains(elementForParent))
                    {
                        currentProxy = nextChild;
                        found = true;
                        break;
                    }
                }
                // Continuing the example, B is popped and discarded, then C is popped and equals
                // the represented element, leaving the stack empty. The stack.contains check above
                // guarantees that the represented element is on the stack, so this loop ends.
                if (found)
                {
                    //Remove all elements from the stack up to and including the element represented by the found child
                    NamedElement toDiscard = stack.pop();
                    Object representedElement = currentProxy;
                    if (currentProxy instanceof IArchitectureAssignmentElement)
                    {
                        representedElement = ((IArchitectureAssignmentElement) currentProxy).getRepresentedElement();
                    }
                    while (!toDiscard.equals(representedElement))
                    {
                        toDiscard = stack.pop();
                    }
                }
            }

            // An unmatched level leaves the proxy on the deepest node matched so far; that node is
            // still expanded, and it is selected if the stack is now empty.
            if (!found)
            {
                LOGGER.warn("Element '" + nextNamedElement + "' has no matching proxy"); // NOSONAR
            }
            expand.add(currentProxy);

            // Selection happens only once the whole path has been consumed, so the deepest proxy
            // reached is the one selected.
            if (stack.isEmpty())
            {
                select.add((NamedElement) currentProxy);
            }
        }
    }

    /**
     * Adds the node itself and each parent, stopping at the first Architecture ancestor, which is
     * not added.
     */
    private void addParentsToExpand(Set<Object> expand, NamedElement element)
    {
        assert expand != null : "Parameter 'expand' of method 'addParentsToExpand' must not be null";
        assert element != null : "Parameter 'element' of method 'addParentsToExpand' must not be null";

        NamedElement current = element;
        while (!(current instanceof Architecture))
        {
            expand.add(current);
            current = current.getParent();
        }
    }

    /**
     * Only the physical and logical architecture domains give a target; any other domain yields
     * null and the caller skips the element. With checkUnchecked, a physical or logical element
     * whose own or nearest ArchitectureFile is absent or unchecked is sent to UNCHECKED instead.
     */
    private Target getTarget(NamedElement namedElement, boolean checkUnchecked)
    {
        assert namedElement != null : "Parameter 'namedElement' of method 'getTarget' must not be null";

        Target result = null;
        final IDomainRoot.Domain domain = namedElement.getDomain();
        if (domain != null)
        {
            result = null;
            switch (domain)
            {
            case ARCHITECTURE_PHYSICAL:
                result = Target.PHYSICAL;
                break;
            case ARCHITECTURE_LOGICAL:
                result = Target.LOGICAL;
                break;
            default:
                break;
            }

            if (result != null)
            {
                if (checkUnchecked)
                {
                    final ArchitectureFile inArchitectureFile = namedElement.getParent(ArchitectureFile.class,
                            ParentMode.SELF_OR_FIRST_PARENT);
                    if (inArchitectureFile == null || !inArchitectureFile.isChecked())
                    {
                        result = Target.UNCHECKED;
                    }
                }
            }
        }
        else
        {
            LOGGER.warn("No domain for: " + namedElement); // NOSONAR
        }
        return result;
    }

    void finishShowInView(List<Element> elements)
    {
        for (Element next : elements)
        {
            // Definition elements are selected as they are, in the tree chosen by their domain and
            // by whether their file is checked.
            if (next instanceof IArchitectureDefinitionElement)
            {
                final NamedElement nextNamedElement = ((IArchitectureDefinitionElement) next).getNamedElement();
                final Target target = getTarget(nextNamedElement, true);

                if (target != null)
                {
                    switch (target)
                    {
                    case PHYSICAL:
                        physicalSelection.add(nextNamedElement);
                        break;
                    case LOGICAL:
                        logicalSelection.add(nextNamedElement);
                        break;
                    case UNCHECKED:
                        uncheckedSelection.add(nextNamedElement);
                        break;
                    default:
                        assert false : "Unhandled target: " + target;
                    }
                }
            }
            else if (next instanceof IAssignableToArtifact)
            {
                final IAssignableToArtifact assignable = (IAssignableToArtifact) next;
                // Elements that cannot be assigned are skipped. For the rest, every architecture
                // element in the assignment info that is defined in its enclosing element is
                // traced with collectElements; checkUnchecked is false here because assignments
                // are expected only in checked trees.
                if (assignable.isAssignable())
                {
                    final ElementAssignmentInfo info = architectureProvider.getAssignmentInfo(next);
                    assert info != null : "'info' of method 'finishShowInView' must not be null";
                    for (ArchitectureBaseElement nextElement : info.getElements())
                    {
                        if (nextElement.isDefinedInEnclosingElement())
                        {
                            final NamedElement nextNamedElement = nextElement.getNamedElement();
                            final Target target = getTarget(nextNamedElement, false);

                            if (target != null)
                            {
                                switch (target)
                                {
                                case PHYSICAL:
                                    collectElements(physicalSelection, physicalExpansion, nextElement, info.getAssignable());
                                    break;
                                case LOGICAL:
                                    collectElements(logicalSelection, logicalExpansion, nextElement, info.getAssignable());
                                    break;
                                case UNCHECKED:
                                    assert false : "Unexpected: 'UNCHECKED' has no assigned elements";
                                    break;
                                default:
                                    assert false : "Unhandled target: " + target;
                                }
                            }
                        }
                    }
                }
            }
        }

        // Ancestors are expanded only after every selection is known, which also covers the
        // selections made by collectElements.
        logicalSelection.forEach(s -> addParentsToExpand(logicalExpansion, s));
        physicalSelection.forEach(s -> addParentsToExpand(physicalExpansion, s));
        uncheckedSelection.forEach(s -> addParentsToExpand(uncheckedExpansion, s));
    }

    /**
     * The getters return views, not copies, so any later change to the collector would show
     * through.
     */
    List<NamedElement> getLogicalSelection()
    {
        return Collections.unmodifiableList(logicalSelection);
    }

    Set<Object> getLogicalExpansion()
    {
        return Collections.unmodifiableSet(logicalExpansion);
    }

    List<NamedElement> getPhysicalSelection()
    {
        return Collections.unmodifiableList(physicalSelection);
    }

    Set<Object> getPhysicalExpansion()
    {
        return Collections.unmodifiableSet(physicalExpansion);
    }

    List<NamedElement> getUncheckedSelection()
    {
        return Collections.unmodifiableList(uncheckedSelection);
    }

    Set<Object> getUncheckedExpansion()
    {
        return Collections.unmodifiableSet(uncheckedExpansion);
    }
}
