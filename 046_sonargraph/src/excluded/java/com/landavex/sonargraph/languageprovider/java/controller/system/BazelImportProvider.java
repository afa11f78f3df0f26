/*
 * Builds import module candidates for Java code from a Bazel workspace by running the bazel or
 * bazelisk executable and reading its XML query output. Each public entry point first resolves the
 * bazel-bin output directory. It then queries either the whole workspace or one build file's
 * package and selects the java_library, java_binary and, if asked, java_test rules by XPath.
 * Helpers take each rule element and add source roots, class roots and dependencies between
 * modules to a candidate. Depending on the entry point, candidates are grouped as one per
 * workspace, one per rule or one per build-file location; every step reports into a shared result,
 * and the loops poll the worker context so that a cancel ends the work early.
 */
package com.landavex.sonargraph.languageprovider.java.controller.system;

import com.landavex.foundation.activity.IWorkerContext;
import com.landavex.foundation.commandline.ProcessExecutor;
import com.landavex.foundation.commandline.ProcessMessageSink;
import com.landavex.foundation.file.DirectoryMapping;
import com.landavex.foundation.file.FileUtility;
import com.landavex.foundation.utilities.OperationResult;
import com.landavex.foundation.utilities.OperationResultWithOutcome;
import com.landavex.foundation.utilities.Platform;
import com.landavex.foundation.utilities.StringUtility;
import com.landavex.foundation.utilities.Version;
import com.landavex.foundation.utilities.XmlSlurper;
import com.landavex.sonargraph.core.foundation.common.base.IPathValidator;
import com.landavex.sonargraph.core.foundation.common.base.ValidationResult;
import com.landavex.sonargraph.core.model.system.Extension;
import com.landavex.sonargraph.core.model.workspaceimport.ImportModuleCandidate;
import com.landavex.sonargraph.core.model.workspaceimport.ImportRootDirectoryPathCandidate;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.JavaPackageNameExtractor;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.SourceRootDirectoryResolver;
import com.landavex.sonargraph.languageprovider.java.model.externalimport.bazel.IBazelImportProvider;

import de.schlichtherle.truezip.file.TFile;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.xml.xpath.XPathExpressionException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Holds no mutable state apart from the logger; each call works only from its arguments and from
 * the files and bazel processes it touches.
 */
public final class BazelImportProvider extends Extension implements IBazelImportProvider
{
    private static final Logger logger = LoggerFactory.getLogger(BazelImportProvider.class);

    public static final String BAZEL_EXECUTABLE_NAME = "bazel";
    public static final String BAZELISK_EXECUTABLE_NAME = "bazelisk";
    /**
     * Marker file whose presence identifies a workspace root, both in the workspace validator and
     * when walking up from a build file.
     */
    public static final String WORKSPACE_FILE_NAME = "WORKSPACE";
    /**
     * Together with BUILD_BAZEL_FILE_NAME, these are the only build file names the build file
     * validator accepts, and names are compared exactly.
     */
    public static final String BUILD_FILE_NAME = "BUILD";
    public static final String BUILD_BAZEL_FILE_NAME = "BUILD.bazel";

    /**
     * Expected start of the "bazel info release" output; getBazelVersion cuts it off before
     * parsing the version.
     */
    private static final String RELEASE_PREFIX = "release ";

    @Override
    public IPathValidator getWorkspaceValidator()
    {
        // Validator for a workspace directory chosen by the user; an existing path passes only if
        // it contains an entry named WORKSPACE.
        return new IPathValidator()
        {
            @Override
            public ValidationResult isValid(final TFile currentInput, final TFile newInput)
            {
                // The constructor flag is true only when the new input differs from the current
                // one, as judged by FileUtility.areEqual.
                final ValidationResult result = new ValidationResult(!FileUtility.areEqual(currentInput, newInput));

                // The checks run in order: empty path first, then existing path, and everything
                // else, including a null input or a path that does not exist, falls through to
                // "Invalid path".
                if (newInput != null && newInput.getPath().isEmpty())
                {
                    result.addError("Must not be empty");
                }
                else if (newInput != null && newInput.exists())
                {
                    // Only the existence of WORKSPACE is tested here; getWorkspaceForBuildFile
                    // additionally requires it to be a regular file.
                    final TFile workspaceFile = new TFile(newInput, WORKSPACE_FILE_NAME);

                    if (!workspaceFile.exists())
                    {
                        result.addError("Not a bazel workspace directory");
                    }
                }
                else
                {
                    result.addError("Invalid path");
                }

                return result;
            }

            public PathType getType()
            {
                return IPathValidator.PathType.DIRECTORY;
            }
        };
    }

    @Override
    public IPathValidator getBuildfileValidator()
    {
        // Validator for a single build file; an existing path passes only when its file name is
        // exactly BUILD or BUILD.bazel, so a file named BUILD.txt gets "Not a valid bazel build
        // file".
        return new IPathValidator()
        {
            @Override
            public ValidationResult isValid(final TFile currentInput, final TFile newInput)
            {
                final ValidationResult result = new ValidationResult(!FileUtility.areEqual(currentInput, newInput));
                if (newInput != null && newInput.getPath().isEmpty())
                {
                    result.addError("Must not be empty");
                }
                else if (newInput != null && newInput.exists())
                {
                    if (!newInput.getName().equals(BUILD_FILE_NAME) && !newInput.getName().equals(BUILD_BAZEL_FILE_NAME))
                    {
                        result.addError("Not a valid bazel build file");
                    }
                }
                else
                {
                    result.addError("Invalid path");
                }

                return result;
            }

            public PathType getType()
            {
                return IPathValidator.PathType.FILE;
            }
        };
    }

    /**
     * Builds one candidate for the whole workspace, named after the workspace directory, and
     * merges the class root and source directories of every matching Java rule into it. It always
     * uses directory roots and records no dependencies between rules.
     */
    @Override
    public OperationResultWithOutcome<ImportModuleCandidate> getBazelImportCandidate(final IWorkerContext workerContext,
            final TFile bazelWorkspace, final boolean includeTest)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'getBazelImportCandidate' must not be null";
        assert bazelWorkspace != null : "Parameter 'bazelWorkspace' of method 'getBazelImportCandidate' must not be null";

        final OperationResultWithOutcome<ImportModuleCandidate> result = new OperationResultWithOutcome<>("Loading module candidate from bazel workspace");

