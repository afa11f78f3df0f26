/*
 * Records each selection in a table viewer as a navigation state and can later restore that
 * selection from a state. Once initialize has run, the view listens to its own table. Each
 * selection change builds a CONTENT_SELECTED state, fills it through completeNavigationState and
 * hands it to the ViewNavigationManager. Restoring maps the stored elements onto the current table
 * input, selects them with the listener detached, and reconnects the view that was connected when
 * the state was recorded. A single shared dead-state provider judges stored states against
 * whatever the table currently shows.
 */
package com.landavex.sonargraph.ui.standalone.base.workbench;

import com.landavex.sonargraph.core.model.element.Element;
import com.landavex.sonargraph.core.model.element.IElementResolver;
import com.landavex.sonargraph.core.model.element.IStateData;
import com.landavex.sonargraph.ui.swt.base.view.RcpUtility;
import com.landavex.sonargraph.ui.swt.base.workbench.PropertyTableViewer;
import com.landavex.sonargraph.ui.swt.base.workbench.WorkbenchAuxiliaryView;
import com.landavex.sonargraph.ui.swt.base.workbench.WorkbenchRegistry;
import com.landavex.sonargraph.ui.swt.base.workbench.WorkbenchView;
import com.landavex.sonargraph.ui.swt.common.ElementGroup;
import com.landavex.sonargraph.ui.swt.common.NavigationState;
import com.landavex.sonargraph.ui.swt.common.ViewNavigationManager;

import gnu.trove.map.hash.THashMap;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.eclipse.e4.ui.model.application.ui.basic.MPart;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.widgets.Control;

public abstract class SimpleWorkbenchAuxiliaryView extends WorkbenchAuxiliaryView implements ISelectionChangedListener
{
    /**
     * Keys for the connected view's ids; completeNavigationState writes them and
     * restoreNavigationState reads them back.
     */
    private enum StateData implements IStateData
    {
        CONNECTED_VIEW_ID,
        CONNECTED_VIEW_SECONDARY_ID;
    }

    private class DeadStateInfoProvider implements NavigationState.IDeadStateInfoProvider
    {
        DeadStateInfoProvider()
        {
        }

        /**
         * Returns true when the table has no input, or when no resolved selection element is
         * contained in the current input. For example, selection {A, B} with input {B, C} leaves
         * {B}, so the state is not dead; with input {C} the list empties and the state is dead.
         */
        @Override
        public boolean meetsDeadStateCriteria(NavigationState navigationState, IElementResolver elementResolver)
        {
            assert navigationState != null : "Parameter 'navigationState' of method 'meetsDeadStateCriteria' must not be null";
            assert elementResolver != null : "Parameter 'elementResolver' of method 'meetsDeadStateCriteria' must not be null";

            // The resolved elements are copied into a new list because the loop below removes
            // entries through its iterator.
            Collection<Element> elementsForSelection = new ArrayList<>(
                    navigationState.getElements(ElementGroup.SELECTION, Element.class, getElementResolver()));

            final Object input = getViewer().getTableViewer().getInput();
            if (input == null)
            {
                return true;
            }

            assert input instanceof Collection<?> : "Unexpected class in method 'restoreNavigationState': " + input;
            final Collection<Element> inputCollection = (Collection<Element>) input;
            for (Iterator<Element> it = elementsForSelection.iterator(); it.hasNext();)
            {
                Element next = it.next();
                if (!inputCollection.contains(next))
                {
                    it.remove();
                }
            }

            if (elementsForSelection.isEmpty())
            {
                //State is dead, i.e., none of the elements in the selection still exist
                return true;
            }

            return false;
        }

        @Override
        public String toString()
        {
            return getViewId().getStandardName() + " dead state info provider";
        }

    }

    /**
     * One provider is attached to every state this view completes; as an inner class it reads the
     * viewer's input when it is asked, not when the state is created.
     */
    private final DeadStateInfoProvider m_deadStateInfoProvider = new DeadStateInfoProvider();

    protected SimpleWorkbenchAuxiliaryView()
    {
        super();
    }

    /**
     * Called from initialize, so subclasses must have the viewer ready by then.
     */
    protected abstract PropertyTableViewer<? extends Element> getViewer();

    @Override
    protected final void initialize()
    {
        super.initialize();
        // Runs after super.initialize, so each later selection change in the table reaches
        // selectionChanged.
        getViewer().getTableViewer().addSelectionChangedListener(this);
    }

    @Override
    public final List<Control> getControlsForInteraction()
    {
        return Collections.singletonList(getViewer().getTable());
    }

    /**
     * A null or empty secondary id is passed to the part lookup as null. The method returns null
     * when no part matches the id.
     */
    protected final WorkbenchView getWorkbenchView(String id, String secondaryId)
    {
        assert id != null && id.length() > 0 : "Parameter 'id' of method 'getWorkbenchView' must not be empty";

        MPart viewPart = RcpUtility.findPart(WorkbenchRegistry.getInstance().getEclipseContext(), id,
                secondaryId == null || secondaryId.isEmpty() ? null : secondaryId);

        return viewPart != null ? RcpUtility.getWorkbenchView(viewPart, WorkbenchView.class) : null;
    }

