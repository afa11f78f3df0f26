/*
 * Issue that a plugin reports against a model element, holding the plugin's issue identifier and
 * an optional source line. The identifier and line are persisted after the inherited attributes in
 * a fixed order. The identifier supplies the issue's provider and the suffix of its key.
 */
package com.landavex.sonargraph.core.model.plugin;

import com.landavex.sonargraph.core.model.common.IIssueId;
import com.landavex.sonargraph.core.model.element.DynamicIssueWithDescription;
import com.landavex.sonargraph.core.model.element.IProviderId;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.foundation.persistence.IObjectReader;
import com.landavex.sonargraph.foundation.persistence.IObjectWriter;
import com.landavex.sonargraph.foundation.persistence.RestoreException;

import java.io.IOException;

public final class PluginElementIssue extends DynamicIssueWithDescription
{
    private static final String LINE = "line";
    private static final String ID = "id";

    private PluginIssueId m_id;
    private int m_line;

    /**
     * Restoration constructor; m_id remains null until readAttributes runs, and getProvider or
     * getKey called before that would dereference it.
     */
    public PluginElementIssue()
    {
    }

    public PluginElementIssue(PluginIssueId id, NamedElement element, String description, int line)
    {
        super(element, description);
        assert id != null : "Parameter 'id' of method 'PluginElementIssue' must not be null";
        // Accepts only identifiers whose pattern edit mode is ELEMENT, the counterpart to the
        // DEPENDENCY check in PluginDependencyIssue.
        assert IIssueId.PatternEditMode.ELEMENT.equals(id.getPatternEditMode());

        m_id = id;
        m_line = line;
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
        // Reads back in the order writeAttributes wrote: identifier first, then line.
        reader.readOther(ID, PluginIssueId.class, id -> m_id = id);
        m_line = reader.readInt(LINE);
    }

    @Override
    public IIssueId getId()
    {
        return m_id;
    }

    @Override
    public String getKey()
    {
        // Suffixing the provider's standard name separates keys of issues that match in every
        // inherited part but come from different plugin providers.
        return super.getKey() + ":" + getProvider().getStandardName();
    }

    @Override
    public int getLineNumber()
    {
        // Zero or a negative value counts as no line, so 0 yields the inherited line number and 7
        // yields 7.
        return m_line <= 0 ? super.getLineNumber() : m_line;
    }

    @Override
    public IProviderId getProvider()
    {
        return m_id.getProvider();
    }
}
