/*
 * Shows a ScriptTreeNode hierarchy in a JFace tree viewer. The input node itself is not displayed:
 * getElements returns its children as the roots. getChildren, getParent and hasChildren read the
 * node structure directly on each call, with nothing cached. Every argument must be a non-null
 * ScriptTreeNode.
 */
package com.landavex.sonargraph.ui.standalone.scriptview;

import com.landavex.sonargraph.core.model.script.ScriptTreeNode;

import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.Viewer;

public class ScriptTreeNodeContentProvider implements ITreeContentProvider
{
    @Override
    public void dispose()
    {
        // Nothing to do here
    }

    @Override
    public void inputChanged(Viewer viewer, Object oldInput, Object newInput)
    {
        // Nothing to do here
    }

    @Override
    public Object[] getElements(Object inputElement)
    {
        assert inputElement != null : "Parameter 'inputElement' of method 'getElements' must not be null";
        assert inputElement instanceof ScriptTreeNode : "Unexpected class: " + inputElement.getClass().getName();
        // Each call builds a new array with toArray, so a subclass can sort the result without
        // reordering the node's children.
        return ((ScriptTreeNode) inputElement).getChildren().toArray();
    }

    @Override
    public Object getParent(Object element)
    {
        assert element != null : "Parameter 'element' of method 'getParent' must not be null";
        assert element instanceof ScriptTreeNode : "Not of class 'ScriptTreeNode':" + element.getClass().getName();
        return ((ScriptTreeNode) element).getParent();
    }

    @Override
    public boolean hasChildren(Object element)
    {
        assert element != null : "Parameter 'element' of method 'hasChildren' must not be null";
        assert element instanceof ScriptTreeNode : "Not of class 'ScriptTreeNode':" + element.getClass().getName();

        // Uses the child count, so no children array is built just to test for children.
        if (((ScriptTreeNode) element).getNumberOfChildren() > 0)
        {
            return true;
        }
        return false;
    }

    @Override
    public Object[] getChildren(Object element)
    {
        assert element != null : "Parameter 'element' of method 'getChildren' must not be null";
        assert element instanceof ScriptTreeNode : "Not of class 'ScriptTreeNode':" + element.getClass().getName();
        return ((ScriptTreeNode) element).getChildren().toArray();
    }
}
