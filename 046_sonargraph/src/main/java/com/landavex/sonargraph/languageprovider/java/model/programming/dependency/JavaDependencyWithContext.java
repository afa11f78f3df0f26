/*
 * Base class for Java dependencies that carry an optional JavaDependencyContext. The context is
 * kept as one bit in a short, with the bit position equal to the context's ordinal.
 * setDependencyContext writes the bit, getDependencyContext decodes it, and store and retrieve
 * persist the short after the superclass data, so the two must keep the same order. The decoded
 * context decides compile-time and architecture relevance, and it also feeds the info text and the
 * descriptor contribution.
 */
package com.landavex.sonargraph.languageprovider.java.model.programming.dependency;

import com.landavex.sonargraph.core.model.programming.ProgrammingElement;
import com.landavex.sonargraph.core.model.snapshot.ISnapshotReader;
import com.landavex.sonargraph.core.model.snapshot.ISnapshotWriter;
import com.landavex.sonargraph.foundation.utilities.ShortBitFieldUtil;

import java.io.IOException;

abstract public class JavaDependencyWithContext extends JavaDependency
{
    /**
     * Bit n set means the context with ordinal n; zero means no context. For example, ordinal 3 is
     * stored as 1 << 3 = 8.
     */
    private short m_context; //Bit field

    protected JavaDependencyWithContext(ProgrammingElement from)
    {
        super(from);
    }

    protected JavaDependencyWithContext(ProgrammingElement from, ProgrammingElement to, int lineNumber, JavaDependencyContext dependencyContext)
    {
        super(from, to, lineNumber);

        setDependencyContext(dependencyContext);
    }

    public void setDependencyContext(JavaDependencyContext dependencyContext)
    {
        if (dependencyContext != null)
        {
            // Starts from 0 rather than the current value, so a new context replaces the old one
            // instead of being added to it.
            m_context = ShortBitFieldUtil.enableFlag((short) 0, (short) (1 << dependencyContext.ordinal()));
        }
        else
        {
            m_context = 0;
        }
    }

    @Override
    public void retrieve(ISnapshotReader reader) throws ClassNotFoundException, IOException
    {
        super.retrieve(reader);
        // Read right after the superclass fields, mirroring store(), which writes the short last.
        m_context = reader.readShort();
    }

    @Override
    public void store(ISnapshotWriter writer) throws IOException
    {
        super.store(writer);
        writer.writeShort(m_context);
    }

    /**
     * Returns false only for VIA_SUBTYPE and VIA_SUBTYPE_SELF; any other context, or no context at
     * all, counts as compile-time.
     */
    public boolean isCompileTimeDependency()
    {
        if (getDependencyContext() == JavaDependencyContext.VIA_SUBTYPE)
        {
            return false;
        }

        if (getDependencyContext() == JavaDependencyContext.VIA_SUBTYPE_SELF)
        {
            return false;
        }

        return true;
    }

    /**
     * Only VIA_SUBTYPE is excluded here, so a VIA_SUBTYPE_SELF dependency is architecture-relevant
     * even though it is not compile-time.
     */
    public boolean isArchitectureRelevant()
    {
        if (getDependencyContext() == JavaDependencyContext.VIA_SUBTYPE)
        {
            return false;
        }

        return true;
    }

    public final String getDependencyInfo()
    {
        final JavaDependencyContext dependencyContext = getDependencyContext();
        if (dependencyContext == null)
        {
            return getDependencyType().getPresentationName();
        }
        // A dependency with a context gives "<type name> [<context name>]"; one without a context
        // gives the bare type presentation name.
        return getDependencyType().getPresentationName() + " [" + dependencyContext.getPresentationName() + "]";
    }

    @Override
    public final JavaDependencyContext getDependencyContext()
    {
        // Returns -1 when no bit is set. Any other index is used directly as an ordinal, so
        // reordering the enum's constants changes what stored values decode to.
        final int enabled = ShortBitFieldUtil.getFirstEnabledFlag(m_context);
        if (enabled != -1)
        {
            return JavaDependencyContext.values()[enabled];
        }
        return null;
    }

    @Override
    public final String getDescriptorContribution()
    {
        final JavaDependencyContext dependencyContext = getDependencyContext();
        // With no context set, the superclass contribution is used unchanged.
        return dependencyContext != null ? dependencyContext.getStandardName() : super.getDescriptorContribution();
    }

}
