/*
 * Gives static, process-wide access to metric values. initialize stores one instance that binds a
 * MetricAccessor to a SoftwareSystem, and the static getters forward each element and metric id to
 * that accessor with the stored system as the first argument. initialize must run before any
 * getter, because a getter called with no instance dereferences null, and dispose clears the
 * instance so initialize can be called again.
 */
package com.landavex.sonargraph.core.controller.system.script.internal;

import com.landavex.sonargraph.core.model.analysis.IMetricId;
import com.landavex.sonargraph.core.model.common.IMetricLevel;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.system.SoftwareSystem;

public final class MetricAccess
{
    /**
     * Single shared instance; when assertions are enabled, initialize rejects a second call that
     * is not preceded by dispose.
     */
    private static MetricAccess instance;

    private final MetricAccessor accessor;
    private final SoftwareSystem softwareSystem;

    private MetricAccess(final MetricAccessor accessor, final SoftwareSystem softwareSystem)
    {
        assert accessor != null : "Parameter 'accessor' of method 'MetricAccess' must not be null";
        assert softwareSystem != null : "Parameter 'softwareSystem' of method 'MetricAccess' must not be null";
        this.accessor = accessor;
        this.softwareSystem = softwareSystem;
    }

    public static void initialize(final MetricAccessor accessor, final SoftwareSystem softwareSystem)
    {
        assert instance == null : "'s_instance' of method 'initialize' must be null";
        instance = new MetricAccess(accessor, softwareSystem);
    }

    public static void dispose()
    {
        instance = null;
    }

    /**
     * The level variant passes the level through unchanged; choosing which level applies is left
     * to the accessor.
     */
    private Number lookupMetricValueAtLevel(final NamedElement element, final IMetricLevel level, final IMetricId id)
    {
        return accessor.getMetricValueAtLevel(softwareSystem, element, level, id);
    }

    private Number lookupMetricValue(final NamedElement element, final IMetricId id)
    {
        return accessor.getMetricValue(softwareSystem, element, id);
    }

    public static Number getMetricValue(final NamedElement element, final IMetricId id)
    {
        return instance.lookupMetricValue(element, id);
    }

    public static Number getMetricValueAtLevel(final NamedElement element, final IMetricLevel level, final IMetricId id)
    {
        return instance.lookupMetricValueAtLevel(element, level, id);
    }
}
