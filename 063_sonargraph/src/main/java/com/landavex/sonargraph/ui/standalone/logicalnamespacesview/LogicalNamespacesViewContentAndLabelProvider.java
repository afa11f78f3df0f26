/*
 * Supplies a JFace tree viewer with both the structure and the labels of logical namespaces, in
 * one of three presentation modes. getElements lists the filtered top-level children of the
 * LogicalNamespaces input. getChildren, hasChildren, getParent and getText all read the shared
 * mode to decide how namespace nodes are arranged and named. Flat mode lists non-part namespaces
 * directly under a non-namespace parent, mixed mode collapses chains of mixable namespaces into
 * their first non-mixable descendant, and any other mode follows the model's own hierarchy. The
 * mode and the exclusion filters are set through package-private setters and read again on every
 * viewer callback.
 */
package com.landavex.sonargraph.ui.standalone.logicalnamespacesview;

import com.landavex.sonargraph.core.model.common.PresentationMode;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.programming.LogicalNamespace;
import com.landavex.sonargraph.core.model.programming.LogicalNamespaceRoot;
import com.landavex.sonargraph.core.model.system.LogicalNamespaces;
import com.landavex.sonargraph.ui.swt.base.UiResourceManager;
import com.landavex.sonargraph.ui.swt.common.IViewContentExclusionFilter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.ILabelProviderListener;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.graphics.Image;

/**
 * One instance acts as both content and label provider, so the structure and the labels always see
 * the same mode and filters.
 */
final class LogicalNamespacesViewContentAndLabelProvider implements ITreeContentProvider, ILabelProvider
{
    /**
     * Takes effect on the next viewer callback; nothing is recomputed here.
     */
    void setPresentationMode(PresentationMode presentationMode)
    {
        assert presentationMode != null : "Parameter 'presentationMode' of method 'setFlatPresentation' must not be null";

        m_presentationMode = presentationMode;
    }

    /**
     * Stores the caller's list itself, so later changes to that list change what accept lets
     * through.
     */
    void setViewContentFilters(List<IViewContentExclusionFilter> filters)
    {
        assert filters != null : "Parameter 'filters' of method 'setViewContentFilters' must not be null";

        m_viewContentFilters = filters;
    }

    /**
     * Nothing is derived from the input, because each callback reads the model directly, so there
     * is nothing to reset.
     */
    @Override
    public void inputChanged(Viewer viewer, Object oldInput, Object newInput)
    {
        //method intentionally empty
    }

    /**
     * An element is rejected as soon as any filter matches it; with no filters, every element is
     * accepted.
     */
    private boolean accept(NamedElement namedElement)
    {
        assert namedElement != null : "Parameter 'namedElement' of method 'accept' must not be null";

        if (!m_viewContentFilters.isEmpty())
        {
            for (IViewContentExclusionFilter nextFilter : m_viewContentFilters)
            {
                if (nextFilter.match(namedElement))
                {
                    return false;
                }
            }
            return true;
        }

        return true;
    }

    @Override
    public Object[] getElements(Object parent)
    {
        // Top-level elements are only filtered; the presentation mode does not reshape them.
        assert parent instanceof LogicalNamespaces : "Not of logical namespaces class: " + parent;

        final List<? extends NamedElement> allChildren = ((LogicalNamespaces) parent).getAllChildren();
        final List<NamedElement> children = new ArrayList<>(allChildren.size());
        for (NamedElement next : allChildren)
        {
            if (accept(next))
            {
                children.add(next);
            }
        }
        return children.toArray();
    }

    static boolean applyFlatPresentation(NamedElement namedElement, PresentationMode presentationMode)
    {
        assert namedElement != null : "Parameter 'namedElement' of method 'applyFlatPresentation' must not be null";
        assert presentationMode != null : "Parameter 'presentationMode' of method 'applyFlatPresentation' must not be null";

        // Only namespaces get special flat handling; other element kinds in flat mode fall through
        // to the default hierarchy everywhere.
        if (presentationMode == PresentationMode.FLAT && namedElement instanceof LogicalNamespace)
        {
            return true;
        }

        return false;
    }

    static final boolean applyMixedPresentation(NamedElement namedElement, PresentationMode presentationMode)
    {
        assert namedElement != null : "Parameter 'namedElement' of method 'applyMixedPresentation' must not be null";
        assert presentationMode != null : "Parameter 'presentationMode' of method 'applyMixedPresentation' must not be null";

        if (presentationMode == PresentationMode.MIXED && namedElement instanceof LogicalNamespace)
        {
            return true;
        }

        return false;
    }

