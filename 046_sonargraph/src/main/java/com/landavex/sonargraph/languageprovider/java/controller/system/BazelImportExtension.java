/*
 * Turns Bazel workspaces into import module candidates by running the Bazel command line and
 * reading its XML query output. Each public entry point first finds the bazel-bin directory and
 * then runs a query, either over the whole workspace or over one build file's package. It then
 * walks the Java rule elements that the XPath from getRuleExpression selects. For each rule it
 * adds class roots (compiled class directories under bazel-bin, or output jars), source roots
 * (from srcs files and their package declarations, or from source jars) and, in the
 * multi-candidate imports, dependencies on other workspace rules. Candidates are grouped one per
 * workspace, one per rule or one per build-file location, while errors, warnings and info messages
 * collect in the OperationResult passed through the helpers.
 */
package com.landavex.sonargraph.languageprovider.java.controller.system;

import com.landavex.sonargraph.core.foundation.common.base.IPathValidator;
import com.landavex.sonargraph.core.foundation.common.base.ValidationResult;
import com.landavex.sonargraph.core.model.system.Extension;
import com.landavex.sonargraph.core.model.workspaceimport.ImportModuleCandidate;
import com.landavex.sonargraph.core.model.workspaceimport.ImportRootDirectoryPathCandidate;
import com.landavex.sonargraph.foundation.activity.IWorkerContext;
import com.landavex.sonargraph.foundation.commandline.ProcessExecutor;
import com.landavex.sonargraph.foundation.commandline.ProcessMessageSink;
import com.landavex.sonargraph.foundation.file.DirectoryMapping;
import com.landavex.sonargraph.foundation.file.FileUtility;
import com.landavex.sonargraph.foundation.utilities.OperationResult;
import com.landavex.sonargraph.foundation.utilities.OperationResultWithOutcome;
import com.landavex.sonargraph.foundation.utilities.Platform;
import com.landavex.sonargraph.foundation.utilities.StringUtility;
import com.landavex.sonargraph.foundation.utilities.Version;
import com.landavex.sonargraph.foundation.utilities.XmlSlurper;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.JavaFilePackageNameExtractor;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.JavaPackageNameExtractor;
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
 * Holds no instance state, only static constants and the logger, so each call fetches Bazel output
 * afresh and one instance can serve several imports.
 */
public final class BazelImportExtension extends Extension implements IBazelImportProvider
{
    private static final Logger LOGGER = LoggerFactory.getLogger(BazelImportExtension.class);

    /**
     * Executable names that getBazelExecutable looks for, first inside the workspace directory and
     * then on the search path.
     */
    public static final String BAZEL_EXECUTABLE = "bazel";
    public static final String BAZELISK_EXECUTABLE = "bazelisk";
    /**
     * Marker file whose presence identifies a Bazel workspace root, checked by the workspace
     * validator and by getWorkspaceForBuildFile.
     */
    public static final String WORKSPACE = "WORKSPACE";
    /**
     * The two accepted build file names; the build file validator rejects any other name.
     */
    public static final String BUILDFILE = "BUILD";
    public static final String BUILDFILE_BAZEL = "BUILD.bazel";

    /**
     * Includes the trailing space so that stripping it from 'release 1.2.3' leaves exactly
     * '1.2.3'.
     */
    private static final String PREFIX_RELEASE = "release ";

