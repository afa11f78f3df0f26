/*
 * Supplies the Groovy script support of one software system. It checks names, directories and
 * parameter values typed in for scripts, and decides which script elements may be deleted, added
 * to the script runner or removed from it. It builds the script API that a script compiles and
 * runs against. It keeps a map from each script's identifying path to a separate ScriptContent
 * that the script runner executes automatically. getDifferences compares that copy with the
 * script's current content to decide whether the content can be transferred. The script-runner
 * configuration is fetched from the system's analyzer controller on every call, and isAutomated
 * treats a missing configuration as not automated. The persistence helpers are also built anew on
 * every call.
 */
package com.landavex.sonargraph.core.controller.system;

import com.landavex.sonargraph.core.api.script.model.ResultAccess;
import com.landavex.sonargraph.core.api.script.model.ScriptAccess;
import com.landavex.sonargraph.core.controller.system.analysis.base.IAnalyzerController;
import com.landavex.sonargraph.core.controller.system.parser.JavaFamilySourceLineVisitor;
import com.landavex.sonargraph.core.controller.system.script.CoreAccess;
import com.landavex.sonargraph.core.controller.system.script.ScriptAutoCompletionProposalsCollector;
import com.landavex.sonargraph.core.controller.system.script.ScriptFormatter;
import com.landavex.sonargraph.core.controller.system.script.internal.ScriptApi;
import com.landavex.sonargraph.core.controller.system.script.internal.SonargraphGroovyShell;
import com.landavex.sonargraph.core.foundation.common.base.IPathValidator;
import com.landavex.sonargraph.core.foundation.common.base.ITextValidator;
import com.landavex.sonargraph.core.foundation.common.base.Language;
import com.landavex.sonargraph.core.foundation.common.base.ValidationResult;
import com.landavex.sonargraph.core.model.analysis.AnalyzerConfiguration;
import com.landavex.sonargraph.core.model.analysis.AnalyzerConfigurationFile;
import com.landavex.sonargraph.core.model.analysis.CoreAnalyzerId;
import com.landavex.sonargraph.core.model.analysis.ScriptRunnerConfiguration;
import com.landavex.sonargraph.core.model.common.AutoCompletionProposal;
import com.landavex.sonargraph.core.model.common.FormatterOptions;
import com.landavex.sonargraph.core.model.common.IFormatter;
import com.landavex.sonargraph.core.model.element.Element;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.element.NamedElementUtility;
import com.landavex.sonargraph.core.model.path.CoreFileType;
import com.landavex.sonargraph.core.model.path.DirectoryPath;
import com.landavex.sonargraph.core.model.path.ISourceFileRegionVisitor;
import com.landavex.sonargraph.core.model.path.SoftwareSystemFilesDirectory;
import com.landavex.sonargraph.core.model.programming.CoreKeywords;
import com.landavex.sonargraph.core.model.script.AutomatedScriptRunConfiguration;
import com.landavex.sonargraph.core.model.script.DefaultRunConfiguration;
import com.landavex.sonargraph.core.model.script.FileBasedRunConfiguration;
import com.landavex.sonargraph.core.model.script.FullGroovyScript;
import com.landavex.sonargraph.core.model.script.GroovyScript;
import com.landavex.sonargraph.core.model.script.GroovyScripts;
import com.landavex.sonargraph.core.model.script.IGroovyProvider;
import com.landavex.sonargraph.core.model.script.IGroovyScript;
import com.landavex.sonargraph.core.model.script.IMetricIdProvider;
import com.landavex.sonargraph.core.model.script.IRunConfiguration;
import com.landavex.sonargraph.core.model.script.IScriptApi;
import com.landavex.sonargraph.core.model.script.ParameterDefinition;
import com.landavex.sonargraph.core.model.script.ParameterNameValidator;
import com.landavex.sonargraph.core.model.script.RunConfigurationNameValidator;
import com.landavex.sonargraph.core.model.script.RunConfigurationParameters;
import com.landavex.sonargraph.core.model.script.ScriptContent;
import com.landavex.sonargraph.core.model.script.ScriptDirectory;
import com.landavex.sonargraph.core.model.script.ScriptOutputStreamProvider;
import com.landavex.sonargraph.core.model.script.ScriptResultSet;
import com.landavex.sonargraph.core.model.system.Extension;
import com.landavex.sonargraph.core.model.system.Files;
import com.landavex.sonargraph.core.model.system.Installation;
import com.landavex.sonargraph.core.model.system.SoftwareSystem;
import com.landavex.sonargraph.core.model.system.SoftwareSystemMode;
import com.landavex.sonargraph.core.persistence.script.ScriptPersistence;
import com.landavex.sonargraph.core.persistence.script.runconfiguration.RunConfigurationPersistence;
import com.landavex.sonargraph.foundation.file.FileUtility;
import com.landavex.sonargraph.foundation.file.IFileType;
import com.landavex.sonargraph.foundation.utilities.IOMessageCause;
import com.landavex.sonargraph.foundation.utilities.OperationResult;
import com.landavex.sonargraph.foundation.utilities.Result;
import com.landavex.sonargraph.foundation.utilities.StringUtility;

import de.schlichtherle.truezip.file.TFile;

import gnu.trove.map.hash.THashMap;
import gnu.trove.set.hash.THashSet;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.EnumSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

public abstract class GroovyProvider extends Extension implements IGroovyProvider
{
    /**
     * Kinds of change that getDifferences reports between a script's current content and another
     * content. NAME is judged against the script file name without its extension.
     * RUN_CONFIGURATION_PARAMETERS and SOURCE are only checked in AUTOMATED mode, so a script
     * configuration comparison never reports them.
     */
    public static enum ScriptDiff
    {
        NAME,
        DESCRIPTION,
        LANGUAGES,
        PARAMETER_DEFINITIONS,
        RUN_CONFIGURATION_PARAMETERS,
        SOURCE
    }

    /**
     * Chooses how far getDifferences compares. SCRIPT_CONFIGURATION checks name, description,
     * languages and the parameter definitions exactly as returned. AUTOMATED also compares the
     * parameter definitions as sets, the parameters of automated run configurations and the
     * source.
     */
    private static enum DiffMode
    {
        SCRIPT_CONFIGURATION,
        AUTOMATED;
    }

    /**
     * Keyed by identifying path, with lookups matching the path string exactly. Each value is a
     * content built by addAutomatedScriptContent that holds AutomatedScriptRunConfiguration
     * children. removeAllScripts empties the whole map together with the scripts directory.
     */
    private final Map<String, ScriptContent> m_identifyingPathToAutomatedScriptContent = new THashMap<>();
    private final LanguageProviderAccessor m_accessor;
    private final Installation m_installation;
    private final SoftwareSystem m_softwareSystem;
    private final SonargraphGroovyShell m_groovyShell;