    /**
     * Must mirror where getChildren places an element, so that the viewer can reveal and expand it
     * in the same position.
     */
    private NamedElement getParent(NamedElement namedElement, PresentationMode presentationMode)
    {
        assert namedElement != null : "Parameter 'namedElement' of method 'getParent' must not be null";
        assert presentationMode != null : "Parameter 'presentationMode' of method 'getParent' must not be null";

        if (applyFlatPresentation(namedElement, presentationMode))
        {
            if (namedElement instanceof LogicalNamespace)
            {
                // In flat mode a namespace hangs directly under its nearest LogicalNamespaceRoot
                // ancestor, skipping every namespace in between.
                return (NamedElement) namedElement.getParent(LogicalNamespaceRoot.class);
            }
        }
        else if (applyMixedPresentation(namedElement, presentationMode))
        {
            if (namedElement instanceof LogicalNamespace)
            {
                // move up until one parent that is not mixable
                NamedElement parent = namedElement.getParent();
                // Example: for a (not mixable) -> a.b (mixable) -> a.b.c, the parent of a.b.c
                // walks past a.b and returns a; the result may be null if the chain reaches the
                // top.
                while (parent != null && parent instanceof LogicalNamespace && ((LogicalNamespace) parent).isMixable())
                {
                    parent = parent.getParent();
                }
                return parent;
            }
        }

        //default handling
        return namedElement.getParent();
    }

    @Override
    public Object getParent(Object child)
    {
        assert child != null && child instanceof NamedElement : "Not an named named element: " + child;

        // The mode argument is always the current shared mode here, while
        // getPresentationNameForMixedMode passes MIXED explicitly.
        return getParent((NamedElement) child, m_presentationMode);
    }

    /**
     * Depth-first search that stops at the first namespace that is not a part, so a subtree that
     * holds only parts reports no children.
     */
    private boolean hasNonPartLogicalNamespace(LogicalNamespace logicalNamespace)
    {
        assert logicalNamespace != null : "Parameter 'logicalNamespace' of method 'hasNonPartNamespaceFragment' must not be null";

        if (!logicalNamespace.isPart())
        {
            return true;
        }

        final List<LogicalNamespace> namespaceFragmentChildren = logicalNamespace.getChildren(LogicalNamespace.class);
        for (LogicalNamespace nextNamespaceFragmentChild : namespaceFragmentChildren)
        {
            if (hasNonPartLogicalNamespace(nextNamespaceFragmentChild))
            {
                return true;
            }
        }

        return false;
    }

    /**
     * Pre-order collection: part namespaces are left out, but their descendants are still visited,
     * and the same holds for namespaces rejected by the filters.
     */
    private void processNamespaceFragment(LogicalNamespace namespaceFragment, List<NamedElement> result)
    {
        assert namespaceFragment != null : "Parameter 'namespaceFragment' of method 'processNamespaceFragment' must not be null";
        assert result != null : "Parameter 'result' of method 'processNamespaceFragment' must not be null";

        if (!namespaceFragment.isPart() && accept(namespaceFragment))
        {
            result.add(namespaceFragment);
        }
        final List<LogicalNamespace> namespaceFragmentChildren = namespaceFragment.getChildren(LogicalNamespace.class);
        for (LogicalNamespace nextNamespaceFragmentChild : namespaceFragmentChildren)
        {
            processNamespaceFragment(nextNamespaceFragmentChild, result);
        }
    }

