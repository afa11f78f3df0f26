/*
 * Walks the named-element tree and hands each internal directory path or fragment that holds at
 * least one non-excluded component to processInternalDirectory, a hook that subclasses override.
 * Descent stops at external elements and at components. In counting mode the hook receives the
 * number of included components, the number of types beneath them, and how many of those
 * components ignore issues. In non-counting mode it receives -1 for each count. A static helper
 * gathers the types of a directory's included components directly.
 */
package com.landavex.sonargraph.core.controller.system.analysis.size;

import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.element.NamedElementVisitor;
import com.landavex.sonargraph.core.model.path.DirectoryFragment;
import com.landavex.sonargraph.core.model.path.DirectoryPath;
import com.landavex.sonargraph.core.model.path.IComponent;
import com.landavex.sonargraph.core.model.path.IDirectoryPath;
import com.landavex.sonargraph.core.model.programming.IType;

import java.util.ArrayList;
import java.util.List;

public abstract class InternalDirectoryProcessor extends NamedElementVisitor implements DirectoryPath.IVisitor, DirectoryFragment.IVisitor
{
    private final boolean m_count;

    /**
     * Preconditions, checked by asserts: the directory is internal and has at least one
     * non-excluded component. Returns every type found recursively below the included components,
     * grouped in component order.
     */
    public static List<IType> collectTypesFromInternalDirectory(IDirectoryPath directory)
    {
        assert directory != null : "Parameter 'directory' of method 'collectTypesFromInternaDirectory' must not be null";
        assert !directory.getNamedElement().isExternal() : "External directory: " + directory.getNamedElement();

        boolean containsAtLeastOneIncludedComponent = false;

        List<IType> types = new ArrayList<>();
        for (IComponent nextComponent : directory.getNamedElement().getChildren(IComponent.class))
        {
            if (!nextComponent.isExcluded())
            {
                assert !nextComponent.isExternal() : "Component is external: " + nextComponent;
                containsAtLeastOneIncludedComponent = true;
                types.addAll(nextComponent.getNamedElement().getChildrenRecursively(IType.class));
            }
        }
        assert containsAtLeastOneIncludedComponent : "Directory is empty: " + directory.getNamedElement();
        return types;
    }

    protected InternalDirectoryProcessor(boolean count)
    {
        m_count = count;
    }

    @Override
    public final void visitNamedElement(NamedElement element)
    {
        assert element != null : "Parameter 'element' of method 'visitNamedElement' must not be null";

        // External elements and components are not handed on to the base visitor, so nothing
        // inside a component is visited through this path.
        if (!element.isExternal() && !(element instanceof IComponent))
        {
            super.visitNamedElement(element);
        }
    }

    /**
     * The default hook does nothing, and the base class calls it at most once per directory.
     */
    protected void processInternalDirectory(IDirectoryPath directory, int components, int types, int issueIgnoringComponents)
    {
        assert directory != null : "Parameter 'directory' of method 'processInternalNonPartDirectory' must not be null";

    }

    private void process(IDirectoryPath directory)
    {
        assert directory != null : "Parameter 'directory' of method 'process' must not be null";
        assert !directory.getNamedElement().isExternal() : "External directory: " + directory.getNamedElement();

        // Example: a directory has three components, one of them excluded; of the remaining two,
        // one ignores issues, and they hold 4 and 6 types. The hook gets components 2, types 10
        // and issue-ignoring 1. If every component is excluded, components stays 0 and the hook is
        // not called.
        if (m_count)
        {
            int components = 0;
            int issueIgnoringComponents = 0;
            int types = 0;

            for (IComponent nextComponent : directory.getNamedElement().getChildren(IComponent.class))
            {
                if (!nextComponent.isExcluded())
                {
                    assert !nextComponent.isExternal() : "Component is external: " + nextComponent;
                    components++;
                    if (nextComponent.ignoreIssues())
                    {
                        issueIgnoringComponents++;
                    }
                    types += nextComponent.getNamedElement().getChildrenRecursively(IType.class).size();
                }
            }
            if (components > 0)
            {
                processInternalDirectory(directory, components, types, issueIgnoringComponents);
            }
        }
        else
        {
            // Without counting, the first included component is enough: the hook runs once and the
            // loop breaks.
            for (IComponent nextComponent : directory.getNamedElement().getChildren(IComponent.class))
            {
                if (!nextComponent.isExcluded())
                {
                    assert !nextComponent.isExternal() : "Component is external: " + nextComponent;
                    /* No need to count, just process directory once and finish afterwards. */
                    processInternalDirectory(directory, -1, -1, -1);
                    break;
                }
            }
        }
    }

    @Override
    public final void visitDirectoryPath(DirectoryPath element)
    {
        assert element != null : "Parameter 'element' of method 'visitDirectoryPath' must not be null";

        if (!element.isExternal())
        {
            // The directory is processed before its children, so the hook sees parent directories
            // before the ones nested in them.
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
            // Fragments are handled exactly like directory paths.
            process(element);
            visitChildrenOf(element);
        }
    }
}