    /**
     * Returns a new directory validator on each call; a path passes only if it is non-empty,
     * exists and has a WORKSPACE file directly inside it.
     */
    @Override
    public IPathValidator getWorkspaceValidator()
    {
        return new IPathValidator()
        {
            @Override
            public ValidationResult isValid(TFile currentInput, TFile newInput)
            {
                // The constructor flag records whether the new input differs from the current one
                // by FileUtility.areEqual; errors are added independently of that flag.
                final ValidationResult result = new ValidationResult(!FileUtility.areEqual(currentInput, newInput));

                // Checks run in order: an empty path, then an existing path, and everything else,
                // including a null input or a path that does not exist, falls through to 'Invalid
                // path'.
                if (newInput != null && newInput.getPath().isEmpty())
                {
                    result.addError("Must not be empty");
                }
                else if (newInput != null && newInput.exists())
                {
                    // Only a WORKSPACE file directly in the chosen directory counts; unlike
                    // getWorkspaceForBuildFile, parent directories are not searched.
                    final TFile theWorkspaceFile = new TFile(newInput, BazelImportExtension.WORKSPACE);
                    if (!theWorkspaceFile.exists())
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

            @Override
            public PathType getType()
            {
                return PathType.DIRECTORY;
            }
        };
    }

    /**
     * Same checks as the workspace validator, except that an existing path must be named BUILD or
     * BUILD.bazel; its content is not inspected and no enclosing WORKSPACE is required.
     */
    @Override
    public IPathValidator getBuildfileValidator()
    {
        return new IPathValidator()
        {
            @Override
            public ValidationResult isValid(TFile currentInput, TFile newInput)
            {
                final ValidationResult result = new ValidationResult(!FileUtility.areEqual(currentInput, newInput));

                if (newInput != null && newInput.getPath().isEmpty())
                {
                    result.addError("Must not be empty");
                }
                else if (newInput != null && newInput.exists())
                {
                    // The name comparison is exact and case-sensitive, so 'build' or 'BUILD.txt'
                    // is rejected.
                    if (!newInput.getName().equals(BazelImportExtension.BUILDFILE)
                            && !newInput.getName().equals(BazelImportExtension.BUILDFILE_BAZEL))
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

            @Override
            public PathType getType()
            {
                return PathType.FILE;
            }
        };
    }

    /**
     * Builds one candidate named after the workspace directory and merges every selected Java rule
     * into it: each rule contributes its bazel-bin class directory and the source roots found from
     * its srcs. Workspace dependencies are not handled in this mode.
     */
    @Override
    public OperationResultWithOutcome<ImportModuleCandidate> getBazelImportCandidate(IWorkerContext workerContext, TFile bazelWorkspace,
            boolean includeTest)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'getBazelImportCandidate' must not be null";
        assert bazelWorkspace != null : "Parameter 'bazelWorkspace' of method 'getBazelImportCandidate' must not be null";
        final OperationResultWithOutcome<ImportModuleCandidate> result = new OperationResultWithOutcome<>("Loading module candidate from bazel workspace");

        workerContext.working("Getting bazel bin directory", false);

        // bazel-bin is resolved before the query, so a missing Bazel setup fails early with both
        // the underlying messages and one summary error.
        final OperationResultWithOutcome<TFile> bazelBinResult = getBazelBinDirectory(bazelWorkspace);
        if (bazelBinResult.isFailure())
        {
            result.addMessagesFrom(bazelBinResult);
            result.addError(BazelImportMessageCause.BAZEL_BIN_DIRECTORY_PROBLEM);
            return result;
        }

        final TFile bazelBin = bazelBinResult.getOutcome();

        final ImportModuleCandidate candidate = new ImportModuleCandidate(bazelWorkspace, bazelWorkspace.getName());
        // The outcome is set before parsing, so callers still get the partly filled candidate if
        // the query or XPath evaluation fails later.
        result.setOutcome(candidate);
        workerContext.working("Parsing bazel workspace info", true);

        final XmlSlurper xmlOutput = getWorkspaceInfo(workerContext, bazelWorkspace, result);

        // getWorkspaceInfo returns null both on failure, which marks the result failed, and on
        // cancellation, which does not; checking both keeps the null XmlSlurper from being used.
        if (result.isSuccess() && !workerContext.hasBeenCanceled())
        {
            try
            {
                // This loop does not poll for cancellation between rules; of the helpers it calls,
                // only the source root walk checks it.
                for (Element javaRule : xmlOutput.getElementList(getRuleExpression(includeTest)))
                {
                    handleClassRootDirectory(workerContext, bazelWorkspace, bazelBin, result, candidate, javaRule);

                    handleSourceRootDirectories(workerContext, bazelWorkspace, result, candidate, xmlOutput, javaRule);
                }
            }
            catch (final XPathExpressionException xpee)
            {
                // An XPath failure stops the remaining rules, but roots already added stay in the
                // candidate, which is already the outcome.
                result.addError(BazelImportMessageCause.XPATH_ERROR, xpee);
            }
        }

        return result;
    }

    /**
     * Creates one candidate per selected Java rule, named by adaptName under the given naming
     * mode. Dependencies use the same naming, so dependency names line up with candidate names.
     * Each root mode separately picks output jars or directories for its kind; a mode that is
     * neither OUTPUT_JAR nor DIRECTORY adds no roots of that kind.
     */
    @Override
    public OperationResultWithOutcome<Set<ImportModuleCandidate>> getBazelImportCandidatesPerRule(IWorkerContext workerContext, TFile bazelWorkspace,
            RootMode classRootMode, RootMode sourceRootMode, NamingMode namingMode, boolean includeTest)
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

        LOGGER.info("Processing bazel workspace '{}'", bazelWorkspace.getAbsolutePath());
        workerContext.working("Processing bazel workspace", true);

        final XmlSlurper xmlOutput = getWorkspaceInfo(workerContext, bazelWorkspace, result);

        // Returning here leaves the outcome unset, so callers must check the result before reading
        // the set.
        if (result.isFailure() || workerContext.hasBeenCanceled())
        {
            return result;
        }

        try
        {
            final Set<ImportModuleCandidate> candidates = new HashSet<>();

            for (Element javaRule : xmlOutput.getElementList(getRuleExpression(includeTest)))
            {
                // Cancellation returns without setting the outcome, which drops the candidates
                // built so far.
                if (workerContext.hasBeenCanceled())
                {
                    return result;
                }

                final String rawName = xmlOutput.getString(javaRule, "@name");
                // Example with SHORT naming: the label '//app/core:core' becomes 'app/core', the
                // same name handleWorkspaceDependencies gives to other rules' deps on it.
                final String name = adaptName(rawName, namingMode, bazelWorkspace.getName());
                workerContext.working("Found bazel java rule '" + name + "'", true);

                final ImportModuleCandidate candidate = new ImportModuleCandidate(bazelWorkspace, name);

                // Output jars are scanned when either kind of root asks for them;
                // handleRuleOutputs then filters source jars and class jars by the two modes
                // separately.
                if (sourceRootMode == RootMode.OUTPUT_JAR || classRootMode == RootMode.OUTPUT_JAR)
                {
                    handleRuleOutputs(bazelBin, result, javaRule, candidate, xmlOutput, sourceRootMode, classRootMode, workerContext);
                }

                if (sourceRootMode == RootMode.DIRECTORY)
                {
                    handleSourceRootDirectories(workerContext, bazelWorkspace, result, candidate, xmlOutput, javaRule);
                }

                if (classRootMode == RootMode.DIRECTORY)
                {
                    handleClassRootDirectory(workerContext, bazelWorkspace, bazelBin, result, candidate, javaRule);
                }

                // Dependencies are resolved for every rule whatever the root modes are, with the
                // same naming mode and root name as the candidate names.
                handleWorkspaceDependencies(javaRule, result, candidate, xmlOutput, workerContext, namingMode, bazelWorkspace.getName());

                candidates.add(candidate);
            }

            result.setOutcome(candidates);
        }
        catch (final Exception e)
        {
            // Any exception, from XPath or otherwise, is reported as an XML output error and
            // leaves the outcome unset.
            result.addError(BazelImportMessageCause.XML_OUTPUT_ERROR, e);
        }

        return result;
    }

    /**
     * Groups rules by package location, so all Java rules declared in one build file fall into one
     * candidate keyed and named by that location; for example '//app/core:core' and
     * '//app/core:tests' both land in 'app/core'.
     */
    @Override
    public OperationResultWithOutcome<Set<ImportModuleCandidate>> getBazelImportCandidatesPerBuildFile(IWorkerContext workerContext,
            TFile bazelWorkspace, RootMode classRootMode, RootMode sourceRootMode, NamingMode namingMode, boolean includeTest)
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

        LOGGER.info("Processing bazel workspace '{}'", bazelWorkspace.getAbsolutePath());
        workerContext.working("Processing bazel workspace", true);

        final XmlSlurper xmlOutput = getWorkspaceInfo(workerContext, bazelWorkspace, result);

        if (result.isFailure() || workerContext.hasBeenCanceled())
        {
            return result;
        }

        try
        {
            final Map<String, ImportModuleCandidate> candidates = new HashMap<>();

            for (Element javaRule : xmlOutput.getElementList(getRuleExpression(includeTest)))
            {
                if (workerContext.hasBeenCanceled())
                {
                    return result;
                }

                final String rawName = xmlOutput.getString(javaRule, "@name");
                // getLocationFromRuleName gives the same string that BUILD_FILE naming produces,
                // so candidate names and the dependency names added below agree.
                final String location = getLocationFromRuleName(rawName, bazelWorkspace.getName());

                workerContext.working("Found bazel build file at location '" + location + "'", true);

                // Get or create: the first rule at a location creates the candidate, and later
                // rules at that location add their roots and dependencies to it.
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
                    handleSourceRootDirectories(workerContext, bazelWorkspace, result, candidate, xmlOutput, javaRule);
                }

                if (classRootMode == RootMode.DIRECTORY)
                {
                    handleClassRootDirectory(workerContext, bazelWorkspace, bazelBin, result, candidate, javaRule);
                }

                // Naming is fixed to BUILD_FILE here because candidates are keyed by location; a
                // dependency between two rules of the same build file then maps to the candidate's
                // own name and is skipped.
                handleWorkspaceDependencies(javaRule, result, candidate, xmlOutput, workerContext, NamingMode.BUILD_FILE, bazelWorkspace.getName());
            }

            // Copying the map values into a new set separates the outcome from the map used for
            // grouping.
            result.setOutcome(new HashSet<>(candidates.values()));
        }
        catch (final Exception e)
        {
            result.addError(BazelImportMessageCause.XML_OUTPUT_ERROR, e);
        }

        return result;
    }

