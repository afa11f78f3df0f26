/*
 * Metric level element with an order number, plus a comparator that sorts levels by that number
 * and then by name.
 */
package com.landavex.sonargraph.integration.access.model;

import java.util.Comparator;

public interface IMetricLevel extends IElement
{
    public int getOrderNumber();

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
            // The order number decides first and the name only breaks ties, so levels (2, 'B') and
            // (2, 'A') sort A before B, and (1, 'Z') comes before both.
            final int compared = Integer.compare(level1.getOrderNumber(), level2.getOrderNumber());
            return compared != 0 ? compared : level1.getName().compareTo(level2.getName());
        }
    }
}
