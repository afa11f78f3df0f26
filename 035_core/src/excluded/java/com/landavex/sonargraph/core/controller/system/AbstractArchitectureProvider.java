/*
 * Keeps the system's architecture files in a map sorted by identifying path, and keeps a second
 * map of architecture text waiting to be compiled. On top of these maps it answers questions about
 * the architecture check: which files are checked, whether chosen elements may be added, removed
 * or deleted, and whether a proposed file name is valid. Its largest part maps physical components
 * and logical programming elements onto artifacts. getAssignmentInfo searches every checked file
 * of the matching model. getAssignmentInfos and getArchitectureAssignmentElements work against one
 * given checked file, recursing from modules, namespaces and directories down to components or
 * top-level logical module elements. When no artifact contains an element, these methods fall back
 * to unassigned internal or external nodes. Subclasses fill and empty both maps through the
 * protected add, remove and clear methods, while the public lookups only read them.
 */
package com.landavex.sonargraph.core.controller.system;

import com.landavex.foundation.file.FileUtility;
import com.landavex.foundation.file.IFileType;
import com.landavex.foundation.utilities.StringUtility;
import com.landavex.sonargraph.core.controller.system.analysis.ArchitectureAnalysisContract;
import com.landavex.sonargraph.core.controller.system.architecture.ArchitectureFormatter;
import com.landavex.sonargraph.core.controller.system.architecture.ArchitectureRegionVisitor;
import com.landavex.sonargraph.core.controller.system.representation.AssignedElementFinder;
import com.landavex.sonargraph.core.foundation.common.base.ITextValidator;
import com.landavex.sonargraph.core.foundation.common.base.ValidationResult;
import com.landavex.sonargraph.core.model.analysis.AnalyzerConfigurationFile;
import com.landavex.sonargraph.core.model.analysis.ArchitectureCheckConfiguration;
import com.landavex.sonargraph.core.model.analysis.Configuration;
import com.landavex.sonargraph.core.model.analysis.CoreAnalyzerId;
import com.landavex.sonargraph.core.model.architecture.Architecture;
import com.landavex.sonargraph.core.model.architecture.ArchitectureBaseElement;
import com.landavex.sonargraph.core.model.architecture.ArchitectureFile;
import com.landavex.sonargraph.core.model.architecture.ArchitectureViolationIssue;
import com.landavex.sonargraph.core.model.architecture.Artifact;
import com.landavex.sonargraph.core.model.architecture.Connector;
import com.landavex.sonargraph.core.model.architecture.DirectoryFragmentComponentContainer;
import com.landavex.sonargraph.core.model.architecture.ElementAssignmentInfo;
import com.landavex.sonargraph.core.model.architecture.IArchitecturalModelProvider;
import com.landavex.sonargraph.core.model.architecture.IArchitecturalModelProvider.ArchitectureModel;
import com.landavex.sonargraph.core.model.architecture.IArchitectureAssignmentElement;
import com.landavex.sonargraph.core.model.architecture.IArchitectureDefinitionElement;
import com.landavex.sonargraph.core.model.architecture.IArchitectureProvider;
import com.landavex.sonargraph.core.model.architecture.Interface;
import com.landavex.sonargraph.core.model.architecture.UnassignedElements;
import com.landavex.sonargraph.core.model.architecture.UnassignedExternal;
import com.landavex.sonargraph.core.model.architecture.UnassignedInternal;
import com.landavex.sonargraph.core.model.architecture.WorkspaceRootComponentContainer;
import com.landavex.sonargraph.core.model.common.FormatterOptions;
import com.landavex.sonargraph.core.model.common.IAnalyzerId;
import com.landavex.sonargraph.core.model.common.IFormatter;
import com.landavex.sonargraph.core.model.element.Element;
import com.landavex.sonargraph.core.model.element.IAssignableToArtifact;
import com.landavex.sonargraph.core.model.element.IElement;
import com.landavex.sonargraph.core.model.element.Issue;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.element.NamedElementUtility;
import com.landavex.sonargraph.core.model.element.ParentMode;
import com.landavex.sonargraph.core.model.path.CoreFileType;
import com.landavex.sonargraph.core.model.path.DirectoryFragment;
import com.landavex.sonargraph.core.model.path.DirectoryPath;
import com.landavex.sonargraph.core.model.path.IComponent;
import com.landavex.sonargraph.core.model.path.IDirectoryPath;
import com.landavex.sonargraph.core.model.path.ISourceFileRegionVisitor;
import com.landavex.sonargraph.core.model.programming.LogicalModuleNamespace;
import com.landavex.sonargraph.core.model.programming.LogicalModuleProgrammingElement;
import com.landavex.sonargraph.core.model.programming.LogicalNamespace;
import com.landavex.sonargraph.core.model.programming.LogicalProgrammingElement;
import com.landavex.sonargraph.core.model.programming.LogicalSystemNamespace;
import com.landavex.sonargraph.core.model.programming.ProgrammingElement;
import com.landavex.sonargraph.core.model.representation.RepresentationNode;
import com.landavex.sonargraph.core.model.system.Extension;
import com.landavex.sonargraph.core.model.system.Files;
import com.landavex.sonargraph.core.model.system.Installation;
import com.landavex.sonargraph.core.model.system.LogicalModuleNamespaces;
import com.landavex.sonargraph.core.model.system.NamespaceUtility;
import com.landavex.sonargraph.core.model.system.SoftwareSystem;
import com.landavex.sonargraph.core.model.system.diff.IDiffElement;
import com.landavex.sonargraph.core.model.workspace.Module;
import com.landavex.sonargraph.core.model.workspace.ModuleBasedLogicalNamespaceRoot;
import com.landavex.sonargraph.core.persistence.architecture.ArchitectureFilePersistence;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.TreeMap;
import java.util.stream.Collectors;

/**
 * Base for architecture extensions of a software system: it owns the architecture file registry
 * and the assignment lookups, and leaves loading and persisting of files to subclasses.
 */
public abstract class AbstractArchitectureProvider extends Extension implements ArchitectureAnalysisContract, IArchitectureProvider
{
    private final Installation installation;
    private final SoftwareSystem softwareSystem;
    /**
     * Sorted by identifying path, so every list built from values() comes out in path order;
     * getArchitectureFile expects the stored keys to start with "./".
     */
    private final Map<String, ArchitectureFile> architectureFiles = new TreeMap<>();
    /**
     * Insertion-ordered text per identifying path, kept beside architectureFiles and emptied
     * together with it in clearArchitectureFiles.
     */
    private final Map<String, String> contentsForCompilation = new LinkedHashMap<>();

