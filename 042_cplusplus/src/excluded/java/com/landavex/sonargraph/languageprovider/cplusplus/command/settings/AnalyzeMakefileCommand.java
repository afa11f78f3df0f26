/*
 * Runs a makefile analysis as a system command and exposes its outcome per build target. The
 * constructor binds a MakefileAnalyzer to the given makefile. internalRun analyzes it with the
 * additional properties and keeps the OperationResult, which getResult returns.
 * getTargetToSourceFilesMap queries the same analyzer, so its answer is meaningful only after the
 * command has run and the result is not a failure.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.command.settings;

import com.landavex.foundation.activity.IWorkerContext;
import com.landavex.foundation.utilities.OperationResult;
import com.landavex.sonargraph.core.command.common.ICommandId;
import com.landavex.sonargraph.core.command.system.base.SystemCommand;
import com.landavex.sonargraph.core.foundation.common.base.IPathValidator;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.languageprovider.cplusplus.command.system.CPlusPlusCommandId;
import com.landavex.sonargraph.languageprovider.cplusplus.controller.settings.MakefileAnalyzer;
import com.landavex.sonargraph.languageprovider.cplusplus.model.settings.Makefile;

import de.schlichtherle.truezip.file.TFile;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class AnalyzeMakefileCommand extends SystemCommand
{
    private final TFile makefile;
    private final MakefileAnalyzer analyzer;
    private Map<String, List<TFile>> sourceFilesByTarget;
    private final Map<String, String> additionalProperties;
    private OperationResult result;

    public AnalyzeMakefileCommand(ISoftwareSystemProvider systemProvider, TFile makefile, Map<String, String> additionalProperties)
    {
        super(systemProvider);
        assert makefile != null : "Parameter 'makefile' of method 'AnalyzeMakefileCommand' must not be null";
        assert additionalProperties != null : "Parameter 'additionalProperties' of method 'AnalyzeMakefileCommand' must not be null";

        this.makefile = makefile;
        // The analyzer is created once per command and shared by internalRun and
        // getTargetToSourceFilesMap, which reads the state the analysis left in it.
        analyzer = new MakefileAnalyzer(this.makefile);
        this.additionalProperties = additionalProperties;
    }

    @Override
    public ICommandId getCommandId()
    {
        return CPlusPlusCommandId.ANALYZE_MAKEFILE;
    }

    @Override
    protected void internalRun(IWorkerContext workerContext)
    {
        // The result is stored before the failure check, so getResult reports a failed analysis
        // too; until internalRun runs, getResult returns null.
        result = analyzer.analyze(additionalProperties);
        if (result.isFailure())
        {
            return;
        }

        sourceFilesByTarget = new LinkedHashMap<>();
        for (String targetName : analyzer.getTargetNames())
        {
            sourceFilesByTarget.put(targetName, analyzer.getSourceFiles(targetName));
        }
    }

    public static IPathValidator createPathValidator(Makefile.IPropertiesProvider propertyProvider)
    {
        return MakefileAnalyzer.createPathValidator(propertyProvider);
    }

    public Map<String, List<TFile>> getTargetToSourceFilesMap()
    {
        // A LinkedHashMap keeps the targets in the order getTargetNames yields them. The map is
        // rebuilt on every call and wrapped read-only, so callers cannot add or remove targets.
        final Map<String, List<TFile>> targetToSourceFilesMap = new LinkedHashMap<>();
        for (String targetName : analyzer.getTargetNames())
        {
            targetToSourceFilesMap.put(targetName, analyzer.getSourceFiles(targetName));
        }
        return Collections.unmodifiableMap(targetToSourceFilesMap);
    }

    public OperationResult getResult()
    {
        return result;
    }
}
