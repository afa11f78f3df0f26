/*
 * Keeps the software system's workspace profile files in step with the model and applies a chosen
 * profile to the workspace by rewriting module root directory paths through regular-expression
 * patterns. prepareRefresh and refreshFiles let the delta detector find added, changed and deleted
 * profile files, which are then loaded, reloaded or removed. create, modify and delete first run
 * checkOutOfSync and stop on failure; otherwise they change the model, persist through a fresh
 * WorkspaceProfilePersistence and end with finishModification. set and getRootDirectoryPathMapping
 * both send each root path through translatePath, and the replacement validator tries the same
 * combined regex that translatePath builds.
 */
package com.landavex.sonargraph.core.controller.system;

import com.landavex.sonargraph.core.controller.system.base.IFinishModelProcessor;
import com.landavex.sonargraph.core.controller.system.base.IModifiableFileProvider;
import com.landavex.sonargraph.core.controllerinterface.system.IWorkspaceProfileExtension;
import com.landavex.sonargraph.core.foundation.common.base.ITextValidator;
import com.landavex.sonargraph.core.foundation.common.base.ValidationResult;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.event.Modification;
import com.landavex.sonargraph.core.model.filter.ProductionCodeFilter;
import com.landavex.sonargraph.core.model.filter.WildcardPattern;
import com.landavex.sonargraph.core.model.filter.WildcardPatternExclude;
import com.landavex.sonargraph.core.model.filter.WildcardPatternInclude;
import com.landavex.sonargraph.core.model.path.CoreFileType;
import com.landavex.sonargraph.core.model.path.DirectoryPath;
import com.landavex.sonargraph.core.model.path.IModifiableFile;
import com.landavex.sonargraph.core.model.path.IModifiableFileDeltaKey;
import com.landavex.sonargraph.core.model.path.ModifiableFileCandidate;
import com.landavex.sonargraph.core.model.path.ModifiableFileDelta;
import com.landavex.sonargraph.core.model.path.ModifiableFileDeltaDetector;
import com.landavex.sonargraph.core.model.path.RootDirectoryPath;
import com.landavex.sonargraph.core.model.path.SoftwareSystemFilesDirectory;
import com.landavex.sonargraph.core.model.system.Extension;
import com.landavex.sonargraph.core.model.system.Files;
import com.landavex.sonargraph.core.model.system.FilterModification;
import com.landavex.sonargraph.core.model.system.IWorkspaceProfilePattern;
import com.landavex.sonargraph.core.model.system.IWorkspaceProfileProvider;
import com.landavex.sonargraph.core.model.system.Installation;
import com.landavex.sonargraph.core.model.system.PrepareRefreshResult;
import com.landavex.sonargraph.core.model.system.SoftwareSystem;
import com.landavex.sonargraph.core.model.system.WorkspaceProfile;
import com.landavex.sonargraph.core.model.system.WorkspaceProfileModuleRef;
import com.landavex.sonargraph.core.model.system.WorkspaceProfilePattern;
import com.landavex.sonargraph.core.model.system.WorkspaceProfilePatternModification;
import com.landavex.sonargraph.core.model.system.WorkspaceProfileRootPathMapping;
import com.landavex.sonargraph.core.model.system.WorkspaceProfiles;
import com.landavex.sonargraph.core.model.workspace.Module;
import com.landavex.sonargraph.core.model.workspace.Workspace;
import com.landavex.sonargraph.core.persistence.system.WorkspaceProfilePersistence;
import com.landavex.sonargraph.foundation.activity.IWorkerContext;
import com.landavex.sonargraph.foundation.file.FileUtility;
import com.landavex.sonargraph.foundation.file.IFileType;
import com.landavex.sonargraph.foundation.file.TrueZipFacade;
import com.landavex.sonargraph.foundation.utilities.IOMessageCause;
import com.landavex.sonargraph.foundation.utilities.OperationResult;
import com.landavex.sonargraph.foundation.utilities.OperationResultWithOutcome;
import com.landavex.sonargraph.foundation.utilities.StringUtility;

import de.schlichtherle.truezip.file.TFile;

import java.io.IOException;
import java.nio.file.InvalidPathException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.PatternSyntaxException;
import java.util.stream.Collectors;

/**
 * Besides acting as the extension, the instance is its own delta key: the anonymous detector
 * provider and delta visitor both return it, so refreshFiles only sees the profile files that
 * prepareRefresh registered.
 */
