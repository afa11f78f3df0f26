/*
 * A tree content provider for script metric results. It returns each node's children sorted either
 * by numeric value or by name, in ascending or descending order. applySorting sets the column and
 * direction that later getChildren calls use. The default is value, descending, so the largest
 * values come first.
 */
package com.landavex.sonargraph.ui.standalone.scriptview;

import com.landavex.sonargraph.core.model.script.ScriptMetricValueTreeNode;

import java.util.Arrays;
import java.util.Comparator;

import org.eclipse.swt.SWT;

public class ScriptMetricNodeContentProvider extends ScriptTreeNodeContentProvider
{
    public enum Column
    {
        LABEL,
        VALUE;
    }

    private int m_sortOrder = SWT.DOWN;
    private Column m_sortColumn = Column.VALUE;

    @Override
    public Object[] getChildren(Object element)
    {
        // The array comes from the node's child list through toArray, so sorting it does not
        // change the order stored in the node.
        final Object[] result = super.getChildren(element);
        // Both comparators cast every child to ScriptMetricValueTreeNode, so all children under
        // this provider must be of that type.
        if (m_sortColumn == Column.VALUE)
        {
            Arrays.sort(result, new Comparator<>()
            {
                @Override
                public int compare(Object o1, Object o2)
                {
                    final ScriptMetricValueTreeNode n1 = (ScriptMetricValueTreeNode) o1;
                    final ScriptMetricValueTreeNode n2 = (ScriptMetricValueTreeNode) o2;
                    // Values are compared as doubles, and SWT.DOWN flips the sign: for values 3
                    // and 7, Double.compare gives -1, the comparator returns 1, and 7 is placed
                    // first.
                    final int result = Double.compare(n1.getValue().doubleValue(), n2.getValue().doubleValue());
                    return (m_sortOrder == SWT.DOWN) ? result * -1 : result;
                }
            });
        }
        else
        {
            Arrays.sort(result, new Comparator<>()
            {
                @Override
                public int compare(Object o1, Object o2)
                {
                    final ScriptMetricValueTreeNode n1 = (ScriptMetricValueTreeNode) o1;
                    final ScriptMetricValueTreeNode n2 = (ScriptMetricValueTreeNode) o2;
                    final int result = n1.getName().compareTo(n2.getName());
                    return (m_sortOrder == SWT.DOWN) ? result * -1 : result;
                }
            });
        }

        return result;
    }

    public void applySorting(Column column, int order)
    {
        assert column != null : "Parameter 'column' of method 'applySorting' must not be null";
        assert order == SWT.UP || order == SWT.DOWN : "Parameter 'order' of method 'applySorting' must either be SWT.UP or SWT.DOWN, but was "
                + order;

        m_sortColumn = column;
        m_sortOrder = order;
    }
}
