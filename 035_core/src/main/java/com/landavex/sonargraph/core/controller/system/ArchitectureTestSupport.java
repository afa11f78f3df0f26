/*
 * Maps selected model elements (components, directory fragments, modules, namespaces, logical
 * programming elements) to the elements of a checked architecture file that they are assigned to.
 * getArchitectureAssignmentElements is the public entry: for a non-physical model it first
 * converts components and directory paths into logical programming elements, then asks
 * getAssignmentInfo for each element. getAssignmentInfo recurses from containers down to
 * assignable leaves, filtering by endpoints, and relies on collectAssignmentInfo to fill each
 * ElementAssignmentInfo with a matching artifact or an unassigned bucket. getAssignmentElement
 * then resolves the concrete assignment element inside the chosen artifact or bucket. The class
 * has no fields and cannot be instantiated, so calls share no state.
 */
package com.landavex.sonargraph.core.controller.system;

import com.landavex.sonargraph.core.controller.system.representation.AssignedElementMatcher;
import com.landavex.sonargraph.core.model.architecture.ArchitectureBaseElement;
import com.landavex.sonargraph.core.model.architecture.ArchitectureFile;
import com.landavex.sonargraph.core.model.architecture.Artifact;
import com.landavex.sonargraph.core.model.architecture.DirectoryFragmentComponentContainer;
import com.landavex.sonargraph.core.model.architecture.ElementAssignmentInfo;
import com.landavex.sonargraph.core.model.architecture.IArchitecturalModelProvider;
import com.landavex.sonargraph.core.model.architecture.IArchitectureAssignmentElement;
import com.landavex.sonargraph.core.model.architecture.UnassignedElements;
import com.landavex.sonargraph.core.model.architecture.UnassignedExternal;
import com.landavex.sonargraph.core.model.architecture.UnassignedInternal;
import com.landavex.sonargraph.core.model.architecture.WorkspaceRootComponentContainer;
import com.landavex.sonargraph.core.model.element.Element;
import com.landavex.sonargraph.core.model.element.IAssignableToArtifact;
import com.landavex.sonargraph.core.model.element.IElement;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.element.ParentMode;
import com.landavex.sonargraph.core.model.path.DirectoryFragment;
import com.landavex.sonargraph.core.model.path.IComponent;
import com.landavex.sonargraph.core.model.path.IDirectoryPath;
import com.landavex.sonargraph.core.model.programming.LogicalModuleNamespace;
import com.landavex.sonargraph.core.model.programming.LogicalModuleProgrammingElement;
import com.landavex.sonargraph.core.model.programming.LogicalNamespace;
import com.landavex.sonargraph.core.model.programming.LogicalProgrammingElement;
import com.landavex.sonargraph.core.model.programming.LogicalSystemNamespace;
import com.landavex.sonargraph.core.model.programming.ProgrammingElement;
import com.landavex.sonargraph.core.model.system.LogicalModuleNamespaces;
import com.landavex.sonargraph.core.model.system.NamespaceUtility;
import com.landavex.sonargraph.core.model.system.SoftwareSystem;
import com.landavex.sonargraph.core.model.workspace.ModuleBasedLogicalNamespaceRoot;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

public final class ArchitectureTestSupport
{

    private ArchitectureTestSupport()
    {
    }

    /**
     * Fills info for one assignable. Artifacts are tried in child order, and the method returns at
     * the first one for which ArchitectureProvider.findArtifact reports a match. Only when no
     * artifact matches is an unassigned bucket added. Both callers assert afterwards that info is
     * not empty. The architecture must already be checked, as the assertion requires.
     */
    private static void collectAssignmentInfo(ElementAssignmentInfo info, ArchitectureFile architecture)
    {
        assert info != null : "Parameter 'info' of method 'collectAssignmentInfo' must not be null";
        assert architecture != null : "Parameter 'architecture' of method 'collectAssignmentInfo' must not be null";
        assert architecture.isChecked() : "architecture '" + architecture.getShortName() + "' must be checked!";

        for (Artifact nextArtifact : architecture.getChildren(Artifact.class))
        {
            if (ArchitectureProvider.findArtifact(info, nextArtifact))
            {
                return;
            }
        }

        // External assignables go to the single UnassignedExternal child and all others to the
        // single UnassignedInternal child; getUniqueExistingChild expects exactly one such child
        // to exist.
        if (info.getAssignable().isExternal())
        {
            info.add(architecture.getUniqueExistingChild(UnassignedExternal.class));
        }
        else
        {
            info.add(architecture.getUniqueExistingChild(UnassignedInternal.class));
        }
    }

