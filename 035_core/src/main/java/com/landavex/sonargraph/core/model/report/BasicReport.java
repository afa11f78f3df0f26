/*
 * Holds a copy of the values an IBasicReport reports, so this copy can be passed around apart from
 * its source. Because the constructor is private, instances come only from Builder.build, which
 * calls each of the source getters it needs once and stores the results. After that, only the
 * target file can change, through setTargetFile. Lists are stored exactly as the source getters
 * return them, and no copy is made here.
 */
package com.landavex.sonargraph.core.model.report;

import com.landavex.sonargraph.core.model.common.IMetricLevel;
import com.landavex.sonargraph.core.model.common.SonargraphFeature;

import de.schlichtherle.truezip.file.TFile;

import java.util.List;

public final class BasicReport implements IBasicReport
{
    private IBasicReport.Focus m_focus;
    private String m_elementName;
    private String m_title;
    private String m_currentVirtualModel;
    private String m_activeProfile;
    private TFile m_targetFile;
    private String m_timeStamp;
    private List<SonargraphFeature> m_availableFeatures;

    private List<IMetricLevel> m_metricLevels;
    private int m_numberOfThresholds;

    /**
     * Counts are plain ints read at build time, so they keep those numbers even if the source
     * report's counts change later.
     */
    private int m_totalNumberOfIssues;
    private int m_totalNumberOfCycleIssues;
    private int m_numberOfUnresolvedCycleGroups;
    private int m_numberOfThresholdViolations;
    private int m_numberOfNamedElementIssues;
    private int m_numberOfUnresolvedIssues;
    private int m_numberOfResolutions;

    public static class Builder
    {
        /**
         * build can be called more than once, and each call reads the source again, so reports
         * built at different times can differ.
         */
        private final IBasicReport m_report;

        public Builder(IBasicReport report)
        {
            // Null is caught here only with assertions enabled; otherwise build fails later on its
            // first getter call with a NullPointerException.
            assert report != null : "Parameter 'report' of method 'Builder' must not be null";
            m_report = report;
        }

        public BasicReport build()
        {
            // Fields are assigned directly, which is allowed because Builder is nested in
            // BasicReport; the class has no setter apart from setTargetFile.
            BasicReport basicReport = new BasicReport();
            basicReport.m_elementName = m_report.getElementName();
            basicReport.m_focus = m_report.getFocus();
            basicReport.m_title = m_report.getTitle();
            basicReport.m_currentVirtualModel = m_report.getCurrentVirtualModel();
            basicReport.m_activeProfile = m_report.getActiveProfile();
            basicReport.m_targetFile = m_report.getTargetFile();
            basicReport.m_timeStamp = m_report.getTimestampString();
            basicReport.m_availableFeatures = m_report.getAvailableFeatures();
            basicReport.m_metricLevels = m_report.getLevels();
            basicReport.m_numberOfThresholds = m_report.getNumberOfThresholds();
            basicReport.m_totalNumberOfIssues = m_report.getTotalNumberOfIssues();
            basicReport.m_totalNumberOfCycleIssues = m_report.getTotalNumberOfCycleIssues();
            basicReport.m_numberOfUnresolvedCycleGroups = m_report.getNumberOfUnresolvedCycleGroups();
            basicReport.m_numberOfThresholdViolations = m_report.getNumberOfThresholdViolations();
            basicReport.m_numberOfNamedElementIssues = m_report.getNumberOfNamedElementIssues();
            basicReport.m_numberOfUnresolvedIssues = m_report.getNumberOfUnresolvedIssues();
            basicReport.m_numberOfResolutions = m_report.getNumberOfResolutions();
            return basicReport;
        }
    }

    /**
     * The constructor is private so that Builder.build is the only way to create an instance. A
     * new instance has null references and zero counts until build fills them in.
     */
    private BasicReport()
    {
    }

    @Override
    public String getElementName()
    {
        return m_elementName;
    }

    @Override
    public String getTitle()
    {
        return m_title;
    }

    @Override
    public String getCurrentVirtualModel()
    {
        return m_currentVirtualModel;
    }

    @Override
    public String getActiveProfile()
    {
        return m_activeProfile;
    }

    @Override
    public int getTotalNumberOfIssues()
    {
        return m_totalNumberOfIssues;
    }

    @Override
    public int getNumberOfResolutions()
    {
        return m_numberOfResolutions;
    }

    @Override
    public TFile getTargetFile()
    {
        return m_targetFile;
    }

    @Override
    public String getTimestampString()
    {
        return m_timeStamp;
    }

    @Override
    public int getNumberOfUnresolvedCycleGroups()
    {
        return m_numberOfUnresolvedCycleGroups;
    }

    @Override
    public List<SonargraphFeature> getAvailableFeatures()
    {
        return m_availableFeatures;
    }

    @Override
    public int getNumberOfThresholdViolations()
    {
        return m_numberOfThresholdViolations;
    }

    @Override
    public final Focus getFocus()
    {
        return m_focus;
    }

    /**
     * This is the only mutator, and it replaces the file taken from the source without changing
     * the source report itself.
     */
    @Override
    public void setTargetFile(TFile targetFile)
    {
        m_targetFile = targetFile;
    }

    @Override
    public int getNumberOfNamedElementIssues()
    {
        return m_numberOfNamedElementIssues;
    }

    @Override
    public List<IMetricLevel> getLevels()
    {
        return m_metricLevels;
    }

    @Override
    public int getNumberOfThresholds()
    {
        return m_numberOfThresholds;
    }

    @Override
    public int getTotalNumberOfCycleIssues()
    {
        return m_totalNumberOfCycleIssues;
    }

    @Override
    public int getNumberOfUnresolvedIssues()
    {
        return m_numberOfUnresolvedIssues;
    }
}
