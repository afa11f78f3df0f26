package com.landavex.sonargraph.core.foundation.common.base;

import java.util.ArrayList;
import java.util.List;

/**
 * Back/forward navigation list of at most m_maxSize states, 25 by default. Index 0 holds the
 * original state and m_currentIndex marks the current one.
 */
public class History<T, S>
{
    private static final int MAX_SIZE = 25;

    // Some kind of object with needed information for recreating a state, for example a location
    static public class State<T, S>
    {
        private T m_object;
        private S m_selection;

        /**
         * The object must not be null; the selection may be. States added by addState start with a
         * null selection.
         */
        public State(final T object, final S selection)
        {
            assert object != null : "Parameter 'state' of method 'State' must not be null";

            m_object = object;
            m_selection = selection;
        }

        public T getObject()
        {
            return m_object;
        }

        public void setSelection(final S selection)
        {
            assert selection != null : "Parameter 'selection' of method 'setSelection' must not be null";

            m_selection = selection;
        }

        public S getSelection()
        {
            return m_selection;
        }

        @Override
        public String toString()
        {
            return "state: " + m_object.toString() + ", selection: " + m_selection;
        }
    }

    private List<State<T, S>> m_states = new ArrayList<>();
    private int m_currentIndex = 0;
    private Object m_restorableAspect;
    private final int m_maxSize;

    public History(final Object restorableAspect, final T originalState, final S originalSelection)
    {
        this(restorableAspect, originalState, MAX_SIZE, originalSelection);
    }

    public History(final Object restorableAspect, final T originalState, final int maxSize, final S originalSelection)
    {
        assert restorableAspect != null : "Parameter 'restorableAspect' of method 'History' must not be null";

        m_restorableAspect = restorableAspect;
        m_maxSize = maxSize;
        m_states.add(new State<>(originalState, originalSelection));
    }

    public void addState(final T state)
    {
        assert state != null : "Parameter 'state' of method 'addState' must not be null";

        if (m_currentIndex < 0)
        {
            m_currentIndex = 0;
        }

        /* Replace existing state at next index. This can happen if a back operation was performed and now a different
         * forward operation makes the old forward states outdated. For example: A,B,C,back,back,D
         * 2 steps back from C to A and then to D which makes the states B and C outdated
         */
        if (m_currentIndex < m_states.size() - 1)
        {
            // The new state goes right after the current one. For example, with A,B,C at index 0
            // after two backs, adding D gives A,D,B,C at index 1. B and C are then dropped by
            // removeOutdatedStates.
            m_states.add(m_currentIndex + 1, new State<>(state, null));
        }
        else
        {
            m_states.add(new State<>(state, null));
        }

        m_currentIndex++;
        // Once the list is full, the oldest entry is dropped. With the default 25, the 25th added
        // state makes the index 25, entry 0 is removed and the index becomes 24, so the size stays
        // 25.
        if (m_currentIndex == m_maxSize)
        {
            m_states.remove(0);
            m_currentIndex = m_maxSize - 1;
        }
        else
        {
            /* Check if some states need to be removed
             * Example: A,B,C,D,back,back,E => C,D outdated and must be removed
             */
            removeOutdatedStates();
        }
    }

    /**
     * Drops every state after the current index, removing from the end.
     */
    private void removeOutdatedStates()
    {
        final int size = m_states.size();
        for (int i = size - 1; i > m_currentIndex; i--)
        {
            /* Always remove the current last one, as otherwise a new list must be created for iterating
             * to prevent ConcurrentModificationExceptions or IndexOutOfBoundsException
             */
            m_states.remove(m_states.size() - 1);
        }
    }

    public int getCurrentIndex()
    {
        if (m_currentIndex < 0)
        {
            return 0;
        }
        return m_currentIndex;
    }

    /**
     * Steps back one and returns the object there. At index 0 it returns null and the index stays
     * 0.
     */
    public T getState()
    {
        if (m_currentIndex == 0)
        {
            return null;
        }
        if (m_currentIndex > 0)
        {
            m_currentIndex--;
        }
        final State<T, S> state = m_states.get(m_currentIndex);
        return state.getObject();
    }

    /**
     * Steps forward one and returns the object there. At the last entry it returns null and the
     * index stays put.
     */
    public T incrementIndexAndGetState()
    {
        if (m_currentIndex == m_states.size() - 1)
        {
            return null;
        }
        if (m_currentIndex < m_states.size() - 1)
        {
            m_currentIndex++;
        }
        final State<T, S> state = m_states.get(m_currentIndex);
        return state.getObject();
    }

    public S getSelectionOfCurrentState()
    {
        final State<T, S> state = m_states.get(m_currentIndex);
        return state.getSelection();
    }

    public void setSelectionOfCurrentState(final S selection)
    {
        assert selection != null : "Parameter 'selection' of method 'setSelectionOfCurrentState' must not be null";

        final State<T, S> state = m_states.get(m_currentIndex);
        state.setSelection(selection);
    }

    public int getSize()
    {
        return m_states.size();
    }

    @Override
    public String toString()
    {
        return "History for name: " + m_restorableAspect.toString() + ", currentIndex = " + getCurrentIndex() + ", history size: " + getSize();
    }

    /**
     * The range is checked only by assertions. With assertions disabled, an out-of-range index
     * throws IndexOutOfBoundsException from the list.
     */
    public State<T, S> getStateOfIndex(final int index)
    {
        assert m_states.size() > index : "Index '" + index + "' is out of range. Size of states is '" + m_states.size() + "'";

        assert index > -1 : "No negative index values allowed";

        return m_states.get(index);
    }
}
