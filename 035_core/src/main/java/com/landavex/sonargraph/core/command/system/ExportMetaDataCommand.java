/*
 * Exports the open software system's metric and issue metadata to a file chosen through an
 * interaction. internalRun queries the report extension for the available metric ids grouped by
 * category, the issue provider ids and the issue ids, and wraps them in one ExportData. It hands
 * that object to the interaction's collect; if collect returns false, the command stops with
 * nothing exported and processResult is never called. Otherwise the interaction must have called
 * setMetricIds and setTargetFile on that same ExportData. Those choices then feed exportMetaData,
 * and the outcome goes back through processResult. ExportData is the only state shared between the
 * two interaction calls.
 */
package com.landavex.sonargraph.core.command.system;

import com.landavex.sonargraph.core.command.common.ICommandId;
import com.landavex.sonargraph.core.command.common.ICommandInteraction;
import com.landavex.sonargraph.core.command.common.ICommandInteractionData;
import com.landavex.sonargraph.core.command.system.base.CoreCommandId;
import com.landavex.sonargraph.core.command.system.base.SoftwareSystemBasedCommand;
import com.landavex.sonargraph.core.controllerinterface.system.IReportExtension;
import com.landavex.sonargraph.core.model.analysis.IMetricCategory;
import com.landavex.sonargraph.core.model.analysis.IMetricId;
import com.landavex.sonargraph.core.model.common.IIssueId;
import com.landavex.sonargraph.core.model.element.IProviderId;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.foundation.activity.IWorkerContext;
import com.landavex.sonargraph.foundation.utilities.OperationResultWithOutcome;

import de.schlichtherle.truezip.file.TFile;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.stream.Collectors;

public final class ExportMetaDataCommand extends SoftwareSystemBasedCommand<ExportMetaDataCommand.IExportInteraction>
{
    /**
     * collect receives the candidates and records the user's choices on the same object; returning
     * false cancels the export. processResult is called only after a completed export.
     */
    public static interface IExportInteraction extends ICommandInteraction
    {
        boolean collect(ExportData metricData);

        void processResult(OperationResultWithOutcome<TFile> result);
    }

    public static final class ExportData implements ICommandInteractionData
    {
        /**
         * The TreeMap orders categories with the category comparator. putAll copies the entries,
         * so later changes to the caller's map do not alter this one, although the metric lists
         * themselves are shared.
         */
        private final Map<IMetricCategory, List<IMetricId>> m_availableMetricMap = new TreeMap<>(new IMetricCategory.CategoryComparator());
        private final List<IProviderId> m_issueProviderIds;
        private final List<IIssueId> m_issueIds;
        /**
         * Both this field and the target file stay null until the interaction sets them during
         * collect.
         */
        private List<IMetricId> m_metricIds;
        private TFile m_targetFile;

        public ExportData(Map<IMetricCategory, List<IMetricId>> availableMetricMap, List<IProviderId> issueProviderIds,
                List<IIssueId> issueIds)
        {
            // Requires at least one metric id across all categories. For example, {A:[m1,m2],
            // B:[m2]} flattens to [m1,m2] with size 2 and passes, while {A:[]} gives size 0 and
            // fails. The flattening only runs when assertions are enabled.
            assert availableMetricMap != null && convertMapValuesToList(availableMetricMap).size() > 0 : "Parameter 'availableMetricMap' of method 'MetricExportData' must not be empty";
            assert issueProviderIds != null && !issueProviderIds.isEmpty() : "Parameter 'issueProviderIds' of method 'ExportData' must not be empty";
            assert issueIds != null && !issueIds.isEmpty() : "Parameter 'issueIds' of method 'ExportData' must not be empty";
            m_availableMetricMap.putAll(availableMetricMap);
            m_issueProviderIds = issueProviderIds;
            m_issueIds = issueIds;
        }

        public Map<IMetricCategory, List<IMetricId>> getAvailableMetrics()
        {
            // Read-only view backed by the internal map, so callers cannot add or remove
            // categories.
            return Collections.unmodifiableMap(m_availableMetricMap);
        }

        public void setMetricIds(List<IMetricId> metricIds)
        {
            // An empty selection is rejected, so a completed collect always leaves at least one
            // metric to export.
            assert metricIds != null && metricIds.size() > 0 : "Parameter 'metricIds' of method 'setMetricIds' must not be empty";
            m_metricIds = metricIds;
        }

        public List<IMetricId> getMetricIds()
        {
            // Collections.unmodifiableList throws NullPointerException for a null list, so this
            // must only be called after setMetricIds.
            return Collections.unmodifiableList(m_metricIds);
        }

        public void setTargetFile(TFile targetFile)
        {
            assert targetFile != null : "Parameter 'targetFile' of method 'setTargetFile' must not be null";
            m_targetFile = targetFile;
        }

        public TFile getTargetFile()
        {
            // Callers must read this only after the interaction has chosen a target file.
            assert m_targetFile != null : "field m_targetFile is null";
            return m_targetFile;
        }

        private List<IMetricId> convertMapValuesToList(Map<IMetricCategory, List<IMetricId>> availableMetricMap)
        {
            // distinct relies on equals and keeps the first occurrence in the map's category
            // order, so an id listed under two categories is counted once.
            return availableMetricMap.values().stream().flatMap(List::stream).distinct().collect(Collectors.toList());
        }

        public List<IProviderId> getIssueProviders()
        {
            // Unlike getMetricIds, this returns the list as passed to the constructor, not a
            // read-only view.
            return m_issueProviderIds;
        }

        public List<IIssueId> getIssueIds()
        {
            return m_issueIds;
        }
    }

    public ExportMetaDataCommand(ISoftwareSystemProvider controller, IExportInteraction interaction)
    {
        super(controller, interaction);
    }

    @Override
    public ICommandId getId()
    {
        return CoreCommandId.EXPORT_METADATA;
    }

    @Override
    protected boolean isUndoable()
    {
        return false;
    }

    @Override
    protected void internalRun(IWorkerContext workerContext)
    {
        final IReportExtension reportExtension = getController().getSoftwareSystem().getExtension(IReportExtension.class);
        // Each of the three queries must return non-empty data, or the ExportData constructor's
        // assertions fail when enabled.
        final ExportData data = new ExportData(reportExtension.getAvailableMetricIds(workerContext), reportExtension.getIssueProviderIds(workerContext), reportExtension.getIssueIds(workerContext));
        // Returning here skips both the export and processResult, so a cancelled dialog leaves no
        // file and no result report.
        if (!getInteraction().collect(data))
        {
            return;
        }
        
        // Metric ids and target file come from the user's choices on data, while provider and
        // issue ids are the full lists queried above.
        final OperationResultWithOutcome<TFile> result = reportExtension.exportMetaData(workerContext, data.getMetricIds(), data.getIssueProviders(), data.getIssueIds(), data.getTargetFile());
        getInteraction().processResult(result);
    }
}
