/*
 * Holds one analyzer's settings as an ordered map from name to value, tied to an analyzer id that
 * is fixed at construction. Values come in through addValue from subclasses, through setValue,
 * which checks the value type under assertions, or through apply, which replaces every entry at
 * once. They are read back through getValue and isDefined, or as a read-only live view or a
 * detached copy of the whole map. Equality and hash code use only the concrete class, the id and
 * the entries, so two configurations built separately can compare equal.
 */
package com.landavex.sonargraph.core.model.analysis;

import com.landavex.sonargraph.core.model.common.IAnalyzerId;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.element.NamedElementContainer;
import com.landavex.sonargraph.foundation.utilities.IStandardEnumeration;
import com.landavex.sonargraph.foundation.utilities.OperationResult;
import com.landavex.sonargraph.foundation.utilities.StringUtility;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Base class for specifying the configuration of an analyzer.
 */
public abstract class AnalyzerConfiguration extends NamedElementContainer
{
    /**
     * A LinkedHashMap keeps insertion order, so both map views and getDebugInfo list entries in
     * the order they were first added.
     */
    private final Map<String, Object> m_nameToValue = new LinkedHashMap<>();

    private final IAnalyzerId m_analyzerId;

    public AnalyzerConfiguration(NamedElement parent, IAnalyzerId analyzerId)
    {
        super(parent);
        assert analyzerId != null : "Parameter 'analyzerId' of method 'Configuration' must not be null";
        m_analyzerId = analyzerId;
    }

    protected AnalyzerConfiguration(AnalyzerConfiguration configuration)
    {
        // The copy gets no parent, so it starts detached from the model tree even when the source
        // configuration is attached.
        super(null);
        assert configuration != null : "Parameter 'configuration' of method 'Configuration' must not be null";

        // The entries go into this object's own map, so later puts or removals on either
        // configuration leave the other unchanged; the value objects themselves are shared.
        m_nameToValue.putAll(configuration.getValueMap());
        m_analyzerId = configuration.m_analyzerId;
    }

    /**
     * Describes one configuration entry with its default value; the option and integer variants
     * narrow the default's type and add an option list or bounds.
     */
    public interface IConfigurationEntryDescriptor extends IStandardEnumeration
    {
        public Object getDefaultValue();
    }

    public interface IOptionConfigurationEntryDescriptor extends IConfigurationEntryDescriptor
    {
        /**
         * Covariant override: option entries always report a String default.
         */
        @Override
        public abstract String getDefaultValue();

        public int getNumberOfOptions();

        public String[] getOptions();
    }

    public interface IIntegerConfigurationEntryDescriptor extends IConfigurationEntryDescriptor
    {
        /**
         * Covariant override: integer entries report an Integer default, to be read with the min
         * and max bounds below.
         */
        @Override
        public Integer getDefaultValue();

        public int getMinValue();

        public int getMaxValue();
    }

    @Override
    public final String getImageResourceName()
    {
        return "Configuration";
    }

    public final IAnalyzerId getAnalyzerId()
    {
        assert m_analyzerId != null;
        return m_analyzerId;
    }

    public final boolean affects(IAnalyzerId analyzerId)
    {
        assert analyzerId != null : "Parameter 'analyzerId' of method 'affaects' must not be null";

        // The ids are compared by reference, not with equals, which matches the id check in equals
        // below.
        if (m_analyzerId == analyzerId)
        {
            return true;
        }

        return false;
    }

    public void reset()
    {
        // Removes every entry, including those a subclass added, so getValue returns null for any
        // name until values are added again.
        m_nameToValue.clear();
    }

    /*
     * Apply the provided values.
     */
    public final void apply(Map<String, Object> valueMap)
    {
        assert valueMap != null : "Parameter 'valueMap' of method 'apply' must not be null";
        // Clearing first makes this a full replacement: a key missing from valueMap is dropped
        // rather than kept. Unlike setValue, these entries are not type-checked.
        m_nameToValue.clear();
        m_nameToValue.putAll(valueMap);
    }

    @Override
    public final String getShortName()
    {
        return "Configuration";
    }

    /**
     * Add a property to this configuration.
     */
    protected final void addValue(String name, Object value)
    {
        assert name != null && name.length() > 0 : "Parameter 'name' of method 'addProperty' must not be empty";
        assert value != null : "Parameter 'value' of method 'addProperty' must not be null";

        // Putting an existing name replaces its value but keeps its original position in the
        // iteration order.
        m_nameToValue.put(name, value);
    }

