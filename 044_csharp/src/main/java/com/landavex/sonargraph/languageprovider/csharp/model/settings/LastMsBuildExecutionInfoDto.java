/*
 * Carries the result of an MSBuild run for one project file between the importer and the model:
 * time, command line, success, output text, an in-sync flag and a per-stage result map. A new
 * instance takes the current time and a default success message; createEmptyInfo marks a project
 * that has not been built, using -1 as the time. Stage results are kept in insertion order, which
 * getExecutionStages uses to report the position of the first failed stage.
 */
package com.landavex.sonargraph.languageprovider.csharp.model.settings;

import com.landavex.sonargraph.foundation.utilities.Iso8601DateFormat;
import com.landavex.sonargraph.foundation.utilities.OperationResult;
import com.landavex.sonargraph.foundation.utilities.Pair;

import de.schlichtherle.truezip.file.TFile;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class LastMsBuildExecutionInfoDto
{
    private long m_executionTime;
    private String m_commandLine;
    private boolean m_wasSuccess;
    /**
     * Default text that stays in place unless setMsBuildOutput replaces it.
     */
    private String m_msBuildOutput = "Successfully executed MSBuild";
    private final TFile m_projectFile;
    private boolean m_isInSyncWithModel;
    /**
     * A LinkedHashMap keeps stages in the order they were added, so the indexes reported by
     * getExecutionStages follow that order.
     */
    private final Map<String, OperationResult> m_stagesResults = new LinkedHashMap<>();

    public LastMsBuildExecutionInfoDto(TFile projectFile)
    {
        assert projectFile != null : "Parameter 'projectFile' of method 'LastMsBuildExecutionInfoDto' must not be null";
        m_projectFile = projectFile;
        m_executionTime = System.currentTimeMillis();
    }

    public void setMsBuildOutput(String output)
    {
        assert output != null && output.length() > 0 : "Parameter 'output' of method 'setMsBuildOutput' must not be empty";
        m_msBuildOutput = output;
    }

    public String getMsBuildOutput()
    {
        return m_msBuildOutput;
    }

    public boolean isSuccess()
    {
        return m_wasSuccess;
    }

    public void setSuccess(boolean success)
    {
        m_wasSuccess = success;
    }

    public String getCommandLine()
    {
        return m_commandLine;
    }

    public void setCommandLine(String commandLine)
    {
        m_commandLine = commandLine;
    }

    public String getExecutionTimeAsString()
    {
        // A negative time, as set by createEmptyInfo, means no run took place, so no date is
        // formatted.
        if (m_executionTime < 0)
        {
            return "Has not been executed";
        }
        return Iso8601DateFormat.formatDateAndTime(new Date(m_executionTime));
    }

    public long getExecutionTime()
    {
        return m_executionTime;
    }

    /**
     * Package-private so only code in this package, such as LastMsBuildExecutionInfo.convertToDto,
     * can replace the time taken at construction.
     */
    void setExecutionTime(long timestamp)
    {
        m_executionTime = timestamp;
    }

    public TFile getProjectFile()
    {
        return m_projectFile;
    }

    public void addResultOfStage(String stage, OperationResult result)
    {
        assert stage != null && stage.length() > 0 : "Parameter 'stage' of method 'addResultOfStage' must not be empty";
        assert result != null : "Parameter 'result' of method 'addResultOfStage' must not be null";
        // Each stage name may be added once; the stored value is a copy of the given result.
        assert !m_stagesResults.containsKey(stage) : "stage '" + stage + "' already present!";
        m_stagesResults.put(stage, result.copy());
    }

    public boolean isInSyncWithModel()
    {
        return m_isInSyncWithModel;
    }

    public void setInSyncWithModel(boolean isInSync)
    {
        m_isInSyncWithModel = isInSync;
    }

    public static LastMsBuildExecutionInfoDto createEmptyInfo(TFile projectFile)
    {
        assert projectFile != null : "Parameter 'projectFile' of method 'createEmptyInfo' must not be null";
        final LastMsBuildExecutionInfoDto info = new LastMsBuildExecutionInfoDto(projectFile);
        info.m_msBuildOutput = "";
        info.m_commandLine = "";
        info.m_wasSuccess = true;
        // -1 makes getExecutionTimeAsString return the not-executed text; success is true and the
        // texts are empty, not null.
        info.m_executionTime = -1;
        info.m_isInSyncWithModel = false;
        return info;
    }

    public LastMsBuildExecutionInfoDto copy()
    {
        final LastMsBuildExecutionInfoDto copy = new LastMsBuildExecutionInfoDto(m_projectFile);
        copy.m_msBuildOutput = m_msBuildOutput;
        copy.m_commandLine = m_commandLine;
        copy.m_wasSuccess = m_wasSuccess;
        copy.m_executionTime = m_executionTime;
        copy.m_isInSyncWithModel = m_isInSyncWithModel;
        // Stages are re-added through addResultOfStage, so every stage result in the copy is
        // copied again and keeps the original order.
        for (Map.Entry<String, OperationResult> next : m_stagesResults.entrySet())
        {
            copy.addResultOfStage(next.getKey(), next.getValue());
        }
        return copy;
    }

    /**
     * Returns all stages in insertion order paired with the index of the first failed stage, or 0
     * when none failed. Example: stages A ok, B failed, C failed give index 1; all ok give 0, the
     * same index a failure of the first stage would give.
     */
    public Pair<List<Pair<String, OperationResult>>, Integer> getExecutionStages()
    {
        int firstFailure = -1;
        final List<Pair<String, OperationResult>> stages = new ArrayList<Pair<String, OperationResult>>(m_stagesResults.size());
        int i = 0;
        for (Map.Entry<String, OperationResult> entry : m_stagesResults.entrySet())
        {
            // The firstFailure < 0 guard keeps only the earliest failure; later failures do not
            // move the index.
            if (entry.getValue().isFailure() && firstFailure < 0)
            {
                firstFailure = i;
            }
            stages.add(new Pair<String, OperationResult>(entry.getKey(), entry.getValue()));
            ++i;
        }
        if (firstFailure == -1)
        {
            return new Pair<List<Pair<String, OperationResult>>, Integer>(stages, 0);
        }
        return new Pair<List<Pair<String, OperationResult>>, Integer>(stages, firstFailure);
    }
}
