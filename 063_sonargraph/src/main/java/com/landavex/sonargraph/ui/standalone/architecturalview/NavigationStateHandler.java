/*
 * Records and replays the navigation history of one architectural view, identified by the view id
 * and the secondary id, through the shared ViewNavigationManager. Each NavigationState holds up to
 * five entries under the NavigationStateData keys: the exploration view state and focus as view
 * data, the presentation and sort modes as constants, and the relative path of the top-most node
 * as an optional string. handleModification is the entry point for view changes. A MODEL trigger
 * rewrites every stored state through the provider and drops consecutive duplicates; most other
 * triggers append a new state. restoreState, home and createBookmarkState read the same keys back,
 * so writers and readers must stay in step.
 */
package com.landavex.sonargraph.ui.standalone.architecturalview;

import com.landavex.sonargraph.core.model.common.PresentationMode;
import com.landavex.sonargraph.core.model.element.IStateData;
import com.landavex.sonargraph.core.model.event.ArchitecturalViewModifiedEvent.ArchitecturalViewModification;
import com.landavex.sonargraph.core.model.explorationview.ArchitecturalViewNode;
import com.landavex.sonargraph.core.model.explorationview.BookmarkState;
import com.landavex.sonargraph.core.model.explorationview.ExplorationViewFocus;
import com.landavex.sonargraph.core.model.explorationview.ExplorationViewRepresentation;
import com.landavex.sonargraph.core.model.explorationview.ExplorationViewSortMode;
import com.landavex.sonargraph.core.model.explorationview.ExplorationViewState;
import com.landavex.sonargraph.core.model.explorationview.IArchitecturalViewProvider;
import com.landavex.sonargraph.foundation.utilities.IStandardEnumeration;
import com.landavex.sonargraph.ui.swt.base.draw.DrawNodeFigure;
import com.landavex.sonargraph.ui.swt.common.IViewId;
import com.landavex.sonargraph.ui.swt.common.NavigationState;
import com.landavex.sonargraph.ui.swt.common.ViewNavigationManager;
import com.landavex.sonargraph.ui.swt.dependenciesview.DeadStateInfoProvider;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Holds no history itself; all states live in the ViewNavigationManager singleton and are looked
 * up with m_viewId and m_secondaryId on each call.
 */
final class NavigationStateHandler
{
    private static final Logger LOGGER = LoggerFactory.getLogger(NavigationStateHandler.class);

    /**
     * Together with m_secondaryId, this selects this view instance's states in
     * ViewNavigationManager; the constructor asserts it is not null.
     */
    private final IViewId m_viewId;
    private final String m_secondaryId;

    /**
     * Keys under which this class stores and reads its entries in a NavigationState; the writers
     * and readers below must use the same key with the same accessor (view data, constant or
     * string).
     */
    private enum NavigationStateData implements IStateData
    {
        STATE,
        PRESENTATION_MODE,
        SORT_MODE,
        FOCUS,
        /**
         * Stored with addString only when a top-most node figure is known, so readers must accept
         * a missing value.
         */
        TOP_MOST_NODE
    }

    /**
     * The asserts reject a null view id and a null or empty secondary id, but only when assertions
     * are enabled; otherwise the values are stored unchecked.
     */
    NavigationStateHandler(IViewId viewId, String secondaryId)
    {
        assert viewId != null : "Parameter 'viewId' of method 'NavigationStateHandler' must not be null";
        assert secondaryId != null && secondaryId.length() > 0 : "Parameter 'secondaryId' of method 'NavigationStateHandler' must not be empty";

        m_viewId = viewId;
        m_secondaryId = secondaryId;
    }

