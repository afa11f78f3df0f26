/*
 * Declares report operations: listing metric levels, metric ids by category, provider ids and
 * issue ids; exporting report data into a directory; creating a report from settings; and building
 * an IReport. The nested ReportSettings holds the options for createReport and starts from the
 * interface's default row and split counts. Its setters store the references they are given, and
 * four of them reject null through assertions.
 */
package com.landavex.sonargraph.core.controllerinterface.system;

import com.landavex.sonargraph.foundation.activity.IWorkerContext;
import com.landavex.sonargraph.foundation.utilities.OperationResultWithOutcome;
import com.landavex.sonargraph.core.model.analysis.IMetricCategory;
import com.landavex.sonargraph.core.model.analysis.IMetricId;
import com.landavex.sonargraph.core.model.common.IIssueId;
import com.landavex.sonargraph.core.model.common.IMetricLevel;
import com.landavex.sonargraph.core.model.element.IExtension;
import com.landavex.sonargraph.core.model.element.IProviderId;
import com.landavex.sonargraph.core.model.metrics.CoreMetricLevel;
import com.landavex.sonargraph.core.model.report.CreateReportResult;
import com.landavex.sonargraph.core.model.report.IReport;

import de.schlichtherle.truezip.file.TFile;

import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;

public interface ReportController extends IExtension
{
    /**
     * These defaults are copied into every new ReportSettings: 25 rows per metric in HTML, a split
     * threshold of 100, and 2000 rows on a detail page.
     */
    public final static int DEFAULT_HTML_ROW_COUNT = 25;
    public final static int DEFAULT_SPLIT_COUNT = 100;
    public final static int DEFAULT_DETAIL_ROW_COUNT = 2000;

    List<IMetricLevel> getMetricLevels();

    Map<IMetricCategory, List<IMetricId>> getMetricIds(IWorkerContext context);

    List<IProviderId> getProviderIds(IWorkerContext context);

    List<IIssueId> getIssueIds(IWorkerContext context);

    /**
     * The chosen metric, provider and issue ids arrive as separate lists, and the outcome is a
     * TFile.
     */
    OperationResultWithOutcome<TFile> exportReportData(IWorkerContext context, List<IMetricId> metricIds, List<IProviderId> providerIds,
            List<IIssueId> issueIds, final TFile subDirectoryForExport);

    OperationResultWithOutcome<CreateReportResult> createReport(IWorkerContext context, ReportSettings settings);

    IReport buildReport(IWorkerContext context);

    /**
     * A mutable options holder with a public no-argument constructor. Fields start at the defaults
     * below and change only through setters, so one instance can be filled step by step before it
     * is passed to createReport.
     */
    public static class ReportSettings
    {
        /**
         * Arrays.asList yields a fixed-size list, so add or remove on it throws
         * UnsupportedOperationException. Every new instance shares this same list until
         * setMetricLevels replaces it.
         */
        public final static List<IMetricLevel> DEFAULT_METRIC_LEVELS = Arrays.asList(CoreMetricLevel.SYSTEM, CoreMetricLevel.MODULE);

        /**
         * Stays null until setTargetDirectory is called, and that setter refuses null when
         * assertions are enabled.
         */
        private TFile targetDirectory;
        private String targetFileName;
        private List<IMetricLevel> metricLevels = DEFAULT_METRIC_LEVELS;
        /**
         * Has no default, so it is null until setReportFormats runs.
         */
        private Set<IReport.Format> reportFormats;
        private boolean splitByModule = false;
        /**
         * Optional; getBaselineXmlReportFile returns null if no baseline was set.
         */
        private TFile baselineXmlReportFile;
        private int maxRowCountPerMetricForHtml = ReportController.DEFAULT_HTML_ROW_COUNT;
        private int maxNumberForSplit = ReportController.DEFAULT_SPLIT_COUNT;
        private int maxNumberInDetailPage = ReportController.DEFAULT_DETAIL_ROW_COUNT;
        private String info;
        private boolean licensed = false;
        private Date timestamp;

