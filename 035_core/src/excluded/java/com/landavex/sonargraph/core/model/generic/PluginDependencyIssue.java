/*
 * Issue reported by a plugin against a dependency, carrying the plugin's issue id and an optional
 * line. Provider, key and id all come from that issue id. Snapshots append the id and the line
 * after the inherited data and read them back in the same order. The id must not be flagged as an
 * element issue; PluginElementIssue requires the opposite.
 */
package com.landavex.sonargraph.core.model.generic;

import com.landavex.sonargraph.core.model.common.IIssueId;
import com.landavex.sonargraph.core.model.common.PluginResourceNotFoundException;
import com.landavex.sonargraph.core.model.element.Dependency;
import com.landavex.sonargraph.core.model.element.DependencyIssueWithDescription;
import com.landavex.sonargraph.core.model.element.IIssueProviderId;
import com.landavex.sonargraph.core.model.snapshot.ISnapshotReader;
import com.landavex.sonargraph.core.model.snapshot.ISnapshotWriter;

import java.io.IOException;

public class PluginDependencyIssue extends DependencyIssueWithDescription
{
    private PluginIssueId m_id;
    private int m_line;

    public PluginDependencyIssue()
    {
    }

    public PluginDependencyIssue(PluginIssueId id, Dependency dep, String description, int line)
    {
        super(dep, description);
        assert id != null : "Parameter 'id' of method 'PluginDependencyIssue' must not be null";
        assert !id.isElementIssue();
        m_id = id;
        m_line = line;
    }

    /**
     * The key joins the standard names of the provider, the issue id and its severity; for
     * example, names A, B and C give "A:B:C".
     */
    @Override
    public String getKey()
    {
        //@formatter:off
        return getProvider().getStandardName() + ":"
                        + getId().getStandardName() + ":"
                        + getId().getSeverity().getStandardName();
        //@formatter:on
    }

    @Override
    public IIssueId getId()
    {
        return m_id;
    }

    @Override
    public IIssueProviderId getProvider()
    {
        return m_id.getProvider();
    }

    /**
     * A line of zero or below means none was given: 0 or -1 fall back to the inherited line
     * number, while 12 returns 12.
     */
    @Override
    public int getLineNumber()
    {
        return m_line <= 0 ? super.getLineNumber() : m_line;
    }

    @Override
    public void store(ISnapshotWriter writer) throws IOException
    {
        super.store(writer);
        writer.writeIssueId(m_id);
        writer.writeInt(m_line);
    }

    @Override
    public void retrieve(ISnapshotReader reader) throws ClassNotFoundException, IOException, PluginResourceNotFoundException
    {
        super.retrieve(reader);
        // The id read back must be a PluginIssueId, otherwise the cast throws a
        // ClassCastException; it has to be read before the int because store wrote them in that
        // order.
        m_id = (PluginIssueId)reader.readIssueId();
        m_line = reader.readInt();
    }
}