    /**
     * Groups rules by location as getBazelImportCandidatesPerBuildFile does, but runs one query
     * for each listed build file, against the workspace found by walking up from that file. The
     * location map is shared across all files, so equal locations from different listed files
     * merge into one candidate.
     */
    @Override
    public OperationResultWithOutcome<Set<ImportModuleCandidate>> getBazelImportCandidatesFromBuildFiles(IWorkerContext workerContext,
            List<TFile> bazelBuildFiles, RootMode classRootMode, RootMode sourceRootMode, NamingMode namingMode, boolean includeTest)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'getBazelImportCandidatesPerBuildFile' must not be null";
        assert bazelBuildFiles != null : "Parameter 'bazelBuildFiles' of method 'getBazelImportCandidatesPerBuildFile' must not be null";
        assert classRootMode != null : "Parameter 'classRootMode' of method 'getBazelImportCandidatesPerBuildFile' must not be null";
        assert sourceRootMode != null : "Parameter 'sourceRootMode' of method 'getBazelImportCandidatesPerBuildFile' must not be null";
        assert namingMode != null : "Parameter 'namingMode' of method 'getBazelImportCandidatesPerBuildFile' must not be null";
        final OperationResultWithOutcome<Set<ImportModuleCandidate>> result = new OperationResultWithOutcome<>(
                "Loading module candidates from a list of bazel build files");

        final Map<String, ImportModuleCandidate> candidates = new HashMap<>();

