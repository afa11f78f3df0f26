/*
 * Describes one metric defined by a script: its identity, display texts, thresholds, value range,
 * sorting and categories, all fixed at construction. The id also serves as its own range object,
 * and it judges values against the thresholds with float or int arithmetic, depending on whether
 * the metric is floating point. Category ids given by the script are matched against core
 * categories by trimmed, case-insensitive standard name. Unmatched ids become script categories,
 * and a trailing script category is always appended. Mutators and a few lookups are not supported
 * and only trip assertions.
 */
package com.landavex.sonargraph.core.model.script;

import com.landavex.sonargraph.core.model.analysis.IMetricCategory;
import com.landavex.sonargraph.core.model.analysis.IMetricDescriptor;
import com.landavex.sonargraph.core.model.analysis.IMetricId;
import com.landavex.sonargraph.core.model.analysis.MetricScope;
import com.landavex.sonargraph.core.model.common.Severity;
import com.landavex.sonargraph.core.model.element.IProviderId;

import java.util.Arrays;
import java.util.List;

public final class ScriptMetricId implements IScriptMetricId, IMetricId.IMetricRange
{
    /**
     * Name of the category every script metric is placed in, as the last entry of its category
     * array.
     */
    private final static String SCRIPT_CATEGORY_NAME = "Script";

    /**
     * Category created for script-supplied ids that match no core category; it is identified by
     * its name alone.
     */
    private static class ScriptMetricCategory implements IMetricCategory
    {
        private final String m_name;

        public ScriptMetricCategory(String name)
        {
            assert name != null && name.length() > 0 : "Parameter 'name' of method 'ScriptMetricCategory' must not be empty";
            m_name = name;
        }

        @Override
        public String getStandardName()
        {
            return m_name;
        }

        @Override
        public String getPresentationName()
        {
            return m_name;
        }

        @Override
        public int getOrderNumber()
        {
            // Every script category returns this same number, so script categories cannot be told
            // apart by order among themselves.
            return Integer.MAX_VALUE - 1;
        }

        @Override
        public int hashCode()
        {
            final int prime = 31;
            int result = 1;
            result = prime * result + ((m_name == null) ? 0 : m_name.hashCode());
            return result;
        }

