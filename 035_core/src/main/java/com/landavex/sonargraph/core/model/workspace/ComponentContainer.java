/*
 * Physical-domain container of components that can keep a count of its components and show it as
 * information text. The count is -1 while unknown. initializeNumberOfComponents sets it to zero,
 * and each incrementNumberOfComponents adds one. clearNumberOfComponents makes it unknown again.
 * Root directory paths are taken from the container's children.
 */
package com.landavex.sonargraph.core.model.workspace;

import com.landavex.sonargraph.core.model.element.IDomainRoot;
import com.landavex.sonargraph.core.model.element.IPhysicalElement;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.element.NamedElementContainer;
import com.landavex.sonargraph.core.model.snapshot.ISnapshotComponentContainer;
import com.landavex.sonargraph.core.model.snapshot.ISnapshotRootDirectoryPath;
import com.landavex.sonargraph.foundation.utilities.NumberUtility;

import java.util.List;

public abstract class ComponentContainer extends NamedElementContainer
        implements IPhysicalElement, IDomainRoot, ISnapshotComponentContainer
{
    /**
     * -1 means not counted; any value from 0 up is a live count.
     */
    private int m_numberOfComponents;

    protected ComponentContainer(NamedElement parent)
    {
        super(parent);
        m_numberOfComponents = -1;
    }

    @Override
    public final Domain getDomain()
    {
        return Domain.PHYSICAL;
    }

    @Override
    public final String getInformation()
    {
        // Empty while not counted; otherwise the formatted count followed by " external
        // component(s)" or " internal component(s)", depending on isExternal.
        return m_numberOfComponents != -1 ? NumberUtility.format(m_numberOfComponents) + (isExternal() ? " external" : " internal") + " component(s)"
                : "";
    }

    public final void initializeNumberOfComponents()
    {
        m_numberOfComponents = 0;
    }

    public final void clearNumberOfComponents()
    {
        m_numberOfComponents = -1;
    }

    public final int getNumberOfComponents()
    {
        return m_numberOfComponents;
    }

    public final void incrementNumberOfComponents()
    {
        // Incrementing before initializeNumberOfComponents trips this assertion when assertions
        // are enabled.
        assert m_numberOfComponents != -1 : "Has not been initialized";
        m_numberOfComponents++;
    }

    @Override
    public List<? extends ISnapshotRootDirectoryPath> getRootDirectoryPaths()
    {
        // Returns those children that are ISnapshotRootDirectoryPath instances, as getChildren
        // selects them.
        return getChildren(ISnapshotRootDirectoryPath.class);
    }
}
