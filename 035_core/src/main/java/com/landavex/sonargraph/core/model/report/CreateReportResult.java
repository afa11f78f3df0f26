/*
 * Collects the files written for a report, one per Format, kept separately for the main target
 * files and the system diff report files. LinkedHashMap keeps insertion order, so the list getters
 * return files in the order they were added, and getReportName uses the first one. The list
 * getters return new ArrayList copies, so changing a returned list does not alter this result.
 */
package com.landavex.sonargraph.core.model.report;

import com.landavex.sonargraph.foundation.file.FileUtility;

import de.schlichtherle.truezip.file.TFile;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class CreateReportResult
{
    /**
     * Capacity equals the number of formats, since each format maps to at most one file.
     */
    private final Map<IReport.Format, TFile> m_formatToTargetFile = new LinkedHashMap<>(IReport.Format.values().length);
    private final Map<IReport.Format, TFile> m_formatToSystemDiffReportFiles = new LinkedHashMap<>(IReport.Format.values().length);
    private final IReport m_report;

    public CreateReportResult(IReport report)
    {
        assert report != null : "Parameter 'report' of method 'CreateReportResult' must not be null";
        m_report = report;
    }

    public IReport getReport()
    {
        return m_report;
    }

    public void addTargetFile(IReport.Format format, TFile targetFile)
    {
        assert format != null : "Parameter 'format' of method 'addTargetFile' must not be null";
        assert targetFile != null : "Parameter 'targetFile' of method 'addTargetFile' must not be null";

        final TFile previous = m_formatToTargetFile.put(format, targetFile);
        // Each format may be added only once; with assertions disabled, a second put replaces the
        // file but keeps the format's original position in the map.
        assert previous == null : "'previous' of method 'addTargetFile' must be null";
    }

    public String getReportName()
    {
        final List<TFile> files = getTargetFiles();
        if (files.isEmpty())
        {
            // Null when no target file has been added yet.
            return null;
        }
        // Uses the name of the first-added target file, passed through
        // FileUtility.removeExtension.
        return FileUtility.removeExtension(files.get(0).getName());
    }

    public TFile getTargetFile(IReport.Format format)
    {
        assert format != null : "Parameter 'format' of method 'getTargetFile' must not be null";
        return m_formatToTargetFile.get(format);
    }

    public List<TFile> getTargetFiles()
    {
        return new ArrayList<>(m_formatToTargetFile.values());
    }

    public void addSystemDiffReport(IReport.Format format, TFile file)
    {
        assert format != null : "Parameter 'format' of method 'addSystemDiffReport' must not be null";
        assert file != null : "Parameter 'file' of method 'addSystemDiffReport' must not be null";

        // Unlike addTargetFile, adding a format again is allowed, and the later file wins.
        m_formatToSystemDiffReportFiles.put(format, file);
    }

    public TFile getSystemDiffReportFile(IReport.Format format)
    {
        // Returns null when no diff report was added for the format.
        return m_formatToSystemDiffReportFiles.get(format);
    }

    public List<TFile> getSystemDiffReportFiles()
    {
        return new ArrayList<>(m_formatToSystemDiffReportFiles.values());
    }
}
