/*
 * Holds one metric value found by a script preview, tying a metric id and level to an element and
 * its numeric value, and flattens a metric result tree into a sorted list. convertToList expects
 * the root's children to be metric id nodes and their children to be value nodes. It produces one
 * record per value node, taking the id from the parent node. The list is then ordered by id
 * sorting, level order number, value from high to low, and element name.
 */
package com.landavex.sonargraph.ui.standalone.scriptview.preview;

import com.landavex.sonargraph.core.model.common.IMetricLevel;
import com.landavex.sonargraph.core.model.element.Element;
import com.landavex.sonargraph.core.model.script.IScriptMetricId;
import com.landavex.sonargraph.core.model.script.ScriptMetricIdNode;
import com.landavex.sonargraph.core.model.script.ScriptMetricValueTreeNode;
import com.landavex.sonargraph.core.model.script.ScriptNamedTreeNode;
import com.landavex.sonargraph.core.model.script.ScriptTreeNode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public final class PreviewMetricRecord
{
    private final Number m_value;
    private final Element m_element;
    private final IScriptMetricId m_metricId;
    private final IMetricLevel m_level;

    /**
     * All four arguments must be non-null, because PreviewMetricBeanAdapter dereferences each
     * getter result directly.
     */
    public PreviewMetricRecord(IScriptMetricId metricId, IMetricLevel level, Element element, Number value)
    {
        assert metricId != null : "Parameter 'metricId' of method 'PreviewMetricRecord' must not be null";
        assert level != null : "Parameter 'level' of method 'PreviewMetricRecord' must not be null";
        assert element != null : "Parameter 'element' of method 'PreviewMetricRecord' must not be null";
        assert value != null : "Parameter 'value' of method 'PreviewMetricRecord' must not be null";
        m_metricId = metricId;
        m_level = level;
        m_element = element;
        m_value = value;
    }

    public Element getElement()
    {
        return m_element;
    }

    public IScriptMetricId getId()
    {
        return m_metricId;
    }
    
    public IMetricLevel getLevel()
    {
        return m_level;
    }

    public Number getValue()
    {
        return m_value;
    }
    
    public static List<PreviewMetricRecord> convertToList(ScriptNamedTreeNode metricRootNode)
    {
        assert metricRootNode != null : "Parameter 'metricRootNode' of method 'convertToList' must not be null";
        final List<PreviewMetricRecord> records = new ArrayList<>();
        
        // Each id node contributes one record per child value node, so an id node with no children
        // contributes none.
        for(ScriptTreeNode nextId : metricRootNode.getChildren())
        {
            assert nextId instanceof ScriptMetricIdNode : "Unexpected class " + nextId.getClass().getCanonicalName();
            final ScriptMetricIdNode id = (ScriptMetricIdNode)nextId;
            for(ScriptTreeNode nextValue : id.getChildren())
            {
                assert nextValue instanceof ScriptMetricValueTreeNode : "Unexpected class " + nextValue.getClass().getCanonicalName();
                final ScriptMetricValueTreeNode value = (ScriptMetricValueTreeNode)nextValue;
                records.add(new PreviewMetricRecord(id.getId(), value.getLevel(), value.getElement(), value.getValue()));
            }
        }
        
        Collections.sort(records, new Comparator<PreviewMetricRecord>()
        {
            @Override
            public int compare(PreviewMetricRecord r1, PreviewMetricRecord r2)
            {
                // Ids are ordered by their sorting key rather than by presentation name.
                int idCompare = r1.getId().getSorting().compareTo(r2.getId().getSorting());
                if(idCompare != 0)
                {
                    return idCompare;
                }
                
                // Lower level order numbers come first, the same key that
                // PreviewMetricBeanAdapter.getLevelSort exposes.
                final int levelCompare = Integer.compare(r1.getLevel().getOrderNumber(), r2.getLevel().getOrderNumber());
                if(levelCompare != 0)
                {
                    return levelCompare;
                }

                // Values are compared as floats, so integer and decimal Numbers compare together.
                // For example, 7 and 3.5 under the same id and level put 7 first. Large values
                // that map to the same float compare equal and fall through to the element name.
                final int valueCompare = Float.compare(r1.getValue().floatValue(), r2.getValue().floatValue());
                if(valueCompare != 0)
                {
                    //Desc
                    return -1 * valueCompare;
                }
                
                // Ties on id, level and value are broken alphabetically by element presentation
                // name.
                return r1.getElement().getPresentationName(false).compareTo(r2.getElement().getPresentationName(false));
            }
        });
        
        return records;
    }
}
