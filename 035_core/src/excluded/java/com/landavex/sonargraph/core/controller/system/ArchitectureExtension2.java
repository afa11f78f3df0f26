/*
 * An abstract software-system extension that holds the architecture definition files of a system
 * in two maps keyed by identifying path: one holds the ArchitectureFile model objects and one
 * holds raw content lines. Subclasses fill and maintain both maps through the protected add,
 * remove, rename and clear methods, while the public lookup, validation and eligibility methods
 * only read them. Assignment queries start from an element, resolve its component, and then walk
 * the artifacts of every checked architecture file depth-first to find where that component is
 * contained, falling back to the architecture's unassigned-components nodes. Architecture check
 * configuration is always fetched from the system's AnalyzerController extension.
 */
package com.landavex.sonargraph.core.controller.system;

import com.landavex.foundation.file.IFileType;
import com.landavex.foundation.utilities.StringUtility;
import com.landavex.sonargraph.core.controller.system.analysis.ArchitectureFileLookup;
import com.landavex.sonargraph.core.controller.system.parser2.ArchitectureFileRegionAcceptor;
import com.landavex.sonargraph.core.foundation.common.base.ITextValidator;
import com.landavex.sonargraph.core.foundation.common.base.ValidationResult;
import com.landavex.sonargraph.core.model.analysis.AnalyzerConfigurationFile;
import com.landavex.sonargraph.core.model.analysis.ArchitectureCheckConfiguration;
import com.landavex.sonargraph.core.model.analysis.Configuration;
import com.landavex.sonargraph.core.model.analysis.CoreAnalyzerId;
import com.landavex.sonargraph.core.model.architecture.Architecture;
import com.landavex.sonargraph.core.model.architecture.ArchitectureFile;
import com.landavex.sonargraph.core.model.architecture.Artifact;
import com.landavex.sonargraph.core.model.architecture.ComponentAssignmentInfo;
import com.landavex.sonargraph.core.model.architecture.Connector;
import com.landavex.sonargraph.core.model.architecture.IArchitectureDefinitionElement;
import com.landavex.sonargraph.core.model.architecture.IArchitectureProvider;
import com.landavex.sonargraph.core.model.architecture.IArchitectureProxyElement;
import com.landavex.sonargraph.core.model.architecture.Interface;
import com.landavex.sonargraph.core.model.architecture.UnassignedExternalComponents;
import com.landavex.sonargraph.core.model.architecture.UnassignedInternalComponents;
import com.landavex.sonargraph.core.model.element.Element;
import com.landavex.sonargraph.core.model.element.Issue;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.element.NamedElementUtility;
import com.landavex.sonargraph.core.model.path.CoreFileType;
import com.landavex.sonargraph.core.model.path.DirectoryPath;
import com.landavex.sonargraph.core.model.path.IComponent;
import com.landavex.sonargraph.core.model.path.ISourceFileRegionVisitor;
import com.landavex.sonargraph.core.model.programming.ProgrammingElement;
import com.landavex.sonargraph.core.model.representation.RepresentationNode;
import com.landavex.sonargraph.core.model.system.Extension;
import com.landavex.sonargraph.core.model.system.Files;
import com.landavex.sonargraph.core.model.system.Installation;
import com.landavex.sonargraph.core.model.system.SoftwareSystem;
import com.landavex.sonargraph.core.persistence.architecture.ArchitectureFilePersistence;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Provides access to the architecture, i.e. to architecture definition files.
 *
 */
 abstract public class ArchitectureExtension2 extends Extension implements ArchitectureFileLookup, IArchitectureProvider
{
    private final Installation installation;
    private final SoftwareSystem softwareSystem;
    /**
     * Insertion-ordered, so getAvailableArchitectureFiles and collectAssignmentInfo visit files in
     * the order they were added. Keys come from getIdentifyingPath, while getArchitectureFile
     * always looks up a "./"-prefixed key, so a file is found there only if its identifying path
     * starts with "./".
     */
    private final Map<String, ArchitectureFile> architectureFiles; // path --> ArchitectureFile
    /**
     * Kept apart from architectureFiles and maintained by its own add and remove methods; the two
     * maps are only emptied together, in clearArchitectureFiles. getDependencyNames uses these
     * keys exactly as given, with no "./" normalization.
     */
    private final Map<String, List<String>> architectureFileContents; //path --> content lines

