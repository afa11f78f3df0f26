/*
 * Adapts a ParserDependency for BeanPropertyReader as one row. The row shows the source and target
 * elements with names and icons, a dependency icon and info text, the file containing the source,
 * and the line number. setAdaptedObject stores the dependency. Each getter first checks isValid
 * and returns null, or -1 for the line, for an invalid dependency, so its cells stay empty and its
 * endpoints are never read.
 */
package com.landavex.sonargraph.ui.standalone.scriptview;

import com.landavex.sonargraph.core.model.path.FilePath;
import com.landavex.sonargraph.core.model.programming.ParserDependency;
import com.landavex.sonargraph.foundation.propertyreader.BeanPropertyReader;
import com.landavex.sonargraph.ui.swt.base.UiResourceManager;

import org.eclipse.swt.graphics.Image;

public final class ParserDependencyBeanAdapter extends BeanPropertyReader.BeanAdapter<ParserDependency>
{
    @Override
    protected void setAdaptedObject(ParserDependency dependency)
    {
        m_dependency = dependency;
    }

    private ParserDependency m_dependency;

    public String getFrom()
    {
        assert m_dependency != null : "'m_dependency' must not be null";

        if (!m_dependency.isValid())
        {
            return null;
        }
        // Passes false to getPresentationName, as NamedElementBeanAdapter does.
        return m_dependency.getFrom().getPresentationName(false);
    }

    public Image getFromImage()
    {
        assert m_dependency != null : "'m_dependency' of method 'getFromImage' must not be null";

        if (!m_dependency.isValid())
        {
            return null;
        }
        return UiResourceManager.getInstance().getImage(m_dependency.getFrom());
    }

    public Image getDependencyImage()
    {
        assert m_dependency != null : "'m_dependency' must not be null";

        if (!m_dependency.isValid())
        {
            return null;
        }
        // The dependency icon is a fixed key shared by all valid rows.
        return UiResourceManager.getInstance().getImage("Dependency");
    }

    public String getDependencyInfo()
    {
        assert m_dependency != null : "'m_dependency' must not be null";

        if (!m_dependency.isValid())
        {
            return null;
        }
        return m_dependency.getDependencyInfo();
    }

    public String getFile()
    {
        assert m_dependency != null : "'m_dependency' must not be null";

        if (!m_dependency.isValid())
        {
            return null;
        }
        // The file is the nearest FilePath ancestor of the source element. Without one, the file
        // name and file icon are both null.
        final FilePath path = m_dependency.getFrom().getParent(FilePath.class);
        return path == null ? null : path.getShortName();
    }

    public Image getFileImage()
    {
        assert m_dependency != null : "'m_dependency' must not be null";

        if (!m_dependency.isValid())
        {
            return null;
        }
        final FilePath path = m_dependency.getFrom().getParent(FilePath.class);
        return path == null ? null : UiResourceManager.getInstance().getImage(path);
    }

    /**
     * An int cannot be null, so -1 marks an invalid dependency here.
     */
    public int getLine()
    {
        assert m_dependency != null : "'m_dependency' must not be null";

        if (!m_dependency.isValid())
        {
            return -1;
        }
        return m_dependency.getLineNumber();
    }

    public String getTo()
    {
        assert m_dependency != null : "'m_dependency' must not be null";

        if (!m_dependency.isValid())
        {
            return null;
        }
        // Mirrors getFrom for the target end of the dependency.
        return m_dependency.getTo().getPresentationName(false);
    }

    public Image getToImage()
    {
        assert m_dependency != null : "'m_dependency' of method 'getToImage' must not be null";

        if (!m_dependency.isValid())
        {
            return null;
        }
        return UiResourceManager.getInstance().getImage(m_dependency.getTo());
    }
}