    /**
     * Pushes a saved state back into the view: it reads the four required entries and the optional
     * top-node path, then hands them all to provider.restoreState. States that take part in
     * undo/redo are only logged, because this view does not replay them.
     */
    void restoreState(IArchitecturalViewProvider provider, NavigationState navigationState, ExplorationViewRepresentation representation)
    {
        assert provider != null : "Parameter 'provider' of method 'restoreState' must not be null";
        assert navigationState != null : "Parameter 'navigationState' of method 'restoreState' must not be null";
        assert representation != null : "Parameter 'representation' of method 'restoreState' must not be null";

        // The ArchitecturalView does not support undo/redo
        if (!navigationState.isInvolvedInUndoRedoOperation())
        {
            // The state and focus were stored with addViewData, so they are read with
            // getDataAsObject and cast after an instanceof assert.
            final Object representationStateObject = navigationState.getDataAsObject(NavigationStateData.STATE);
            assert representationStateObject != null && representationStateObject instanceof ExplorationViewState : "Unexpected class in method 'restoreState': "
                    + representationStateObject;
            final ExplorationViewState representationState = (ExplorationViewState) representationStateObject;

            final Object focusObject = navigationState.getDataAsObject(NavigationStateData.FOCUS);
            assert focusObject != null && focusObject instanceof ExplorationViewFocus : "Unexpected class in method 'restoreState': " + focusObject;
            final ExplorationViewFocus focus = (ExplorationViewFocus) focusObject;

            // The modes were stored with addConstant, so they must be read with getConstant;
            // reading them as view data would not find them.
            IStandardEnumeration standardEnumeration = (IStandardEnumeration) navigationState.getConstant(NavigationStateData.PRESENTATION_MODE);
            assert standardEnumeration != null && standardEnumeration instanceof PresentationMode : "Unexpected class in method 'restoreState': "
                    + standardEnumeration;
            final PresentationMode presentationMode = (PresentationMode) standardEnumeration;

            IStandardEnumeration standardEnumerationSortMode = (IStandardEnumeration) navigationState.getConstant(NavigationStateData.SORT_MODE);
            assert standardEnumerationSortMode != null && standardEnumerationSortMode instanceof ExplorationViewSortMode : "Unexpected class in method 'restoreState': "
                    + standardEnumerationSortMode;
            final ExplorationViewSortMode sortMode = (ExplorationViewSortMode) standardEnumerationSortMode;

            // This can be null, because completeInitialState never sets it and completeState or
            // createAndAddNavigationState set it only for a non-null top-most node; the null is
            // passed on to the provider as is.
            final String relativePath = navigationState.getString(NavigationStateData.TOP_MOST_NODE);
            provider.restoreState(representationState, presentationMode, sortMode, focus, relativePath, representation);
        }
        else
        {
            // An error is logged instead of throwing, so the view keeps its current content.
            LOGGER.error("Ignore unexpected state 'isInvolvedInUndoRedoOperation': " + navigationState);
        }
    }

    /**
     * Returns true only when this view has an initial state and its current state is a different
     * object. The test uses identity, not equals, so a later state equal in content to the initial
     * one still allows home.
     */
    boolean isHomePossible()
    {
        final NavigationState initialViewNavigationState = ViewNavigationManager.getInstance().getInitialViewNavigationState(m_viewId, m_secondaryId);
        if (initialViewNavigationState != null)
        {
            final NavigationState currentViewNavigationState = ViewNavigationManager.getInstance().getCurrentViewNavigationState(m_viewId, m_secondaryId);
            if (currentViewNavigationState != initialViewNavigationState)
            {
                return true;
            }
        }
        return false;
    }

    /**
     * Takes the view back to its first recorded state; callers must check isHomePossible first,
     * which the assert enforces only when assertions are on.
     */
    void home(IArchitecturalViewProvider provider, ExplorationViewRepresentation representation)
    {
        assert provider != null : "Parameter 'provider' of method 'home' must not be null";
        assert representation != null : "Parameter 'representation' of method 'home' must not be null";
        assert isHomePossible() : "Home not posible";

        final NavigationState initialNavigationState = ViewNavigationManager.getInstance().getInitialViewNavigationState(m_viewId, m_secondaryId);
        assert initialNavigationState != null : "'initialNavigationState' of method 'home' must not be null";

        // This compares against the global current state, not the view's own current state. When
        // they differ, this view's states are cleared and the initial state is added again before
        // it is restored.
        if (ViewNavigationManager.getInstance().getCurrentNavigationState() != initialNavigationState)
        {
            ViewNavigationManager.getInstance().clear(m_viewId, m_secondaryId);
            ViewNavigationManager.getInstance().addNavigationState(initialNavigationState);
        }

        restoreState(provider, initialNavigationState, representation);
    }

