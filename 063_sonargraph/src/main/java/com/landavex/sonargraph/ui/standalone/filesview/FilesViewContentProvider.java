/*
 * Supplies a JFace tree viewer with the contents of a Files input. Top-level rows are the system
 * directory's software-system-definition children. Each node's children are its definition
 * elements, kept only when defined in the enclosing element. getChildren and hasChildren share
 * getRelevantChildren and the same filter, so a node shows an expand arrow exactly when
 * getChildren would return something. The provider holds no state, so dispose and inputChanged do
 * nothing.
 */
package com.landavex.sonargraph.ui.standalone.filesview;

import com.landavex.sonargraph.core.model.element.ISoftwareSystemDefinitionElement;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.script.GroovyScript;
import com.landavex.sonargraph.core.model.system.Files;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.Viewer;

final class FilesViewContentProvider implements ITreeContentProvider
{
    @Override
    public Object[] getElements(Object parent)
    {
        assert parent instanceof Files : "Not the files node: " + parent;

        final Files files = (Files) parent;
        if (!files.isValid())
        {
            // An invalid Files node yields an empty tree instead of reaching its system directory.
            return new Object[] {};
        }
        // Unlike getChildren, these roots are not filtered by isDefinedInEnclosingElement.
        return files.getSystemDirectory().getChildren(ISoftwareSystemDefinitionElement.class).toArray();
    }

    @Override
    public void dispose()
    {
        //Nothing to do
    }

    @Override
    public void inputChanged(Viewer v, Object oldInput, Object newInput)
    {
        //Nothing to do
    }

    @Override
    public Object getParent(Object child)
    {
        assert child instanceof NamedElement : "Not an named named element: " + child;
        final NamedElement namedElement = (NamedElement) child;
        // The viewer uses this to walk from an element up towards the root.
        return namedElement.getParent();
    }

    private List<NamedElement> getRelevantChildren(NamedElement parent)
    {
        assert parent != null : "Parameter 'parent' of method 'getRelevantChildren' must not be null";
        final List<NamedElement> children = new ArrayList<>();
        // A script gathers its whole subtree of definition elements through
        // getChildrenRecursively, so nested definitions appear one level below the script. Other
        // elements contribute only their direct children.
        if (parent instanceof GroovyScript)
        {
            for (final ISoftwareSystemDefinitionElement next : parent.getChildrenRecursively(ISoftwareSystemDefinitionElement.class))
            {
                assert next != null && next instanceof NamedElement : "Unexpected class in method 'getRelevantChildren': " + next;
                children.add((NamedElement) next);
            }
        }
        else
        {
            for (final ISoftwareSystemDefinitionElement next : parent.getChildren(ISoftwareSystemDefinitionElement.class))
            {
                assert next != null && next instanceof NamedElement : "Unexpected class in method 'getRelevantChildren': " + next;
                children.add((NamedElement) next);
            }
        }
        return children;
    }

    @Override
    public Object[] getChildren(Object parent)
    {
        assert parent instanceof NamedElement : "Not of class named element: " + parent;
        final List<NamedElement> allChildren = getRelevantChildren((NamedElement) parent);
        final List<NamedElement> result = new ArrayList<>(allChildren.size());
        for (final NamedElement nextChild : allChildren)
        {
            // Elements not defined in their enclosing element are dropped, so they never appear as
            // child rows.
            if (nextChild.isDefinedInEnclosingElement())
            {
                result.add(nextChild);
            }
        }
        return result.toArray();
    }

    @Override
    public boolean hasChildren(Object parent)
    {
        assert parent instanceof NamedElement : "Not of class named element: " + parent;
        for (final NamedElement nextChild : getRelevantChildren((NamedElement) parent))
        {
            // Returns on the first qualifying child rather than building the filtered array that
            // getChildren builds.
            if (nextChild.isDefinedInEnclosingElement())
            {
                return true;
            }
        }
        return false;
    }
}