    /**
     * Package-private, so instances come from subclasses in this package. The three assignments
     * must run before the shell is created, because getFileOutputBaseDirectory reads
     * m_softwareSystem.
     */
    GroovyProvider(final LanguageProviderAccessor accessor, final Installation installation, final SoftwareSystem softwareSystem,
            final ScriptOutputStreamProvider outputStreamProvider)
    {
        assert accessor != null : "Parameter 'accessor' of method 'GroovyExtension' must not be null";
        assert installation != null : "Parameter 'installation' of method 'GroovyProvider' must not be null";
        assert softwareSystem != null : "'softwareSystem' must not be null";
        assert outputStreamProvider != null : "Parameter 'outputStreamProvider' of method 'GroovyExtension' must not be null";

        m_accessor = accessor;
        m_installation = installation;
        m_softwareSystem = softwareSystem;

        // The base directory is resolved once here and handed to the shell, so a later change of
        // the system directory is not seen by this shell. The output stream provider is kept only
        // by the shell and read back through getOutputStreamProvider.
        m_groovyShell = new SonargraphGroovyShell(getFileOutputBaseDirectory(), m_softwareSystem.getClassLoader(), outputStreamProvider);
    }

    protected final ScriptOutputStreamProvider getOutputStreamProvider()
    {
        return m_groovyShell.getOutputStreamProvider();
    }

    protected final SoftwareSystem getSoftwareSystem()
    {
        return m_softwareSystem;
    }

    protected final SonargraphGroovyShell getShell()
    {
        return m_groovyShell;
    }

    /**
     * Looked up afresh from the system's unique Files child on every call rather than cached.
     * Callers therefore see the current directory tree.
     */
    protected final GroovyScripts getScriptsDirectory()
    {
        return m_softwareSystem.getUniqueExistingChild(Files.class).getGroovyScripts();
    }

    /**
     * A new ScriptPersistence is created on each call from the scripts root, the installation
     * version and the available languages. The last argument is true only when the system was
     * loaded from a snapshot.
     */
    protected final ScriptPersistence getScriptPersistence()
    {
        return new ScriptPersistence(getScriptsDirectory(), m_installation.getVersion(), getAvailableLanguages(),
                m_softwareSystem.getMode() == SoftwareSystemMode.SYSTEM_LOADED_FROM_SNAPSHOT);
    }

    /**
     * Built per call like getScriptPersistence, but needs only the scripts root and the
     * installation version.
     */
    protected final RunConfigurationPersistence getRunConfigurationPersistence()
    {
        return new RunConfigurationPersistence(getScriptsDirectory(), m_installation.getVersion());
    }

    @Override
    public final IFormatter getFormatter(final FormatterOptions options)
    {
        assert options != null : "Parameter 'options' of method 'getFormatter' must not be null";

        return new ScriptFormatter(options);
    }

    /**
     * Returns null when no automated content was registered for this exact identifying path.
     */
    protected final ScriptContent getAutomatedScriptContent(final String identifyingPath)
    {
        assert identifyingPath != null && identifyingPath.length() > 0 : "Parameter 'identifyingPath' of method 'getAutomatedScriptContent' must not be empty";

        return m_identifyingPathToAutomatedScriptContent.get(identifyingPath);
    }

    /**
     * Errors from removing the directory content go into the given result. The automated map is
     * cleared afterwards in any case, so no automated content stays keyed to scripts that were
     * just removed.
     */
    protected final void removeAllScripts(final OperationResult result)
    {
        assert result != null : "Parameter 'result' of method 'removeAllScripts' must not be null";
        getScriptsDirectory().removeAll(result);
        m_identifyingPathToAutomatedScriptContent.clear();
    }

    /**
     * Builds a separate ScriptContent from the given one. Then each of the given content's
     * FileBasedRunConfiguration children gets an AutomatedScriptRunConfiguration of the same name
     * attached to the new content. For example, a script with run configurations "a" and "b"
     * yields a content with two automated children, "a" and "b". Returns the content previously
     * stored for the path, or null when the path was new.
     */
    protected final ScriptContent addAutomatedScriptContent(final String identifyingPath, final ScriptContent scriptContent)
    {
        assert identifyingPath != null && identifyingPath.length() > 0 : "Parameter 'identifyingPath' of method 'addAutomatedScriptContent' must not be empty";
        assert scriptContent != null : "Parameter 'scriptContent' of method 'addAutomatedScriptContent' must not be null";

        final ScriptContent automatedScriptContent = new ScriptContent.Builder(scriptContent).build();

        // The given content may hold only file-based run configurations. Automated ones are
        // created solely on the built content below, and the assertion keeps a content that
        // already holds them from being passed in.
        assert !scriptContent.hasChildren(false, AutomatedScriptRunConfiguration.class) : "Must not have automated script run configuration children: "
                + scriptContent;

        for (final FileBasedRunConfiguration next : scriptContent.getChildren(FileBasedRunConfiguration.class))
        {
            // The new content is passed both as the parent and as the last constructor argument.
            // The parameters come from a new RunConfigurationParameters constructed from the
            // file-based configuration's parameters.
            automatedScriptContent.addChild(new AutomatedScriptRunConfiguration(automatedScriptContent, next.getRunConfigurationName(),
                    new RunConfigurationParameters(next.getRunConfigurationParameters()), automatedScriptContent));
        }
        return m_identifyingPathToAutomatedScriptContent.put(identifyingPath, automatedScriptContent);
    }

    /**
     * Re-keys the same content object without rebuilding it. The old path must be present and the
     * new path must be free, as the two assertions check; with assertions off, a taken new path is
     * silently overwritten.
     */
    protected final void changeIdentifyingPathOfAutomatedScriptContent(final String oldIdentifyingPath, final String newIdentifyingPath)
    {
        assert oldIdentifyingPath != null && oldIdentifyingPath.length() > 0 : "Parameter 'oldIdentifyingPath' of method 'changeIdentifyingPathOfAutomatedScriptContent' must not be empty";
        assert newIdentifyingPath != null && newIdentifyingPath.length() > 0 : "Parameter 'newIdentifyingPath' of method 'changeIdentifyingPathOfAutomatedScriptContent' must not be empty";

        final ScriptContent found = m_identifyingPathToAutomatedScriptContent.remove(oldIdentifyingPath);
        assert found != null : "'found' of method 'changeIdentifyingPathOfAutomatedScriptContent' must not be null";

        final ScriptContent replaced = m_identifyingPathToAutomatedScriptContent.put(newIdentifyingPath, found);
        assert replaced == null : "'replaced' of method 'changeIdentifyingPathOfAutomatedScriptContent' must be null";
    }

