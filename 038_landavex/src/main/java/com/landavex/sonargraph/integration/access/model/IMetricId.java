/*
 * Describes a metric: its provider, categories, levels, value range and best value, and a sort
 * direction that tells which end of the range is worse. Sort directions convert to and from a
 * standard name string.
 */
package com.landavex.sonargraph.integration.access.model;

import com.landavex.sonargraph.integration.access.foundation.Utility;

import java.util.List;

public interface IMetricId extends IElement
{
    public String getDescription();

    public List<IMetricCategory> getCategories();

    public IMetricProvider getProvider();

    public boolean isFloat();

    public List<IMetricLevel> getLevels();

    public double getBest();

    public double getMin();

    public double getMax();

    public SortDirection getSortDirection();

    public enum SortDirection
    {
        INDIFFERENT,
        HIGHER_WORSE,
        LOWER_WORSE,
        OPTIMUM_AT,
        OPTIMUM_AT_ZERO;

        public String getStandardName()
        {
            // The standard name is derived from the constant name, so renaming a constant changes
            // the strings that fromStandardName accepts.
            return Utility.convertConstantNameToStandardName(name());
        }

        /**
         * Compares each constant's standard name ignoring case and returns the first match; the
         * assertion on an empty name applies only when assertions are enabled.
         */
        public static SortDirection fromStandardName(final String standardName)
        {
            assert standardName != null && standardName.length() > 0 : "Parameter 'standardName' of method 'fromStandardName' must not be empty";
            for (final SortDirection next : values())
            {
                if (next.getStandardName().equalsIgnoreCase(standardName))
                {
                    return next;
                }
            }
            // An unrecognized name falls back to INDIFFERENT rather than failing.
            return INDIFFERENT;
        }
    }
}
