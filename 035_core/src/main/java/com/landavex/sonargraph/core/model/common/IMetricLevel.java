/*
 * Standard enumeration contract for metric levels: each level names an associated class, an
 * optional predicate and an order number. The nested comparator sorts levels by order number
 * first.
 */
package com.landavex.sonargraph.core.model.common;

import com.landavex.sonargraph.foundation.utilities.IStandardEnumeration;

import java.util.Comparator;
import java.util.function.Predicate;

public interface IMetricLevel extends IStandardEnumeration
{
    public static final class MetricLevelComparator implements Comparator<IMetricLevel>
    {
        public MetricLevelComparator()
        {
            super();
        }

        @Override
        public int compare(final IMetricLevel level1, final IMetricLevel level2)
        {
            assert level1 != null : "Parameter 'level1' of method 'compare' must not be null";
            assert level2 != null : "Parameter 'level2' of method 'compare' must not be null";
            // Ties on the order number are broken by standard name: two levels numbered 1 and
            // named "a" and "b" sort "a" first. Only equal numbers together with equal names
            // compare as 0.
            final int compared = Integer.compare(level1.getOrderNumber(), level2.getOrderNumber());
            return compared != 0 ? compared : level1.getStandardName().compareTo(level2.getStandardName());
        }
    }

    public Class<?> getAssociatedClass();

    /**
     * Restricts the level beyond its associated class; null means no further restriction.
     */
    public default Predicate<Object> getPredicate()
    {
        return null;
    }

    public int getOrderNumber();
}