        workerContext.working("Getting bazel bin directory", false);
        // bazel-bin is resolved before the workspace query, so a missing output directory stops
        // the import first; the messages from the lookup are copied so the user sees the cause.
        final OperationResultWithOutcome<TFile> bazelBinResult = getBazelBinDirectory(bazelWorkspace);
        if (bazelBinResult.isFailure())
        {
            result.addMessagesFrom(bazelBinResult);
            result.addError(BazelImportMessageCause.BAZEL_BIN_DIRECTORY_PROBLEM);
            return result;
        }
        final TFile bazelBin = bazelBinResult.getOutcome();

        // The outcome is set before parsing, so even when the query or an XPath fails later the
        // caller gets the candidate with whatever roots were added up to that point.
        final ImportModuleCandidate candidate = new ImportModuleCandidate(bazelWorkspace, bazelWorkspace.getName());
        result.setOutcome(candidate);

        workerContext.working("Parsing bazel workspace info", true);
        final XmlSlurper xmlOutput = getWorkspaceInfo(workerContext, bazelWorkspace, result);
        // getWorkspaceInfo returns null only on cancel or after adding an error, so this check
        // must stay ahead of any use of xmlOutput.
        if (!result.isSuccess() || workerContext.hasBeenCanceled())
        {
            return result;
        }

        try
        {
            // Each rule adds its class root under bazel-bin first and then its source roots;
            // collectSourceDirectories checks source roots against those already on the candidate
            // before adding them.
            for (final Element javaRule : xmlOutput.getElementList(getJavaRuleXPath(includeTest)))
            {
                handleClassRootDirectory(workerContext, bazelWorkspace, bazelBin, result, candidate, javaRule);
                collectSourceDirectories(workerContext, bazelWorkspace, result, candidate, xmlOutput, javaRule);
            }
        }
        catch (final XPathExpressionException xpee)
        {
            // Only XPath errors are caught here; other exceptions propagate to the caller.
            result.addError(BazelImportMessageCause.XPATH_ERROR, xpee);
        }