    /**
     * Every automated run configuration of that script whose name equals the old name is renamed.
     * When none matches, nothing changes. The script's automated content must exist.
     */
    protected final void changeRunConfigurationName(final String identifyingPath, final String oldRunConfigurationName,
            final String newRunConfigurationName)
    {
        assert identifyingPath != null && identifyingPath.length() > 0 : "Parameter 'identifyingPath' of method 'changeRunConfigurationName' must not be empty";
        assert oldRunConfigurationName != null && oldRunConfigurationName.length() > 0 : "Parameter 'oldRunConfigurationName' of method 'changeRunConfigurationName' must not be empty";
        assert newRunConfigurationName != null && newRunConfigurationName.length() > 0 : "Parameter 'newRunConfigurationName' of method 'changeRunConfigurationName' must not be empty";

        final ScriptContent scriptContent = m_identifyingPathToAutomatedScriptContent.get(identifyingPath);
        assert scriptContent != null : "Parameter 'scriptContent' of method 'changeRunConfigurationName' must not be null";

        for (final AutomatedScriptRunConfiguration next : scriptContent.getChildren(AutomatedScriptRunConfiguration.class))
        {
            if (next.getRunConfigurationName().equals(oldRunConfigurationName))
            {
                next.setRunConfigurationName(newRunConfigurationName);
            }
        }
    }

    /**
     * Returns the removed content, or null when the path had none.
     */
    protected final ScriptContent removeAutomatedScriptContent(final String identifyingPath)
    {
        assert identifyingPath != null && identifyingPath.length() > 0 : "Parameter 'identifyingPath' of method 'removeAutomatedScriptContent' must not be empty";

        return m_identifyingPathToAutomatedScriptContent.remove(identifyingPath);
    }

    /**
     * Resolves to the parent of the system directory, or one level higher for a system loaded from
     * a snapshot. For a system directory /w/proj/sys this gives /w/proj in normal mode and /w in
     * snapshot mode.
     */
    @Override
    public final TFile getFileOutputBaseDirectory()
    {
        final TFile systemParentDirectory = m_softwareSystem.getUniqueChild(Files.class).getSystemDirectory().getDirectoryFile().getParentFile();
        if (m_softwareSystem.getMode() != SoftwareSystemMode.SYSTEM_LOADED_FROM_SNAPSHOT)
        {
            return systemParentDirectory;
        }
        return systemParentDirectory.getParentFile();
    }

    /**
     * Both the root scripts directory (GroovyScripts) and any ScriptDirectory below it count.
     * isModifiableScriptDirectory accepts only the latter, so the root is a script directory but
     * not a modifiable one.
     */
    @Override
    public final boolean isScriptDirectory(final DirectoryPath directoryPath)
    {
        assert directoryPath != null : "Parameter 'directoryPath' of method 'isScriptDirectory' must not be null";

        if (directoryPath instanceof GroovyScripts || directoryPath instanceof ScriptDirectory)
        {
            return true;
        }
        return false;
    }

    @Override
    public final boolean isModifiableScriptDirectory(final DirectoryPath directoryPath)
    {
        assert directoryPath != null : "Parameter 'directoryPath' of method 'isModifiableScriptDirectory' must not be null";
        return directoryPath instanceof ScriptDirectory;
    }

    /**
     * Derived from the analyzer id alone, without asking the analyzer controller, unlike
     * getScriptRunnerConfigurationFile below.
     */
    @Override
    public final String getScriptRunnerConfigurationFileName()
    {
        return AnalyzerConfigurationFile.getFileName(CoreAnalyzerId.SCRIPT_RUNNER);
    }

    @Override
    public final AnalyzerConfigurationFile getScriptRunnerConfigurationFile()
    {
        return m_softwareSystem.getExtension(IAnalyzerController.class).getAnalyzerConfigurationFile(CoreAnalyzerId.SCRIPT_RUNNER);
    }

    /**
     * Strips the extension only when the name ends with one of the Groovy script extensions,
     * cutting at the last dot. It then requires a Java identifier start character followed only by
     * identifier part characters. For example, "MyScript" plus a script extension is checked as
     * "MyScript" and passes. "1abc" fails on its first character, and "my-script" fails on the
     * dash.
     */
    protected final boolean isFileNameAJavaIdentifier(final String name)
    {
        assert name != null && name.length() > 0 : "Parameter 'name' of method 'isFileNameAJavaIdentifier' must not be empty";
        final String nameToCheck;
        if (Arrays.stream(CoreFileType.GROOVY_SCRIPT.getExtensions()).anyMatch(ext -> name.endsWith(ext)))
        {
            nameToCheck = name.substring(0, name.lastIndexOf("."));
        }
        else
        {
            nameToCheck = name;
        }

        if (!Character.isJavaIdentifierStart(nameToCheck.charAt(0)))
        {
            return false;
        }
        for (int i = 1; i < nameToCheck.length(); i++)
        {
            if (!Character.isJavaIdentifierPart(nameToCheck.charAt(i)))
            {
                return false;
            }
        }
        return true;
    }

    /**
     * Creates a fresh validator bound to the given parent directory. Checks run in a fixed order,
     * and the first failing one is the only error reported: null input, empty after trimming, ends
     * with the default script extension, and then, only when the input changed, Java identifier
     * and duplicate name.
     */
    @Override
    public final ITextValidator getScriptNameValidator(final DirectoryPath parentDirectoryPath)
    {
        assert parentDirectoryPath != null : "Parameter 'parentDirectoryPath' of method 'getScriptNameValidator' must not be null";
        assert isScriptDirectory(parentDirectoryPath) : "Not a script directory: " + parentDirectoryPath;

        return new ITextValidator()
        {
            @Override
            public ValidationResult isValid(final String currentInput, String newInput)
            {
                // The modified flag is taken from the raw inputs before trimming, so "Foo "
                // against "Foo" counts as modified.
                final ValidationResult result = new ValidationResult(!StringUtility.areEqual(currentInput, newInput));

                if (newInput != null)
                {
                    newInput = newInput.trim();
                }
                else
                {
                    // Null input returns at once, before any of the later checks.
                    result.addError("Input not valid");
                    return result;
                }

                if (newInput.isEmpty())
                {
                    result.addError("Must not be empty");
                }
                else if (newInput.endsWith(CoreFileType.GROOVY_SCRIPT.getDefaultExtension()))
                {
                    result.addError("Extension will be added automatically");
                }
                else if (result.inputModified())
                {
                    if (isFileNameAJavaIdentifier(newInput))
                    {
                        final String newInputWithExtension = newInput + CoreFileType.GROOVY_SCRIPT.getDefaultExtension();
                        // The comparison uses the short name including the extension and ignores
                        // case. An input "foo" therefore clashes with an existing "Foo" plus
                        // extension. Only the first clash is reported.
                        for (final GroovyScript next : parentDirectoryPath.getChildren(GroovyScript.class))
                        {
                            if (next.getShortName().equalsIgnoreCase(newInputWithExtension))
                            {
                                result.addError("Groovy script with name '" + newInput + "' already exists");
                                break;
                            }
                        }
                    }
                    else
                    {
                        result.addError("Must be a valid Java identifier");
                    }
                }
                return result;
            }
        };
    }

