/*
 * Exercises the singleton view navigation history against a recording accessor that keeps the
 * states it is asked to restore and those reported removed. setUp creates a new instance for each
 * test and tearDown deletes it. The addState helper builds a state for a view from a type and
 * selected names and appends it. The tests follow back and forward moves across views, dropped
 * forward history, replaced and discarded states of one view, and clearing a view.
 */
package com.landavex.sonargraph.ui.swt.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.landavex.sonargraph.ui.swt.base.workbench.ViewId;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public final class ViewNavigationManagerTest
{
    /**
     * Only restore requests and removals are recorded, in call order; the other callbacks are left
     * empty.
     */
    private static final class RecordingAccessor implements IViewAccesor
    {
        private final List<NavigationState> m_restored = new ArrayList<>();
        private final List<NavigationState> m_removed = new ArrayList<>();

        @Override
        public void restoreNavigationState(final NavigationState state)
        {
            m_restored.add(state);
        }

        @Override
        public void navigationStateAdded(final NavigationState state)
        {
            //not needed
        }

        @Override
        public void navigationStatesRemoved(final List<NavigationState> navigationStatesToRemove)
        {
            m_removed.addAll(navigationStatesToRemove);
        }

        @Override
        public void navigationStatesChanged()
        {
            //not needed
        }

        @Override
        public boolean inNavigationStateRestore()
        {
            return false;
        }
    }

    private RecordingAccessor m_accessor;
    private ViewNavigationManager m_manager;

    @Before
    public void setUp()
    {
        m_accessor = new RecordingAccessor();
        // createInstance must come before getInstance, which then returns the instance bound to
        // this accessor.
        ViewNavigationManager.createInstance(m_accessor);
        m_manager = ViewNavigationManager.getInstance();
    }

    @After
    public void tearDown()
    {
        m_manager.delete();
    }

    /**
     * Passes null as the second argument, as the queries below do, stores the names as the
     * selection, and returns the state for identity checks.
     */
    private NavigationState addState(final ViewId viewId, final NavigationState.Type type, final String... selected)
    {
        final NavigationState state = m_manager.createNavigationState(viewId, null, type);
        state.addElementsInformation(ElementGroup.SELECTION, new HashSet<>(Arrays.asList(selected)));
        m_manager.addNavigationState(state);
        return state;
    }

    @Test
    public void navigateBackAndForwardAcrossViews()
    {
        final NavigationState first = addState(ViewId.CYCLE_VIEW, NavigationState.Type.CONTENT_SELECTED, "a");
        final NavigationState second = addState(ViewId.SOURCE_VIEW, NavigationState.Type.CONTENT_SELECTED, "b");
        final NavigationState third = addState(ViewId.CYCLE_VIEW, NavigationState.Type.CONTENT_SELECTED, "c");
        // A view's current state is its newest, the third, and its initial state is its oldest,
        // the first.
        assertSame(third, m_manager.getCurrentViewNavigationState(ViewId.CYCLE_VIEW, null));
        assertSame(first, m_manager.getInitialViewNavigationState(ViewId.CYCLE_VIEW, null));

        // Two back steps restore the source view's state and then the first, leaving nothing
        // earlier.
        m_manager.restorePreviousNavigationState();
        m_manager.restorePreviousNavigationState();
        assertEquals(Arrays.asList(second, first), m_accessor.m_restored);
        assertSame(first, m_manager.getCurrentViewNavigationState(ViewId.CYCLE_VIEW, null));
        assertFalse(m_manager.hasPreviousNavigationState());

        // One forward step makes the second state current again, with the third still ahead.
        m_manager.restoreNextNavigationState();
        assertSame(second, m_manager.getCurrentNavigationState());

        // Adding a state in the middle of the history discards the forward part: the third is
        // reported removed and the fourth follows the second.
        final NavigationState fourth = addState(ViewId.CYCLE_VIEW, NavigationState.Type.CONTENT_SELECTED, "d");
        assertEquals(Arrays.asList(third), m_accessor.m_removed);
        assertEquals(Arrays.asList(first, second, fourth), m_manager.getNavigationStates());
        assertFalse(m_manager.hasNextNavigationState());
    }

    @Test
    public void viewSelectionGivesWayToMoreDetailedStateAndRepeatsAreDiscarded()
    {
        final NavigationState viewSelected = addState(ViewId.CYCLE_VIEW, NavigationState.Type.VIEW_SELECTED, "a");
        // A second view-selected state for the same view is dropped although its selection
        // differs.
        addState(ViewId.CYCLE_VIEW, NavigationState.Type.VIEW_SELECTED, "b");
        assertEquals(Arrays.asList(viewSelected), m_manager.getNavigationStates());

        final NavigationState detailed = m_manager.createNavigationState(ViewId.CYCLE_VIEW, null, NavigationState.Type.CONTENT_EXPANDED);
        detailed.addElementsInformation(ElementGroup.SELECTION, new HashSet<>(Arrays.asList("a")));
        detailed.addElementsInformation(ElementGroup.EXPANSION, new HashSet<>(Arrays.asList("x")));
        // A content-expanded state of the same view with the same selection plus an expansion
        // replaces the view-selected one, which is reported removed and stops being the initial
        // state.
        m_manager.addNavigationState(detailed);
        assertEquals(Arrays.asList(detailed), m_manager.getNavigationStates());
        assertEquals(Arrays.asList(viewSelected), m_accessor.m_removed);
        assertSame(detailed, m_manager.getInitialViewNavigationState(ViewId.CYCLE_VIEW, null));

        final NavigationState repeated = m_manager.createNavigationState(ViewId.CYCLE_VIEW, null, NavigationState.Type.CONTENT_EXPANDED);
        repeated.addElementsInformation(ElementGroup.SELECTION, new HashSet<>(Arrays.asList("a")));
        repeated.addElementsInformation(ElementGroup.EXPANSION, new HashSet<>(Arrays.asList("x")));
        // A state equal in view, type, selection and expansion to the newest one is not added
        // again.
        m_manager.addNavigationState(repeated);
        assertEquals(Arrays.asList(detailed), m_manager.getNavigationStates());

        // A view-selected state of another view is kept, so the detailed state is now a previous
        // one.
        final NavigationState otherView = addState(ViewId.SOURCE_VIEW, NavigationState.Type.VIEW_SELECTED, "a");
        assertEquals(Arrays.asList(detailed, otherView), m_manager.getNavigationStates());
        assertTrue(m_manager.hasPreviousNavigationState());
    }

    @Test
    public void clearingAViewKeepsTheOtherViewsCurrentStateInTheHistory()
    {
        final NavigationState first = addState(ViewId.CYCLE_VIEW, NavigationState.Type.CONTENT_SELECTED, "a");
        addState(ViewId.SOURCE_VIEW, NavigationState.Type.CONTENT_SELECTED, "b");
        final NavigationState third = addState(ViewId.CYCLE_VIEW, NavigationState.Type.CONTENT_SELECTED, "a");
        assertSame(third, m_manager.getCurrentViewNavigationState(ViewId.CYCLE_VIEW, null));

        // Once the source view's state is cleared, the first and third states sit side by side
        // with the same selection; only the first stays, the third is reported removed, and the
        // first becomes the cycle view's current state again.
        m_manager.clear(ViewId.SOURCE_VIEW, null);
        assertEquals(Arrays.asList(first), m_manager.getNavigationStates());
        assertTrue(m_accessor.m_removed.contains(third));
        assertSame(first, m_manager.getCurrentViewNavigationState(ViewId.CYCLE_VIEW, null));
    }
}
