/*
 * Turns a walk over workspace elements into exploration-view nodes, choosing the node kind from
 * each element's runtime type and grouping programming elements under the nearest source-file or
 * component node. processElement creates the node for an element, and enter and leave update
 * shared state around it. leafNodeCandidate holds the latest component or source-file node until
 * the first programming element under it turns it into the aggregating node. insideComponent stops
 * recursive nodes from being created within a component. Subclasses supply the root-directory,
 * recursive and component nodes.
 */
package com.landavex.sonargraph.core.controller.system.explorationview;

import com.landavex.foundation.activity.IWorkerContext;
import com.landavex.sonargraph.core.model.element.IRecursiveElement;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.explorationview.ArchitecturalViewElement;
import com.landavex.sonargraph.core.model.explorationview.ArchitecturalViewNode;
import com.landavex.sonargraph.core.model.explorationview.ComponentNode;
import com.landavex.sonargraph.core.model.explorationview.ComponentStructureNode;
import com.landavex.sonargraph.core.model.explorationview.EmptyNodeProgrammingElement;
import com.landavex.sonargraph.core.model.explorationview.ExplorationViewRepresentation;
import com.landavex.sonargraph.core.model.explorationview.NonRecursiveNonRootNode;
import com.landavex.sonargraph.core.model.explorationview.NonRecursiveRootNode;
import com.landavex.sonargraph.core.model.explorationview.ProgrammingElementAggregatingNode;
import com.landavex.sonargraph.core.model.explorationview.RecursiveNode;
import com.landavex.sonargraph.core.model.path.IComponent;
import com.landavex.sonargraph.core.model.path.LibraryPath;
import com.landavex.sonargraph.core.model.path.RootDirectoryPath;
import com.landavex.sonargraph.core.model.path.SourceFile;
import com.landavex.sonargraph.core.model.programming.ProgrammingElement;
import com.landavex.sonargraph.core.model.workspace.ComponentContainer;
import com.landavex.sonargraph.core.model.workspace.External;
import com.landavex.sonargraph.core.model.workspace.Module;