    /**
     * Accepts only an existing directory that is either the root scripts directory or the file of
     * some ScriptDirectory. Anything else gets exactly one error.
     */
    @Override
    public final IPathValidator getDirectoryPathValidator()
    {
        return new IPathValidator()
        {
            @Override
            public IPathValidator.PathType getType()
            {
                return PathType.DIRECTORY;
            }

            @Override
            public ValidationResult isValid(final TFile currentInput, TFile newInput)
            {
                final ValidationResult result = new ValidationResult(!FileUtility.areEqual(currentInput, newInput));

                if (newInput != null)
                {
                    if (newInput.isDirectory() && newInput.isDirectory())
                    {
                        // The root scripts directory is tested first and accepted without errors.
                        final TFile systemFilesScripts = getScriptsDirectory().getFile();
                        if (FileUtility.areEqual(newInput, systemFilesScripts))
                        {
                            //always ok
                            return result;
                        }

                        // Searches every ScriptDirectory below the system's Files element
                        // recursively, not only the direct children of the scripts root.
                        for (final ScriptDirectory nextPath : m_softwareSystem.getUniqueExistingChild(Files.class)
                                .getChildrenRecursively(ScriptDirectory.class))
                        {
                            if (FileUtility.areEqual(newInput, nextPath.getFile()))
                            {
                                return result;
                            }
                        }
                        result.addError("Not a Scripts directory");
                    }
                    else
                    {
                        result.addError("Not a directory");
                    }
                }
                else
                {
                    result.addError("Null input");
                }
                return result;
            }
        };
    }

    /**
     * Works like the script name validator, but has no extension check. Duplicates are looked for
     * only among the ScriptDirectory children of the parent, compared by short name ignoring case,
     * so a script with the same name is not a clash.
     */
    @Override
    public final ITextValidator getDirectoryNameValidator(final DirectoryPath parentDirectoryPath)
    {
        assert parentDirectoryPath != null : "Parameter 'parentDirectoryPath' of method 'getDirectoryNameValidator' must not be null";
        assert isScriptDirectory(parentDirectoryPath) : "Not a script directory: " + parentDirectoryPath;

        return new ITextValidator()
        {
            @Override
            public ValidationResult isValid(final String currentInput, String newInput)
            {
                final ValidationResult result = new ValidationResult(!StringUtility.areEqual(currentInput, newInput));

                if (newInput != null)
                {
                    newInput = newInput.trim();
                }
                else
                {
                    result.addError("Input not valid");
                    return result;
                }

                // The order of checks matters: an empty trimmed name is reported even when the
                // input is unchanged, while the name and duplicate checks run only on changed
                // input.
                if (newInput.isEmpty())
                {
                    result.addError("Must not be empty");
                }
                else if (result.inputModified())
                {
                    if (isFileNameAJavaIdentifier(newInput))
                    {
                        for (final ScriptDirectory next : parentDirectoryPath.getChildren(ScriptDirectory.class))
                        {
                            if (next.getShortName().equalsIgnoreCase(newInput))
                            {
                                result.addError("Directory with name '" + newInput + "' already exists");
                                break;
                            }
                        }
                    }
                    else
                    {
                        result.addError("Invalid directory name");
                    }
                }
                return result;
            }
        };
    }

    /**
     * Collects the names of the script's run configurations that the new name must not repeat.
     * When an existing configuration is edited, its own name is left out, matched by name. For
     * example, with configurations "a" and "b" and "a" being edited, only "b" is taken. With a
     * null configuration, all names are taken.
     */
    @Override
    public final ITextValidator getRunConfigurationNameValidator(final GroovyScript script, final FileBasedRunConfiguration runConfiguration)
    {
        assert script != null : "Parameter 'script' of method 'getRunConfigurationValidator' must not be null";

        final Set<String> existingRunConfigurationNames = new THashSet<>();
        for (final IRunConfiguration next : script.getRunConfigurations())
        {
            if (runConfiguration == null || !next.getRunConfigurationName().equals(runConfiguration.getRunConfigurationName()))
            {
                existingRunConfigurationNames.add(next.getRunConfigurationName());
            }
        }

        // The script's parameter definitions are handed to RunConfigurationNameValidator along
        // with the names.
        return new RunConfigurationNameValidator(existingRunConfigurationNames, script.getScriptContent().getParameterDefinitions());
    }

    /**
     * The provider is asked for the current type, possible values and name on every isValid call,
     * so one validator follows later edits of the parameter definition. At most one error or
     * warning is added: the first matching branch wins.
     */
    @Override
    public final ITextValidator getParameterValueValidator(final IParameterDefinitionInfoProvider provider)
    {
        assert provider != null : "Parameter 'provider' of method 'getParameterDefinitionDefaultValueValidator' must not be null";

        return new ITextValidator()
        {
            @Override
            public ValidationResult isValid(final String initialInput, String newInput)
            {
                assert newInput != null : "Parameter 'newInput' of method 'isValid' must not be null";

                final boolean modified = !StringUtility.areEqual(initialInput, newInput);
                final ValidationResult result = new ValidationResult(modified);

                // The modified flag above uses the untrimmed input, while every check below uses
                // the trimmed value.
                newInput = newInput.trim();

                // A value that cannot be converted to the parameter type stops here. Possible
                // values, output and timeout are then not examined.
                if (!provider.getCurrentParameterType().isConversionIntoTargetTypePossible(newInput))
                {
                    result.addError("Not of type '" + provider.getCurrentParameterType().getPresentationName() + "'");
                }
                else if (provider.getCurrentPossibleValuesAsString() != null && !provider.getCurrentPossibleValuesAsString().isEmpty())
                {
                    if (!provider.getCurrentParameterType().splitPossibleValues(provider.getCurrentPossibleValuesAsString()).contains(newInput))
                    {
                        result.addError("Default value not allowed. Must be one of the possible values.");
                    }
                }
                else if ("output".equals(provider.getCurrentParameterName()) && !newInput.isEmpty())
                {
                    if (!FileUtility.normalizedPathMightDenoteFilePath(newInput))
                    {
                        result.addError("Does not represent a possible file path.");
                    }
                    else if (FileUtility.isNormalizedPathAbsolute(newInput))
                    {
                        // An absolute output path is still valid; it only adds a warning.
                        result.addWarning("Consider not to use an absolute path - it might not be cross-platform compatible.");
                    }
                }
                else if ("timeout".equals(provider.getCurrentParameterName()) && !newInput.isEmpty())
                {
                    // The timeout parameter is expected to convert to an Integer. For example, "0"
                    // converts to 0 and is rejected, while "1" passes.
                    final Object timeout = provider.getCurrentParameterType().convertIntoTargetType(newInput);
                    assert timeout != null && timeout instanceof Integer : "Unexpected class in method 'isValid': " + timeout;
                    if (((Integer) timeout).intValue() < 1)
                    {
                        result.addError("The value must be greater than '0'");
                    }
                }

                return result;
            }
        };
    }