    /**
     * Fills a fresh initial state with an empty exploration view state and an empty focus, and
     * stores the given modes. The levelization mode goes under SORT_MODE, which is where
     * restoreState reads it. No top-node path is written, so restoring this state passes null for
     * it.
     */
    static void completeInitialState(NavigationState state, PresentationMode presentationMode, ExplorationViewSortMode levelizationMode)
    {
        assert state != null : "Parameter 'state' of method 'completeInitialState' must not be null";
        assert presentationMode != null : "Parameter 'presentationMode' of method 'completeInitialState' must not be null";
        assert levelizationMode != null : "Parameter 'levelizationMode' of method 'completeInitialState' must not be null";

        state.addViewData(NavigationStateData.STATE, new ExplorationViewState());
        state.addConstant(NavigationStateData.PRESENTATION_MODE, presentationMode);
        state.addConstant(NavigationStateData.SORT_MODE, levelizationMode);
        state.addViewData(NavigationStateData.FOCUS, new ExplorationViewFocus());
        state.setDeadStateInfoProvider(DeadStateInfoProvider.INSTANCE);
    }

    /**
     * Decides which focus object a new state stores. If the current view state's focus equals the
     * representation's focus, the same reference is reused; otherwise the result of copy() is
     * stored, not the live focus of the representation. Reusing the reference matters:
     * updateNavigationStates spots neighbouring states that share a focus by identity and updates
     * that focus only once.
     */
    private ExplorationViewFocus getFocusForState(ExplorationViewRepresentation representation)
    {
        final NavigationState state = ViewNavigationManager.getInstance().getCurrentViewNavigationState(m_viewId, m_secondaryId);
        // The view must already have a current state, such as the initial one, before any
        // non-initial state is completed or created.
        assert state != null : "'state' of method 'getFocusForState' must not be null";

        final Object focusObject = state.getDataAsObject(NavigationStateData.FOCUS);
        assert focusObject != null && focusObject instanceof ExplorationViewFocus : "Unexpected class in method 'getFocusForState': " + focusObject;

        final ExplorationViewFocus lastNavigationStateFocus = (ExplorationViewFocus) focusObject;
        final ExplorationViewFocus currentExplorationViewFocus = representation.getFocus();
        if (lastNavigationStateFocus.equals(currentExplorationViewFocus))
        {
            LOGGER.debug("Focus has not changed - use same last navigation state focus reference");
            return lastNavigationStateFocus;
        }
        LOGGER.debug("Focus has changed - use copy of current exploration view focus");
        return currentExplorationViewFocus.copy();
    }

    /**
     * Fills a state that the caller supplies with the representation's current state, modes and
     * focus, using the same keys and order as createAndAddNavigationState, but does not add it to
     * the manager.
     */
    void completeState(IArchitecturalViewProvider provider, NavigationState state, DrawNodeFigure<ArchitecturalViewNode> topMostNode,
            ExplorationViewRepresentation representation)
    {
        assert provider != null : "Parameter 'provider' of method 'completeState' must not be null";
        assert state != null : "Parameter 'state' of method 'completeInitialState' must not be null";

        final ExplorationViewState representationState = provider.createState(representation);
        state.addViewData(NavigationStateData.STATE, representationState);
        state.addConstant(NavigationStateData.PRESENTATION_MODE, representation.getPresentationMode());
        state.addConstant(NavigationStateData.SORT_MODE, representation.getSortMode());
        state.addViewData(NavigationStateData.FOCUS, getFocusForState(representation));
        if (topMostNode != null)
        {
            state.addString(NavigationStateData.TOP_MOST_NODE, topMostNode.getNode().getRelativePath());
        }
        state.setDeadStateInfoProvider(DeadStateInfoProvider.INSTANCE);
    }

