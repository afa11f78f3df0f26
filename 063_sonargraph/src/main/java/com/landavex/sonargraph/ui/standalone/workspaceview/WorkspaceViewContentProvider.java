/*
 * Supplies a workspace tree whose top level holds filters, modules and externals, and whose deeper
 * levels hold base directories and patterns. inputChanged rebuilds both lists of element classes
 * from the new Workspace input: the workspace filter is listed only when the language supports
 * file filters. Both lists stay empty for null input or a workspace without a direct
 * SoftwareSystem parent. getElements and getChildren concatenate the parent's children class by
 * class, so the order of the lists sets the display order.
 */
package com.landavex.sonargraph.ui.standalone.workspaceview;

import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.element.ParentMode;
import com.landavex.sonargraph.core.model.filter.ComponentFilter;
import com.landavex.sonargraph.core.model.filter.Pattern;
import com.landavex.sonargraph.core.model.filter.WorkspaceFilter;
import com.landavex.sonargraph.core.model.path.IBaseDirectory;
import com.landavex.sonargraph.core.model.system.SoftwareSystem;
import com.landavex.sonargraph.core.model.workspace.External;
import com.landavex.sonargraph.core.model.workspace.Module;
import com.landavex.sonargraph.core.model.workspace.Workspace;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.Viewer;

final class WorkspaceViewContentProvider implements ITreeContentProvider
{
    /**
     * Classes of the top-level elements, in display order.
     */
    private final List<Class<?>> m_roots;
    /**
     * Classes shown below any element, whatever its own type.
     */
    private final List<Class<?>> m_children;

    WorkspaceViewContentProvider()
    {
        m_roots = new ArrayList<>(5);
        m_children = new ArrayList<>(5);
    }

    @Override
    public final void dispose()
    {
        // Nothing to dispose
    }

    @Override
    public final void inputChanged(final Viewer v, final Object oldInput, final Object newInput)
    {
        if (newInput == null)
        {
            m_roots.clear();
            m_children.clear();
        }
        else
        {
            assert newInput != null && newInput instanceof Workspace : "Unexpected class in method 'inputChanged': " + newInput;
            m_roots.clear();
            m_children.clear();
            // Only a direct SoftwareSystem parent counts; a workspace nested deeper leaves both
            // lists empty.
            final SoftwareSystem softwareSystem = ((Workspace) newInput).getParent(SoftwareSystem.class, ParentMode.ONLY_DIRECT_PARENT);
            if (softwareSystem != null)
            {
                if (softwareSystem.getLanguage().supportsFileFilter())
                {
                    // Added first so workspace filters appear above component filters, modules and
                    // externals.
                    m_roots.add(WorkspaceFilter.class);
                }
                m_roots.add(ComponentFilter.class);
                m_roots.add(Module.class);
                m_roots.add(External.class);

                m_children.add(IBaseDirectory.class);
                m_children.add(Pattern.class);
            }
        }
    }

    private Object[] getChildren(final NamedElement parent, final List<Class<?>> classes)
    {
        assert parent != null : "Parameter 'parent' of method 'getChildren' must not be null";
        assert classes != null && !classes.isEmpty() : "Parameter 'classes' of method 'getChildren' must not be empty";

        final List<Object> children = new ArrayList<>();
        for (final Class<?> nextClazz : classes)
        {
            children.addAll(parent.getChildren(nextClazz));
        }
        return children.toArray();
    }

    @Override
    public final Object[] getElements(final Object parent)
    {
        assert parent instanceof NamedElement : "Not a named element: " + parent;
        return getChildren((NamedElement) parent, m_roots);
    }

    @Override
    public final Object getParent(final Object child)
    {
        assert child instanceof NamedElement : "Not an named named element: " + child;
        // Parents come from the model itself rather than from the class lists.
        return ((NamedElement) child).getParent();
    }

    @Override
    public final Object[] getChildren(final Object parent)
    {
        assert parent instanceof NamedElement : "Not of class named element: " + parent;
        return getChildren((NamedElement) parent, m_children);
    }

    @Override
    public final boolean hasChildren(final Object parent)
    {
        assert parent instanceof NamedElement : "Not of class named element: " + parent;

        // Checks one child class at a time and stops at the first match, so an element shows an
        // expander if it has at least one base directory or pattern; with an empty list it never
        // does.
        for (final Class<?> nextClazz : m_children)
        {
            if (((NamedElement) parent).hasChildren(false, new Class<?>[] { nextClazz }))
            {
                return true;
            }
        }

        return false;
    }
}