    /**
     * Splits the input with the current parameter type and checks each value in turn, so one input
     * can collect several errors. For example, if the split gives [1, 2, 2] for an integer type,
     * the second 2 adds one "Contains duplicate".
     */
    @Override
    public final ITextValidator getParameterPossibleValuesValidator(final IParameterDefinitionInfoProvider provider)
    {
        assert provider != null : "Parameter 'provider' of method 'getParameterDefinitionPossibleValuesValidator' must not be null";

        return new ITextValidator()
        {
            @Override
            public ValidationResult isValid(final String initialInput, String newInput)
            {
                assert newInput != null : "Parameter 'newInput' of method 'isValid' must not be null";

                final boolean modified = !StringUtility.areEqual(initialInput, newInput);
                final ValidationResult result = new ValidationResult(modified);

                final Set<String> values = new LinkedHashSet<>();
                for (final String next : provider.getCurrentParameterType().splitPossibleValues(newInput))
                {
                    if (!provider.getCurrentParameterType().isConversionIntoTargetTypePossible(next))
                    {
                        result.addError("Not of type '" + provider.getCurrentParameterType().getPresentationName() + "'");
                    }
                    else if (!values.add(next))
                    {
                        result.addError("Contains duplicate");
                    }
                }
                return result;
            }
        };
    }

    /**
     * With a parameter being edited, the validator is built knowing which entry in the list is
     * that parameter. Without one, the name is checked as a new parameter.
     */
    @Override
    public final ITextValidator getParameterNameValidator(final List<ParameterDefinition.Builder> parameters,
            final ParameterDefinition.Builder parameterToBeEdited)
    {
        assert parameters != null : "Parameter 'parameters' of method 'getParameterNameValidator' must not be null";

        return parameterToBeEdited != null ? new ParameterNameValidator(parameters, parameterToBeEdited) : new ParameterNameValidator(parameters);
    }

    @Override
    public final String getNameForEdit(final GroovyScript script)
    {
        assert script != null : "Parameter 'script' of method 'getNameForEdit' must not be null";
        assert script.isValid() : "No valid: " + script;

        // The name shown for editing is the short name without its extension. editRequiresSave
        // compares against the same form.
        return FileUtility.removeExtension(script.getShortName());
    }

    /**
     * Walks the scripts tree recursively and returns the first script whose identifying path
     * matches, ignoring case. The cast in the filter assumes it is only offered GroovyScript
     * elements.
     */
    public final GroovyScript getScript(final String identifyingPath)
    {
        assert identifyingPath != null : "Parameter 'identifyingPath' of method 'getScript' must not be null";

        return getScriptsDirectory().getFirstChildRecursively(new NamedElement.IFilter()
        {
            @Override
            public boolean accept(final NamedElement namedElement)
            {
                final GroovyScript script = (GroovyScript) namedElement;
                return identifyingPath.equalsIgnoreCase(script.getIdentifyingPath());
            }
        }, GroovyScript.class);
    }

    /**
     * Creates one ScriptApi from the script's identifying path, a script access and a result
     * access. Then it creates one CoreAccess for the core, followed by one per language provider
     * whose language the script declares, in the order the accessor lists the providers. Each
     * access is created with the API passed in, and only the API is returned.
     */
    protected final IScriptApi getScriptApi(final IGroovyScript script, final ScriptResultSet resultSet,
            final IMetricIdProvider metricIdProvider)
    {
        assert script != null : "Parameter 'script' of method 'getScriptApi' must not be null";
        assert resultSet != null : "Parameter 'resultSet' of method 'getScriptApi' must not be null";

        final List<CoreAccess> systemAccesses = new ArrayList<>();

        final ScriptApi api = new ScriptApi(script.getIdentifyingPath(), new ScriptAccess(script), new ResultAccess(resultSet));
        systemAccesses.add(new CoreAccess(m_installation, getSoftwareSystem(), metricIdProvider, api));
        for (final LanguageProvider nextLanguageProvider : m_accessor.getAvailableLanguageProviders())
        {
            // A provider is skipped when its language is not in the script's language set, so a
            // script declaring no languages gets only the core access.
            if (script.getScriptContent().getLanguages().contains(nextLanguageProvider.getLanguage()))
            {
                final CoreAccess nextSystemAccess = nextLanguageProvider.getSystemAccess(m_installation, getSoftwareSystem(),
                        metricIdProvider, api);
                assert nextSystemAccess != null : "Parameter 'nextSystemAccess' of method 'getScriptApi' must not be null";
                systemAccesses.add(nextSystemAccess);
            }
        }
        return api;
    }

    /**
     * Only Groovy script content is accepted. Lines are processed by the Java-family visitor using
     * the Groovy keyword set.
     */
    @Override
    public final void accept(final ISourceFileRegionVisitor visitor, final String content, final IFileType fileType)
    {
        assert fileType != null : "Parameter 'fileType' of method 'accept' must not be null";
        assert fileType.equals(CoreFileType.GROOVY_SCRIPT) : "Unexpected 'fileType' " + fileType.getPresentationName();

        JavaFamilySourceLineVisitor.process(visitor, content, CoreKeywords.getGroovyKeywords());
    }

    /**
     * A save is needed only when the new name differs from the file name without its extension and
     * the script also has unsaved changes. For example, renaming an unsaved "A" to "B" returns
     * true, while renaming a saved one returns false.
     */
    @Override
    public final boolean editRequiresSave(final GroovyScript script, final String newName)
    {
        assert script != null : "Parameter 'script' of method 'editRequiresSave' must not be null";
        assert newName != null && newName.length() > 0 : "Parameter 'newName' of method 'editRequiresSave' must not be empty";

        if (!newName.equals(FileUtility.getFileNameWithoutExtension(script.getFile())))
        {
            if (script.needsSave())
            {
                return true;
            }
        }
        return false;
    }

