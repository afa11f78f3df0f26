/*
 * Records that an architecture pattern matched nothing, tagged with a key string and a line
 * number. The key is persisted after the base class attributes and restored in the same order.
 */
package com.landavex.sonargraph.core.model.architecture;

import com.landavex.sonargraph.core.model.common.IIssueId;
import com.landavex.sonargraph.core.model.element.CoreIssueId;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.foundation.persistence.IObjectReader;
import com.landavex.sonargraph.foundation.persistence.IObjectWriter;
import com.landavex.sonargraph.foundation.persistence.RestoreException;

import java.io.IOException;

public final class PatternHasNoMatchesIssue extends ArchitectureIssueWithLineNumber
{
    private static final String KEY = "key";

    private String m_key;

    /**
     * This constructor leaves m_key null; it is filled only when readAttributes restores a
     * persisted issue.
     */
    public PatternHasNoMatchesIssue()
    {
        super();
    }

    public PatternHasNoMatchesIssue(NamedElement element, String description, String key, int line)
    {
        super(element, description, line);
        assert key != null && key.length() > 0 : "Parameter 'key' of method 'PatternHasNoMatchesIssue' must not be empty";
        m_key = key;
    }

    @Override
    public void writeAttributes(IObjectWriter writer) throws IOException
    {
        // The base attributes are written first, which matches the order in which readAttributes
        // reads them back.
        super.writeAttributes(writer);
        writer.writeString(KEY, m_key);
    }

    @Override
    public void readAttributes(IObjectReader reader) throws IOException, RestoreException
    {
        super.readAttributes(reader);
        m_key = reader.readString(KEY);
    }

    @Override
    public IIssueId getId()
    {
        // Every instance reports the same fixed issue id; the key is what separates one instance
        // from another.
        return CoreIssueId.PATTERN_HAS_NO_MATCHES;
    }

    @Override
    public String getKey()
    {
        return m_key;
    }
}
