/*
 * Walks the named-element tree to find internal directories that hold at least one included
 * component, and reports each one to an overridable hook. visitNamedElement stops descent at
 * external elements and at components. The directory visits process a non-external directory
 * before visiting its children, so a parent reaches the hook before its subdirectories. A
 * constructor flag decides whether process also counts components and types or only checks that an
 * included one exists. A static helper gathers the types of a directory's included components on
 * its own.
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

public abstract class AbstractDirectoryVisitor extends NamedElementVisitor implements DirectoryFragment.IVisitor, DirectoryPath.IVisitor
{
    /**
     * Chooses between the counting branch of process and the plain existence check; it cannot
     * change after construction.
     */
    private final boolean isCountingEnabled;

    protected AbstractDirectoryVisitor(boolean count)
    {
        isCountingEnabled = count;
    }

    @Override
    public final void visitNamedElement(NamedElement element)
    {
        assert element != null : "Parameter 'element' of method 'visitNamedElement' must not be null";

        // Components are not entered, so their contents are never visited as nodes; directory
        // processing reads component contents directly instead.
        if (!element.isExternal() && !(element instanceof IComponent))
        {
            super.visitNamedElement(element);
        }
    }

    /**
     * Hook called at most once per processed directory, and only when it has an included
     * component. In non-counting mode all three counts are passed as -1. The base version does
     * nothing.
     */
    protected void processInternalNonPartDirectory(IDirectoryPath directory, int components, int types, int issueIgnoringComponents)
    {
        assert directory != null : "Parameter 'directory' of method 'processInternalNonPartDirectory' must not be null";
    }

    private void process(IDirectoryPath directory)
    {
        assert directory != null : "Parameter 'directory' of method 'process' must not be null";
        assert !directory.getNamedElement().isExternal() : "External directory: " + directory.getNamedElement();

        if (isCountingEnabled)
        {
            // Example: three child components, one excluded, one of the other two ignoring issues,
            // with 4 and 6 types below them. That gives a call with components 2, types 10 and
            // issueIgnoringComponents 1.
            int components = 0;
            int issueIgnoringComponents = 0;
            int types = 0;
            for (final IComponent nextComponent : directory.getNamedElement().getChildren(IComponent.class))
            {
                if (!nextComponent.isExcluded())
                {
                    assert !nextComponent.isExternal() : "Component is external: " + nextComponent;

                    ++components;
                    if (nextComponent.ignoreIssues())
                    {
                        ++issueIgnoringComponents;
                    }

                    types += nextComponent.getNamedElement().getChildrenRecursively(IType.class).size();
                }
            }

            // A directory whose components are all excluded, or which has none, is not reported.
            if (components > 0)
            {
                processInternalNonPartDirectory(directory, components, types, issueIgnoringComponents);
            }
        }
        else
        {
            for (final IComponent nextComponent : directory.getNamedElement().getChildren(IComponent.class))
            {
                // Stops at the first included component so the hook fires exactly once, without
                // walking any types.
                if (!nextComponent.isExcluded())
                {
                    assert !nextComponent.isExternal() : "Component is external: " + nextComponent;
                    processInternalNonPartDirectory(directory, -1, -1, -1);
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

    /**
     * Unlike process, this helper asserts that the directory holds an included component. The
     * returned list is new and is filled in the order of the directory's components.
     */
    public static List<IType> collectTypesFromInternalDirectory(IDirectoryPath directory)
    {
        assert directory != null : "Parameter 'directory' of method 'collectTypesFromInternaDirectory' must not be null";
        assert !directory.getNamedElement().isExternal() : "External directory: " + directory.getNamedElement();

        boolean containsAtLeastOneIncludedComponent = false;

        final List<IType> types = new ArrayList<>();
        for (final IComponent nextComponent : directory.getNamedElement().getChildren(IComponent.class))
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
}
