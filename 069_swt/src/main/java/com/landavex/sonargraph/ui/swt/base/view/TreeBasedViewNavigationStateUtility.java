/*
 * Records and restores the expanded and selected elements of a JFace tree viewer inside a
 * NavigationState. Recording keeps only valid NamedElement instances and logs a warning for any
 * other object. It can also fold in an expand or collapse event that the viewer's expanded list
 * does not yet show. Elements are stored as descriptors through the resolver, together with extra
 * view data. Restoring resolves the stored descriptors back to elements and changes the viewer
 * only where expansion or selection differ from what is shown.
 */
package com.landavex.sonargraph.ui.swt.base.view;

import com.landavex.sonargraph.core.model.element.IElementResolver;
import com.landavex.sonargraph.core.model.element.IStateData;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.foundation.utilities.CollectionUtility;
import com.landavex.sonargraph.ui.swt.common.ElementGroup;
import com.landavex.sonargraph.ui.swt.common.NavigationState;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreeExpansionEvent;
import org.eclipse.jface.viewers.TreeViewer;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class TreeBasedViewNavigationStateUtility
{
    public enum TreeOperation
    {
        COLLAPSE, EXPAND
    };

    private static final Logger LOGGER = LoggerFactory.getLogger(TreeBasedViewNavigationStateUtility.class);

    private TreeBasedViewNavigationStateUtility()
    {
    }

    /**
     * event and operation describe a change to apply on top of the viewer's current expanded
     * elements. The change is considered only when both are non-null.
     */
    public static void createViewState(final NavigationState state, final IElementResolver resolver, final TreeViewer treeViewer,
            final TreeExpansionEvent event, final TreeOperation operation, final Map<IStateData, Object> viewData)
    {
        assert state != null : "Parameter 'state' of method 'createViewState' must not be null";
        assert resolver != null : "Parameter 'resolver' of method 'createNewViewState' must not be null";
        assert treeViewer != null : "Parameter 'treeViewer' of method 'createNewViewState' must not be null";
        assert viewData != null : "Parameter 'viewData' of method 'createNewViewState' must not be null";

        final List<NamedElement> expanded = new ArrayList<>();
        final List<NamedElement> selected = new ArrayList<>();

        final Object[] expandedElements = treeViewer.getExpandedElements();
        if (expandedElements != null)
        {
            for (final Object next : expandedElements)
            {
                if (next instanceof NamedElement)
                {
                    // Elements that are no longer valid are dropped without the warning given for
                    // objects that are not named elements.
                    if (((NamedElement) next).isValid())
                    {
                        expanded.add((NamedElement) next);
                    }
                }
                else
                {
                    TreeBasedViewNavigationStateUtility.LOGGER.warn("No a named element: " + next);
                }
            }
        }
        // The event element is added or removed by hand so the recorded state reflects the change
        // the event describes. For example, collapsing X while getExpandedElements still lists X
        // removes X from the list.
        if (event != null && operation != null)
        {
            final Object object = event.getElement();
            if (object instanceof NamedElement)
            {
                if (operation == TreeOperation.EXPAND)
                {
                    if (((NamedElement) object).isValid())
                    {
                        expanded.add((NamedElement) object);
                    }
                }
                else
                {
                    // remove uses equals and drops at most one occurrence. An element not in the
                    // list leaves it unchanged.
                    expanded.remove(object);
                }
            }
            else
            {
                TreeBasedViewNavigationStateUtility.LOGGER.warn("No a named element: " + object);
            }
        }

        // The cast assumes a structured selection, which is what a TreeViewer returns.
        final IStructuredSelection currentSelection = (IStructuredSelection) treeViewer.getSelection();
        if (currentSelection != null)
        {
            for (final Object next : currentSelection.toArray())
            {
                if (next instanceof NamedElement)
                {
                    if (((NamedElement) next).isValid())
                    {
                        selected.add((NamedElement) next);
                    }
                }
                else
                {
                    TreeBasedViewNavigationStateUtility.LOGGER.warn("No a named element: " + next);
                }
            }
        }

        // Elements are stored as descriptors made by the resolver, and restoreViewState turns them
        // back into elements with a resolver.
        state.addElementsInformation(ElementGroup.SELECTION, NavigationState.getDescriptors(selected, resolver));
        state.addElementsInformation(ElementGroup.EXPANSION, NavigationState.getDescriptors(expanded, resolver));
        state.addFullViewData(viewData);
    }

    public static void createViewState(final NavigationState state, final IElementResolver resolver, final TreeViewer treeViewer,
            final TreeExpansionEvent event, final TreeOperation operation)
    {
        // An empty map means no extra view data is recorded.
        TreeBasedViewNavigationStateUtility.createViewState(state, resolver, treeViewer, event, operation, Collections.emptyMap());
    }

    public static void createViewState(final NavigationState state, final IElementResolver resolver, final TreeViewer treeViewer)
    {
        // Plain snapshot of the viewer with no pending expand or collapse event.
        TreeBasedViewNavigationStateUtility.createViewState(state, resolver, treeViewer, null, null);
    }

    /**
     * Compares the viewer's current expansion and selection with the stored groups, and changes
     * each group only when it differs. This spares needless collapse and selection changes when
     * the state already matches.
     */
    public static void restoreViewState(final TreeViewer treeViewer, final NavigationState state, final IElementResolver resolver)
    {
        assert treeViewer != null : "Parameter 'treeViewer' of method 'restoreViewState' must not be null";
        assert state != null : "Parameter 'state' of method 'restoreViewState' must not be null";
        assert resolver != null : "Parameter 'resolver' of method 'restoreViewState' must not be null";

        final Collection<Object> currentlyExpandedElements = Arrays.asList(treeViewer.getExpandedElements());
        final StructuredSelection currentlySelected = (StructuredSelection) treeViewer.getSelection();

        final Collection<NamedElement> toBeExpanded = state.getElements(ElementGroup.EXPANSION, NamedElement.class, resolver);
        final Collection<NamedElement> toBeSelected = state.getElements(ElementGroup.SELECTION, NamedElement.class, resolver);

        if (!CollectionUtility.collectionsContainSameElements(currentlyExpandedElements, toBeExpanded))
        {
            // The viewer is reset to the stored expansion: everything collapses first, then the
            // stored elements expand.
            treeViewer.collapseAll();
            treeViewer.setExpandedElements(toBeExpanded.toArray());
        }

        if (!CollectionUtility.collectionsContainSameElements(currentlySelected.toList(), toBeSelected))
        {
            // The selection is replaced as a whole by the stored elements.
            final StructuredSelection structuredSelection = new StructuredSelection(toBeSelected.toArray());
            treeViewer.setSelection(structuredSelection);
        }
    }
}