    /**
     * Builds a new state for this view from the representation, tags it with a type derived from
     * the trigger, and appends it to the manager.
     */
    private void createAndAddNavigationState(IArchitecturalViewProvider provider, ArchitecturalViewModification.Trigger trigger,
            DrawNodeFigure<ArchitecturalViewNode> topMostNode, boolean isInitial, ExplorationViewRepresentation representation)
    {
        assert provider != null : "Parameter 'provider' of method 'createAndAddNavigationState' must not be null";
        assert representation != null : "Parameter 'representation' of method 'createAndAddNavigationState' must not be null";

        // A null trigger skips the switch and keeps this default, so an untriggered change is
        // recorded as CONTENT_MODIFIED.
        NavigationState.Type type = NavigationState.Type.CONTENT_MODIFIED;
        if (trigger != null)
        {
            switch (trigger)
            {
                // Model, operation and reveal changes all count as content modifications; for
                // example, REVEAL gives CONTENT_MODIFIED.
                case MODEL:
                    //$FALL-THROUGH$
                case OPERATION_WITH_STRUCTURE_MODIFICATION:
                    //$FALL-THROUGH$
                case OPERATION_WITHOUT_STRUCTURE_MODIFICATION:
                    //$FALL-THROUGH$
                case REVEAL:
                    type = NavigationState.Type.CONTENT_MODIFIED;
                    break;
                // handleModification sends these three triggers down other branches before this
                // method is called. If one arrives here with assertions off, the type stays
                // CONTENT_MODIFIED.
                case UNDO_REDO:
                    // fall-through
                case RESTORE_STATE:
                    // fall-through
                case DEPENDENCIES:
                    assert false : "Unexpected trigger: " + trigger;
                    break;
                case FOCUS:
                    type = NavigationState.Type.CONTENT_FOCUSED;
                    break;
                // Restoring a bookmark is recorded with the same type as a plain selection,
                // CONTENT_SELECTED.
                case RESTORE_BOOKMARK:
                    type = NavigationState.Type.CONTENT_SELECTED;
                    break;
                case EXPAND:
                    type = NavigationState.Type.CONTENT_EXPANDED;
                    break;
                case COLLAPSE:
                    type = NavigationState.Type.CONTENT_COLLAPSED;
                    break;
                case SELECTION:
                    type = NavigationState.Type.CONTENT_SELECTED;
                    break;
                // Changes to either the presentation mode or the sort mode are both recorded as
                // VIEW_OPTIONS_CHANGED.
                case PRESENTATION_MODE:
                    // fall-through
                case SORT_MODE:
                    type = NavigationState.Type.VIEW_OPTIONS_CHANGED;
                    break;
                default:
                    assert false : "Unhandled trigger: " + trigger;
            }
        }
        // The state is created for this view's ids with the chosen type; its data are filled in
        // before it is added, so the manager receives only a complete state.
        final NavigationState state = ViewNavigationManager.getInstance().createNavigationState(m_viewId, m_secondaryId, type);

        final ExplorationViewState representationState = provider.createState(representation);
        state.addViewData(NavigationStateData.STATE, representationState);
        state.addConstant(NavigationStateData.PRESENTATION_MODE, representation.getPresentationMode());
        state.addConstant(NavigationStateData.SORT_MODE, representation.getSortMode());
        // The focus is resolved against the current view state before the new state is added, so
        // the comparison in getFocusForState is made with the previous state.
        state.addViewData(NavigationStateData.FOCUS, getFocusForState(representation));
        if (topMostNode != null)
        {
            state.addString(NavigationStateData.TOP_MOST_NODE, topMostNode.getNode().getRelativePath());
        }
        state.setDeadStateInfoProvider(DeadStateInfoProvider.INSTANCE);

        ViewNavigationManager.getInstance().addNavigationState(state);
    }