        for (TFile nextBuildFile : bazelBuildFiles)
        {
            // A build file with no enclosing WORKSPACE only adds a warning and is skipped, so the
            // overall result can still succeed.
            final TFile bazelWorkspace = getWorkspaceForBuildFile(nextBuildFile);

            if (bazelWorkspace == null)
            {
                result.addWarning(BazelImportMessageCause.BUILDFILE_WITHOUT_WORKSPACE);
                continue;
            }

            LOGGER.info("Processing bazel build file '{}' in workspace '{}'", nextBuildFile.getAbsolutePath(), bazelWorkspace.getAbsolutePath());
            workerContext.working("Getting bazel bin directory", true);
            // bazel-bin is resolved again for each build file because each may sit in a different
            // workspace; the first failure stops the whole list.
            final OperationResultWithOutcome<TFile> bazelBinResult = getBazelBinDirectory(bazelWorkspace);
            if (bazelBinResult.isFailure())
            {
                result.addMessagesFrom(bazelBinResult);
                result.addError(BazelImportMessageCause.BAZEL_BIN_DIRECTORY_PROBLEM);
                return result;
            }

            final TFile bazelBin = bazelBinResult.getOutcome();

            workerContext.working("Processing bazel buildfile", true);

            // Queries only the package that holds this build file, not the whole workspace.
            final XmlSlurper xmlOutput = getBuildFileInfo(workerContext, bazelWorkspace, nextBuildFile, result);

            // Failure or cancellation stops all remaining files and leaves the outcome unset.
            if (result.isFailure() || workerContext.hasBeenCanceled())
            {
                return result;
            }

            try
            {
                for (Element javaRule : xmlOutput.getElementList(getRuleExpression(includeTest)))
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
                        handleSourceRootDirectories(workerContext, bazelWorkspace, result, candidate, xmlOutput, javaRule);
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
                // Here an exception stops the remaining build files as well, not just the current
                // one.
                result.addError(BazelImportMessageCause.XML_OUTPUT_ERROR, e);
                return result;
            }
        }
        // Reached only when every listed file was processed or skipped; an empty list yields an
        // empty set.
        result.setOutcome(new HashSet<>(candidates.values()));

