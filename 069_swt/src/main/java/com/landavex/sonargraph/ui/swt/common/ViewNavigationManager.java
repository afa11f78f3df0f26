/*
 * Keeps one ordered back/forward history of navigation states across views, and per view key the
 * first and the latest state seen for that key. A single instance is created with an accessor,
 * fetched through getInstance and dropped with delete. The accessor restores states and is
 * notified whenever states are added, removed or the history changes. A new state cuts off any
 * forward entries after the current index. determineStateAction then decides whether the new state
 * is appended, discarded, or replaces the current one, and clearing a view rebuilds the list while
 * merging neighbours that become adjacent. Most public methods synchronize on the instance.
 */
package com.landavex.sonargraph.ui.swt.common;

import gnu.trove.map.hash.THashMap;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class ViewNavigationManager
{
    private static final Logger LOGGER = LoggerFactory.getLogger(ViewNavigationManager.class);
    /**
     * Upper bound on the history length; adding a 101st state drops the oldest one.
     */
    private static final Integer DEFAULT_NUMBER_OF_STATES_LIMIT = Integer.valueOf(100);

    /**
     * Set by createInstance and reset to null by delete; getInstance only asserts that it is set.
     */
    private static ViewNavigationManager s_instance = null;

    /**
     * Receives every add/remove/change notification, performs the actual restoring, and reports
     * whether a restore is in progress.
     */
    private final IViewAccesor m_accessor;
    /**
     * History ordered oldest first; m_currentIndex points into it and entries after it are the
     * forward history.
     */
    private final ArrayList<NavigationState> m_states = new ArrayList<>();
    /**
     * Per view key, the first state stored for that key; only set when the key is absent, and
     * re-pointed or removed when that state is replaced or the view is cleared.
     */
    private final Map<ViewKey, NavigationState> m_viewKeyToInitialState = new THashMap<>();
    /**
     * Per view key, the state most recently added or restored for that view.
     */
    private final Map<ViewKey, NavigationState> m_viewKeyToCurrentState = new THashMap<>();
    /**
     * Kept at -1 exactly when m_states is empty, otherwise within [0, size), which
     * checkCurrentIndexIntegrity asserts.
     */
    private int m_currentIndex = -1;
    /**
     * Incremented on every createNavigationState call, so ids of one instance differ until the int
     * wraps; hasNavigationState searches by these ids.
     */
    private int m_nextStateId = 0;

    private ViewNavigationManager(IViewAccesor accessor)
    {
        assert accessor != null : "Parameter 'accessor' of method 'ViewNavigationManager' must not be null";
        m_accessor = accessor;
    }

    /**
     * Only the assertion prevents a second creation; with assertions disabled a second call
     * replaces the existing instance.
     */
    public static void createInstance(IViewAccesor accessor)
    {
        assert s_instance == null : "'s_instance' of method 'createInstance' must be null";
        s_instance = new ViewNavigationManager(accessor);
    }

    public static ViewNavigationManager getInstance()
    {
        assert s_instance != null : "'s_instance' of method 'getInstance' must not be null";
        return s_instance;
    }

    /**
     * Only clears the static reference; this object keeps its states, and createInstance can be
     * called again afterwards.
     */
    public void delete()
    {
        assert s_instance != null : "Instance not created";
        s_instance = null;
    }

    /**
     * Only builds the state and assigns an id; it is not part of the history until passed to
     * addNavigationState. secondaryId is not checked and may be null.
     */
    public synchronized NavigationState createNavigationState(IViewId viewId, String secondaryId, NavigationState.Type type)
    {
        assert viewId != null : "Parameter 'viewId' of method 'createNavigationState' must not be null";
        assert type != null : "Parameter 'type' of method 'createNavigationState' must not be null";

        return new NavigationState(new ViewKey(viewId, secondaryId), type, m_nextStateId++);
    }

    /**
     * Returns true only for an empty history; the callers shown ignore the result and rely on the
     * assertions.
     */
    private boolean checkCurrentIndexIntegrity(ViewKey viewKey)
    {
        if (m_states.isEmpty())
        {
            assert m_currentIndex == -1 : "'m_currentIndex' must be '-1'" + (viewKey != null ? " [" + viewKey + "]" : "");
            return true;
        }
        assert m_currentIndex >= 0 && m_currentIndex < m_states.size() : "'m_currentIndex' out of range" + (viewKey != null ? " [" + viewKey + "]"
                : "");
        return false;
    }

    /**
     * Drops the forward history after startIndex, e.g. size 5 and startIndex 2 removes indexes 3
     * and 4. The accessor sees the sublist before clear, because clearing the sublist view removes
     * that range from m_states itself.
     */
    private void removeTrailingStates(int startIndex)
    {
        assert startIndex >= 0 && startIndex < m_states.size() : "'startIndex' out of range";
        if (startIndex < m_states.size() - 1)
        {
            final List<NavigationState> removed = m_states.subList(startIndex + 1, m_states.size());
            m_accessor.navigationStatesRemoved(removed);
            removed.clear();
        }
    }

    /**
     * Linear scan comparing ids, so it also finds states that are not the current one.
     */
    public synchronized boolean hasNavigationState(int stateId)
    {
        return m_states.stream().anyMatch(navigationState -> navigationState.getId() == stateId);
    }

    /**
     * Moves a view to a new secondary id in every history entry and in both maps. An existing
     * entry under the new key in either map is overwritten by put.
     */
    public synchronized void changeSecondaryId(IViewId viewId, String secondaryId, String newSecondaryId)
    {
        assert viewId != null : "Parameter 'viewId' of method 'changeSecondaryId' must not be null";
        assert secondaryId != null && secondaryId.length() > 0 : "Parameter 'secondaryId' of method 'changeSecondaryId' must not be empty";
        assert newSecondaryId != null && newSecondaryId.length() > 0 : "Parameter 'newSecondaryId' of method 'changeSecondaryId' must not be empty";
        assert !secondaryId.equals(newSecondaryId) : "Secondary ids not different";

        final ViewKey viewKey = new ViewKey(viewId, secondaryId);
        final ViewKey newViewKey = new ViewKey(viewId, newSecondaryId);

        for (NavigationState nextState : m_states)
        {
            if (nextState.getViewKey().equals(viewKey))
            {
                nextState.setViewKey(newViewKey);
            }
        }

        final NavigationState initialState = m_viewKeyToInitialState.remove(viewKey);
        if (initialState != null)
        {
            m_viewKeyToInitialState.put(newViewKey, initialState);
        }

        final NavigationState currentState = m_viewKeyToCurrentState.remove(viewKey);
        if (currentState != null)
        {
            m_viewKeyToCurrentState.put(newViewKey, currentState);
        }
    }

    /**
     * Only states of the same view key can be merged; different keys always yield ADD_SECOND. The
     * checks run in order: a VIEW_SELECTED second state is dropped as redundant. Equal content is
     * dropped when the types match or the first is VIEW_SELECTED. A VIEW_SELECTED first state is
     * replaced by a second state that contains all its elements, if the first allows replacement.
     */
    private StateAction determineStateAction(NavigationState first, NavigationState second)
    {
        assert first != null : "Parameter 'first' of method 'determineStateAction' must not be null";
        assert second != null : "Parameter 'second' of method 'determineStateAction' must not be null";
        assert first != second : "Same instances";

        final ViewKey firstViewKey = first.getViewKey();
        final ViewKey secondViewKey = second.getViewKey();
        if (firstViewKey.equals(secondViewKey))
        {
            final NavigationState.Type firstStateType = first.getType();
            final NavigationState.Type secondStateType = second.getType();

            if (secondStateType == NavigationState.Type.VIEW_SELECTED)
            {
                LOGGER.debug("Discarded state '" + secondViewKey + "' [" + secondStateType + "] - view already selected");
                return StateAction.DISCARD_SECOND;
            }

            if ((firstStateType == NavigationState.Type.VIEW_SELECTED || firstStateType == secondStateType) && first.equalsContent(second))
            {
                LOGGER.debug("Discarded state '" + secondViewKey + "' [" + secondStateType + "] - equal content");
                return StateAction.DISCARD_SECOND;
            }

            if (firstStateType == NavigationState.Type.VIEW_SELECTED && (secondStateType == NavigationState.Type.VIEW_SELECTED
                    || secondStateType.isContentRelated()) && first.mayBeReplacedByMoreDetailedState() && second.containsAllElementsFrom(first))
            {
                LOGGER.debug("Replace state '" + firstViewKey + "' [" + firstStateType + "] with more detailed state '" + secondViewKey + "' ["
                        + secondStateType + "]");
                return StateAction.REPLACE_FIRST;
            }
        }
        return StateAction.ADD_SECOND;
    }

    /**
     * Compares by identity rather than equals and returns the first match, or -1 if the instance
     * is not in the list.
     */
    public static int getIndexOf(List<NavigationState> states, NavigationState indexOf)
    {
        assert states != null : "Parameter 'states' of method 'getIndexOf' must not be null";
        assert indexOf != null : "Parameter 'indexOf' of method 'getIndexOf' must not be null";

        for (int i = 0; i < states.size(); i++)
        {
            if (states.get(i) == indexOf)
            {
                return i;
            }
        }
        return -1;
    }

    private int getIndexOf(NavigationState state)
    {
        assert state != null : "Parameter 'state' of method 'getIndexOf' must not be null";
        return getIndexOf(m_states, state);
    }

    /**
     * Only moves the index; it neither restores the state, updates the per-view map nor notifies
     * the accessor. An unknown state just logs a warning and keeps the index.
     */
    public synchronized void setCurrentNavigationState(NavigationState state)
    {
        assert state != null : "Parameter 'state' of method 'setCurrentNavigationState' must not be null";

        final ViewKey viewKey = state.getViewKey();

        LOGGER.debug("Set current navigation state for state for '" + viewKey + "'");

        final int indexOf = getIndexOf(state);
        if (indexOf != -1)
        {
            if (m_currentIndex != indexOf)
            {
                m_currentIndex = indexOf;
            }
            else
            {
                LOGGER.debug("Ignored - is already the current navigation state.");
            }
        }
        else
        {
            LOGGER.warn("Navigation state not found in list.");
        }

        LOGGER.debug("Set current navigation state for state for '" + viewKey + "' - done");
    }

    public synchronized void addNavigationState(NavigationState state)
    {
        assert state != null : "Parameter 'state' of method 'addNavigationState' must not be null";

        final ViewKey viewKey = state.getViewKey();
        LOGGER.debug("Add state for '" + viewKey + "'");

        // States produced while a restore is running are ignored, so restoring does not append new
        // history entries.
        if (m_accessor.inNavigationStateRestore())
        {
            LOGGER.warn("Discarded state during navigation state restore");
            return;
        }

        if (!m_states.isEmpty())
        {
            // Read before trimming; the current entry survives because only entries after
            // m_currentIndex are removed, and it becomes the last entry.
            final NavigationState currentState = getCurrentNavigationState();
            // Example: history A B C D with index 1 after going back twice; adding E removes C and
            // D and then compares E with B.
            removeTrailingStates(m_currentIndex);

            final StateAction stateAction = determineStateAction(currentState, state);
            switch (stateAction)
            {
            case ADD_SECOND:
                break;
            case REPLACE_FIRST:
            {
                // The removed state is the last entry after trimming, so decrementing the index
                // keeps it on the new last entry, or -1 if nothing is left; the new state is
                // appended below.
                final NavigationState removed = m_states.remove(m_currentIndex);
                assert removed != null : "'removed' of method 'addNavigationState' must not be null";

                if (m_states.isEmpty())
                {
                    m_currentIndex = -1;
                }
                else
                {
                    m_currentIndex--;
                }
                checkCurrentIndexIntegrity(viewKey);
                // REPLACE_FIRST implies equal view keys, so the new state's key is also the
                // removed state's key. Clearing these map entries lets the code below install the
                // new state as the initial and current one.
                if (removed == m_viewKeyToInitialState.get(viewKey))
                {
                    m_viewKeyToInitialState.remove(viewKey);
                }
                if (removed == m_viewKeyToCurrentState.get(viewKey))
                {
                    m_viewKeyToCurrentState.remove(viewKey);
                }
                m_accessor.navigationStatesRemoved(Collections.singletonList(removed));
            }
                break;
            case DISCARD_SECOND:
                // Nothing is stored, but listeners are still told about the change because
                // trailing states may have been removed above.
                m_accessor.navigationStatesChanged();
                LOGGER.debug("Add state for '" + viewKey + "' - done");
                return;
            default:
                assert false : "Unhandled state action: " + stateAction;
            }
        }

        // Keeps the first state per view; later adds only update the current-state map.
        if (!m_viewKeyToInitialState.containsKey(viewKey))
        {
            m_viewKeyToInitialState.put(viewKey, state);
        }

        m_viewKeyToCurrentState.put(viewKey, state);
        m_states.add(state);
        // Found by identity search; the new state was just appended as the last entry.
        m_currentIndex = getIndexOf(state);
        assert m_currentIndex != -1 : "State not found";
        checkCurrentIndexIntegrity(state.getViewKey());

        m_accessor.navigationStateAdded(state);

        // Drop the oldest state once the history exceeds its limit
        if (m_states.size() > DEFAULT_NUMBER_OF_STATES_LIMIT.intValue())
        {
            // Example: with 101 entries and index 100, entry 0 is removed and the index becomes
            // 99, so it still points at the new state.
            final NavigationState removed = m_states.remove(0);
            m_currentIndex--;
            checkCurrentIndexIntegrity(state.getViewKey());
            m_accessor.navigationStatesRemoved(Collections.singletonList(removed));
        }
        m_accessor.navigationStatesChanged();
        LOGGER.debug("Add state for '" + viewKey + "' - done");
    }

    public synchronized boolean hasPreviousNavigationState()
    {
        // False for an empty history (index -1) and at the oldest entry.
        if (m_currentIndex > 0)
        {
            return true;
        }
        return false;
    }

    public synchronized boolean hasNextNavigationState()
    {
        // False for an empty history, since -1 is not less than -1, and at the newest entry.
        if (m_currentIndex < m_states.size() - 1)
        {
            return true;
        }
        return false;
    }

    /**
     * Callers must check hasNextNavigationState first; the index is advanced before the accessor
     * restores the state, and the entry is recorded as its view's current state.
     */
    public synchronized void restoreNextNavigationState()
    {
        m_currentIndex++;
        checkCurrentIndexIntegrity(null);
        final NavigationState state = m_states.get(m_currentIndex);
        assert state != null : "'state' of method 'restoreNextNavigationState' must not be null";

        m_accessor.restoreNavigationState(state);
        m_viewKeyToCurrentState.put(state.getViewKey(), state);
        m_accessor.navigationStatesChanged();
    }

    /**
     * Callers must check hasPreviousNavigationState first; the assertion on the current state also
     * rules out an empty history.
     */
    public synchronized void restorePreviousNavigationState()
    {
        final NavigationState currentState = getCurrentNavigationState();
        assert currentState != null : "'currentState' of method 'restorePreviousNavigationState' must not be null";
        m_currentIndex--;
        checkCurrentIndexIntegrity(currentState.getViewKey());
        final NavigationState state = m_states.get(m_currentIndex);
        m_accessor.restoreNavigationState(state);
        m_viewKeyToCurrentState.put(state.getViewKey(), state);
        m_accessor.navigationStatesChanged();
    }

    /**
     * Delegates to the accessor without moving the history index or touching either map.
     */
    public synchronized void restoreNavigationState(NavigationState state)
    {
        assert state != null : "Parameter 'state' of method 'restoreNavigationState' must not be null";

        m_accessor.restoreNavigationState(state);
    }

    public synchronized NavigationState getInitialViewNavigationState(IViewId viewId, String secondaryId)
    {
        assert viewId != null : "Parameter 'viewId' of method 'getInitialViewNavigationState' must not be null";

        return m_viewKeyToInitialState.get(new ViewKey(viewId, secondaryId));
    }

    public synchronized NavigationState getCurrentViewNavigationState(IViewId viewId, String secondaryId)
    {
        assert viewId != null : "Parameter 'viewId' of method 'getCurrentViewNavigationState' must not be null";

        return m_viewKeyToCurrentState.get(new ViewKey(viewId, secondaryId));
    }

    /**
     * The state must already be in the history and its view must have an initial state; only the
     * per-view current map changes.
     */
    public synchronized void setCurrentViewNavigationState(NavigationState state)
    {
        assert state != null : "Parameter 'state' of method 'setCurrentViewNavigationState' must not be null";

        assert m_viewKeyToInitialState.containsKey(state.getViewKey()) : "Has no initial state: " + state.getViewKey();
        assert getIndexOf(state) != -1 : "State not found for '" + state.getViewKey() + "': " + state;

        m_viewKeyToCurrentState.put(state.getViewKey(), state);
    }

    /**
     * The initial state, the per-view current state and the global current state cannot be
     * removed. After removal the index is looked up again because removing an earlier entry shifts
     * the current one down by one.
     */
    public synchronized void removeNavigationState(NavigationState state)
    {
        assert state != null : "Parameter 'state' of method 'removeNavigationState' must not be null";

        final NavigationState currentState = getCurrentNavigationState();
        assert currentState != null : "'currentState' of method 'removeNavigationState' must not be null";

        final ViewKey viewKey = state.getViewKey();
        assert m_viewKeyToInitialState.get(viewKey) != state : "The initial view state cannot be removed: " + viewKey;
        assert m_viewKeyToCurrentState.get(viewKey) != state : "The current view state cannot be removed: " + viewKey;
        assert currentState != state : "The current state cannot be removed";

        final int nextIndexToRemove = getIndexOf(state);
        assert nextIndexToRemove != -1 : "No index of for state to remove: " + state;
        m_states.remove(nextIndexToRemove);
        m_currentIndex = getIndexOf(currentState);
        assert m_currentIndex != -1 : "No index of for: " + currentState;
        m_accessor.navigationStatesRemoved(Collections.singletonList(state));
        m_accessor.navigationStatesChanged();
    }

    public synchronized NavigationState getCurrentNavigationState()
    {
        // Null when the history is empty, so callers must handle null.
        return m_states.isEmpty() ? null : m_states.get(m_currentIndex);
    }

    public synchronized boolean isEmpty()
    {
        return m_states.isEmpty();
    }

    /**
     * Builds a new list in history order with all entries of that view key.
     */
    public synchronized List<NavigationState> getViewNavigationStates(IViewId viewId, String secondaryId)
    {
        assert viewId != null : "Parameter 'viewId' of method 'getCurrentViewNavigationState' must not be null";
        final ViewKey viewKey = new ViewKey(viewId, secondaryId);
        final List<NavigationState> states = new ArrayList<>();
        for (NavigationState nextState : m_states)
        {
            if (nextState.getViewKey().equals(viewKey))
            {
                states.add(nextState);
            }
        }
        return states;
    }

    public synchronized List<NavigationState> getNavigationStates()
    {
        // A read-only view of the live list, not a copy, so later changes to the history show
        // through it.
        return Collections.unmodifiableList(m_states);
    }

    public synchronized List<NavigationState> getInitialViewNavigationStates()
    {
        // A copy whose order follows the hash map's iteration, not the history order.
        return new ArrayList<>(m_viewKeyToInitialState.values());
    }

    public synchronized List<NavigationState> getCurrentViewNavigationStates()
    {
        return new ArrayList<>(m_viewKeyToCurrentState.values());
    }

    public synchronized boolean isInitialViewNavigationState(NavigationState state)
    {
        assert state != null : "Parameter 'state' of method 'isInitialViewNavigationState' must not be null";
        if (m_viewKeyToInitialState.get(state.getViewKey()) == state)
        {
            return true;
        }
        return false;
    }

    public synchronized boolean isCurrentViewNavigationState(NavigationState state)
    {
        assert state != null : "Parameter 'state' of method 'isCurrentViewNavigationState' must not be null";
        if (m_viewKeyToCurrentState.get(state.getViewKey()) == state)
        {
            return true;
        }
        return false;
    }

    public synchronized void clear()
    {
        // Listeners are notified only when something was actually present.
        if (!m_states.isEmpty() || !m_viewKeyToCurrentState.isEmpty() || !m_viewKeyToInitialState.isEmpty())
        {
            m_states.clear();
            m_viewKeyToInitialState.clear();
            m_viewKeyToCurrentState.clear();
            m_currentIndex = -1;
            m_accessor.navigationStatesChanged();
        }
    }

    /**
     * Returns the cleared view's current state, or null if it had none; both map entries for the
     * key are removed even when the history is empty.
     */
    public synchronized NavigationState clear(IViewId viewId, String secondaryId)
    {
        assert viewId != null : "Parameter 'viewId' of method 'clear' must not be null";
        final ViewKey viewKey = new ViewKey(viewId, secondaryId);
        LOGGER.debug("Clear navigation states of '" + viewKey + "'");

        final NavigationState currentNavigationStateOfClearedView = m_viewKeyToCurrentState.remove(viewKey);
        m_viewKeyToInitialState.remove(viewKey);

        if (!m_states.isEmpty())
        {
            final List<NavigationState> removedStates = new ArrayList<>();
            // Works on a copy so m_states can be refilled entry by entry while merging.
            final ArrayList<NavigationState> statesToProcess = new ArrayList<>(m_states);
            m_states.clear();

            NavigationState lastTransferredState = null;

            // Rebuild the history without the cleared view, merging states that became adjacent
            for (Iterator<NavigationState> iterator = statesToProcess.iterator(); iterator.hasNext();)
            {
                final NavigationState nextStateToProcess = iterator.next();

                if (nextStateToProcess.getViewKey().equals(viewKey))
                {
                    removedStates.add(nextStateToProcess);
                }
                else
                {
                    if (lastTransferredState == null)
                    {
                        m_states.add(nextStateToProcess);
                        lastTransferredState = nextStateToProcess;
                    }
                    else
                    {
                        // Example: clearing view X from A X A' puts A and A' next to each other;
                        // if A' has equal content to A, it is discarded just as a new add would
                        // be.
                        final StateAction nextStateAction = determineStateAction(lastTransferredState, nextStateToProcess);

                        switch (nextStateAction)
                        {
                        case ADD_SECOND:
                            m_states.add(nextStateToProcess);
                            lastTransferredState = nextStateToProcess;
                            break;
                        case DISCARD_SECOND:
                            removedStates.add(nextStateToProcess);
                            // The discarded state may be its view's initial or current state, so
                            // those entries are re-pointed to the surviving neighbour.
                            replaceInViewKeyMaps(nextStateToProcess, lastTransferredState);
                            break;
                        case REPLACE_FIRST:
                            // Replaces the last kept entry, which is lastTransferredState, and
                            // redirects the map entries that referred to it.
                            final NavigationState replaced = m_states.set(m_states.size() - 1, nextStateToProcess);
                            lastTransferredState = nextStateToProcess;
                            removedStates.add(replaced);
                            replaceInViewKeyMaps(replaced, nextStateToProcess);
                            break;
                        default:
                            assert false : "Unhandled state action: " + nextStateAction;
                        }
                    }
                }
            }

            if (m_states.isEmpty())
            {
                m_currentIndex = -1;
                checkCurrentIndexIntegrity(viewKey);
            }
            else
            {
                // The position always moves to the newest remaining entry, wherever it was before
                // the clear.
                m_currentIndex = m_states.size() - 1;
                checkCurrentIndexIntegrity(viewKey);
            }

            if (!removedStates.isEmpty())
            {
                m_accessor.navigationStatesRemoved(removedStates);
            }
            m_accessor.navigationStatesChanged();
        }
        LOGGER.debug("Clear navigation states of '" + viewKey + "' - done");
        return currentNavigationStateOfClearedView;
    }

    /**
     * Re-points a map entry only if it still refers to that exact instance, leaving entries of
     * other states of the key untouched.
     */
    private void replaceInViewKeyMaps(NavigationState removed, NavigationState replacement)
    {
        final ViewKey key = removed.getViewKey();
        if (m_viewKeyToInitialState.get(key) == removed)
        {
            m_viewKeyToInitialState.put(key, replacement);
        }
        if (m_viewKeyToCurrentState.get(key) == removed)
        {
            m_viewKeyToCurrentState.put(key, replacement);
        }
    }

    /**
     * Outcome of comparing the current state with a following one: replace the first, drop the
     * second, or keep both.
     */
    enum StateAction
    {
        REPLACE_FIRST, DISCARD_SECOND, ADD_SECOND;
    }
}