    protected AbstractArchitectureProvider(Installation installation, SoftwareSystem softwareSystem)
    {
        // Both null checks run only with assertions enabled; without them a null is stored and
        // fails later on first use.
        assert installation != null : "Parameter 'installation' of method 'ArchitectureProvider' must not be null";
        assert softwareSystem != null : "Parameter 'softwareSystem' of method 'ArchitectureExtension' must not be null";
        this.installation = installation;
        this.softwareSystem = softwareSystem;
    }

    protected final Installation getInstallation()
    {
        return installation;
    }

    protected final SoftwareSystem getSoftwareSystem()
    {
        return softwareSystem;
    }

    @Override
    public IFormatter getFormatter(FormatterOptions options)
    {
        assert options != null : "Parameter 'options' of method 'getFormatter' must not be null";
        // A new formatter is built for every call, so options passed on one call never leak into
        // another.
        return new ArchitectureFormatter(options);
    }

    @Override
    public final String getArchitectureCheckConfigurationFileName()
    {
        return AnalyzerConfigurationFile.getFileName(CoreAnalyzerId.ARCHITECTURE_CHECK);
    }

    protected final ArchitectureCheckConfiguration getArchitectureCheckConfiguration(boolean forEdit)
    {
        final AnalyzerExtension analyzerExtension = getSoftwareSystem().getExtension(AnalyzerExtension.class);
        // forEdit picks the editable configuration instead of the current one; both are looked up
        // under the architecture check analyzer id.
        final Configuration configuration = (forEdit) ? analyzerExtension.getConfigurationForEdit(CoreAnalyzerId.ARCHITECTURE_CHECK) : analyzerExtension
                .getConfiguration((IAnalyzerId) CoreAnalyzerId.ARCHITECTURE_CHECK);
        // The type check holds only with assertions on; otherwise a wrong type fails at the cast
        // with ClassCastException, and a null passes the cast and is returned.
        assert configuration != null && configuration instanceof ArchitectureCheckConfiguration : "Unexpected class in method 'addToArchitectureCheck': "
                + configuration;
        return (ArchitectureCheckConfiguration) configuration;
    }

    protected final ArchitectureFile addArchitectureFile(ArchitectureFile architectureFile)
    {
        assert architectureFile != null : "Parameter 'architectureFile' of method 'addArchitectureFile' must not be null";
        // Returns the file previously stored under the same identifying path, or null; an existing
        // entry is replaced without warning.
        return architectureFiles.put(architectureFile.getIdentifyingPath(), architectureFile);
    }

    protected final ArchitectureFile removeArchitectureFile(String identifyingPath)
    {
        assert identifyingPath != null && identifyingPath.length() > 0 : "Parameter 'identifyingPath' of method 'removeArchitectureFile' must not be empty";
        // Returns the removed file, or null when the path was not registered; the compilation
        // content for that path is left untouched.
        return architectureFiles.remove(identifyingPath);
    }

    @Override
    public final ArchitectureFile getArchitectureFile(String identifyingPath)
    {
        assert identifyingPath != null && identifyingPath.length() > 0 : "Parameter 'identifyingPath' of method 'getArchitectureFile' must not be empty";
        final ArchitectureFile architectureFile;
        // Normalizes the key so callers may omit the leading "./": "arch/core.arc" is looked up as
        // "./arch/core.arc", while "./arch/core.arc" is used as given.
        if (!identifyingPath.startsWith("./"))
        {
            architectureFile = architectureFiles.get("./" + identifyingPath);
        }
        else
        {
            architectureFile = architectureFiles.get(identifyingPath);
        }
        return architectureFile;
    }

    protected final ArchitectureFilePersistence createArchitectureFilePersistence()
    {
        // The persistence is tied to the installation's version, so each call yields a fresh
        // instance for that version.
        return new ArchitectureFilePersistence(installation.getVersion());
    }

    protected final Architecture getArchitectureRoot()
    {
        // The architecture directory of the system's Files child; the unassigned-node lookups at
        // the end of the class search its direct children.
        return getSoftwareSystem().getUniqueExistingChild(Files.class).getArchitecture();
    }

    protected final Set<NamedElement> normalizeElements(List<? extends Element> elements)
    {
        // The assertion names another method, but it guards this one: the list must be non-empty.
        assert (elements != null && !elements.isEmpty()) : "Parameter 'elements' of method 'getNormalizedArchitectureFileToDelete' must not be empty";

        final List<NamedElement> namedElements = new ArrayList<>(elements.size());
        for (Element nextElement : elements)
        {
            // Elements that are not NamedElement are dropped without notice before normalization,
            // so the returned set can be smaller than the input.
            if (nextElement instanceof NamedElement)
            {
                namedElements.add((NamedElement) nextElement);
            }
        }

        // The flag true is passed on unchanged; the resulting set decides which files the deletion
        // check below looks at.
        return NamedElementUtility.normalize(namedElements, true);
    }

    protected final void changeIdentifyingPathOfArchitectureFile(String oldIdentifyingPath, String newIdentifyingPath)
    {
        assert oldIdentifyingPath != null && oldIdentifyingPath.length() > 0 : "Parameter 'oldIdentifyingPath' of method 'changeIdentifyingPathOfArchitectureFile' must not be empty";
        assert newIdentifyingPath != null && newIdentifyingPath.length() > 0 : "Parameter 'newIdentifyingPath' of method 'changeIdentifyingPathOfArchitectureFile' must not be empty";

        // Removing before putting lets a rename to the same path pass both assertions: the entry
        // is taken out and put back under the unchanged key.
        final ArchitectureFile found = architectureFiles.remove(oldIdentifyingPath);
        assert found != null : "'found' of method 'changeIdentifyingPathOfArchitectureFile' must not be null";

        final ArchitectureFile replaced = architectureFiles.put(newIdentifyingPath, found);
        // The new path must not already be in use, otherwise another file's entry would be
        // overwritten.
        assert replaced == null : "'replaced' of method 'changeIdentifyingPathOfArchitectureFile' must be null";
    }

    protected final ArchitectureCheckConfiguration findArchitectureCheckConfiguration()
    {
        // Same lookup as getArchitectureCheckConfiguration(false), but without the type assertion,
        // so a wrong type surfaces only as ClassCastException here.
        return (ArchitectureCheckConfiguration) softwareSystem.getExtension(AnalyzerExtension.class).getConfiguration(
                (IAnalyzerId) CoreAnalyzerId.ARCHITECTURE_CHECK);
    }

