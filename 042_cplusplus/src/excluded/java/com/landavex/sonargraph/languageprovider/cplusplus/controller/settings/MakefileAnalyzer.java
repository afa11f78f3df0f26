/*
 * Reads a makefile through MakefileReader and sorts its rules into link targets, explicit object
 * compile recipes and suffix compile recipes. It then maps each object prerequisite of a link
 * target to a readable source file in the makefile's directory. analyze must run first: it fills
 * targets, objectCommands, suffixCommands and sourceFiles, and it reports problems in an
 * OperationResult. getSourceFiles then parses the compile command of each source of one target
 * into sourceOptions, which getOptionsForSourceFile reads back. A static factory wraps a full
 * analysis as a file path validator.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.controller.settings;

import com.landavex.foundation.file.FileUtility;
import com.landavex.foundation.utilities.ExceptionUtility;
import com.landavex.foundation.utilities.IOMessageCause;
import com.landavex.foundation.utilities.OperationResult;
import com.landavex.foundation.utilities.StringUtility;
import com.landavex.sonargraph.core.foundation.common.base.IPathValidator;
import com.landavex.sonargraph.core.foundation.common.base.ValidationResult;
import com.landavex.sonargraph.languageprovider.cplusplus.foundation.common.makefilereader.MakefileReader;
import com.landavex.sonargraph.languageprovider.cplusplus.foundation.common.makefilereader.MakeRule;
import com.landavex.sonargraph.languageprovider.cplusplus.model.settings.Makefile;

import de.schlichtherle.truezip.file.TFile;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class MakefileAnalyzer
{
    /**
     * Problem causes added to the OperationResult of analyze, shown through their converted
     * constant names.
     */
    public enum MakefileProblem implements OperationResult.IMessageCause
    {
        MAKEFILE_CANNOT_BE_ANALIZED, CANNOT_DERIVE_SOURCE_FILE_FROM_MAKE_COMMAND, SOURCE_FILE_NOT_READABLE_OR_NON_EXISTENT, CANNOT_FIND_MATCHING_SOURCE, NO_TARGETS_FOUND;

        public String getStandardName()
        {
            return StringUtility.convertConstantNameToStandardName(name());
        }

        @Override
        public String getPresentationName()
        {
            return StringUtility.convertConstantNameToPresentationName(name());
        }
    }

    private final TFile makefile;
    /**
     * Working directory reported by the reader after a successful read; parseOptions resolves
     * relative include paths against it.
     */
    private TFile makefileRoot;
    /**
     * Rules whose target does not end in ".o" but have at least one ".o" prerequisite, in the
     * reader's rule order.
     */
    private final List<MakeRule> targets = new ArrayList<>();
    /**
     * Compile recipes of suffix rules, keyed by source suffix: a target ".cpp.o" is stored under
     * ".cpp".
     */
    private final Map<String, String> suffixCommands = new HashMap<>();
    /**
     * Compile recipes of explicit object rules, keyed by object name such as "util.o".
     */
    private final Map<String, String> objectCommands = new HashMap<>();
    /**
     * Resolved source file for each object prerequisite, keyed by the prerequisite text.
     */
    private final Map<String, TFile> sourceFiles = new HashMap<>();
    /**
     * Parsed options keyed by the whole command text, so identical recipes are split once and
     * share one list.
     */
    private final Map<String, List<String>> optionCache = new HashMap<>();
    /**
     * Options keyed by the source's normalized absolute path, filled only by getSourceFiles.
     */
    private final Map<String, List<String>> sourceOptions = new HashMap<>();

    public MakefileAnalyzer(final TFile makefile)
    {
        assert makefile != null : "Parameter 'makeFile' of method 'MakefileAnalyzer' must not be null";
        this.makefile = makefile;
    }

    /**
     * Each call to isValid builds a new analyzer for the new input and passes the provider's
     * current properties as user variables.
     */
    public static IPathValidator createPathValidator(final Makefile.IPropertiesProvider propertiesProvider)
    {
        return new IPathValidator()
        {
            public IPathValidator.PathType getType()
            {
                return IPathValidator.PathType.FILE;
            }

            @Override
            public ValidationResult isValid(final TFile currentInput, final TFile newInput)
            {
                final ValidationResult result = new ValidationResult(!FileUtility.areEqual(currentInput, newInput));

                // A missing new input is always reported as empty; an empty path only when there is
                // no current input.
                if (newInput == null || (currentInput == null && newInput.getPath().isEmpty()))
                {
                    result.addError("Must not be empty");
                    return result;
                }

                if (!newInput.exists())
                {
                    result.addError(IOMessageCause.FILE_NOT_FOUND + " : " + newInput.getNormalizedAbsolutePath());
                    return result;
                }

                final MakefileAnalyzer analyzer = new MakefileAnalyzer(newInput);
                // Only each cause's presentation name is carried into the validation result, so
                // the detailed message text from analysis does not appear there.
                final OperationResult resultAnalysis = analyzer.analyze(propertiesProvider.getProperties());

                for (final OperationResult.IMessageCause cause : resultAnalysis.getErrorCauses())
                {
                    result.addError(cause.getPresentationName());
                }

                for (final OperationResult.IMessageCause cause : resultAnalysis.getWarningCauses())
                {
                    result.addWarning(cause.getPresentationName());
                }

                return result;
            }
        };
    }

    /**
     * Called at the end of analyze, after the rules are sorted. For each ".o" prerequisite, an
     * explicit recipe is used if one exists; otherwise every known suffix is tried. A failed
     * prerequisite adds an error but does not stop the loop, so one result can collect several
     * errors.
     */
    private void resolveSourceFiles(final OperationResult result)
    {
        final TFile makefileDirectory = makefile.getParentFile();

        if (targets.isEmpty())
        {
            result.addError(MakefileProblem.NO_TARGETS_FOUND);
            return;
        }

        for (final MakeRule relevantTarget : targets)
        {
            for (final String prereq : relevantTarget.getPrerequisites())
            {
                if (prereq.endsWith(".o"))
                {
                    final String compileRule = objectCommands.get(prereq);
                    if (compileRule == null)
                    {
                        // Try to derive from implicit rule
                        final String prereqBasename = prereq.substring(0, prereq.length() - 2);
                        TFile sourceFile = null;
                        for (final String ext : suffixCommands.keySet())
                        {
                            sourceFile = new TFile(makefileDirectory, prereqBasename + ext);
                            if (sourceFile.canRead())
                            {
                                sourceFiles.put(prereq, sourceFile);
                                break;
                            }
                            // Reset so that if no candidate can be read, sourceFile ends as null
                            // and the error below is added.
                            sourceFile = null;
                        }
                        if (sourceFile == null)
                        {
                            result.addError(MakefileProblem.CANNOT_FIND_MATCHING_SOURCE, "Cannot find matching source file for '%s'", prereq);
                        }
                    }
                    else
                    {
                        // The source name is taken as the last space-separated word, so "gcc -c
                        // -O2 util.c" gives "util.c".
                        final String[] parts = compileRule.split(" +");
                        final String sourceName = parts[parts.length - 1];
                        final int lastDotIndex = sourceName.lastIndexOf('.');
                        // "util.cpp" is accepted: its last dot is at 4, and 4 < 8 - 4 is false.
                        // "outdir" is rejected: -1 < 6 - 4 is true.
                        if (lastDotIndex < sourceName.length() - 4)
                        {
                            result.addError(MakefileProblem.CANNOT_DERIVE_SOURCE_FILE_FROM_MAKE_COMMAND, "'%s' does not appear to be the name of the source file", sourceName);
                        }
                        else
                        {
                            final TFile sourceFile = new TFile(makefileDirectory, sourceName);
                            if (sourceFile.canRead())
                            {
                                sourceFiles.put(prereq, sourceFile);
                            }
                            else
                            {
                                result.addError(MakefileProblem.SOURCE_FILE_NOT_READABLE_OR_NON_EXISTENT, "Cannot access source file '%s'", sourceName);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * User variables are defined in the reader before the makefile is read, so the makefile can
     * refer to them.
     */
    public OperationResult analyze(final Map<String, String> userVariables)
    {
        assert userVariables != null : "Parameter 'userVariables' of method 'analyze' must not be null";
        final OperationResult result = new OperationResult("Analyzing make file '" + makefile.getNormalizedAbsolutePath() + "'");

        // A missing makefile ends analysis at once, with an error that carries a new exception
        // built from the same message.
        if (!makefile.exists())
        {
            final String msg = String.format("Makefile '%s' does not exist", makefile.getAbsolutePath());
            result.addError(MakefileProblem.MAKEFILE_CANNOT_BE_ANALIZED, msg, new Exception(msg));
            return result;
        }

        final MakefileReader makefileParser = new MakefileReader();
        for (final Map.Entry<String, String> entry : userVariables.entrySet())
        {
            makefileParser.defineVariable(entry.getKey(), entry.getValue());
        }

        try
        {
            makefileParser.readMakefile(makefile);
            makefileRoot = makefileParser.getWorkingDirectory();
        }
        catch (final Throwable exc)
        {
            // Any Throwable from reading, not only an IOException, becomes one analysis error, and
            // no rules are processed.
            result.addError(MakefileProblem.MAKEFILE_CANNOT_BE_ANALIZED, ExceptionUtility.collectFirstAndLast(exc));
            return result;
        }

        // Each rule is sorted as an object rule if its target ends in ".o"; otherwise it is
        // checked as a link target.
        for (final MakeRule target : makefileParser.getRules())
        {
            final String targetName = target.getTarget();

            if (targetName.endsWith(".o"))
            {
                // Might be an explicit build of an object file from a source file
                for (final String cmdText : target.getRecipes())
                {
                    // Only the first recipe line containing " -c " is kept. An object rule without
                    // such a line records nothing, so its object later falls back to suffix rules.
                    if (cmdText.contains(" -c "))
                    {
                        if (targetName.startsWith("."))
                        {
                            suffixCommands.put(targetName.substring(0, targetName.length() - 2), cmdText);
                        }
                        else
                        {
                            objectCommands.put(targetName, cmdText);
                        }
                        // We have the compile command, good enough
                        break;
                    }
                }
            }
            else
            {
                for (final String prereq : target.getPrerequisites())
                {
                    if (prereq.endsWith(".o"))
                    {
                        targets.add(target);
                        break;
                    }
                }
            }
        }

        // Runs even when no rule qualified, so a makefile without link targets reports
        // NO_TARGETS_FOUND.
        resolveSourceFiles(result);
        return result;
    }

    public TFile getMakefile()
    {
        return makefile;
    }

    public List<String> getTargetNames()
    {
        final List<String> result = new ArrayList<>();
        for (final MakeRule t : targets)
        {
            result.add(t.getTarget());
        }
        return result;
    }

    /**
     * Expects targetName to be one of getTargetNames, and each of its ".o" prerequisites to have
     * been resolved by analyze. As a side effect it fills sourceOptions, so
     * getOptionsForSourceFile knows only the sources of targets passed here.
     */
    public List<TFile> getSourceFiles(final String targetName)
    {
        MakeRule rule = null;
        final List<TFile> result = new ArrayList<>();

        for (final MakeRule r : targets)
        {
            if (r.getTarget().equals(targetName))
            {
                rule = r;
                break;
            }
        }

        assert rule != null : "Rule must not be null";

        for (final String prereq : rule.getPrerequisites())
        {
            if (prereq.endsWith(".o"))
            {
                final TFile sourceFile = sourceFiles.get(prereq);
                result.add(sourceFile);
                if (sourceOptions.get(sourceFile.getNormalizedAbsolutePath()) == null)
                {
                    // An explicit recipe comes first. Otherwise the suffix comes from the source
                    // path: "src/util.cpp" gives ".cpp", which finds the recipe stored from
                    // ".cpp.o".
                    String cmdLine = objectCommands.get(prereq);
                    if (cmdLine == null)
                    {
                        // Try to derive from implicit rule
                        final String sourceName = sourceFile.getPath();
                        final int lastDotPos = sourceName.lastIndexOf('.');
                        final String ext = sourceName.substring(lastDotPos);
                        cmdLine = suffixCommands.get(ext);
                    }
                    assert cmdLine != null;

                    // Options are stored once per source path, so a source shared by several
                    // targets keeps the options from its first parse.
                    sourceOptions.put(sourceFile.getNormalizedAbsolutePath(), parseOptions(cmdLine));
                }
            }
        }

        return result;
    }

    /**
     * Returns an empty list for a source not yet seen by getSourceFiles; otherwise it returns a
     * read-only view of the cached list.
     */
    public List<String> getOptionsForSourceFile(final TFile sourceFile)
    {
        assert sourceFile != null : "Parameter 'sourceFile' of method 'getOptionsForSourcefile' must not be null";

        final List<String> options = sourceOptions.get(sourceFile.getNormalizedAbsolutePath());
        if (options == null)
        {
            return Collections.emptyList();
        }
        return Collections.unmodifiableList(options);
    }

    /**
     * Keeps each word that starts with "-" except "-c", so the compiler name and the source file
     * are dropped. Results are cached per command text, and later calls return the same list.
     */
    private List<String> parseOptions(final String cmdLine)
    {
        List<String> options = optionCache.get(cmdLine);
        if (options == null)
        {
            options = new ArrayList<>();
            for (String s : cmdLine.split(" +"))
            {
                if (s.startsWith("-") && !s.equals("-c"))
                {
                    //Normalize include paths at this point
                    if (s.startsWith("-I"))
                    {
                        // Resolve relative include paths against the makefile root and normalize them.
                        final String dirName = s.substring(2).trim();
                        // With makefileRoot "/proj", "-Iinc" becomes "-I/proj/inc" and "-I../inc"
                        // normalizes to "-I/inc". Absolute paths and a bare "-I" are kept as
                        // written; in "-I inc" the separate word "inc" is dropped.
                        if (!dirName.startsWith("/") && dirName.length() > 0)
                        {
                            TFile dir = new TFile(makefileRoot, dirName);
                            dir = dir.getNormalizedFile();
                            s = "-I" + dir.getPath();
                        }
                    }
                    options.add(s);
                }
            }
            optionCache.put(cmdLine, options);
        }
        return options;
    }

}