    /**
     * Stores descriptors of the selected elements, marks the state as zombie with the shared
     * dead-state provider, and records the connected view's ids if a view is connected.
     */
    protected final void completeNavigationState(NavigationState state, List<Element> selectedElements)
    {
        assert state != null : "Parameter 'state' of method 'completeNavigationState' must not be null";
        assert selectedElements != null : "Parameter 'selectedElements' of method 'completeNavigationState' must not be null";

        state.addElementsInformation(ElementGroup.SELECTION, NavigationState.getDescriptors(selectedElements, getElementResolver()));

        state.markAsZombie();
        state.setDeadStateInfoProvider(m_deadStateInfoProvider);

        final WorkbenchView connectedView = getConnectedView();
        if (connectedView != null)
        {
            state.addString(StateData.CONNECTED_VIEW_ID, connectedView.getViewId().getId());
            String secondaryId = connectedView.getSecondaryId();
            // The secondary id is stored only when it is non-empty, so restoring without one looks
            // up the part by primary id alone.
            if (secondaryId != null && !secondaryId.isEmpty())
            {
                state.addString(StateData.CONNECTED_VIEW_SECONDARY_ID, secondaryId);
            }
        }
    }

    @Override
    public final void completeViewNavigationState(NavigationState state)
    {
        completeNavigationState(state, getSelectedElements());
    }

    @Override
    public final void selectionChanged(SelectionChangedEvent event)
    {
        assert event != null : "Parameter 'event' of method 'selectionChanged' must not be null";

        final List<Element> selectedElements = getSelectedElements();

        // Every selection change produces a new state before the selection is forwarded to the
        // selection provider adapter.
        NavigationState state = ViewNavigationManager.getInstance().createNavigationState(getViewId(), getSecondaryId(),
                NavigationState.Type.CONTENT_SELECTED);

        completeNavigationState(state, selectedElements);

        ViewNavigationManager.getInstance().addNavigationState(state);

        getSelectionProviderAdapter().handleSelectionChanged(selectedElements);
    }

    /**
     * By default each input element maps to itself, so lookups by equality return the instance
     * currently in the table. Subclasses may override this to match restored elements differently.
     * Empty input yields an empty map.
     */
    protected Map<Element, Element> getElementMapping(Collection<Element> currentInput)
    {
        assert currentInput != null : "Parameter 'currentInput' of method 'getElementMapping' must not be null";

        if (currentInput.isEmpty())
        {
            return Collections.emptyMap();
        }

        final Map<Element, Element> mapping = new THashMap<>();
        for (Element next : currentInput)
        {
            mapping.put(next, next);
        }

        return mapping;
    }

    protected final StructuredSelection restoreNavigationState(NavigationState state)
    {
        assert state != null : "Parameter 'state' of method 'restoreState' must not be null";

        final TableViewer tableViewer = getViewer().getTableViewer();
        final Control control = tableViewer.getControl();
        // Redraw is turned off and this listener is detached so that setting the selection below
        // does not call selectionChanged and record a new state while an old one is being
        // restored. The finally block reattaches the listener and turns redraw back on even if
        // restoring throws.
        try
        {
            control.setRedraw(false);
            tableViewer.removeSelectionChangedListener(this);

            final StructuredSelection selection;
            final Object input = tableViewer.getInput();
            if (input != null)
            {
                assert input instanceof Collection<?> : "Unexpected class in method 'restoreNavigationState': " + input;
                Map<Element, Element> mapping = getElementMapping((Collection<Element>) input);
                List<Element> selectElements = new ArrayList<>(mapping.size());
                // Restored elements with no entry in the mapping are dropped. For example, a
                // stored selection {A, B} with input {A} selects only A.
                for (Element nextRestoredElement : state.getElements(ElementGroup.SELECTION, Element.class, getElementResolver()))
                {
                    final Element nextElement = mapping.get(nextRestoredElement);
                    if (nextElement != null)
                    {
                        selectElements.add(nextElement);
                    }
                }

                selection = new StructuredSelection(selectElements);
            }
            else
            {
                // Without table input nothing can match, so the selection is cleared.
                selection = new StructuredSelection();
            }

            // The second argument asks the viewer to reveal the selection.
            tableViewer.setSelection(selection, true);

            final String connectedViewId = state.getString(StateData.CONNECTED_VIEW_ID);
            final WorkbenchView connectedView;
            // The connection is rebuilt only when an id was stored and a matching view is still
            // open.
            if (connectedViewId != null && !connectedViewId.isEmpty())
            {
                connectedView = getWorkbenchView(connectedViewId, state.getString(StateData.CONNECTED_VIEW_SECONDARY_ID));
                if (connectedView != null)
                {
                    connect(connectedView);
                }
            }
            return selection;
        }
        finally
        {
            tableViewer.addSelectionChangedListener(this);
            control.setRedraw(true);
        }
    }

    @Override
    protected final void performRestoreNavigationState(NavigationState state, boolean viewCreated)
    {
        assert state != null : "Parameter 'state' of method 'restoreState' must not be null";

        // The adapter is told about the restored selection here because selectionChanged was not
        // called while the listener was detached.
        getSelectionProviderAdapter().handleSelectionChanged(restoreNavigationState(state));
    }

}
