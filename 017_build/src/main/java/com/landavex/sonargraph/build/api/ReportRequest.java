/*
 * A mutable settings holder for report generation, made of plain getters and setters with no
 * checks beyond one assertion and one null fallback. Several settings come in pairs: a raw value
 * as given (directory, type and format strings, timestamp string) and a typed counterpart (File,
 * ReportType, set of ReportFormat, Date). The class never converts one into the other, so whoever
 * fills it must set both halves and keep them consistent. Setters store the passed references and
 * getters return them directly, so lists, sets and Dates are shared with callers. Fields left
 * unset stay null, false or zero, except two booleans that start as true.
 */
package com.landavex.sonargraph.build.api;

import java.io.File;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Set;

public final class ReportRequest
{

    /**
     * Raw directory text as supplied; the resolved File lives in m_actualReportDirectory and is
     * set through its own setter, never derived here.
     */
    private String m_reportDirectory;
    private String m_reportFileName;

    /**
     * Type and format are kept as unparsed strings; their typed forms are the m_actualReportType
     * and m_actualReportFormats fields, filled separately by the caller.
     */
    private String m_reportType;
    private String m_reportFormat;
    private boolean m_prepareForSonarQube;
    private boolean m_splitByModule;


    /**
     * Stays null until setActualReportFormats is called, and its getter returns it unchanged, so
     * unlike the distribution directories a caller can receive null.
     */
    private Set<ReportFormat> m_actualReportFormats;
    private ReportType m_actualReportType;
    /**
     * May be null; the getter turns that into an empty list instead of returning null.
     */
    private List<File> m_reportDistributionDirectories;

    private String m_additionalTargetReportFileName;

    private File m_actualReportDirectory;

    public enum ReportType
    {
        STANDARD,
        FULL
    }

    public enum ReportFormat
    {
        HTML,
        XML;

        /**
         * Builds the extension from the constant's name, lowercased with a leading dot: HTML gives
         * ".html" and XML gives ".xml", so renaming a constant changes the file extension it
         * yields.
         */
        public String getFileExtension()
        {
            return "." + this.name().toLowerCase();
        }
    }

    /**
     * Both counts start at 0, and their setters accept any int, negatives included; what the
     * values mean is left entirely to the code that reads them.
     */
    private int m_elementCountToSplitHtmlReport = 0;
    private int m_maxElementCountForHtmlDetailsPage = 0;

    private String m_baselineReportPath;
    private String m_uploadHostUrl;
    /**
     * Defaults to true, so snapshot creation and upload stay enabled unless a caller turns them
     * off; m_useSonargraphId below also starts as true.
     */
    private boolean m_createAndUploadSnapshot = true;
    private String snapshotPath;
    private String m_failedUploadDirectory;

    private boolean m_useSonargraphId = true;
    private String m_branch;
    private String m_version;
    private String m_commitId;

    private String m_reportBaseName;

    private String m_clientKey;

    /**
     * Kept apart from m_actualTimestamp; neither setter updates the other, so the string and the
     * Date can disagree.
     */
    private String m_timestampAsString;

    private Date m_actualTimestamp;

    private String m_contextInfo;

    public String getReportDirectory()
    {
        return m_reportDirectory;
    }

    public void setReportDirectory(String reportDirectory)
    {
        m_reportDirectory = reportDirectory;
    }

    public File getActualReportDirectory()
    {
        return m_actualReportDirectory;
    }

    public void setActualReportDirectory(File reportDirectory)
    {
        m_actualReportDirectory = reportDirectory;
    }

    public boolean isCreateAndUploadSnapshot()
    {
        return m_createAndUploadSnapshot;
    }

    public void setCreateAndUploadSnapshot(boolean createAndUploadSnapshot)
    {
        m_createAndUploadSnapshot = createAndUploadSnapshot;
    }

    public String getReportFileName()
    {
        return m_reportFileName;
    }

    public void setReportFileName(String reportFileName)
    {
        m_reportFileName = reportFileName;
    }

    public String getReportFormat()
    {
        return m_reportFormat;
    }

    public void setReportFormat(String reportFormat)
    {
        m_reportFormat = reportFormat;
    }

    public Set<ReportFormat> getActualReportFormats()
    {
        return m_actualReportFormats;
    }

    public void setActualReportFormats(Set<ReportFormat> formats)
    {
        m_actualReportFormats = formats;
    }

    public String getReportType()
    {
        return m_reportType;
    }

    public void setReportType(String reportType)
    {
        m_reportType = reportType;
    }

    public boolean isPrepareForSonarQube()
    {
        return m_prepareForSonarQube;
    }