    @Override
    public final boolean areDeletableArchitectureFileElements(List<? extends Element> elements)
    {
        assert (elements != null && !elements.isEmpty()) : "Parameter 'elements' of method 'areDeletableArchitectureFileElements' must not be empty";

        // All-or-nothing: a single non-architecture-file element makes the whole selection
        // undeletable.
        for (Element next : elements)
        {
            if (!(next instanceof ArchitectureFile))
            {
                return false;
            }
        }
        return true;
    }

    @Override
    public final Collection<String> architectureFileElementsDeletionAffectsArchitectureCheck(List<? extends Element> elements)
    {
        // Precondition: every element is an ArchitectureFile, which also implies a non-empty list.
        assert areDeletableArchitectureFileElements(elements) : "Not deletable architecture file elements: " + elements;
        final ArchitectureCheckConfiguration configuration = findArchitectureCheckConfiguration();
        assert configuration != null : "'configuration' of method 'architectureFileElementsDeletionAffectsArchitectureCheck' must not be null";
        final List<String> affected = new ArrayList<>();
        // Iterates the normalized set, so an element dropped by normalization is never reported,
        // even if it is checked.
        for (Element next : normalizeElements(elements))
        {
            if (next instanceof ArchitectureFile)
            {
                // Only files the check configuration lists as checked are collected; callers use
                // the paths to warn that the deletion changes the check.
                if (configuration.isChecked(((ArchitectureFile) next).getIdentifyingPath()))
                {
                    affected.add(((ArchitectureFile) next).getIdentifyingPath());
                }
            }
        }
        return affected;
    }

    @Override
    public final List<ArchitectureFile> getAvailableArchitectureFiles()
    {
        // Returns a copy in path order, so callers may change the list without touching the
        // registry.
        return new ArrayList<>(architectureFiles.values());
    }

    @Override
    public final List<ArchitectureFile> getCheckedArchitectureFiles()
    {
        // Filters on each file's own isChecked flag, keeping path order; the configuration is not
        // consulted here.
        return architectureFiles.values().stream().filter(file -> file.isChecked()).collect(Collectors.toList());
    }

    @Override
    public final boolean isArchitectureFileDirectory(DirectoryPath directoryPath)
    {
        assert directoryPath != null : "Parameter 'directoryPath' of method 'isArchitectureDirectory' must not be null";
        // Identity comparison: only the one architecture directory object counts, not another path
        // object with the same location.
        if (directoryPath == softwareSystem.getUniqueExistingChild(Files.class).getArchitecture())
        {
            return true;
        }
        return false;
    }

    @Override
    public ITextValidator getArchitectureFileNameValidator(final DirectoryPath directoryPath,
            final ArchitectureFile architectureFile)
    {
        assert directoryPath != null : "Parameter 'directoryPath' of method 'getArchitectureFileNameValidator' must not be null";
        // Validates a new or renamed architecture file name for the given directory;
        // architectureFile is the file being renamed and is skipped in the duplicate test.
        return new ITextValidator()
            {
                @Override
                public ValidationResult isValid(String currentInput, String newInput)
                {
                    // The result starts out marked modified whenever the raw texts differ, so "
                    // core" against "core" counts as a change even though they match once trimmed.
                    ValidationResult result = new ValidationResult(!StringUtility.areEqual(currentInput, newInput));
                    if (newInput == null)
                    {
                        result.addError("Input not valid");
                        return result;
                    }

                    // Later checks use the trimmed text: "  Core  " is tested as "Core".
                    newInput = newInput.trim();
                    if (newInput.isEmpty())
                    {
                        result.addError("Must not be empty");
                        return result;
                    }

                    if (!FileUtility.isValidName(newInput))
                    {
                        result.addError("Architecture name is not valid");
                    }

                    // Names are entered without the architecture extension, which is added back
                    // only for the duplicate comparison below.
                    if (newInput.endsWith(CoreFileType.ARCHITECTURE.getDefaultExtension()))
                    {
                        result.addError("Architecture name needs to be specified without file extension");
                    }
                    // Syntax errors end validation before the directory is scanned, so one result
                    // never carries both syntax and duplicate errors.
                    if (result.isFailure())
                    {
                        return result;
                    }

                    // Unchanged input skips the duplicate scan, so the file keeps its own name
                    // without a clash against itself.
                    if (result.inputModified())
                    {
                        final String newInputWithExtension = newInput + CoreFileType.ARCHITECTURE.getDefaultExtension();

                        for (ArchitectureFile next : directoryPath.getChildren(ArchitectureFile.class))
                        {
                            if (next != architectureFile)
                            {
                                // Case-insensitive match on short names: "Core" clashes with an
                                // existing "core" plus extension; the first clash ends the scan.
                                if (next.getShortName().equalsIgnoreCase(newInputWithExtension))
                                {
                                    result.addError("Architecture file with name '" + newInput + "' already exists");
                                    break;
                                }
                            }
                        }
                    }

                    return result;
                }
            };
    }

    @Override
    public void accept(ISourceFileRegionVisitor visitor, String content, IFileType fileType)
    {
        assert fileType != null : "Parameter 'fileType' of method 'accept' must not be null";
        // Only architecture files may be scanned; the content is handed to
        // ArchitectureRegionVisitor, which reports regions to the visitor.
        assert fileType.equals(CoreFileType.ARCHITECTURE) : "Unexpected 'fileType' " + fileType.getPresentationName();
        ArchitectureRegionVisitor.accept(visitor, content);
    }

    @Override
    public boolean mayBeAddedToArchitectureCheck(List<Element> elements)
    {
        assert elements != null && !elements.isEmpty() : "Parameter 'elements' of method 'mayBeAddedToArchitectureCheck' must not be empty";
        // Every element must be an ArchitectureFile that is not yet checked and can be checked;
        // the first element that fails returns false.
        for (Element next : elements)
        {
            if (!(next instanceof ArchitectureFile))
            {
                return false;
            }
            else
            {
                final ArchitectureFile file = (ArchitectureFile) next;
                if (file.isChecked() || !file.canBeChecked())
                {
                    return false;
                }
            }
        }
        return true;
    }

    @Override
    public boolean mayBeRemovedFromArchitectureCheck(List<Element> elements)
    {
        assert elements != null && !elements.isEmpty() : "Parameter 'elements' of method 'mayBeRemovedFromArchitectureCheck' must not be empty";
        for (Element next : elements)
        {
            // Every element must be an architecture file that is currently checked; anything else
            // makes the whole selection ineligible.
            if (!(next instanceof ArchitectureFile && ((ArchitectureFile) next).isChecked()))
            {
                return false;
            }
        }
        return true;
    }

