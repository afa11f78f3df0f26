/*
 * Declares report generation and the lookups a report front end needs: metric levels, metric ids
 * by category, issue provider ids, issue ids, and metadata export to a file. A caller fills a
 * nested CreateReportRequest and passes it to createReport, which returns a CreateReportResult
 * wrapped in an OperationResultWithOutcome. The request's numeric limits start from the interface
 * constants. Its setters either reject null through assertions or ignore a zero, so the defaults
 * hold until the caller replaces them with usable values.
 */
package com.landavex.sonargraph.core.controllerinterface.system;

import com.landavex.sonargraph.core.model.analysis.IMetricCategory;
import com.landavex.sonargraph.core.model.analysis.IMetricId;
import com.landavex.sonargraph.core.model.common.IIssueId;
import com.landavex.sonargraph.core.model.common.IMetricLevel;
import com.landavex.sonargraph.core.model.element.IExtension;
import com.landavex.sonargraph.core.model.element.IProviderId;
import com.landavex.sonargraph.core.model.metrics.CoreMetricLevel;
import com.landavex.sonargraph.core.model.report.CreateReportResult;
import com.landavex.sonargraph.core.model.report.IReport;
import com.landavex.sonargraph.foundation.activity.IWorkerContext;
import com.landavex.sonargraph.foundation.utilities.OperationResultWithOutcome;

import de.schlichtherle.truezip.file.TFile;

import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;

public interface IReportExtension extends IExtension
{
    /**
     * Interface fields are implicitly public static final; these three seed the HTML limits in
     * CreateReportRequest.
     */
    int DEFAULT_METRIC_VALUE_ROW_COUNT = 25;
    int DEFAULT_ISSUES_RESOLUTIONS_COUNT_FOR_SPLIT = 100;
    int MAX_NUMBER_OF_ENTRIES_IN_DETAILS_PAGE = 2000;

    List<IMetricLevel> getStandardMetricLevels();

    OperationResultWithOutcome<CreateReportResult> createReport(IWorkerContext context, CreateReportRequest createReportRequest);

    IReport createReportObjectForBasicSystemInfo(IWorkerContext context);

    Map<IMetricCategory, List<IMetricId>> getAvailableMetricIds(IWorkerContext context);

    List<IProviderId> getIssueProviderIds(IWorkerContext context);

    List<IIssueId> getIssueIds(IWorkerContext context);

    /**
     * The three id lists pick the metadata to export, and the outcome is typed as a TFile.
     */
    OperationResultWithOutcome<TFile> exportMetaData(IWorkerContext context, List<IMetricId> metricIds, List<IProviderId> providerIds,
            List<IIssueId> issueIds, TFile targetFile);

    /**
     * As an interface member type this class is implicitly public and static, so callers create it
     * without any implementing instance.
     */
    static class CreateReportRequest
    {
        /**
         * Arrays.asList gives a fixed-size list: set works on it, but add or remove throws
         * UnsupportedOperationException. Every request that keeps the default shares this one
         * instance.
         */
        public static final List<IMetricLevel> STANDARD_METRIC_LEVELS = Arrays.asList(CoreMetricLevel.SYSTEM, CoreMetricLevel.MODULE);

        private TFile m_reportDirectory;
        private String m_reportFileName;
        /**
         * Defaults to the shared SYSTEM and MODULE list, so a caller that never calls
         * setMetricLevels gets those two levels.
         */
        private List<IMetricLevel> m_metricLevels = STANDARD_METRIC_LEVELS;
        /**
         * Has no default; getReportFormats asserts that it has been set to a non-empty set.
         */
        private Set<IReport.Format> m_reportFormats;
        /**
         * Starts false and the system-diff flag below does too; the remaining fields without an
         * initializer start as null.
         */
        private boolean m_splitByModule = false;
        private TFile m_baselineXmlReportFile;
        /**
         * HTML limits start at 25, 100 and 2000 from the interface constants.
         */
        private int m_maxRowCountPerMetricForHtml = DEFAULT_METRIC_VALUE_ROW_COUNT;
        private int m_elementCountToSplitHtmlReport = DEFAULT_ISSUES_RESOLUTIONS_COUNT_FOR_SPLIT;
        private int m_maxElementCountForHtmlDetailsPage = MAX_NUMBER_OF_ENTRIES_IN_DETAILS_PAGE;
        private String m_reportDescription;
        private boolean m_systemDiffLicensed = false;
        private Date m_timestamp;

        public final TFile getReportDirectory()
        {
            return m_reportDirectory;
        }

