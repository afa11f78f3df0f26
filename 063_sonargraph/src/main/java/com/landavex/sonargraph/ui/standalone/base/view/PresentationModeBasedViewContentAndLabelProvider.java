/*
 * Supplies tree content and styled labels for a JFace viewer over NamedElement trees, reshaping
 * the hierarchy according to the PresentationMode held in one mutable field. In FLAT mode,
 * recursive elements under a non-recursive parent are lifted so that all their non-part
 * descendants show as direct children. In MIXED mode, a chain of mixable recursive elements
 * collapses to its first non-mixable element. In every mode, ghost elements are hidden and their
 * children are spliced into the ghost's parent. The static getParent, getChildren and
 * getPresentationName apply the same rules, so parent links, child lists and trimmed labels agree.
 * The instance methods also pass non-recursive children through the subclass filter accept.
 */
package com.landavex.sonargraph.ui.standalone.base.view;

import com.landavex.sonargraph.core.model.common.PresentationMode;
import com.landavex.sonargraph.core.model.element.IRecursiveElement;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.system.Root;
import com.landavex.sonargraph.ui.swt.base.UiResourceManager;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.eclipse.jface.viewers.DelegatingStyledCellLabelProvider;
import org.eclipse.jface.viewers.ILabelProviderListener;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.StyledString;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.graphics.Image;

