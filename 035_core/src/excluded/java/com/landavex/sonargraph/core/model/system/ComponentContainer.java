/*
 * Base for physical-domain containers that find source files below them and keep a component
 * count. The count is written to and read back from snapshots after the inherited state. It is
 * shown through getInformation. A caller resets it with initializeNumberOfComponents and raises it
 * with incrementNumberOfComponents. clearNumberOfComponents marks it as not counted again.
 */
package com.landavex.sonargraph.core.model.system;

import com.landavex.sonargraph.core.model.element.IDomainRoot;
import com.landavex.sonargraph.core.model.element.IPhysicalElement;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.element.NamedElementContainer;
import com.landavex.sonargraph.core.model.path.FilePath;
import com.landavex.sonargraph.core.model.path.SourceFile;
import com.landavex.sonargraph.core.model.programming.ProgrammingElement;
import com.landavex.sonargraph.core.model.snapshot.ISnapshotReader;
import com.landavex.sonargraph.core.model.snapshot.ISnapshotWriter;

import java.io.IOException;
import java.util.List;

public abstract class ComponentContainer extends NamedElementContainer implements IDomainRoot, IPhysicalElement
{
    /**
     * -1 means "not counted"; getInformation then returns an empty string instead of a count.
     */
    private int m_numberOfComponents = -1;

    protected ComponentContainer(NamedElement parent)
    {
        super(parent);
    }

    @Override
    public void store(ISnapshotWriter writer) throws IOException
    {
        super.store(writer);
        // Written after the superclass state, so retrieve must read it back in this same order.
        writer.writeInt(m_numberOfComponents);
    }

    @Override
    public void retrieve(ISnapshotReader reader) throws ClassNotFoundException, IOException
    {
        super.retrieve(reader);
        m_numberOfComponents = reader.readInt();
    }

    @Override
    public final Domain getDomain()
    {
        return IDomainRoot.Domain.PHYSICAL;
    }

    public List<? extends FilePath> getSourceFiles()
    {
        // Source files are collected recursively; the second class argument is passed through as
        // given to the inherited search.
        return getChildrenRecursively(SourceFile.class, ProgrammingElement.class);
    }

    @Override
    public final String getInformation()
    {
        // For an external container with 3 counted components this yields "3 external component(s)
        // found"; for a non-external one with 0, "0 component(s) found".
        return m_numberOfComponents != -1 ? m_numberOfComponents + (isExternal() ? " external" : "") + " component(s) found" : "";
    }

    public final void initializeNumberOfComponents()
    {
        // Must run before incrementNumberOfComponents, otherwise counting starts from -1 and the
        // first increment only reaches 0.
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
        ++m_numberOfComponents;
    }
}