    /**
     * Finds the assignment element for an assignable under baseElement, which is either an
     * Artifact or an UnassignedElements bucket. It visits baseElement with an
     * AssignedElementMatcher and returns the matcher's result. That result may be null, and
     * callers assert that it is not.
     */
    private static IArchitectureAssignmentElement getAssignmentElement(IAssignableToArtifact assignable, ArchitectureBaseElement baseElement,
            IArchitecturalModelProvider.ArchitectureModel architectureModel)
    {
        assert assignable != null : "Parameter 'assignable' of method 'getAssinmentElement' must not be null";
        assert baseElement != null : "Parameter 'baseElement' of method 'getAssinmentElement' must not be null";
        assert architectureModel != null : "Parameter 'architectureModel' of method 'getAssignmentElement' must not be null";

        final IAssignableToArtifact assignableToUse;
        // A physical architecture assigns components, so a logical module programming element is
        // replaced by the parent of its primary programming element. That parent is asserted to be
        // an IComponent, the compilation unit; in any other model the assignable is matched
        // unchanged.
        if (architectureModel == IArchitecturalModelProvider.ArchitectureModel.PHYSICAL && assignable instanceof LogicalModuleProgrammingElement)
        {
            final NamedElement compilationUnit = ((LogicalModuleProgrammingElement) assignable).getPrimaryProgrammingElement().getParent();
            assert compilationUnit instanceof IComponent : "Unexpected class '" + compilationUnit.getClass().getCanonicalName();
            assignableToUse = (IComponent) compilationUnit;
        }
        else
        {
            assignableToUse = assignable;
        }

        final AssignedElementMatcher matcher = new AssignedElementMatcher(baseElement, assignableToUse);
        baseElement.accept(matcher);
        return matcher.getMatchingAssignedComponent();
    }