        /**
         * The null check is an assert, so it only runs when assertions are enabled (-ea);
         * otherwise null is stored.
         */
        public final void setReportDirectory(TFile targetDirectory)
        {
            assert targetDirectory != null : "Parameter 'targetDirectory' of method 'setTargetDirectory' must not be null";
            m_reportDirectory = targetDirectory;
        }

        public final String getReportFileName()
        {
            return m_reportFileName;
        }

        public final void setReportFileName(String targetFileName)
        {
            // No null check, unlike setReportDirectory, so the file name can be cleared to null.
            m_reportFileName = targetFileName;
        }

        /**
         * Replacing the list does not copy it; the request keeps the caller's list reference.
         */
        public final void setMetricLevels(List<IMetricLevel> metricLevels)
        {
            assert metricLevels != null : "Parameter 'metricLevels' of method 'setMetricLevels' must not be null";
            m_metricLevels = metricLevels;
        }

        public final List<IMetricLevel> getMetricLevels()
        {
            assert m_metricLevels != null : "'m_metricLevels' of method 'getMetricLevels' must not be null";
            return m_metricLevels;
        }

        /**
         * Only null is rejected here; an empty set is accepted but then trips the assertion in
         * getReportFormats.
         */
        public final void setReportFormats(Set<IReport.Format> reportFormats)
        {
            assert reportFormats != null : "Parameter 'reportFormats' of method 'setReportFormats' must not be null";
            this.m_reportFormats = reportFormats;
        }

        public final Set<IReport.Format> getReportFormats()
        {
            // With assertions enabled, calling this before setReportFormats, or after setting an
            // empty set, fails; without them it can return null or an empty set.
            assert m_reportFormats != null && !m_reportFormats.isEmpty() : "'m_reportFormats' of method 'getReportFormats' must not be empty";
            return m_reportFormats;
        }

        public final void setBaselineXmlReportFile(TFile baselineXmlReportfile)
        {
            // Since the setter refuses null, a baseline that has been set cannot be cleared back
            // to null through this method.
            assert baselineXmlReportfile != null : "Parameter 'baselineXmlReportFile' of method 'setBaselineXmlReportFile' must not be null";
            m_baselineXmlReportFile = baselineXmlReportfile;
        }

        public final TFile getBaselineXmlReportFile()
        {
            // can be null
            return m_baselineXmlReportFile;
        }

        public final int getMaxRowCountPerMetricForHtml()
        {
            return m_maxRowCountPerMetricForHtml;
        }

        public final void setMaxRowCountPerMetricForHtml(int maxRowCountPerMetricForHtml)
        {
            // No range check: zero or negative values are stored as given.
            this.m_maxRowCountPerMetricForHtml = maxRowCountPerMetricForHtml;
        }

        public final void setElementCountToSplitHtmlReport(int maxNumberForSplit)
        {
            // Zero means keep the current value, so setElementCountToSplitHtmlReport(0) leaves the
            // default of 100 in place; negative values are still stored.
            if (maxNumberForSplit != 0)
            {
                this.m_elementCountToSplitHtmlReport = maxNumberForSplit;
            }
        }

        public final int getElementCountToSplitHtmlReport()
        {
            return this.m_elementCountToSplitHtmlReport;
        }

        public final void setMaxElementCountForHtmlDetailsPage(int maxNumberInDetailPage)
        {
            // Same zero rule as the split count: passing 0 keeps the default of 2000, while any
            // other value, including a negative one, replaces it.
            if (maxNumberInDetailPage != 0)
            {
                this.m_maxElementCountForHtmlDetailsPage = maxNumberInDetailPage;
            }
        }

        public final int getMaxElementCountForHtmlDetailsPage()
        {
            return this.m_maxElementCountForHtmlDetailsPage;
        }

        public final void setSplitByModule(boolean splitByModule)
        {
            this.m_splitByModule = splitByModule;
        }

        public final boolean isSplitByModule()
        {
            return this.m_splitByModule;
        }

        /**
         * No null check; the description may stay or become null.
         */
        public final void setReportDescription(String info)
        {
            m_reportDescription = info;
        }

        /**
         * Unlike most accessors here, this getter and the system-diff and timestamp accessors
         * below are not final, so a subclass can override them.
         */
        public String getReportDescription()
        {
            return m_reportDescription;
        }

        public final void setSystemDiffLicensed(boolean isLicensed)
        {
            this.m_systemDiffLicensed = isLicensed;
        }

        public boolean isSystemDiffLicensed()
        {
            return this.m_systemDiffLicensed;
        }

        public Date getTimestamp()
        {
            return m_timestamp;
        }

        public void setTimestamp(Date timestamp)
        {
            // Stores the caller's mutable Date reference as is, with no copy and no null check.
            m_timestamp = timestamp;
        }
    }
}
