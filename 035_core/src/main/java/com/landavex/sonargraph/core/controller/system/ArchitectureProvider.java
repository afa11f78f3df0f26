/*
 * Keeps the software system's architecture files in a map keyed by identifying path, plus a
 * separate map of file contents held for compilation, and answers editor and analysis queries
 * against them. Subclasses fill, re-key and clear both maps through the protected methods, while
 * the public methods validate names, decide whether elements may be deleted, checked or unchecked,
 * resolve artifact paths, and work out which artifact an element is assigned to. Assignment
 * lookups consult only architecture files that are checked, have a loaded model and match the
 * requested physical or logical model. When at least one such file exists but nothing matches,
 * they fall back to the architecture directory's unassigned internal or external node. Formatting,
 * source-line visiting, auto-completion and violation or deprecation aggregation are handed to
 * helper classes, and this provider is passed to the aggregator as its artifact provider.
 */
package com.landavex.sonargraph.core.controller.system;

import com.landavex.sonargraph.core.controller.system.analysis.IArchitectureFileAccess;
import com.landavex.sonargraph.core.controller.system.analysis.base.IAnalyzerController;
import com.landavex.sonargraph.core.controller.system.architecture.ArchitectureFileFormatter;
import com.landavex.sonargraph.core.controller.system.architecture.ArchitectureSourceLineVisitor;
import com.landavex.sonargraph.core.controller.system.architecture.ArchitectureViolationAggregator;
import com.landavex.sonargraph.core.controller.system.architecture.AssignedElementCollector;
import com.landavex.sonargraph.core.controller.system.architecture.AutoCompletionProposalsCollector;
import com.landavex.sonargraph.core.foundation.common.base.ITextValidator;
import com.landavex.sonargraph.core.foundation.common.base.ValidationResult;
import com.landavex.sonargraph.core.model.analysis.AnalyzerConfiguration;
import com.landavex.sonargraph.core.model.analysis.AnalyzerConfigurationFile;
import com.landavex.sonargraph.core.model.analysis.ArchitectureCheckConfiguration;
import com.landavex.sonargraph.core.model.analysis.CoreAnalyzerId;
import com.landavex.sonargraph.core.model.architecture.AggregatedDeprecationInfo;
import com.landavex.sonargraph.core.model.architecture.AggregatedViolationInfo;
import com.landavex.sonargraph.core.model.architecture.Architecture;
import com.landavex.sonargraph.core.model.architecture.ArchitectureElementsInfo;
import com.landavex.sonargraph.core.model.architecture.ArchitectureFile;
import com.landavex.sonargraph.core.model.architecture.ArchitectureSubDirectory;
import com.landavex.sonargraph.core.model.architecture.ArchitectureViolationIssue;
import com.landavex.sonargraph.core.model.architecture.Artifact;
import com.landavex.sonargraph.core.model.architecture.Connector;
import com.landavex.sonargraph.core.model.architecture.ElementAssignmentInfo;
import com.landavex.sonargraph.core.model.architecture.IArchitecturalModelProvider.ArchitectureModel;
import com.landavex.sonargraph.core.model.architecture.IArchitectureDefinitionElement;
import com.landavex.sonargraph.core.model.architecture.IArchitectureProvider;
import com.landavex.sonargraph.core.model.architecture.IPhysicalArchitectureElement;
import com.landavex.sonargraph.core.model.architecture.Interface;
import com.landavex.sonargraph.core.model.architecture.UnassignedElements;
import com.landavex.sonargraph.core.model.architecture.UnassignedExternal;
import com.landavex.sonargraph.core.model.architecture.UnassignedInternal;
import com.landavex.sonargraph.core.model.common.AutoCompletionProposal;
import com.landavex.sonargraph.core.model.common.FormatterOptions;
import com.landavex.sonargraph.core.model.common.IFormatter;
import com.landavex.sonargraph.core.model.element.Element;
import com.landavex.sonargraph.core.model.element.IAssignableToArtifact;
import com.landavex.sonargraph.core.model.element.INamedElementAdapter;
import com.landavex.sonargraph.core.model.element.INamedElementNode;
import com.landavex.sonargraph.core.model.element.IVirtualModel;
import com.landavex.sonargraph.core.model.element.Issue;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.element.NamedElementUtility;
import com.landavex.sonargraph.core.model.element.ParentMode;
import com.landavex.sonargraph.core.model.path.CoreFileType;
import com.landavex.sonargraph.core.model.path.DirectoryPath;
import com.landavex.sonargraph.core.model.path.IComponent;
import com.landavex.sonargraph.core.model.path.IDirectoryPath;
import com.landavex.sonargraph.core.model.path.ISourceFileRegionVisitor;
import com.landavex.sonargraph.core.model.path.Path;
import com.landavex.sonargraph.core.model.programming.LogicalModuleProgrammingElement;
import com.landavex.sonargraph.core.model.programming.LogicalNamespace;
import com.landavex.sonargraph.core.model.programming.LogicalProgrammingElement;
import com.landavex.sonargraph.core.model.programming.ProgrammingElement;
import com.landavex.sonargraph.core.model.system.Extension;
import com.landavex.sonargraph.core.model.system.Files;
import com.landavex.sonargraph.core.model.system.Installation;
import com.landavex.sonargraph.core.model.system.NamespaceUtility;
import com.landavex.sonargraph.core.model.system.SoftwareSystem;
import com.landavex.sonargraph.core.model.system.diff.IDiffElement;
import com.landavex.sonargraph.core.persistence.architecture.ArchitectureFilePersistence;
import com.landavex.sonargraph.foundation.file.FileUtility;
import com.landavex.sonargraph.foundation.file.IFileType;
import com.landavex.sonargraph.foundation.utilities.StringUtility;

import gnu.trove.set.hash.THashSet;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.stream.Collectors;

/**
 * Implements the architecture provider, file access and artifact provider roles on one object, so
 * the violation aggregator calls back into this instance.
 */