    /**
     * Unlike the script variant, this answers true for any name change, whether or not something
     * is unsaved.
     */
    @Override
    public boolean editRequiresSave(FileBasedRunConfiguration runConfiguration, String newName)
    {
        assert runConfiguration != null : "Parameter 'runConfiguration' of method 'editRequiresSave' must not be null";
        return !runConfiguration.getRunConfigurationName().equals(newName);
    }

    /**
     * Scripts, script directories and file-based run configurations may be deleted. A
     * DefaultRunConfiguration or any other element makes the whole list non-deletable.
     */
    @Override
    public final boolean areDeletableScriptElements(final List<? extends Element> elements)
    {
        assert elements != null && !elements.isEmpty() : "Parameter 'elements' of method 'areDeletableScriptElements' must not be empty";

        for (final Element nextElement : elements)
        {
            if (!(nextElement instanceof GroovyScript) && !(nextElement instanceof ScriptDirectory)
                    && !(nextElement instanceof FileBasedRunConfiguration))
            {
                return false;
            }
        }
        return true;
    }

    /*
     * If null is passed in 'result' then no error messages will be added to the result
     */
    protected final Set<NamedElement> getNormalizedScriptElementsToDelete(final List<? extends Element> scriptElements,
            final OperationResult result)
    {
        // Only NamedElement entries are kept, and NamedElementUtility.normalize decides the final
        // set. That set is both returned and, when a result is given, checked for files out of
        // sync with the file system.
        assert scriptElements != null && !scriptElements.isEmpty() : "Parameter 'scriptElements' of method 'getNormalizedScriptElementsToDelete' must not be empty";

        final List<NamedElement> namedElements = new ArrayList<>(scriptElements.size());
        for (final Element nextElement : scriptElements)
        {
            if (nextElement instanceof NamedElement)
            {
                namedElements.add((NamedElement) nextElement);
            }
        }

        final Set<NamedElement> normalized = NamedElementUtility.normalize(namedElements, true);
        if (result != null)
        {
            for (final NamedElement nextNamedElement : normalized)
            {
                if (nextNamedElement instanceof GroovyScript)
                {
                    final GroovyScript script = (GroovyScript) nextNamedElement;
                    // Each out-of-sync element adds its own error keyed by identifying path. The
                    // normalized set is still returned, so the caller decides what the errors
                    // mean.
                    if (SoftwareSystemFilesDirectory.isOutOfSync(script))
                    {
                        result.addError(IOMessageCause.FILE_SYSTEM_OUT_OF_SYNC, script.getIdentifyingPath());
                    }
                }
                else if (nextNamedElement instanceof FileBasedRunConfiguration)
                {
                    final FileBasedRunConfiguration runConfiguration = (FileBasedRunConfiguration) nextNamedElement;
                    if (SoftwareSystemFilesDirectory.isOutOfSync(runConfiguration))
                    {
                        result.addError(IOMessageCause.FILE_SYSTEM_OUT_OF_SYNC, runConfiguration.getIdentifyingPath());
                    }
                }
                else if (nextNamedElement instanceof ScriptDirectory)
                {
                    final ScriptDirectory directoryPath = (ScriptDirectory) nextNamedElement;
                    final TFile file = directoryPath.getFile();
                    // A directory that no longer exists is reported, and the scripts below it are
                    // still checked one by one.
                    if (!file.exists())
                    {
                        result.addError(IOMessageCause.FILE_SYSTEM_OUT_OF_SYNC, directoryPath.getIdentifyingPath());
                    }
                    for (final GroovyScript next : directoryPath.getChildrenRecursively(GroovyScript.class, GroovyScript.class))
                    {
                        if (SoftwareSystemFilesDirectory.isOutOfSync(next))
                        {
                            result.addError(IOMessageCause.FILE_SYSTEM_OUT_OF_SYNC, next.getIdentifyingPath());
                        }
                    }
                }
                else
                {
                    // Reached only for a normalized element of some other type.
                    // areDeletableScriptElements admits only the three handled types.
                    assert false : "Unhandled script element type: " + nextNamedElement;
                }
            }
        }
        return normalized;
    }

    /**
     * Lists, as "identifyingPath:runConfigurationName" strings, the automated run configurations
     * that deleting the elements would remove. For example, deleting script p with automated
     * configurations x and y gives {"p:x", "p:y"}. The TreeSet sorts the entries and merges
     * overlaps, such as a script selected together with one of its own run configurations. Without
     * a runner configuration, the result is empty.
     */
    @Override
    public final Set<String> scriptElementsDeletionAffectsScriptRunner(final List<? extends Element> scriptElements)
    {
        assert areDeletableScriptElements(scriptElements) : "Not deletable script elements";

        final ScriptRunnerConfiguration configuration = getScriptRunnerConfiguration();
        if (configuration != null)
        {
            final Set<String> toBeDeleted = new TreeSet<>();
            // Passing null skips the out-of-sync checks, since only the normalized set is needed
            // here.
            for (final Element next : getNormalizedScriptElementsToDelete(scriptElements, null))
            {
                if (next instanceof GroovyScript)
                {
                    final String identifyingPath = ((GroovyScript) next).getIdentifyingPath();
                    final List<String> automated = configuration.getAutomatedRunConfigurations(identifyingPath);
                    for (final String nextRunConfiguration : automated)
                    {
                        toBeDeleted.add(identifyingPath + ':' + nextRunConfiguration);
                    }
                }
                else if (next instanceof FileBasedRunConfiguration)
                {
                    final FileBasedRunConfiguration runConfiguration = (FileBasedRunConfiguration) next;
                    // A file-based run configuration is expected to sit under a GroovyScript,
                    // whose path forms the first half of the entry.
                    final GroovyScript script = runConfiguration.getParent(GroovyScript.class);
                    assert script != null : "'script' of method 'scriptElementsDeletionAffectsScriptRunner' must not be null";
                    if (configuration.isAutomated(script.getIdentifyingPath(), runConfiguration.getRunConfigurationName()))
                    {
                        toBeDeleted.add(script.getIdentifyingPath() + ':' + runConfiguration.getRunConfigurationName());
                    }
                }
                else if (next instanceof ScriptDirectory)
                {
                    // A directory contributes the automated run configurations of every script
                    // found recursively beneath it.
                    for (final GroovyScript nextScript : ((ScriptDirectory) next).getChildrenRecursively(GroovyScript.class, GroovyScript.class))
                    {
                        final String identifyingPath = nextScript.getIdentifyingPath();
                        final List<String> automated = configuration.getAutomatedRunConfigurations(identifyingPath);
                        for (final String nextRunConfiguration : automated)
                        {
                            toBeDeleted.add(identifyingPath + ':' + nextRunConfiguration);
                        }
                    }
                }
            }
            return toBeDeleted;
        }
        return Collections.emptySet();
    }

