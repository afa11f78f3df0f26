/*
 * Shows the keys of a map from NamedElement to label text as a one-level tree, with the map values
 * as labels and images from UiResourceManager, and passes the selected element on to registered
 * IListener objects. The inner provider keeps the map it receives through inputChanged and answers
 * both content and label queries from it. The widget does not listen to its own TreeViewer until
 * enableListeners is called; disableListeners detaches it again, and dispose detaches it and drops
 * all listeners. setInput hands the map to the viewer and selects its first key when nothing is
 * selected yet.
 */
package com.landavex.sonargraph.ui.standalone.base.workbench;

import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.ui.swt.base.UiResourceManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;

public class ElementSelectionWidget extends Composite implements ISelectionChangedListener
{
    public static interface IListener
    {
        void elementSelected(NamedElement element);
    }

    private class ElementContentAndLabelProvider extends LabelProvider implements ITreeContentProvider
    {
        private Map<NamedElement, String> m_elementToLabelMapping;

        @Override
        public void inputChanged(Viewer viewer, Object oldInput, Object newInput)
        {
            // The provider keeps its own reference to the map; a null or non-Map input leaves the
            // previous mapping in place.
            if (newInput != null && newInput instanceof Map)
            {
                m_elementToLabelMapping = (Map<NamedElement, String>) newInput;
            }
            /* Ignore */
        }

        @Override
        public Image getImage(Object obj)
        {
            assert obj instanceof NamedElement : "Not of class named element: " + obj;
            final NamedElement element = (NamedElement) obj;
            return UiResourceManager.getInstance().getImage(element);
        }

        @Override
        public Object[] getChildren(Object obj)
        {
            return getElements(obj);
        }

        @Override
        public String getText(Object element)
        {
            assert element != null : "Parameter 'element' of method 'getText' must not be null";

            // An element that is not a key of the current mapping gets a null label.
            return m_elementToLabelMapping.get(element);
        }

        @Override
        public Object[] getElements(Object obj)
        {
            // Returns the keys of the stored mapping rather than reading obj, and null for any
            // non-Map obj, so the tree has only one level. For example, input {a:"A", b:"B"} gives
            // roots a and b, getChildren(a) is null and hasChildren(a) is false.
            if (obj != null && obj instanceof Map)
            {
                return m_elementToLabelMapping.keySet().toArray();
            }

            return null;
        }

        @Override
        public Object getParent(Object obj)
        {
            return null;
        }

        @Override
        public boolean hasChildren(Object obj)
        {
            final Object[] elements = getElements(obj);
            return elements == null ? false : elements.length > 0;
        }
    }

    private final TreeViewer m_treeviewer;
    private final List<IListener> m_listeners = new ArrayList<>();
    private final ElementContentAndLabelProvider m_labelAndContentProvider;

    public ElementSelectionWidget(Composite parent, int style)
    {
        super(parent, style);

        m_treeviewer = new TreeViewer(this, style);
        m_labelAndContentProvider = new ElementContentAndLabelProvider();
        m_treeviewer.setLabelProvider(m_labelAndContentProvider);
        m_treeviewer.setContentProvider(m_labelAndContentProvider);
    }

    public TreeViewer getTreeViewer()
    {
        return m_treeviewer;
    }

    @Override
    public void selectionChanged(SelectionChangedEvent event)
    {
        assert event != null : "Parameter 'event' of method 'selectionChanged' must not be null";

        final IStructuredSelection selection = (IStructuredSelection) event.getSelection();
        // An empty selection has no first element, so listeners are then called with null.
        final NamedElement element = (NamedElement) selection.getFirstElement();

        for (IListener listener : m_listeners)
        {
            listener.elementSelected(element);
        }
    }

    public void setInput(Map<NamedElement, String> moduleLabels)
    {
        m_treeviewer.setInput(moduleLabels);

        /* Select the first module by default */
        if (!moduleLabels.isEmpty() && m_treeviewer.getSelection().isEmpty())
        {
            // Which key counts as first depends on the iteration order of the map passed in. This
            // selection reaches the listeners only if enableListeners was called earlier.
            m_treeviewer.setSelection(new StructuredSelection(moduleLabels.keySet().iterator().next()));
        }
    }

    @Override
    public void dispose()
    {
        disableListeners();
        m_listeners.clear();
        super.dispose();
    }

    public void addSelectionListener(IListener listener)
    {
        assert listener != null : "Parameter 'listenr' of method 'setSelectionListener' must not be null";
        // Duplicates are rejected only when assertions are enabled; otherwise the listener is
        // added again and notified twice.
        assert !m_listeners.contains(listener) : "Listener has already been added!";
        m_listeners.add(listener);
    }

    public void disableListeners()
    {
        m_treeviewer.removeSelectionChangedListener(this);
    }

    public void enableListeners()
    {
        // Adding the listener multiple times does not lead to multiple invocation
        m_treeviewer.addSelectionChangedListener(this);
    }

    public void removeSelectionListener(IListener listener)
    {
        // Removing a listener that was never added does nothing.
        m_listeners.remove(listener);
    }
}
