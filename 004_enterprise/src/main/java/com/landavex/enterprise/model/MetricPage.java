/*
 * Describes a named page of metric sets, either built in or user-made, that may belong to an
 * owner. Subclasses decide which kind of metrics the page shows through systemMetrics,
 * moduleMetrics and getKind. The setters for the name, the set list and the two time-series
 * lengths call markDirty only when the stored value actually changes, so writing the same value
 * again leaves the entity untouched.
 */
package com.landavex.enterprise.model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public abstract class MetricPage extends EntityWithId implements IOwnedResource
{
    /**
     * Page names used as the default landing pages in Profile settings.
     */
    public final static String DEFAULT_SYSTEM = "DefaultSystem";
    public final static String DEFAULT_MODULE = "DefaultModule";

    private String m_name;
    private final List<MetricSet> m_metricSets = new ArrayList<MetricSet>();
    private final boolean m_isBuiltIn;
    /**
     * Zero stands for no owner, and getOwnerId turns it into null; setOwnerId does not call
     * markDirty.
     */
    private int m_ownerId;
    /**
     * Both lengths start at 0 and change only through their setters, which compare the old and new
     * int first.
     */
    private int m_timeSeriesLength1 = 0;
    private int m_timeSeriesLength2 = 0;

    protected MetricPage(@NotNull String name, boolean isBuiltIn)
    {
        m_name = name;
        m_isBuiltIn = isBuiltIn;
    }

    public final boolean isBuiltIn()
    {
        return m_isBuiltIn;
    }

    public abstract boolean systemMetrics();
    public abstract boolean moduleMetrics();
    public abstract String getKind();

    @Override
    public Integer getOwnerId()
    {
        return m_ownerId == 0 ? null : m_ownerId;
    }

    @Override
    public void setOwnerId(final int ownerId)
    {
        m_ownerId = ownerId;
    }

    @NotNull
    public String getName()
    {
        return m_name;
    }

    public void setName(@NotNull String name)
    {
        if(!name.equals(m_name))
        {
            m_name = name;
            markDirty();
        }
    }

    /**
     * Appends at the end, so the first set added is the one getFirstSet returns.
     */
    public void addMetricSet(@NotNull MetricSet ms)
    {
        m_metricSets.add(ms);
    }

    @NotNull
    public List<MetricSet> getMetricSets()
    {
        return Collections.unmodifiableList(m_metricSets);
    }

    /**
     * List.equals compares element by element in order, so the same sets in a different order
     * count as a change. The elements are then copied into the page's own list, so later edits to
     * the caller's list do not reach the page.
     */
    public void replaceMetricSets(@NotNull List<MetricSet> msList)
    {
        if(!msList.equals(m_metricSets))
        {
            m_metricSets.clear();
            m_metricSets.addAll(msList);
            markDirty();
        }
    }

    /**
     * Returns null when the page holds no sets; getSecondSet likewise needs at least two sets to
     * return one.
     */
    public MetricSet getFirstSet()
    {
        return m_metricSets.size() > 0 ? m_metricSets.get(0) : null;
    }

    public MetricSet getSecondSet()
    {
        return m_metricSets.size() > 1 ? m_metricSets.get(1) : null;
    }

    public int getTimeSeriesLength1()
    {
        return m_timeSeriesLength1;
    }

    public void setTimeSeriesLength1(int timeSeriesLength1)
    {
        if(m_timeSeriesLength1 != timeSeriesLength1)
        {
            m_timeSeriesLength1 = timeSeriesLength1;
            markDirty();
        }
    }

    public int getTimeSeriesLength2()
    {
        return m_timeSeriesLength2;
    }

    public void setTimeSeriesLength2(int timeSeriesLength2)
    {
        if(m_timeSeriesLength2 != timeSeriesLength2)
        {
            m_timeSeriesLength2 = timeSeriesLength2;
            markDirty();
        }
    }
}