    /**
     * Returns null when the analyzer controller holds no script-runner configuration. Callers must
     * check for that before asking it about automation.
     */
    protected final ScriptRunnerConfiguration getScriptRunnerConfiguration()
    {
        final AnalyzerConfiguration configuration = m_softwareSystem.getExtension(IAnalyzerController.class)
                .getConfiguration(CoreAnalyzerId.SCRIPT_RUNNER);
        if (configuration != null)
        {
            assert configuration instanceof ScriptRunnerConfiguration : "Unexpected class in method 'getScriptRunnerConfiguration': "
                    + configuration;

            return (ScriptRunnerConfiguration) configuration;
        }
        return null;
    }

    /**
     * Only default and file-based run configurations are looked up, through their parent script.
     * Any other kind counts as not automated.
     */
    @Override
    public boolean isAutomated(final IRunConfiguration configuration)
    {
        assert configuration != null : "Parameter 'configuration' of method 'isAutomated' must not be null";

        if (configuration instanceof DefaultRunConfiguration)
        {
            final GroovyScript script = ((DefaultRunConfiguration) configuration).getParent(GroovyScript.class);
            return isAutomated(script, configuration);
        }
        if (configuration instanceof FileBasedRunConfiguration)
        {
            final GroovyScript script = ((FileBasedRunConfiguration) configuration).getParent(GroovyScript.class);
            return isAutomated(script, configuration);
        }
        return false;
    }

    /**
     * A null run configuration passes a null name on to ScriptRunnerConfiguration.isAutomated.
     * canContentBeTransferedToAutomatedScript and getDifferencesOfAutomatedScript use this form.
     */
    protected final boolean isAutomated(final GroovyScript script, final IRunConfiguration runConfiguration)
    {
        assert script != null : "Parameter 'script' of method 'isAutomatedScriptWithRunConfiguration' must not be null";

        final ScriptRunnerConfiguration configuration = getScriptRunnerConfiguration();
        if (configuration == null)
        {
            return false;
        }
        final String runConfigurationName = runConfiguration != null ? runConfiguration.getRunConfigurationName() : null;
        return configuration.isAutomated(script.getIdentifyingPath(), runConfigurationName);
    }

    /**
     * Always compares name, description and languages. Then the mode decides the rest. AUTOMATED
     * returns early after the set-based parameter, run configuration and source checks. The script
     * configuration mode reaches only the final direct comparison of parameter definitions.
     */
    private final EnumSet<ScriptDiff> getDifferences(final GroovyScript script, final ScriptContent currentContent, final String newName,
            final ScriptContent newContent, DiffMode mode)
    {
        assert script != null : "Parameter 'script' of method 'getDifferences' must not be null";
        assert newName != null : "Parameter 'newName' of method 'getDifferences' must not be null";
        assert currentContent != null : "Parameter 'currentContent' of method 'getDifferences' must not be null";
        assert newContent != null : "Parameter 'newContent' of method 'getDifferences' must not be null";

        assert script != null : "Parameter 'script' of method 'getDifferencesWithAutomatedScript' must not be null";
        assert mode != null : "Parameter 'mode' of method 'getDifferences' must not be null";

        final EnumSet<ScriptDiff> diff = EnumSet.noneOf(ScriptDiff.class);

        if (!newName.equals(FileUtility.getFileNameWithoutExtension(script.getFile())))
        {
            diff.add(ScriptDiff.NAME);
        }

        if (!(newContent.getDescription().equals(currentContent.getDescription())))
        {
            diff.add(ScriptDiff.DESCRIPTION);
        }

        if (!(newContent.getLanguages().equals(currentContent.getLanguages())))
        {
            diff.add(ScriptDiff.LANGUAGES);
        }

        if (mode == DiffMode.AUTOMATED)
        {
            // Copying into sets makes the order of definitions irrelevant here. For example, [p,
            // q] against [q, p] gives no PARAMETER_DEFINITIONS difference in AUTOMATED mode.
            final Set<ParameterDefinition<?>> newParameterDefinitions = new THashSet<>(newContent.getParameterDefinitions());
            final Set<ParameterDefinition<?>> currentParameterDefinitions = new THashSet<>(currentContent.getParameterDefinitions());

            if (!newParameterDefinitions.equals(currentParameterDefinitions))
            {
                diff.add(ScriptDiff.PARAMETER_DEFINITIONS);
            }

            // Only the parameter maps of automated run configurations are compared, as a set.
            // Configuration names are ignored, and two configurations with equal maps count once.
            final Set<Map<String, Object>> newRunConfigurationParameters = new THashSet<>();

            for (final IRunConfiguration next : newContent.getRunConfigurations())
            {
                // Automation is looked up in the runner configuration by the script's identifying
                // path and the run configuration's name, for both contents alike.
                if (isAutomated(script, next))
                {
                    newRunConfigurationParameters.add(next.getDefinedParameters());
                }
            }

            final Set<Map<String, Object>> currentRunConfigurationParameters = new THashSet<>();
            for (final IRunConfiguration next : currentContent.getRunConfigurations())
            {
                if (isAutomated(script, next))
                {
                    currentRunConfigurationParameters.add(next.getDefinedParameters());
                }
            }

            if (!newRunConfigurationParameters.equals(currentRunConfigurationParameters))
            {
                diff.add(ScriptDiff.RUN_CONFIGURATION_PARAMETERS);
            }

            if (!newContent.getSource().equals(currentContent.getSource()))
            {
                diff.add(ScriptDiff.SOURCE);
            }
            return diff;
        }

        // In script configuration mode, the definitions are compared as returned, without the set
        // conversion used in AUTOMATED mode.
        if (!newContent.getParameterDefinitions().equals(currentContent.getParameterDefinitions()))
        {
            diff.add(ScriptDiff.PARAMETER_DEFINITIONS);
        }

        return diff;
    }

    /**
     * The script's own current content is the base, and the given name and content are the
     * candidates.
     */
    protected final EnumSet<ScriptDiff> getDifferencesOfScriptConfiguration(final GroovyScript script, final String newName,
            final ScriptContent newContent)
    {
        assert script != null : "Parameter 'script' of method 'getDifferences' must not be null";
        assert newName != null : "Parameter 'newName' of method 'getDifferences' must not be null";
        assert newContent != null : "Parameter 'newContent' of method 'getDifferences' must not be null";

        return getDifferences(script, script.getScriptContent(), newName, newContent, DiffMode.SCRIPT_CONFIGURATION);
    }

