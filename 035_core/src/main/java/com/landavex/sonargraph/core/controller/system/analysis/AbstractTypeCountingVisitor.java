/*
 * Walks a tree of named elements and reports each internal directory that directly holds at least
 * one non-excluded component, optionally with counts. The visitor descends only through internal
 * directory paths and fragments; it does not enter external elements or components. For each
 * visited directory, process runs before the children are visited and calls the
 * processInternalNonPartDirectory hook, which subclasses override. The hook receives component and
 * type counts, or -1 for both when counting is off. The static collectTypesFromInternalDirectory
 * gathers the types of such a directory directly.
 */
package com.landavex.sonargraph.core.controller.system.analysis;

import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.element.NamedElementVisitor;
import com.landavex.sonargraph.core.model.path.DirectoryFragment;
import com.landavex.sonargraph.core.model.path.DirectoryPath;
import com.landavex.sonargraph.core.model.path.IComponent;
import com.landavex.sonargraph.core.model.path.IDirectoryPath;
import com.landavex.sonargraph.core.model.programming.IType;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractTypeCountingVisitor extends NamedElementVisitor implements DirectoryFragment.IVisitor, DirectoryPath.IVisitor
{
    /**
     * Collects the types nested at any depth under each non-excluded component of the directory;
     * the directory must be internal and hold at least one such component.
     */
    public static List<IType> collectTypesFromInternalDirectory(IDirectoryPath directory)
    {
        assert directory != null : "Parameter 'directory' of method 'collectTypesFromInternaDirectory' must not be null";
        assert !directory.getNamedElement().isExternal() : "External directory: " + directory.getNamedElement();
        boolean containsAtLeastOneIncludedComponent = false;

        final List<IType> types = new ArrayList<>();
        for (IComponent nextComponent : directory.getNamedElement().getChildren(IComponent.class))
        {
            if (nextComponent.isExcluded())
            {
                continue;
            }

            assert !nextComponent.isExternal() : "Component is external: " + nextComponent;
            containsAtLeastOneIncludedComponent = true;

            types.addAll(nextComponent.getNamedElement().getChildrenRecursively(IType.class));
        }

        assert containsAtLeastOneIncludedComponent : "Directory is empty: " + directory.getNamedElement();
        return types;
    }

    /**
     * Set at construction; when false, process skips counting components and types and passes -1
     * for both.
     */
    private final boolean counting;

    protected AbstractTypeCountingVisitor(boolean count)
    {
        counting = count;
    }

    /**
     * Ignore external named elements and components.
     */
    @Override
    public final void visitNamedElement(NamedElement element)
    {
        assert element != null : "Parameter 'element' of method 'visitNamedElement' must not be null";

        if (element.isExternal() || element instanceof IComponent)
        {
            return;
        }
        super.visitNamedElement(element);
    }

    /**
     * Does nothing by default. It is called at most once per directory, and only when the
     * directory has a non-excluded component; components and types are -1 when counting is off.
     */
    protected void processInternalNonPartDirectory(IDirectoryPath directory, int components, int types)
    {
        assert directory != null : "Parameter 'directory' of method 'processInternalNonPartDirectory' must not be null";
    }

    private void process(IDirectoryPath directory)
    {
        assert directory != null : "Parameter 'directory' of method 'process' must not be null";
        assert !directory.getNamedElement().isExternal() : "External directory: " + directory.getNamedElement();

        if (counting)
        {
            // Example: components A (excluded), B with 3 types and C with 2 types give components
            // 2 and types 5; with only A present the hook is not called.
            int components = 0;
            int types = 0;
            for (IComponent nextComponent : directory.getNamedElement().getChildren(IComponent.class))
            {
                if (nextComponent.isExcluded())
                {
                    continue;
                }

                assert !nextComponent.isExternal() : "Component is external: " + nextComponent;

                components++;
                types += nextComponent.getNamedElement().getChildrenRecursively(IType.class).size();
            }

            if (components > 0)
            {
                processInternalNonPartDirectory(directory, components, types);
            }
        }
        else
        {
            for (IComponent nextComponent : directory.getNamedElement().getChildren(IComponent.class))
            {
                if (nextComponent.isExcluded())
                {
                    continue;
                }

                assert !nextComponent.isExternal() : "Component is external: " + nextComponent;

                // Without counting, the first non-excluded component is enough to call the hook
                // once, so the loop stops there.
                processInternalNonPartDirectory(directory, -1, -1);
                break;
            }
        }
    }

    @Override
    public final void visitDirectoryPath(DirectoryPath element)
    {
        assert element != null : "Parameter 'element' of method 'visitDirectoryPath' must not be null";

        // An external directory is skipped together with everything below it.
        if (!element.isExternal())
        {
            process(element);
            visitChildrenOf(element);
        }
    }

    @Override
    public final void visitDirectoryFragment(DirectoryFragment element)
    {
        assert element != null : "Parameter 'element' of method 'visitDirectoryFragment' must not be null";
        if (!element.isExternal())
        {
            process(element);
            visitChildrenOf(element);
        }
    }
}
