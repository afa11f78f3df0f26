/*
 * Element for a metric category that exposes an ordering number.
 */
package com.landavex.sonargraph.integration.access.model;

public interface IMetricCategory extends IElement
{
    public int getOrderNumber();
}
