/*
 * Keeps a baseline of main and additional programming elements plus numbered states, each holding
 * insertions and deletions against that baseline, so the element sets can be rebuilt for any
 * state. States live in a map keyed by state id, with one current id and, separately, one delta
 * pinned for a view. createDelta with collections derives a state's differences and makes it both
 * current and view state. The two getters apply either the current or the view delta to a fresh
 * copy of the baseline, depending on whether applyDelta or applyCurrentViewState was called last.
 * After each change of the current id, checkStateIdIntegrity asserts that id is -1 for an empty
 * map or else a stored key.
 */
package com.landavex.sonargraph.core.model.representation;

import com.landavex.sonargraph.core.model.programming.ProgrammingElement;
import com.landavex.sonargraph.foundation.utilities.StringUtility;

import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public final class ProgrammingElementDeltaManager
{
    /**
     * Sorted by id so removeDeltas can fall back to the highest remaining id through lastKey.
     */
    private final TreeMap<Integer, ProgrammingElementDelta> m_states = new TreeMap<>();

    /**
     * Baseline sets that every delta is measured against; this class only copies them and never
     * changes them.
     */
    private final Collection<ProgrammingElement> m_mainNodeProgrammingElements;
    private final Collection<ProgrammingElement> m_additionalNodeProgrammingElements;

    /**
     * -1 means no current state, which happens only when removeDeltas empties the map.
     */
    private int m_currentStateId = -1;
    private int m_currentStateInViewId = -1;
    /**
     * Delta used instead of the current one while m_useCurrentStateInview is true; set by the
     * collection form of createDelta and by setCurrentDeltaForView.
     */
    private ProgrammingElementDelta m_currentStateInViewDelta;

    private boolean m_useCurrentStateInview = false;

    /**
     * Uses empty baselines, so every delta here can only hold insertions; an empty delta is stored
     * for the starting id.
     */
    public ProgrammingElementDeltaManager(int stateId)
    {
        m_mainNodeProgrammingElements = Collections.emptySet();
        m_additionalNodeProgrammingElements = Collections.emptySet();

        m_states.put(Integer.valueOf(stateId), new ProgrammingElementDelta());
        m_currentStateId = stateId;
        checkStateIdIntegrity();
    }

    public ProgrammingElementDeltaManager(Collection<ProgrammingElement> mainNodeProgrammingElements,
            Collection<ProgrammingElement> additionalNodeProgrammingElements, int stateId)
    {
        assert mainNodeProgrammingElements != null : "Parameter 'mainNodeProgrammingElements' of method 'ProgrammingElementCollectionManager' must not be null";
        assert additionalNodeProgrammingElements != null : "Parameter 'additionalNodeProgrammingElements' of method 'ProgrammingElementCollectionManager' must not be null";

        m_mainNodeProgrammingElements = mainNodeProgrammingElements;
        m_additionalNodeProgrammingElements = additionalNodeProgrammingElements;

        m_states.put(Integer.valueOf(stateId), new ProgrammingElementDelta());
        m_currentStateId = stateId;
        checkStateIdIntegrity();
    }

    /**
     * Runs after every change of the current id; the assertions fire only when assertions are
     * enabled.
     */
    private void checkStateIdIntegrity()
    {
        if (m_states.isEmpty())
        {
            assert m_currentStateId == -1 : "'m_currentIndex' must be '-1'";
        }
        else
        {
            assert m_states.containsKey(m_currentStateId) : "'m_currentIndex' " + m_currentStateId + " does not point to any object";
        }
    }

    public int getCurrentStateId()
    {
        return m_currentStateId;
    }

    /**
     * An id that is already stored keeps its delta; nothing is overwritten.
     */
    public void setCurrentStateId(int stateId)
    {
        if (m_states.containsKey(stateId))
        {
            m_currentStateId = stateId;
        }
        else
        {
            // An unknown id gets an empty delta stored and becomes the current id.
            m_states.put(stateId, new ProgrammingElementDelta());
            m_currentStateId = stateId;
        }
        checkStateIdIntegrity();
    }

    /**
     * Replaces any delta stored under stateId. Example: baseline main {A,B} and new main {B,C}
     * give deletions {A} and insertions {C}. The passed collections are changed in place and
     * afterwards hold only the insertions.
     */
    public void createDelta(Collection<ProgrammingElement> mainNodeProgrammingElements, Collection<ProgrammingElement> additionalNodeProgrammingElements,
            int stateId)
    {
        assert mainNodeProgrammingElements != null : "Parameter 'mainNodeProgrammingElements' of method 'createDelta' must not be null";
        assert additionalNodeProgrammingElements != null : "Parameter 'additionalNodeProgrammingElements' of createDelta 'findDeltas' must not be null";

        // The deletions must be computed before the arguments are trimmed below, because they
        // subtract the unchanged arguments from the baseline.
        final Set<ProgrammingElement> originalInputDeletion = new HashSet<>(m_mainNodeProgrammingElements);
        originalInputDeletion.removeAll(mainNodeProgrammingElements);

        final Set<ProgrammingElement> additionalsDeletion = new HashSet<>(m_additionalNodeProgrammingElements);
        additionalsDeletion.removeAll(additionalNodeProgrammingElements);

        mainNodeProgrammingElements.removeAll(m_mainNodeProgrammingElements);
        additionalNodeProgrammingElements.removeAll(m_additionalNodeProgrammingElements);

        m_states.put(Integer.valueOf(stateId),
                new ProgrammingElementDelta(mainNodeProgrammingElements, additionalNodeProgrammingElements, originalInputDeletion, additionalsDeletion));
        m_currentStateId = stateId;
        m_currentStateInViewId = stateId;
        // The new state also becomes the view delta, so a later applyCurrentViewState shows it.
        m_currentStateInViewDelta = m_states.get(Integer.valueOf(stateId));
        checkStateIdIntegrity();
    }

    /**
     * Stores the current state's delta object under a new id, so both ids share one instance. With
     * no current state, an empty delta is stored instead.
     */
    public void createDelta(int stateId)
    {
        if (m_currentStateId == -1)
        {
            m_states.put(stateId, new ProgrammingElementDelta());
            m_currentStateId = stateId;
        }
        else
        {
            final ProgrammingElementDelta currentState = m_states.get(Integer.valueOf(m_currentStateId));
            assert currentState != null : "'currentState' of method 'createDelta' must not be null";
            m_states.put(stateId, currentState);
            m_currentStateId = stateId;
        }
        checkStateIdIntegrity();
    }

    /**
     * Unlike setCurrentStateId, an unknown id is not added; only the integrity assertion catches
     * it.
     */
    public void applyDelta(int stateId)
    {
        m_useCurrentStateInview = false;
        m_currentStateId = stateId;
        checkStateIdIntegrity();
    }

    public void applyCurrentViewState()
    {
        //Do not change delta, use the one currently saved in view
        m_useCurrentStateInview = true;
    }

    /**
     * Sorts the caller's list in place, and the list must not be empty because its first and last
     * entries are read. The current id is moved whenever it lies between the smallest and largest
     * given ids, even if it is not listed. Example: removing [5,3] with current 4 sets current to
     * the highest remaining key, while current 7 is left unchanged.
     */
    public void removeDeltas(List<Integer> stateIds)
    {
        assert stateIds != null : "Parameter 'stateIds' of method 'removeDeltas' must not be null";

        boolean adjustCurrentStateId = false;
        Collections.sort(stateIds);
        if (m_currentStateId >= stateIds.get(0).intValue() && m_currentStateId <= stateIds.get(stateIds.size() - 1).intValue())
        {
            adjustCurrentStateId = true;
        }

        // Ids that are not stored are ignored by remove.
        for (Integer id : stateIds)
        {
            m_states.remove(id);
        }

        if (adjustCurrentStateId)
        {
            if (m_states.isEmpty())
            {
                m_currentStateId = -1;
            }
            else
            {
                m_currentStateId = m_states.lastKey().intValue();
            }
        }
        checkStateIdIntegrity();
    }

    /**
     * Builds a new set each call: baseline minus deletions plus insertions. Example: baseline
     * {A,B}, deletions {A}, insertions {C} gives {B,C}. ORIGINAL and unknown types yield null once
     * assertions are disabled.
     */
    private Set<ProgrammingElement> applyDeltaToCurrentState(NodeType nodeType)
    {
        assert nodeType != null : "Parameter 'collection' of method 'applyDeltaToCurrentState' must not be null";

        final ProgrammingElementDelta state;

        if (m_useCurrentStateInview)
        {
            // Can be null if no view delta was ever set, which the assertion below reports.
            state = m_currentStateInViewDelta;
        }
        else
        {
            state = m_states.get(Integer.valueOf(m_currentStateId));
        }

        assert state != null : "Parameter 'state' of method 'applyDeltaToCurrentState' must not be null";

        final Set<ProgrammingElement> result;

        switch (nodeType)
        {
            case ORIGINAL:
                result = null;
                assert false : "Not supported in delta: " + nodeType;
                break;
            case MAIN:
                result = new HashSet<>(m_mainNodeProgrammingElements);
                result.removeAll(state.getMainNodeDeletions());
                result.addAll(state.getMainNodeInsertions());
                break;
            case ADDITIONAL:
                result = new HashSet<>(m_additionalNodeProgrammingElements);
                result.removeAll(state.getAdditionalNodeDeletions());
                result.addAll(state.getAdditionalNodeInsertions());
                break;
            default:
                result = null;
                assert false : "Unhandled node type: " + nodeType;
                break;
        }
        return result;
    }

    /**
     * Only chooses the delta; the getters read it only after applyCurrentViewState has set the
     * flag.
     */
    public void setCurrentDeltaForView(int stateId)
    {
        m_currentStateInViewDelta = m_states.get(Integer.valueOf(stateId));

        assert m_currentStateInViewDelta != null : "No delta found for id: " + stateId;

        m_currentStateInViewId = stateId;
    }

    public int getCurrentStateInViewId()
    {
        return m_currentStateInViewId;
    }

    public Set<ProgrammingElement> getMainNodeProgrammingElements()
    {
        return applyDeltaToCurrentState(NodeType.MAIN);
    }

    public Set<ProgrammingElement> getAdditionalNodeProgrammingElements()
    {
        return applyDeltaToCurrentState(NodeType.ADDITIONAL);
    }

    /**
     * The returned set is a read-only view backed by the map, so later changes to states show
     * through it.
     */
    public Set<Map.Entry<Integer, ProgrammingElementDelta>> getDeltasAsEntrySet()
    {
        return m_states.entrySet().isEmpty() ? Collections.emptySet() : Collections.unmodifiableSet(m_states.entrySet());
    }

    @Override
    public String toString()
    {
        final StringBuilder builder = new StringBuilder();
        builder.append("Main Node (").append(m_mainNodeProgrammingElements.size()).append(")");
        builder.append(" ");
        builder.append("Additional Node (").append(m_additionalNodeProgrammingElements.size()).append(")");

        builder.append(StringUtility.LINE_SEPARATOR);
        builder.append("------------------------------------------------------------------------------------");
        builder.append(StringUtility.LINE_SEPARATOR);

        final Iterator<Map.Entry<Integer, ProgrammingElementDelta>> it = m_states.entrySet().iterator();
        while (it.hasNext())
        {
            final Map.Entry<Integer, ProgrammingElementDelta> entry = it.next();

            builder.append("[");
            builder.append("ID: ").append(String.valueOf(entry.getKey()) + "| ");
            final ProgrammingElementDelta delta = entry.getValue();
            builder.append(delta.toString());
            builder.append("]");

            // Marks the entry for the current id, not the view state.
            if (entry.getKey().intValue() == m_currentStateId)
            {
                builder.append(" (current)");
            }

            builder.append(StringUtility.LINE_SEPARATOR);
        }

        return builder.toString();
    }
}