    /**
     * Brings every stored state of this view in line with a changed model. All saved exploration
     * view states go through the provider in one batch, each focus is updated, and any state that
     * has become equal to the last kept state before it is then removed. The list must start with
     * the initial state, which is always kept.
     */
    private void updateNavigationStates(IArchitecturalViewProvider provider, List<NavigationState> navigationStates, NavigationState initialNavigationState,
            ExplorationViewRepresentation representation)
    {
        assert provider != null : "Parameter 'provider' of method 'updateNavigationStates' must not be null";
        assert navigationStates != null && !navigationStates.isEmpty() : "Parameter 'navigationStates' of method 'updateNavigationStates' must not be empty";
        assert initialNavigationState != null : "'initialNavigationState' of method 'handleModification' must not be null";
        assert navigationStates.get(0) == initialNavigationState : "Initial state is not the first in the list";
        assert representation != null : "Parameter 'representation' of method 'updateNavigationStates' must not be null";

        LOGGER.debug("Update navigation states for '" + m_viewId + "/" + m_secondaryId + "'");
        // The saved exploration view states are collected in list order, so that position i of the
        // provider's result belongs to navigationStates.get(i).
        final List<ExplorationViewState> explorationViewStates = new ArrayList<ExplorationViewState>(navigationStates.size());
        for (NavigationState nextNavigationState : navigationStates)
        {
            final Object nextStateObject = nextNavigationState.getDataAsObject(NavigationStateData.STATE);
            assert nextStateObject != null && nextStateObject instanceof ExplorationViewState : "Unexpected class in method 'handleModification': "
                    + nextStateObject;
            explorationViewStates.add((ExplorationViewState) nextStateObject);
        }

        // The provider must return one updated state per input and in the same order; the
        // write-back loop below pairs them by index only.
        final List<ExplorationViewState> updatedExplorationViewStates = provider.updateStates(explorationViewStates, representation);
        assert updatedExplorationViewStates != null
                && updatedExplorationViewStates.size() == explorationViewStates.size() : "'updatedExplorationViewStates' of method 'handleModification' must have the same size as 'explorationViewStates'";

        int index = 0;
        ExplorationViewFocus lastFocus = null;
        ExplorationViewFocus lastFocusUpdated = null;
        // Replaces each state's exploration view state and focus in place, so the NavigationState
        // objects keep their identity in the manager.
        for (ExplorationViewState nextViewState : updatedExplorationViewStates)
        {
            final NavigationState nextNavigationState = navigationStates.get(index);
            nextNavigationState.addViewData(NavigationStateData.STATE, nextViewState);

            final Object nextFocusObject = nextNavigationState.getDataAsObject(NavigationStateData.FOCUS);
            assert nextFocusObject != null && nextFocusObject instanceof ExplorationViewFocus : "Unexpected class in method 'updateNavigationStates': "
                    + nextFocusObject;
            final ExplorationViewFocus nextFocus = (ExplorationViewFocus) nextFocusObject;

            final ExplorationViewFocus nextFocusUpdatedToSet;

            // Consecutive states often share one focus object, because getFocusForState reuses it.
            // For example, with three states whose foci are f1, f1 and f2, updateFocus runs for f1
            // and then for f2, and the second state receives the same updated object as the first.
            // lastFocus keeps the original focus, not the updated one, so the identity test still
            // matches.
            if (nextFocus == lastFocus)
            {
                assert lastFocusUpdated != null : "'lastFocusUpdated' of method 'updateNavigationStates' must not be null";
                nextFocusUpdatedToSet = lastFocusUpdated;
            }
            else
            {
                nextFocusUpdatedToSet = provider.updateFocus(nextFocus, representation);
            }

            nextNavigationState.addViewData(NavigationStateData.FOCUS, nextFocusUpdatedToSet);
            lastFocus = nextFocus;
            lastFocusUpdated = nextFocusUpdatedToSet;
            index++;
        }

        //Remove all double states
        final ViewNavigationManager viewNavigationManager = ViewNavigationManager.getInstance();
        // Both current states are read before any removal, so that a removed state can be swapped
        // for its kept equal before the manager drops it.
        final NavigationState currentViewState = viewNavigationManager.getCurrentViewNavigationState(m_viewId, m_secondaryId);
        final NavigationState currentState = viewNavigationManager.getCurrentNavigationState();
        // Each state is compared with equals against the last state kept, not just against its
        // direct predecessor. For example, with I, S1, S2 and S3, where S2 equals S1, S2 is
        // removed and S3 is then compared with S1.
        NavigationState lastNotRemovedNavigationState = initialNavigationState;
        for (int i = 1; i < navigationStates.size(); i++) //index starts at 1
        {
            final NavigationState nextNavigationState = navigationStates.get(i);
            if (nextNavigationState.equals(lastNotRemovedNavigationState))
            {
                // If the removed state was this view's current state or the global current state,
                // that role moves to the equal state that stays, so neither pointer refers to a
                // removed state.
                if (nextNavigationState == currentViewState)
                {
                    viewNavigationManager.setCurrentViewNavigationState(lastNotRemovedNavigationState);
                }
                if (nextNavigationState == currentState)
                {
                    viewNavigationManager.setCurrentNavigationState(lastNotRemovedNavigationState);
                }
                viewNavigationManager.removeNavigationState(nextNavigationState);
            }
            else
            {
                lastNotRemovedNavigationState = nextNavigationState;
            }
        }
        LOGGER.debug("Update navigation states for '" + m_viewId + "/" + m_secondaryId + "' - done");
    }

