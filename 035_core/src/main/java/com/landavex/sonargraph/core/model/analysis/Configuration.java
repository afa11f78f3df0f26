/*
 * Holds one analyzer's settings as an insertion-ordered map from entry name to value, bound to a
 * fixed analyzer id. Values enter through setValue (which checks the type), addValue, apply (which
 * replaces every entry) or the copy constructor. They are read by name, or through a descriptor
 * that supplies a default when its name is absent. Equality and hash code depend only on the
 * analyzer id and the map contents, so the parent plays no part in them.
 */
package com.landavex.sonargraph.core.model.analysis;

import com.landavex.sonargraph.foundation.utilities.IStandardEnumeration;
import com.landavex.sonargraph.foundation.utilities.StringUtility;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.common.IAnalyzerId;
import com.landavex.sonargraph.core.model.element.NamedElementContainer;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public abstract class Configuration extends NamedElementContainer
{
    //-- PUBLIC ----------
    public interface IConfigurationEntryDescriptor extends IStandardEnumeration
    {
        /**
         * Returned by getValue(descriptor) whenever the descriptor's standard name has no entry in
         * the map.
         */
        Object getDefaultValue();
    }

    public Configuration(NamedElement parent, IAnalyzerId analyzerId)
    {
        super(parent);
        assert analyzerId != null : "Parameter 'analyzerId' of method 'Configuration' must not be null";
        m_analyzerId = analyzerId;
    }

    protected Configuration(Configuration configuration)
    {
        // A copy has no parent. Only the map entries are duplicated; the value objects themselves
        // are shared with the source.
        super(null);
        assert configuration != null : "Parameter 'configuration' of method 'Configuration' must not be null";
        // The source map is read through its unmodifiable view, so the copy keeps the same
        // insertion order.
        m_nameToValue.putAll(configuration.getValueMap());
        m_analyzerId = configuration.m_analyzerId;
    }

    public abstract Configuration copy();

    public final IAnalyzerId getAnalyzerId()
    {
        return m_analyzerId;
    }

    /**
     * Once cleared, every descriptor lookup falls back to its default; the analyzer id is kept.
     */
    public void reset()
    {
        m_nameToValue.clear();
    }

    public final void apply(Map<String, Object> valueMap)
    {
        assert valueMap != null : "Parameter 'valueMap' of method 'apply' must not be null";
        // Clearing first means keys missing from valueMap are dropped rather than carried over
        // from earlier settings.
        m_nameToValue.clear();
        m_nameToValue.putAll(valueMap);
    }

    @Override
    public final String getShortName()
    {
        return NAME;
    }

    //-- PROTECTED ----------
    protected final void addValue(String name, Object value)
    {
        assert name != null && name.length() > 0 : "Parameter 'name' of method 'addProperty' must not be empty";
        assert value != null : "Parameter 'value' of method 'addProperty' must not be null";
        m_nameToValue.put(name, value);
    }

    public final Object getValue(String name)
    {
        assert name != null && name.length() > 0 : "Parameter 'name' of method 'getValue' must not be empty";
        return m_nameToValue.get(name);
    }

    public final Object getValue(IConfigurationEntryDescriptor entryDescriptor)
    {
        assert entryDescriptor != null : "Parameter 'entryDescriptor' of method 'getValue' must not be null";
        final String name = entryDescriptor.getStandardName();
        // Presence is tested with containsKey, so a name mapped to null (possible through apply)
        // yields null, not the default.
        if (isDefined(name))
        {
            return getValue(name);
        }
        return entryDescriptor.getDefaultValue();
    }

    public final boolean removeValue(String key)
    {
        assert key != null && key.length() > 0 : "Parameter 'key' of method 'removeValue' must not be empty";
        // Returns true only if the key was present with a non-null value.
        if (m_nameToValue.remove(key) != null)
        {
            return true;
        }
        return false;
    }

    public final void setValue(String name, Object newValue)
    {
        assert name != null && name.length() > 0 : "Parameter 'name' of method 'setValue' must not be empty";
        assert newValue != null : "Parameter 'newValue' of method 'setValue' must not be null";
        // For example, a Long fails this test: with assertions on it trips the assert, and with
        // them off the map stays unchanged.
        if (newValue instanceof Integer || newValue instanceof Float || newValue instanceof Boolean || newValue instanceof String
                || newValue instanceof IStandardEnumeration)
        {
            m_nameToValue.put(name, newValue);
        }
        else
        {
            assert false : "Supported configuration types:  Integer, Float, Boolean, String, IStandardEnumeration";
        }
    }

    public final boolean isDefined(String name)
    {
        assert name != null && name.length() > 0 : "Parameter 'name' of method 'isDefined' must not be empty";
        return m_nameToValue.containsKey(name);
    }

    public final Map<String, Object> getValueMap()
    {
        // Read-only view that still reflects later changes to this configuration.
        return Collections.unmodifiableMap(m_nameToValue);
    }

    //-- OBJECT ----------
    @Override
    public int hashCode()
    {
        final int prime = 31;
        int result = 1;
        result = prime * result + m_analyzerId.hashCode();
        result = prime * result + m_nameToValue.hashCode();
        return result;
    }

    @Override
    public boolean equals(Object obj)
    {
        if (this == obj)
        {
            return true;
        }
        if (obj == null || getClass() != obj.getClass())
        {
            return false;
        }
        Configuration other = (Configuration)obj;
        // Analyzer ids are compared by identity. Together with the getClass test, this means
        // instances of different subclasses are never equal.
        if (m_analyzerId != other.m_analyzerId || !m_nameToValue.equals(other.m_nameToValue))
        {
            return false;
        }
        return true;
    }

    @Override
    public final String getDebugInfo()
    {
        // Starts from the inherited debug text, then adds one "name=value" line per entry in
        // insertion order.
        final StringBuilder builder = new StringBuilder(super.getDebugInfo());
        for (Map.Entry<String, Object> nextEntry : m_nameToValue.entrySet())
        {
            builder.append(StringUtility.LINE_SEPARATOR);
            builder.append(nextEntry.getKey());
            builder.append("=");
            builder.append(nextEntry.getValue());
        }
        return builder.toString();
    }

    //-- PRIVATE ----------
    private static final String NAME = "Configuration";

    /**
     * The linked map preserves insertion order for getDebugInfo and for copies.
     */
    private final Map<String, Object> m_nameToValue = new LinkedHashMap<>();
    private final IAnalyzerId m_analyzerId;
}