public final class WorkspaceProfileExtension extends Extension implements IWorkspaceProfileExtension,
        IModifiableFileProvider, IModifiableFileDeltaKey
{
    /**
     * Joins a module short name and a root path into one string, so one regex 'moduleMatcher +
     * SEPARATOR + rootPathMatcher' can match both at once and the replacement can use groups from
     * either part. Example: module 'Core', path 'C:/src', module matcher '(.*)', root path matcher
     * 'C:/(.*)', replacement 'D:/$2' gives input 'Core~_-_-_-_-_~C:/src', group 1 'Core', group 2
     * 'src', result 'D:/src'. Any separator kept by a replacement is stripped afterwards.
     */
    private static final String SEPARATOR = "~_-_-_-_-_~";

    private final Installation m_installation;
    private final SoftwareSystem m_softwareSystem;
    private final IFinishModelProcessor m_finishModelProcessor;
    /**
     * The profiles directory element, looked up once in the constructor; every profile model
     * element is a child of it.
     */
    private final WorkspaceProfiles m_workspaceProfiles;
    /**
     * Set only by set() after a profile has been applied without errors; null until then.
     */
    private WorkspaceProfile m_currentWorkspaceProfile;

    public WorkspaceProfileExtension(Installation installation, SoftwareSystem softwareSystem,
            IFinishModelProcessor finishModelProcessor)
    {
        assert installation != null : "Parameter 'installation' of method 'WorkspaceProfileExtension' must not be null";
        assert softwareSystem != null : "Parameter 'softwareSystem' of method 'WorkspaceProfileExtension' must not be null";
        assert finishModelProcessor != null : "Parameter 'finishModelProcessor' of method 'WorkspaceProfileExtension' must not be null";

        m_installation = installation;
        m_softwareSystem = softwareSystem;
        m_finishModelProcessor = finishModelProcessor;

        // Requires the system to already hold its Files child; getUniqueExistingChild is used
        // instead of a lookup that may return nothing.
        m_workspaceProfiles = softwareSystem.getUniqueExistingChild(Files.class).getWorkspaceProfilesDirectory();
    }

    @Override
    public WorkspaceProfile getWorkspaceProfile()
    {
        // Returns null until set() has applied a profile.
        return m_currentWorkspaceProfile;
    }

    /**
     * Makes sure the profiles directory exists, creating it when it is missing, then reports an
     * out-of-sync error when the directory on disk differs from the model. create, modify and
     * delete call this first and return at once if it records a failure.
     */
    public void checkOutOfSync(OperationResult result)
    {
        assert result != null : "Parameter 'result' of method 'checkOutOfSync' must not be null";

        if (!m_workspaceProfiles.correspondingFileExists())
        {
            final TFile directory = m_workspaceProfiles.getFile();
            assert directory != null : "'directory' of method 'checkOutOfSync' must not be null";

            if (!directory.exists() || !directory.isDirectory())
            {
                // When creation fails the out-of-sync check is skipped, because there is no
                // directory to compare.
                if (!directory.mkdir())
                {
                    result.addError(IOMessageCause.FAILED_TO_CREATE_DIRECTORY,
                            "Failed to create workspaceProfile directory '" + m_workspaceProfiles.getIdentifyingPath() + "'");
                    return;
                }
                // Runs only after a successful mkdir, so the model's existence state for the
                // directory matches the disk before isOutOfSync compares them.
                m_workspaceProfiles.checkExistence();
            }
        }

        // Only files with a workspace profile extension count, so other files in the directory do
        // not trigger the error.
        if (m_workspaceProfiles.isOutOfSync(CoreFileType.WORKSPACE_PROFILE.getExtensions()))
        {
            result.addError(IOMessageCause.FILE_SYSTEM_OUT_OF_SYNC, "Consider to refresh the system");
        }
    }

    @Override
    public void prepareRefresh(ModifiableFileDeltaDetector deltaDetector, boolean onSystemOpen, PrepareRefreshResult result)
    {
        assert deltaDetector != null : "Parameter 'deltaDetector' of method 'prepareRefresh' must not be null";

        // Existence is refreshed before detection, so the detector works against the current state
        // of the directory.
        m_workspaceProfiles.checkExistence();

        // Tells the detector which directory to scan, which file type to look for, and that a
        // model file counts as existing exactly when it is a WorkspaceProfile. The image resource
        // is the same for every file type.
        deltaDetector.detect(new ModifiableFileDeltaDetector.IProvider()
        {
            @Override
            public IModifiableFileDeltaKey getKey()
            {
                return WorkspaceProfileExtension.this;
            }

            @Override
            public boolean exists(IModifiableFile modifiableFile)
            {
                assert modifiableFile != null : "Parameter 'modifiableFile' of method 'exists' must not be null";
                return modifiableFile instanceof WorkspaceProfile;
            }

            @Override
            public DirectoryPath getDirectoryPath()
            {
                return m_workspaceProfiles;
            }

            @Override
            public List<IFileType> getFileTypes()
            {
                return Collections.singletonList(CoreFileType.WORKSPACE_PROFILE);
            }

            @Override
            public String getImageResource(IFileType fileType)
            {
                return WorkspaceProfile.class.getSimpleName();
            }
        });
    }

    /**
     * Applies the detected delta to the model. Modified profiles are reloaded into the same
     * object, deleted ones are removed, and added files are loaded as new profiles. Load messages
     * are merged into 'result', and an added file whose load fails never enters the model.
     */
    @Override
    public void refreshFiles(IWorkerContext workerContext, ModifiableFileDelta delta, EnumSet<Modification> modifications,
            OperationResult result)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'refreshFiles' must not be null";
        assert result != null : "Parameter 'result' of method 'refreshFiles' must not be null";
        assert delta != null : "Parameter 'delta' of method 'refreshFiles' must not be null";

        delta.visit(new ModifiableFileDelta.IVisitor()
        {
            @Override
            public IModifiableFileDeltaKey getKey()
            {
                return WorkspaceProfileExtension.this;
            }

            @Override
            public void visitModified(IModifiableFile modified)
            {
                assert modified != null && modified instanceof WorkspaceProfile : "Unexpected class in method 'visitModified': "
                        + modified;
                // A modified profile is reloaded into the same object. Messages from that reload
                // are added to 'result'.
                result.addMessagesFrom(addWorkspaceProfile(modified.getFile(), (WorkspaceProfile) modified));
            }

            @Override
            public void visitDeleted(IModifiableFile deleted)
            {
                assert deleted != null && deleted instanceof WorkspaceProfile : "Unexpected class in method 'visitDeleted': "
                        + deleted;
                final WorkspaceProfile toBeRemoved = (WorkspaceProfile) deleted;
                // Only the model element is removed here; the file itself is already reported as
                // deleted by the delta.
                toBeRemoved.remove();
            }

            @Override
            public void visitAdded(ModifiableFileCandidate added)
            {
                assert added != null : "Parameter 'added' of method 'visitAdded' must not be null";
                final TFile file = added.getFile();
                result.addMessagesFrom(addWorkspaceProfile(file, null));
            }
        }, true);
    }

    /**
     * A new persistence object is built on each call from the installation version and the system;
     * none is cached.
     */
    WorkspaceProfilePersistence getPersistence()
    {
        return new WorkspaceProfilePersistence(m_installation.getVersion(), m_softwareSystem);
    }

    /**
     * Loads a profile file in one of two modes. With a non-null 'profile' the existing object is
     * reloaded from its own file, and 'file' is used only in the assertion. With null a new
     * profile is loaded from 'file' and added to the profiles directory only when the load
     * succeeds. Either way the load result is returned so callers can merge its messages.
     */
    private OperationResult addWorkspaceProfile(TFile file, WorkspaceProfile profile)
    {
        assert file != null : "Parameter 'file' of method 'addWorkspaceProfile' must not be null";

        Files files = m_softwareSystem.getUniqueChild(Files.class);
        WorkspaceProfiles workspaceProfiles = files.getWorkspaceProfilesDirectory();

        final WorkspaceProfilePersistence persistence = getPersistence();

        OperationResultWithOutcome<WorkspaceProfile> loadResult;
        if (profile != null)
        {
            // Module references and patterns are removed first, so after the reload the object
            // holds only what was read from disk.
            profile.removeChildren(WorkspaceProfileModuleRef.class);
            profile.removeChildren(WorkspaceProfilePattern.class);
            loadResult = persistence.load(profile, profile.getFile());
        }
        else
        {
            loadResult = persistence.load(null, file);
            if (loadResult.isSuccess())
            {
                workspaceProfiles.addChild(loadResult.getOutcome());
            }
        }
        return loadResult;
    }

    /**
     * Applies the named profile to the workspace in two phases. First every root of every module
     * that supports profiles is translated, and the planned removals, additions and name mappings
     * are collected without touching the model. Only if 'result' then holds no failure is the
     * workspace changed and the profile made current. Errors that were already in 'result' on
     * entry also prevent the change. On failure null is returned.
     */
    WorkspaceProfile set(IWorkerContext workerContext, String profileName, final OperationResult result)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'changeCurrentProfile' must not be null";
        assert profileName != null && profileName.length() > 0 : "Parameter 'profileName' of method 'changeCurrentProfile' must not be empty";
        assert result != null : "Parameter 'result' of method 'apply' must not be null";
        assert !m_softwareSystem.isClearable() : "System must not be clearable";

        // The lookup compares file names, extension included, so 'profileName' must carry the
        // extension.
        final WorkspaceProfile profile = getProfile(profileName);
        if (profile == null)
        {
            result.addError(IOMessageCause.FILE_NOT_FOUND, "Workspace profile: ", profileName);
            return null;
        }

        // Maps each old root's fully qualified name to its translated one, keeping insertion
        // order; it is stored on the profile once the profile has been applied.
        final Map<String, String> resolutionMappings = new LinkedHashMap<>();

        Workspace workspace = m_softwareSystem.getUniqueExistingChild(Workspace.class);
        final List<RootDirectoryPath> rootDirectoriesToRemove = new ArrayList<>();
        // Keyed by the new fully qualified name, so several old roots that translate to the same
        // path produce only one new root. Example: roots 'src/a' and 'src/b' both translated to
        // 'common' are both removed, and one 'common' root is added, the first one created.
        final Map<String, RootDirectoryPath> rootDirectoriesToAdd = new LinkedHashMap<>();
        final List<IWorkspaceProfilePattern> patterns = profile.getChildren(IWorkspaceProfilePattern.class);

        for (Module nextModule : workspace.getChildren(Module.class))
        {
            // Modules without profile support keep their roots unchanged.
            if (!nextModule.supportsWorkspaceProfiles())
            {
                continue;
            }
            for (RootDirectoryPath nextPath : nextModule.getChildren(nextModule.getRootDirectoryPathClass()))
            {
                final String identifyingPath = nextPath.getIdentifyingPath();

                final OperationResult translationResult = new OperationResult("Translate '" + identifyingPath + "'");
                final String translatedPath = translatePath(patterns, nextModule.getShortName(), identifyingPath,
                        translationResult);
                if (translationResult.isSuccess())
                {
                    // translatePath returns an empty string when no pattern matched, so a root
                    // path that no pattern covers ends up here and makes the whole profile fail to
                    // apply.
                    if (translatedPath.trim().isEmpty())
                    {
                        result.addError(IWorkspaceProfileProvider.PatternCause.INVALID_PATTERN, "Empty replacement of path '"
                                + identifyingPath + "' is not valid." + StringUtility.LINE_SEPARATOR + "Workspace profile '"
                                + profileName + "' cannot be applied.");
                        continue;
                    }

                    // Only created here; the new root is attached to the model in the second
                    // phase.
                    final RootDirectoryPath newPath = nextModule.createRootDirectoryPath(m_softwareSystem, nextModule, new TFile(
                            translatedPath));
                    String newFullyQualifiedName = newPath.getFullyQualifiedName();
                    resolutionMappings.put(nextPath.getFullyQualifiedName(), newFullyQualifiedName);
                    rootDirectoriesToRemove.add(nextPath);
                    if (!rootDirectoriesToAdd.containsKey(newFullyQualifiedName))
                    {
                        rootDirectoriesToAdd.put(newFullyQualifiedName, newPath);
                    }
                }
                else
                {
                    // Copying the translation errors makes 'result' a failure, so the check below
                    // stops before any model change.
                    result.addMessagesFrom(translationResult);
                }
            }
        }

        if (result.isFailure())
        {
            // Workspace profile could not be applied completely due to errors. Clients that check the return value will use the original workspace
            return null;
        }

        // All removals happen before any addition, so a new root whose name equals an old one is
        // added only after the old one is gone.
        for (RootDirectoryPath nextToRemove : rootDirectoriesToRemove)
        {
            nextToRemove.remove();
        }
        for (Map.Entry<String, RootDirectoryPath> nextToAdd : rootDirectoriesToAdd.entrySet())
        {
            final RootDirectoryPath path = nextToAdd.getValue();
            path.getParent().addChild(path);
        }

        // The mappings and the current profile are stored only after the roots have been replaced.
        profile.setResolutionMappings(resolutionMappings);
        m_currentWorkspaceProfile = profile;
        if (profile.overrideWorkspaceFilter())
        {
            final ProductionCodeFilter filters = profile.getUniqueExistingChild(ProductionCodeFilter.class);
            // An override flag with an empty profile filter leaves the workspace filter as it is.
            if (filters.getNumberOfChildren() > 0)
            {
                //if there are entries in the workspace profile filter we use them and keep
                // all other data from the original filter.
                final ProductionCodeFilter workspaceFilter = workspace.getProductionCodeFilter();

                // Every wildcard pattern of the workspace filter is replaced: includes are copied
                // first, then excludes, as new objects parented to the workspace filter, so the
                // profile's own filter children are not moved.
                workspaceFilter.removeChildren(WildcardPattern.class);
                filters.getChildren(WildcardPatternInclude.class).stream()
                        .forEach(i -> workspaceFilter.addChild(new WildcardPatternInclude(workspaceFilter, i.getName())));
                filters.getChildren(WildcardPatternExclude.class).stream()
                        .forEach(e -> workspaceFilter.addChild(new WildcardPatternExclude(workspaceFilter, e.getName())));
            }
        }

        return profile;
    }

    /**
     * Applies the patterns in list order, each one to the output of the previous one, so patterns
     * chain. Example: 'C:/(.*)' to 'D:/$1' followed by 'D:/(.*)' to 'E:/$1' turns 'C:/src' into
     * 'E:/src'. Returns the trimmed result if any pattern matched and an empty string if none did.
     * On a pattern error it records the error and returns an empty string.
     */
    private String translatePath(List<IWorkspaceProfilePattern> patterns, String moduleShortName, String identifyingPath,
            OperationResult translationResult)
    {
        assert patterns != null : "Parameter 'profile' of method 'translatePath' must not be null";
        assert moduleShortName != null && moduleShortName.length() > 0 : "Parameter 'moduleShortName' of method 'translatePath' must not be empty";
        assert identifyingPath != null && identifyingPath.length() > 0 : "Parameter 'identifyingPath' of method 'translatePath' must not be empty";
        assert translationResult != null : "Parameter 'translationResult' of method 'translatePath' must not be null";

        String result = identifyingPath;
        String input = identifyingPath;
        boolean atLeastOnePatternMatched = false;
        for (IWorkspaceProfilePattern pattern : patterns)
        {
            try
            {
                // String.matches requires a match of the whole string, so a pattern applies only
                // when the module matcher covers the entire short name and the root path matcher
                // covers the entire current path.
                if (moduleShortName.matches(pattern.getModuleMatcher()) && result.matches(pattern.getRootPathMatcher()))
                {
                    input = moduleShortName + SEPARATOR + result;
                    final String regexp = pattern.getModuleMatcher() + SEPARATOR + pattern.getRootPathMatcher();
                    // replaceFirst throws IllegalArgumentException, which includes
                    // PatternSyntaxException, for a bad regex or a malformed replacement, and
                    // IndexOutOfBoundsException for a group reference beyond the combined regex's
                    // group count; the catch below turns both into an error.
                    final String replacedPath = input.replaceFirst(regexp, pattern.getRootPathReplacement());
                    final String cleanedPath = replacedPath.replace(SEPARATOR, "");
                    result = cleanedPath;
                    atLeastOnePatternMatched = true;
                }
            }
            catch (IndexOutOfBoundsException | IllegalArgumentException ex)
            {
                translationResult.addError(IWorkspaceProfileProvider.PatternCause.INVALID_PATTERN, "Failed to apply pattern '"
                        + pattern + "'", ex);
                return "";
            }
        }
        return atLeastOnePatternMatched ? result.trim() : "";
    }

    /**
     * Finds the profile whose file name equals 'profileName'; set() treats a null return as 'not
     * found'.
     */
    private WorkspaceProfile getProfile(final String profileName)
    {
        assert profileName != null && profileName.length() > 0 : "Parameter 'profileName' of method 'getProfile' must not be empty";

        return m_workspaceProfiles.<WorkspaceProfile> getUniqueChild(new NamedElement.IFilter()
        {
            @Override
            public boolean accept(NamedElement namedElement)
            {
                if (namedElement instanceof WorkspaceProfile)
                {
                    final WorkspaceProfile profile = (WorkspaceProfile) namedElement;
                    return profile.getFile().getName().equals(profileName);
                }
                return false;
            }
        }, WorkspaceProfile.class);
    }

    /**
     * Builds a new profile from the name, description, patterns and filter settings, saves it, and
     * adds it to the model only if the save succeeded. The profile's file is the given name plus
     * the default profile extension, inside the profiles directory. finishModification runs
     * whether or not the save succeeded, and the returned result holds the save messages and, on
     * success, the profile as its outcome.
     */
    @Override
    public OperationResultWithOutcome<WorkspaceProfile> create(IWorkerContext workerContext, String name, String description,
            List<IWorkspaceProfilePattern> patterns, FilterModification filters)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'createProfile' must not be null";
        assert name != null && name.length() > 0 : "Parameter 'name' of method 'createProfile' must not be empty";
        // The name must also pass the name validator with no current name, so it may not end with
        // the profile extension or match an existing profile.
        assert getNameValidator().isValid(null, name).isSuccess() : "Parameter 'name' of method 'createProfile' must not be empty";
        assert patterns != null : "Parameter 'patterns' of method 'createProfile' must not be null";
        assert filters != null : "Parameter 'filters' of method 'create' must not be null";

        final OperationResultWithOutcome<WorkspaceProfile> result = new OperationResultWithOutcome<>("Create Workspace Profile");

        checkOutOfSync(result);
        if (result.isFailure())
        {
            // The result of a failed out-of-sync check is returned directly, with no outcome.
            return result;
        }

        final TFile file = new TFile(m_workspaceProfiles.getFile(), name + CoreFileType.WORKSPACE_PROFILE.getDefaultExtension());
        WorkspaceProfile profile = new WorkspaceProfile(m_workspaceProfiles, file, m_softwareSystem
                .getUniqueExistingChild(Files.class));
        profile.setDescription(description);
        for (IWorkspaceProfilePattern next : patterns)
        {
            final WorkspaceProfilePattern pattern = new WorkspaceProfilePattern(profile, next.getModuleMatcher(),
                    next.getRootPathMatcher(), next.getRootPathReplacement());
            profile.addChild(pattern);
        }
        // Every created profile gets a production code filter, even an empty one; set() and
        // modify() look it up later.
        final ProductionCodeFilter filter = new ProductionCodeFilter(profile);
        profile.addChild(filter);

        profile.setOverrideWorkspaceFilter(filters.overrideWorkspaceFilter());
        if (profile.overrideWorkspaceFilter() && filters.isModified() && !filters.isEmpty())
        {
            // The given pattern objects are moved into the new filter by re-parenting, not copied.
            // This happens only when the override is on and the filter modification has changes
            // and at least one pattern.
            filters.getPatterns().stream().forEach(i -> {
                i.setParent(filter);
                filter.addChild(i);
            });
        }

        final OperationResultWithOutcome<WorkspaceProfile> createResult = new OperationResultWithOutcome<>("Create pattern-based profile '" + name + "'");
        final OperationResult saveResult = getPersistence().save(profile);
        createResult.addMessagesFrom(saveResult);

        // Only a saved profile joins the model, is marked as existing on disk and gets a fresh
        // timestamp; after a failed save it is discarded.
        if (saveResult.isSuccess())
        {
            m_workspaceProfiles.addChild(profile);
            profile.setExistsOnDisk(true);
            profile.resetTimestamp();
            createResult.setOutcome(profile);
        }

        m_finishModelProcessor.finishModification(workerContext, m_softwareSystem, EnumSet.noneOf(Modification.class), createResult);

        return createResult;
    }

    /**
     * Validates a profile name given without extension. Null or an invalid file name is an error,
     * and so is a name that already ends with the profile extension. The duplicate check runs only
     * when the input differs from 'currentInput', so keeping a profile's own name passes. The
     * check compares, ignoring case, the input plus extension with each existing profile's short
     * name.
     */
    @Override
    public ITextValidator getNameValidator()
    {
        return new ITextValidator()
        {
            @Override
            public ValidationResult isValid(String currentInput, String newInput)
            {
                // The flag records whether the input differs from the current value; the duplicate
                // check below depends on it.
                final ValidationResult result = new ValidationResult(!StringUtility.areEqual(currentInput, newInput));
                if (newInput != null)
                {
                    newInput = newInput.trim();
                }
                else
                {
                    result.addError("Input not valid");
                }

                if (!FileUtility.isValidName(newInput))
                {
                    result.addError("Input not valid");
                }
                else if (newInput.endsWith(CoreFileType.WORKSPACE_PROFILE.getDefaultExtension()))
                {
                    result.addError("Extension will be added automatically");
                }
                else if (result.inputModified())
                {
                    String newInputWithExtension = newInput + CoreFileType.WORKSPACE_PROFILE.getDefaultExtension();
                    for (WorkspaceProfile next : m_workspaceProfiles.getChildren(WorkspaceProfile.class))
                    {
                        if (next.getShortName().equalsIgnoreCase(newInputWithExtension))
                        {
                            result.addError("Profile with name '" + newInput + "' already exists");
                            break;
                        }
                    }
                }
                return result;
            }
        };
    }

    /**
     * Checks that a matcher is a non-empty regular expression. The regex is compiled by running it
     * through replaceFirst on a sample string, and only a PatternSyntaxException is reported, with
     * its message. An empty input still reaches the compile step, which accepts it, so only the
     * emptiness error appears.
     */
    @Override
    public ITextValidator getMatchPatternValidator()
    {
        return new ITextValidator()
        {
            @Override
            public ValidationResult isValid(String currentInput, String newInput)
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

                if (newInput.isEmpty())
                {
                    result.addError("Must not be empty");
                }
                try
                {
                    "Test".replaceFirst(newInput, "");
                }
                catch (PatternSyntaxException ex)
                {
                    result.addError(ex.getMessage());
                }
                return result;
            }
        };
    }

    /**
     * Checks a replacement against the current module and root path matchers. Null or blank
     * replacements and blank matchers are rejected, each with one message. Then the same combined
     * regex that translatePath builds, using the trimmed matchers, is applied with the replacement
     * to a sample string that contains SEPARATOR. Regex and replacement exceptions become an error
     * message.
     */
    @Override
    public ITextValidator getReplacementPatternValidator(final IWorkspaceProfileProvider.MatcherPair matchers)
    {
        return new ITextValidator()
        {
            @Override
            public ValidationResult isValid(String currentInput, String newInput)
            {
                final ValidationResult result = new ValidationResult(!StringUtility.areEqual(currentInput, newInput));

                if (newInput == null)
                {
                    result.addError("Input not valid");
                    return result;
                }
                final String trimmedInput = newInput.trim();
                if (trimmedInput.length() == 0)
                {
                    result.addError("Replacement pattern must not be empty");
                    return result;
                }
                if (matchers.getModuleMatcher() == null || matchers.getModuleMatcher().trim().length() == 0)
                {
                    result.addError("Module matcher must not be empty");
                    return result;
                }
                if (matchers.getRootPathMatcher() == null || matchers.getRootPathMatcher().trim().length() == 0)
                {
                    result.addError("Root path matcher must not be empty");
                    return result;
                }

                // Built the same way as in translatePath, so group numbers in the replacement
                // count across both matchers; with '(.*)' and 'C:/(.*)', '$2' refers to the path
                // part.
                final String regexp = matchers.getModuleMatcher().trim() + SEPARATOR + matchers.getRootPathMatcher().trim();
                try
                {
                    ("_______________" + SEPARATOR + "=====================").replaceFirst(regexp, trimmedInput);
                }
                catch (IndexOutOfBoundsException | IllegalArgumentException ex)
                {
                    result.addError(ex.getMessage() + " (regular expression error)");
                }
                return result;
            }
        };
    }

    /**
     * Deletes each given profile's file and removes its model element. Errors from removing a file
     * are collected in the result, but the model element is removed anyway and the loop goes on.
     * Nothing is deleted if the out-of-sync check fails.
     */
    @Override
    public OperationResult delete(IWorkerContext workerContext, List<WorkspaceProfile> profiles)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'deleteWorkspaceProfile' must not be null";
        assert profiles != null && !profiles.isEmpty() : "Parameter 'profiles' of method 'delete' must not be empty";

        final OperationResult result = new OperationResult("Delete " + profiles.size() + " workspace profile(s)");

        checkOutOfSync(result);
        if (result.isFailure())
        {
            return result;
        }

        for (WorkspaceProfile next : profiles)
        {
            SoftwareSystemFilesDirectory.removeFile(next.getFile(), false, result);
            next.remove();
        }

        m_finishModelProcessor.finishModification(workerContext, m_softwareSystem, EnumSet.noneOf(Modification.class), result);

        return result;
    }

    /**
     * Updates an existing profile in place, renaming its file first when the name changes. A
     * failed rename returns at once, before the description, patterns or filter are touched. The
     * profile is saved here only after a rename; otherwise it stays marked as needing a save and
     * is not written by this method.
     */
    @Override
    public OperationResult modify(IWorkerContext workerContext, WorkspaceProfile profile, String newNameWithoutExtension,
            String newDescription, List<IWorkspaceProfilePattern> newPatterns, FilterModification filterModification)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'modifyProfile' must not be null";
        assert profile != null : "Parameter 'profile' of method 'modifyProfile' must not be null";
        assert newNameWithoutExtension != null && newNameWithoutExtension.length() > 0 : "Parameter 'newNameWithoutExtension' of method 'modifyProfile' must not be empty";
        assert newPatterns != null : "Parameter 'newPatterns' of method 'modifyProfile' must not be null";
        assert filterModification != null : "Parameter 'filterModification' of method 'modify' must not be null";

        final OperationResult result = new OperationResult("Modify profile '" + profile.getName() + "'");

        checkOutOfSync(result);
        if (result.isFailure())
        {
            return result;
        }

        // The new name is compared with the file name, extension included, so the default
        // extension is appended first.
        final String newName = newNameWithoutExtension + CoreFileType.WORKSPACE_PROFILE.getDefaultExtension();
        final boolean nameChanged = !profile.getFile().getName().equals(newName);
        // Marked before any change, which save() requires as a precondition.
        profile.setNeedsSave(true);

        if (nameChanged)
        {
            final TFile targetFile = new TFile(m_workspaceProfiles.getFile(), newName);
            try
            {
                profile.getFile().mv(targetFile);
            }
            catch (IOException ex)
            {
                result.addError(IOMessageCause.FAILED_TO_MOVE, ex);
                return result;
            }
            // The model path is updated only after the file move has succeeded on disk.
            profile.setPath(targetFile);
        }

        profile.setDescription(newDescription);
        profile.removeChildren(WorkspaceProfilePattern.class);
        for (IWorkspaceProfilePattern next : newPatterns)
        {
            WorkspaceProfilePattern pattern = new WorkspaceProfilePattern(profile, next.getModuleMatcher(),
                    next.getRootPathMatcher(), next.getRootPathReplacement());
            profile.addChild(pattern);
        }

        final ProductionCodeFilter filter = profile.getUniqueChild(ProductionCodeFilter.class);
        // The filter's wildcard patterns are always cleared, even when the override is turned off,
        // and are refilled only under the same three conditions used in create().
        filter.removeChildren(WildcardPattern.class);
        profile.setOverrideWorkspaceFilter(filterModification.overrideWorkspaceFilter());
        if (filterModification.overrideWorkspaceFilter() && filterModification.isModified() && !filterModification.isEmpty())
        {
            filterModification.getPatterns().stream().forEach(i -> {
                i.setParent(filter);
                filter.addChild(i);
            });
        }

        if (nameChanged)
        {
            final OperationResult saveResult = save(profile);
            result.addMessagesFrom(saveResult);
        }

        m_finishModelProcessor.finishModification(workerContext, m_softwareSystem, EnumSet.noneOf(Modification.class), result);

        return result;
    }

    /**
     * Writes the profile to disk. It may only be called for a profile marked as needing a save. On
     * success the mark is cleared and the timestamp reset; on failure the mark stays, so a later
     * save can try again.
     */
    public OperationResult save(WorkspaceProfile profile)
    {
        assert profile != null : "Parameter 'profile' of method 'save' must not be null";
        assert profile.needsSave() : "Does not need save: " + profile.getName();

        final OperationResult saveResult = getPersistence().save(profile);
        if (saveResult.isSuccess())
        {
            profile.setNeedsSave(false);
            profile.resetTimestamp();
        }
        return saveResult;
    }

    /**
     * Returns new modification objects built from the profile's patterns, so changes to the
     * returned list do not reach the model. hasChanged compares this list with List.equals, so
     * order matters and so does the elements' equals.
     */
    @Override
    public List<IWorkspaceProfilePattern> getPatterns(WorkspaceProfile profile)
    {
        assert profile != null : "Parameter 'profile' of method 'getProfilePatterns' must not be null";

        return profile.getChildren(WorkspaceProfilePattern.class).stream()
                .map(p -> new WorkspaceProfilePatternModification(p.getModuleMatcher(), p.getRootPathMatcher(),
                        p.getRootPathReplacement()))
                .collect(Collectors.toList());
    }

    @Override
    public boolean isPossibleDirectory(DirectoryPath path)
    {
        assert path != null : "Parameter 'path' of method 'isWorkspaceProfileDirectory' must not be null";

        // The check is by identity, so only this system's own profiles directory element
        // qualifies.
        if (path == m_workspaceProfiles)
        {
            return true;
        }
        return false;
    }

    /**
     * Checks, in this order, the file name without extension, the description, the pattern list
     * (order-sensitive) and finally the filter modification flag, and returns true at the first
     * difference.
     */
    @Override
    public boolean hasChanged(WorkspaceProfile profile, String name, String description, List<IWorkspaceProfilePattern> patterns,
            FilterModification filterModifications)
    {
        assert profile != null : "Parameter 'profile' of method 'hasProfileChanged' must not be null";
        assert name != null && name.length() > 0 : "Parameter 'name' of method 'hasProfileChanged' must not be empty";
        assert description != null : "Parameter 'description' of method 'hasProfileChanged' must not be null";
        assert patterns != null : "Parameter 'patterns' of method 'hasChanged' must not be null";
        assert filterModifications != null : "Parameter 'filterModifications' of method 'hasChanged' must not be null";

        if (!FileUtility.getFileNameWithoutExtension(profile.getFile()).equals(name))
        {
            return true;
        }
        if (!profile.getDescription().equals(description))
        {
            return true;
        }
        if (getPatterns(profile).equals(patterns))
        {
            if (filterModifications.isModified())
            {
                return true;
            }
            return false;
        }
        return true;
    }

    /**
     * True when at least one workspace module supports profiles; otherwise no root path could be
     * translated.
     */
    @Override
    public boolean isCreationPossible()
    {
        if (m_softwareSystem.getUniqueExistingChild(Workspace.class).getChildren(new NamedElement.IFilter()
        {
            @Override
            public boolean accept(NamedElement namedElement)
            {
                if (!(namedElement instanceof Module))
                {
                    return false;
                }
                final Module module = (Module) namedElement;
                return module.supportsWorkspaceProfiles();
            }
        }, Module.class).size() > 0)
        {
            return true;
        }
        return false;
    }

    /**
     * Previews what set() would do for the given patterns without changing the model. Each root of
     * each module that supports profiles is translated and validated. A pattern error gives an
     * empty target with an 'Invalid pattern' error. A root that no pattern matches also gives an
     * empty target, which the mapping validator rejects.
     */
    @Override
    public WorkspaceProfileRootPathMapping getRootDirectoryPathMapping(List<IWorkspaceProfilePattern> patterns)
    {
        assert patterns != null : "Parameter 'patterns' of method 'getRootDirectoryMapping' must not be null";

        final WorkspaceProfileRootPathMapping mapping = new WorkspaceProfileRootPathMapping(patterns);
        final Workspace workspace = m_softwareSystem.getUniqueExistingChild(Workspace.class);
        // Relative translated paths are checked against the software system's directory, which
        // must exist as a directory.
        final ITextValidator pathValidator = getMappingValidator(m_softwareSystem.getDirectoryFile());
        for (Module nextModule : workspace.getChildren(Module.class))
        {
            if (!nextModule.supportsWorkspaceProfiles())
            {
                continue;
            }

            for (RootDirectoryPath nextPath : nextModule.getChildren(nextModule.getRootDirectoryPathClass()))
            {
                final String identifyingPath = nextPath.getIdentifyingPath();

                final OperationResult translationResult = new OperationResult("Translate '" + identifyingPath + "'");
                final String translatedPath = translatePath(patterns, nextModule.getShortName(), identifyingPath,
                        translationResult);
                if (translationResult.isFailure())
                {
                    final ValidationResult result = new ValidationResult(false);
                    result.addError("Invalid pattern");
                    mapping.addMapping(nextModule, nextPath, "", result);
                    continue;
                }
                // The original path is passed as the current input, so an unchanged translation
                // gives a 'not translated' warning instead of an existence check.
                mapping.addMapping(nextModule, nextPath, translatedPath, pathValidator.isValid(identifyingPath, translatedPath));
            }
        }
        return mapping;
    }

    /**
     * Validates one translated path. An empty or blank path is an error, and an unchanged path is
     * a warning. Otherwise an absolute path is used as it is and a relative one is resolved
     * against 'baseDirectory'; a path that is not an existing directory gives a warning, and an
     * InvalidPathException gives an error. Only these errors, not the warnings, mark the mapping
     * as invalid.
     */
    private ITextValidator getMappingValidator(final TFile baseDirectory)
    {
        assert baseDirectory != null : "Parameter 'baseDirectory' of method 'getMappingValidator' must not be null";
        assert baseDirectory.exists() && baseDirectory.isDirectory() : "baseDirectory must be an existing directory";

        return new ITextValidator()
        {
            @Override
            public ValidationResult isValid(String currentInput, String newInput)
            {
                ValidationResult result = new ValidationResult(!StringUtility.areEqual(currentInput, newInput));

                if (newInput != null && !newInput.trim().isEmpty())
                {
                    if (!result.inputModified())
                    {
                        result.addWarning("Path is not translated");
                    }
                    else
                    {
                        final TFile path;
                        if (FileUtility.isAbsolutePath(newInput))
                        {
                            path = new TFile(newInput);
                        }
                        else
                        {
                            path = new TFile(baseDirectory, newInput);
                        }
                        try
                        {
                            if (!path.exists() || !path.isDirectory())
                            {
                                result.addWarning("Path '" + newInput + "' does not exist");
                            }
                        }
                        catch (InvalidPathException ex)
                        {
                            result.addError("Invalid path: " + ex.getLocalizedMessage());
                        }
                        // Runs after the existence check whether or not it threw an
                        // InvalidPathException.
                        TrueZipFacade.clear(path);
                    }
                }
                else
                {
                    result.addError("Translated path must not be empty");
                }
                return result;
            }
        };
    }
}