        return result;
    }

    /**
     * Builds one candidate per matching rule, named by adaptName with the given naming mode, and
     * links the candidates through their deps labels. OUTPUT_JAR modes take roots from the jars
     * among the rule's outputs, and DIRECTORY modes derive source directories from srcs or the
     * class directory from the rule name.
     */
    @Override
    public OperationResultWithOutcome<Set<ImportModuleCandidate>> getBazelImportCandidatesPerRule(final IWorkerContext workerContext,
            final TFile bazelWorkspace, final RootMode classRootMode, final RootMode sourceRootMode, final NamingMode namingMode,
            final boolean includeTest)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'getBazelImportCandidatesPerRule' must not be null";
        assert bazelWorkspace != null : "Parameter 'bazelWorkspace' of method 'getBazelImportCandidatesPerRule' must not be null";
        assert classRootMode != null : "Parameter 'classRootMode' of method 'getBazelImportCandidatesPerRule' must not be null";
        assert sourceRootMode != null : "Parameter 'sourceRootMode' of method 'getBazelImportCandidatesPerRule' must not be null";
        assert namingMode != null : "Parameter 'namingMode' of method 'getBazelImportCandidatesPerRule' must not be null";

        final OperationResultWithOutcome<Set<ImportModuleCandidate>> result = new OperationResultWithOutcome<>(
                "Loading module candidates from bazel build files");

        workerContext.working("Getting bazel bin directory", true);
        final OperationResultWithOutcome<TFile> bazelBinResult = getBazelBinDirectory(bazelWorkspace);
        if (bazelBinResult.isFailure())
        {
            result.addMessagesFrom(bazelBinResult);
            result.addError(BazelImportMessageCause.BAZEL_BIN_DIRECTORY_PROBLEM);
            return result;
        }
        final TFile bazelBin = bazelBinResult.getOutcome();

        logger.info("Processing bazel workspace '{}'", bazelWorkspace.getAbsolutePath());
        workerContext.working("Processing bazel workspace", true);
        final XmlSlurper xmlOutput = getWorkspaceInfo(workerContext, bazelWorkspace, result);
        // getWorkspaceInfo adds an error whenever it returns null without a cancel, so this check
        // keeps the loop below from running on a null result.
        if (result.isFailure() || workerContext.hasBeenCanceled())
        {
            return result;
        }

        try
        {
            final Set<ImportModuleCandidate> candidates = new HashSet<>();

            for (final Element javaRule : xmlOutput.getElementList(getJavaRuleXPath(includeTest)))
            {
                // On cancel the method returns before setOutcome, so the result then carries no
                // candidates at all rather than a partial set.
                if (workerContext.hasBeenCanceled())
                {
                    return result;
                }

                // The name attribute is the rule's full label, for example //a/b:c; other rules'
                // deps use the same raw form, which is why dependencies are adapted with the same
                // naming mode and so match the candidate names.
                final String rawName = xmlOutput.getString(javaRule, "@name");
                final String name = adaptName(rawName, namingMode, bazelWorkspace.getName());
                workerContext.working("Found bazel java rule '" + name + "'", true);
                final ImportModuleCandidate candidate = new ImportModuleCandidate(bazelWorkspace, name);

                // handleRuleOutputs is entered once if either mode is OUTPUT_JAR and checks each
                // mode itself, so source jars are added only for a source OUTPUT_JAR mode and
                // class jars only for a class OUTPUT_JAR mode.
                if (sourceRootMode == RootMode.OUTPUT_JAR || classRootMode == RootMode.OUTPUT_JAR)
                {
                    handleRuleOutputs(bazelBin, result, javaRule, candidate, xmlOutput, sourceRootMode, classRootMode, workerContext);
                }

                // With any source mode other than DIRECTORY or OUTPUT_JAR, the candidate gets no
                // source roots; class roots follow the same rule below.
                if (sourceRootMode == RootMode.DIRECTORY)
                {
                    collectSourceDirectories(workerContext, bazelWorkspace, result, candidate, xmlOutput, javaRule);
                }

                if (classRootMode == RootMode.DIRECTORY)
                {
                    handleClassRootDirectory(workerContext, bazelWorkspace, bazelBin, result, candidate, javaRule);
                }

                // Dependencies are recorded by name even when the target rule is not among the
                // queried Java rules; only labels starting with // are kept.
                handleWorkspaceDependencies(javaRule, result, candidate, xmlOutput, workerContext, namingMode, bazelWorkspace.getName());

                // Whether two rules that adapt to the same name give one set entry or two depends
                // on how ImportModuleCandidate defines equality.
                candidates.add(candidate);
            }

            result.setOutcome(candidates);
        }
        catch (final Exception e)
        {
            result.addError(BazelImportMessageCause.XML_OUTPUT_ERROR, e);
        }

        return result;
    }

    /**
     * Groups rules by the package location derived from their label, so all Java rules declared in
     * one build file merge into one candidate named by that location; for example //a/b:x and
     * //a/b:y both go into a/b.
     */
    @Override
    public OperationResultWithOutcome<Set<ImportModuleCandidate>> getBazelImportCandidatesPerBuildFile(final IWorkerContext workerContext,
            final TFile bazelWorkspace, final RootMode classRootMode, final RootMode sourceRootMode, final NamingMode namingMode,
            final boolean includeTest)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'getBazelImportCandidatesPerBuildFile' must not be null";
        assert bazelWorkspace != null : "Parameter 'bazelWorkspace' of method 'getBazelImportCandidatesPerBuildFile' must not be null";
        assert classRootMode != null : "Parameter 'classRootMode' of method 'getBazelImportCandidatesPerBuildFile' must not be null";
        assert sourceRootMode != null : "Parameter 'sourceRootMode' of method 'getBazelImportCandidatesPerBuildFile' must not be null";
        assert namingMode != null : "Parameter 'namingMode' of method 'getBazelImportCandidatesPerBuildFile' must not be null";

        final OperationResultWithOutcome<Set<ImportModuleCandidate>> result = new OperationResultWithOutcome<>(
                "Loading module candidates from bazel build files in a workspace");

        workerContext.working("Getting bazel bin directory", true);
        final OperationResultWithOutcome<TFile> bazelBinResult = getBazelBinDirectory(bazelWorkspace);
        if (bazelBinResult.isFailure())
        {
            result.addMessagesFrom(bazelBinResult);
            result.addError(BazelImportMessageCause.BAZEL_BIN_DIRECTORY_PROBLEM);
            return result;
        }
        final TFile bazelBin = bazelBinResult.getOutcome();

        logger.info("Processing bazel workspace '{}'", bazelWorkspace.getAbsolutePath());
        workerContext.working("Processing bazel workspace", true);
        final XmlSlurper xmlOutput = getWorkspaceInfo(workerContext, bazelWorkspace, result);
        if (result.isFailure() || workerContext.hasBeenCanceled())
        {
            return result;
        }

        try
        {
            // Keyed by location, so later rules of the same package reuse the candidate created
            // for the first one.
            final Map<String, ImportModuleCandidate> candidates = new HashMap<>();

            for (final Element javaRule : xmlOutput.getElementList(getJavaRuleXPath(includeTest)))
            {
                if (workerContext.hasBeenCanceled())
                {
                    return result;
                }

                final String rawName = xmlOutput.getString(javaRule, "@name");
                final String location = getLocationFromRuleName(rawName, bazelWorkspace.getName());
                workerContext.working("Found bazel build file at location '" + location + "'", true);
                ImportModuleCandidate candidate = candidates.get(location);

                if (candidate == null)
                {
                    candidate = new ImportModuleCandidate(bazelWorkspace, location);
                    candidates.put(location, candidate);
                }

                if (sourceRootMode == RootMode.OUTPUT_JAR || classRootMode == RootMode.OUTPUT_JAR)
                {
                    handleRuleOutputs(bazelBin, result, javaRule, candidate, xmlOutput, sourceRootMode, classRootMode, workerContext);
                }

                if (sourceRootMode == RootMode.DIRECTORY)
                {
                    collectSourceDirectories(workerContext, bazelWorkspace, result, candidate, xmlOutput, javaRule);
                }

                if (classRootMode == RootMode.DIRECTORY)
                {
                    handleClassRootDirectory(workerContext, bazelWorkspace, bazelBin, result, candidate, javaRule);
                }

                // BUILD_FILE naming is used for dependencies so that their names equal the
                // location-based candidate names; a dep on another rule in the same package adapts
                // to the candidate's own name and is then skipped as a self dependency.
                handleWorkspaceDependencies(javaRule, result, candidate, xmlOutput, workerContext, NamingMode.BUILD_FILE, bazelWorkspace.getName());
            }

            result.setOutcome(new HashSet<>(candidates.values()));
        }
        catch (final Exception e)
        {
            result.addError(BazelImportMessageCause.XML_OUTPUT_ERROR, e);
        }

        return result;
    }

    /**
     * Works like the per-build-file variant, but each listed build file is queried on its own
     * within the workspace found above it. A single map collects candidates across all files, so
     * build files of different workspaces whose locations coincide end up in the same candidate.
     */
    @Override
    public OperationResultWithOutcome<Set<ImportModuleCandidate>> getBazelImportCandidatesFromBuildFiles(final IWorkerContext workerContext,
            final List<TFile> bazelBuildFiles, final RootMode classRootMode, final RootMode sourceRootMode, final NamingMode namingMode,
            final boolean includeTest)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'getBazelImportCandidatesPerBuildFile' must not be null";
        assert bazelBuildFiles != null : "Parameter 'bazelBuildFiles' of method 'getBazelImportCandidatesPerBuildFile' must not be null";
        assert classRootMode != null : "Parameter 'classRootMode' of method 'getBazelImportCandidatesPerBuildFile' must not be null";
        assert sourceRootMode != null : "Parameter 'sourceRootMode' of method 'getBazelImportCandidatesPerBuildFile' must not be null";
        assert namingMode != null : "Parameter 'namingMode' of method 'getBazelImportCandidatesPerBuildFile' must not be null";

        final OperationResultWithOutcome<Set<ImportModuleCandidate>> result = new OperationResultWithOutcome<>(
                "Loading module candidates from a list of bazel build files");

        final Map<String, ImportModuleCandidate> candidates = new HashMap<>();

        for (final TFile nextBuildFile : bazelBuildFiles)
        {
            // get the workspace for the build file
            final TFile bazelWorkspace = getWorkspaceForBuildFile(nextBuildFile);
            // A build file with no WORKSPACE in any ancestor directory only produces a warning,
            // and the remaining files are still processed.
            if (bazelWorkspace == null)
            {
                result.addWarning(BazelImportMessageCause.BUILDFILE_WITHOUT_WORKSPACE);
                continue;
            }

            logger.info("Processing bazel build file '{}' in workspace '{}'", nextBuildFile.getAbsolutePath(), bazelWorkspace.getAbsolutePath());

            workerContext.working("Getting bazel bin directory", true);
            // bazel-bin is resolved again for every build file, since the files may belong to
            // different workspaces; a failure aborts the whole method without an outcome.
            final OperationResultWithOutcome<TFile> bazelBinResult = getBazelBinDirectory(bazelWorkspace);
            if (bazelBinResult.isFailure())
            {
                result.addMessagesFrom(bazelBinResult);
                result.addError(BazelImportMessageCause.BAZEL_BIN_DIRECTORY_PROBLEM);
                return result;
            }
            final TFile bazelBin = bazelBinResult.getOutcome();

            workerContext.working("Processing bazel buildfile", true);

            // Only the package of this build file is queried, not the whole workspace.
            final XmlSlurper xmlOutput = getBuildFileInfo(workerContext, bazelWorkspace, nextBuildFile, result);
            // A failed query or a cancel returns without setting the outcome, which also drops the
            // candidates collected from build files already processed.
            if (result.isFailure() || workerContext.hasBeenCanceled())
            {
                return result;
            }
            try
            {
                for (final Element javaRule : xmlOutput.getElementList(getJavaRuleXPath(includeTest)))
                {
                    if (workerContext.hasBeenCanceled())
                    {
                        return result;
                    }

                    final String rawName = xmlOutput.getString(javaRule, "@name");
                    final String location = getLocationFromRuleName(rawName, bazelWorkspace.getName());
                    workerContext.working("Found bazel build file at location '" + location + "'", true);
                    ImportModuleCandidate candidate = candidates.get(location);

                    if (candidate == null)
                    {
                        candidate = new ImportModuleCandidate(bazelWorkspace, location);
                        candidates.put(location, candidate);
                    }

                    if (sourceRootMode == RootMode.OUTPUT_JAR || classRootMode == RootMode.OUTPUT_JAR)
                    {
                        handleRuleOutputs(bazelBin, result, javaRule, candidate, xmlOutput, sourceRootMode, classRootMode, workerContext);
                    }

                    if (sourceRootMode == RootMode.DIRECTORY)
                    {
                        collectSourceDirectories(workerContext, bazelWorkspace, result, candidate, xmlOutput, javaRule);
                    }

                    if (classRootMode == RootMode.DIRECTORY)
                    {
                        handleClassRootDirectory(workerContext, bazelWorkspace, bazelBin, result, candidate, javaRule);
                    }

                    handleWorkspaceDependencies(javaRule, result, candidate, xmlOutput, workerContext, NamingMode.BUILD_FILE, bazelWorkspace.getName());
                }
            }
            catch (final Exception e)
            {
                result.addError(BazelImportMessageCause.XML_OUTPUT_ERROR, e);
                // An exception here ends the loop over the remaining build files at once.
                return result;
            }

        }
        // Reached only when every build file was either processed or skipped with a warning.
        result.setOutcome(new HashSet<>(candidates.values()));
        return result;
    }

    /**
     * Walks up from the build file's own directory, that directory included, and returns the
     * nearest ancestor holding a regular file named WORKSPACE, or null once getParentFile runs out
     * at the top of the path.
     */
    private TFile getWorkspaceForBuildFile(final TFile buildFile)
    {
        assert buildFile != null : "Parameter 'buildFile' of method 'getWorkspaceForBuildFile' must not be null";

        TFile parent = buildFile.getParentFile();

        while (parent != null)
        {
            final TFile workspaceFile = new TFile(parent, WORKSPACE_FILE_NAME);

            if (workspaceFile.exists() && workspaceFile.isFile())
            {
                return parent;
            }

            parent = parent.getParentFile();
        }

        return null;
    }

    /**
     * Reduces a rule label to its package path: a leading // is dropped, a label without ':' is
     * returned as it is, and otherwise the part before ':' is taken. For example //a/b:c becomes
     * a/b, and //a/b stays a/b.
     */
    private String getLocationFromRuleName(final String ruleName, final String rootName)
    {
        assert ruleName != null &&
                ruleName.length() > 0 : "Parameter 'ruleName' of method 'getLocationFromRuleName' must not be empty";

        String location = ruleName;

        if (location.startsWith("//"))
        {
            location = ruleName.substring(2); //skip //
        }

        if (location.indexOf(":") == -1) //$NON-NLS-1$
        {
            return location;
        }

        // A split giving a single part falls back to rootName and two parts give the package part;
        // with more than two parts, as in a:b:c, the label minus its // is returned unchanged.
        final List<String> parts = StringUtility.splitAndTrim(location, ":"); //$NON-NLS-1$
        if (parts.size() == 1)
        {
            location = rootName;
        }
        else if (parts.size() == 2)
        {
            location = parts.get(0);
        }

        return location;
    }

    /**
     * Maps a raw label to a module name by namingMode. RAW keeps the label, and BUILD_FILE reduces
     * it to its package through getLocationFromRuleName, with a null rootName treated as an empty
     * string. SHORT drops the // and also drops a target name that repeats the package's last
     * segment.
     */
    @Override
    public String adaptName(final String rawName, final NamingMode namingMode, final String rootName)
    {
        assert rawName != null && rawName.length() > 0 : "Parameter 'rawName' of method 'adaptName' must not be empty";
        assert namingMode != null : "Parameter 'namingMode' of method 'adaptName' must not be null";

        switch (namingMode)
        {
            case RAW:
                return rawName;

            case SHORT:
                String name = rawName;
                if (name.startsWith("//"))
                {
                    name = rawName.substring(2); //skip //

                    // For example //a/b:b splits into a/b and b; the part of a/b after its last
                    // '/' is b, equal to the target, so the name becomes a/b. For //a/b:c the two
                    // differ and the name stays a/b:c, and labels not starting with // are left
                    // whole.
                    final List<String> parts = StringUtility.splitAndTrim(name, ":"); //$NON-NLS-1$
                    if (parts.size() == 1)
                    {
                        name = parts.get(0);
                    }
                    else if (parts.size() == 2 && parts.get(0).substring(parts.get(0).lastIndexOf('/') + 1).equals(parts.get(1)))
                    {
                        name = parts.get(0);
                    }
                }

                // If stripping leaves an empty name, the raw label is returned instead.
                return name.isEmpty() ? rawName : name;

            case BUILD_FILE:
                return getLocationFromRuleName(rawName, rootName != null ? rootName : "");
        }

        // Fallback for any NamingMode value without a case above.
        return rawName;
    }

    /**
     * Runs "bazel info release" and parses output shaped like "release 1.2.3-x": the prefix is cut
     * and everything from the first dash on is dropped, which gives 1.2.3. A dash at position 0 is
     * kept because dashPos must be positive. If Version.create returns null, the result gets
     * INVALID_VERSION_STRING with the full release text.
     */
    @Override
    public OperationResultWithOutcome<Version> getBazelVersion(final TFile workspace)
    {
        assert workspace != null : "Parameter 'workspace' of method 'getBazelVersion' must not be null";

        final OperationResultWithOutcome<Version> result = new OperationResultWithOutcome<>("Run bazel info to get its version.");

        final OperationResultWithOutcome<String> infoResult = getBazelInfo(workspace, "release");
        if (infoResult.isFailure())
        {
            result.addMessagesFrom(infoResult);
            result.addError(BazelImportMessageCause.BAZEL_INFO_PROBLEM);
            return result;
        }

        final String release = infoResult.getOutcome();
        // Output that does not start with "release " is reported as an error and not parsed.
        if (release.startsWith(RELEASE_PREFIX))
        {
            String versionOnly = release.substring(RELEASE_PREFIX.length()).trim();
            final int dashPos = versionOnly.indexOf('-');
            if (dashPos > 0)
            {
                versionOnly = versionOnly.substring(0, dashPos);
            }

            final Version version = Version.create(versionOnly);
            if (version != null)
            {
                result.setOutcome(version);
            }
            else
            {
                result.addError(BazelImportMessageCause.INVALID_VERSION_STRING,
                        "Can't create version from invalid String '" + release + "'");
            }
        }
        else
        {
            result.addError(BazelImportMessageCause.INVALID_VERSION_STRING, "Expected 'release' at beginning of '" + release + "'");
        }

        return result;
    }

    /**
     * Adds jar roots from the rule's rule-output children, resolved under bazel-bin. The suffix
     * checks run from the most specific down: _deploy-src.jar and _deploy.jar are skipped first
     * because they would otherwise match -src.jar and .jar, and -src.jar must come before .jar
     * because every source jar also ends in .jar.
     */
    private void handleRuleOutputs(final TFile bazelBin, final OperationResult result, final Element javaRule,
            final ImportModuleCandidate candidate, final XmlSlurper xmlOutput, final RootMode sourceRootMode, final RootMode classRootMode,
            final IWorkerContext workerContext) throws XPathExpressionException
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'handleRuleOutputs' must not be null";
        assert result != null : "Parameter 'result' of method 'handleRuleOutputs' must not be null";

        workerContext.working("Looking for output jars", true);

        for (final Element ruleOutput : xmlOutput.getElementList(javaRule, "rule-output"))
        {
            if (workerContext.hasBeenCanceled())
            {
                return;
            }

            final String ruleOutputName = xmlOutput.getString(ruleOutput, "@name");

            if (ruleOutputName.endsWith("_deploy-src.jar"))
            {
                logger.debug("Ignoring deploy-src.jar {}", ruleOutputName);
                continue;
            }

            if (ruleOutputName.endsWith("_deploy.jar"))
            {
                logger.debug("Ignoring deploy.jar {}", ruleOutputName);
                continue;
            }

            if (ruleOutputName.endsWith("-src.jar"))
            {
                logger.debug("Found source jar {}", ruleOutputName);
                if (sourceRootMode == RootMode.OUTPUT_JAR)
                {
                    // For instance the output //a/b:libc-src.jar resolves to a/b/libc-src.jar
                    // below bazel-bin; the second constructor flag is true for these source jars
                    // and false for the class jars below.
                    final String relativePath = getPathFromRuleOutput(ruleOutputName);
                    final TFile path = new TFile(bazelBin, relativePath);
                    final ImportRootDirectoryPathCandidate root = new ImportRootDirectoryPathCandidate(path, true, true);
                    candidate.addRootPath(root);
                }
            }
            else if (ruleOutputName.endsWith(".jar"))
            {
                logger.debug("Found jar {}", ruleOutputName);
                if (classRootMode == RootMode.OUTPUT_JAR)
                {
                    final String relativePath = getPathFromRuleOutput(ruleOutputName);
                    final TFile path = new TFile(bazelBin, relativePath);
                    final ImportRootDirectoryPathCandidate root = new ImportRootDirectoryPathCandidate(path, false, true);
                    candidate.addRootPath(root);
                }
            }
            else
            {
                // Outputs without a .jar suffix end up here and add no root.
                logger.debug("Found unexpected jar {}", ruleOutputName);
            }
        }
    }

    /**
     * Turns the rule's srcs labels into source root directories. Labels are resolved against the
     * workspace, files that do not exist are dropped, and FileUtility.findRootDirectories groups
     * the rest into directory mappings. For each mapping, the package declared in its first file
     * decides the root.
     */
    private void collectSourceDirectories(final IWorkerContext workerContext, final TFile bazelWorkspace, final OperationResult result,
            final ImportModuleCandidate candidate, final XmlSlurper xmlOutput, final Node rootNode)
    {
        workerContext.working("Looking for source directories", true);

        final List<TFile> javaInputFiles = new ArrayList<>();
        try
        {
            for (final Element javaInputFileXml : xmlOutput.getElementList(rootNode, "list[@name='srcs']/label"))
            {
                if (workerContext.hasBeenCanceled())
                {
                    return;
                }

                final String path = javaInputFileXml.getAttribute("value");
                final String resolvedPath = getPathFromRuleOutput(path);
                final TFile javaInputFile = new TFile(bazelWorkspace, resolvedPath);

                // Labels that do not resolve to an existing file are skipped, so only real files
                // reach findRootDirectories.
                if (javaInputFile.exists())
                {
                    javaInputFiles.add(javaInputFile);
                }
            }

            final List<DirectoryMapping> misplacedSourceDirectories = FileUtility.findRootDirectories(javaInputFiles);

            for (final DirectoryMapping next : misplacedSourceDirectories)
            {
                if (workerContext.hasBeenCanceled())
                {
                    return;
                }

                assert next.getFiles() != null : "'next.getFiles()' in method 'getBazelImportCandidate' must not be null";
                assert !next.getFiles().isEmpty() : "'next.getFiles()' in method 'getBazelImportCandidate' must not be empty";

                // Only the first file of a mapping is read, and the root derived from it is used
                // for all files of that mapping.
                final TFile oneOfThem = next.getFiles().get(0);
                final String packageName = JavaPackageNameExtractor.extractPackageName(oneOfThem);

                ImportRootDirectoryPathCandidate pathCandidate = null;

                if (packageName != null)
                {
                    // The root is derived from the file's absolute path and its package name, with
                    // '.' given as the package separator.
                    final TFile rootDirectory = SourceRootDirectoryResolver.determineRootDirectory(oneOfThem.getAbsolutePath(), packageName,
                            '.');

                    if (rootDirectory != null)
                    {
                        pathCandidate = new ImportRootDirectoryPathCandidate(rootDirectory, true, true);
                    }
                }

                // If the file has no package declaration or no root can be resolved, the mapping's
                // own directory is used as the root.
                if (pathCandidate == null)
                {
                    /*
                     * This candidate may actually be a directory that contains other source directories.
                     */
                    final TFile maybeMisplacedDirectory = next.getDirectory();
                    pathCandidate = new ImportRootDirectoryPathCandidate(maybeMisplacedDirectory, true, true);
                }

                // Duplicates are checked by absolute path, so several rules or mappings that yield
                // the same directory add it only once.
                if (!candidate.hasRootPath(pathCandidate.getFile().getAbsolutePath(), true))
                {
                    candidate.addRootPath(pathCandidate);
                }
            }
        }
        catch (final XPathExpressionException xpee)
        {
            // An XPath failure is recorded, and the roots added before it stay on the candidate.
            result.addError(BazelImportMessageCause.XPATH_ERROR, xpee);
        }
    }

    /**
     * Adds the class directory that getPathCandidate derives from the rule name; no existence
     * check is made, so the root may name a directory that has not been built.
     */
    private void handleClassRootDirectory(final IWorkerContext workerContext, final TFile bazelWorkspace, final TFile bazelBin,
            final OperationResult result, final ImportModuleCandidate candidate, final Element javaRule)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'handleClassRootDirectory' must not be null";
        assert result != null : "Parameter 'result' of method 'handleClassRootDirectory' must not be null";

        final ImportRootDirectoryPathCandidate pathCandidate = getPathCandidate(bazelWorkspace, bazelBin, javaRule);

        candidate.addRootPath(pathCandidate);
    }

    /**
     * Builds the class root as bazel-bin/<package>/_javac/<target>/<prefix><target>_classes, where
     * the prefix is lib for java_library rules and empty otherwise. For example java_library
     * //a/b:c gives a/b/_javac/c/libc_classes, and java_binary //a/b:c gives
     * a/b/_javac/c/c_classes.
     */
    private ImportRootDirectoryPathCandidate getPathCandidate(final TFile bazelWorkspace, final TFile bazelBin, final Element javaRule)
    {
        assert bazelWorkspace != null : "Parameter 'bazelWorkspace' of method 'getPathCandidate' must not be null";

        final String prefix = "java_library".equals(javaRule.getAttribute("class")) ? "lib" : "";

        final String path = getPathFromRuleOutput(javaRule.getAttribute("name"));
        final String constructedPath = constructBazelBinPathForJavaRule(path, prefix);
        final TFile classRoot = new TFile(bazelBin, constructedPath);

        final ImportRootDirectoryPathCandidate pathCandidate = new ImportRootDirectoryPathCandidate(classRoot, false, true);
        return pathCandidate;
    }

    /**
     * Inserts _javac before the last path segment and appends the class directory name. Taking
     * a/b/c with prefix lib, and assuming getPathParts yields a, b, c, _javac goes in at index 2
     * to give a, b, _javac, c, and libc_classes is appended; joined, that is
     * a/b/_javac/c/libc_classes.
     */
    private String constructBazelBinPathForJavaRule(final String path, final String prefix)
    {
        assert path != null && path.length() > 0 : "Parameter 'path' of method 'constructBazelBinPathForJavaRule' must not be empty";

        final String argPrefix = (prefix == null) ? "" : prefix;
        final List<String> pathParts = FileUtility.getPathParts(path);
        final String shortName = pathParts.get(pathParts.size() - 1);
        pathParts.add(pathParts.size() - 1, "_javac");
        pathParts.add(argPrefix + shortName + "_classes");
        final String completedPath = StringUtility.concat(pathParts, "/");
        return completedPath;
    }

    /**
     * Runs a bazel query over the workspace targets with XML output, in the workspace directory,
     * and parses the output. It returns null on cancel without adding an error, and in every other
     * null case only after adding one to result.
     */
    private XmlSlurper getWorkspaceInfo(final IWorkerContext workerContext, final TFile bazelWorkspace, final OperationResult result)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'getWorkspaceInfo' must not be null";
        assert bazelWorkspace != null : "Parameter 'bazelWorkspace' of method 'getWorkspaceInfo' must not be null";
        assert result != null : "Parameter 'result' of method 'getWorkspaceInfo' must not be null";

        if (workerContext.hasBeenCanceled())
        {
            return null;
        }

        workerContext.working("Getting workspace info", true);
        final OperationResultWithOutcome<TFile> bazelExecutableResult = findBazelExecutable(bazelWorkspace);

        if (!bazelExecutableResult.isSuccess())
        {
            result.addMessagesFrom(bazelExecutableResult);
            result.addError(BazelImportMessageCause.BAZEL_EXECUTABLE_PROBLEM);
            return null;
        }
        final TFile bazelExecutable = bazelExecutableResult.getOutcome();

        // --notool_deps and --noimplicit_deps restrict the query output to the rules and
        // dependencies that the build files declare.
        final List<String> command = Arrays.asList(bazelExecutable.getAbsolutePath(),
                "query", "'...'",
                "--output", "xml",
                "--notool_deps", "--noimplicit_deps");

        final ProcessExecutor.ProcessOperationResult processResult = new ProcessExecutor.ProcessOperationResult("Get Workspace Info",
                new ProcessMessageSink(workerContext));

        // Process output and messages go into processResult and are copied into result only on
        // failure.
        final boolean success = ProcessExecutor.execute(command, bazelWorkspace, processResult,
                BazelImportMessageCause.BAZEL_EXECUTABLE_EXCEPTION);
        if (!success)
        {
            result.addMessagesFrom(processResult);
            result.addError(BazelImportMessageCause.BAZEL_WORKSPACE_INFO_PROBLEM);
            return null;
        }

        try
        {
            final XmlSlurper xmlOutput = new XmlSlurper();
            xmlOutput.parse(processResult.getOutput());
            return xmlOutput;
        }
        catch (final Exception e)
        {
            result.addError(BazelImportMessageCause.XML_OUTPUT_ERROR, e);
            return null;
        }
    }

    /**
     * Same as getWorkspaceInfo, but the query is limited to the targets of one package: the
     * directory holding the build file, relative to the workspace.
     */
    private XmlSlurper getBuildFileInfo(final IWorkerContext workerContext, final TFile bazelWorkspace, final TFile bazelBuildFile,
            final OperationResult result)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'getBuildFileInfo' must not be null";
        assert bazelWorkspace != null : "Parameter 'bazelWorkspace' of method 'getBuildFileInfo' must not be null";
        assert bazelBuildFile != null : "Parameter 'bazelBuildFile' of method 'getBuildFileInfo' must not be null";
        assert result != null : "Parameter 'result' of method 'getBuildFileInfo' must not be null";

        if (workerContext.hasBeenCanceled())
        {
            return null;
        }

        workerContext.working("Getting build file info", true);
        final OperationResultWithOutcome<TFile> bazelExecutableResult = findBazelExecutable(bazelWorkspace);

        if (!bazelExecutableResult.isSuccess())
        {
            result.addMessagesFrom(bazelExecutableResult);
            result.addError(BazelImportMessageCause.BAZEL_EXECUTABLE_PROBLEM);
            return null;
        }
        final TFile bazelExecutable = bazelExecutableResult.getOutcome();

        final String path_to_directory_with_buildfile = FileUtility.calculateRelativePath(bazelBuildFile.getParentFile(), bazelWorkspace);
        // A leading ./ is removed so the package pattern starts at the workspace root; for example
        // ./a/b becomes a/b and the query target a/b:all.
        final String path_to_directory_with_buildfile2 = path_to_directory_with_buildfile.startsWith("./")
                ? path_to_directory_with_buildfile.substring("./".length())
                : path_to_directory_with_buildfile;

        final List<String> command = Arrays.asList(bazelExecutable.getAbsolutePath(),
                "query", path_to_directory_with_buildfile2 + ":all", // get all 'buildable' rules
                "--output", "xml",
                "--notool_deps", "--noimplicit_deps");

        final ProcessExecutor.ProcessOperationResult processResult = new ProcessExecutor.ProcessOperationResult("Get Build File Info",
                new ProcessMessageSink(workerContext));

        final boolean success = ProcessExecutor.execute(command, bazelWorkspace, processResult,
                BazelImportMessageCause.BAZEL_EXECUTABLE_EXCEPTION);
        if (!success)
        {
            result.addMessagesFrom(processResult);
            result.addError(BazelImportMessageCause.BAZEL_BUILD_FILE_PROBLEM);
            return null;
        }

        try
        {
            final XmlSlurper xmlOutput = new XmlSlurper();
            xmlOutput.parse(processResult.getOutput());
            return xmlOutput;
        }
        catch (final Exception e)
        {
            result.addError(BazelImportMessageCause.XML_OUTPUT_ERROR, e);
            return null;
        }
    }

    private void handleWorkspaceDependencies(final Element javaRule, final OperationResultWithOutcome<Set<ImportModuleCandidate>> result,
            final ImportModuleCandidate candidate, final XmlSlurper xmlOutput, final IWorkerContext workerContext, final NamingMode namingMode,
            final String rootName) throws XPathExpressionException
    {
        assert result != null : "Parameter 'result' of method 'handleWorkspaceDependencies' must not be null";
        assert workerContext != null : "Parameter 'workerContext' of method 'handleWorkspaceDependencies' must not be null";
        assert namingMode != null : "Parameter 'namingMode' of method 'handleWorkspaceDependencies' must not be null";

        workerContext.working("Adding workspace dependencies", true);

        for (final Element dep : xmlOutput.getElementList(javaRule, "list[@name='deps']/label"))
        {
            if (workerContext.hasBeenCanceled())
            {
                return;
            }

            final String dependency = xmlOutput.getString(dep, "@value");
            if (dependency.startsWith("//"))
            {
                final String adaptedDependencyName = adaptName(dependency, namingMode, rootName);

                if (!candidate.getName().equals(adaptedDependencyName))
                {
                    candidate.addDependency(adaptedDependencyName);
                }
            }
            else if (dependency.startsWith("@maven"))
            {
                logger.debug("Ignoring maven dependency '{}'", dependency);
            }
            else
            {
                logger.warn("Ignoring unknown dependency '{}'", dependency);
            }
        }
    }

    /**
     * Converts a label into a slash path: //:x becomes x, //a/b:x becomes a/b/x by replacing the
     * first colon, and anything else, such as a label without a colon, is returned unchanged. Used
     * for srcs labels, rule names and rule output names alike.
     */
    private String getPathFromRuleOutput(final String bazelName)
    {
        assert bazelName != null && bazelName.length() > 0 : "Parameter 'bazelName' of method 'getPathFromRuleOutput' must not be empty";

        if (bazelName.startsWith("//:"))
        {
            //special case for workspace root
            final String path = bazelName.substring("//:".length());
            logger.debug("Path from toplevel bazel 'package': {}", path);
            return path;
        }

        if (bazelName.startsWith("//") && bazelName.indexOf(':') != -1)
        {
            final String path = bazelName.substring("//".length()).replaceFirst(":", "/");
            logger.debug("Path from subdirectory bazel 'package': {}", path);
            return path;
        }

        return bazelName;
    }

    /**
     * Prefers the bazel-bin entry inside the workspace, so bazel runs only when that entry is
     * missing; then "bazel info bazel-bin" supplies the path, which is taken as given without an
     * existence check.
     */
    private OperationResultWithOutcome<TFile> getBazelBinDirectory(final TFile workspace)
    {
        assert workspace != null : "Parameter 'workspace' of method 'getBazelBinDirectory' must not be null";

        final OperationResultWithOutcome<TFile> result = new OperationResultWithOutcome<>("Get bazel-bin directory");

        final TFile createdLink = new TFile(workspace, "bazel-bin");

        if (createdLink.exists())
        {
            logger.debug("link to bazel bin directory is '{}'", createdLink);
            result.setOutcome(createdLink);
            return result;
        }

        final OperationResultWithOutcome<String> infoResult = getBazelInfo(workspace, "bazel-bin");
        if (infoResult.isFailure())
        {
            result.addMessagesFrom(infoResult);
            result.addError(BazelImportMessageCause.BAZEL_INFO_PROBLEM);
            return result;
        }

        final TFile bazelBin = new TFile(infoResult.getOutcome());
        logger.debug("bazel bin directory is '{}'", bazelBin);
        result.setOutcome(bazelBin);
        return result;
    }

    /**
     * Runs the executable with info and the given key in the workspace directory; on success the
     * trimmed output becomes the outcome, otherwise result holds the errors and no outcome.
     */
    private OperationResultWithOutcome<String> getBazelInfo(final TFile bazelWorkspace, final String info)
    {
        assert bazelWorkspace != null : "Parameter 'bazelWorkspace' of method 'getBazelInfo' must not be null";
        assert info != null && info.length() > 0 : "Parameter 'info' of method 'getBazelInfo' must not be empty";

        final OperationResultWithOutcome<String> result = new OperationResultWithOutcome<>("Run bazel info.");

        final OperationResultWithOutcome<TFile> bazelExecutableResult = findBazelExecutable(bazelWorkspace);
        if (!bazelExecutableResult.isSuccess())
        {
            result.addMessagesFrom(bazelExecutableResult);
            result.addError(BazelImportMessageCause.BAZEL_EXECUTABLE_PROBLEM);
            return result;
        }
        final TFile bazelExecutable = bazelExecutableResult.getOutcome();

        final List<String> command = Arrays.asList(bazelExecutable.getAbsolutePath(), "info", info);

        // ProcessExecutor reports into the same result, so isSuccess below reflects both the
        // executable lookup and the process run.
        final String output = ProcessExecutor.execute(command, bazelWorkspace, result,
                BazelImportMessageCause.BAZEL_EXECUTABLE_EXCEPTION);

        if (result.isSuccess())
        {
            result.setOutcome(output.trim());
        }

        return result;
    }

    /**
     * Searches in a fixed order: bazelisk and then bazel inside the workspace, each of which must
     * be an executable regular file, then bazelisk and then bazel on the PATH through
     * ProcessExecutor.which. Info messages record every step, so a final NO_EXECUTABLE_FOUND error
     * comes with a trace of what was tried. A null workspace skips the workspace search.
     */
    private OperationResultWithOutcome<TFile> findBazelExecutable(final TFile workspace)
    {
        final OperationResultWithOutcome<TFile> result = new OperationResultWithOutcome<>(
                "Find bazelisk/bazel executable in workspace or path");

        result.addInfo(BazelImportMessageCause.PATH_INFO, "Path is " + Platform.getPath());

        if (workspace != null)
        {
            result.addInfo(BazelImportMessageCause.WORKSPACE_INFO, "Workspace is " + workspace.getAbsolutePath());

            final TFile bazeliskInWorkspace = new TFile(workspace, "bazelisk");

            if (bazeliskInWorkspace.isFile() && bazeliskInWorkspace.canExecute())
            {
                result.setOutcome(bazeliskInWorkspace);
                result.addInfo(BazelImportMessageCause.BAZELISK_FROM_WORKSPACE);
                return result;
            }

            result.addInfo(BazelImportMessageCause.NO_BAZELISK_IN_WORKSPACE);

            final TFile bazelInWorkspace = new TFile(workspace, "bazel");

            if (bazelInWorkspace.isFile() && bazelInWorkspace.canExecute())
            {
                result.setOutcome(bazelInWorkspace);
                result.addInfo(BazelImportMessageCause.BAZEL_FROM_WORKSPACE);
                return result;
            }

            result.addInfo(BazelImportMessageCause.NO_BAZEL_IN_WORKSPACE);
        }
        else
        {
            result.addInfo(BazelImportMessageCause.NOT_SEARCHING_IN_WORKSPACE);
        }

        // PATH results are used as which returns them, without the file checks applied to
        // workspace candidates.
        final OperationResultWithOutcome<String> whichBazelisk = ProcessExecutor.which("bazelisk");
        if (whichBazelisk.isSuccess())
        {
            final String bazeliskOutcome = whichBazelisk.getOutcome();
            final TFile bazeliskInPath = new TFile(bazeliskOutcome);
            result.setOutcome(bazeliskInPath);
            result.addInfo(BazelImportMessageCause.BAZELISK_FROM_PATH);
            return result;
        }
        else
        {
            result.addInfo(BazelImportMessageCause.NO_BAZELISK_IN_PATH);
        }

        final OperationResultWithOutcome<String> whichBazel = ProcessExecutor.which("bazel");
        if (whichBazel.isSuccess())
        {
            final String bazelOutcome = whichBazel.getOutcome();
            final TFile bazelInPath = new TFile(bazelOutcome);
            result.setOutcome(bazelInPath);
            result.addInfo(BazelImportMessageCause.BAZEL_FROM_PATH);
            return result;
        }
        else
        {
            result.addInfo(BazelImportMessageCause.NO_BAZEL_IN_PATH);
        }

        result.addError(BazelImportMessageCause.NO_EXECUTABLE_FOUND,
                "Could not find bazel/bazelisk executable, neither in workspace, nor in path.");
        return result;
    }

    /**
     * XPath for the top-level rule elements of the query output whose class is java_library or
     * java_binary, plus java_test when includeTest is set; every candidate-building entry point
     * uses it to pick the rules it processes.
     */
    private String getJavaRuleXPath(final boolean includeTest)
    {
        if (includeTest)
        {
            return "/query/rule[@class='java_library' or @class='java_binary' or @class='java_test']";
        }

        return "/query/rule[@class='java_library' or @class='java_binary']";
    }
}
