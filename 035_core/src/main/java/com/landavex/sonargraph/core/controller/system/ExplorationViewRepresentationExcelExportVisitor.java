/*
 * Exports the dependencies of an architectural exploration view as two tables, downward and
 * upward, that share the same six columns. The traversal adds rows only for visible nodes. It
 * descends into hidden nodes always, but into visible nodes only when they are expanded. Each
 * outgoing view dependency sends its parser dependencies to one table, chosen by comparing the
 * relative indices of its two end nodes. The run stops when the worker context reports
 * cancellation, and getResult then hands back the tables that were filled.
 */
package com.landavex.sonargraph.core.controller.system;

import com.landavex.sonargraph.core.controller.system.explorationview.ArchitecturalViewVisitor;
import com.landavex.sonargraph.core.model.explorationview.ArchitecturalViewNode;
import com.landavex.sonargraph.core.model.path.SourceFile;
import com.landavex.sonargraph.core.model.programming.ParserDependency;
import com.landavex.sonargraph.foundation.activity.IWorkerContext;
import com.landavex.sonargraph.foundation.export.ColumnDatatype;
import com.landavex.sonargraph.foundation.export.ExportData;

import java.util.Iterator;
import java.util.List;

final class ExplorationViewRepresentationExcelExportVisitor extends ArchitecturalViewVisitor implements ArchitecturalViewNode.IVisitor
{
    private final IWorkerContext m_workerContext;
    /**
     * Both tables get their columns from initColumns, so the row arrays built in
     * visitArchitecturalViewNode must keep that column order.
     */
    private final ExportData m_downgoing;
    private final ExportData m_upgoing;

    ExplorationViewRepresentationExcelExportVisitor(IWorkerContext workerContext)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'ExplorationViewRepresentationExcelExportVisitor' must not be null";

        m_workerContext = workerContext;
        m_downgoing = new ExportData("Downward Depndencies");
        initColumns(m_downgoing);
        m_upgoing = new ExportData("Upward Dependencies");
        initColumns(m_upgoing);
    }

    private void initColumns(ExportData exportData)
    {
        exportData.addColumn("From Source");
        exportData.addColumn("Line", ColumnDatatype.NUMBER);
        exportData.addColumn("Dependency Type");
        exportData.addColumn("Is Violation?");
        exportData.addColumn("To Source");
        exportData.addColumn("To Element");
    }

    @Override
    protected boolean done()
    {
        // Overrides the base visitor's done check with the cancel state of the worker context.
        return m_workerContext.hasBeenCanceled();
    }

    @Override
    public void visitArchitecturalViewNode(ArchitecturalViewNode element)
    {
        assert element != null : "Parameter 'element' of method 'visitArchitecturalViewNode' must not be null";

        // A hidden node adds no rows, but its children are still visited, so visible nodes below a
        // hidden one are still exported.
        if (!element.isVisible())
        {
            visitChildrenOf(element);
        }
        else
        {
            final int fromRelIndex = element.getRelativeIndex();
            for (ArchitecturalViewNode.ArchitecturalViewDependency next : element.getOutgoingDependencies())
            {
                final Iterator<ParserDependency> iterator = next.getParserDependenciesIterator();
                final int nextToRelIndex = next.getTo().getRelativeIndex();
                final ExportData data;
                // Example: from index 2 to index 5 goes to the downward table; 5 to 2, or equal
                // indices such as 3 to 3, go to the upward table.
                if (fromRelIndex < nextToRelIndex)
                {
                    data = m_downgoing;
                }
                else
                {
                    data = m_upgoing;
                }
                while (iterator.hasNext())
                {
                    final ParserDependency pd = iterator.next();
                    final SourceFile fromSource = pd.getFrom().getParent(SourceFile.class);
                    final boolean isViolation = pd.isViolation();

                    // Each parser dependency becomes one row; a target that has no enclosing
                    // source file is written as "External".
                    final SourceFile toSource = pd.getTo().getParent(SourceFile.class);
                    final String toSourceName = toSource == null ? "External" : toSource.getIdentifyingPath();
                    data.addRow(new Object[]
                    { fromSource.getIdentifyingPath(), pd.getLineNumber(), pd.getDependencyType().getStandardName(), Boolean.toString(isViolation), toSourceName,
                            pd.getTo().getName() });
                }
            }
            // For a collapsed visible node, the dependencies of its children are not visited here.
            if (element.isExpanded())
            {
                visitChildrenOf(element);
            }
        }
    }

    List<ExportData> getResult()
    {
        // The downward table is returned even when it is empty; the upward table is left out when
        // it has no rows.
        if (m_upgoing.getRowCount() == 0)
        {
            return List.of(m_downgoing);
        }
        return List.of(m_downgoing, m_upgoing);
    }
}