    protected final void clearArchitectureFiles()
    {
        // Both maps are cleared together so no pending compilation content outlives its file
        // entry.
        architectureFiles.clear();
        contentsForCompilation.clear();
    }

    protected void addArchitectureFileContentForCompilation(String identifyingPath, String content)
    {
        assert identifyingPath != null && identifyingPath.length() > 0 : "Parameter 'identifyingPath' of method 'addArchitectureFileContentForCompilation' must not be empty";
        assert content != null : "Parameter 'content' of method 'addArchitectureFileContentForCompilation' must not be null";
        // A second call with the same path replaces the earlier content instead of adding to it.
        contentsForCompilation.put(identifyingPath, content);
    }

    protected String removeArchitectureFileContentForCompilation(String identifyingPath)
    {
        assert identifyingPath != null && identifyingPath.length() > 0 : "Parameter 'identifyingPath' of method 'removeArchitectureFileContentForCompilation' must not be empty";
        // Removal expects content to be present; without assertions a missing path simply yields
        // null.
        final String content = contentsForCompilation.remove(identifyingPath);
        assert content != null : "No content found for '" + identifyingPath + "'";
        return content;
    }

    @Override
    public String getArchitectureFileContentForCompilation(String identifyingPath)
    {
        assert identifyingPath != null && identifyingPath.length() > 0 : "Parameter 'identifyingPath' of method 'getArchitectureFileContentForCompilation' must not be empty";
        // With assertions off, an unknown path returns null rather than failing.
        assert contentsForCompilation.containsKey(identifyingPath) : "No content present for ArchitectureFile '" + identifyingPath + "'";
        return contentsForCompilation.get(identifyingPath);
    }

    private Artifact findArtifactRecursively(List<Artifact> artifacts, List<String> artifactPath, int index)
    {
        assert artifacts != null : "Parameter 'artifacts' of method 'findArtifact' must not be null";
        assert artifactPath != null : "Parameter 'artifactPath' of method 'findArtifact' must not be null";
        // Precondition: index must be below artifactPath.size(), otherwise get throws
        // IndexOutOfBoundsException.
        final String nextArtifactNameToMatch = artifactPath.get(index);

        for (Artifact nextArtifact : artifacts)
        {
            // Matches only the first sibling with the wanted short name and descends into it
            // alone; a later sibling of the same name is never tried.
            if (nextArtifact.getShortName().equals(nextArtifactNameToMatch))
            {
                // Example: with parts ["./a.arc", "Core", "Api"] and index 1, "Core" is matched
                // among the top artifacts, then "Api" among Core's children, and the Api artifact
                // is returned.
                if (index < artifactPath.size() - 1)
                {
                    return findArtifactRecursively(nextArtifact.getChildren(Artifact.class), artifactPath, index + 1);
                }
                else
                {
                    return nextArtifact;
                }
            }
        }
        return null;
    }

    private Artifact findArtifactByPath(String artifactPath)
    {
        assert artifactPath != null && artifactPath.length() > 0 : "Parameter 'artifactPath' of method 'find' must not be empty";

        // The first part names the architecture file and the remaining parts name nested
        // artifacts.
        final List<String> parts = Artifact.getArtifactPathParts(artifactPath);
        assert !parts.isEmpty() : "'parts' must not be empty";

        // Goes through getArchitectureFile, so the file part works with or without the leading
        // "./"; an unknown file yields null.
        final ArchitectureFile architectureFile = getArchitectureFile(parts.get(0));
        if (architectureFile != null)
        {
            // Matching starts at index 1 because part 0 has already been used to pick the file.
            return findArtifactRecursively(architectureFile.getChildren(Artifact.class), parts, 1);
        }
        return null;
    }

    private boolean collectAssignmentInfoFromArtifact(ElementAssignmentInfo info, Artifact currentArtifact)
    {
        assert info != null : "Parameter 'info' of method 'findArtifactPath' must not be null";
        assert currentArtifact != null : "Parameter 'currentArtifact' of method 'findArtifact' must not be null";

        final IAssignableToArtifact assignable = info.getAssignable();
        // Depth-first search: once an artifact contains the assignable, its child artifacts are
        // not visited, so only the outermost containing artifact on this branch is recorded.
        if (currentArtifact.contains(assignable))
        {
            info.add(currentArtifact);
            // Connectors and interfaces are checked only among the matched artifact's direct
            // children and are added next to it.
            for (Connector next : currentArtifact.getChildren(Connector.class))
            {
                if (next.contains(assignable))
                {
                    info.add(next);
                }
            }
            for (Interface next : currentArtifact.getChildren(Interface.class))
            {
                if (next.contains(assignable))
                {
                    info.add(next);
                }
            }
            return true;
        }

        // Stops at the first child subtree that matches, and the true result tells callers to stop
        // scanning as well.
        for (Artifact nextChild : currentArtifact.getChildren(Artifact.class))
        {
            if (collectAssignmentInfoFromArtifact(info, nextChild))
            {
                return true;
            }
        }
        return false;
    }

    private void collectAssignmentInfoFromArchitecture(ElementAssignmentInfo info, ArchitectureFile architecture)
    {
        assert info != null : "Parameter 'info' of method 'collectAssignmentInfo' must not be null";
        assert architecture != null : "Parameter 'architecture' of method 'collectAssignmentInfo' must not be null";
        // Precondition: only checked files are searched; getAssignmentInfos and
        // getArchitectureAssignmentElements guarantee this.
        assert architecture.isChecked() : "architecture '" + architecture.getShortName() + "' must be checked!";

        // Top-level artifacts are tried in order, and the first subtree containing the assignable
        // ends the search.
        for (Artifact next : architecture.getChildren(Artifact.class))
        {
            if (collectAssignmentInfoFromArtifact(info, next))
            {
                return;
            }
        }

        // With no containing artifact, the file's own unassigned node is added, so after this call
        // the info holds either an artifact or an unassigned node; callers rely on that when they
        // assert it is non-empty.
        if (info.getAssignable().isExternal())
        {
            info.add(architecture.getUniqueExistingChild(UnassignedExternal.class));
        }
        else
        {
            info.add(architecture.getUniqueExistingChild(UnassignedInternal.class));
        }
    }