    /**
     * Turns one element into a list of ElementAssignmentInfo entries, one per assignable leaf. The
     * leaves are IComponent and top-level LogicalModuleProgrammingElement. Namespaces, directory
     * fragments and modules recurse into their children and concatenate the results. Excluded or
     * deleted elements, and types not handled here, yield an empty list. An empty endpoints
     * collection means no filtering. A non-empty one keeps a leaf only if it holds an endpoint.
     */
    private static List<ElementAssignmentInfo> getAssignmentInfo(SoftwareSystem softwareSystem, IElement element,
            Collection<ProgrammingElement> endpoints, ArchitectureFile architectureFile)
    {
        assert softwareSystem != null : "Parameter 'softwareSystem' of method 'getAssignmentInfo' must not be null";
        assert element != null : "Parameter 'element' of method 'getAssignmentInfo' must not be null";
        assert endpoints != null : "Parameter 'endpoints' of method 'getAssignmentInfo' must not be null";
        assert architectureFile != null : "Parameter 'architectureFile' of method 'getAssignmentInfo' must not be null";

        if (element instanceof IComponent)
        {
            final IComponent component = (IComponent) element;
            // If the component is excluded or deleted, control falls past this branch to the empty
            // list at the end of the method.
            if (component.isExcluded() == false && component.getNamedElement().getRefactoringState().hasBeenDeleted() == false)
            {
                // The check compares by identity each endpoint's first IComponent ancestor against
                // this component. Example: with endpoints {a method in Foo}, the component for Bar
                // matches none of them and contributes nothing.
                if (endpoints.isEmpty() == false && //
                        endpoints.stream().anyMatch(e -> e.getParent(IComponent.class, ParentMode.FIRST_PARENT) == component) == false)
                {
                    // No endpoint within IComponent found
                    return Collections.emptyList();
                }

                // A single info per component; collectAssignmentInfo guarantees it holds either an
                // artifact match or an unassigned bucket.
                final ElementAssignmentInfo info = new ElementAssignmentInfo(component, architectureFile.getModel());
                collectAssignmentInfo(info, architectureFile);
                assert info.isEmpty() == false : "assignmentInfo for " + element + " in architecture " + architectureFile.getShortName()
                        + " must not be empty!";
                return Arrays.asList(info);
            }
        }
        else if (element instanceof LogicalModuleProgrammingElement)
        {
            final LogicalModuleProgrammingElement lpe = (LogicalModuleProgrammingElement) element;
            if (lpe.isExcluded() == false && lpe.getNamedElement().getRefactoringState().hasBeenDeleted() == false)
            {
                // Only top-level logical elements are resolved; an element whose parent is also a
                // LogicalModuleProgrammingElement contributes nothing on its own.
                if (lpe.getParent() instanceof LogicalModuleProgrammingElement)
                {
                    // Not a top level element
                    return Collections.emptyList();
                }
                // In the physical model the element is delegated to the first IComponent ancestor
                // of its primary programming element, and the recursion applies the component
                // branch with its endpoint check. In other models the primary programming element
                // itself must be among non-empty endpoints, or nothing is returned.
                if (architectureFile.getModel() == IArchitecturalModelProvider.ArchitectureModel.PHYSICAL)
                {
                    final IAssignableToArtifact assignable = lpe.getPrimaryProgrammingElement().getParent(IComponent.class, ParentMode.FIRST_PARENT);
                    return getAssignmentInfo(softwareSystem, assignable, endpoints, architectureFile);
                }
                else if (endpoints.isEmpty() == false && endpoints.contains(lpe.getPrimaryProgrammingElement()) == false)
                {
                    // No endpoint within LogicalModuleProgrammingElement found
                    return Collections.emptyList();
                }
                final ElementAssignmentInfo info = new ElementAssignmentInfo(lpe, architectureFile.getModel());
                collectAssignmentInfo(info, architectureFile);
                assert info.isEmpty() == false : "assignmentInfo for " + element + " in architecture " + architectureFile.getShortName()
                        + " must not be empty!";
                return Arrays.asList(info);
            }
        }
        else if (element instanceof LogicalModuleNamespace)
        {
            // Only direct LogicalModuleProgrammingElement children of the namespace's named
            // element are visited. An excluded or deleted namespace falls through to the final
            // empty list.
            final List<ElementAssignmentInfo> result = new ArrayList<>();
            final LogicalModuleNamespace namespace = (LogicalModuleNamespace) element;
            if (namespace.isExcluded() == false && namespace.getNamedElement().getRefactoringState().hasBeenDeleted() == false)
            {
                final List<LogicalModuleProgrammingElement> assignables = namespace.getNamedElement()
                        .getChildren(LogicalModuleProgrammingElement.class);
                for (LogicalModuleProgrammingElement next : assignables)
                {
                    final List<ElementAssignmentInfo> subAssignables = getAssignmentInfo(softwareSystem, next, endpoints, architectureFile);
                    result.addAll(subAssignables);
                }
                return result;
            }
        }
        else if (element instanceof LogicalSystemNamespace)
        {
            // No exclusion check is made here. Each representative source namespace contributes
            // its module namespace, and the recursion applies the module-namespace branch with its
            // own exclusion check.
            final List<ElementAssignmentInfo> result = new ArrayList<>();
            final LogicalSystemNamespace systemNamespace = (LogicalSystemNamespace) element;

            // Recurse into the module namespaces of the representative source namespaces
            final List<LogicalNamespace> moduleNamespaces = new ArrayList<>();
            systemNamespace.getRepresentativeSourceNamespaces().forEach(sourceNs -> moduleNamespaces.add(sourceNs.getModuleNamespace()));
            for (Element next : moduleNamespaces)
            {
                final List<ElementAssignmentInfo> subAssignables = getAssignmentInfo(softwareSystem, next, endpoints, architectureFile);
                result.addAll(subAssignables);
            }
            return result;
        }
        else if (element instanceof DirectoryFragment)
        {
            // Only the direct children of type IComponent are resolved. Each one passes through
            // the component branch, including its exclusion and endpoint checks.
            final DirectoryFragment directory = (DirectoryFragment) element;
            if (directory.isExcluded() == false && directory.getNamedElement().getRefactoringState().hasBeenDeleted() == false)
            {
                final List<ElementAssignmentInfo> result = new ArrayList<>();
                final List<Element> assignables = directory.getChildren(IComponent.class).stream().map(Element.class::cast).collect(Collectors.toList());
                for (Element next : assignables)
                {
                    final List<ElementAssignmentInfo> subAssignables = getAssignmentInfo(softwareSystem, next, endpoints, architectureFile);
                    result.addAll(subAssignables);
                }
                return result;
            }
        }
        else if (element instanceof com.landavex.sonargraph.core.model.workspace.Module)
        {
            final com.landavex.sonargraph.core.model.workspace.Module module = (com.landavex.sonargraph.core.model.workspace.Module) element;
            final List<ElementAssignmentInfo> result = new ArrayList<>();
            // In the physical model every IComponent descendant of the module is resolved as a
            // component, and the logical namespace lookup below is skipped.
            if (architectureFile.getModel() == IArchitecturalModelProvider.ArchitectureModel.PHYSICAL)
            {
                final List<Element> assignables = module.getChildrenRecursively(IComponent.class, IComponent.class).stream().map(Element.class::cast)
                        .collect(Collectors.toList());
                for (Element next : assignables)
                {
                    final List<ElementAssignmentInfo> subAssignables = getAssignmentInfo(softwareSystem, next, endpoints, architectureFile);
                    result.addAll(subAssignables);
                }
                return result;
            }

            // For other models the module's logical counterpart is the
            // ModuleBasedLogicalNamespaceRoot whose physical element is this module, compared by
            // identity. It is asserted to exist.
            final LogicalModuleNamespaces moduleNamespaces = softwareSystem.getUniqueExistingChild(LogicalModuleNamespaces.class);
            final ModuleBasedLogicalNamespaceRoot moduleNamespaceRoot = moduleNamespaces.getUniqueChild(new NamedElement.IFilter()
            {
                @Override
                public boolean accept(NamedElement namedElement)
                {
                    if (namedElement instanceof ModuleBasedLogicalNamespaceRoot
                            && ((ModuleBasedLogicalNamespaceRoot) namedElement).getPhysicalElement() == element)
                    {
                        return true;
                    }
                    return false;
                }
            }, ModuleBasedLogicalNamespaceRoot.class);

            assert moduleNamespaceRoot != null : "moduleNamespaceRoot for " + module.getName() + " must exist";
            // All LogicalModuleProgrammingElement descendants are collected. The recursion then
            // drops any whose parent is itself such an element, so only top-level ones produce
            // infos.
            final List<Element> assignables = moduleNamespaceRoot.getChildrenRecursively(LogicalModuleProgrammingElement.class,
                    LogicalModuleProgrammingElement.class).stream().map(Element.class::cast).collect(Collectors.toList());
            for (Element next : assignables)
            {
                final List<ElementAssignmentInfo> subAssignables = getAssignmentInfo(softwareSystem, next, endpoints, architectureFile);
                result.addAll(subAssignables);
            }
            return result;
        }
        // Reached for unhandled element types and for excluded or deleted components, logical
        // elements and directory fragments.
        return Collections.emptyList();
    }