    /**
     * Records a change of the view according to its trigger. MODEL rewrites the history,
     * DEPENDENCIES, RESTORE_STATE and UNDO_REDO are ignored, and every other trigger, including a
     * null one, appends a new state. The handled flag only affects the closing debug message.
     */
    void handleModification(IArchitecturalViewProvider provider, ArchitecturalViewModification.Trigger trigger,
            DrawNodeFigure<ArchitecturalViewNode> topMostNode, boolean isInitial, ExplorationViewRepresentation representation)
    {
        assert provider != null : "Parameter 'provider' of method 'handleModification' must not be null";
        assert representation != null : "Parameter 'representation' of method 'handleModification' must not be null";

        if (LOGGER.isDebugEnabled())
        {
            LOGGER.debug((isInitial ? "Creation '" : "Modification '") + representation.getPresentationName(false)
                    + (trigger == null ? "' [no trigger]" : "' [" + trigger + "]"));
        }

        boolean handled = true;
        // Calling equals on the constant keeps a null trigger safe; a null trigger falls through
        // to the last branch.
        if (ArchitecturalViewModification.Trigger.MODEL.equals(trigger))
        {
            assert !isInitial : "Unexpected trigger '" + ArchitecturalViewModification.Trigger.MODEL + "' in 'Creation'";
            // Missing or empty history and a list whose first element is not the initial state are
            // logged as errors and left unchanged, rather than passed to updateNavigationStates,
            // whose asserts require both.
            final List<NavigationState> navigationStates = ViewNavigationManager.getInstance().getViewNavigationStates(m_viewId, m_secondaryId);
            if (navigationStates != null && !navigationStates.isEmpty())
            {
                final NavigationState initialNavigationState = ViewNavigationManager.getInstance().getInitialViewNavigationState(m_viewId, m_secondaryId);
                // Identity, not equals, is required here, matching the assert in
                // updateNavigationStates.
                if (initialNavigationState != null && navigationStates.get(0) == initialNavigationState)
                {
                    updateNavigationStates(provider, navigationStates, initialNavigationState, representation);
                }
                else
                {
                    //This can happen
                    LOGGER.error("Initial state not the first state in states for '" + m_viewId + "/" + m_secondaryId + "' on model update");
                }
            }
            else
            {
                //this can happen
                LOGGER.error("No states found for '" + m_viewId + "/" + m_secondaryId + "' on model update");
            }
        }
        else if (ArchitecturalViewModification.Trigger.DEPENDENCIES.equals(trigger))
        {
            // Dependency changes create no navigation state for this view.
            handled = false;
        }
        // The ArchitecturalView does not support undo/redo
        else if (ArchitecturalViewModification.Trigger.RESTORE_STATE.equals(trigger) || ArchitecturalViewModification.Trigger.UNDO_REDO.equals(trigger))
        {
            handled = false;
        }
        else
        {
            // isInitial is only used for logging in this method; every trigger that reaches this
            // branch produces exactly one new state.
            createAndAddNavigationState(provider, trigger, topMostNode, isInitial, representation);
        }

        if (LOGGER.isDebugEnabled())
        {
            LOGGER.debug((isInitial ? "Creation" : "Modification") + (handled ? " <handled> '" : " <ignored> '") + representation.getPresentationName(false)
                    + (trigger == null ? "' [no trigger]" : "' [" + trigger + "]") + " - done");
        }
    }