    private void collectAssignmentInfo(ElementAssignmentInfo info)
    {
        assert info != null : "Parameter 'info' of method 'collectAssignmentInfo' must not be null";
        boolean atLeastOneArchitectureFileChecked = false;
        boolean assignmentFound = false;
        // Unlike the single-file variant, this loops over every checked file whose model equals
        // the info's model, so matches from several files can accumulate in one info.
        for (ArchitectureFile next : architectureFiles.values())
        {
            if (next.isChecked() && next.getModel().equals(info.getModel()))
            {
                atLeastOneArchitectureFileChecked = true;
                for (Artifact nextArtifact : next.getChildren(Artifact.class))
                {
                    if (collectAssignmentInfoFromArtifact(info, nextArtifact))
                    {
                        assignmentFound = true;
                        // The break leaves only the current file's artifacts; the outer loop still
                        // continues with the remaining files.
                        break;
                    }
                }
            }
        }

        // The fallback applies only when some checked file of this model exists and none of them
        // matched; with no such file the info stays as it was.
        if (atLeastOneArchitectureFileChecked)
        {
            if (!assignmentFound)
            {
                if (info.getAssignable().isExternal())
                {
                    // Uses the system-wide unassigned node under the architecture root for this
                    // model, not a node from one particular file.
                    info.add(getUnassignedExternalNode(info.getModel()));
                }
                else
                {
                    info.add(getUnassignedInternalNode(info.getModel()));
                }
            }
        }
    }

    @Override
    public ElementAssignmentInfo getAssignmentInfo(Element element)
    {
        assert element != null : "Parameter 'element' of method 'getAssignmentInfo' must not be null";
        // Components are looked up in the physical model, but only when neither excluded nor
        // marked deleted by refactoring.
        if (element instanceof IComponent)
        {
            final IComponent component = (IComponent) element;
            if (!component.isExcluded() && !component.getNamedElement().getRefactoringState().hasBeenDeleted())
            {
                final ElementAssignmentInfo info = new ElementAssignmentInfo(component, ArchitectureModel.PHYSICAL);
                collectAssignmentInfo(info);
                // An empty info means no checked file of this model exists, and it is turned into
                // null.
                return (info.isEmpty()) ? null : info;
            }
        }
        else if (element instanceof LogicalModuleProgrammingElement)
        {
            final LogicalModuleProgrammingElement lpe = (LogicalModuleProgrammingElement) element;
            // Only top-level logical module elements take part, meaning those whose parent is not
            // another LogicalModuleProgrammingElement; they use the logical model.
            if (!(lpe.getParent() instanceof LogicalModuleProgrammingElement))
            {
                final ElementAssignmentInfo info = new ElementAssignmentInfo(lpe, ArchitectureModel.LOGICAL);
                collectAssignmentInfo(info);
                return (info.isEmpty()) ? null : info;
            }
        }
        // Every other element type, and excluded or deleted components, yield null.
        return null;
    }

    private Artifact findArtifactContaining(Artifact artifact, Collection<? extends IAssignableToArtifact> assignables)
    {
        assert artifact != null : "Parameter 'artifact' of method 'find' must not be null";
        assert assignables != null : "Parameter 'assignables' of method 'find' must not be null";

        // Checked in pre-order, so the outermost artifact whose contains accepts the whole
        // collection wins over any nested one.
        if (artifact.contains(assignables))
        {
            return artifact;
        }
        for (Artifact nextArtifact : artifact.getChildren(Artifact.class))
        {
            final Artifact found = findArtifactContaining(nextArtifact, assignables);
            if (found != null)
            {
                return found;
            }
        }
        return null;
    }

    private Artifact findArtifactInFile(final ArchitectureFile file, final Collection<? extends IAssignableToArtifact> assignables,
            final boolean toplevel)
    {
        assert file != null : "Parameter 'file' of method 'find' must not be null";
        assert assignables != null : "Parameter 'assignables' of method 'find' must not be null";
        final List<Artifact> artifactChildren = file.getChildren(Artifact.class);
        if (!artifactChildren.isEmpty())
        {
            for (Artifact nextArtifact : artifactChildren)
            {
                final Artifact found = findArtifactContaining(nextArtifact, assignables);
                if (found != null)
                {
                    // Example: top-level "UI" does not contain the elements but its child "View"
                    // does; with toplevel set the call returns UI, otherwise View.
                    return (toplevel) ? nextArtifact : found;
                }
            }
        }
        return null;
    }

    @Override
    public Artifact getParentArtifact(ArchitectureFile file, Element element, boolean toplevel)
    {
        assert file != null : "Parameter 'file' of method 'getParentArtifact' must not be null";
        assert element != null : "Parameter 'element' of method 'getParentArtifact' must not be null";
        // Unchecked files never report a parent artifact and yield null.
        if (file.isChecked())
        {
            final ArchitectureModel architectureModel = file.getModel();
            if (element instanceof IComponent)
            {
                // In the physical model a component is looked up as itself.
                if (architectureModel.equals(ArchitectureModel.PHYSICAL))
                {
                    return findArtifactInFile(file, Collections.singletonList((IComponent) element), toplevel);
                }
                // In the logical model the component's programming elements are collected and
                // mapped to logical elements; those without a logical counterpart are dropped, and
                // none at all gives null.
                final ProgrammingElementCollector collector = new ProgrammingElementCollector();
                ((IComponent) element).getNamedElement().accept(collector);
                final Set<LogicalProgrammingElement> logicalProgrammingElements = new HashSet<>();
                for (ProgrammingElement next : collector.getProgrammingElements())
                {
                    final LogicalProgrammingElement nextLogicalProgrammingElement = NamespaceUtility.getLogicalProgrammingElement(
                            next,
                            false);
                    if (nextLogicalProgrammingElement != null)
                    {
                        logicalProgrammingElements.add(nextLogicalProgrammingElement);
                    }
                }
                if (!logicalProgrammingElements.isEmpty())
                {
                    return findArtifactInFile(file, logicalProgrammingElements, toplevel);
                }
                return null;
            }
            else if (element instanceof IDirectoryPath)
            {
                // A directory stands for its direct component children, leaving out excluded ones
                // and ones deleted by refactoring.
                final List<IComponent> components = ((IDirectoryPath) element).getNamedElement()
                        .getChildren(IComponent.class)
                        .stream()
                        .filter(comp -> !comp.isExcluded() && !comp.getNamedElement().getRefactoringState().hasBeenDeleted())
                        .collect(Collectors.toList());
                if (architectureModel.equals(ArchitectureModel.PHYSICAL))
                {
                    return findArtifactInFile(file, components, toplevel);
                }
                final ProgrammingElementCollector collector = new ProgrammingElementCollector();
                components.forEach(component -> {
                    component.getNamedElement().accept(collector);
                });
                final Set<LogicalProgrammingElement> logicalProgrammingElements = new HashSet<>();
                for (ProgrammingElement next : collector.getProgrammingElements())
                {
                    final LogicalProgrammingElement nextLogicalProgrammingElement = NamespaceUtility.getLogicalProgrammingElement(
                            next,
                            false);
                    if (nextLogicalProgrammingElement != null)
                    {
                        logicalProgrammingElements.add(nextLogicalProgrammingElement);
                    }
                }
                if (!logicalProgrammingElements.isEmpty())
                {
                    return findArtifactInFile(file, logicalProgrammingElements, toplevel);
                }
                return null;
            }
            else if (element instanceof LogicalNamespace)
            {
                switch (architectureModel)
                {
                case LOGICAL:
                    // In the logical model a namespace is matched by its direct logical
                    // programming element children.
                    return findArtifactInFile(file, ((LogicalNamespace) element).getChildren(LogicalProgrammingElement.class), toplevel);
                case PHYSICAL:
                    // In the physical model a namespace is matched by the components that hold its
                    // programming elements; elements without a component parent are skipped.
                    final Set<IComponent> components = new HashSet<>();
                    for (ProgrammingElement next : ((LogicalNamespace) element).getProgrammingElements())
                    {
                        final IComponent nextComponent = next.getParent(IComponent.class);
                        if (nextComponent != null)
                        {
                            components.add(nextComponent);
                        }
                    }
                    return findArtifactInFile(file, components, toplevel);

                default:
                    // Only LOGICAL and PHYSICAL are expected; any other model falls through and
                    // returns null.
                    assert false : "Unhandled model: " + architectureModel;
                    break;
                }
            }
        }
        return null;
    }

