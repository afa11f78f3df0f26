/*
 * Lets a type expose its metric descriptor.
 */
package com.landavex.sonargraph.core.model.analysis;

public interface IHasMetricDescriptor
{
    IMetricDescriptor getMetricDescriptor();
}
