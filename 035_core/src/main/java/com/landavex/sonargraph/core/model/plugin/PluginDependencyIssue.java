/*
 * Issue that a plugin reports against a dependency, carrying the plugin's issue identifier and an
 * optional source line. Both values are written after the inherited attributes and read back in
 * the same order. The issue's identifier, provider, key and line number all derive from them.
 */
package com.landavex.sonargraph.core.model.plugin;

import com.landavex.sonargraph.core.model.common.IIssueId;
import com.landavex.sonargraph.core.model.element.Dependency;
import com.landavex.sonargraph.core.model.element.DependencyIssueWithDescription;
import com.landavex.sonargraph.core.model.element.IProviderId;
import com.landavex.sonargraph.foundation.persistence.IObjectReader;
import com.landavex.sonargraph.foundation.persistence.IObjectWriter;
import com.landavex.sonargraph.foundation.persistence.RestoreException;

import java.io.IOException;

public final class PluginDependencyIssue extends DependencyIssueWithDescription
{
    private static final String LINE = "line";
    private static final String ID = "id";

    private PluginIssueId m_id;
    private int m_line;

    /**
     * Used when restoring from persistence; the identifier stays null and the line zero until
     * readAttributes fills them, so getProvider and getKey need that call first.
     */
    public PluginDependencyIssue()
    {
    }

    @Override
    public void writeAttributes(IObjectWriter writer) throws IOException
    {
        super.writeAttributes(writer);
        writer.writeOther(ID, m_id);
        writer.writeInt(LINE, m_line);
    }

    @Override
    public void readAttributes(IObjectReader reader) throws IOException, RestoreException
    {
        super.readAttributes(reader);
        reader.readOther(ID, PluginIssueId.class, id -> m_id = id);
        m_line = reader.readInt(LINE);
    }

    public PluginDependencyIssue(PluginIssueId id, Dependency dep, String description, int line)
    {
        super(dep, description);
        assert id != null : "Parameter 'id' of method 'PluginDependencyIssue' must not be null";
        // Only identifiers whose pattern edit mode is DEPENDENCY are accepted; PluginElementIssue
        // requires ELEMENT instead.
        assert IIssueId.PatternEditMode.DEPENDENCY.equals(id.getPatternEditMode());

        m_id = id;
        m_line = line;
    }

    @Override
    public String getKey()
    {
        // Appending the provider's standard name keeps the keys of otherwise identical issues from
        // different plugin providers apart.
        return super.getKey() + ":" + getProvider().getStandardName();
    }

    @Override
    public IIssueId getId()
    {
        return m_id;
    }

    @Override
    public IProviderId getProvider()
    {
        return m_id.getProvider();
    }

    @Override
    public int getLineNumber()
    {
        // A stored line of zero or less means none was given, so for example -1 falls back to the
        // inherited line number, while 12 is returned as is.
        return m_line <= 0 ? super.getLineNumber() : m_line;
    }
}
