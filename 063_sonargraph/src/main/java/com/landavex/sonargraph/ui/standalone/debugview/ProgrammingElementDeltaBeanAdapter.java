/*
 * Presents one entry of a map from integer state ids to ProgrammingElementDelta objects to the
 * bean property reader as an id and a state text. The state text marks the entry by checking it
 * against a ProgrammingElementDeltaManager. Both setManager and setAdaptedObject must be called
 * before either getter, as the assertions in each getter require.
 */
package com.landavex.sonargraph.ui.standalone.debugview;

import com.landavex.sonargraph.core.model.representation.ProgrammingElementDelta;
import com.landavex.sonargraph.core.model.representation.ProgrammingElementDeltaManager;
import com.landavex.sonargraph.foundation.propertyreader.BeanPropertyReader;
import com.landavex.sonargraph.foundation.utilities.StringUtility;

import java.util.Map;

public final class ProgrammingElementDeltaBeanAdapter extends BeanPropertyReader.BeanAdapter<Map.Entry<Integer, ProgrammingElementDelta>>
{
    private Map.Entry<Integer, ProgrammingElementDelta> m_entry;
    private ProgrammingElementDeltaManager m_manager;

    public ProgrammingElementDeltaBeanAdapter()
    {
    }

    public void setManager(ProgrammingElementDeltaManager manager)
    {
        m_manager = manager;
    }

    @Override
    protected void setAdaptedObject(Map.Entry<Integer, ProgrammingElementDelta> adaptedObject)
    {
        m_entry = adaptedObject;
    }

    public String getId()
    {
        assert m_entry != null : "'m_entry' of method 'getId' must not be null";
        assert m_manager != null : "'m_manager' of method 'getId' must not be null";
        return String.valueOf(m_entry.getKey());
    }

    public String getState()
    {
        assert m_entry != null : "'m_entry' of method 'getState' must not be null";
        assert m_manager != null : "'m_manager' of method 'getState' must not be null";
        final StringBuilder builder = new StringBuilder();
        final ProgrammingElementDelta delta = m_entry.getValue();
        builder.append(delta);
        final int id = m_entry.getKey();
        // The key is unboxed into id, so the match with getCurrentStateId is a comparison of
        // numeric values.
        if (m_manager.getCurrentStateId() == id)
        {
            builder.append(" <-");
        }
        // Here the boxed key is compared with equals. For example, an entry with key 3, when both
        // manager ids are 3, yields the delta text followed by " <- (Current in View)".
        if (m_entry.getKey().equals(m_manager.getCurrentStateInViewId()))
        {
            builder.append(" (Current in View)");
        }
        // The separator is appended after both markers, so the markers stay on the same line as
        // the delta text.
        builder.append(StringUtility.LINE_SEPARATOR);

        return builder.toString();
    }
}
