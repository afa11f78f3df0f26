/*
 * Decides which workspace elements get exploration-view nodes and builds a node of the right kind
 * for each element as a walk visits it. includeElement filters through canHandle, and
 * processElement then picks a node type from the element's type. Some node types are built here
 * and added to the parent, and others come from the subclass factory methods. enter and leave
 * record whether the walk is inside a component node. When a programming element arrives with no
 * current node, enter finishes the pending component or source-file node, marks it lazily
 * expandable, and passes the element to handleProgrammingElement.
 */
package com.landavex.sonargraph.core.controller.system.explorationview;

import com.landavex.foundation.activity.IWorkerContext;
import com.landavex.sonargraph.core.model.element.IRecursiveElement;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.element.NamedElementVisitor;
import com.landavex.sonargraph.core.model.element.RefactoringState;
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

import java.util.Arrays;
import java.util.List;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class ExplorationViewNodeBuilder extends ExplorationViewBuilderBase
{
    private static final Logger logger = LoggerFactory.getLogger(ExplorationViewNodeBuilder.class);

    /**
     * Elements of these types are always accepted by canHandle, even when excluded, because the
     * container check comes before the exclusion check.
     */
    private static final List<Class<?>> containerTypes = Arrays.asList(RootDirectoryPath.class,
            com.landavex.sonargraph.core.model.workspace.Module.class);

    /**
     * Checked first in canHandle: a match is accepted only if the detector finds a usable
     * programming element beneath it, so a library or recursive element with nothing usable is
     * left out.
     */
    private static final List<Class<?>> externalTypes = Arrays.asList(External.class, LibraryPath.class, IRecursiveElement.class);

    /**
     * Accepted only when the element itself is not excluded; for example, an excluded SourceFile
     * makes canHandle return false.
     */
    private static final List<Class<?>> elementTypes = Arrays.asList(IComponent.class, SourceFile.class, ProgrammingElement.class);

    /**
     * Shared by every includeElement call; canHandle resets it before each use.
     */
    private final ProgrammingElementDetector detector = new ProgrammingElementDetector();
    /**
     * The last component or source-file node made by processElement, held until enter finishes it
     * on the first programming element that arrives with no current node.
     */
    private ProgrammingElementAggregatingNode leafNodeCandidate;
    /**
     * True between enter and leave of a ComponentNode; while true, processElement creates no node
     * for recursive elements.
     */
    private boolean insideComponent;

    protected ExplorationViewNodeBuilder(final IWorkerContext workerContext, final ExplorationViewRepresentation representation)
    {
        super(workerContext, representation);
    }

    /**
     * Prefers the enclosing source file, then falls back to the enclosing component's named
     * element, and returns null with a warning if neither exists.
     */
    public static NamedElement getPhysicalParent(final ProgrammingElement element)
    {
        assert element != null : "Parameter 'element' of method 'getPhysicalParent' must not be null";

        final SourceFile sourceFile = element.getParent(SourceFile.class);
        if (sourceFile != null)
        {
            return sourceFile;
        }

        final IComponent component = element.getParent(IComponent.class);
        if (component != null)
        {
            return component.getNamedElement();
        }

        logger.warn("Neither source file nor component parent found for: " + element);
        return null;
    }

    /**
     * The order of checks decides the outcome: a LibraryPath matches externalTypes and returns
     * whatever the detector finds, and no later check is reached, while a Module returns true even
     * if it is excluded.
     */
    private static boolean canHandle(final NamedElement element, final ProgrammingElementDetector detector)
    {
        assert element != null : "Parameter 'element' of method 'includeElement' must not be null";
        assert detector != null : "Parameter 'detector' of method 'canHandle' must not be null";

        final Class<?> elementClass = element.getClass();

        for (final Class<?> externalClass : externalTypes)
        {
            if (externalClass.isAssignableFrom(elementClass))
            {
                // Needed because the detector is reused and its found flag would otherwise stay
                // true from an earlier element.
                detector.reset();
                element.accept(detector);
                return detector.isFound();
            }
        }

        for (final Class<?> containerClass : containerTypes)
        {
            if (containerClass.isAssignableFrom(elementClass))
            {
                return true;
            }
        }

        if (!element.isExcluded())
        {
            for (final Class<?> elementTypeClass : elementTypes)
            {
                if (elementTypeClass.isAssignableFrom(elementClass))
                {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Returns true and adds an element to select only if it is on-demand creatable and canHandle
     * accepts it; uses its own detector because this static method cannot reach the instance one.
     */
    public static boolean addCreatableElement(final NamedElement element, final Set<NamedElement> select)
    {
        assert element != null : "Parameter 'element' of method 'isCreateExplorationViewOnDemandPossible' must not be null";
        assert select != null : "Parameter 'select' of method 'isCreateExplorationViewOnDemandPossible' must not be null";

        if (ExplorationViewBuilderBase.isOnDemandCreatable(element))
        {
            final ProgrammingElementDetector detector = new ProgrammingElementDetector();
            if (canHandle(element, detector))
            {
                // For a recursive element, its enclosing component is selected when one exists;
                // otherwise the element itself is added.
                if (element instanceof IRecursiveElement)
                {
                    final IComponent component = element.getParent(IComponent.class);
                    if (component != null)
                    {
                        //Select the enclosing component instead of the recursive element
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
        }

        return false;
    }

    @Override
    protected boolean includeElement(final NamedElement element)
    {
        assert element != null : "Parameter 'element' of method 'includeElement' must not be null";
        return canHandle(element, detector);
    }

    /**
     * These factory results are not passed to addChild by processElement, unlike the nodes it
     * constructs directly.
     */
    protected abstract NonRecursiveNonRootNode createRootNode(ArchitecturalViewElement parent, RootDirectoryPath rootDirectory);

    protected abstract RecursiveNode createRecursiveNode(ArchitecturalViewElement parent, IRecursiveElement recursiveElement);

    protected abstract ComponentNode createComponentNode(ArchitecturalViewElement parent, IComponent component);

    //-------- Handlers start here

    @Override
    protected final ArchitecturalViewNode processElement(final ArchitecturalViewElement parent, final NamedElement element)
    {
        assert parent != null : "Parameter 'parent' of method 'processElement' must not be null";
        assert element != null : "Parameter 'element' of method 'processElement' must not be null";

        // unhandledClass starts as the element's class name and each matching branch clears it, so
        // an element of an unmatched type trips the assertion below.
        ArchitecturalViewNode node = null;
        String unhandledClass = element.getClass().getName();

        if (element instanceof IComponent)
        {
            node = createComponentNode(parent, (IComponent) element);
            // Remembered so that the first programming element beneath this component can finish
            // it.
            leafNodeCandidate = (ComponentNode) node;
            unhandledClass = null;
        }
        else if (element instanceof ProgrammingElement)
        {
            /*
             * Handled in enter() method.
             * Ignore at this point.
             */
            unhandledClass = null;
        }
        else if (element instanceof SourceFile)
        {
            node = new ComponentStructureNode(parent, nodeLabel(), nodeKind(), element);
            parent.addChild(node);
            leafNodeCandidate = (ComponentStructureNode) node;
            unhandledClass = null;
        }
        else if (element instanceof IRecursiveElement)
        {
            // No recursive node inside a component; node stays null for such elements.
            if (!insideComponent)
            {
                node = createRecursiveNode(parent, (IRecursiveElement) element);
            }
            unhandledClass = null;
        }
        else if (element instanceof RootDirectoryPath)
        {
            final RootDirectoryPath rootDirectoryPath = (RootDirectoryPath) element;
            // If the root cannot hold source files, a SourceFileDetector scan decides; a root with
            // no source files gets no node and null is returned.
            if (rootDirectoryPath.mayContainSourceFiles())
            {
                node = createRootNode(parent, rootDirectoryPath);
            }
            else
            {
                final SourceFileDetector detector = new SourceFileDetector();
                rootDirectoryPath.accept(detector);
                if (detector.hasSourceFiles())
                {
                    node = createRootNode(parent, rootDirectoryPath);
                }
            }
            unhandledClass = null;
        }
        else if (element instanceof ComponentContainer)
        {
            // Component containers become root nodes built here and attached directly to the
            // parent.
            node = new NonRecursiveRootNode(parent, nodeLabel(), nodeKind(), element);
            parent.addChild(node);
            unhandledClass = null;
        }
        else if (element instanceof LibraryPath)
        {
            node = new NonRecursiveNonRootNode(parent, nodeLabel(), nodeKind(), element);
            parent.addChild(node);
            unhandledClass = null;
        }

        assert unhandledClass == null : "Unhandled class: " + unhandledClass;
        return node;
    }

    @Override
    protected void enter(final NamedElement element, final ArchitecturalViewNode node)
    {
        assert element != null : "Parameter 'element' of method 'enter' must not be null";
        if (node instanceof ComponentNode)
        {
            insideComponent = true;
        }

        if (element instanceof ProgrammingElement)
        {
            // With no current node, the pending leaf candidate is finished and cleared so that
            // later programming elements do not finish it again.
            if (currentNode() == null)
            {
                if (leafNodeCandidate != null)
                {
                    finishLeafNode(leafNodeCandidate);
                    leafNodeCandidate.setIsLazyExpandable(true);
                    leafNodeCandidate = null;
                }
            }
            else
            {
                // With a current node open, the candidate must already have been consumed.
                assert (leafNodeCandidate == null) : "'m_leafNodeCandidate' of method 'enter' must be null";
            }
            handleProgrammingElement((ProgrammingElement) element);
        }

        // A node that carries an empty-node programming element gets it added through addEmptyNode
        // as soon as the node is entered.
        if (node != null)
        {
            final EmptyNodeProgrammingElement emptyNodeProgrammingElement = node.getEmptyNodeProgrammingElement();

            if (emptyNodeProgrammingElement != null)
            {
                addEmptyNode(node, emptyNodeProgrammingElement);
            }
        }
    }

    @Override
    protected void leave(final NamedElement element, final ArchitecturalViewNode node)
    {
        assert element != null : "Parameter 'element' of method 'leave' must not be null";
        // Cleared when a ComponentNode is left; being a plain flag rather than a count, it reads
        // false after any component node is left.
        if (node instanceof ComponentNode)
        {
            insideComponent = false;
        }

        // Only the node that is currently open is left, so elements whose processElement returned
        // null, or nodes that were never made current, close nothing.
        if (node != null && currentNode() == node)
        {
            leaveNode(currentNode());
        }
    }

    /**
     * Sets found on reaching a programming element that is neither excluded nor in the DELETED
     * refactoring state. An excluded or deleted programming element is descended only if it is a
     * ghost, and non-programming elements are always descended. done returns found, so the visitor
     * reports done once a match is seen.
     */
    private static final class ProgrammingElementDetector extends NamedElementVisitor
    {
        private boolean found;

        @Override
        public boolean done()
        {
            return found;
        }

        @Override
        public void visitNamedElement(final NamedElement element)
        {
            assert element != null : "Parameter 'element' of method 'visitNamedElement' must not be null";
            if (element instanceof ProgrammingElement)
            {
                if (!element.isExcluded() && element.getRefactoringState() != RefactoringState.DELETED)
                {
                    found = true;
                }
                else if (element.isGhost())
                {
                    super.visitChildrenOf(element);
                }
            }
            else
            {
                super.visitChildrenOf(element);
            }
        }

        /**
         * Must be called before each reuse, since found is never cleared during a visit.
         */
        void reset()
        {
            found = false;
        }

        boolean isFound()
        {
            return found;
        }
    }
}