    /**
     * True as soon as any ScriptDiff is found.
     */
    @Override
    public final boolean hasScriptConfigurationChanged(final GroovyScript script, final String newName, final ScriptContent newContent)
    {
        return !getDifferencesOfScriptConfiguration(script, newName, newContent).isEmpty();
    }

    @Override
    public final Set<Language> getAvailableLanguages()
    {
        return m_accessor.getAvailableLanguages();
    }

    @Override
    public List<GroovyScript> getAvailableScripts()
    {
        // Collected from the scripts tree on every call, so the list reflects the current tree.
        return getScriptsDirectory().getChildrenRecursively(GroovyScript.class, ScriptContent.class);
    }

    @Override
    public final FullGroovyScript getFullScript(final GroovyScript script, final IMetricIdProvider metricIdProvider, final String source,
            final int offset)
    {
        // A new script API is built from the script's result set on every call before the shell
        // assembles the full script.
        return m_groovyShell
                .getFullScript(script, getScriptApi(script, script.getResultSet(), metricIdProvider), source, offset);
    }

    /**
     * Compares the script's current content with its automated copy. The name passed is derived
     * from the script's own file, so NAME is never reported here. The script must be automated and
     * must have automated content registered under its exact identifying path.
     */
    protected final EnumSet<ScriptDiff> getDifferencesOfAutomatedScript(final GroovyScript script)
    {
        assert script != null : "Parameter 'script' of method 'getDifferencesOfAutomatedScript' must not be null";
        assert isAutomated(script, null) : "Not automated: " + script;

        final ScriptContent automatedScriptContent = m_identifyingPathToAutomatedScriptContent.get(script.getIdentifyingPath());
        assert automatedScriptContent != null : "Script '" + script.getIdentifyingPath() + "' has no automated content";

        return getDifferences(script, script.getScriptContent(), FileUtility.getFileNameWithoutExtension(script.getFile()), automatedScriptContent,
                DiffMode.AUTOMATED);
    }

    /**
     * Runs its gates in order and stops at the first failure with a single message: automated,
     * compiled, saved. Only then are the contents compared. An empty difference set is also
     * reported as an error, so a result without errors means the content differs and can be
     * transferred.
     */
    @Override
    public final Result canContentBeTransferedToAutomatedScript(final GroovyScript script)
    {
        assert script != null : "Parameter 'script' of method 'canContentBeTransferedToAutomatedScript' must not be null";

        final Result result = new Result();
        if (!isAutomated(script, null))
        {
            result.addErrorMessage("Script is not configured to be run automatically");
            return result;
        }

        if (!script.isExecutable())
        {
            result.addErrorMessage("Script must be compiled successfully first");
            return result;
        }

        if (script.needsSave())
        {
            result.addErrorMessage("Script must be saved first");
            return result;
        }

        final EnumSet<ScriptDiff> diff = getDifferencesOfAutomatedScript(script);
        if (diff.isEmpty())
        {
            result.addErrorMessage("Script does not differ from automated script");
        }
        return result;
    }

    /**
     * True only when every element is a run configuration that the runner does not yet run
     * automatically.
     */
    @Override
    public boolean mayBeAddedToScriptRunnerExecution(final List<Element> elements)
    {
        return internCheckForAutomatedStatus(elements, false);
    }

    /**
     * True only when every element is a run configuration that the runner already runs
     * automatically.
     */
    @Override
    public boolean mayBeRemovedFromScriptRunner(List<Element> elements)
    {
        return internCheckForAutomatedStatus(elements, true);
    }

    /**
     * Every element must be a non-null default or file-based run configuration. Then all of them
     * must match the requested automation state. A single mismatch makes the answer false. For
     * example, a list of one non-automated and one automated configuration can be neither added
     * nor removed.
     */
    private boolean internCheckForAutomatedStatus(final List<Element> elements, boolean mustBeAutomated)
    {
        assert elements != null && elements.size() > 0 : "Parameter 'elements' of method 'mayBeAddedToAutomatedExecution' must not be empty";

        // Any null or other element lowers the count below the list size, and the answer is false
        // before automation is looked up.
        final long numberOfValidElements = elements.stream().filter(e -> e != null)
                .filter(e -> e instanceof DefaultRunConfiguration || e instanceof FileBasedRunConfiguration).count();
        if (elements.size() != numberOfValidElements)
        {
            return false;
        }

        for (final Element next : elements)
        {
            final GroovyScript script;
            final IRunConfiguration runConfig;

            if (next instanceof DefaultRunConfiguration)
            {
                final DefaultRunConfiguration defaultRunConfig = (DefaultRunConfiguration) next;
                script = defaultRunConfig.getParent(GroovyScript.class);
                runConfig = defaultRunConfig;
            }
            else
            {
                assert next != null && next instanceof FileBasedRunConfiguration : "Unexpected class in method 'addToAutomated': " + next;
                final FileBasedRunConfiguration fileBasedRunConfig = (FileBasedRunConfiguration) next;
                script = fileBasedRunConfig.getParent(GroovyScript.class);
                runConfig = fileBasedRunConfig;
            }
            if (mustBeAutomated)
            {
                // Without a runner configuration isAutomated answers false, so removal is refused
                // while adding is allowed.
                if (!isAutomated(script, runConfig))
                {
                    return false;
                }
            }
            else
            {
                if (isAutomated(script, runConfig))
                {
                    return false;
                }
            }
        }
        return true;
    }

    @Override
    public List<AutoCompletionProposal> getAutoCompletionProposals(final GroovyScript script, final String text, final int offset, final int line)
    {
        assert script != null : "Parameter 'script' of method 'getAutoCompletionProposals' must not be null";
        assert text != null : "Parameter 'text' of method 'getAutoCompletionProposals' must not be null";
        assert offset >= 0 : "'offset' must not be negative";
        assert line >= 0 : "'line' must not be negative";

        // No proposals are computed while the script holds no script API; an empty list is
        // returned instead.
        if (script.getScriptApi() != null)
        {
            assert script.getClassLoader() != null : "'classLoader' must not be null";

            // Proposals are built from the compiled script, its API and its class loader for the
            // given text position.
            return ScriptAutoCompletionProposalsCollector.getAutoCompletionProposals(script.getCompiledScript(), script.getScriptApi(),
                    script.getClassLoader(), text, offset, line);
        }
        return Collections.emptyList();
    }
}
