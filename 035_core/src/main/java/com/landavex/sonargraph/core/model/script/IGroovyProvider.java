/*
 * Declares the services that script tooling obtains from a single extension: formatting and region
 * visiting of source text, building a FullGroovyScript from a script and its content, listing
 * scripts and languages, validators for paths, directory, script, run configuration and parameter
 * names and values, access to the script runner configuration file, checks on whether selected
 * elements may be deleted, added to or removed from the script runner, auto-completion and
 * modification of script source. It also declares a nested callback through which an editor of a
 * parameter exposes the type, name and possible values currently entered, for the value validators
 * to read.
 */
package com.landavex.sonargraph.core.model.script;

import com.landavex.sonargraph.core.foundation.common.base.IPathValidator;
import com.landavex.sonargraph.core.foundation.common.base.ITextValidator;
import com.landavex.sonargraph.core.foundation.common.base.Language;
import com.landavex.sonargraph.core.model.common.AutoCompletionProposal;
import com.landavex.sonargraph.core.model.common.FormatterOptions;
import com.landavex.sonargraph.core.model.common.IFormatter;
import com.landavex.sonargraph.core.model.common.IOriginator;
import com.landavex.sonargraph.core.model.element.Element;
import com.landavex.sonargraph.core.model.element.IExtension;
import com.landavex.sonargraph.core.model.path.DirectoryPath;
import com.landavex.sonargraph.core.model.path.IModifiableFile;
import com.landavex.sonargraph.core.model.path.ISourceFileRegionVisitor;
import com.landavex.sonargraph.foundation.file.IFileType;
import com.landavex.sonargraph.foundation.utilities.Result;

import de.schlichtherle.truezip.file.TFile;

import java.util.List;
import java.util.Set;

public interface IGroovyProvider extends IExtension
{
    IFormatter getFormatter(FormatterOptions options);

    void accept(ISourceFileRegionVisitor visitor, String content, IFileType fileType);

    /**
     * Builds the complete compilable form of the given script for the given content and offset,
     * with a provider through which script metric ids are looked up or created.
     */
    FullGroovyScript getFullScript(GroovyScript groovyScript, IMetricIdProvider metricIdProvider, String content, int offset);

    Set<Language> getAvailableLanguages();

    List<GroovyScript> getAvailableScripts();

    String getNameForEdit(GroovyScript groovyScript);

    /**
     * Two overloads, one for a script and one for a file-based run configuration, each deciding
     * for a given source text whether editing requires a save.
     */
    boolean editRequiresSave(GroovyScript groovyScript, String source);

    boolean editRequiresSave(FileBasedRunConfiguration runConfiguration, String source);

    boolean isScriptDirectory(DirectoryPath directoryPath);

    IPathValidator getDirectoryPathValidator();

    ITextValidator getDirectoryNameValidator(DirectoryPath currentDirectory);

    ITextValidator getScriptNameValidator(DirectoryPath currentDirectory);

    ITextValidator getRunConfigurationNameValidator(GroovyScript script, FileBasedRunConfiguration ignoreConfigName);

    /**
     * Takes the builders of all parameters being edited plus one builder passed as ignoreParam.
     */
    ITextValidator getParameterNameValidator(List<ParameterDefinition.Builder> params, ParameterDefinition.Builder ignoreParam);

    ITextValidator getParameterValueValidator(IParameterDefinitionInfoProvider infoProvider);

    ITextValidator getParameterPossibleValuesValidator(IParameterDefinitionInfoProvider infoProvider);

    boolean isModifiableScriptDirectory(DirectoryPath directoryPath);

    String getScriptRunnerConfigurationFileName();

    IModifiableFile getScriptRunnerConfigurationFile();

    TFile getFileOutputBaseDirectory();

    boolean areDeletableScriptElements(List<? extends Element> selectedElements);

    /**
     * Returns a set of strings instead of a flag, for the selected elements whose deletion affects
     * the script runner.
     */
    Set<String> scriptElementsDeletionAffectsScriptRunner(List<? extends Element> selectedElements);

    /**
     * Answers with a Result object rather than a plain boolean.
     */
    Result canContentBeTransferedToAutomatedScript(GroovyScript script);

    boolean hasScriptConfigurationChanged(GroovyScript script, String oldContent, ScriptContent newScriptContent);

    boolean mayBeAddedToScriptRunnerExecution(List<Element> selectedElements);

    boolean mayBeRemovedFromScriptRunner(List<Element> selectedElements);

    boolean isAutomated(IRunConfiguration runConfiguration);

    /**
     * Implemented by whoever edits a parameter; the parameter value and possible-values validators
     * receive it so they can read the parameter's current type, name and the possible values as
     * one string.
     */
    interface IParameterDefinitionInfoProvider
    {
        ParameterType getCurrentParameterType();

        String getCurrentParameterName();

        String getCurrentPossibleValuesAsString();
    }

    /**
     * Row and column give the position inside content for which proposals are wanted.
     */
    List<AutoCompletionProposal> getAutoCompletionProposals(GroovyScript groovyScript, String content, int row, int column);

    /**
     * The originator passed along identifies the source of the change.
     */
    void modifyScriptSource(GroovyScript groovyScript, String content, IOriginator originator);
}