    @Override
    public Object[] getChildren(Object parent)
    {
        assert parent instanceof NamedElement : "Not of class named element: " + parent;
        final List<? extends NamedElement> allChildren = ((NamedElement) parent).getAllChildren();
        List<NamedElement> result = new ArrayList<>(allChildren.size());
        for (NamedElement nextChild : allChildren)
        {
            // Each child takes exactly one of three routes: the flat expansion, the mixed
            // collapse, or a plain filter check.
            if (applyFlatPresentation(nextChild, m_presentationMode))
            {
                assert nextChild != null && nextChild instanceof LogicalNamespace : "Unexpected class in method 'getChildren': "
                        + nextChild;

                // Namespace children of a namespace parent are dropped, because flat mode already
                // lists them under the non-namespace ancestor.
                if (!(parent instanceof LogicalNamespace))
                {
                    processNamespaceFragment((LogicalNamespace) nextChild, result);
                }
            }
            else if (applyMixedPresentation(nextChild, m_presentationMode))
            {
                assert nextChild != null && nextChild instanceof LogicalNamespace : "Unexpected class in method 'getChildren': "
                        + nextChild;

                // The collapsed result is added without passing through accept.
                processForMixedMode((LogicalNamespace) nextChild, result);
            }
            else if (accept(nextChild))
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
        // Follows the same three routes as getChildren but answers without building the full list.
        for (NamedElement nextChild : ((NamedElement) parent).getAllChildren())
        {
            if (applyFlatPresentation(nextChild, m_presentationMode))
            {
                assert nextChild != null && nextChild instanceof LogicalNamespace : "Unexpected class in method 'hasChildren': "
                        + nextChild;
                // Answers true at the first namespace child that holds a non-part namespace.
                if (nextChild instanceof LogicalNamespace && !(parent instanceof LogicalNamespace)
                        && hasNonPartLogicalNamespace((LogicalNamespace) nextChild))
                {
                    return true;
                }
            }
            else if (applyMixedPresentation(nextChild, m_presentationMode))
            {
                assert nextChild != null && nextChild instanceof LogicalNamespace : "Unexpected class in method 'hasChildren': "
                        + nextChild;

                // processForMixedMode adds exactly one element on every call, so this branch
                // answers true at the first mixed namespace child.
                final List<NamedElement> children = new ArrayList<>();
                processForMixedMode((LogicalNamespace) nextChild, children);
                return !children.isEmpty();
            }
            else if (accept(nextChild))
            {
                return true;
            }
        }
        return false;
    }

    @Override
    public String getText(Object obj)
    {
        assert obj instanceof NamedElement : "Not of class named element: " + obj;
        String presentationName = null;
        if (applyFlatPresentation((NamedElement) obj, m_presentationMode))
        {
            assert obj != null && obj instanceof LogicalNamespace : "Unexpected class in method 'getText': " + obj;
            // In flat mode the namespace shows its name computed with false, because no parent
            // prefix can be cut from it.
            presentationName = ((NamedElement) obj).getPresentationName(false);
        }
        else if (applyMixedPresentation((NamedElement) obj, m_presentationMode))
        {
            return getPresentationNameForMixedMode((NamedElement) obj);
        }
        else
        {
            // The flag passed is whether the element has a parent in the current mode; a top-level
            // element passes false.
            presentationName = ((NamedElement) obj).getPresentationName(getParent(obj) != null);
        }
        return presentationName;
    }

    @Override
    public Image getImage(Object obj)
    {
        assert obj instanceof NamedElement : "Not of class named element: " + obj;
        final NamedElement element = (NamedElement) obj;
        // Images come from the shared resource manager keyed by the element, so no image is owned
        // or disposed here.
        return UiResourceManager.getInstance().getImage(element);
    }

    @Override
    public void addListener(ILabelProviderListener listener)
    {
    }

    @Override
    public boolean isLabelProperty(Object element, String property)
    {
        // No property change ever forces a label update on its own; the viewer has to refresh.
        return false;
    }

    @Override
    public void removeListener(ILabelProviderListener listener)
    {
    }

    @Override
    public void dispose()
    {
    }

    /**
     * Produces the label relative to the first non-mixable ancestor, for example "a.b.c" under
     * parent "a" gives ".b.c" and then "b.c", and "std::chrono" under "std" gives "chrono".
     */
    String getPresentationNameForMixedMode(NamedElement namedElement)
    {
        assert namedElement != null : "Parameter 'namedElement' of method 'getPresentationNameForMixedMode' must not be null";
        if (namedElement instanceof LogicalNamespace)
        {

            // Uses MIXED explicitly so that the cut matches the parent that getParent reports in
            // mixed mode.
            final NamedElement parent = getParent(namedElement, PresentationMode.MIXED);
            assert parent != null : "Parameter 'parent' of method 'getTextForNode' must not be null";
            String textForNode = namedElement.getPresentationName(false);
            if (parent instanceof LogicalNamespace)
            {
                //cut away the parent
                final String textToCut = parent.getPresentationName(false);
                // Assumes the parent's name is a prefix of the child's; a parent name longer than
                // the child's would throw.
                textForNode = textForNode.substring(textToCut.length());
            }

            //cut away leading ::
            if (textForNode.startsWith("::"))
            {
                textForNode = textForNode.substring(2);
            }

            //cut away trailing '.'
            if (textForNode.endsWith("."))
            {
                textForNode = textForNode.substring(0, textForNode.length() - 1);
            }

            //cut away leading '.' unless it is followed by '/'
            if (!textForNode.startsWith("./") && textForNode.startsWith("."))
            {
                textForNode = textForNode.substring(1);
            }
            return textForNode;
        }
        // Non-namespace elements are named with true, just as in the default route of getText.
        return namedElement.getPresentationName(true);
    }

    /**
     * Descends through mixable namespaces, each holding a single child, and adds only the first
     * non-mixable one, so a chain shows up as one node.
     */
    private void processForMixedMode(LogicalNamespace logicalNamespace, List<NamedElement> result)
    {
        assert logicalNamespace != null : "Parameter 'logicalNamespace' of method 'processForMixedMode' must not be null";
        assert result != null : "Parameter 'result' of method 'processForMixedMode' must not be null";

        if (logicalNamespace.isMixable())
        {
            final List<NamedElement> children = logicalNamespace.getChildren();
            assert children.size() == 1 : "Only 1 children expected but was: " + children.size();

            // The only child is cast to LogicalNamespace, so a mixable namespace must have exactly
            // one namespace child.
            processForMixedMode((LogicalNamespace) children.get(0), result);
        }
        else
        {
            result.add(logicalNamespace);
        }
    }

    /**
     * Starts as an immutable empty list, so until a setter call, accept lets every element
     * through.
     */
    private List<IViewContentExclusionFilter> m_viewContentFilters = Collections.<IViewContentExclusionFilter> emptyList();

    /**
     * In the HIERARCHICAL default neither the flat nor the mixed route applies, so every method
     * follows the model's own parents and children.
     */
    private PresentationMode m_presentationMode = PresentationMode.HIERARCHICAL;

}