    /**
     * Return the property value corresponding to a given name.
     */
    public final Object getValue(String name)
    {
        assert name != null && name.length() > 0 : "Parameter 'name' of method 'getValue' must not be empty";

        // Returns null when the name is not defined.
        return m_nameToValue.get(name);
    }

    /**
     * Remove a specified configuration value.
     * @param key the key of the configuration value.
     * @return true if a value was removed.
     */
    public final boolean removeValue(String key)
    {
        assert key != null && key.length() > 0 : "Parameter 'key' of method 'removeValue' must not be empty";

        // The result is true only when remove returns a non-null previous value; an unknown key
        // leaves the map unchanged and gives false.
        if (m_nameToValue.remove(key) != null)
        {
            return true;
        }
        return false;
    }

    /**
     * Update a given property for which the value needs to be updated.
     */
    public final void setValue(String name, Object newValue)
    {
        assert name != null && name.length() > 0 : "Parameter 'name' of method 'setValue' must not be empty";
        assert newValue != null : "Parameter 'newValue' of method 'setValue' must not be null";

        // Only these exact types pass: setValue("depth", 5) autoboxes to Integer and is stored,
        // while 5L is a Long and takes the else branch.
        if (newValue instanceof Integer || newValue instanceof Float || newValue instanceof Boolean || newValue instanceof String
                || newValue instanceof IStandardEnumeration)
        {
            m_nameToValue.put(name, newValue);
        }
        else
        {
            // With assertions disabled, an unsupported value is silently dropped and any earlier
            // value for the name is kept.
            assert false : "Unsupported configuration type: " + newValue.getClass().getCanonicalName()
                    + ". Supported configuration types:  Integer, Float, Boolean, String, IStandardEnumeration";
        }
    }

    public final boolean isDefined(String name)
    {
        assert name != null && name.length() > 0 : "Parameter 'name' of method 'isDefined' must not be empty";
        return m_nameToValue.containsKey(name);
    }

    public final Map<String, Object> getValueMap()
    {
        // The view is read-only but live: it reflects later changes made through this
        // configuration.
        return Collections.unmodifiableMap(m_nameToValue);
    }

    public final Map<String, Object> getValueMapForPersistence()
    {
        // The caller gets an independent copy that it may change without touching this
        // configuration.
        return new LinkedHashMap<>(m_nameToValue);
    }

    /**
     * Perform validation after AnalyzerConfiguration was instantiated from its persisted representation.
     * @param result the result to which validation messages are added.
     */
    public void validateValuesFromPersistence(OperationResult result)
    {
        // The base class adds no messages; overriding classes can report problems with
        // AnalyzerConfigurationCause.
        assert result != null : "Parameter 'result' of method 'validateValuesFromPersistence' must not be null";
    }

    /**
     * The message cause for validation results; both names are derived from the constant's name by
     * StringUtility.
     */
    public enum AnalyzerConfigurationCause implements OperationResult.IMessageCause
    {
        INVALID_VALUE_IN_ANALYZER_CONFIGURATION();

        public String getStandardName()
        {
            return StringUtility.convertConstantNameToStandardName(name());
        }

        @Override
        public String getPresentationName()
        {
            return StringUtility.convertConstantNameToPresentationName(name());
        }
    }

    public abstract AnalyzerConfiguration copy();

    @Override
    public final int hashCode()
    {
        final int prime = 31;
        int result = 1;
        // This gives 31 * (31 + idHash) + mapHash. The map's hash depends only on its entries, not
        // their order, which fits map equality.
        result = prime * result + m_analyzerId.hashCode();
        result = prime * result + m_nameToValue.hashCode();
        return result;
    }

    @Override
    public final boolean equals(Object obj)
    {
        if (this == obj)
        {
            return true;
        }
        // The exact class must match, so instances of two different subclasses never compare
        // equal, even with the same id and values.
        if (obj == null || getClass() != obj.getClass())
        {
            return false;
        }
        final AnalyzerConfiguration other = (AnalyzerConfiguration) obj;
        if (m_analyzerId != other.m_analyzerId || !m_nameToValue.equals(other.m_nameToValue))
        {
            return false;
        }
        return true;
    }

    @Override
    public final String getDebugInfo()
    {
        // Starts from the inherited debug text and adds one "name=value" line per entry in
        // insertion order.
        final StringBuilder builder = new StringBuilder(super.getDebugInfo());
        for (Map.Entry<String, Object> nextEntry : m_nameToValue.entrySet())
        {
            builder.append("\n");
            builder.append(nextEntry.getKey());
            builder.append("=");
            builder.append(nextEntry.getValue());
        }
        return builder.toString();
    }
}
