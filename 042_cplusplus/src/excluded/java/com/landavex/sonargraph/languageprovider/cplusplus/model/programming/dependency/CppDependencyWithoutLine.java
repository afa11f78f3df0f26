/*
 * Base for C++ dependencies that carry no line number but do carry a by-value flag. The flag takes
 * part in equality and is written after the base class's snapshot data. It appears as "direct" or
 * "indirect" in the descriptor and info strings.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.model.programming.dependency;

import com.landavex.foundation.propertyreader.Property;
import com.landavex.sonargraph.core.model.programming.ParserDependency;
import com.landavex.sonargraph.core.model.programming.ProgrammingElement;
import com.landavex.sonargraph.core.model.snapshot.ISnapshotReader;
import com.landavex.sonargraph.core.model.snapshot.ISnapshotWriter;

import java.io.IOException;

public abstract class CppDependencyWithoutLine extends ParserDependency
{
    /**
     * Defaults to false, so an object built with the one-argument constructor reads as indirect
     * until retrieve loads the stored value.
     */
    private boolean m_byValue;

    protected CppDependencyWithoutLine(ProgrammingElement from)
    {
        super(from);
    }

    protected CppDependencyWithoutLine(ProgrammingElement from, ProgrammingElement to, boolean byValue)
    {
        super(from, to);
        m_byValue = byValue;
    }

    @Override
    public final boolean isEqual(ParserDependency other)
    {
        if (!super.isEqual(other))
        {
            return false;
        }

        // Once the base comparison passes, other is cast to this class without a type check. Two
        // dependencies with equal endpoints but different flags compare unequal.
        if (((CppDependencyWithoutLine) other).m_byValue == m_byValue)
        {
            return true;
        }

        return false;
    }

    @Property
    public boolean isByValue()
    {
        return m_byValue;
    }

    @Override
    public void store(ISnapshotWriter writer) throws IOException
    {
        super.store(writer);
        // Written after the base data, and retrieve reads in the same order. Subclasses append
        // their own fields after this boolean.
        writer.writeBoolean(m_byValue);
    }

    @Override
    public void retrieve(ISnapshotReader reader) throws ClassNotFoundException, IOException
    {
        super.retrieve(reader);
        m_byValue = reader.readBoolean();
    }

    public String getDescriptorContribution()
    {
        return m_byValue ? "direct" : "indirect";
    }

    public String getDependencyInfo()
    {
        // Example: a RETURN_TYPE dependency with byValue true yields "Returns (direct)"; with
        // false it yields "Returns (indirect)".
        StringBuffer result = new StringBuffer(getDependencyType().getPresentationName());
        result.append(" (");
        if (m_byValue)
        {
            result.append("direct");
        }
        else
        {
            result.append("indirect");
        }
        result.append(')');
        return result.toString();
    }
}
