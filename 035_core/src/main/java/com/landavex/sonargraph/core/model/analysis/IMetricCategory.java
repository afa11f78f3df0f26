/*
 * Metric category with an order number, plus a comparator that sorts categories by that number in
 * ascending order.
 */
package com.landavex.sonargraph.core.model.analysis;

import com.landavex.sonargraph.foundation.utilities.IStandardEnumeration;

import java.util.Comparator;

public interface IMetricCategory extends IStandardEnumeration
{
    int getOrderNumber();

    public static class CategoryComparator implements Comparator<IMetricCategory>
    {
        @Override
        public int compare(IMetricCategory c1, IMetricCategory c2)
        {
            // Compares explicitly instead of subtracting, so the comparison cannot overflow; equal
            // order numbers give 0.
            if (c1.getOrderNumber() < c2.getOrderNumber())
            {
                return -1;
            }
            else if (c1.getOrderNumber() > c2.getOrderNumber())
            {
                return 1;
            }
            return 0;
        }
    }
}