    private IArchitectureAssignmentElement getAssignmentElement(IAssignableToArtifact assignable, ArchitectureBaseElement baseElement,
            ArchitectureModel architectureModel)
    {
        assert assignable != null : "Parameter 'assignable' of method 'getAssinmentElement' must not be null";
        assert baseElement != null : "Parameter 'baseElement' of method 'getAssinmentElement' must not be null";
        assert architectureModel != null : "Parameter 'architectureModel' of method 'getAssignmentElement' must not be null";

        final IAssignableToArtifact assignableToUse;
        // In the physical model a logical module element is swapped for the component that
        // contains its primary programming element, since physical artifacts hold components.
        if (architectureModel == ArchitectureModel.PHYSICAL && assignable instanceof LogicalModuleProgrammingElement)
        {
            final NamedElement compilationUnit = ((LogicalModuleProgrammingElement) assignable).getPrimaryProgrammingElement().getParent();
            assert compilationUnit instanceof IComponent : "Unexpected class '" + compilationUnit.getClass().getCanonicalName();
            assignableToUse = (IComponent) compilationUnit;
        }
        else
        {
            assignableToUse = assignable;
        }
        // AssignedElementFinder walks the artifact or unassigned node and picks the assignment
        // element that represents the assignable; callers treat a null result as an assertion
        // failure.
        final AssignedElementFinder matcher = new AssignedElementFinder(baseElement, assignableToUse);
        baseElement.accept(matcher);
        return matcher.getAssignmentElement();
    }

    @Override
    public List<NamedElement> getArchitectureAssignmentElements(List<IElement> elements, Set<ProgrammingElement> endpoints,
            ArchitectureFile architectureFile)
    {
        assert elements != null && !elements.isEmpty() : "Parameter 'elements' of method 'getArchitectureAssignmentElements' must not be empty";
        assert endpoints != null : "Parameter 'endpoints' of method 'getArchitectureAssignmentElements' must not be null";
        assert architectureFile != null : "Parameter 'architectureFile' of method 'getArchitectureAssignmentElements' must not be null";
        // Precondition: the file is checked, because collectAssignmentInfoFromArchitecture asserts
        // the same.
        assert architectureFile.isChecked() : "Not a checked architecture: " + architectureFile.getAbsolutePath();

        // Kept as a set for the membership test that later decides how non-structural elements are
        // mapped.
        final Set<IElement> originalElementsAsSet = new HashSet<>(elements);

        final List<IElement> elementsToUse;
        // For a logical architecture, components and directory paths are expanded into the logical
        // elements of the programming elements below them; all other elements pass through
        // unchanged.
        if (architectureFile.getModel() != ArchitectureModel.PHYSICAL)
        {
            final Set<LogicalProgrammingElement> logicalProgrammingElements = new HashSet<>();
            elementsToUse = new ArrayList<>();
            for (IElement next : elements)
            {
                NamedElement nextNamedElement = null;
                if (next instanceof IComponent)
                {
                    nextNamedElement = ((IComponent) next).getNamedElement();
                }
                // An element that is both a component and a directory path ends up with the
                // directory path's named element, since this check runs second.
                if (next instanceof IDirectoryPath)
                {
                    nextNamedElement = ((IDirectoryPath) next).getNamedElement();
                }

                if (nextNamedElement != null)
                {
                    for (ProgrammingElement nextProgrammingElement : nextNamedElement.getChildrenRecursively(ProgrammingElement.class))
                    {
                        // An empty endpoints set means no filter; otherwise only programming
                        // elements that are endpoints are kept.
                        if (!endpoints.isEmpty())
                        {
                            if (!endpoints.contains(nextProgrammingElement))
                            {
                                continue;
                            }
                        }
                        final LogicalProgrammingElement nextLogicalProgrammingElement = NamespaceUtility.getLogicalProgrammingElement(
                                nextProgrammingElement,
                                false);
                        // add returns false for duplicates, so each logical element is queued
                        // once, in the order it was first reached.
                        if (nextLogicalProgrammingElement != null && logicalProgrammingElements.add(nextLogicalProgrammingElement))
                        {
                            elementsToUse.add(nextLogicalProgrammingElement);
                        }
                    }
                    // The container itself is not queued; only its expanded logical elements are.
                    continue;
                }
                elementsToUse.add(next);
            }
        }
        else
        {
            elementsToUse = elements;
        }

        final Set<NamedElement> mappedElements = new LinkedHashSet<>();
        for (IElement next : elementsToUse)
        {
            // One excluded element empties the whole result rather than just skipping that
            // element.
            if (next.isExcluded())
            {
                return Collections.<NamedElement> emptyList();
            }

            final List<ElementAssignmentInfo> assignmentInfos = getAssignmentInfos(next, endpoints, architectureFile);
            for (ElementAssignmentInfo nextInfo : assignmentInfos)
            {
                // Each info holds either an artifact, with its connectors and interfaces, or an
                // unassigned node, so the first artifact found decides where to search.
                Optional<Artifact> artifactMatch = nextInfo.getElements().stream().filter(e -> e instanceof Artifact).map(e -> (Artifact) e)
                        .findFirst();

                final IArchitectureAssignmentElement assignmentElement;
                if (artifactMatch.isPresent())
                {
                    final Artifact artifact = artifactMatch.get();
                    assignmentElement = getAssignmentElement(nextInfo.getAssignable(),
                            artifact,
                            architectureFile.getModel());
                    assert assignmentElement != null : "No match for element " + next + " found in architecture " + architectureFile;
                }
                else
                {
                    final Optional<UnassignedElements> unassignedMatch = nextInfo.getElements().stream()
                            .filter(e -> e instanceof UnassignedElements)
                            .map(e -> (UnassignedElements) e)
                            .findFirst();
                    // With no artifact, the info must carry the file's unassigned node, which
                    // collectAssignmentInfoFromArchitecture always adds in that case.
                    assert unassignedMatch.isPresent() : "No UnassignedElements class found for element " + next + " for architecture "
                            + architectureFile;

                    final UnassignedElements unassigned = unassignedMatch.get();

                    assignmentElement = getAssignmentElement(nextInfo.getAssignable(), unassigned, architectureFile.getModel());
                }

                assert assignmentElement != null : "no architectureAssignmentElement found for " + next;
                // The assignment element is lifted to the level that matches the input: components
                // map directly, modules to the enclosing workspace root container, and directory
                // fragments to the enclosing fragment container.
                if (next instanceof IComponent)
                {
                    mappedElements.add(assignmentElement.getNamedElement());
                }
                else if (next instanceof Module)
                {
                    mappedElements.add(assignmentElement.getNamedElement().getParent(WorkspaceRootComponentContainer.class));
                }
                else if (next instanceof DirectoryFragment)
                {
                    mappedElements.add(assignmentElement.getNamedElement().getParent(DirectoryFragmentComponentContainer.class));
                }
                else
                {
                    // Elements the caller passed in map to the parent of their assignment element,
                    // while logical elements created by the expansion above map to the assignment
                    // element itself.
                    if (originalElementsAsSet.contains(next))
                    {
                        mappedElements.add(assignmentElement.getNamedElement().getParent());
                    }
                    else
                    {
                        mappedElements.add(assignmentElement.getNamedElement());
                    }
                }
            }
        }
        // The LinkedHashSet has already merged duplicates, such as several components landing in
        // the same container, while keeping first-seen order.
        return new ArrayList<>(mappedElements);
    }

