/*
 * Base for named filter patterns that count how many names they matched. The count is -1 while no
 * filtering run is active and 0 after initialize. It grows through
 * incrementNumberOfMatchedElements, and getInformation turns it into text. Snapshots write the
 * name and then the count after the inherited data, and read them back in the same order.
 */
package com.landavex.sonargraph.core.model.filter;

import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.snapshot.ISnapshotReader;
import com.landavex.sonargraph.core.model.snapshot.ISnapshotWriter;
import com.landavex.sonargraph.foundation.utilities.NumberUtility;

import java.io.IOException;

public abstract class Pattern extends NamedElement
{
    /**
     * Null when built with the parent-only constructor, until setName or retrieve fills it.
     */
    private String m_name;
    private int m_numberOfMatchedElements = -1;

    public Pattern(NamedElement parent)
    {
        super(parent);
    }

    public Pattern(NamedElement parent, String name)
    {
        super(parent);
        assert name != null && name.length() > 0 : "Parameter 'name' of method 'PatternElement' must not be empty";
        m_name = name;
    }

    public abstract PatternType getType();

    public void setName(String name)
    {
        assert name != null && name.length() > 0 : "Parameter 'name' of method 'setName' must not be empty";
        m_name = name;
    }

    @Override
    public final String getShortName()
    {
        return m_name;
    }

    @Override
    public final String getInformation()
    {
        // -1 gives an empty string; otherwise the text is singular only for exactly one, e.g. 1
        // gives "1 match" and 5 gives the formatted 5 plus " matches".
        return m_numberOfMatchedElements != -1
                ? NumberUtility.format(m_numberOfMatchedElements) + (m_numberOfMatchedElements == 1 ? " match" : " matches")
                : "";
    }

    public final int getNumberOfMatchedElements()
    {
        return m_numberOfMatchedElements;
    }

    @Override
    public void store(ISnapshotWriter writer) throws IOException
    {
        assert writer != null : "Parameter 'writer' of method 'store' must not be null";
        super.store(writer);
        // Field order must match retrieve: name first, then count.
        writer.writeString(m_name);
        writer.writeInt(m_numberOfMatchedElements);
    }

    @Override
    public void retrieve(ISnapshotReader reader) throws ClassNotFoundException, IOException
    {
        assert reader != null : "Parameter 'reader' of method 'retrieve' must not be null";
        super.retrieve(reader);
        m_name = reader.readString();
        m_numberOfMatchedElements = reader.readInt();
    }

    /**
     * Package-private, so counts are reset only from this package, through Filter.clear and
     * Filter.initialize.
     */
    final void clear()
    {
        m_numberOfMatchedElements = -1;
    }

    final void initialize()
    {
        m_numberOfMatchedElements = 0;
    }

    protected final void incrementNumberOfMatchedElements()
    {
        ++m_numberOfMatchedElements;
    }

    public abstract boolean matches(String name);
}
