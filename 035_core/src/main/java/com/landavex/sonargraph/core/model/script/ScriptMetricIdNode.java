/*
 * Tree node for one script metric, labelled from the metric id and the count of its child nodes.
 */
package com.landavex.sonargraph.core.model.script;

public final class ScriptMetricIdNode extends ScriptTreeNode
{
    private final IScriptMetricId m_id;

    public ScriptMetricIdNode(IScriptMetricId id)
    {
        m_id = id;
    }

    @Override
    public String getName()
    {
        final String description = m_id.getDescription();
        // A null or empty description is omitted; e.g. name Size, description Lines and two
        // children give "Size (Lines) [2]", while no description gives "Size [2]".
        return m_id.getPresentationName() + (description != null && !description.isEmpty() ? " (" + description + ")" : "") + " ["
                + getNumberOfChildren() + "]";
    }

    public String getDescription()
    {
        return m_id.getDescription();
    }

    @Override
    public String getImageResourceName()
    {
        return "Metric";
    }

    public IScriptMetricId getId()
    {
        return m_id;
    }
}
