/*
 * Holds an ordered list of metric descriptions under a name, either built in or user-made, with an
 * optional owner. The first five positions are exposed as metric ids through getM1 to getM5.
 * addMetric and clearMetrics always call markDirty, while setName and setMetrics call it only when
 * the value differs.
 */
package com.landavex.enterprise.model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public abstract class MetricSet extends EntityWithId implements IOwnedResource
{
    private String m_name;
    /**
     * Sized for five entries, which matches the five positional getters below.
     */
    private List<MetricMetaData> m_metrics = new ArrayList<MetricMetaData>(5);
    private final boolean m_isBuiltIn;
    private int m_ownerId;

    protected MetricSet(@NotNull String name, boolean isBuiltIn)
    {
        m_name = name;
        m_isBuiltIn = isBuiltIn;
    }

    public final boolean isBuiltIn()
    {
        return m_isBuiltIn;
    }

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

    public abstract boolean systemMetrics();
    public abstract boolean moduleMetrics();
    public abstract String getKind();

    public void addMetric(@NotNull MetricMetaData mmd)
    {
        m_metrics.add(mmd);
        markDirty();
    }

    public void clearMetrics()
    {
        m_metrics.clear();
        markDirty();
    }

    @NotNull
    public List<MetricMetaData> getMetrics()
    {
        return Collections.unmodifiableList(m_metrics);
    }

    /**
     * Gives the id of the metric at position 0, or 0 if the list is empty. For example, with two
     * metrics getM1 and getM2 return ids and getM3 to getM5 return 0.
     */
    public int getM1()
    {
        return m_metrics.size() > 0 ? m_metrics.get(0).getId() : 0;
    }

    public int getM2()
    {
        return m_metrics.size() > 1 ? m_metrics.get(1).getId() : 0;
    }

    public int getM3()
    {
        return m_metrics.size() > 2 ? m_metrics.get(2).getId() : 0;
    }

    public int getM4()
    {
        return m_metrics.size() > 3 ? m_metrics.get(3).getId() : 0;
    }

    public int getM5()
    {
        return m_metrics.size() > 4 ? m_metrics.get(4).getId() : 0;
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
     * Order matters here: the same metrics in a new order fail equals, so the list is replaced and
     * marked dirty.
     */
    public void setMetrics(@NotNull List<MetricMetaData> metrics)
    {
        if(!metrics.equals(m_metrics))
        {
            m_metrics.clear();
            m_metrics.addAll(metrics);
            markDirty();
        }
    }
}