        return result;
    }

    /**
     * Walks upward from the build file's directory and returns the nearest ancestor that holds a
     * regular file named WORKSPACE; for example /w/app/lib/BUILD with /w/WORKSPACE gives /w.
     * Returns null once the file system root is passed without a match.
     */
    private TFile getWorkspaceForBuildFile(TFile buildFile)
    {
        assert buildFile != null : "Parameter 'buildFile' of method 'getWorkspaceForBuildFile' must not be null";

        for (TFile parent = buildFile.getParentFile(); parent != null; parent = parent.getParentFile())
        {
            final TFile workspaceFile = new TFile(parent, WORKSPACE);
            // isFile passes over a directory that happens to be named WORKSPACE.
            if (workspaceFile.exists() && workspaceFile.isFile())
            {
                return parent;
            }
        }
        return null;
    }

    /**
     * Reduces a rule label to its package path: '//a/b:c' loses the leading slashes to become
     * 'a/b:c', is split on ':' and keeps 'a/b'. A label without ':' such as '//a/b' gives 'a/b'.
     * One part after splitting is replaced by rootName, and more than two parts leave the stripped
     * label unchanged.
     */
    private String getLocationFromRuleName(String ruleName, String rootName)
    {
        assert ruleName != null && ruleName.length() > 0 : "Parameter 'ruleName' of method 'getLocationFromRuleName' must not be empty";
        String location = ruleName;

        // Only a leading '//' is removed; a label such as '@x//y:z' keeps its text and yields
        // '@x//y' after the split.
        if (location.startsWith("//"))
        {
            location = ruleName.substring(2);
        }

        if (location.indexOf(":") == -1)
        {
            return location;
        }

        final List<String> parts = StringUtility.splitAndTrim(location, ":");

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
     * Maps a raw rule label to a module name under the chosen naming mode. It names candidates in
     * the per-rule import and names dependencies in all three multi-candidate imports.
     */
    @Override
    public String adaptName(String rawName, NamingMode namingMode, String rootName)
    {
        assert rawName != null && rawName.length() > 0 : "Parameter 'rawName' of method 'adaptName' must not be empty";
        assert namingMode != null : "Parameter 'namingMode' of method 'adaptName' must not be null";

        switch (namingMode)
        {
        // SHORT rewrites only labels starting with "//". "//foo" and "//foo:foo" both give "foo",
        // "//a/b:b" gives "a/b", while "//foo:bar" stays "foo:bar".
        case SHORT:
            String name = rawName;
            if (name.startsWith("//"))
            {
                name = rawName.substring(2);
                final List<String> parts = StringUtility.splitAndTrim(name, ":");
                if (parts.size() == 1)
                {
                    name = parts.get(0);
                }
                else if (parts.size() == 2 && parts.get(0).substring(parts.get(0).lastIndexOf('/') + 1).equals(parts.get(1)))
                {
                    name = parts.get(0);
                }
            }
            // An empty result, for example from the label '//', falls back to the raw label, so a
            // non-empty label never yields an empty name.
            return name.isEmpty() ? rawName : name;
        case BUILD_FILE:
            // BUILD_FILE drops the target part of the label; a null root name is replaced by an
            // empty string before delegating.
            return getLocationFromRuleName(rawName, rootName != null ? rootName : "");
        case RAW:
            return rawName;
        // Any other mode keeps the label unchanged, as RAW does.
        default:
            return rawName;
        }
    }

    /**
     * Runs 'bazel info release' and parses output such as 'release 1.2.3-rc1': the prefix is
     * stripped and everything from the first '-' on is dropped, which leaves '1.2.3' for
     * Version.create.
     */
    @Override
    public OperationResultWithOutcome<Version> getBazelVersion(TFile workspace)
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

        if (release.startsWith(PREFIX_RELEASE))
        {
            String versionOnly = release.substring(PREFIX_RELEASE.length()).trim();
            final int dashPos = versionOnly.indexOf('-');
            // The check is dashPos > 0, not >= 0, so a string that starts with '-' goes to
            // Version.create whole instead of becoming empty.
            if (dashPos > 0)
            {
                versionOnly = versionOnly.substring(0, dashPos);
            }

            final Version version = Version.create(versionOnly);
            // Version.create signals a string it cannot parse with null, which becomes an error
            // quoting the full release line.
            if (version != null)
            {
                result.setOutcome(version);
            }
            else
            {
                result.addError(BazelImportMessageCause.INVALID_VERSION_STRING, "Can't create version from invalid String '" + release + "'");
            }
        }
        else
        {
            // Any output without the 'release ' prefix is reported as an invalid version string.
            result.addError(BazelImportMessageCause.INVALID_VERSION_STRING, "Expected 'release' at beginning of '" + release + "'");
        }

        return result;
    }

    /**
     * Turns the rule-output entries of a rule into jar roots under bazel-bin: source jars become
     * source roots when sourceRootMode is OUTPUT_JAR, and other jars become class roots when
     * classRootMode is OUTPUT_JAR. The jars are not checked for existence, so roots can point to
     * outputs that have not been built.
     */
    private void handleRuleOutputs(TFile bazelBin, OperationResult result, Element javaRule, ImportModuleCandidate candidate, XmlSlurper xmlOutput,
            RootMode sourceRootMode, RootMode classRootMode, IWorkerContext workerContext) throws XPathExpressionException
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'handleRuleOutputs' must not be null";
        assert result != null : "Parameter 'result' of method 'handleRuleOutputs' must not be null";

        workerContext.working("Looking for output jars", true);

        for (Element ruleOutput : xmlOutput.getElementList(javaRule, "rule-output"))
        {
            if (workerContext.hasBeenCanceled())
            {
                return;
            }

            final String ruleOutputName = xmlOutput.getString(ruleOutput, "@name");
            // The suffix checks run from most to least specific: '_deploy-src.jar' also ends in
            // '-src.jar' and '.jar', and '_deploy.jar' also ends in '.jar', so moving a broader
            // test up would import deploy jars as roots.
            if (ruleOutputName.endsWith("_deploy-src.jar"))
            {
                LOGGER.debug("Ignoring deploy-src.jar {}", ruleOutputName);
            }
            else if (ruleOutputName.endsWith("_deploy.jar"))
            {
                LOGGER.debug("Ignoring deploy.jar {}", ruleOutputName);
            }
            else if (ruleOutputName.endsWith("-src.jar"))
            {
                LOGGER.debug("Found source jar {}", ruleOutputName);
                if (sourceRootMode == RootMode.OUTPUT_JAR)
                {
                    // For example '//app:core-src.jar' resolves to 'app/core-src.jar' under
                    // bazel-bin; the first flag is true here and false for the class jar below.
                    final String relativePath = getPathFromBazelName(ruleOutputName);
                    final TFile path = new TFile(bazelBin, relativePath);
                    final ImportRootDirectoryPathCandidate root = new ImportRootDirectoryPathCandidate(path, true, true);
                    candidate.addRootPath(root);
                }
            }
            else if (ruleOutputName.endsWith(".jar"))
            {
                LOGGER.debug("Found jar {}", ruleOutputName);
                if (classRootMode == RootMode.OUTPUT_JAR)
                {
                    final String relativePath = getPathFromBazelName(ruleOutputName);
                    final TFile path = new TFile(bazelBin, relativePath);
                    final ImportRootDirectoryPathCandidate root = new ImportRootDirectoryPathCandidate(path, false, true);
                    candidate.addRootPath(root);
                }
            }
            else
            {
                // Outputs that do not end in '.jar' are only logged.
                LOGGER.debug("Found unexpected jar {}", ruleOutputName);
            }
        }
    }

    /**
     * Derives source root directories from a rule's srcs labels. Each label is resolved against
     * the workspace and missing files are dropped. FileUtility.findRootDirectories groups the
     * remaining files, and the root of each group is found from the package declaration of its
     * first file.
     */
    private void handleSourceRootDirectories(IWorkerContext workerContext, TFile bazelWorkspace, OperationResult result,
            ImportModuleCandidate candidate, XmlSlurper xmlOutput, Node rootNode)
    {
        workerContext.working("Looking for source directories", true);

        final List<TFile> javaInputFiles = new ArrayList<>();
        try
        {
            for (Element javaInputFileXml : xmlOutput.getElementList(rootNode, "list[@name='srcs']/label"))
            {
                if (workerContext.hasBeenCanceled())
                {
                    return;
                }

                // For example '//app:src/com/x/A.java' resolves to 'app/src/com/x/A.java' relative
                // to the workspace.
                final String path = javaInputFileXml.getAttribute("value");
                final String resolvedPath = getPathFromBazelName(path);
                final TFile javaInputFile = new TFile(bazelWorkspace, resolvedPath);
                // Files that do not exist are skipped without a message.
                if (javaInputFile.exists())
                {
                    javaInputFiles.add(javaInputFile);
                }
            }

            final List<DirectoryMapping> misplacedSourceDirectories = FileUtility.findRootDirectories(javaInputFiles);

            for (DirectoryMapping next : misplacedSourceDirectories)
            {
                if (workerContext.hasBeenCanceled())
                {
                    return;
                }
                assert next.getFiles() != null : "'next.getFiles()' in method 'getBazelImportCandidate' must not be null";
                assert !next.getFiles().isEmpty() : "'next.getFiles()' in method 'getBazelImportCandidate' must not be empty";
                // Only the first file of each group is read, so all files in a group are taken to
                // share its package.
                final TFile oneOfThem = next.getFiles().get(0);
                final String packageName = JavaFilePackageNameExtractor.extractPackageName(oneOfThem);

                ImportRootDirectoryPathCandidate pathCandidate = null;
                if (packageName != null)
                {
                    final TFile rootDirectory = JavaPackageNameExtractor.determineRootDirectory(oneOfThem.getAbsolutePath(), packageName,
                            '.');
                    if (rootDirectory != null)
                    {
                        pathCandidate = new ImportRootDirectoryPathCandidate(rootDirectory, true, true);
                    }
                }

                // When no package name can be read, or no root can be derived from it, the group's
                // own directory becomes the root instead.
                if (pathCandidate == null)
                {
                    final TFile maybeMisplacedDirectory = next.getDirectory();
                    pathCandidate = new ImportRootDirectoryPathCandidate(maybeMisplacedDirectory, true, true);
                }

                // Several rules or groups can lead to the same root, so the absolute path is
                // checked first to keep roots unique within the candidate.
                if (!candidate.hasRootPath(pathCandidate.getFile().getAbsolutePath(), true))
                {
                    candidate.addRootPath(pathCandidate);
                }
            }
        }
        catch (final XPathExpressionException xpee)
        {
            // Errors are recorded on the result instead of thrown, so the caller goes on with its
            // next step.
            result.addError(BazelImportMessageCause.XPATH_ERROR, xpee);
        }

    }

    /**
     * Adds the rule's compiled class directory under bazel-bin as a class root, without checking
     * that it exists or was already added.
     */
    private void handleClassRootDirectory(IWorkerContext workerContext, TFile bazelWorkspace, TFile bazelBin, OperationResult result,
            ImportModuleCandidate candidate, Element javaRule)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'handleClassRootDirectory' must not be null";
        assert result != null : "Parameter 'result' of method 'handleClassRootDirectory' must not be null";

        final ImportRootDirectoryPathCandidate pathCandidate = getPathCandidate(bazelWorkspace, bazelBin, javaRule);
        candidate.addRootPath(pathCandidate);
    }

    private ImportRootDirectoryPathCandidate getPathCandidate(TFile bazelWorkspace, TFile bazelBin, Element javaRule)
    {
        assert bazelWorkspace != null : "Parameter 'bazelWorkspace' of method 'getPathCandidate' must not be null";

        // java_library rules get a 'lib' prefix on the class directory name; other rule classes
        // get none.
        final String prefix = "java_library".equals(javaRule.getAttribute("class")) ? "lib" : "";
        final String path = getPathFromBazelName(javaRule.getAttribute("name"));
        final String constructedPath = constructBazelBinPathForJavaRule(path, prefix);
        final TFile classRoot = new TFile(bazelBin, constructedPath);

        final ImportRootDirectoryPathCandidate pathCandidate = new ImportRootDirectoryPathCandidate(classRoot, false, true);
        return pathCandidate;
    }

    /**
     * Builds the javac class directory path for a rule path: for 'a/b/foo' with prefix 'lib', the
     * parts [a, b, foo] become [a, b, _javac, foo, libfoo_classes], joined as
     * 'a/b/_javac/foo/libfoo_classes'.
     */
    private String constructBazelBinPathForJavaRule(String path, String prefix)
    {
        assert path != null && path.length() > 0 : "Parameter 'path' of method 'constructBazelBinPathForJavaRule' must not be empty";

        // A null prefix is treated as no prefix.
        if (prefix == null)
        {
            prefix = "";
        }

        final List<String> pathParts = FileUtility.getPathParts(path);
        final String shortName = pathParts.get(pathParts.size() - 1);
        // '_javac' is inserted before the last part, which moves one place right and still comes
        // before the directory name appended next.
        pathParts.add(pathParts.size() - 1, "_javac");
        pathParts.add(prefix + shortName + "_classes");
        final String completedPath = StringUtility.concat(pathParts, "/");
        return completedPath;
    }

    /**
     * Runs a Bazel query over all workspace targets with XML output, leaving out tool and implicit
     * dependencies, and returns the parsed document. On failure it adds messages to result and
     * returns null; on cancellation it returns null without touching result, so callers must check
     * both.
     */
    private XmlSlurper getWorkspaceInfo(IWorkerContext workerContext, TFile bazelWorkspace, OperationResult result)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'getWorkspaceInfo' must not be null";
        assert bazelWorkspace != null : "Parameter 'bazelWorkspace' of method 'getWorkspaceInfo' must not be null";
        assert result != null : "Parameter 'result' of method 'getWorkspaceInfo' must not be null";

        if (workerContext.hasBeenCanceled())
        {
            return null;
        }

        workerContext.working("Getting workspace info", true);

        final OperationResultWithOutcome<TFile> bazelExecutableResult = getBazelExecutable(bazelWorkspace);
        if (!bazelExecutableResult.isSuccess())
        {
            result.addMessagesFrom(bazelExecutableResult);
            // The cause-specific messages from the executable lookup come first, followed by one
            // summary error.
            result.addError(BazelImportMessageCause.BAZEL_EXECUTABLE_PROBLEM);
            return null;
        }

        final TFile bazelExecutable = bazelExecutableResult.getOutcome();

        final List<String> command = Arrays.asList(bazelExecutable.getAbsolutePath(), "query", "'...'", "--output", "xml", "--notool_deps",
                "--noimplicit_deps");

        final ProcessExecutor.ProcessOperationResult processResult = new ProcessExecutor.ProcessOperationResult("Get Workspace Info",
                new ProcessMessageSink(workerContext));

        // The command runs with the workspace as working directory; its process messages are
        // copied into result only on failure.
        final boolean success = ProcessExecutor.execute(command, bazelWorkspace, processResult, BazelImportMessageCause.BAZEL_EXECUTABLE_EXCEPTION);

        if (!success)
        {
            result.addMessagesFrom(processResult);
            result.addError(BazelImportMessageCause.BAZEL_WORKSPACE_INFO_PROBLEM);
            return null;
        }

        try
        {
            final XmlSlurper xmlOutput = new XmlSlurper();
            // Parse problems are caught broadly, so malformed output becomes an XML output error
            // instead of an exception.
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
     * Works like getWorkspaceInfo but limits the query to the targets of the package that holds
     * the given build file.
     */
    private XmlSlurper getBuildFileInfo(IWorkerContext workerContext, TFile bazelWorkspace, TFile bazelBuildFile, OperationResult result)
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

        final OperationResultWithOutcome<TFile> bazelExecutableResult = getBazelExecutable(bazelWorkspace);
        if (!bazelExecutableResult.isSuccess())
        {
            result.addMessagesFrom(bazelExecutableResult);
            result.addError(BazelImportMessageCause.BAZEL_EXECUTABLE_PROBLEM);
            return null;
        }

        final TFile bazelExecutable = bazelExecutableResult.getOutcome();

        // For example, workspace /w and build file /w/app/BUILD give the package 'app', queried as
        // 'app:all'; a computed path such as './app' first loses its './' prefix.
        String pathToDirectoryWithBuildfile = FileUtility.calculateRelativePath(bazelBuildFile.getParentFile(), bazelWorkspace);
        if (pathToDirectoryWithBuildfile.startsWith("./"))
        {
            pathToDirectoryWithBuildfile = pathToDirectoryWithBuildfile.substring("./".length());
        }

        final List<String> command = Arrays.asList(bazelExecutable.getAbsolutePath(), "query", pathToDirectoryWithBuildfile + ":all", "--output", "xml",
                "--notool_deps", "--noimplicit_deps");

        final ProcessExecutor.ProcessOperationResult processResult = new ProcessExecutor.ProcessOperationResult("Get Build File Info",
                new ProcessMessageSink(workerContext));

        final boolean success = ProcessExecutor.execute(command, bazelWorkspace, processResult, BazelImportMessageCause.BAZEL_EXECUTABLE_EXCEPTION);

        if (!success)
        {
            result.addMessagesFrom(processResult);
            // This cause differs from the one in the workspace query, so messages show which query
            // failed.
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

    private void handleWorkspaceDependencies(Element javaRule, OperationResultWithOutcome<Set<ImportModuleCandidate>> result,
            ImportModuleCandidate candidate, XmlSlurper xmlOutput, IWorkerContext workerContext, NamingMode namingMode, String rootName)
            throws XPathExpressionException
    {
        assert result != null : "Parameter 'result' of method 'handleWorkspaceDependencies' must not be null";
        assert workerContext != null : "Parameter 'workerContext' of method 'handleWorkspaceDependencies' must not be null";
        assert namingMode != null : "Parameter 'namingMode' of method 'handleWorkspaceDependencies' must not be null";

        workerContext.working("Adding workspace dependencies", true);
        for (Element dep : xmlOutput.getElementList(javaRule, "list[@name='deps']/label"))
        {
            if (workerContext.hasBeenCanceled())
            {
                return;
            }

            final String dependency = xmlOutput.getString(dep, "@value");

            if (dependency.startsWith("//"))
            {
                final String adaptedDependencyName = adaptName(dependency, namingMode, rootName);
                // Self-dependencies arise when naming merges a rule with its dependency; for
                // example, under BUILD_FILE two rules in 'app' both map to 'app'.
                if (!candidate.getName().equals(adaptedDependencyName))
                {
                    candidate.addDependency(adaptedDependencyName);
                }
            }
            else if (dependency.startsWith("@maven"))
            {
                LOGGER.debug("Ignoring maven dependency '{}'", dependency);
            }
            else
            {
                LOGGER.warn("Ignoring unknown dependency '{}'", dependency);
            }
        }
    }

    /**
     * Turns a label into a workspace-relative path: '//:Main.java' gives 'Main.java',
     * '//app/core:src/A.java' gives 'app/core/src/A.java' by replacing the first ':' with '/', and
     * anything else is returned unchanged.
     */
    private String getPathFromBazelName(String bazelName)
    {
        assert bazelName != null && bazelName.length() > 0 : "Parameter 'bazelName' of method 'getPathFromRuleOutput' must not be empty";

        // The root-package case is checked first because the next branch would turn '//:Main.java'
        // into '/Main.java'.
        if (bazelName.startsWith("//:"))
        {
            final String path = bazelName.substring("//:".length());
            LOGGER.debug("Path from toplevel bazel 'package': {}", path);
            return path;
        }
        else if (bazelName.startsWith("//") && bazelName.indexOf(':') != -1)
        {
            final String path = bazelName.substring("//".length()).replaceFirst(":", "/");
            LOGGER.debug("Path from subdirectory bazel 'package': {}", path);
            return path;
        }
        else
        {
            return bazelName;
        }
    }

    /**
     * Uses the bazel-bin entry inside the workspace when it exists, and only otherwise asks 'bazel
     * info bazel-bin', which needs a process run.
     */
    private OperationResultWithOutcome<TFile> getBazelBinDirectory(TFile workspace)
    {
        assert workspace != null : "Parameter 'workspace' of method 'getBazelBinDirectory' must not be null";
        final OperationResultWithOutcome<TFile> result = new OperationResultWithOutcome<>("Get bazel-bin directory");

        final TFile createdLink = new TFile(workspace, "bazel-bin");

        // exists follows a symbolic link, so a link whose target is gone falls through to the info
        // query.
        if (createdLink.exists())
        {
            LOGGER.debug("link to bazel bin directory is '{}'", createdLink);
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

        // The trimmed info output is taken as the directory path without checking that it exists.
        final TFile bazelBin = new TFile(infoResult.getOutcome());
        LOGGER.debug("bazel bin directory is '{}'", bazelBin);
        result.setOutcome(bazelBin);

        return result;
    }

    /*
     * Get 'info' from bazel executable.
     */
    private OperationResultWithOutcome<String> getBazelInfo(TFile bazelWorkspace, String info)
    {
        assert bazelWorkspace != null : "Parameter 'bazelWorkspace' of method 'getBazelInfo' must not be null";
        assert info != null && info.length() > 0 : "Parameter 'info' of method 'getBazelInfo' must not be empty";
        final OperationResultWithOutcome<String> result = new OperationResultWithOutcome<>("Run bazel info.");

        final OperationResultWithOutcome<TFile> bazelExecutableResult = getBazelExecutable(bazelWorkspace);
        if (!bazelExecutableResult.isSuccess())
        {
            result.addMessagesFrom(bazelExecutableResult);
            result.addError(BazelImportMessageCause.BAZEL_EXECUTABLE_PROBLEM);
            return result;
        }

        final TFile bazelExecutable = bazelExecutableResult.getOutcome();

        final List<String> command = Arrays.asList(bazelExecutable.getAbsolutePath(), "info", info);
        // This overload returns the captured output and records any failure on result, so the
        // outcome is set only when the run succeeded.
        final String output = ProcessExecutor.execute(command, bazelWorkspace, result, BazelImportMessageCause.BAZEL_EXECUTABLE_EXCEPTION);

        if (result.isSuccess())
        {
            // Trimming drops surrounding whitespace such as the trailing newline, so callers
            // compare against plain text like 'release 1.2.3'.
            result.setOutcome(output.trim());
        }
        return result;
    }

    /**
     * Searches for bazelisk and then bazel in the workspace directory, then bazelisk and then
     * bazel on the search path, and the first hit wins. Each miss is recorded as an info message,
     * so a final failure lists every place that was searched.
     */
    private OperationResultWithOutcome<TFile> getBazelExecutable(TFile workspace)
    {
        final OperationResultWithOutcome<TFile> result = new OperationResultWithOutcome<>("Find bazelisk/bazel executable in workspace or path");
        // The search path is recorded first, so a not-found error can be read against it.
        result.addInfo(BazelImportMessageCause.PATH_INFO, "Path is " + Platform.getPath());

        if (workspace != null)
        {
            result.addInfo(BazelImportMessageCause.WORKSPACE_INFO, "Workspace is " + workspace.getAbsolutePath());
            final TFile bazeliskInWorkspace = new TFile(workspace, BAZELISK_EXECUTABLE);
            // Both checks are needed: a directory, or a file that cannot be executed, is passed
            // over even if it has the expected name.
            if (bazeliskInWorkspace.isFile() && bazeliskInWorkspace.canExecute())
            {
                result.setOutcome(bazeliskInWorkspace);
                result.addInfo(BazelImportMessageCause.BAZELISK_FROM_WORKSPACE);
                return result;
            }
            result.addInfo(BazelImportMessageCause.NO_BAZELISK_IN_WORKSPACE);

            final TFile bazelInWorkspace = new TFile(workspace, BAZEL_EXECUTABLE);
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

        // ProcessExecutor.which reports success with the resolved path string as its outcome.
        final OperationResultWithOutcome<String> whichBazelisk = ProcessExecutor.which(BAZELISK_EXECUTABLE);
        if (whichBazelisk.isSuccess())
        {
            final String bazeliskOutcome = whichBazelisk.getOutcome();
            final TFile bazeliskInPath = new TFile(bazeliskOutcome);
            result.setOutcome(bazeliskInPath);
            result.addInfo(BazelImportMessageCause.BAZELISK_FROM_PATH);
            return result;
        }
        result.addInfo(BazelImportMessageCause.NO_BAZELISK_IN_PATH);

        final OperationResultWithOutcome<String> whichBazel = ProcessExecutor.which(BAZEL_EXECUTABLE);
        if (whichBazel.isSuccess())
        {
            final String bazelOutcome = whichBazel.getOutcome();
            final TFile bazelInPath = new TFile(bazelOutcome);
            result.setOutcome(bazelInPath);
            result.addInfo(BazelImportMessageCause.BAZEL_FROM_PATH);
            return result;
        }
        result.addInfo(BazelImportMessageCause.NO_BAZEL_IN_PATH);

        // Reached only when no lookup found an executable; with a null workspace only the two
        // search-path lookups were tried.
        result.addError(BazelImportMessageCause.NO_EXECUTABLE_FOUND, "Could not find " + BAZEL_EXECUTABLE + "/" + BAZELISK_EXECUTABLE
                + " executable, neither in workspace, nor in path.");
        return result;
    }

    /**
     * Builds the XPath that picks rule elements of the query XML by Bazel rule class; java_test
     * rules are included only when includeTest is true, and other rule classes are never selected.
     */
    private String getRuleExpression(boolean includeTest)
    {
        if (includeTest)
        {
            return "/query/rule[@class='java_library' or @class='java_binary' or @class='java_test']";
        }
        return "/query/rule[@class='java_library' or @class='java_binary']";

    }
}