import java.util.Arrays;
import java.util.List;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class AbstractExplorationViewBuilder extends ExplorationViewBuilder
{
    private static final Logger LOGGER = LoggerFactory.getLogger(AbstractExplorationViewBuilder.class);
    /**
     * Matched with isAssignableFrom, so subclasses and implementations of these types also count;
     * the first match decides, so the order has no effect on the result.
     */
    private static final List<Class<?>> includedTypes = Arrays.asList(RootDirectoryPath.class, Module.class, External.class, LibraryPath.class,
            IRecursiveElement.class, IComponent.class, SourceFile.class, ProgrammingElement.class);

    /**
     * Set when a component or source-file node is created and cleared by enter once it becomes the
     * aggregating node, so each candidate is promoted at most once.
     */
    private ProgrammingElementAggregatingNode leafNodeCandidate;
    /**
     * True from entering a ComponentNode until leaving one; while it is set, processElement
     * returns null for recursive elements instead of building nodes for them.
     */
    private boolean insideComponent;

    protected AbstractExplorationViewBuilder(IWorkerContext workerContext, ExplorationViewRepresentation explorationViewRepresentation)
    {
        super(workerContext, explorationViewRepresentation);
    }

    /**
     * A source-file ancestor takes precedence over a component ancestor; if neither is found, a
     * warning is logged and null is returned, so callers must handle null.
     */
    public static NamedElement getPhysicalParent(ProgrammingElement programmingElement)
    {
        assert programmingElement != null : "Parameter 'element' of method 'getPhysicalParent' must not be null";

        final SourceFile sourceFile = programmingElement.getParent(SourceFile.class);
        if (sourceFile != null)
        {
            return sourceFile;
        }
        final IComponent targetComponent = programmingElement.getParent(IComponent.class);
        if (targetComponent != null)
        {
            return targetComponent.getNamedElement();
        }

        LOGGER.warn("Neither source file nor component parent found for: " + programmingElement);
        return null;
    }

    /**
     * Excluded elements are rejected before any type check, whatever their class.
     */
    private static boolean isIncludedType(NamedElement element)
    {
        assert element != null : "Parameter 'element' of method 'includeElement' must not be null";

        if (!element.isExcluded())
        {
            final Class<?> elementClass = element.getClass();
            for (Class<?> next : includedTypes)
            {
                if (next.isAssignableFrom(elementClass))
                {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * On success adds the element to show to select: for a recursive element this is its enclosing
     * component's element when one exists, otherwise the element itself. Returns false and leaves
     * select unchanged for unsupported, excluded or non-included elements.
     */
    public static boolean isCreateExplorationViewOnDemandPossible(NamedElement element, Set<NamedElement> select)
    {
        assert element != null : "Parameter 'element' of method 'isCreateExplorationViewOnDemandPossible' must not be null";
        assert select != null : "Parameter 'select' of method 'isCreateExplorationViewOnDemandPossible' must not be null";

        if (ExplorationViewBuilder.isSupportedElement(element) && isIncludedType(element))
        {
            if (element instanceof IRecursiveElement)
            {
                final IComponent component = element.getParent(IComponent.class);
                if (component != null)
                {
                    select.add(component.getNamedElement());
                }
                else
                {
                    select.add(element);
                }
            }
            else
            {
                select.add(element);
            }
            return true;
        }

        return false;
    }

    @Override
    protected boolean includeElement(NamedElement element)
    {
        assert element != null : "Parameter 'element' of method 'includeElement' must not be null";

        return isIncludedType(element);
    }

    protected abstract NonRecursiveNonRootNode createRootDirectoryNode(ArchitecturalViewElement parent, RootDirectoryPath rootDirectory);

    protected abstract RecursiveNode createRecursiveNode(ArchitecturalViewElement parent, IRecursiveElement element);

    protected abstract ComponentNode createComponentNode(ArchitecturalViewElement parent, IComponent component);

    /**
     * The instanceof chain is checked in order, so an element that is also an IComponent is always
     * handled as a component. Returns null for programming elements, which are collected in enter
     * instead, for recursive elements inside a component, and for root directories without source
     * files. unhandledClass stays set only when no branch matched, which trips the assertion.
     */
    @Override
    protected final ArchitecturalViewNode processElement(ArchitecturalViewElement parent, NamedElement element)
    {
        assert parent != null : "Parameter 'parent' of method 'processElement' must not be null";
        assert element != null : "Parameter 'element' of method 'processElement' must not be null";

        ArchitecturalViewNode node = null;
        String unhandledClass = element.getClass().getName();
        if (element instanceof IComponent)
        {
            node = createComponentNode(parent, (IComponent) element);
            // The cast needs the subclass's ComponentNode to be a
            // ProgrammingElementAggregatingNode, because that is the field's type.
            leafNodeCandidate = (ComponentNode) node;
            unhandledClass = null;
        }
        else if (element instanceof ProgrammingElement)
        {
            unhandledClass = null;
        }
        else if (element instanceof SourceFile)
        {
            // Unlike the factory methods, this branch attaches the new node to its parent itself.
            node = new ComponentStructureNode(parent, getRepresentation(), getNodeContext(), element);
            parent.addChild(node);
            leafNodeCandidate = (ComponentStructureNode) node;
            unhandledClass = null;
        }
        else if (element instanceof IRecursiveElement)
        {
            if (!insideComponent)
            {
                node = createRecursiveNode(parent, (IRecursiveElement) element);
            }
            unhandledClass = null;
        }
        else if (element instanceof RootDirectoryPath)
        {
            final RootDirectoryPath rootDirectory = (RootDirectoryPath) element;

            // If the directory does not report that it may hold source files, its contents are
            // scanned with a SourceFileDetector, and a node is created only when one is found;
            // otherwise the directory gets no node.
            if (rootDirectory.mayContainSourceFiles())
            {
                node = createRootDirectoryNode(parent, rootDirectory);
            }
            else
            {
                final SourceFileDetector sourceFileDetector = new SourceFileDetector();
                rootDirectory.accept(sourceFileDetector);
                if (sourceFileDetector.foundSourceFile())
                {
                    node = createRootDirectoryNode(parent, rootDirectory);
                }
            }
            unhandledClass = null;
        }
        else if (element instanceof ComponentContainer)
        {
            node = new NonRecursiveRootNode(parent, getRepresentation(), getNodeContext(), element);
            parent.addChild(node);
            unhandledClass = null;
        }
        else if (element instanceof LibraryPath)
        {
            node = new NonRecursiveNonRootNode(parent, getRepresentation(), getNodeContext(), element);
            parent.addChild(node);
            unhandledClass = null;
        }
        assert unhandledClass == null : "Unhandled class: " + unhandledClass;

        return node;
    }

    /**
     * For the first programming element met with no aggregating node open, the pending candidate
     * becomes the aggregating node and is marked lazily expandable; later programming elements are
     * added to that same node until leave closes it.
     */
    @Override
    protected void enter(NamedElement element, ArchitecturalViewNode node)
    {
        assert element != null : "Parameter 'element' of method 'enter' must not be null";
        if (node instanceof ComponentNode)
        {
            insideComponent = true;
        }

        if (element instanceof ProgrammingElement)
        {
            if (getCurrentAggregatingNode() == null)
            {
                if (leafNodeCandidate != null)
                {
                    startAggregatingNode(leafNodeCandidate);
                    leafNodeCandidate.setIsLazyExpandable(true);
                    leafNodeCandidate = null;
                }
            }
            else
            {
                // While aggregation is open no new candidate may be pending, so no component or
                // source file may be processed between programming elements of one aggregating
                // node.
                assert leafNodeCandidate == null : "'m_leafNodeCandidate' of method 'enter' must be null";
            }
            addProgrammingElement((ProgrammingElement) element);
        }
        if (node != null)
        {
            // Any node, of whatever kind, that provides an empty-node model gets it registered
            // here.
            final EmptyNodeProgrammingElement model = node.getEmptyNodeProgrammingElement();
            if (model != null)
            {
                addEmptyNodeProgrammingElement(node, model);
            }
        }
    }

    @Override
    protected void leave(NamedElement element, ArchitecturalViewNode node)
    {
        assert element != null : "Parameter 'element' of method 'leave' must not be null";

        // Entering a component sets the flag and leaving any component clears it.
        if (node instanceof ComponentNode)
        {
            insideComponent = false;
        }
        // Only the node that opened the current aggregation closes it; leaving other nodes leaves
        // aggregation untouched.
        if (node != null && getCurrentAggregatingNode() == node)
        {
            finishAggregatingNode(getCurrentAggregatingNode());
        }
    }
}