    /**
     * @param element    	Physical or logical element
     * @param endpoints  	If not empty, only return assignment info if element is used by endpoint
     * @param architectureFile  file for which element assignments should be returned 
     * @return				Return list of ElementAssignmentInfos (can be empty)
     */
    private List<ElementAssignmentInfo> getAssignmentInfos(IElement element, Collection<ProgrammingElement> endpoints,
            ArchitectureFile architectureFile)
    {
        // Recursive dispatch by element type, in which every branch bottoms out at a component or
        // a top-level logical module element that yields a single info.
        assert element != null : "Parameter 'element' of method 'getAssignmentInfo' must not be null";
        assert endpoints != null : "Parameter 'endpoints' of method 'getAssignmentInfo' must not be null";
        assert architectureFile != null : "Parameter 'architectureFile' of method 'getAssignmentInfo' must not be null";
        if (element instanceof IComponent)
        {
            final IComponent component = (IComponent) element;
            if (!component.isExcluded() && !component.getNamedElement().getRefactoringState().hasBeenDeleted())
            {
                // With endpoints given, a component qualifies only if some endpoint's first
                // component ancestor is this very component.
                if (endpoints.isEmpty() || endpoints.stream()
                        .anyMatch(endpoint ->
                        {
                            return (endpoint.getParent(IComponent.class, ParentMode.FIRST_PARENT) == component);
                        }))
                {
                    final ElementAssignmentInfo info = new ElementAssignmentInfo(component, architectureFile.getModel());
                    collectAssignmentInfoFromArchitecture(info, architectureFile);
                    assert !info.isEmpty() : "assignmentInfo for " + element + " in architecture " + architectureFile.getShortName()
                            + " must not be empty!";
                    return Arrays.asList(info);
                }
            }
        }
        else if (element instanceof LogicalModuleProgrammingElement)
        {
            final LogicalModuleProgrammingElement lpe = (LogicalModuleProgrammingElement) element;
            // Only top-level logical module elements that are neither excluded nor deleted are
            // mapped.
            if (!lpe.isExcluded() && !lpe.getNamedElement().getRefactoringState().hasBeenDeleted()
                    && !(lpe.getParent() instanceof LogicalModuleProgrammingElement))
            {
                // A physical architecture cannot hold logical elements, so the search restarts
                // with the component containing the primary programming element.
                if (architectureFile.getModel() == ArchitectureModel.PHYSICAL)
                {
                    final IAssignableToArtifact assignable = lpe.getPrimaryProgrammingElement().getParent(IComponent.class,
                            ParentMode.FIRST_PARENT);
                    return getAssignmentInfos(assignable, endpoints, architectureFile);
                }

                // Under the logical model the endpoint filter tests only the primary programming
                // element.
                if (endpoints.isEmpty() || endpoints.contains(lpe.getPrimaryProgrammingElement()))
                {
                    final IAssignableToArtifact assignable = lpe;
                    final ElementAssignmentInfo info = new ElementAssignmentInfo(assignable, architectureFile.getModel());
                    collectAssignmentInfoFromArchitecture(info, architectureFile);
                    assert !info.isEmpty() : "assignmentInfo for " + element + " in architecture " + architectureFile.getShortName()
                            + " must not be empty!";
                    return Arrays.asList(info);
                }
            }
        }
        else if (element instanceof LogicalModuleNamespace)
        {
            final List<ElementAssignmentInfo> result = new ArrayList<>();
            final LogicalModuleNamespace namespace = (LogicalModuleNamespace) element;
            if (!namespace.isExcluded() && !namespace.getNamedElement().getRefactoringState().hasBeenDeleted())
            {
                // Recurses over the namespace's direct logical module element children and
                // concatenates their infos, which may give an empty list.
                for (Element next : namespace.getNamedElement().getChildren(LogicalModuleProgrammingElement.class))
                {
                    result.addAll(getAssignmentInfos(next, endpoints, architectureFile));
                }
                return result;
            }
        }
        else if (element instanceof LogicalSystemNamespace)
        {
            final List<ElementAssignmentInfo> result = new ArrayList<>();
            final LogicalSystemNamespace systemNamespace = (LogicalSystemNamespace) element;
            final List<LogicalNamespace> moduleNamespaces = new ArrayList<>();
            // A system namespace carries no exclusion check here; it is expanded through the
            // module namespace of each representative source namespace, and the recursion decides
            // per namespace.
            systemNamespace.getRepresentativeSourceNamespaces().forEach(sourceNs -> {
                moduleNamespaces.add(sourceNs.getModuleNamespace());
            });
            for (Element next : moduleNamespaces)
            {
                result.addAll(getAssignmentInfos(next, endpoints, architectureFile));
            }
            return result;
        }
        else if (element instanceof DirectoryFragment)
        {
            final DirectoryFragment directory = (DirectoryFragment) element;
            if (!directory.isExcluded() && !directory.getNamedElement().getRefactoringState().hasBeenDeleted())
            {
                final List<ElementAssignmentInfo> result = new ArrayList<>();
                // Only direct component children of the directory are visited, one recursive call
                // each.
                for (Element next : directory.getChildren(IComponent.class).stream().map(ic -> {
                    return (Element) ic;
                }).collect(Collectors.toList()))
                {
                    result.addAll(getAssignmentInfos(next, endpoints, architectureFile));
                }
                return result;
            }
        }
        else if (element instanceof Module)
        {
            final Module module = (Module) element;
            final List<ElementAssignmentInfo> result = new ArrayList<>();
            // In the physical model the module is expanded into components gathered recursively
            // below it.
            if (architectureFile.getModel() == ArchitectureModel.PHYSICAL)
            {
                final List<Element> assignables = module.getChildrenRecursively(IComponent.class, IComponent.class).stream().map(ic -> {
                    return (Element) ic;
                }).collect(Collectors.toList());

                for (Element next : assignables)
                {
                    result.addAll(getAssignmentInfos(next, endpoints, architectureFile));
                }
                return result;
            }

            final LogicalModuleNamespaces moduleNamespaces = softwareSystem.getUniqueExistingChild(LogicalModuleNamespaces.class);
            // In the logical model the module's namespace root is found by identity comparison
            // against this module, among the children of the system's module namespaces.
            final ModuleBasedLogicalNamespaceRoot moduleNamespaceRoot = moduleNamespaces.getUniqueChild(new NamedElement.IFilter()
                {
                    @SuppressWarnings("rawtypes")
                    @Override
                    public boolean accept(NamedElement namedElement)
                    {
                        if (namedElement instanceof ModuleBasedLogicalNamespaceRoot)
                        {
                            if (((ModuleBasedLogicalNamespaceRoot) namedElement).getModule() == element)
                            {
                                return true;
                            }
                        }
                        return false;
                    }
                }, ModuleBasedLogicalNamespaceRoot.class);
            assert moduleNamespaceRoot != null : "moduleNamespaceRoot for " + module.getName() + " must exist";

            // Every logical module programming element below the root is recursed on; the
            // recursive call then keeps only top-level ones.
            final List<Element> assignables = moduleNamespaceRoot
                    .getChildrenRecursively(LogicalModuleProgrammingElement.class, LogicalModuleProgrammingElement.class).stream().map(lme -> {
                        return lme;
                    }).collect(Collectors.toList());
            for (Element next : assignables)
            {
                result.addAll(getAssignmentInfos(next, endpoints, architectureFile));
            }
            return result;
        }

        // Unhandled types, and excluded or deleted elements in the branches above, produce an
        // empty list.
        return Collections.emptyList();
    }