    protected ArchitectureExtension2(Installation installation, final SoftwareSystem softwareSystem)
    {
        assert installation != null : "Parameter 'installation' of method 'ArchitectureProvider' must not be null";
        assert softwareSystem != null : "Parameter 'softwareSystem' of method 'ArchitectureExtension' must not be null";
        architectureFiles = new LinkedHashMap<>();
        architectureFileContents = new LinkedHashMap<>();
        this.installation = installation;
        this.softwareSystem = softwareSystem;
    }

    final protected Installation getInstallation()
    {
        return installation;
    }

    final protected SoftwareSystem getSoftwareSystem()
    {
        return softwareSystem;
    }

    @Override
    final public String getArchitectureCheckConfigurationFileName()
    {
        return AnalyzerConfigurationFile.getFileName(CoreAnalyzerId.ARCHITECTURE_CHECK);
    }

    /**
     * forEdit chooses between getConfiguration2 and getConfiguration3 for the architecture check
     * analyzer. The cast is covered only by the assertion, so with assertions disabled a
     * configuration of another class fails here with a ClassCastException.
     */
    final protected ArchitectureCheckConfiguration getArchitectureCheckConfiguration(final boolean forEdit)
    {
        final AnalyzerController analyzerExtension = getSoftwareSystem().getExtension(AnalyzerController.class);
        final Configuration configuration = forEdit ? analyzerExtension.getConfiguration2(CoreAnalyzerId.ARCHITECTURE_CHECK) : analyzerExtension
                .getConfiguration3(CoreAnalyzerId.ARCHITECTURE_CHECK);
        assert configuration != null && configuration instanceof ArchitectureCheckConfiguration : "Unexpected class in method 'addToArchitectureCheck': "
                + configuration;
        return (ArchitectureCheckConfiguration) configuration;
    }

    /**
     * Returns the file previously stored under the same identifying path, or null; an existing
     * entry is replaced without any warning.
     */
    final protected ArchitectureFile addArchitectureFile(ArchitectureFile architectureFile)
    {
        assert architectureFile != null : "Parameter 'architectureFile' of method 'addArchitectureFile' must not be null";
        return architectureFiles.put(architectureFile.getIdentifyingPath(), architectureFile);
    }

    final protected ArchitectureFile removeArchitectureFile(String identifyingPath)
    {
        assert identifyingPath != null && identifyingPath.length() > 0 : "Parameter 'identifyingPath' of method 'removeArchitectureFile' must not be empty";
        return architectureFiles.remove(identifyingPath);
    }