    /**
     * Returns the distinct architecture elements the given elements map to, in first-seen order.
     * Preconditions: elements is non-empty and the architecture file has been checked. An empty
     * endpoints set disables endpoint filtering. If any element to resolve is excluded, the whole
     * result is an empty list.
     */
    public static List<NamedElement> getArchitectureAssignmentElements(SoftwareSystem softwareSystem, List<IElement> elements,
            Set<ProgrammingElement> endpoints, ArchitectureFile architectureFile)
    {
        assert softwareSystem != null : "Parameter 'softwareSystem' of method 'getArchitectureAssignmentElements' must not be null";
        assert elements != null && elements.isEmpty() == false : "Parameter 'elements' of method 'getArchitectureAssignmentElements' must not be empty";
        assert endpoints != null : "Parameter 'endpoints' of method 'getArchitectureAssignmentElements' must not be null";
        assert architectureFile != null : "Parameter 'architectureFile' of method 'getArchitectureAssignmentElements' must not be null";
        assert architectureFile.isChecked() : "Not a checked architecture: " + architectureFile.getAbsolutePath();

        // Records which elements the caller passed directly. Further down, a logical element
        // passed in directly maps to its assignment's parent, while one produced by the conversion
        // below maps to the assignment itself.
        final Set<IElement> originalElementsAsSet = new HashSet<>(elements);

        final List<IElement> elementsToUse;
        // For a non-physical model, each IComponent or IDirectoryPath is replaced by the logical
        // programming elements of all its ProgrammingElement descendants, filtered by endpoints.
        // Other elements are kept as they are.
        if (architectureFile.getModel() != IArchitecturalModelProvider.ArchitectureModel.PHYSICAL)
        {
            //convert to logical elements
            final Set<LogicalProgrammingElement> logicalProgrammingElements = new HashSet<>();
            elementsToUse = new ArrayList<>();

            for (IElement next : elements)
            {
                NamedElement nextNamedElement = null;
                if (next instanceof IComponent)
                {
                    nextNamedElement = ((IComponent) next).getNamedElement();
                }
                // Checked after IComponent, so for an element that is both, the directory path's
                // named element is the one used.
                if (next instanceof IDirectoryPath)
                {
                    nextNamedElement = ((IDirectoryPath) next).getNamedElement();
                }

                if (nextNamedElement != null)
                {
                    for (ProgrammingElement nextProgrammingElement : nextNamedElement.getChildrenRecursively(ProgrammingElement.class))
                    {
                        if (endpoints.isEmpty() == false && endpoints.contains(nextProgrammingElement) == false)
                        {
                            // skip elements that are not endpoints
                            continue;
                        }

                        final LogicalProgrammingElement nextLogicalProgrammingElement = NamespaceUtility
                                .getLogicalProgrammingElement(nextProgrammingElement, false);
                        // Null results from NamespaceUtility are skipped. The set rejects
                        // duplicates, so two programming elements sharing one logical element add
                        // it once, while the list keeps insertion order.
                        if (nextLogicalProgrammingElement != null && logicalProgrammingElements.add(nextLogicalProgrammingElement))
                        {
                            elementsToUse.add(nextLogicalProgrammingElement);
                        }
                    }
                }
                else
                {
                    elementsToUse.add(next);
                }
            }
        }
        else
        {
            // The physical model resolves the caller's list unchanged.
            elementsToUse = elements;
        }

        final Set<NamedElement> mappedElements = new LinkedHashSet<>();
        for (IElement next : elementsToUse)
        {
            // A single excluded element discards everything mapped so far and makes the method
            // return an empty list.
            if (next.isExcluded())
            {
                return Collections.emptyList();
            }

            // An excluded or deleted element, or one without endpoints, yields no infos here and
            // so adds nothing.
            final List<ElementAssignmentInfo> assignmentInfos = getAssignmentInfo(softwareSystem, next, endpoints, architectureFile);
            for (ElementAssignmentInfo nextInfo : assignmentInfos)
            {
                // If the info holds an Artifact, the first one is used to find the assignment
                // element, and a match is asserted. Otherwise the UnassignedElements bucket that
                // collectAssignmentInfo added is searched instead.
                final Optional<Artifact> artifactMatch = nextInfo.getElements().stream().filter(e -> e instanceof Artifact).map(Artifact.class::cast)
                        .findFirst();

                final IArchitectureAssignmentElement matchingAssignment;
                if (artifactMatch.isPresent())
                {
                    final Artifact artifact = artifactMatch.get();
                    matchingAssignment = getAssignmentElement(nextInfo.getAssignable(), artifact, architectureFile.getModel());
                    assert matchingAssignment != null : "No match for element " + next + " found in architecture " + architectureFile;
                }
                else
                {
                    final Optional<UnassignedElements> unassignedMatch = nextInfo.getElements().stream().filter(e -> e instanceof UnassignedElements)
                            .map(UnassignedElements.class::cast).findFirst();
                    assert unassignedMatch.isPresent() : "No UnassignedElements class found for element " + next + " for architecture " + architectureFile;
                    final UnassignedElements unassigned = unassignedMatch.get();
                    matchingAssignment = getAssignmentElement(nextInfo.getAssignable(), unassigned, architectureFile.getModel());
                }
                assert matchingAssignment != null : "no architectureAssignmentElement found for " + next;

                // The result element is chosen by the resolved element's type. A component maps to
                // its assignment element, a module to the enclosing
                // WorkspaceRootComponentContainer, and a directory fragment to the enclosing
                // DirectoryFragmentComponentContainer.
                if (next instanceof IComponent)
                {
                    mappedElements.add(matchingAssignment.getNamedElement());
                }
                else if (next instanceof com.landavex.sonargraph.core.model.workspace.Module)
                {
                    final NamedElement named = matchingAssignment.getNamedElement();
                    mappedElements.add(named.getParent(WorkspaceRootComponentContainer.class));
                }
                else if (next instanceof DirectoryFragment)
                {
                    final NamedElement named = matchingAssignment.getNamedElement();
                    mappedElements.add(named.getParent(DirectoryFragmentComponentContainer.class));
                }
                else
                {
                    // Example: a logical element X passed in by the caller adds the parent of its
                    // assignment element. If X was instead derived from a component during
                    // conversion, its assignment element itself is added.
                    if (originalElementsAsSet.contains(next))
                    {
                        mappedElements.add(matchingAssignment.getNamedElement().getParent());
                    }
                    else
                    {
                        mappedElements.add(matchingAssignment.getNamedElement());
                    }
                }
            }
        }
        // The LinkedHashSet has already removed duplicates across all elements, and copying it
        // into a list keeps the first-seen order.
        return new ArrayList<>(mappedElements);
    }
}