public abstract class ArchitectureProvider extends Extension implements IArchitectureProvider, IArchitectureFileAccess,
        ArchitectureViolationAggregator.IArtifactProvider
{
    /**
     * Used only to supply the installation version to each new persistence object.
     */
    private final Installation m_installation;
    private final SoftwareSystem m_softwareSystem;

    /**
     * Keys are identifying paths as returned by ArchitectureFile.getIdentifyingPath().
     * getArchitectureFile looks keys up with a leading "./". Being a TreeMap, every iteration
     * below, including the lists handed out, runs in sorted path order.
     */
    private final Map<String, ArchitectureFile> m_architectureFiles = new TreeMap<>();
    /**
     * Independent of m_architectureFiles: an entry here does not require a registered
     * ArchitectureFile. Insertion order is kept, and the two maps are only cleared together in
     * removeAllCachedArchitectureFileRelatedInfo.
     */
    private final Map<String, String> m_architectureFilesForCompilation = new LinkedHashMap<>();

    /**
     * One visitor instance is reused by every accept call on this provider.
     */
    private final ArchitectureSourceLineVisitor m_architectureSourceLineVisitor = new ArchitectureSourceLineVisitor();

    protected ArchitectureProvider(final Installation installation, final SoftwareSystem softwareSystem)
    {
        // Both collaborators are required; the installation is read lazily in getPersistence and
        // the system in almost every query.
        assert installation != null : "Parameter 'installation' of method 'ArchitectureProvider' must not be null";
        assert softwareSystem != null : "Parameter 'softwareSystem' of method 'ArchitectureProvider' must not be null";

        m_installation = installation;
        m_softwareSystem = softwareSystem;
    }

    protected final SoftwareSystem getSoftwareSystem()
    {
        return m_softwareSystem;
    }

    /**
     * Returns a new formatter on each call, so options from one call never leak into another.
     */
    @Override
    public IFormatter getFormatter(final FormatterOptions options)
    {
        assert options != null : "Parameter 'options' of method 'getFormatter' must not be null";
        return new ArchitectureFileFormatter(options);
    }

    @Override
    public final String getArchitectureCheckConfigurationFileName()
    {
        return AnalyzerConfigurationFile.getFileName(CoreAnalyzerId.ARCHITECTURE_CHECK);
    }

    /**
     * forEdit picks the editable configuration instead of the current one. The assertion requires
     * the architecture-check analyzer to return an ArchitectureCheckConfiguration, and the cast
     * below relies on it.
     */
    protected final ArchitectureCheckConfiguration getArchitectureCheckConfiguration(final boolean forEdit)
    {
        final IAnalyzerController analyzerExtension = getSoftwareSystem().getExtension(IAnalyzerController.class);
        final AnalyzerConfiguration configuration = forEdit ? analyzerExtension.getConfigurationForEdit(CoreAnalyzerId.ARCHITECTURE_CHECK)
                : analyzerExtension.getConfiguration(CoreAnalyzerId.ARCHITECTURE_CHECK);
        assert configuration != null && configuration instanceof ArchitectureCheckConfiguration : "Unexpected class in method 'getArchitectureCheckConfiguration': "
                + configuration;
        return (ArchitectureCheckConfiguration) configuration;
    }

    /**
     * Replaces any file already registered under the same identifying path and returns the
     * replaced one, or null when the path was new.
     */
    protected final ArchitectureFile addArchitectureFile(final ArchitectureFile architectureFile)
    {
        assert architectureFile != null : "Parameter 'architectureFile' of method 'addArchitectureFile' must not be null";
        return m_architectureFiles.put(architectureFile.getIdentifyingPath(), architectureFile);
    }

    /**
     * Returns the removed file, or null if nothing was registered under that exact key; no "./"
     * normalization is applied here, unlike getArchitectureFile.
     */
    protected final ArchitectureFile removeArchitectureFile(final String identifyingPath)
    {
        assert identifyingPath != null && identifyingPath.length() > 0 : "Parameter 'identifyingPath' of method 'removeArchitectureFile' must not be empty";
        return m_architectureFiles.remove(identifyingPath);
    }

    @Override
    public final ArchitectureFile getArchitectureFile(final String identifyingPath)
    {
        assert identifyingPath != null && identifyingPath.length() > 0 : "Parameter 'identifyingPath' of method 'getArchitectureFile' must not be empty";
        // Paths without the "./" prefix get it added before the lookup: "x/y" is looked up as
        // "./x/y", while "./x/y" is used unchanged.
        return !identifyingPath.startsWith("./") ? m_architectureFiles.get("./" + identifyingPath) : m_architectureFiles.get(identifyingPath);
    }

    protected final ArchitectureFilePersistence getPersistence()
    {
        // A new persistence object bound to the installation version is created on every call.
        return new ArchitectureFilePersistence(m_installation.getVersion());
    }

    protected final Architecture getArchitectureDirectory()
    {
        // Assumes the system has exactly one Files child; the architecture directory is the root
        // under which architecture files, sub directories and unassigned nodes live.
        return m_softwareSystem.getUniqueExistingChild(Files.class).getArchitecture();
    }

    /**
     * Drops every element that is not a NamedElement and hands the rest to
     * NamedElementUtility.normalize with true. The resulting set is what
     * architectureFileElementsDeletionAffectsArchitectureCheck iterates.
     */
    protected final Set<NamedElement> getNormalizedArchitectureFileToDelete(final List<? extends Element> elements)
    {
        assert elements != null && !elements.isEmpty() : "Parameter 'elements' of method 'getNormalizedArchitectureFileToDelete' must not be empty";

        final List<NamedElement> namedElements = new ArrayList<>(elements.size());
        for (final Element nextElement : elements)
        {
            if (nextElement instanceof NamedElement)
            {
                namedElements.add((NamedElement) nextElement);
            }
        }
        return NamedElementUtility.normalize(namedElements, true);
    }

    /**
     * Only the map key changes; the ArchitectureFile object itself is not touched here.
     */
    protected final void changeIdentifyingPathOfArchitectureFile(final String oldIdentifyingPath, final String newIdentifyingPath)
    {
        assert oldIdentifyingPath != null && oldIdentifyingPath.length() > 0 : "Parameter 'oldIdentifyingPath' of method 'changeIdentifyingPathOfArchitectureFile' must not be empty";
        assert newIdentifyingPath != null && newIdentifyingPath.length() > 0 : "Parameter 'newIdentifyingPath' of method 'changeIdentifyingPathOfArchitectureFile' must not be empty";

        ArchitectureFile found;
        found = m_architectureFiles.remove(oldIdentifyingPath);
        // Precondition: a file must be registered under the old path.
        assert found != null : "'found' of method 'changeIdentifyingPathOfArchitectureFile' must not be null";

        final ArchitectureFile replaced = m_architectureFiles.put(newIdentifyingPath, found);
        // Precondition: the new path must not already be in use, or an existing file would be
        // silently replaced.
        assert replaced == null : "'replaced' of method 'changeIdentifyingPathOfArchitectureFile' must be null";
    }

    /**
     * Same lookup as getArchitectureCheckConfiguration(false) but without the type assertion, so a
     * wrong configuration class surfaces as a ClassCastException.
     */
    protected final ArchitectureCheckConfiguration getArchitectureCheckConfiguration()
    {
        return (ArchitectureCheckConfiguration) m_softwareSystem.getExtension(IAnalyzerController.class).getConfiguration(
                CoreAnalyzerId.ARCHITECTURE_CHECK);
    }

    /**
     * Returns true only when every element is an ArchitectureFile or an ArchitectureSubDirectory.
     * The first other element ends the loop with false.
     */
    @Override
    public final boolean areDeletableArchitectureFileElements(final List<? extends Element> elements)
    {
        assert elements != null && !elements.isEmpty() : "Parameter 'elements' of method 'areDeletableArchitectureFileElements' must not be empty";

        for (final Element next : elements)
        {
            if (next instanceof ArchitectureFile || next instanceof ArchitectureSubDirectory)
            {
                // element can be deleted
            }
            else
            {
                return false;
            }
        }
        return true;
    }

    @Override
    public final Collection<String> architectureFileElementsDeletionAffectsArchitectureCheck(final List<? extends Element> elements)
    {
        // Precondition: the caller must have checked deletability first, which also enforces a
        // non-empty list.
        assert areDeletableArchitectureFileElements(elements) : "Not deletable architecture file elements: " + elements;

        final ArchitectureCheckConfiguration configuration = getArchitectureCheckConfiguration();
        assert configuration != null : "'configuration' of method 'architectureFileElementsDeletionAffectsArchitectureCheck' must not be null";

        // A set, so a file reached both directly and through its directory is reported once.
        final Set<String> affected = new HashSet<>();
        for (NamedElement next : getNormalizedArchitectureFileToDelete(elements))
        {
            // Files count only if the check configuration lists their identifying path as checked.
            if (next instanceof ArchitectureFile)
            {
                final ArchitectureFile file = (ArchitectureFile) next;
                {
                    if (configuration.isChecked(file.getIdentifyingPath()))
                    {
                        affected.add(file.getIdentifyingPath());
                    }
                }
            }
            else if (next instanceof DirectoryPath)
            {
                final DirectoryPath dir = (DirectoryPath) next;
                // Directories are expanded to all architecture files beneath them, and each
                // checked one is reported, so deleting a folder reports every checked file it
                // holds.
                final List<ArchitectureFile> children = dir.getChildrenRecursively(ArchitectureFile.class, ArchitectureFile.class);
                for (ArchitectureFile child : children)
                {
                    if (configuration.isChecked(child.getIdentifyingPath()))
                    {
                        affected.add(child.getIdentifyingPath());
                    }
                }
            }
        }
        return affected;
    }

    @Override
    public final List<ArchitectureFile> getAvailableArchitectureFiles()
    {
        // A fresh copy in sorted path order, so callers can modify the list without touching the
        // registry.
        return new ArrayList<>(m_architectureFiles.values());
    }

    @Override
    public final List<ArchitectureFile> getCheckedArchitectureFiles()
    {
        // Asks each file for its own checked flag rather than the configuration.
        return m_architectureFiles.values().stream().filter(a -> a.isChecked()).collect(Collectors.toList());
    }

    @Override
    public final boolean isArchitectureFileDirectory(final DirectoryPath directoryPath)
    {
        assert directoryPath != null : "Parameter 'directoryPath' of method 'isArchitectureDirectory' must not be null";
        // The architecture root is matched by identity; any ArchitectureSubDirectory counts
        // regardless of where it sits.
        if (directoryPath == m_softwareSystem.getUniqueExistingChild(Files.class).getArchitecture() || directoryPath instanceof ArchitectureSubDirectory)
        {
            return true;
        }
        return false;
    }

    @Override
    public ITextValidator getArchitectureDirectoryNameValidator(final DirectoryPath directoryPath)
    {
        assert directoryPath != null : "Parameter 'directoryPath' of method 'getArchitectureDirectoryNameValidator' must not be null";
        // Validator for renaming or creating a directory inside directoryPath. Each call to
        // isValid builds its own result.
        return new ITextValidator()
        {

            @Override
            public ValidationResult isValid(final String currentInput, String newInput)
            {
                // The constructor flag records whether the new text differs from the current one;
                // the duplicate check below runs only when that flag is set.
                final ValidationResult result = new ValidationResult(!StringUtility.areEqual(currentInput, newInput));

                if (newInput == null)
                {
                    result.addError("Input not valid");
                    return result;
                }
                else
                {
                    // Input is trimmed before all checks, so "  " fails as empty and " core " is
                    // compared as "core".
                    newInput = newInput.trim();
                    if (newInput.isEmpty())
                    {
                        result.addError("Must not be empty");
                        return result;
                    }
                    else if (!FileUtility.isValidName(newInput))
                    {
                        // Unlike the two errors above, this one does not return at once; the
                        // isFailure check below stops processing instead.
                        result.addError("Architecture name is not valid");
                    }
                }

                if (result.isFailure())
                {
                    return result;
                }

                // Skipped when the name is unchanged, so a directory is never reported as clashing
                // with itself. The comparison is case-insensitive: with a sibling "Core", the
                // input "core" is rejected.
                if (result.inputModified())
                {
                    for (Path next : directoryPath.getChildren(Path.class))
                    {
                        if (next.getShortName().equalsIgnoreCase(newInput))
                        {
                            result.addError("Architecture directory name '" + newInput + "' is already taken");
                            break;
                        }
                    }
                }
                return result;
            }
        };
    }

    @Override
    public ITextValidator getArchitectureFileNameValidator(final DirectoryPath directoryPath, final IPhysicalArchitectureElement architectureElement)
    {
        assert directoryPath != null : "Parameter 'directoryPath' of method 'getArchitectureFileNameValidator' must not be null";
        // Validator for architecture file names. The user enters the name without extension, and
        // architectureElement is excluded from the clash check so the element being renamed does
        // not collide with itself.
        return new ITextValidator()
        {

            @Override
            public ValidationResult isValid(final String currentInput, String newInput)
            {
                final ValidationResult result = new ValidationResult(!StringUtility.areEqual(currentInput, newInput));

                if (newInput == null)
                {
                    result.addError("Input not valid");
                    return result;
                }
                else
                {
                    newInput = newInput.trim();
                    if (newInput.isEmpty())
                    {
                        result.addError("Must not be empty");
                        return result;
                    }
                    else if (!FileUtility.isValidName(newInput))
                    {
                        result.addError("Architecture name is not valid");
                    }
                    // Both this and the invalid-name error can be added to the same result before
                    // the failure check returns it.
                    if (newInput.endsWith(CoreFileType.ARCHITECTURE.getDefaultExtension()))
                    {
                        result.addError("Architecture name needs to be specified without file extension");
                    }
                }

                if (result.isFailure())
                {
                    return result;
                }

                if (result.inputModified())
                {
                    // Siblings carry the extension, so the bare input is extended before
                    // comparing. Input "Layers" is compared against "Layers" followed by the
                    // ARCHITECTURE default extension, ignoring case.
                    final String newInputWithExtension = newInput + CoreFileType.ARCHITECTURE.getDefaultExtension();
                    for (IPhysicalArchitectureElement next : directoryPath.getChildren(IPhysicalArchitectureElement.class))
                    {
                        if (next == architectureElement)
                        {
                            continue;
                        }
                        if (next.getShortName().equalsIgnoreCase(newInputWithExtension))
                        {
                            result.addError("Architecture element with name '" + newInput + "' already exists");
                            break;
                        }
                    }
                }
                return result;
            }
        };
    }

    @Override
    public void accept(final ISourceFileRegionVisitor visitor, final String content, final IFileType fileType)
    {
        // Only architecture files are accepted; other file types violate the precondition.
        assert fileType != null : "Parameter 'fileType' of method 'accept' must not be null";
        assert fileType.equals(CoreFileType.ARCHITECTURE) : "Unexpected 'fileType' " + fileType.getPresentationName();
        m_architectureSourceLineVisitor.process(visitor, content);
    }

    /**
     * Returns true only if every element is an ArchitectureFile that is not yet checked and
     * reports canBeChecked(). Any other element type, or any file already checked, yields false.
     */
    @Override
    public boolean mayBeAddedToArchitectureCheck(final List<Element> elements)
    {
        assert elements != null && !elements.isEmpty() : "Parameter 'elements' of method 'mayBeAddedToArchitectureCheck' must not be empty";

        for (Element next : elements)
        {
            if (next instanceof ArchitectureFile)
            {
                final ArchitectureFile file = (ArchitectureFile) next;
                if (file.isChecked() || !file.canBeChecked())
                {
                    return false;
                }
            }
            else
            {
                return false;
            }
        }
        return true;
    }

    /**
     * Returns true only if every element is an ArchitectureFile that is currently checked; a
     * single unchecked file or non-file element yields false.
     */
    @Override
    public boolean mayBeRemovedFromArchitectureCheck(final List<Element> elements)
    {
        assert elements != null && !elements.isEmpty() : "Parameter 'elements' of method 'mayBeRemovedFromArchitectureCheck' must not be empty";
        for (Element next : elements)
        {
            if (next instanceof ArchitectureFile)
            {
                final ArchitectureFile file = (ArchitectureFile) next;
                if (file.isChecked())
                {
                }
                else
                {
                    return false;
                }
            }
            else
            {
                return false;
            }
        }
        return true;
    }

    /**
     * Empties both maps together, discarding registered files and pending compilation content.
     */
    protected final void removeAllCachedArchitectureFileRelatedInfo()
    {
        m_architectureFiles.clear();
        m_architectureFilesForCompilation.clear();
    }

    /**
     * A second call for the same path replaces the stored content.
     */
    protected void addArchitectureFileContentForCompilation(final String identifyingPath, final String content)
    {
        assert identifyingPath != null && identifyingPath.length() > 0 : "Parameter 'identifyingPath' of method 'addArchitectureFileContentForCompilation' must not be empty";
        assert content != null : "Parameter 'content' of method 'addArchitectureFileContentForCompilation' must not be null";
        m_architectureFilesForCompilation.put(identifyingPath, content);
    }

    protected String removeArchitectureFileContentForCompilation(final String identifyingPath)
    {
        assert identifyingPath != null && identifyingPath.length() > 0 : "Parameter 'identifyingPath' of method 'removeArchitectureFileContentForCompilation' must not be empty";
        // Removal is asserted to have found content, so each removal must be preceded by an add
        // for the same path.
        final String content = m_architectureFilesForCompilation.remove(identifyingPath);
        assert content != null : "No content found for '" + identifyingPath + "'";
        return content;
    }

    @Override
    public String getArchitectureFileContentForCompilation(final String identifyingPath)
    {
        assert identifyingPath != null && identifyingPath.length() > 0 : "Parameter 'identifyingPath' of method 'getArchitectureFileContentForCompilation' must not be empty";
        // Precondition: content must have been added for this path; otherwise the lookup below
        // returns null when assertions are off.
        assert m_architectureFilesForCompilation.containsKey(identifyingPath) : "No content present for ArchitectureFile '" + identifyingPath + "'";
        return m_architectureFilesForCompilation.get(identifyingPath);
    }

    /**
     * Walks down one artifact level per path part, starting at index. At each level the first
     * artifact whose short name equals the part is taken, and there is no backtracking to a later
     * sibling with the same name. For parts ["f", "A", "B"] called with index 1, "A" is matched
     * among the file's top-level artifacts, then "B" among A's children; any level without a match
     * gives null.
     */
    private Artifact findArtifact(final List<Artifact> artifacts, final List<String> artifactPath, final int index)
    {
        assert artifacts != null : "Parameter 'artifacts' of method 'findArtifact' must not be null";
        assert artifactPath != null : "Parameter 'artifactPath' of method 'findArtifact' must not be null";
        final String nextArtifactNameToMatch = artifactPath.get(index);

        for (final Artifact nextArtifact : artifacts)
        {
            if (nextArtifact.getShortName().equals(nextArtifactNameToMatch))
            {
                if (index < artifactPath.size() - 1)
                {
                    return findArtifact(nextArtifact.getChildren(Artifact.class), artifactPath, index + 1);
                }
                return nextArtifact;
            }
        }
        return null;
    }

    @Override
    public Artifact find(final String artifactPath)
    {
        assert artifactPath != null && artifactPath.length() > 0 : "Parameter 'artifactPath' of method 'find' must not be empty";

        // Part 0 names the architecture file and the remaining parts name nested artifacts, hence
        // the recursive search starting at index 1.
        final List<String> parts = Artifact.getArtifactPathParts(artifactPath);
        assert !parts.isEmpty() : "'parts' must not be empty";

        // getArchitectureFile adds the "./" prefix if the first part lacks it; an unknown file
        // yields null rather than an error.
        final ArchitectureFile architectureFile = getArchitectureFile(parts.get(0));
        return architectureFile != null ? findArtifact(architectureFile.getChildren(Artifact.class), parts, 1) : null;
    }

    /**
     * Depth-first search for the first artifact below currentArtifact that contains the
     * assignable. On a hit, that artifact plus every direct child connector and interface that
     * also contains it are added to info, and true is returned. Only the containing artifact is
     * recorded, not its ancestors.
     */
    static boolean findArtifact(final ElementAssignmentInfo info, final Artifact currentArtifact)
    {
        assert info != null : "Parameter 'info' of method 'findArtifactPath' must not be null";
        assert currentArtifact != null : "Parameter 'currentArtifact' of method 'findArtifact' must not be null";

        final IAssignableToArtifact assignable = info.getAssignable();

        if (currentArtifact.contains(assignable))
        {
            // Stop searching further down once this artifact contains the assignable
            info.add(currentArtifact);

            for (final Connector next : currentArtifact.getChildren(Connector.class))
            {
                if (next.contains(assignable))
                {
                    info.add(next);
                }
            }

            for (final Interface next : currentArtifact.getChildren(Interface.class))
            {
                if (next.contains(assignable))
                {
                    info.add(next);
                }
            }
            return true;
        }

        // Children are searched in order and the first subtree that reports a hit ends the search.
        for (final Artifact nextChild : currentArtifact.getChildren(Artifact.class))
        {
            if (findArtifact(info, nextChild))
            {
                return true;
            }
        }
        return false;
    }

    /**
     * Fills info from every checked architecture file whose model is loaded and equals the info's
     * model. Within one file, the search stops at the first top-level artifact whose subtree
     * matches, but other files are still searched, so info can hold artifacts from several files.
     */
    private void collectAssignmentInfo(final ElementAssignmentInfo info)
    {
        assert info != null : "Parameter 'info' of method 'collectAssignmentInfo' must not be null";

        boolean atLeastOneArchitectureFileChecked = false;
        boolean assignmentFound = false;
        for (final ArchitectureFile next : m_architectureFiles.values())
        {
            if (next.isChecked() && next.modelLoaded() && next.getModel().equals(info.getModel()))
            {
                atLeastOneArchitectureFileChecked = true;
                for (final Artifact nextArtifact : next.getChildren(Artifact.class))
                {
                    if (findArtifact(info, nextArtifact))
                    {
                        assignmentFound = true;
                        break;
                    }
                }
            }
        }
        // The unassigned fallback applies only when some matching file was checked. With no
        // checked file for the model, info stays empty and getAssignmentInfo returns null.
        if (atLeastOneArchitectureFileChecked && !assignmentFound)
        {
            // External assignables go to the unassigned external node of the same model, internal
            // ones to the unassigned internal node.
            if (info.getAssignable().isExternal())
            {
                info.add(getUnassignedExternalNode(info.getModel()));
            }
            else
            {
                info.add(getUnassignedInternalNode(info.getModel()));
            }
        }
    }

    @Override
    public final ElementAssignmentInfo getAssignmentInfo(final Element element)
    {
        assert element != null : "Parameter 'element' of method 'getAssignmentInfo' must not be null";

        // Components that are not excluded and not refactoring-deleted are looked up in the
        // physical model.
        if (element instanceof IComponent)
        {
            final IComponent component = (IComponent) element;
            if (!component.isExcluded() && !component.getNamedElement().getRefactoringState().hasBeenDeleted())
            {
                final ElementAssignmentInfo info = new ElementAssignmentInfo(component, ArchitectureModel.PHYSICAL);
                collectAssignmentInfo(info);
                // An empty info means no checked file for the model and no match, reported as
                // null.
                return info.isEmpty() ? null : info;
            }
        }
        else if (element instanceof LogicalModuleProgrammingElement)
        {
            final LogicalModuleProgrammingElement lpe = (LogicalModuleProgrammingElement) element;
            // Only logical modules whose parent is not itself a logical module element are
            // assignable in the logical model; nested ones, like all other element types, return
            // null.
            if (!(lpe.getParent() instanceof LogicalModuleProgrammingElement))
            {
                final ElementAssignmentInfo info = new ElementAssignmentInfo(lpe, ArchitectureModel.LOGICAL);
                collectAssignmentInfo(info);
                return info.isEmpty() ? null : info;
            }
        }
        return null;
    }

    /**
     * Splits the input into assignable elements and architecture definition elements. Definition
     * elements are sorted into physical, logical or unchecked lists by their owning file.
     * Assignables are passed to collectors that append whatever they find to the same physical or
     * logical lists. A non-null architectureFile restricts the collectors to that one file and
     * skips the unassigned nodes.
     */
    @Override
    public final ArchitectureElementsInfo getArchitectureElementsInfo(final List<Element> elements, final ArchitectureFile architectureFile)
    {
        assert elements != null && !elements.isEmpty() : "Parameter 'elements' of method 'getAssignedElements' must not be empty";

        final List<NamedElement> physicalArchitectureElements = new ArrayList<>();
        final List<NamedElement> logicalArchitectureElements = new ArrayList<>();
        final List<NamedElement> uncheckedArchitectureElements = new ArrayList<>();

        final List<NamedElement> physicalAssignables = new ArrayList<>();
        final List<NamedElement> logicalAssignables = new ArrayList<>();

        for (final Element nextElement : elements)
        {
            if (nextElement instanceof IComponent)
            {
                final IComponent nextComponent = (IComponent) nextElement;
                if (!nextComponent.isExcluded() && !nextComponent.getNamedElement().getRefactoringState().hasBeenDeleted())
                {
                    physicalAssignables.add(nextComponent.getNamedElement());
                }
            }
            else if (nextElement instanceof LogicalModuleProgrammingElement)
            {
                final LogicalModuleProgrammingElement nextLogicalModuleProgrammingElement = (LogicalModuleProgrammingElement) nextElement;
                if (!(nextLogicalModuleProgrammingElement.getParent() instanceof LogicalModuleProgrammingElement))
                {
                    logicalAssignables.add(nextLogicalModuleProgrammingElement);
                }
            }
            else if (nextElement instanceof IArchitectureDefinitionElement)
            {
                final NamedElement nextNamedElement = ((IArchitectureDefinitionElement) nextElement).getNamedElement();
                // Definition elements without an enclosing architecture file are ignored.
                final ArchitectureFile nextArchitectureFile = nextNamedElement.getParent(ArchitectureFile.class, ParentMode.SELF_OR_FIRST_PARENT);
                if (nextArchitectureFile != null)
                {
                    if (nextArchitectureFile.isChecked())
                    {
                        // Any model other than PHYSICAL is treated as logical here.
                        if (nextArchitectureFile.getModel().equals(ArchitectureModel.PHYSICAL))
                        {
                            physicalArchitectureElements.add(nextNamedElement);
                        }
                        else
                        {
                            logicalArchitectureElements.add(nextNamedElement);
                        }
                    }
                    else
                    {
                        uncheckedArchitectureElements.add(nextNamedElement);
                    }
                }
            }
        }

        if (!physicalAssignables.isEmpty())
        {
            // Scans only checked, loaded physical files. When architectureFile is given, only that
            // exact instance passes the identity test.
            for (final ArchitectureFile next : m_architectureFiles.values())
            {
                if (architectureFile == null || next == architectureFile)
                {
                    if (next.isChecked() && next.modelLoaded() && next.getModel().equals(ArchitectureModel.PHYSICAL))
                    {
                        // A new collector per file, all writing into the shared list, so results
                        // from several files accumulate.
                        final AssignedElementCollector collector = new AssignedElementCollector(physicalAssignables, physicalArchitectureElements);
                        next.accept(collector);
                    }
                }
            }
            // Unassigned physical nodes are included only when no single file was requested.
            if (architectureFile == null)
            {
                for (final UnassignedElements next : getArchitectureDirectory().getChildren(UnassignedElements.class))
                {
                    if (next.getModel().equals(ArchitectureModel.PHYSICAL))
                    {
                        final AssignedElementCollector collector = new AssignedElementCollector(physicalAssignables, physicalArchitectureElements);
                        next.accept(collector);
                    }
                }
            }
        }

        // Mirrors the physical pass above for logical assignables and logical files.
        if (!logicalAssignables.isEmpty())
        {
            for (final ArchitectureFile next : m_architectureFiles.values())
            {
                if (architectureFile == null || next == architectureFile)
                {
                    if (next.isChecked() && next.modelLoaded() && next.getModel().equals(ArchitectureModel.LOGICAL))
                    {
                        final AssignedElementCollector collector = new AssignedElementCollector(logicalAssignables, logicalArchitectureElements);
                        next.accept(collector);
                    }
                }
            }
            if (architectureFile == null)
            {
                for (final UnassignedElements next : getArchitectureDirectory().getChildren(UnassignedElements.class))
                {
                    if (next.getModel().equals(ArchitectureModel.LOGICAL))
                    {
                        final AssignedElementCollector collector = new AssignedElementCollector(logicalAssignables, logicalArchitectureElements);
                        next.accept(collector);
                    }
                }
            }
        }

        return new ArchitectureElementsInfo(physicalArchitectureElements, logicalArchitectureElements, uncheckedArchitectureElements);
    }

    /**
     * Tests the artifact before its children, so the outermost artifact for which
     * contains(assignables) holds is returned. Children are searched depth-first, and the first
     * match wins.
     */
    private Artifact find(final Artifact artifact, final Collection<? extends IAssignableToArtifact> assignables)
    {
        assert artifact != null : "Parameter 'artifact' of method 'find' must not be null";
        assert assignables != null : "Parameter 'assignables' of method 'find' must not be null";

        if (artifact.contains(assignables))
        {
            return artifact;
        }
        for (Artifact nextArtifact : artifact.getChildren(Artifact.class))
        {
            final Artifact found = find(nextArtifact, assignables);
            if (found != null)
            {
                return found;
            }
        }
        return null;
    }

    /**
     * Searches the file's top-level artifacts in order. When toplevel is true, the top-level
     * artifact under which the match was found is returned instead of the match. With top-level A
     * holding child B, a match at B returns A for toplevel and B otherwise. If A itself matches, A
     * is returned either way.
     */
    private Artifact find(final ArchitectureFile file, final Collection<? extends IAssignableToArtifact> assignables, boolean toplevel)
    {
        assert file != null : "Parameter 'file' of method 'find' must not be null";
        assert assignables != null : "Parameter 'assignables' of method 'find' must not be null";

        final List<Artifact> artifactChildren = file.getChildren(Artifact.class);
        if (!artifactChildren.isEmpty())
        {

            for (final Artifact nextArtifact : artifactChildren)
            {
                final Artifact found = find(nextArtifact, assignables);
                if (found != null)
                {
                    return toplevel ? nextArtifact : found;
                }
            }
        }
        return null;
    }

    /**
     * Returns null for unchecked files. Otherwise the element is translated into assignables of
     * the file's model before searching. Components, directories, logical programming elements and
     * logical namespaces are handled, and any other element type yields null.
     */
    @Override
    public Artifact getParentArtifact(final ArchitectureFile file, final Element element, final boolean toplevel)
    {
        assert file != null : "Parameter 'file' of method 'getParentArtifact' must not be null";
        assert element != null : "Parameter 'element' of method 'getParentArtifact' must not be null";
        if (file.isChecked())
        {
            final ArchitectureModel architectureModel = file.getModel();
            if (element instanceof IComponent)
            {
                if (architectureModel.equals(ArchitectureModel.PHYSICAL))
                {
                    // A physical file matches the component directly.
                    return find(file, Collections.singletonList((IComponent) element), toplevel);
                }
                else // LOGICAL
                {
                    // For a logical file, the component's top-level programming elements are
                    // mapped to their logical programming elements. Those without one are skipped,
                    // and if none remain the method returns null.
                    final TopLevelProgrammingElementCollector collector = new TopLevelProgrammingElementCollector();
                    ((IComponent) element).getNamedElement().accept(collector);
                    final Set<LogicalProgrammingElement> logicalProgrammingElements = new THashSet<>();
                    for (ProgrammingElement next : collector.getProgrammingElements())
                    {
                        final LogicalProgrammingElement nextLogicalProgrammingElement = NamespaceUtility.getLogicalProgrammingElement(next, false);
                        if (nextLogicalProgrammingElement != null)
                        {
                            logicalProgrammingElements.add(nextLogicalProgrammingElement);
                        }
                    }
                    if (!logicalProgrammingElements.isEmpty())
                    {
                        return find(file, logicalProgrammingElements, toplevel);
                    }
                }
            }
            else if (element instanceof IDirectoryPath)
            {
                // Directories contribute only their direct component children that are neither
                // excluded nor refactoring-deleted.
                final List<IComponent> components = ((IDirectoryPath) element).getNamedElement().getChildren(IComponent.class).stream()
                        .filter(c -> !c.isExcluded() && !c.getNamedElement().getRefactoringState().hasBeenDeleted()).collect(Collectors.toList());
                if (architectureModel.equals(ArchitectureModel.PHYSICAL))
                {
                    return find(file, components, toplevel);
                }
                else // LOGICAL
                {
                    final TopLevelProgrammingElementCollector collector = new TopLevelProgrammingElementCollector();
                    components.forEach(c -> c.getNamedElement().accept(collector));
                    final Set<LogicalProgrammingElement> logicalProgrammingElements = new HashSet<>();
                    for (ProgrammingElement next : collector.getProgrammingElements())
                    {
                        final LogicalProgrammingElement nextLogicalProgrammingElement = NamespaceUtility.getLogicalProgrammingElement(next, false);
                        if (nextLogicalProgrammingElement != null)
                        {
                            logicalProgrammingElements.add(nextLogicalProgrammingElement);
                        }
                    }
                    if (!logicalProgrammingElements.isEmpty())
                    {
                        return find(file, logicalProgrammingElements, toplevel);
                    }
                }
            }
            else if (element instanceof LogicalProgrammingElement)
            {
                switch (architectureModel)
                {
                // Physical model: the logical element is replaced by the components that hold its
                // programming elements. Elements without a component parent are skipped, and the
                // set removes duplicates.
                case PHYSICAL:
                    final Set<IComponent> components = new THashSet<>();
                    for (ProgrammingElement next : ((LogicalProgrammingElement) element).getProgrammingElements())
                    {
                        final IComponent nextComponent = next.getParent(IComponent.class);
                        if (nextComponent != null)
                        {
                            components.add(nextComponent);
                        }
                    }
                    return find(file, components, toplevel);

                case LOGICAL:
                    return find(file, Collections.singletonList((LogicalProgrammingElement) element), toplevel);
                }
                // Reached only if the switch has no case for the model; the method then falls
                // through and returns null.
                assert false : "Unhandled model: " + architectureModel;
            }
            else if (element instanceof LogicalNamespace)
            {
                switch (architectureModel)
                {
                case PHYSICAL:
                    final Set<IComponent> components = new THashSet<>();
                    // Same mapping as above, but starting from the namespace's top-level
                    // programming elements.
                    for (ProgrammingElement next : ((LogicalNamespace) element).getTopLevelProgrammingElements())
                    {
                        final IComponent nextComponent = next.getParent(IComponent.class);
                        if (nextComponent != null)
                        {
                            components.add(nextComponent);
                        }
                    }
                    return find(file, components, toplevel);

                case LOGICAL:
                    // Logical model: the namespace's direct logical programming elements are the
                    // assignables.
                    return find(file, ((LogicalNamespace) element).getChildren(LogicalProgrammingElement.class), toplevel);
                }
                assert false : "Unhandled model: " + architectureModel;
            }
        }
        return null;
    }

    /**
     * Expands adapters into every element they adapt to and maps each entry through getElement().
     * The result can therefore be longer than the input, for example an adapter over three named
     * elements contributes three entries.
     */
    private List<Element> getElements(final List<Element> elements)
    {
        assert elements != null && !elements.isEmpty() : "Parameter 'elements' of method 'getElements' must not be empty";
        final List<Element> expanded = new ArrayList<>();
        for (Element next : elements)
        {
            if (next instanceof INamedElementAdapter)
            {
                for (NamedElement nextNamedElement : ((INamedElementAdapter) next).getAdaptedTo())
                {
                    expanded.add(nextNamedElement.getElement());
                }
            }
            else
            {
                expanded.add(next.getElement());
            }
        }
        return expanded;
    }

    /**
     * All or nothing: a diff element without a current element, an excluded element, or an element
     * with no assignment info makes the whole result empty, even if earlier elements were already
     * collected. Otherwise each element contributes either its definition element or its
     * assignable's named element, in input order.
     */
    @Override
    public List<NamedElement> getArchitectureRelatedElements(final List<Element> elements)
    {
        assert elements != null && !elements.isEmpty() : "Parameter 'elements' of method 'getArchitectureRelatedElements' must not be empty";
        final List<NamedElement> relevant = new ArrayList<>();
        for (Element next : getElements(elements))
        {
            if (next instanceof IDiffElement)
            {
                next = ((IDiffElement) next).getCurrentElement();
                if (next == null)
                {
                    return Collections.emptyList();
                }
            }

            // Issues are replaced by their affected element. For architecture violation issues,
            // the artifact named by the issue's from path takes precedence when it still resolves.
            if (next instanceof Issue)
            {
                final Issue nextIssue = (Issue) next;
                next = ((Issue) next).getAffectedElement();
                if (nextIssue instanceof ArchitectureViolationIssue)
                {
                    final Artifact artifact = find(((ArchitectureViolationIssue) nextIssue).getArtifactFromPath());
                    if (artifact != null)
                    {
                        next = artifact;
                    }
                }
            }
            else if (next instanceof INamedElementNode)
            {
                // Other nodes are unwrapped to their named element before the checks below.
                next = ((INamedElementNode) next).getNamedElement();
            }

            if (next.isExcluded())
            {
                return Collections.emptyList();
            }

            if (next instanceof IArchitectureDefinitionElement)
            {
                relevant.add(((IArchitectureDefinitionElement) next).getNamedElement());
            }
            else
            {
                // Uses the same assignment rules as getAssignmentInfo, so only non-excluded,
                // non-deleted components and top-level logical modules can pass.
                final ElementAssignmentInfo assignmentInfo = getAssignmentInfo(next);
                if (assignmentInfo == null)
                {
                    return Collections.emptyList();
                }
                relevant.add(assignmentInfo.getAssignable().getNamedElement());
            }
        }
        return relevant;
    }

    /**
     * Returns the first unassigned internal node of the architecture directory for the given
     * model, or null if there is none.
     */
    protected final UnassignedInternal getUnassignedInternalNode(final ArchitectureModel model)
    {
        assert model != null : "Parameter 'model' of method 'getUnassignedInternalNode' must not be null";
        return getArchitectureDirectory().getChildren(UnassignedInternal.class).stream().filter(c -> c.getModel().equals(model)).findFirst().orElse(null);
    }

    /**
     * Same as the internal lookup, but for the unassigned external node.
     */
    protected final UnassignedExternal getUnassignedExternalNode(final ArchitectureModel model)
    {
        assert model != null : "Parameter 'model' of method 'getUnassignedExternalNode' must not be null";
        return getArchitectureDirectory().getChildren(UnassignedExternal.class).stream().filter(c -> c.getModel().equals(model)).findFirst().orElse(null);
    }

    @Override
    public final List<AutoCompletionProposal> getAutoCompletionProposals(final ArchitectureFile file, final String text, final int offset, final int line)
    {
        assert file != null : "Parameter 'file' of method 'getAutoCompletionProposals' must not be null";

        // Proposals are computed from the text and the cursor offset and line, scoped by the
        // file's identifying path and the whole architecture directory.
        return AutoCompletionProposalsCollector.getAutoCompletionProposals(text, offset, line, file.getIdentifyingPath(), getArchitectureDirectory());
    }

    @Override
    public final AggregatedViolationInfo getAggregatedViolationInfo(final List<NamedElement> elements)
    {
        assert elements != null : "Parameter 'elements' of method 'getAggregatedViolationInfo' must not be null";

        // Aggregates against the system's current virtual model and passes this provider as the
        // aggregator's artifact provider.
        return ArchitectureViolationAggregator.getAggregatedViolationInfo(elements, m_softwareSystem.getCurrentModel(IVirtualModel.class), this);
    }

    @Override
    public AggregatedDeprecationInfo getAggregatedDeprecationInfo(final List<NamedElement> elements)
    {
        assert elements != null : "Parameter 'elements' of method 'getAggregatedDeprecationInfo' must not be null";

        // Uses the same virtual model and artifact provider as the violation aggregation, but
        // collects deprecation information instead.
        return ArchitectureViolationAggregator.getAggregatedDeprecationInfo(elements, m_softwareSystem.getCurrentModel(IVirtualModel.class), this);
    }
}