public abstract class PresentationModeBasedViewContentAndLabelProvider
        implements ITreeContentProvider, DelegatingStyledCellLabelProvider.IStyledLabelProvider
{
    /**
     * Starts null. setPresentationMode must be called before the viewer asks for labels, parents
     * or children, because those read this field. With null, neither FLAT nor MIXED matches, so
     * only ghost skipping applies.
     */
    private PresentationMode m_presentationMode;

    /**
     * Inverts the child lists built below. Root elements have no parent. FLAT climbs past every
     * recursive ancestor: a recursive element under two recursive ancestors below a non-recursive
     * node returns that node. MIXED stops at the first non-mixable recursive ancestor. All other
     * cases, including non-recursive children in FLAT or MIXED, use the ghost-skipping loop at the
     * end.
     */
    public static final NamedElement getParent(NamedElement child, PresentationMode presentationMode)
    {
        assert child != null : "Parameter 'child' of method 'getParent' must not be null";
        assert presentationMode != null : "Parameter 'presentationMode' of method 'getParent' must not be null";

        if (child.getElement() instanceof Root)
        {
            return null;
        }

        if (presentationMode == PresentationMode.FLAT && child instanceof IRecursiveElement)
        {
            NamedElement parent = child.getParent();
            while (parent instanceof IRecursiveElement)
            {
                parent = parent.getParent();
            }
            return parent;
        }

        if (presentationMode == PresentationMode.MIXED)
        {
            if (child instanceof IRecursiveElement)
            {
                NamedElement parent = child.getParent();
                while (parent instanceof IRecursiveElement parentElement)
                {
                    if (parentElement.isMixable())
                    {
                        parent = parent.getParent();
                    }
                    else
                    {
                        break;
                    }
                }
                return parent;
            }
        }

        // The do-while always takes at least one step. It then keeps climbing while the parent is
        // a ghost, since ghosts never appear in the tree. Returns null once the chain runs out.
        NamedElement parent = child;
        do
        {
            parent = parent.getParent();
        }
        while (parent != null && parent.isGhost());

        return parent;
    }

    /**
     * Follows a chain of mixable elements down to the first non-mixable one and adds only that
     * element. For example, with a and b mixable and c not, a→b→c adds just c. Each mixable link
     * must have exactly one child, and that child is cast to IRecursiveElement.
     */
    private static void processForMixedMode(IRecursiveElement element, List<NamedElement> result)
    {
        assert element != null : "Parameter 'element' of method 'processForMixedMode' must not be null";
        assert result != null : "Parameter 'result' of method 'processForMixedMode' must not be null";

        if (!element.isMixable())
        {
            result.add(element.getNamedElement());
        }
        else
        {
            final List<NamedElement> children = element.getNamedElement().getChildren();
            assert children.size() == 1 : "Only 1 children expected but was: " + children.size();

            processForMixedMode((IRecursiveElement) children.get(0), result);
        }
    }

    /**
     * Pre-order walk that adds each element before its descendants and skips parts. It still
     * descends into parts, so non-part elements below a part are included.
     */
    private static void processRecursiveElement(IRecursiveElement element, List<NamedElement> result)
    {
        assert element != null : "Parameter 'element' of method 'processRecursiveElement' must not be null";
        assert result != null : "Parameter 'result' of method 'processRecursiveElement' must not be null";

        if (!element.isPart())
        {
            result.add(element.getNamedElement());
        }
        for (final IRecursiveElement nextChild : element.getNamedElement().getChildren(IRecursiveElement.class))
        {
            processRecursiveElement(nextChild, result);
        }
    }

    /**
     * Static variant of the tree rule with no accept filter and no check of the parent's type. A
     * ghost child is replaced, recursively, by its own mode-adjusted children. The list starts
     * sized to the direct children and grows as lifting adds more.
     */
    public static final List<NamedElement> getChildren(NamedElement parent, PresentationMode presentationMode)
    {
        assert parent != null : "Parameter 'parent' of method 'getChildren' must not be null";
        assert presentationMode != null : "Parameter 'presentationMode' of method 'getChildren' must not be null";

        final List<? extends NamedElement> allChildren = parent.getAllChildren();
        final List<NamedElement> result = new ArrayList<>(allChildren.size());

        for (final NamedElement nextChild : allChildren)
        {
            if (presentationMode == PresentationMode.FLAT && nextChild instanceof IRecursiveElement)
            {
                processRecursiveElement((IRecursiveElement) nextChild, result);
            }
            else if (presentationMode == PresentationMode.MIXED && nextChild instanceof IRecursiveElement)
            {
                processForMixedMode((IRecursiveElement) nextChild, result);
            }
            else if (!nextChild.isGhost())
            {
                result.add(nextChild);
            }
            else
            {
                result.addAll(getChildren(nextChild, presentationMode));
            }
        }
        return result;
    }

    public final void setPresentationMode(PresentationMode presentationMode)
    {
        assert presentationMode != null : "Parameter 'presentationMode' of method 'setFlatPresentation' must not be null";
        m_presentationMode = presentationMode;
    }

    protected final PresentationMode getPresentationMode()
    {
        return m_presentationMode;
    }

    /**
     * The icon is chosen by the element wrapped inside the NamedElement, not by the NamedElement
     * itself, through the shared UiResourceManager instance.
     */
    @Override
    public final Image getImage(Object obj)
    {
        assert obj != null && obj instanceof NamedElement : "Unexpected class in method 'getImage': " + obj;

        final NamedElement rEl = (NamedElement) obj;
        return UiResourceManager.getInstance().getImage(rEl.getElement());
    }

    /**
     * Trims a recursive element's name to the part below its MIXED-mode parent. For example,
     * parent "a.b", element "a.b.c" and separator "." give ".c" and then "c". The parent prefix is
     * cut only when that parent is itself recursive. Names that start with ".." keep their leading
     * characters. Non-recursive elements get getPresentationName(true).
     */
    private static String getPresentationNameForMixedMode(NamedElement namedElement)
    {
        assert namedElement != null : "Parameter 'namedElement' of method 'getPresentationNameForMixedMode' must not be null";

        if (namedElement instanceof IRecursiveElement)
        {
            final NamedElement parent = getParent(namedElement, PresentationMode.MIXED);
            assert parent != null : "Parameter 'parent' of method 'getTextForNode' must not be null";

            String textForNode = namedElement.getPresentationName(false);

            if (parent instanceof IRecursiveElement)
            {
                final String textToCut = parent.getPresentationName(false);
                if (!textToCut.isEmpty())
                {
                    if (textForNode.startsWith(textToCut))
                    {
                        textForNode = textForNode.substring(textToCut.length());
                    }
                }
            }

            // For a name starting with "..", this check stops the separator from being stripped.
            if (!textForNode.startsWith(".."))
            {
                final String separator = ((IRecursiveElement) namedElement).getSeparator();
                if (textForNode.startsWith(separator))
                {
                    textForNode = textForNode.substring(separator.length());
                }
            }
            return textForNode;
        }
        return namedElement.getPresentationName(true);
    }

    /**
     * Picks the label rule for the mode. FLAT shows the unqualified name of a recursive element
     * with any leading "./" dropped, so "./src" becomes "src". MIXED trims the name against its
     * collapsed parent. Any other element gets true exactly when getParent finds a parent in the
     * same mode.
     */
    public static String getPresentationName(NamedElement element, PresentationMode presentationMode)
    {
        assert element != null : "Parameter 'element' of method 'getPresentationName' must not be null";
        assert presentationMode != null : "Parameter 'presentationMode' of method 'getPresentationName' must not be null";

        if (presentationMode == PresentationMode.FLAT && element instanceof IRecursiveElement)
        {
            final String presentationName = element.getPresentationName(false);
            if (presentationName.startsWith("./"))
            {
                return presentationName.substring("./".length());
            }
            return presentationName;
        }
        if (presentationMode == PresentationMode.MIXED && element instanceof IRecursiveElement)
        {
            return getPresentationNameForMixedMode(element);
        }
        return element.getPresentationName(getParent(element, presentationMode) != null);
    }

    /**
     * Builds a plain, unstyled string from the current mode's label.
     */
    @Override
    public StyledString getStyledText(Object obj)
    {
        assert obj instanceof NamedElement : "Not of class named element: " + obj;

        final NamedElement rEl = (NamedElement) obj;

        return new StyledString(getPresentationName(rEl, m_presentationMode));
    }

    /**
     * Holds no resources, so disposing has nothing to release. Together with the next three
     * methods, it is final so that subclasses cannot add lifecycle or listener behaviour.
     */
    @Override
    public final void dispose()
    {
    }

    @Override
    public final void inputChanged(Viewer v, Object oldInput, Object newInput)
    {
    }

    @Override
    public final void addListener(ILabelProviderListener listener)
    {
    }

    @Override
    public final void removeListener(ILabelProviderListener listener)
    {
    }

    /**
     * Returning false tells the viewer that no property change affects this provider's labels.
     */
    @Override
    public final boolean isLabelProperty(Object element, String property)
    {
        return false;
    }

    /**
     * Delegates to the static rule with the current mode, so the viewer sees the same parents that
     * getChildren produces.
     */
    @Override
    public final Object getParent(Object child)
    {
        assert child instanceof NamedElement : "Not a named element: " + child;

        final NamedElement rEl = (NamedElement) child;
        return getParent(rEl, getPresentationMode());
    }

    /**
     * Subclass filter applied to top-level children and to non-recursive, non-ghost children.
     * Recursive children in FLAT or MIXED bypass it.
     */
    protected abstract boolean accept(NamedElement child);

    /**
     * An invalid root yields an empty tree. Top-level elements are filtered only by accept, with
     * no mode or ghost handling.
     */
    @Override
    public final Object[] getElements(Object obj)
    {
        assert obj instanceof NamedElement : "Not a named element: " + obj;

        final NamedElement root = (NamedElement) obj;
        if (!root.isValid())
        {
            return new Object[] {};
        }
        final List<NamedElement> result = root.getAllChildren().stream().filter(c -> accept(c)).collect(Collectors.toList());
        return result.toArray(new Object[result.size()]);
    }

    /**
     * Reports whether processRecursiveElement would add anything for this element. It returns at
     * the first non-part found in a depth-first search.
     */
    private boolean hasNonParts(IRecursiveElement element)
    {
        assert element != null : "Parameter 'element' of method 'hasNonParts' must not be null";
        if (!element.isPart())
        {
            return true;
        }

        for (final IRecursiveElement nextChild : element.getNamedElement().getChildren(IRecursiveElement.class))
        {
            if (hasNonParts(nextChild))
            {
                return true;
            }
        }
        return false;
    }

    /**
     * FLAT lifts recursive children only when the parent is not recursive. Under a recursive
     * parent they are dropped, because their non-part descendants are already lifted at the
     * non-recursive level. MIXED collapses each recursive child. Ghosts are replaced through this
     * same method, so accept and the mode also apply to their children.
     */
    @Override
    public final Object[] getChildren(Object parent)
    {
        assert parent instanceof NamedElement : "Not of class named element: " + parent;

        final List<? extends NamedElement> allChildren = ((NamedElement) parent).getAllChildren();
        final List<NamedElement> result = new ArrayList<>(allChildren.size());

        PresentationMode presentationMode = getPresentationMode();

        for (final NamedElement nextChild : allChildren)
        {
            if (presentationMode == PresentationMode.FLAT && nextChild instanceof IRecursiveElement)
            {
                if (nextChild instanceof IRecursiveElement)
                {
                    if (!(parent instanceof IRecursiveElement))
                    {
                        processRecursiveElement((IRecursiveElement) nextChild, result);
                    }
                    continue;
                }
                assert false : "Unexpected class: " + nextChild.getClass().getSimpleName();
                continue;
            }
            if (presentationMode == PresentationMode.MIXED && nextChild instanceof IRecursiveElement)
            {
                if (nextChild instanceof IRecursiveElement)
                {
                    processForMixedMode((IRecursiveElement) nextChild, result);
                    continue;
                }
                assert false : "Unexpected class in method 'getChildren': " + nextChild;
                continue;
            }
            if (nextChild.isGhost())
            {
                for (final Object c : getChildren(nextChild))
                {
                    result.add((NamedElement) c);
                }
                continue;
            }
            if (accept(nextChild))
            {
                result.add(nextChild);
            }
        }
        return result.toArray();
    }

    /**
     * Mirrors getChildren(Object) but returns at the first visible child instead of building the
     * list. FLAT uses hasNonParts rather than collecting descendants.
     */
    @Override
    public final boolean hasChildren(Object parent)
    {
        assert parent instanceof NamedElement : "Not of class named element: " + parent;

        PresentationMode presentationMode = getPresentationMode();

        for (final NamedElement nextChild : ((NamedElement) parent).getAllChildren())
        {
            if (presentationMode == PresentationMode.FLAT && nextChild instanceof IRecursiveElement)
            {
                if (nextChild instanceof IRecursiveElement)
                {
                    if (!(parent instanceof IRecursiveElement) && hasNonParts((IRecursiveElement) nextChild))
                    {
                        return true;
                    }
                    continue;
                }
                assert false : "Unexpected class: " + nextChild.getClass().getSimpleName();
                continue;
            }
            if (presentationMode == PresentationMode.MIXED && nextChild instanceof IRecursiveElement)
            {
                if (nextChild instanceof IRecursiveElement)
                {
                    // processForMixedMode either adds one element or fails. The answer therefore
                    // comes from the first recursive child, and later children are not examined.
                    List<NamedElement> children = new ArrayList<>();
                    processForMixedMode((IRecursiveElement) nextChild, children);
                    return !children.isEmpty();
                }
                assert false : "Unexpected class in method 'hasChildren': " + nextChild;
                continue;
            }
            if (nextChild.isGhost())
            {
                // A ghost counts as having children only if its expanded, filtered child list is
                // non-empty. That list is fully built here.
                if (getChildren(nextChild).length > 0)
                {
                    return true;
                }
                continue;
            }
            if (accept(nextChild))
            {
                return true;
            }
        }
        return false;
    }
}