        /**
         * Name-only equality lets categories built separately by two constructors compare equal,
         * which ScriptMetricId.equals relies on through Arrays.equals.
         */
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
            if (getClass() != obj.getClass())
            {
                return false;
            }
            final ScriptMetricCategory other = (ScriptMetricCategory) obj;
            if (m_name == null)
            {
                if (other.m_name != null)
                {
                    return false;
                }
            }
            else if (!m_name.equals(other.m_name))
            {
                return false;
            }
            return true;
        }
    }

    private final ScriptProviderId m_providerId;
    private final String m_id;
    private final String m_presentationName;
    private final String m_description;
    private final boolean m_isFloat;
    /**
     * Either threshold may be null, meaning that side is never violated.
     */
    private final Number m_lowerThreshold;
    private final Number m_upperThreshold;
    /**
     * The value range is held here because getRange returns this object itself.
     */
    private final double m_minValue;
    private final double m_maxValue;
    private final Severity m_severity;
    private final IMetricId.StandardSorting m_sorting;
    /**
     * Holds one entry per given category id followed by the script category, so its length is the
     * id count plus one, or one when no ids are given.
     */
    private final IMetricCategory[] m_categories;

    /**
     * The minValue and maxValue are stored unchecked. coreMetricCategories must be non-null
     * whenever categoryIds is non-empty, because the matching loop iterates it.
     */
    public ScriptMetricId(final String identifyingScriptPath, final String id, final String presentationName, final String description,
            final boolean isFloat, final Number lowerThreshold, final Number upperThreshold, final MetricSorting sorting,
            final double minValue, final double maxValue, final Severity severity, final IMetricCategory[] coreMetricCategories,
            final String... categoryIds)
    {
        assert identifyingScriptPath != null && identifyingScriptPath.length() > 0 : "Parameter 'identifyingScriptPath' of method 'ScriptMetricId' must not be empty";
        assert severity != null : "Parameter 'severity' of method 'ScriptMetricId' must not be null";
        assert id != null : "Parameter 'id' of method 'ScriptMetricId' must not be null";
        assert presentationName != null : "Parameter 'presentationName' of method 'ScriptMetricId' must not be null";
        assert description != null : "Parameter 'description' of method 'ScriptMetricId' must not be null";
        assert sorting != null : "Parameter 'sorting' of method 'ScriptMetricId' must not be null";

        m_providerId = new ScriptProviderId(identifyingScriptPath);
        m_id = id;
        m_description = description;
        m_presentationName = presentationName;
        m_isFloat = isFloat;
        m_lowerThreshold = lowerThreshold;
        m_upperThreshold = upperThreshold;
        m_minValue = minValue;
        m_maxValue = maxValue;
        m_severity = severity;
        // Only the standard sorting derived from the MetricSorting value is kept.
        m_sorting = sorting.getSorting();

        if (categoryIds == null || categoryIds.length == 0)
        {
            m_categories = new IMetricCategory[] { new ScriptMetricCategory(SCRIPT_CATEGORY_NAME) };
        }
        else
        {
            // Each id fills exactly one slot, either with a matched core category or with a new
            // script category. After the loop, count therefore equals categoryIds.length, leaving
            // the last slot free for the script category.
            m_categories = new IMetricCategory[categoryIds.length + 1];
            int count = 0;
            for (final String next : categoryIds)
            {
                boolean matchesCoreCategory = false;
                for (final IMetricCategory category : coreMetricCategories)
                {
                    // Matching ignores case and surrounding whitespace on both sides, and the
                    // first matching core category wins; e.g. the id " size " against a core
                    // category named "Size" reuses that core object.
                    if (category.getStandardName().trim().equalsIgnoreCase(next.trim()))
                    {
                        m_categories[count++] = category;
                        matchesCoreCategory = true;
                        break;
                    }
                }

                if (!matchesCoreCategory)
                {
                    // The untrimmed id becomes the category name. An empty id fails the name
                    // assertion when assertions are enabled, and duplicate ids produce duplicate
                    // entries.
                    m_categories[count++] = new ScriptMetricCategory(next);
                }
            }
            m_categories[count] = new ScriptMetricCategory(SCRIPT_CATEGORY_NAME);
        }
    }

    public ScriptMetricId(final String identifyingScriptPath, final String id, final String presentationName, final String description,
            final boolean isFloat, final Number lower, final Number upper, final Severity severity,
            final IMetricCategory[] coreMetricCategories, final String... categoryIds)
    {
        // Defaults to higher-is-worse sorting with a range from 0 to positive infinity.
        this(identifyingScriptPath, id, presentationName, description, isFloat, lower, upper, MetricSorting.HIGHER_WORSE, 0, Double.POSITIVE_INFINITY,
                severity, coreMetricCategories, categoryIds);
    }

    @Override
    public MetricScope getMetricScope()
    {
        return MetricScope.SYSTEM;
    }

    @Override
    public String getStandardName()
    {
        return m_id;
    }

    @Override
    public IProviderId getProvider()
    {
        return m_providerId;
    }

    @Override
    public String getPresentationName()
    {
        return m_presentationName;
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
    public Number getLowerThreshold()
    {
        return m_lowerThreshold;
    }

    @Override
    public Number getUpperThreshold()
    {
        return m_upperThreshold;
    }

    @Override
    public IMetricId.IMetricRange getRange()
    {
        // The id is its own range, so getMinValue and getMaxValue below answer range queries.
        return this;
    }

    @Override
    public IMetricId.StandardSorting getSorting()
    {
        return m_sorting;
    }

    @Override
    public double getMinValue()
    {
        return m_minValue;
    }

    @Override
    public double getMaxValue()
    {
        return m_maxValue;
    }

    /**
     * Returns true when the value lies below a non-null lower threshold or above a non-null upper
     * one; a null value is never a violation.
     */
    @Override
    public boolean isViolatedBy(Number value)
    {
        if (value != null)
        {
            // Float metrics compare as float; e.g. with upper threshold 10, the value 10.7 is
            // greater than 10 and is a violation.
            if (isFloat())
            {
                final float f = value.floatValue();
                if (getLowerThreshold() != null && getLowerThreshold().floatValue() > f)
                {
                    return true;
                }
                if (getUpperThreshold() != null && getUpperThreshold().floatValue() < f)
                {
                    return true;
                }
            }
            else
            {
                // Integer metrics first truncate both the value and the thresholds with intValue,
                // so with upper threshold 10 the value 10.7 becomes 10 and is not a violation.
                final int i = value.intValue();
                if (getLowerThreshold() != null && getLowerThreshold().intValue() > i)
                {
                    return true;
                }
                if (getUpperThreshold() != null && getUpperThreshold().intValue() < i)
                {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public Severity getSeverity()
    {
        return m_severity;
    }

    @Override
    public void setSeverity(Severity severity)
    {
        // Severity is fixed at construction; with assertions disabled this call does nothing.
        assert false;
    }

    @Override
    public String toString()
    {
        return m_id;
    }

    @Override
    public List<IMetricCategory> getCategories()
    {
        // Arrays.asList gives a fixed-size view backed by the category array, so add and remove
        // throw while set writes through to it.
        return Arrays.asList(m_categories);
    }

    @Override
    public void setLowerThreshold(Number threshold)
    {
        // With assertions disabled, both threshold setters leave the thresholds unchanged.
        assert false : "setLowerThreshold() should not be called on ScriptMetricId";
    }

    @Override
    public void setUpperThreshold(Number threshold)
    {
        assert false : "setUpperThreshold() should not be called on ScriptMetricId";
    }

    @Override
    public IMetricDescriptor getMetricDescriptor()
    {
        // With assertions disabled, this method, getKey and getValue all return null, so callers
        // must not rely on them for script metrics.
        assert false : "getMetricDescriptor() should not be called on ScriptMetricId";
        return null;
    }

    @Override
    public String getInformation()
    {
        return m_presentationName;
    }

    @Override
    public String getKey()
    {
        assert false : "getKey() should not be called on ScriptMetricId";
        return null;
    }

    @Override
    public String getValue()
    {
        assert false : "getValue() should not be called on ScriptMetricId";
        return null;
    }

    @Override
    public boolean isScriptThreshold()
    {
        return true;
    }

    /**
     * Hashes the same fields that equals compares. Severity, sorting and the min and max values
     * take part in neither, so ids differing only in those are equal.
     */
    @Override
    public int hashCode()
    {
        final int prime = 31;
        int result = 1;
        result = prime * result + Arrays.hashCode(m_categories);
        result = prime * result + ((m_description == null) ? 0 : m_description.hashCode());
        result = prime * result + ((m_id == null) ? 0 : m_id.hashCode());
        result = prime * result + (m_isFloat ? 1231 : 1237);
        result = prime * result + ((m_lowerThreshold == null) ? 0 : m_lowerThreshold.hashCode());
        result = prime * result + ((m_presentationName == null) ? 0 : m_presentationName.hashCode());
        result = prime * result + ((m_providerId == null) ? 0 : m_providerId.hashCode());
        result = prime * result + ((m_upperThreshold == null) ? 0 : m_upperThreshold.hashCode());
        return result;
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
        if (getClass() != obj.getClass())
        {
            return false;
        }
        final ScriptMetricId other = (ScriptMetricId) obj;
        // Categories are compared in order, so the same ids given in a different order make two
        // metric ids unequal.
        if (!Arrays.equals(m_categories, other.m_categories))
        {
            return false;
        }
        if (m_description == null)
        {
            if (other.m_description != null)
            {
                return false;
            }
        }
        else if (!m_description.equals(other.m_description))
        {
            return false;
        }
        if (m_id == null)
        {
            if (other.m_id != null)
            {
                return false;
            }
        }
        else if (!m_id.equals(other.m_id))
        {
            return false;
        }
        if (m_isFloat != other.m_isFloat)
        {
            return false;
        }
        // Thresholds compare with Number.equals, so an Integer 5 and a Long or Double 5 are
        // unequal even though isViolatedBy treats them alike for integer metrics.
        if (m_lowerThreshold == null)
        {
            if (other.m_lowerThreshold != null)
            {
                return false;
            }
        }
        else if (!m_lowerThreshold.equals(other.m_lowerThreshold))
        {
            return false;
        }
        if (m_presentationName == null)
        {
            if (other.m_presentationName != null)
            {
                return false;
            }
        }
        else if (!m_presentationName.equals(other.m_presentationName))
        {
            return false;
        }
        if (m_providerId == null)
        {
            if (other.m_providerId != null)
            {
                return false;
            }
        }
        else if (!m_providerId.equals(other.m_providerId))
        {
            return false;
        }
        if (m_upperThreshold == null)
        {
            if (other.m_upperThreshold != null)
            {
                return false;
            }
        }
        else if (!m_upperThreshold.equals(other.m_upperThreshold))
        {
            return false;
        }
        return true;
    }
}
