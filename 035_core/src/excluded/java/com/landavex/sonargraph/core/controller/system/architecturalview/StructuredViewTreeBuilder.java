/*
 * Decides which model elements enter a structured architectural view and which node, if any, each
 * one becomes. includeElement filters elements by type. processElement turns an included element
 * into a node under its parent. enter and leave bracket each element so a flag can record whether
 * the walk is inside a component node. Subclasses supply the three node factories, while container
 * and library nodes are made here.
 */
package com.landavex.sonargraph.core.controller.system.architecturalview;

import com.landavex.foundation.activity.IWorkerContext;
import com.landavex.sonargraph.core.model.architecturalview.ArchitecturalViewElement;
import com.landavex.sonargraph.core.model.architecturalview.ArchitecturalViewNode;
import com.landavex.sonargraph.core.model.architecturalview.ArchitecturalViewRepresentation;
import com.landavex.sonargraph.core.model.architecturalview.ComponentNode;
import com.landavex.sonargraph.core.model.architecturalview.NonRecursiveNonRootNode;
import com.landavex.sonargraph.core.model.architecturalview.NonRecursiveRootNode;
import com.landavex.sonargraph.core.model.architecturalview.RecursiveNode;
import com.landavex.sonargraph.core.model.element.IRecursiveElement;
import com.landavex.sonargraph.core.model.element.NamedElement;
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

public abstract class StructuredViewTreeBuilder extends ArchitecturalViewStructureCreator
{
    /**
     * These types are checked first, and the dependency checker's verdict on their content decides
     * inclusion, whatever their excluded flag.
     */
    private static final List<Class<?>> visitorCheckedTypes = Arrays.asList(External.class, LibraryPath.class);
    /**
     * Checked second: root directories and modules are always included, even when they are marked
     * excluded.
     */
    private static final List<Class<?>> alwaysIncludedTypes = Arrays.asList(RootDirectoryPath.class, Module.class);
    /**
     * Checked last, and only for elements not marked excluded; an excluded source file is dropped,
     * while an excluded module from the list above is kept.
     */
    private static final List<Class<?>> includedTypes = Arrays.asList(ProgrammingElement.class, SourceFile.class, IComponent.class, IRecursiveElement.class);

    /**
     * One checker is shared across calls, which is why includeElement resets it before each use.
     */
    private final DependencyChecker dependencyChecker = new DependencyChecker();
    /**
     * True between enter and leave of a component node; processElement reads it to hide recursive
     * elements under components.
     */
    private boolean insideComponent;

    protected StructuredViewTreeBuilder(IWorkerContext workerContext, ArchitecturalViewRepresentation representation)
    {
        super(workerContext, representation);
    }

    @Override
    protected boolean includeElement(NamedElement element)
    {
        assert element != null : "Parameter 'element' of method 'includeElement' must not be null";

        final Class<?> elementClass = element.getClass();

        for (final Class<?> next : visitorCheckedTypes)
        {
            if (next.isAssignableFrom(elementClass))
            {
                /*
                 * Special processing for External and LibraryPath: the checker decides based on
                 * their content
                 */
                dependencyChecker.reset();
                // The reset just above keeps the previous element's result from carrying over; the
                // checker's result alone decides, and the other lists are never consulted.
                element.accept(dependencyChecker);
                return dependencyChecker.getResult();
            }
        }

        for (final Class<?> next : alwaysIncludedTypes)
        {
            if (next.isAssignableFrom(elementClass))
            {
                return true;
            }
        }

        /*
         * Excluded is only checked for REAL types
         */
        if (!element.isExcluded())
        {
            for (final Class<?> next : includedTypes)
            {
                if (next.isAssignableFrom(elementClass))
                {
                    return true;
                }
            }
        }
        return false;
    }

    protected abstract NonRecursiveNonRootNode createRootDirectoryNode(ArchitecturalViewElement parent, RootDirectoryPath element);

    protected abstract RecursiveNode createRecursiveNode(ArchitecturalViewElement parent, IRecursiveElement element);

    protected abstract ComponentNode createComponentNode(ArchitecturalViewElement parent, IComponent element);

    @Override
    protected final ArchitecturalViewNode processElement(ArchitecturalViewElement parent, NamedElement element)
    {
        assert parent != null : "Parameter 'parent' of method 'processElement' must not be null";
        assert element != null : "Parameter 'element' of method 'processElement' must not be null";

        // Stays null for elements that get no node: programming elements, source files, recursive
        // elements inside a component, and root directories with neither source files nor a live
        // component.
        ArchitecturalViewNode node = null;

        // Every handled branch clears this; if no branch matches, the assertion below reports the
        // class name.
        String unhandledClass = element.getClass().getName();

        // The order of these tests matters: an element that is both a component and a recursive
        // element takes the component branch.
        if (element instanceof IComponent)
        {
            node = createComponentNode(parent, (IComponent) element);
            unhandledClass = null;
        }
        else if (element instanceof ProgrammingElement)
        {
            //ignore
            unhandledClass = null;
        }
        else if (element instanceof SourceFile)
        {
            //ignore
            unhandledClass = null;
        }
        else if (element instanceof IRecursiveElement)
        {
            /*
             * Package and Namespace disappear under components. This is not the case for source
             * directories
             */
            if (!insideComponent)
            {
                node = createRecursiveNode(parent, (IRecursiveElement) element);
            }
            unhandledClass = null;
        }
        else if (element instanceof RootDirectoryPath)
        {
            final RootDirectoryPath rootDirectoryPath = (RootDirectoryPath) element;
            // A root directory gets a node if it may hold source files, otherwise only if a
            // component not marked deleted is found inside it.
            if (rootDirectoryPath.mayContainSourceFiles())
            {
                node = createRootDirectoryNode(parent, rootDirectoryPath);
            }
            else
            {
                /*
                 * Check if we have a component inside
                 */
                final ComponentPresenceVisitor detector = new ComponentPresenceVisitor();
                rootDirectoryPath.accept(detector);
                if (detector.getFound())
                {
                    node = createRootDirectoryNode(parent, rootDirectoryPath);
                }
            }

            unhandledClass = null;
        }
        else if (element instanceof ComponentContainer)
        {
            // Container and library nodes are built and attached here rather than through a
            // subclass factory.
            node = new NonRecursiveRootNode(parent, getNodeContext(), element);
            parent.addChild(node);
            unhandledClass = null;
        }
        else if (element instanceof LibraryPath)
        {
            node = new NonRecursiveNonRootNode(parent, getNodeContext(), element);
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

        // Programming elements get no node in processElement, so entering them is where they are
        // handed on for processing.
        if (element instanceof ProgrammingElement)
        {
            processProgrammingElement((ProgrammingElement) element);
        }

        if (node instanceof ComponentNode)
        {
            insideComponent = true;
        }
    }

    @Override
    protected void leave(NamedElement element, ArchitecturalViewNode node)
    {
        assert element != null : "Parameter 'element' of method 'leave' must not be null";

        // Mirrors enter: leaving the component node clears the flag, so later elements are handled
        // as outside a component again.
        if (node instanceof ComponentNode)
        {
            insideComponent = false;
        }
    }
}