        public ReportSettings()
        {
        }

        public final TFile getTargetDirectory()
        {
            return targetDirectory;
        }

        public final void setTargetDirectory(TFile targetDirectory)
        {
            assert targetDirectory != null : "Parameter 'targetDirectory' of method 'setTargetDirectory' must not be null";
            this.targetDirectory = targetDirectory;
        }

        public final String getTargetFileName()
        {
            return targetFileName;
        }

        /**
         * Unlike the directory setter, this accepts null without any check.
         */
        public final void setTargetFileName(String targetFileName)
        {
            this.targetFileName = targetFileName;
        }

        public final void setMetricLevels(List<IMetricLevel> metricLevels)
        {
            assert metricLevels != null : "Parameter 'metricLevels' of method 'setMetricLevels' must not be null";
            this.metricLevels = metricLevels;

        }

        public final List<IMetricLevel> getMetricLevels()
        {
            assert metricLevels != null : "'m_metricLevels' of method 'getMetricLevels' must not be null";

            return metricLevels;
        }

        public final void setReportFormats(Set<IReport.Format> reportFormats)
        {
            assert reportFormats != null : "Parameter 'reportFormats' of method 'setReportFormats' must not be null";

            this.reportFormats = reportFormats;
        }

        /**
         * Asserts that the set is non-null and non-empty. With assertions enabled, calling this
         * before setReportFormats, or after an empty set was stored, fails here rather than in the
         * setter.
         */
        public final Set<IReport.Format> getReportFormats()
        {
            assert reportFormats != null && !reportFormats.isEmpty() : "'m_reportFormats' of method 'getReportFormats' must not be empty";

            return reportFormats;
        }

        public final void setBaselineXmlReportFile(TFile baselineXmlReportFile)
        {
            assert baselineXmlReportFile != null : "Parameter 'baselineXmlReportFile' of method 'setBaselineXmlReportFile' must not be null";

            this.baselineXmlReportFile = baselineXmlReportFile;
        }

        public final TFile getBaselineXmlReportFile()
        {
            return baselineXmlReportFile;
        }

        public final int getMaxRowCountPerMetricForHtml()
        {
            return maxRowCountPerMetricForHtml;
        }

        /**
         * Unlike the two setters below, this stores zero as given.
         */
        public final void setMaxRowCountPerMetricForHtml(int maxRowCountPerMetricForHtml)
        {
            this.maxRowCountPerMetricForHtml = maxRowCountPerMetricForHtml;
        }

        /**
         * Zero means keep the current value: setMaxNumberForSplit(0) leaves 100 in place, while
         * any other value, including a negative one, is stored.
         */
        public final void setMaxNumberForSplit(int max)
        {
            if (max != 0)
            {
                maxNumberForSplit = max;
            }
        }

        public final int getMaxNumberForSplit()
        {
            return maxNumberForSplit;
        }

        /**
         * Follows the same rule as the split setter: setMaxNumberInDetailPage(0) keeps 2000, and
         * setMaxNumberInDetailPage(500) stores 500.
         */
        public final void setMaxNumberInDetailPage(int max)
        {
            if (max != 0)
            {
                maxNumberInDetailPage = max;
            }
        }

        public final int getMaxNumberInDetailPage()
        {
            return maxNumberInDetailPage;
        }

        public final void setSplitByModule(boolean splitByModule)
        {
            this.splitByModule = splitByModule;
        }

        public final boolean getSplitByModule()
        {
            return splitByModule;
        }

        public final void setInfo(String info)
        {
            this.info = info;
        }

        public String getInfo()
        {
            return info;
        }

        public final void setLicensed(boolean isLicensed)
        {
            licensed = isLicensed;
        }

        public boolean isLicensed()
        {
            return licensed;
        }

        /**
         * Null until setTimestamp is called; no default time is filled in.
         */
        public Date getTimestamp()
        {
            return timestamp;
        }

        public void setTimestamp(Date timestamp)
        {
            this.timestamp = timestamp;
        }
    }
}
