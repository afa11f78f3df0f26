/*
 * Builds the physical part of an exploration view, turning named elements such as root
 * directories, modules, externals, library paths, recursive elements, components and source files
 * into nodes by overriding the processElement, enter and leave hooks of its base creator.
 * processElement picks the node type for each element kind, and subclasses decide how
 * root-directory, recursive and component nodes are made. Two fields carry state between calls. A
 * new component or source-file node becomes the leaf candidate, which enter turns into the current
 * leaf node when the first programming element below it arrives. m_componentReached suppresses
 * recursive nodes while inside a component node.
 */
package com.landavex.sonargraph.core.controller.system.explorationview;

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
import com.landavex.sonargraph.foundation.activity.IWorkerContext;

import java.util.Arrays;
import java.util.List;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class PhysicalCreator extends ArchitecturalViewNodeCreator
{
    private static final Logger LOGGER = LoggerFactory.getLogger(PhysicalCreator.class);
    /**
     * Types accepted by canHandle. The check uses isAssignableFrom, so subclasses and
     * implementations match too, and any match is enough, so the order of the entries does not
     * matter.
     */
    private static final List<Class<?>> CLASSES = Arrays.asList(RootDirectoryPath.class,
            com.landavex.sonargraph.core.model.workspace.Module.class, External.class, LibraryPath.class, IRecursiveElement.class,
            IComponent.class, SourceFile.class, ProgrammingElement.class);

    /**
     * Set whenever processElement creates a component or source-file node, replacing any unused
     * earlier candidate. It is consumed and cleared in enter at the first programming element met
     * while no leaf node is current.
     */
    private ProgrammingElementAggregatingNode m_leafNodeCandidate;
    /**
     * True from entering a ComponentNode until leaving one, and used by processElement to create
     * no recursive nodes in that range.
     */
    private boolean m_componentReached;

    protected PhysicalCreator(IWorkerContext workerContext, ExplorationViewRepresentation representation)
    {
        super(workerContext, representation);
    }

    /**
     * A containing source file wins over a containing component. For a component, its named
     * element is returned. If neither parent exists, a warning is logged and null is returned, so
     * callers must handle null.
     */
    public static NamedElement getPhysicalParent(ProgrammingElement element)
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

        LOGGER.warn("Neither source file nor component parent found for: " + element);
        return null;
    }

    private static boolean canHandle(NamedElement element)
    {
        assert element != null : "Parameter 'element' of method 'includeElement' must not be null";

        // Excluded elements are rejected before the type check, whatever their class.
        if (element.isExcluded())
        {
            return false;
        }

        final Class<?> elementClass = element.getClass();

        for (Class<?> nextClass : CLASSES)
        {
            if (nextClass.isAssignableFrom(elementClass))
            {
                return true;
            }
        }

        return false;
    }

    /**
     * Returns false without touching select when the element cannot be shown or has an unhandled
     * type. Otherwise it adds one element to select and returns true. A recursive element inside a
     * component adds that component's named element instead of itself, for example a recursive
     * element under component C adds C's element. A recursive element with no component parent, or
     * any other handled element, adds itself.
     */
    public static boolean isCreateExplorationViewOnDemandPossible(NamedElement element, Set<NamedElement> select)
    {
        assert element != null : "Parameter 'element' of method 'isCreateExplorationViewOnDemandPossible' must not be null";
        assert select != null : "Parameter 'select' of method 'isCreateExplorationViewOnDemandPossible' must not be null";

        if (!ArchitecturalViewNodeCreator.canBeShownInExplorationView(element))
        {
            return false;
        }

        if (!canHandle(element))
        {
            return false;
        }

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

    @Override
    protected boolean includeElement(NamedElement element)
    {
        assert element != null : "Parameter 'element' of method 'includeElement' must not be null";

        return canHandle(element);
    }

    /**
     * Implementations create the node and attach it to parent, or return null. In that case
     * processElement produces no node for the root directory.
     */
    protected abstract NonRecursiveNonRootNode createRootDirectoryNode(ArchitecturalViewElement parent, RootDirectoryPath element);

    /**
     * Only called while no component node is current. The result may be an existing node rather
     * than a new one.
     */
    protected abstract RecursiveNode createRecursiveNode(ArchitecturalViewElement parent, IRecursiveElement element);

    /**
     * The result becomes the leaf candidate, so a null result also clears a pending candidate.
     */
    protected abstract ComponentNode createComponentNode(ArchitecturalViewElement parent, IComponent element);

    @Override
    protected final ArchitecturalViewNode processElement(ArchitecturalViewElement parent, NamedElement element)
    {
        assert parent != null : "Parameter 'parent' of method 'processElement' must not be null";
        assert element != null : "Parameter 'element' of method 'processElement' must not be null";

        // node stays null for programming elements, for recursive elements inside a component, and
        // for root directories that are not shown. unhandledClass is cleared in each handled
        // branch, so only an element matching none of them trips the assertion below when
        // assertions are enabled. Without assertions, null is returned.
        ArchitecturalViewNode node = null;
        String unhandledClass = element.getClass().getName();

        if (element instanceof IComponent)
        {
            node = createComponentNode(parent, (IComponent) element);
            m_leafNodeCandidate = (ComponentNode) node;
            unhandledClass = null;
        }
        else if (element instanceof ProgrammingElement)
        {
            // Programming elements get no node here. enter passes them to
            // processProgrammingElement after setting up the leaf node.
            unhandledClass = null;
        }
        else if (element instanceof SourceFile)
        {
            node = new ComponentStructureNode(parent, getPresentationMode(), isReadOnly(), (SourceFile) element);
            parent.addChild(node);
            m_leafNodeCandidate = (ComponentStructureNode) node;
            unhandledClass = null;
        }
        else if (element instanceof IRecursiveElement)
        {
            if (!m_componentReached)
            {
                node = createRecursiveNode(parent, (IRecursiveElement) element);
            }

            unhandledClass = null;
        }
        else if (element instanceof RootDirectoryPath)
        {
            final RootDirectoryPath rootDirectoryPath = (RootDirectoryPath) element;

            // A root directory that cannot hold source files is shown only if the detector finds
            // at least one non-deleted component somewhere beneath it. Otherwise node stays null.
            if (rootDirectoryPath.mayContainSourceFiles())
            {
                node = createRootDirectoryNode(parent, rootDirectoryPath);
            }
            else
            {
                final NonDeletedComponentDetector detector = new NonDeletedComponentDetector();
                rootDirectoryPath.accept(detector);

                if (detector.containsNonDeletedComponents())
                {
                    node = createRootDirectoryNode(parent, rootDirectoryPath);
                }
            }

            unhandledClass = null;
        }
        else if (element instanceof ComponentContainer)
        {
            node = new NonRecursiveRootNode(parent, getPresentationMode(), isReadOnly(), element);
            parent.addChild(node);
            unhandledClass = null;
        }
        else if (element instanceof LibraryPath)
        {
            node = new NonRecursiveNonRootNode(parent, getPresentationMode(), isReadOnly(), element);
            parent.addChild(node);
            unhandledClass = null;
        }

        assert unhandledClass == null : "Unhandled class: " + unhandledClass;

        return node;
    }

    @Override
    protected void enter(NamedElement element, ArchitecturalViewNode node)
    {
        assert element != null : "Parameter 'element' of method 'enter' must not be null";

        // Set before anything else in enter, so every element visited below a component node sees
        // the flag.
        if (node instanceof ComponentNode)
        {
            m_componentReached = true;
        }

        if (element instanceof ProgrammingElement)
        {
            // The first programming element with no current leaf promotes the pending candidate to
            // the leaf node and marks it lazily expandable. Clearing the candidate afterwards
            // makes sure later programming elements under the same node do not start it again.
            if (getCurrentLeafNode() == null)
            {
                if (m_leafNodeCandidate != null)
                {
                    startLeafNode(m_leafNodeCandidate);
                    m_leafNodeCandidate.setIsLazyExpandable(true);
                    m_leafNodeCandidate = null;
                }
            }
            else
            {
                // While a leaf node is current, no new component or source-file node should have
                // been created, so the candidate is expected to be empty.
                assert m_leafNodeCandidate == null : "'m_leafNodeCandidate' of method 'enter' must be null";
            }

            processProgrammingElement((ProgrammingElement) element);
        }

        if (node != null)
        {
            // Runs for any node returned by processElement, after the programming-element handling
            // above.
            final EmptyNodeProgrammingElement emptyNodeProgrammingElement = node.getEmptyNodeProgrammingElement();
            if (emptyNodeProgrammingElement != null)
            {
                processEmptyProgrammingElement(node, emptyNodeProgrammingElement);
            }
        }
    }

    @Override
    protected void leave(NamedElement element, ArchitecturalViewNode node)
    {
        assert element != null : "Parameter 'element' of method 'leave' must not be null";

        if (node instanceof ComponentNode)
        {
            m_componentReached = false;
        }

        // The leaf node is finished when leaving the very node that became the leaf, so a leaf
        // spans exactly the subtree of its component or source-file node.
        if (node != null && getCurrentLeafNode() == node)
        {
            finishLeafNode(getCurrentLeafNode());
        }
    }
}