    /**
     * Builds a bookmark from this view's current state as stored, not from the live
     * representation, reading the same five keys that restoreState reads.
     */
    BookmarkState createBookmarkState(IArchitecturalViewProvider provider, ExplorationViewRepresentation representation)
    {
        assert provider != null : "Parameter 'provider' of method 'createBookmarkState' must not be null";
        assert representation != null : "Parameter 'representation' of method 'createBookmarkState' must not be null";

        final NavigationState navigationState = ViewNavigationManager.getInstance().getCurrentViewNavigationState(m_viewId, m_secondaryId);
        assert navigationState != null : "'state' of method 'createBookmarkState' must not be null";

        final Object representationStateObject = navigationState.getDataAsObject(NavigationStateData.STATE);
        assert representationStateObject != null && representationStateObject instanceof ExplorationViewState : "Unexpected class in method 'createBookmarkState': "
                + representationStateObject;
        final ExplorationViewState state = (ExplorationViewState) representationStateObject;

        final Object focusObject = navigationState.getDataAsObject(NavigationStateData.FOCUS);
        assert focusObject != null && focusObject instanceof ExplorationViewFocus : "Unexpected class in method 'createBookmarkState': " + focusObject;
        final ExplorationViewFocus focus = (ExplorationViewFocus) focusObject;

        final IStandardEnumeration standardEnumeration = (IStandardEnumeration) navigationState.getConstant(NavigationStateData.PRESENTATION_MODE);
        assert standardEnumeration != null && standardEnumeration instanceof PresentationMode : "Unexpected class in method 'createBookmarkState': "
                + standardEnumeration;
        final PresentationMode presentationMode = (PresentationMode) standardEnumeration;

        final IStandardEnumeration standardEnumerationSortMode = (IStandardEnumeration) navigationState.getConstant(NavigationStateData.SORT_MODE);
        assert standardEnumerationSortMode != null && standardEnumerationSortMode instanceof ExplorationViewSortMode : "Unexpected class in method 'createBookmarkState': "
                + standardEnumerationSortMode;
        final ExplorationViewSortMode sortMode = (ExplorationViewSortMode) standardEnumerationSortMode;
        // A missing top-node path is passed to the provider as an empty string, whereas
        // restoreState passes null.
        final String relNodePath = navigationState.getString(NavigationStateData.TOP_MOST_NODE);
        return provider.createBookmarkState(state, sortMode, presentationMode, focus, relNodePath == null ? "" : relNodePath, representation); //$NON-NLS-1$
    }
}
