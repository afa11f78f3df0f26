/*
 * Wraps one aggregated dependency and exposes it as bean-style getters that return display strings
 * and images for its source endpoint, target endpoint, containing file, info text and count. The
 * dependency arrives through setAdaptedObject, and every getter asserts that it has been set.
 * Except for the count, each getter returns null once the dependency reports itself invalid, so
 * callers must handle null values for stale dependencies.
 */
package com.landavex.sonargraph.ui.standalone.base.workbench;

import com.landavex.sonargraph.core.model.path.FilePath;
import com.landavex.sonargraph.core.model.programming.AggregatedDependency;
import com.landavex.sonargraph.foundation.propertyreader.BeanPropertyReader;
import com.landavex.sonargraph.ui.swt.base.UiResourceManager;

import org.eclipse.swt.graphics.Image;

public class AggregatedDependencyBeanAdapter<T extends AggregatedDependency> extends BeanPropertyReader.BeanAdapter<T>
{
    /**
     * The dependency read by every getter; it stays null until setAdaptedObject is called.
     */
    private T m_aggregatedDependency;

    public AggregatedDependencyBeanAdapter()
    {

    }

    @Override
    protected final void setAdaptedObject(T aggregatedDependency)
    {
        m_aggregatedDependency = aggregatedDependency;
    }

    /**
     * For subclasses; it carries the same non-null precondition as the public getters.
     */
    protected final T getAggregatedDependency()
    {
        assert m_aggregatedDependency != null : "'m_aggregatedDependency' of method 'getAggregatedDependency' must not be null";
        return m_aggregatedDependency;
    }

    public final String getFrom()
    {
        assert m_aggregatedDependency != null : "'m_aggregatedDependency' of method 'getFrom' must not be null";

        if (!m_aggregatedDependency.isValid())
        {
            return null;
        }
        // Uses the source endpoint's presentation name, called with false.
        return m_aggregatedDependency.getFromEndPoint().getPresentationName(false);
    }

    public final Image getFromImage()
    {
        assert m_aggregatedDependency != null : "'m_aggregatedDependency' of method 'getFromImage' must not be null";

        if (!m_aggregatedDependency.isValid())
        {
            return null;
        }

        // The icon is looked up for the source endpoint object itself.
        return UiResourceManager.getInstance().getImage(m_aggregatedDependency.getFromEndPoint());
    }

    public final Image getDependencyImage()
    {
        assert m_aggregatedDependency != null : "'m_aggregatedDependency' of method 'getDependencyImage' must not be null";

        if (!m_aggregatedDependency.isValid())
        {
            return null;
        }

        // Every valid dependency gets the same fixed icon.
        return UiResourceManager.getInstance().getImage("Dependency");
    }

    public final String getDependencyInfo()
    {
        assert m_aggregatedDependency != null : "'m_aggregatedDependency' of method 'getDependencyInfo' must not be null";

        if (!m_aggregatedDependency.isValid())
        {
            return null;
        }
        return m_aggregatedDependency.getDependencyInfo();

    }

    /**
     * Unlike the other getters, this returns the count without checking isValid.
     */
    public final Integer getDependencyCount()
    {
        assert m_aggregatedDependency != null : "'m_aggregatedDependency' of method 'getDependencyCount' must not be null";
        return m_aggregatedDependency.getNumberOfDependencies();
    }

    public final String getFile()
    {
        assert m_aggregatedDependency != null : "'m_aggregatedDependency' of method 'getFile' must not be null";

        if (!m_aggregatedDependency.isValid())
        {
            return null;
        }

        // The file is the nearest FilePath ancestor of the source endpoint; when there is none,
        // both the file name and the file image are null.
        final FilePath filePath = m_aggregatedDependency.getFromEndPoint().getParent(FilePath.class);
        return filePath == null ? null : filePath.getShortName();
    }

    public final Image getFileImage()
    {
        assert m_aggregatedDependency != null : "'m_aggregatedDependency' of method 'getFileImage' must not be null";

        if (!m_aggregatedDependency.isValid())
        {
            return null;
        }

        final FilePath filePath = m_aggregatedDependency.getFromEndPoint().getParent(FilePath.class);
        return filePath == null ? null : UiResourceManager.getInstance().getImage(filePath);
    }

    public final String getTo()
    {
        assert m_aggregatedDependency != null : "'m_aggregatedDependency' of method 'getTo' must not be null";

        if (!m_aggregatedDependency.isValid())
        {
            return null;
        }
        // Mirrors getFrom, but for the target endpoint.
        return m_aggregatedDependency.getToEndPoint().getPresentationName(false);
    }

    public final Image getToImage()
    {
        assert m_aggregatedDependency != null : "'m_aggregatedDependency' of method 'getToImage' must not be null";

        if (!m_aggregatedDependency.isValid())
        {
            return null;
        }
        return UiResourceManager.getInstance().getImage(m_aggregatedDependency.getToEndPoint());

    }
}