    /**
     * Returns null when no file is stored under the normalized path.
     */
    @Override
    final public ArchitectureFile getArchitectureFile(String identifyingPath)
    {
        assert identifyingPath != null && identifyingPath.length() > 0 : "Parameter 'identifyingPath' of method 'getArchitectureFile' must not be empty";

        ArchitectureFile architectureFile;

        // Normalizes the key to the "./" form before the lookup, for example "arch/layers.arc" is
        // looked up as "./arch/layers.arc", and "./arch/layers.arc" is used unchanged.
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

    final protected ArchitectureFilePersistence createArchitectureFilePersistence()
    {
        return new ArchitectureFilePersistence(installation.getVersion());
    }

    final protected Architecture getArchitecture2()
    {
        return getSoftwareSystem().getUniqueExistingChild(Files.class).getArchitecture();
    }

    /**
     * Every element is cast to NamedElement, so an element of any other kind throws a
     * ClassCastException before normalization. The result is a Set, so ordering and duplicates of
     * the input are not preserved by the caller's view of it.
     */
    final protected Set<NamedElement> normalizeElements(final List<? extends Element> elements)
    {
        assert elements != null && !elements.isEmpty() : "Parameter 'elements' of method 'getNormalizedArchitectureFileToDelete' must not be empty";
        final List<NamedElement> namedElements = new ArrayList<>(elements.size());

        for (final Element nextElement : elements)
        {
            namedElements.add((NamedElement) nextElement);
        }

        return NamedElementUtility.normalize(namedElements, true);
    }

    /**
     * Moves an entry from one key to another. Because this is a remove followed by a put, the
     * renamed file moves to the end of the map's iteration order. The assertions require that the
     * old path is present and that the new path is not already taken.
     */
    final protected void changeIdentifyingPathOfArchitectureFile(final String oldIdentifyingPath, final String newIdentifyingPath)
    {
        assert oldIdentifyingPath != null && oldIdentifyingPath.length() > 0 : "Parameter 'oldIdentifyingPath' of method 'changeIdentifyingPathOfArchitectureFile' must not be empty";
        assert newIdentifyingPath != null && newIdentifyingPath.length() > 0 : "Parameter 'newIdentifyingPath' of method 'changeIdentifyingPathOfArchitectureFile' must not be empty";

        final ArchitectureFile found = architectureFiles.remove(oldIdentifyingPath);
        assert found != null : "'found' of method 'changeIdentifyingPathOfArchitectureFile' must not be null";
        final ArchitectureFile replaced = architectureFiles.put(newIdentifyingPath, found);
        assert replaced == null : "'replaced' of method 'changeIdentifyingPathOfArchitectureFile' must be null";
    }

    /**
     * Reads the same configuration as getArchitectureCheckConfiguration(false), but without the
     * type assertion.
     */
    final protected ArchitectureCheckConfiguration getArchitectureCheckConfiguration()
    {
        return (ArchitectureCheckConfiguration) softwareSystem.getExtension(AnalyzerController.class).getConfiguration3(
                CoreAnalyzerId.ARCHITECTURE_CHECK);
    }

    /**
     * Returns true only if every element is an ArchitectureFile; the first element of another kind
     * ends the scan with false.
     */
    @Override
    final public boolean areDeletableArchitectureFileElements(final List<? extends Element> elements)
    {
        assert elements != null && !elements.isEmpty() : "Parameter 'elements' of method 'areDeletableArchitectureFileElements' must not be empty";

        for (final Element next : elements)
        {
            if (!(next instanceof ArchitectureFile))
            {
                return false;
            }
        }

        return true;
    }

    /**
     * Returns the identifying paths of the normalized files that the check configuration reports
     * as checked. An empty result means that deleting these files leaves the architecture check
     * unchanged.
     */
    @Override
    final public Collection<String> architectureFileElementsDeletionAffectsArchitectureCheck(final List<? extends Element> elements)
    {
        assert areDeletableArchitectureFileElements(elements) : "Not deletable architecture file elements: " + elements;

        final ArchitectureCheckConfiguration configuration = getArchitectureCheckConfiguration();
        assert configuration != null : "'configuration' of method 'architectureFileElementsDeletionAffectsArchitectureCheck' must not be null";
        final List<String> affected = new ArrayList<>();

        for (final Element next : normalizeElements(elements))
        {
            if (next instanceof ArchitectureFile && configuration.isChecked(((ArchitectureFile) next).getIdentifyingPath()))
            {
                affected.add(((ArchitectureFile) next).getIdentifyingPath());
            }
        }

        return affected;
    }

    /**
     * Returns a fresh copy, so callers may change the list without touching the map.
     */
    @Override
    final public List<ArchitectureFile> getAvailableArchitectureFiles()
    {
        return new ArrayList<>(architectureFiles.values());
    }

    /**
     * Compares by identity against the architecture directory of the system's Files child, so only
     * that exact directory object qualifies.
     */
    @Override
    final public boolean isArchitectureFileDirectory(final DirectoryPath directoryPath)
    {
        assert directoryPath != null : "Parameter 'directoryPath' of method 'isArchitectureDirectory' must not be null";

        if (directoryPath == softwareSystem.getUniqueExistingChild(Files.class).getArchitecture())
        {
            return true;
        }
        return false;
    }

    /**
     * Builds a rename/create validator for names typed without the extension. The result's flag
     * records whether the raw input differs from the current text. After trimming, the validator
     * reports one error: null input, an empty name, a name that already ends with the architecture
     * file extension, or (only when the input was modified) a name that clashes with a sibling
     * file. The sibling check ignores case and skips the file being renamed. For example, typing "
     * Layers " next to an existing "layers" file with the extension gives the error "already
     * exists".
     */
    @Override
    public ITextValidator getArchitectureFileNameValidator(final DirectoryPath directoryPath, final ArchitectureFile architectureFile)
    {
        assert directoryPath != null : "Parameter 'directoryPath' of method 'getArchitectureFileNameValidator' must not be null";

        return new ITextValidator()
        {
            @Override
            public ValidationResult isValid(final String currentInput, final String newInput_)
            {
                String newInput = newInput_;
                // This is computed on the untrimmed input, so adding only spaces counts as a
                // modification.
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
                else if (newInput.endsWith(CoreFileType.ARCHITECTURE_FILE.getDefaultExtension()))
                {
                    result.addError("Extension will be added automatically");
                }
                else if (result.inputModified())
                {
                    final String newInputWithExtension = newInput + CoreFileType.ARCHITECTURE_FILE.getDefaultExtension();
                    for (final ArchitectureFile next : directoryPath.getChildren(ArchitectureFile.class))
                    {
                        if (next != architectureFile && next.getShortName().equalsIgnoreCase(newInputWithExtension))
                        {
                            result.addError("Architecture file with name '" + newInput + "' already exists");
                            break;
                        }
                    }
                }

                return result;
            }
        };
    }

    /**
     * Only architecture files are expected here; the region visiting itself is done by
     * ArchitectureFileRegionAcceptor over the given lines.
     */
    @Override
    public void accept(final ISourceFileRegionVisitor visitor, final List<String> lines, final IFileType fileType)
    {
        assert fileType != null : "Parameter 'fileType' of method 'accept' must not be null";
        assert fileType.equals(CoreFileType.ARCHITECTURE_FILE) : "Unexpected 'fileType' " + fileType.getPresentationName();

        ArchitectureFileRegionAcceptor.accept(visitor, lines);
    }

    /**
     * Returns true only if every element is an ArchitectureFile that is not yet checked; any
     * checked file or any other element type gives false.
     */
    @Override
    public boolean mayBeAddedToArchitectureCheck(final List<Element> elements)
    {
        assert elements != null && !elements.isEmpty() : "Parameter 'elements' of method 'mayBeAddedToArchitectureCheck' must not be empty";
        for (final Element nextElement : elements)
        {
            if (!(nextElement instanceof ArchitectureFile) || ((ArchitectureFile) nextElement).checked())
            {
                return false;
            }
        }
        return true;
    }

    /**
     * Mirrors mayBeAddedToArchitectureCheck: returns true only if every element is an
     * ArchitectureFile that is currently checked.
     */
    @Override
    public boolean mayBeRemovedFromArchitectureCheck(final List<Element> elements)
    {
        assert elements != null && !elements.isEmpty() : "Parameter 'elements' of method 'mayBeRemovedFromArchitectureCheck' must not be empty";
        for (final Element nextElement : elements)
        {
            if (!(nextElement instanceof ArchitectureFile) || !((ArchitectureFile) nextElement).checked())
            {
                return false;
            }
        }
        return true;
    }

    final protected void clearArchitectureFiles()
    {
        architectureFiles.clear();
        architectureFileContents.clear();
    }

    /**
     * Stores a copy of the lines, so later changes to the caller's list do not affect the stored
     * content; any earlier content for the same path is replaced.
     */
    protected void addArchitectureFileContent(final String identifyingPath, final List<String> content)
    {
        assert identifyingPath != null && identifyingPath.length() > 0 : "Parameter 'identifyingPath' of method 'addArchitectureFileContentForCompilation' must not be empty";
        assert content != null : "Parameter 'content' of method 'addArchitectureFileContentForCompilation' must not be null";
        architectureFileContents.put(identifyingPath, new ArrayList<>(content));
    }

    /**
     * Returns the removed lines. The assertion requires that content was added for this exact path
     * beforehand.
     */
    protected List<String> removeArchitectureFileContent(final String identifyingPath)
    {
        assert identifyingPath != null && identifyingPath.length() > 0 : "Parameter 'identifyingPath' of method 'removeArchitectureFileContentForCompilation' must not be empty";

        final List<String> content = architectureFileContents.remove(identifyingPath);
        assert content != null : "No content found for '" + identifyingPath + "'";

        return content;
    }

    /**
     * Returns a read-only view of the stored list. Content is only ever replaced through put and
     * never modified in place, so the view keeps showing the lines as they were when it was taken.
     */
    @Override
    public List<String> getDependencyNames(final String identifyingPath)
    {
        assert identifyingPath != null && identifyingPath.length() > 0 : "Parameter 'identifyingPath' of method 'getArchitectureFileContentForCompilation' must not be empty";
        assert architectureFileContents.containsKey(identifyingPath) : "No content present for ArchitectureFile '" + identifyingPath + "'";

        return Collections.unmodifiableList(architectureFileContents.get(identifyingPath));

    }

    /**
     * Performs a depth-first search that stops at the outermost containing artifact. If
     * currentArtifact contains the component, the method records that artifact and its direct
     * connectors and interfaces that also contain the component, and returns true without
     * descending any further. Otherwise it recurses into the child artifacts in order and stops at
     * the first subtree that matches. For example, if artifact A holds a nested artifact B and
     * both contain the component, only A and its matching connectors and interfaces are added.
     */
    private boolean findArtifactPath(final ComponentAssignmentInfo info, final Artifact currentArtifact)
    {
        assert info != null : "Parameter 'info' of method 'findArtifactPath' must not be null";
        assert currentArtifact != null : "Parameter 'currentArtifact' of method 'findArtifactPath' must not be null";

        final IComponent component = info.getComponent();
        if (currentArtifact.contains(component))
        {
            info.add(currentArtifact);
            // Also add all connectors and interfaces of the artifact that contain the component
            for (final Connector next : currentArtifact.getChildren(Connector.class))
            {
                if (next.contains(component))
                {
                    info.add(next);
                }
            }
            for (final Interface next : currentArtifact.getChildren(Interface.class))
            {
                if (next.contains(component))
                {
                    info.add(next);
                }
            }
            return true;
        }

        for (final Artifact nextChild : currentArtifact.getChildren(Artifact.class))
        {
            if (findArtifactPath(info, nextChild))
            {
                return true;
            }
        }
        return false;
    }

    /**
     * Unchecked files are ignored. In each checked file, the top-level artifacts are searched, and
     * the first match jumps to the next file, so each checked file contributes at most one
     * artifact path while several files may contribute. If at least one file is checked and none
     * assigns the component, the matching unassigned node is added. If no file is checked, info
     * stays empty, so getAssignmentInfo returns null.
     */
    private void collectAssignmentInfo(final ComponentAssignmentInfo info)
    {
        assert info != null : "Parameter 'info' of method 'collectAssignmentInfo' must not be null";
        boolean atLeastOneArchitectureFileChecked = false;
        // Stays true until any checked file assigns the component; it is never reset to true.
        boolean checkUnassigend = true;
        OuterLoop: for (final ArchitectureFile next : architectureFiles.values())
        {
            if (next.checked())
            {
                atLeastOneArchitectureFileChecked = true;

                for (final Artifact nextArtifact : next.getChildren(Artifact.class))
                {
                    if (findArtifactPath(info, nextArtifact))
                    {
                        checkUnassigend = false; // If an artifact exists in which the component is contained, it can be assigned.
                        continue OuterLoop;
                    }
                }
            }
        }
        if (atLeastOneArchitectureFileChecked)
        {
            if (checkUnassigend)
            {
                final Architecture architecture = getArchitecture2();

                // The fallback node depends on whether the component's named element is external:
                // internal components go to UnassignedInternalComponents, and external ones go to
                // UnassignedExternalComponents.
                if (!info.getComponent().getNamedElement().isExternal())
                {
                    info.add(architecture.getUniqueExistingChild(UnassignedInternalComponents.class));
                }
                else
                {
                    info.add(architecture.getUniqueExistingChild(UnassignedExternalComponents.class));
                }
            }
        }
    }

    /**
     * Accepts a component directly or resolves the enclosing IComponent of a programming element;
     * any other element yields null. An info object that collected nothing is also reported as
     * null.
     */
    @Override
    public ComponentAssignmentInfo getAssignmentInfo(final Element element)
    {
        assert element != null : "Parameter 'element' of method 'getAssignmentInfo' must not be null";
        IComponent component = null;
        if (element instanceof IComponent)
        {
            component = (IComponent) element;
        }
        else if (element instanceof ProgrammingElement)
        {
            component = ((ProgrammingElement) element).getParent(IComponent.class);
        }
        if (component != null)
        {
            final ComponentAssignmentInfo info = new ComponentAssignmentInfo(component);
            collectAssignmentInfo(info);
            return info.isEmpty() ? null : info;
        }
        return null;
    }

    /**
     * All-or-nothing: each element must be an architecture proxy. A single other element discards
     * what was collected so far and yields an empty list.
     */
    @Override
    public List<NamedElement> getArchitectureRelatedPhysicalElements(final List<Element> elements)
    {
        assert elements != null && !elements.isEmpty() : "Parameter 'elements' of method 'getArchitectureRelatedPhysicalElements' must not be empty";

        final List<NamedElement> relevant = new ArrayList<>();
        for (final Element next : elements)
        {
            if (next instanceof IArchitectureProxyElement)
            {
                relevant.add(((IArchitectureProxyElement) next).getElement());
            }
            else
            {
                return Collections.emptyList();
            }
        }
        return relevant;
    }

    /**
     * Also all-or-nothing: any excluded element, or any element whose component cannot be
     * assigned, empties the whole result. Architecture definition elements contribute their own
     * named element; everything else contributes its component's named element. Two programming
     * elements of the same component therefore add that component twice.
     */
    @Override
    public List<NamedElement> getArchitectureRelatedElements(final List<Element> elements)
    {
        assert elements != null && !elements.isEmpty() : "Parameter 'elements' of method 'getArchitectureRelatedElements' must not be empty";

        final List<NamedElement> relevant = new ArrayList<>();
        for (Element next : elements)
        {
            // Issues and representation nodes are unwrapped one level, to the affected element or
            // the underlying object, before they are classified.
            if (next instanceof Issue)
            {
                next = ((Issue) next).getAffectedElement();
            }
            else if (next instanceof RepresentationNode)
            {
                next = ((RepresentationNode) next).getUnderlyingObject();
            }

            if (next.isExcluded())
            {
                return Collections.emptyList();
            }
            else if (next instanceof IArchitectureDefinitionElement)
            {
                relevant.add(((IArchitectureDefinitionElement) next).getNamedElement());
            }
            else
            {
                final ComponentAssignmentInfo assignmentInfo = getAssignmentInfo(next);
                if (assignmentInfo != null)
                {
                    relevant.add(assignmentInfo.getComponent().getNamedElement());
                }
                else
                {
                    return Collections.emptyList();
                }
            }
        }
        return relevant;
    }
}