    @Override
    public List<Element> getArchitectureRelatedElements(List<Element> elements)
    {
        assert elements != null && !elements.isEmpty() : "Parameter 'elements' of method 'getArchitectureRelatedElements' must not be empty";
        final List<Element> relevant = new ArrayList<>();
        // All-or-nothing: any element that cannot be resolved empties the whole result.
        for (Element next : elements)
        {
            if (next instanceof IDiffElement)
            {
                // A diff element is replaced by its current element; one whose current element is
                // null empties the whole result.
                next = ((IDiffElement) next).getCurrentElement();
                if (next == null)
                {
                    return Collections.emptyList();
                }
            }

            if (next instanceof Issue)
            {
                final Issue nextIssue = (Issue) next;
                next = ((Issue) next).getAffectedElement();
                // For an architecture violation, the artifact named by the issue's from-path is
                // used when it resolves; otherwise the issue's affected element is used.
                if (nextIssue instanceof ArchitectureViolationIssue)
                {
                    final Artifact artifact = this.findArtifactByPath(((ArchitectureViolationIssue) nextIssue).getArtifactFromPath());
                    if (artifact != null)
                    {
                        next = artifact;
                    }
                }
            }
            else if (next instanceof RepresentationNode)
            {
                // else-if means an issue's affected element is not unwrapped further, even when it
                // is a representation node.
                next = ((RepresentationNode) next).getUnderlyingObject();
            }

            if (next.isExcluded())
            {
                return Collections.emptyList();
            }

            // Definition elements such as artifacts are used directly; any other element must
            // resolve through getAssignmentInfo, which searches all checked files.
            if (next instanceof IArchitectureDefinitionElement)
            {
                relevant.add(((IArchitectureDefinitionElement) next).getNamedElement());
            }
            else
            {
                final ElementAssignmentInfo assignmentInfo = getAssignmentInfo(next);
                if (assignmentInfo == null)
                {
                    return Collections.emptyList();
                }

                // The assignable, not the artifact, is collected, so a component or logical
                // element stands for itself.
                relevant.add(assignmentInfo.getAssignable().getNamedElement());
            }
        }
        return relevant;
    }

    protected final UnassignedInternal getUnassignedInternalNode(IArchitecturalModelProvider.ArchitectureModel model)
    {
        assert model != null : "Parameter 'model' of method 'getUnassignedInternalNode' must not be null";
        // Returns the first unassigned internal node directly under the architecture root whose
        // model equals the given one, or null when none does.
        return getArchitectureRoot().getChildren(UnassignedInternal.class).stream().filter(node -> node.getModel().equals(model)).findFirst()
                .orElse(null);
    }

    protected final UnassignedExternal getUnassignedExternalNode(IArchitecturalModelProvider.ArchitectureModel model)
    {
        assert model != null : "Parameter 'model' of method 'getUnassignedExternalNode' must not be null";
        // Same lookup for the unassigned external node; collectAssignmentInfo uses it when no
        // checked file of that model assigns an external element.
        return getArchitectureRoot().getChildren(UnassignedExternal.class).stream().filter(node -> node.getModel().equals(model)).findFirst().orElse(null);
    }
}
