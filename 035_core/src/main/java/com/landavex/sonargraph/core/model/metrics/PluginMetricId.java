/*
 * Describes a metric contributed by a plugin and adapts the plugin API's enums to the core metric
 * id interfaces. The characteristic becomes a standard sorting and the range becomes a
 * MetricRange. Fields are final and set once in the constructor, where assertions check for nulls
 * and empty values. Every instance reports system scope and belongs to the one shared "Plugin"
 * category. Equality and hashing use provider, name, description, float flag, range and
 * characteristic, but not the set of levels.
 */
package com.landavex.sonargraph.core.model.metrics;

import com.landavex.sonargraph.api.IPluginMetricId;
import com.landavex.sonargraph.api.PluginMetricCharacteristic;
import com.landavex.sonargraph.api.PluginMetricLevel;
import com.landavex.sonargraph.api.PluginMetricRange;
import com.landavex.sonargraph.core.model.analysis.IMetricCategory;
import com.landavex.sonargraph.core.model.analysis.IMetricId;
import com.landavex.sonargraph.core.model.analysis.MetricScope;
import com.landavex.sonargraph.core.model.element.IProviderId;
import com.landavex.sonargraph.core.model.plugin.PluginProviderId;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.Set;

public final class PluginMetricId implements IPluginMetricId, IMetricId
{
    /**
     * The single category shared by every plugin metric. It is equal only to itself, and its hash
     * is the hash of its name.
     */
    private static final IMetricCategory METRIC_CATEGORY = new IMetricCategory()
    {
        private static final String NAME = "Plugin";

        @Override
        public String getStandardName()
        {
            return NAME;
        }

        @Override
        public String getPresentationName()
        {
            return NAME;
        }

        @Override
        public int getOrderNumber()
        {
            // Sorts after any category with a smaller order number.
            return Integer.MAX_VALUE;
        }

        @Override
        public int hashCode()
        {
            return NAME.hashCode();
        }

        @Override
        public boolean equals(Object obj)
        {
            if (this == obj)
            {
                return true;
            }

            return false;
        }
    };

    private final PluginProviderId m_providerId;
    private final String m_name;
    private final String m_description;
    private final boolean m_isFloat;
    private final PluginMetricRange m_range;
    private final PluginMetricCharacteristic m_characteristic;
    /**
     * Kept as the caller passed it. getAvailableLevels wraps it in a read-only view, so later
     * changes made through the caller's set still show through.
     */
    private final Set<PluginMetricLevel> m_levels;

    public PluginMetricId(PluginProviderId pluginId, String name, String description, boolean isFloat, PluginMetricRange range,
            PluginMetricCharacteristic characteristic, Set<PluginMetricLevel> levels)
    {
        assert pluginId != null : "Parameter 'pluginId' of method 'PluginMetricId' must not be null";
        assert name != null && name.length() > 0 : "Parameter 'name' of method 'PluginMetricId' must not be empty";
        assert description != null && description.length() > 0 : "Parameter 'description' of method 'PluginMetricId' must not be empty";
        assert range != null : "Parameter 'range' of method 'PluginMetricId' must not be null";
        assert characteristic != null : "Parameter 'characteristic' of method 'PluginMetricId' must not be null";
        // These checks run only when assertions are enabled. The levels set must hold at least one
        // level.
        assert levels != null && levels.size() > 0 : "Parameter 'levels' of method 'PluginMetricId' must not be empty";

        m_providerId = pluginId;
        m_name = name;
        m_description = description;
        m_isFloat = isFloat;
        m_range = range;
        m_characteristic = characteristic;
        m_levels = levels;
    }

    @Override
    public String getStandardName()
    {
        // Only spaces are replaced, e.g. "Lines Of Code" becomes "Lines_Of_Code". Other characters
        // are kept.
        return m_name.replace(" ", "_");
    }

    @Override
    public String getPresentationName()
    {
        return m_name;
    }

    @Override
    public IProviderId getProvider()
    {
        return m_providerId;
    }

    @Override
    public MetricScope getMetricScope()
    {
        // Every plugin metric reports system scope, whatever levels it lists.
        return MetricScope.SYSTEM;
    }

    @Override
    public IMetricId.StandardSorting getSorting()
    {
        // Maps each characteristic to the sorting constant of the same name. The default branch is
        // reached only for a constant not handled here, and then null is returned when assertions
        // are off.
        switch (m_characteristic)
        {
        case INDIFFERENT:
            return IMetricId.StandardSorting.INDIFFERENT;

        case HIGHER_WORSE:
            return IMetricId.StandardSorting.HIGHER_WORSE;

        case LOWER_WORSE:
            return IMetricId.StandardSorting.LOWER_WORSE;

        default:
            assert false : "Unexpected value of PluginMetricCharacteristic: " + m_characteristic.name();
            break;
        }
        return null;
    }

    @Override
    public String getName()
    {
        return m_name;
    }

    @Override
    public String getDescription()
    {
        return m_description;
    }

    @Override
    public boolean isFloat()
    {
        return m_isFloat;
    }

    @Override
    public IMetricId.IMetricRange getRange()
    {
        // Maps each plugin range to the MetricRange of the same name. An unhandled constant falls
        // through to null when assertions are off.
        switch (m_range)
        {
        case NULL_OR_POSITIVE:
            return MetricRange.NULL_OR_POSITIVE;

        case ZERO_TO_ONE:
            return MetricRange.ZERO_TO_ONE;

        case PERCENTAGE:
            return MetricRange.PERCENTAGE;

        default:
            assert false : "Unexpected value of PluginMetricRange: " + m_range.name();
            break;
        }
        return null;
    }

    /**
     * Returns the raw plugin API enum, whereas getRange returns the adapted core range.
     */
    public PluginMetricRange getMetricRange()
    {
        return m_range;
    }

    public PluginMetricCharacteristic getCharacteristic()
    {
        return m_characteristic;
    }

    @Override
    public Set<PluginMetricLevel> getAvailableLevels()
    {
        // Read-only view, so callers cannot add or remove levels through it.
        return Collections.unmodifiableSet(m_levels);
    }

    @Override
    public int hashCode()
    {
        // Uses the same fields as equals. Levels are left out of both, so two ids that differ only
        // in their levels are equal and hash alike.
        return Objects.hash(m_characteristic, m_description, m_isFloat, m_name, m_providerId, m_range);
    }

    @Override
    public boolean equals(Object obj)
    {
        if (this == obj)
        {
            return true;
        }
        if (obj == null)
        {
            return false;
        }
        // Exact class comparison. Since the class is final, this behaves like an instanceof check.
        if (getClass() != obj.getClass())
        {
            return false;
        }
        final PluginMetricId other = (PluginMetricId) obj;
        if (m_characteristic != other.m_characteristic)
        {
            return false;
        }
        if (!Objects.equals(m_description, other.m_description))
        {
            return false;
        }
        if (m_isFloat != other.m_isFloat)
        {
            return false;
        }
        if (!Objects.equals(m_name, other.m_name))
        {
            return false;
        }
        if (!Objects.equals(m_providerId, other.m_providerId))
        {
            return false;
        }
        if (m_range != other.m_range)
        {
            return false;
        }
        return true;
    }

    @Override
    public String toString()
    {
        // Name followed by the range and characteristic in parentheses, using their toString.
        return m_name + " (" + m_range + ", " + m_characteristic + ")";
    }

    @Override
    public List<IMetricCategory> getCategories()
    {
        // Returns a new fixed-size list holding the shared category on every call.
        return Arrays.asList(METRIC_CATEGORY);
    }
}