    public void setPrepareForSonarQube(boolean prepare)
    {
        m_prepareForSonarQube = prepare;
    }

    public ReportType getActualReportType()
    {
        return m_actualReportType;
    }

    public void setActualReportType(ReportType actualReportType)
    {
        m_actualReportType = actualReportType;
    }

    public void setBaselineReportPath(String path)
    {
        m_baselineReportPath = path;
    }

    public String getBaselineReportPath()
    {
        return m_baselineReportPath;
    }

    public List<File> getReportDistributionDirectories()
    {
        // When nothing was set this returns Collections.emptyList(), which is immutable, so adding
        // to it throws UnsupportedOperationException; when a list was set, the caller's own list
        // object comes back.
        return m_reportDistributionDirectories != null ? m_reportDistributionDirectories : Collections.emptyList();
    }

    public void setReportDistributionDirectories(List<File> distributionDirectories)
    {
        m_reportDistributionDirectories = distributionDirectories;
    }

    public String getAdditionalTargetReportFileName()
    {
        return m_additionalTargetReportFileName;
    }

    public void setAdditionalTargetReportFileName(String additionalTargetReportFileName)
    {
        // The non-empty rule is enforced only when assertions are enabled with -ea; without it,
        // null or an empty string is stored like any other value.
        assert additionalTargetReportFileName != null && additionalTargetReportFileName.length() > 0 : "Parameter 'additionalTargetReportFileName' of method 'setAdditionalTargetReportFileName' must not be empty";
        m_additionalTargetReportFileName = additionalTargetReportFileName;
    }

    public int getMaxElementCountForHtmlDetailsPage()
    {
        return m_maxElementCountForHtmlDetailsPage;
    }

    public void setMaxElementCountForHtmlDetailsPage(int maxCountForHtmlDetailsPage)
    {
        m_maxElementCountForHtmlDetailsPage = maxCountForHtmlDetailsPage;
    }

    public int getElementCountToSplitHtmlReport()
    {
        return m_elementCountToSplitHtmlReport;
    }

    public void setElementCountToSplitHtmlReport(int elementCountToSplitHtmlReport)
    {
        m_elementCountToSplitHtmlReport = elementCountToSplitHtmlReport;
    }

    public boolean isSplitByModule()
    {
        return m_splitByModule;
    }

    public void setSplitByModule(boolean splitByModule)
    {
        m_splitByModule = splitByModule;
    }

    public String getUploadHostUrl()
    {
        return m_uploadHostUrl;
    }

    public void setUploadHostUrl(String uploadHostUrl)
    {
        m_uploadHostUrl = uploadHostUrl;
    }

    public String getSnapshotPath()
    {
        return snapshotPath;
    }

    public void setSnapshotPath(String snapshotPath)
    {
        this.snapshotPath = snapshotPath;
    }

    public String getFailedUploadDirectory()
    {
        return m_failedUploadDirectory;
    }

    public void setFailedUploadDirectory(String failedUploadDirectory)
    {
        m_failedUploadDirectory = failedUploadDirectory;
    }

    public boolean isUseSonargraphId()
    {
        return m_useSonargraphId;
    }

    public void setUseSonargraphId(boolean useSonargraphId)
    {
        m_useSonargraphId = useSonargraphId;
    }

    public String getBranch()
    {
        return m_branch;
    }

    public void setBranch(String branch)
    {
        m_branch = branch;
    }

    public String getVersion()
    {
        return m_version;
    }

    public void setVersion(String version)
    {
        m_version = version;
    }

    public String getCommitId()
    {
        return m_commitId;
    }

    public void setCommitId(String commitId)
    {
        m_commitId = commitId;
    }

    public void setReportBaseName(String reportName)
    {
        m_reportBaseName = reportName;
    }

    public String getReportBaseName()
    {
        return m_reportBaseName;
    }

    public void setClientKey(String clientKey)
    {
        m_clientKey = clientKey;
    }

    public String getClientKey()
    {
        return m_clientKey;
    }

    public void setTimestampAsString(String timestamp)
    {
        m_timestampAsString = timestamp;
    }

    public String getTimestampAsString()
    {
        return m_timestampAsString;
    }

    /**
     * The Date object is stored as passed, and Date is mutable, so later changes made through the
     * caller's reference show up in getActualTimestamp.
     */
    public void setActualTimestamp(Date timestamp)
    {
        m_actualTimestamp = timestamp;
    }

    public Date getActualTimestamp()
    {
        return m_actualTimestamp;
    }

    public void setContextInfo(String contextInfo)
    {
        m_contextInfo = contextInfo;
    }

    public String getContextInfo()
    {
        return m_contextInfo;
    }
}
