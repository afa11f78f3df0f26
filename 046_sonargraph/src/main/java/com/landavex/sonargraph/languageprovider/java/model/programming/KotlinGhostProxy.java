/*
 * Represents a ghost element that stands in for a JavaElement target, reporting the target's short
 * name as its own and carrying a flag for whether only incoming dependencies are transferred.
 * Target and flag are written to and read back from snapshots after the superclass data, and
 * visitors implementing the nested IVisitor get a dedicated callback.
 */
package com.landavex.sonargraph.languageprovider.java.model.programming;

import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.snapshot.ISnapshotReader;
import com.landavex.sonargraph.core.model.snapshot.ISnapshotWriter;

import java.io.IOException;

public final class KotlinGhostProxy extends NamedElement
{
    private JavaElement m_target;
    private boolean m_onlyTransferIncomingDependencies;

    public KotlinGhostProxy(NamedElement parent, JavaElement target, boolean onlyTransferIncomingDependencies)
    {
        super(parent);
        assert target != null : "Parameter 'element' of method 'KotlinGhostProxy' must not be null";

        m_target = target;
        m_onlyTransferIncomingDependencies = onlyTransferIncomingDependencies;
    }

    /**
     * The target and flag stay unset until retrieve fills them, so getShortName must not be called
     * on such an instance before that.
     */
    public KotlinGhostProxy(NamedElement factory)
    {
        super(factory);
    }

    public JavaElement getTarget()
    {
        return m_target;
    }

    @Override
    public final String getShortName()
    {
        return m_target.getShortName();
    }

    @Override
    public final boolean isGhost()
    {
        return true;
    }

    @Override
    public void store(ISnapshotWriter writer) throws IOException
    {
        // retrieve reads the same values in the same order, so the two methods must change
        // together.
        super.store(writer);
        writer.write(m_target);
        writer.writeBoolean(m_onlyTransferIncomingDependencies);
    }

    @Override
    public void retrieve(ISnapshotReader reader) throws ClassNotFoundException, IOException
    {
        super.retrieve(reader);
        m_target = reader.read(JavaElement.class);
        m_onlyTransferIncomingDependencies = reader.readBoolean();
    }

    public boolean transferOnlyIncomingDependencies()
    {
        return m_onlyTransferIncomingDependencies;
    }

    @Override
    public void accept(INamedElementVisitor visitor)
    {
        // Visitors that do not implement IVisitor fall back to the superclass handling.
        if (visitor instanceof IVisitor)
        {
            ((IVisitor) visitor).visitKotlinGhostProxy(this);
        }
        else
        {
            super.accept(visitor);
        }
    }

    public interface IVisitor extends INamedElementVisitor
    {
        void visitKotlinGhostProxy(KotlinGhostProxy ghostProxy);
    }
}
