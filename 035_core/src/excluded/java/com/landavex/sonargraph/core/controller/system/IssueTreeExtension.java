/*
 * Builds a tree of issue nodes that mirrors the named-element hierarchy of a software system and
 * its installation, and counts or lists issues for given elements under string-based filters. The
 * constructor places the single NamedElementIssueTree under the installation and registers the
 * extension as a model listener, so that released can drop a system's root node. computeIssueTree
 * clears that tree and pre-creates the root, workspace, module and files nodes. It then sends
 * every filtered issue to the physical element that should show it, creating missing ancestor
 * nodes through a map that all helpers share for one computation. getNumberOfIssues and getIssues
 * walk model elements directly and can add secondary issues gathered from duplicate code, cycle
 * groups and architecture dependencies.
 */
package com.landavex.sonargraph.core.controller.system;

import com.landavex.foundation.utilities.IStandardEnumeration;
import com.landavex.foundation.utilities.OperationResult;
import com.landavex.foundation.utilities.StrictPair;
import com.landavex.sonargraph.core.controller.system.base.SoftwareSystemController;
import com.landavex.sonargraph.core.controller.system.base.SoftwareSystemModelListener;
import com.landavex.sonargraph.core.model.analysis.Analyzers;
import com.landavex.sonargraph.core.model.analysis.CycleGroup;
import com.landavex.sonargraph.core.model.analysis.CycleGroupIssue;
import com.landavex.sonargraph.core.model.analysis.DuplicateCodeBlock;
import com.landavex.sonargraph.core.model.analysis.DuplicateCodeBlockIssue;
import com.landavex.sonargraph.core.model.analysis.DuplicateCodeBlockOccurrence;
import com.landavex.sonargraph.core.model.architecture.Architecture;
import com.landavex.sonargraph.core.model.architecture.ArchitectureFile;
import com.landavex.sonargraph.core.model.architecture.Artifact;
import com.landavex.sonargraph.core.model.architecture.IArchitectureDefinitionElement;
import com.landavex.sonargraph.core.model.common.IIssueId;
import com.landavex.sonargraph.core.model.common.IssueCategory;
import com.landavex.sonargraph.core.model.common.PresentationMode;
import com.landavex.sonargraph.core.model.common.Severity;
import com.landavex.sonargraph.core.model.element.Dependency;
import com.landavex.sonargraph.core.model.element.DependencyIssue;
import com.landavex.sonargraph.core.model.element.Element;
import com.landavex.sonargraph.core.model.element.ElementWithIssues;
import com.landavex.sonargraph.core.model.element.IAssignableToArtifact;
import com.landavex.sonargraph.core.model.element.IIssueAffectedElementType;
import com.landavex.sonargraph.core.model.element.ILogicalElement;
import com.landavex.sonargraph.core.model.element.IProviderId;
import com.landavex.sonargraph.core.model.element.IRecursiveElement;
import com.landavex.sonargraph.core.model.element.Issue;
import com.landavex.sonargraph.core.model.element.IssueList;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.element.NamedElementIssue;
import com.landavex.sonargraph.core.model.element.ParentMode;
import com.landavex.sonargraph.core.model.element.ShortNameFilter;
import com.landavex.sonargraph.core.model.event.SoftwareSystemEvent;
import com.landavex.sonargraph.core.model.issuehierarchy.IHierarchicalIssueProvider;
import com.landavex.sonargraph.core.model.issuehierarchy.IssueModule;
import com.landavex.sonargraph.core.model.issuehierarchy.IssueNamedElement;
import com.landavex.sonargraph.core.model.issuehierarchy.IssueRootElement;
import com.landavex.sonargraph.core.model.issuehierarchy.IssueWorkspaceElement;
import com.landavex.sonargraph.core.model.issuehierarchy.NamedElementIssueTree;
import com.landavex.sonargraph.core.model.issuehierarchy.RecursiveIssueElement;
import com.landavex.sonargraph.core.model.issuehierarchy.StandardIssueNamedElement;
import com.landavex.sonargraph.core.model.path.ArchitecturalViewsDirectory;
import com.landavex.sonargraph.core.model.path.FilePath;
import com.landavex.sonargraph.core.model.path.IComponent;
import com.landavex.sonargraph.core.model.path.IModifiableFile;
import com.landavex.sonargraph.core.model.path.LibraryPath;
import com.landavex.sonargraph.core.model.path.ModifiableDirectory;
import com.landavex.sonargraph.core.model.path.PhysicalRecursiveElement;
import com.landavex.sonargraph.core.model.path.RootDirectoryPath;
import com.landavex.sonargraph.core.model.path.SourceFile;
import com.landavex.sonargraph.core.model.plugin.PluginConfigurations;
import com.landavex.sonargraph.core.model.programming.ExternalLogicalNamespaceRoot;
import com.landavex.sonargraph.core.model.programming.InternalLogicalNamespaceRoot;
import com.landavex.sonargraph.core.model.programming.IssueAffectedElementType;
import com.landavex.sonargraph.core.model.programming.LogicalNamespace;
import com.landavex.sonargraph.core.model.programming.LogicalProgrammingElement;
import com.landavex.sonargraph.core.model.programming.ParserDependency;
import com.landavex.sonargraph.core.model.programming.PhysicalElementBasedLogicalRoot;
import com.landavex.sonargraph.core.model.programming.ProgrammingElement;
import com.landavex.sonargraph.core.model.resolution.IssueFilter;
import com.landavex.sonargraph.core.model.script.GroovyScripts;
import com.landavex.sonargraph.core.model.snapshot.ISnapshotDependency;
import com.landavex.sonargraph.core.model.system.Extension;
import com.landavex.sonargraph.core.model.system.Files;
import com.landavex.sonargraph.core.model.system.Installation;
import com.landavex.sonargraph.core.model.system.Root;
import com.landavex.sonargraph.core.model.system.SoftwareSystem;
import com.landavex.sonargraph.core.model.system.WorkspaceProfile;
import com.landavex.sonargraph.core.model.system.qualitygate.QualityGates;
import com.landavex.sonargraph.core.model.workspace.External;
import com.landavex.sonargraph.core.model.workspace.ModuleBasedLogicalNamespaceRoot;
import com.landavex.sonargraph.core.model.workspace.Workspace;

import gnu.trove.map.hash.THashMap;
import gnu.trove.set.hash.THashSet;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * One instance serves one installation. issueTree is reused and rebuilt in place by every
 * computeIssueTree call, so a caller holding the returned tree sees it change on the next call.
 */
public final class IssueTreeExtension extends Extension implements SoftwareSystemModelListener, IHierarchicalIssueProvider
{
    private static final Logger LOGGER = LoggerFactory.getLogger(IssueTreeExtension.class);

    /**
     * Classes whose instances get their own node in the issue tree. An element whose class is
     * assignable to none of them is shown at its nearest ancestor that matches; see
     * getElementForIssueElementCreation. Any match ends the search, so the order of entries does
     * not matter. Adding a class here makes its elements appear as separate nodes instead of being
     * folded into a parent node.
     */
    private static final List<Class<?>> issueElementClasses = Arrays.asList(ProgrammingElement.class,
            FilePath.class,
            PhysicalRecursiveElement.class,
            IComponent.class,
            RootDirectoryPath.class,
            IssueModule.class,
            com.landavex.sonargraph.core.model.workspace.Module.class,
            Workspace.class,
            IModifiableFile.class,
            ModifiableDirectory.class,
            Analyzers.class,
            Architecture.class,
            GroovyScripts.class,
            QualityGates.class,
            WorkspaceProfile.class,
            ArchitecturalViewsDirectory.class,
            PluginConfigurations.class,
            Files.class,
            LibraryPath.class,
            External.class,
            SoftwareSystem.class,
            Installation.class);

    /**
     * Single tree owned by this extension. It is a child of the installation from construction on,
     * and it is cleared and refilled rather than replaced.
     */
    private final NamedElementIssueTree issueTree;

    /**
     * Adds the tree as a child of the installation before any computation; computeIssueTree relies
     * on this when it finds the installation as the tree's direct parent. Registering as a
     * listener on the controller is what makes released get called.
     */
    IssueTreeExtension(Installation installation, SoftwareSystemController finishModelProcessor)
    {
        assert installation != null : "Parameter 'installation' of method 'HierarchicalIssueExtension' must not be null";
        assert finishModelProcessor != null : "Parameter 'finishModelProcessor' of method 'HierarchicalIssueExtension' must not be null";

        this.issueTree = new NamedElementIssueTree(installation);
        installation.addChild(issueTree);
        finishModelProcessor.addListener(this);
    }

    @Override
    public void released(SoftwareSystem softwareSystem, List<SoftwareSystemEvent> eventsToDispatch, OperationResult result)
    {
        if (issueTree == null)
        {
            return;
        }
        // Finds the root node whose wrapped element is the released system, compared by identity.
        // If no tree was computed for that system, there is no such node and nothing is removed.
        IssueRootElement<?> systemRootElement = issueTree.getUniqueChild(namedElement -> namedElement.getElement() == softwareSystem, IssueRootElement.class);
        if (systemRootElement != null)
        {
            systemRootElement.remove();
        }
    }

    @Override
    public NamedElementIssueTree computeIssueTree(IssueFilter filter, PresentationMode presentationMode, SoftwareSystem softwareSystem)
    {
        assert filter != null : "Parameter 'filter' of method 'computeIssueTree' must not be null";
        assert presentationMode != null : "Parameter 'presentationMode' of method 'computeIssueTree' must not be null";

        LOGGER.debug("Compute issue tree");

        // Clearing first drops the nodes from any earlier call, so the tree holds only the result
        // of this filter and presentation mode.
        issueTree.clear();
        final Map<NamedElement, IssueNamedElement> elementToIssueElementMap;
        // With a system, its nodes and its issues are handled first. Without one, only
        // installation-level issues are shown, starting from an empty map.
        if (softwareSystem != null)
        {
            elementToIssueElementMap = initElementsForSoftwareSystem(issueTree, softwareSystem);
            // The system's issues are filtered by the same filter that is applied to the
            // installation issues below.
            IssueList issues = softwareSystem.getCurrentModel().getIssueList(filter);
            computeTreeForElementsWithIssues(softwareSystem, issues.getIssues(), presentationMode, elementToIssueElementMap);
        }
        else
        {
            elementToIssueElementMap = new THashMap<NamedElement, IssueNamedElement>();
        }
        // The installation is the tree's direct parent, as set by the constructor.
        Installation installation = issueTree.getParent(Installation.class, ParentMode.ONLY_DIRECT_PARENT);
        assert installation != null : "'installation' of method 'computeIssueTree' must not be null";
        IssueList issues = installation.getCurrentModel().getIssueList(filter);
        // Installation nodes go into the same map, so system and installation issues share one
        // lookup for the rest of the computation.
        elementToIssueElementMap.putAll(initElementsForInstallation(issueTree, installation));
        computeTreeForElementsWithIssues(installation, issues.getIssues(), presentationMode, elementToIssueElementMap);
        // Every node created in this pass, whether pre-created or built on demand, is in the map
        // and is finished here, before the tree itself is finished.
        elementToIssueElementMap.values().forEach(i -> i.finishModification());
        issueTree.finishModification();
        LOGGER.debug("Compute issue tree - done");
        return issueTree;
    }

    /**
     * Pre-creates the nodes that createIssueElementHierarchyForElement never builds itself: the
     * system root, the workspace, one IssueModule per module, and the files node. Every later
     * parent walk must end at one of these, because the hierarchy builder asserts that a parent
     * exists.
     */
    private Map<NamedElement, IssueNamedElement> initElementsForSoftwareSystem(NamedElementIssueTree tree, SoftwareSystem softwareSystem)
    {
        assert tree != null : "Parameter 'tree' of method 'initElementsForSoftwareSystem' must not be null";
        assert softwareSystem != null : "Parameter 'softwareSystem' of method 'initElementsForSoftwareSystem' must not be null";

        Map<NamedElement, IssueNamedElement> elementToIssueElementMap = new THashMap<NamedElement, IssueNamedElement>();

        IssueRootElement<SoftwareSystem> systemIssueRoot = new IssueRootElement<SoftwareSystem>(tree, softwareSystem);
        // The system root hangs directly under the tree; the workspace and files nodes are
        // attached beneath it.
        tree.addChild(systemIssueRoot);
        elementToIssueElementMap.put(softwareSystem, systemIssueRoot);

        Workspace workspace = softwareSystem.getUniqueExistingChild(Workspace.class);
        IssueWorkspaceElement issueWorkspace = new IssueWorkspaceElement(systemIssueRoot, workspace);
        elementToIssueElementMap.put(workspace, issueWorkspace);
        systemIssueRoot.addChild(issueWorkspace);

        // Only modules directly under the workspace get pre-created nodes here.
        for (com.landavex.sonargraph.core.model.workspace.Module next : workspace.getChildren(com.landavex.sonargraph.core.model.workspace.Module.class))
        {
            initElementsForModule(next, issueWorkspace, elementToIssueElementMap);
        }

        Files files = softwareSystem.getUniqueExistingChild(Files.class);
        IssueNamedElement filesElement = new StandardIssueNamedElement(systemIssueRoot, files);
        systemIssueRoot.addChild(filesElement);
        elementToIssueElementMap.put(files, filesElement);

        return elementToIssueElementMap;
    }

    /**
     * Installation-level counterpart of initElementsForSoftwareSystem. Only the root node is
     * pre-created, and computeIssueTree merges the returned map into the shared one.
     */
    private Map<NamedElement, IssueNamedElement> initElementsForInstallation(NamedElementIssueTree tree, Installation installation)
    {
        assert tree != null : "Parameter 'tree' of method 'initElementsForInstallation' must not be null";
        assert installation != null : "Parameter 'installation' of method 'initElementsForInstallation' must not be null";

        Map<NamedElement, IssueNamedElement> result = new THashMap<NamedElement, IssueNamedElement>();
        IssueRootElement<Installation> rootElement = new IssueRootElement<Installation>(tree, installation);
        tree.addChild(rootElement);
        result.put(installation, rootElement);
        return result;
    }

    /**
     * Creates the module's node and registers it under both the model module and the node itself,
     * so a lookup with either key finds the same node.
     */
    private void initElementsForModule(com.landavex.sonargraph.core.model.workspace.Module module, IssueWorkspaceElement parent,
            Map<NamedElement, IssueNamedElement> elementToIssueElementMap)
    {
        IssueModule issueModule = new IssueModule(parent, module);
        parent.addChild(issueModule);
        elementToIssueElementMap.put(module, issueModule);
        elementToIssueElementMap.put(issueModule, issueModule);

    }

    /**
     * Sends each issue to the element or elements that should display it, based on the issue type.
     * A dependency issue goes to its start endpoint, a cycle group issue to each cyclic member,
     * and a duplicate code issue to each distinct source file holding an occurrence. Any other
     * named-element issue goes to its affected element. Issues of other kinds add nothing. The
     * same issue can therefore be attached to several nodes.
     */
    private <T extends Root> void computeTreeForElementsWithIssues(T rootElement, List<Issue> issues, PresentationMode presentationMode,
            Map<NamedElement, IssueNamedElement> elementToIssueElementMap)
    {
        assert rootElement != null : "Parameter 'rootElement' of method 'computeTreeForElementsWithIssues' must not be null";
        assert issues != null : "Parameter 'issues' of method 'computeTreeForElementsWithIssues' must not be null";
        assert presentationMode != null : "Parameter 'presentationMode' of method 'computeTreeForElementsWithIssues' must not be null";
        assert elementToIssueElementMap != null : "Parameter 'elementToIssueElementMap' of method 'computeTreeForElementsWithIssues' must not be null";

        for (Issue nextIssue : issues)
        {
            if (LOGGER.isDebugEnabled())
            {
                LOGGER.debug("Processing issue with severity {}: {}", nextIssue.getSeverity(), nextIssue);
            }

            // Dependency issues are tested first, so the order of these type checks decides the
            // branch for an issue that matches more than one type.
            if (nextIssue instanceof DependencyIssue)
            {
                DependencyIssue depIssue = (DependencyIssue) nextIssue;
                Dependency dependency = depIssue.getAffectedElement();
                ISnapshotDependency.IDependencyEndpoint startPoint = dependency.getFrom();
                // Only named endpoints can own a node. Any other endpoint type is logged, and the
                // issue is left out of the tree.
                if (startPoint instanceof NamedElement)
                {
                    if (LOGGER.isDebugEnabled())
                    {
                        LOGGER.debug("Create issueElement for dependency issue {}", depIssue);
                    }
                    createIssueElementForNamedElement((NamedElement) startPoint, depIssue, presentationMode, elementToIssueElementMap);
                }
                else
                {
                    LOGGER.warn("Omitting dependency issue {} because starting point {} is of type {}",
                            depIssue,
                            startPoint,
                            startPoint.getClass().getCanonicalName());
                }
            }
            else if (nextIssue instanceof NamedElementIssue)
            {
                // Among named-element issues, the cycle group and duplicate code cases are checked
                // before the general case, because their affected element is a group rather than
                // the element to show.
                if (nextIssue instanceof CycleGroupIssue)
                {
                    CycleGroupIssue cycleIssue = (CycleGroupIssue) nextIssue;

                    NamedElement affectedElement = cycleIssue.getAffectedElement();

                    /** Add the issue to all members of the cycle */
                    for (NamedElement element : ((CycleGroup) affectedElement).getCyclicNamedElements())
                    {
                        createIssueElementForNamedElement(element, nextIssue, presentationMode, elementToIssueElementMap);
                    }
                }
                else if (nextIssue instanceof DuplicateCodeBlockIssue)
                {
                    DuplicateCodeBlockIssue duplicateIssue = (DuplicateCodeBlockIssue) nextIssue;

                    DuplicateCodeBlock block = (DuplicateCodeBlock) duplicateIssue.getAffectedElement();
                    // Tracks the files that already received this issue, so a block with several
                    // occurrences in one file attaches the issue there only once. For occurrences
                    // in files A, A and B, the issue is added to A and to B, one time each.
                    Set<SourceFile> sourceFiles = new THashSet<SourceFile>();
                    for (DuplicateCodeBlockOccurrence occurrence : block.getChildren(DuplicateCodeBlockOccurrence.class))
                    {
                        SourceFile sourceFile = occurrence.getSourceFile();
                        if (!sourceFiles.contains(sourceFile))
                        {
                            createIssueElementForNamedElement(sourceFile, nextIssue, presentationMode, elementToIssueElementMap);
                            sourceFiles.add(sourceFile);
                        }
                    }
                }
                else
                {
                    Element element = nextIssue.getAffectedElement();
                    // The general case requires the affected element to be a NamedElement. With
                    // assertions off, any other type fails at the cast below with a
                    // ClassCastException.
                    assert element instanceof NamedElement : "Not a NamedElement but of class " + element.getClass().getCanonicalName() + ", "
                            + element.getDebugInfo();
                    NamedElement elementWithIssue = (NamedElement) element;
                    createIssueElementForNamedElement(elementWithIssue, nextIssue, presentationMode, elementToIssueElementMap);
                }
            }
            else
            {
                /** Other issues are ignored */
            }
        }
    }

    /**
     * Attaches one issue to the node of each element that shows it. A logical element is first
     * replaced by its physical representatives, and each of these is lifted to its nearest
     * ancestor whose class is in issueElementClasses. That lifted element is the map key, so
     * elements folded into the same ancestor share one node, and addIssueAsInfo is called on that
     * node once per element.
     */
    private void createIssueElementForNamedElement(NamedElement elementWithIssue, Issue issue, PresentationMode presentationMode,
            Map<NamedElement, IssueNamedElement> elementToIssueElementMap)
    {
        assert elementWithIssue != null : "Parameter 'elementWithIssue' of method 'createIssueElementForNamedElement' must not be null";
        assert issue != null : "Parameter 'issue' of method 'createIssueElementForNamedElement' must not be null";
        assert presentationMode != null : "Parameter 'presentationMode' of method 'createIssueElementForNamedElement' must not be null";
        assert elementToIssueElementMap != null : "Parameter 'elementToIssueElementMap' of method 'createIssueElementForNamedElement' must not be null";

        List<NamedElement> elementsWithIssue;
        if (elementWithIssue instanceof ILogicalElement)
        {
            elementsWithIssue = getPhysicalRepresentativesForLogicalElement(elementWithIssue);
        }
        else
        {
            elementsWithIssue = Collections.singletonList(elementWithIssue);
        }
        for (NamedElement next : elementsWithIssue)
        {
            NamedElement elementForIssueElement = getElementForIssueElementCreation(next, presentationMode);
            IssueNamedElement issueElement = elementToIssueElementMap.get(elementForIssueElement);
            // A missing node is built together with any missing ancestors, then cached under the
            // lifted element so that later issues reuse it.
            if (issueElement == null)
            {
                issueElement = createIssueElementHierarchyForElement(elementForIssueElement, presentationMode, elementToIssueElementMap);
                elementToIssueElementMap.put(elementForIssueElement, issueElement);
            }
            issueElement.addIssueAsInfo(issue);
        }
    }

    /**
     * Maps a logical element to the physical elements that represent it. A namespace yields its
     * representative source namespaces, and a logical programming element yields the members of
     * its logical group. The internal namespace root yields the whole system, a module-based root
     * its physical element, and an external root the library path found by short name. An
     * unhandled class trips the assertion; with assertions off it yields an empty list, so the
     * issue is attached nowhere.
     */
    private List<NamedElement> getPhysicalRepresentativesForLogicalElement(NamedElement logicalElementWithIssue)
    {
        assert logicalElementWithIssue != null && logicalElementWithIssue instanceof ILogicalElement : "Unexpected class in method 'getPhysicalRepresentativesForLogicalElement': "
                + logicalElementWithIssue;

        if (logicalElementWithIssue instanceof LogicalNamespace)
        {
            LogicalNamespace namespace = (LogicalNamespace) logicalElementWithIssue;
            return namespace.getRepresentativeSourceNamespaces().stream().map(ns -> ns.getNamedElement()).collect(Collectors.toList());
        }
        else if (logicalElementWithIssue instanceof LogicalProgrammingElement)
        {
            LogicalProgrammingElement logicalProgrammingElement = (LogicalProgrammingElement) logicalElementWithIssue;
            return logicalProgrammingElement.getLogicalGroup().stream().map(element -> element.getNamedElement()).collect(Collectors.toList());
        }
        else if (logicalElementWithIssue instanceof InternalLogicalNamespaceRoot)
        {
            return Collections.singletonList(logicalElementWithIssue.getParent(SoftwareSystem.class));
        }
        else if (logicalElementWithIssue instanceof ModuleBasedLogicalNamespaceRoot)
        {
            ModuleBasedLogicalNamespaceRoot logicalRoot = (ModuleBasedLogicalNamespaceRoot) logicalElementWithIssue;
            return Collections.singletonList(logicalRoot.getPhysicalElement());
        }
        else if (logicalElementWithIssue instanceof ExternalLogicalNamespaceRoot)
        {
            // The external library is found by name, not by reference. The short name of the
            // enclosing physical-element-based root selects the External under the workspace, and
            // this element's own short name selects the LibraryPath under that External.
            PhysicalElementBasedLogicalRoot logicalExternal = logicalElementWithIssue.getParent(PhysicalElementBasedLogicalRoot.class);
            SoftwareSystem system = logicalExternal.getParent(SoftwareSystem.class);
            External external = system.getUniqueExistingChild(Workspace.class).getUniqueChild(new ShortNameFilter(logicalExternal.getShortName()),
                    External.class);
            LibraryPath library = external.getUniqueChild(new ShortNameFilter(logicalElementWithIssue.getShortName()),
                    LibraryPath.class);
            return Collections.singletonList(library);
        }
        else
        {
            assert false : "Unhandled logical class " + logicalElementWithIssue.getClass().getCanonicalName();
        }
        return Collections.emptyList();
    }

    /**
     * Returns the element itself when its class is assignable to any entry of issueElementClasses;
     * otherwise it recurses on the parent chosen by determineParentFor. For example, if an element
     * and its parent are of unlisted classes and the grandparent is listed, the grandparent is
     * returned. The walk relies on some ancestor matching, and a null parent trips the assertion.
     */
    private NamedElement getElementForIssueElementCreation(NamedElement namedElement, PresentationMode presentationMode)
    {
        assert namedElement != null : "Parameter 'namedElement' of method 'getElementForIssueElementCreation' must not be null";

        for (Class<?> nextAllowedClass : issueElementClasses)
        {
            if (nextAllowedClass.isAssignableFrom(namedElement.getClass()))
            {
                return namedElement;
            }
        }
        NamedElement parent = determineParentFor(namedElement, presentationMode);
        assert parent != null : "parent expected of " + namedElement.getFullyQualifiedName();
        return getElementForIssueElementCreation(parent, presentationMode);
    }

    /**
     * Builds the node for an element that has no node in the map yet, first making sure its parent
     * node exists. The parent is looked up as it is, then in its lifted form from
     * getElementForIssueElementCreation. Only if both lookups miss is the parent built by
     * recursion and cached; the recursion ends at the nodes pre-created by the init methods. The
     * new node itself is not put into the map here, because the caller does that.
     */
    private IssueNamedElement createIssueElementHierarchyForElement(NamedElement namedElement, PresentationMode presentationMode,
            Map<NamedElement, IssueNamedElement> elementToIssueElementMap)
    {
        assert namedElement != null : "Parameter 'namedElement' of method 'createIssueElementHierarchyForElement' must not be null";
        assert presentationMode != null : "Parameter 'presentationmode' of method 'createIssueElementHierarchyForElement' must not be null";
        assert elementToIssueElementMap != null : "Parameter 'elementToIssueElementMap' of method 'createIssueElementHierarchyForElement' must not be null";

        NamedElement parent = determineParentFor(namedElement, presentationMode);
        assert parent != null : "Element '" + namedElement + "' must have a parent. IssueElements for roots must have been created before!";
        IssueNamedElement parentIssueElement = elementToIssueElementMap.get(parent);
        if (parentIssueElement == null)
        {
            NamedElement parentElement = getElementForIssueElementCreation(parent, presentationMode);
            parentIssueElement = elementToIssueElementMap.get(parentElement);
            if (parentIssueElement == null)
            {
                if (LOGGER.isDebugEnabled())
                {
                    LOGGER.debug("creating issueElement for parent element {}", parentElement);
                }
                parentIssueElement = createIssueElementHierarchyForElement(parentElement, presentationMode, elementToIssueElementMap);
                elementToIssueElementMap.put(parentElement, parentIssueElement);
            }
        }
        if (LOGGER.isDebugEnabled())
        {
            LOGGER.debug("creating issueElement for element {}", namedElement);
        }
        IssueNamedElement issueElement;
        // Recursive elements get a RecursiveIssueElement node; all other elements get a
        // StandardIssueNamedElement.
        if (namedElement instanceof IRecursiveElement)
        {
            issueElement = new RecursiveIssueElement(parentIssueElement, (IRecursiveElement) namedElement);
        }
        else
        {
            issueElement = new StandardIssueNamedElement(parentIssueElement, namedElement);
        }
        parentIssueElement.addChild(issueElement);
        return issueElement;
    }

    /**
     * Chooses the parent used when building the tree. In every mode except FLAT, it is the model
     * parent. In FLAT mode, a PhysicalRecursiveElement is placed directly under the first
     * RootDirectoryPath above it, skipping any directories in between. For a directory nested
     * three levels below a root directory, the parent becomes that root directory rather than the
     * enclosing directory.
     */
    private NamedElement determineParentFor(NamedElement namedElement, PresentationMode presentationMode)
    {
        assert namedElement != null : "Parameter 'namedElement' of method 'determineParentFor' must not be null";
        assert presentationMode != null : "Parameter 'presentationMode' of method 'determineParentFor' must not be null";

        if (presentationMode != PresentationMode.FLAT)
        {
            return namedElement.getParent();
        }

        if (namedElement instanceof PhysicalRecursiveElement)
        {
            RootDirectoryPath rootDir = namedElement.getParent(RootDirectoryPath.class, ParentMode.FIRST_PARENT);
            return rootDir;
        }
        return namedElement.getParent();
    }

    /**
     * Returns the given filter when it accepts every issue in the list. If any issue is rejected,
     * it returns a new filter built from all severities, issue ids, providers, categories and
     * affected element types seen across the list, whether accepted or not. The new filter comes
     * from the values of these issues rather than from the old filter. An empty list rejects
     * nothing, so the input filter comes back unchanged.
     */
    @Override
    public IssueFilter computeMatchingFilter(IssueFilter filter, List<Issue> issues)
    {
        assert filter != null : "Parameter 'filter' of method 'doesFilterMatchIssues' must not be null";
        assert issues != null : "Parameter 'issues' of method 'doesFilterMatchIssues' must not be null";

        Set<Severity> severities = new THashSet<Severity>();
        Set<IIssueId> issueIds = new THashSet<IIssueId>();
        Set<IProviderId> providerIds = new THashSet<IProviderId>();
        Set<IssueCategory> categories = new THashSet<IssueCategory>();
        Set<IIssueAffectedElementType> affectedElementTypes = new THashSet<IIssueAffectedElementType>();

        // One rejected issue is enough to replace the filter, but the loop still runs to the end
        // because the value sets must cover every issue. For two issues of different severities
        // where one is rejected, the new filter holds both severities.
        boolean anyNotAccepted = false;
        for (Issue next : issues)
        {
            if (!filter.accept(next))
            {
                anyNotAccepted = true;
            }

            severities.add(next.getSeverity());
            issueIds.add(next.getId());
            providerIds.add(next.getProvider());
            categories.add(next.getId().getCategory());
            affectedElementTypes.add(IssueAffectedElementType.getMatchingType(next));
        }

        if (anyNotAccepted)
        {
            List<IStandardEnumeration> items = new ArrayList<>();
            items.addAll(severities);
            items.addAll(issueIds);
            items.addAll(providerIds);
            items.addAll(categories);
            items.addAll(affectedElementTypes);
            return new IssueFilter(items.toArray(new IStandardEnumeration[0]));
        }
        return filter;
    }

    /**
     * Reads the tree from the last computeIssueTree call, so the answer reflects the filter and
     * presentation mode used there. The issue list must not be empty.
     */
    @Override
    public List<IssueNamedElement> getElementsForIssues(List<Issue> issues)
    {
        assert issues != null && !issues.isEmpty() : "Parameter 'issues' of method 'getElementsForIssues' must not be empty";
        return issueTree.getIssueElementsFor(issues);
    }

    /**
     * Linear, case-insensitive membership test. With an empty container it returns false, which is
     * why callers skip empty lists before calling it.
     */
    private boolean containsIgnoreCase(List<String> container, String search)
    {
        assert container != null : "Parameter 'container' of method 'contains' must not be null";
        assert search != null : "Parameter 'search' of method 'contains' must not be null";

        for (String next : container)
        {
            if (next.equalsIgnoreCase(search))
            {
                return true;
            }
        }
        return false;
    }

    /**
     * Applies the string filters as a conjunction. Every list that is non-null and non-empty must
     * contain the issue's matching standard name, compared ignoring case; a null or empty list
     * places no restriction. For example, a severities list of one name with all other lists empty
     * accepts only issues of that severity. When an architecture file is given, architecture
     * violation and deprecation issues must also come from that file's issue provider; other
     * categories skip that check.
     */
    private boolean includeIssue(Issue issue, List<String> categories, List<String> issueIds, List<String> providers, List<String> severities,
            ArchitectureFile architectureFile)
    {
        assert issue != null : "Parameter 'issue' of method 'includeIssue' must not be null";

        if (categories != null && !categories.isEmpty())
        {
            if (!containsIgnoreCase(categories, issue.getId().getCategory().getStandardName()))
            {
                return false;
            }
        }
        if (issueIds != null && !issueIds.isEmpty())
        {
            if (!containsIgnoreCase(issueIds, issue.getId().getStandardName()))
            {
                return false;
            }
        }
        if (providers != null && !providers.isEmpty())
        {
            if (!containsIgnoreCase(providers, issue.getProvider().getStandardName()))
            {
                return false;
            }
        }
        if (severities != null && !severities.isEmpty())
        {
            if (!containsIgnoreCase(severities, issue.getSeverity().getStandardName()))
            {
                return false;
            }
        }
        if (architectureFile != null)
        {
            IssueCategory issueCategory = issue.getId().getCategory();
            if (IssueCategory.ARCHITECTURE_VIOLATION.equals(issueCategory) || IssueCategory.ARCHITECTURE_DEPRECATION.equals(issue.getId().getCategory()))
            {
                if (!architectureFile.getIssueProviderId().equals(issue.getProvider()))
                {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * For an artifact, the elements assigned to it are added after its own children, so recursive
     * counting and collecting also descend into assigned elements. For any other element, only its
     * children are returned.
     */
    private final List<? extends NamedElement> getRelevantChildren(NamedElement element)
    {
        assert element != null : "Parameter 'element' of method 'getRelevantChildren' must not be null";
        List<? extends NamedElement> allChildren = element.getAllChildren();
        if (element instanceof Artifact)
        {
            Collection<IAssignableToArtifact> assigned = ((Artifact) element).getAssignedElements();
            List<NamedElement> all = new ArrayList<NamedElement>(assigned.size() + allChildren.size());
            all.addAll(allChildren);
            for (IAssignableToArtifact nextAssigned : assigned)
            {
                all.add(nextAssigned.getNamedElement());
            }
            return all;
        }
        return allChildren;
    }

    /**
     * Counts the element's own issues that pass includeIssue. For a NamedElement only, it then
     * adds its passing secondary issues from the map and, when recursive, the counts of its
     * relevant children. Nothing is deduplicated, so an issue reached through two elements is
     * counted for each. For example, an element with two passing issues and one child with one
     * passing issue counts three when recursive and two when not.
     */
    private int countFor(ElementWithIssues element, List<String> categories, List<String> issueIds, List<String> providers, List<String> severities,
            boolean recursive, Map<Element, Set<Issue>> secondaryIssues, ArchitectureFile architectureFile)
    {
        assert element != null : "Parameter 'element' of method 'countFor' must not be null";

        int count = 0;

        for (Issue nextIssue : element.getIssues())
        {
            if (includeIssue(nextIssue, categories, issueIds, providers, severities, architectureFile))
            {
                count++;
            }
        }
        // Secondary issues and recursion apply only to named elements; any other ElementWithIssues
        // contributes its direct issues alone.
        if (element instanceof NamedElement)
        {
            Set<Issue> secondary = secondaryIssues.get(element);
            if (secondary != null)
            {
                for (Issue nextIssue : secondary)
                {
                    if (includeIssue(nextIssue, categories, issueIds, providers, severities, architectureFile))
                    {
                        count++;
                    }
                }
            }
            if (recursive)
            {
                // The same architecture file is passed down the whole subtree, taken from the
                // element where the walk started.
                for (NamedElement child : getRelevantChildren((NamedElement) element))
                {
                    count += countFor(child, categories, issueIds, providers, severities, recursive, secondaryIssues, architectureFile);
                }
            }
        }
        return count;
    }

    /**
     * Uses the same traversal and checks as countFor, but appends each passing issue as a pair
     * with the element where it was found. For the same arguments, the list length therefore
     * matches the count. Children follow their parent in the list, in the order
     * getRelevantChildren returns them.
     */
    private void collectIssues(ElementWithIssues element, List<String> categories, List<String> issueIds, List<String> providers, List<String> severities,
            boolean recursive, Map<Element, Set<Issue>> secondaryIssues, ArchitectureFile architectureFile,
            List<StrictPair<Issue, ElementWithIssues>> collector)
    {
        assert element != null : "Parameter 'element' of method 'collectIssues' must not be null";
        assert secondaryIssues != null : "Parameter 'secondaryIssues' of method 'collectIssues' must not be null";
        assert collector != null : "Parameter 'collector' of method 'collectIssues' must not be null";

        for (Issue nextIssue : element.getIssues())
        {
            if (includeIssue(nextIssue, categories, issueIds, providers, severities, architectureFile))
            {
                collector.add(new StrictPair<Issue, ElementWithIssues>(nextIssue, element));
            }
        }
        if (element instanceof NamedElement)
        {
            Set<Issue> secondary = secondaryIssues.get(element);
            if (secondary != null)
            {
                for (Issue nextIssue : secondary)
                {
                    if (includeIssue(nextIssue, categories, issueIds, providers, severities, architectureFile))
                    {
                        collector.add(new StrictPair<Issue, ElementWithIssues>(nextIssue, element));
                    }
                }
            }
            if (recursive)
            {
                for (NamedElement child : getRelevantChildren((NamedElement) element))
                {
                    collectIssues(child, categories, issueIds, providers, severities, recursive, secondaryIssues, architectureFile, collector);
                }
            }
        }
    }

    /**
     * Builds a map from element to the secondary issues shown at it. A duplicate code issue maps
     * to each source file with an occurrence of its block, and a cycle group issue to each cyclic
     * member. An architecture violation or deprecation on a parser dependency maps to the
     * dependency's from element. The work is skipped, and an empty map returned, when secondary
     * issues are not requested or no given element is a NamedElement, because only named elements
     * read this map.
     */
    private Map<Element, Set<Issue>> collectSecondaryIssues(SoftwareSystem softwareSystem, Collection<ElementWithIssues> elements,
            boolean includingSecondary)
    {
        assert softwareSystem != null : "Parameter 'softwareSystem' of method 'collectSecondaryIssues' must not be null";
        assert elements != null && !elements.isEmpty() : "Parameter 'elements' of method 'collectSecondaryIssues' must not be empty";

        boolean collectSecondaryIssues = false;
        // A single named element among the inputs is enough to require the map.
        if (includingSecondary)
        {
            for (ElementWithIssues nextElement : elements)
            {
                if (nextElement instanceof NamedElement)
                {
                    collectSecondaryIssues = true;
                    break;
                }
            }
        }
        if (!collectSecondaryIssues)
        {
            return Collections.emptyMap();
        }

        Map<Element, Set<Issue>> secondaryIssues = new LinkedHashMap<>();
        // The predicate is used only to visit issues. It fills secondaryIssues as a side effect
        // and returns false in every branch, and the list returned by getIssueList is not kept.
        softwareSystem.getCurrentModel()
                .getIssueList(i -> {
                    IssueCategory category = i.getId().getCategory();
                    if (IssueCategory.DUPLICATE_CODE.equals(category))
                    {
                        Element affectedElement = i.getAffectedElement();
                        if (affectedElement instanceof DuplicateCodeBlock)
                        {
                            DuplicateCodeBlock block = (DuplicateCodeBlock) affectedElement;
                            for (DuplicateCodeBlockOccurrence occurrence : block.getChildren(DuplicateCodeBlockOccurrence.class))
                            {
                                SourceFile sourceFile = occurrence.getSourceFile();
                                // The LinkedHashSet keeps insertion order and drops an issue met
                                // twice for the same file, as happens when a block has two
                                // occurrences in one file.
                                Set<Issue> issues = secondaryIssues.get(sourceFile);
                                if (issues == null)
                                {
                                    issues = new LinkedHashSet<Issue>();
                                    secondaryIssues.put(sourceFile, issues);
                                }
                                issues.add(i);
                            }
                            return false;
                        }
                    }
                    else if (IssueCategory.CYCLE_GROUP.equals(category))
                    {
                        Element affectedElement = i.getAffectedElement();
                        if (affectedElement instanceof CycleGroup)
                        {
                            CycleGroup cycleGroup = (CycleGroup) affectedElement;
                            // Every member of the cycle group receives the issue as a secondary
                            // issue.
                            cycleGroup.getCyclicNamedElements().forEach(c -> {
                                Set<Issue> issues = secondaryIssues.get(c);
                                if (issues == null)
                                {
                                    issues = new LinkedHashSet<Issue>();
                                    secondaryIssues.put(c, issues);
                                }
                                issues.add(i);
                            });
                        }
                    }
                    else if (IssueCategory.ARCHITECTURE_VIOLATION.equals(category) || IssueCategory.ARCHITECTURE_DEPRECATION.equals(category))
                    {
                        Element affectedElement = i.getAffectedElement();
                        // Only violations whose affected element is a ParserDependency are mapped;
                        // other violations add nothing.
                        if (affectedElement instanceof ParserDependency)
                        {
                            ParserDependency parserDependency = (ParserDependency) affectedElement;
                            Set<Issue> issues = secondaryIssues.get(parserDependency.getFrom());
                            if (issues == null)
                            {
                                issues = new LinkedHashSet<Issue>();
                                secondaryIssues.put(parserDependency.getFrom(), issues);
                            }
                            issues.add(i);
                        }
                    }
                    return false;
                });

        return secondaryIssues;
    }

    /**
     * Sums countFor over the given elements, with secondary issues gathered once for all of them.
     * Each element carries its own architecture file: for an architecture definition element, the
     * element itself or its first ArchitectureFile ancestor; otherwise null, which disables the
     * provider check. An empty collection returns zero before any secondary issues are gathered,
     * which also keeps the non-empty assertion in collectSecondaryIssues from firing.
     */
    @Override
    public int getNumberOfIssues(SoftwareSystem softwareSystem, Collection<ElementWithIssues> elements, List<String> categories, List<String> issueIds,
            List<String> providers, List<String> severities, boolean includingSecondary, boolean recursive)
    {
        assert softwareSystem != null : "Parameter 'softwareSystem' of method 'getIssues' must not be null";
        assert elements != null : "Parameter 'elements' of method 'getNumberOfIssues' must not be null";

        if (elements.isEmpty())
        {
            return 0;
        }
        Map<Element, Set<Issue>> secondaryIssues = collectSecondaryIssues(softwareSystem, elements, includingSecondary);
        int numberOfIssues = 0;
        for (ElementWithIssues nextElement : elements)
        {
            ArchitectureFile nextArchitectureFile = null;
            if (nextElement instanceof IArchitectureDefinitionElement)
            {
                nextArchitectureFile = ((IArchitectureDefinitionElement) nextElement).getNamedElement().getParent(ArchitectureFile.class,
                        ParentMode.SELF_OR_FIRST_PARENT);
            }
            numberOfIssues += countFor(nextElement, categories, issueIds, providers, severities, recursive, secondaryIssues, nextArchitectureFile);
        }
        return numberOfIssues;
    }

    /**
     * List form of getNumberOfIssues. It uses the same early return on empty input, the same
     * per-element architecture file and the same secondary issue map, with collectIssues appending
     * pairs to one shared list in input order.
     */
    @Override
    public List<StrictPair<Issue, ElementWithIssues>> getIssues(SoftwareSystem softwareSystem, Collection<ElementWithIssues> elements,
            List<String> categories, List<String> issueIds, List<String> providers, List<String> severities, boolean includingSecondary, boolean recursive)
    {
        assert softwareSystem != null : "Parameter 'softwareSystem' of method 'getIssues' must not be null";
        assert elements != null : "Parameter 'elements' of method 'getIssues' must not be null";

        if (elements.isEmpty())
        {
            return Collections.emptyList();
        }

        Map<Element, Set<Issue>> secondaryIssues = collectSecondaryIssues(softwareSystem, elements, includingSecondary);
        List<StrictPair<Issue, ElementWithIssues>> issues = new ArrayList<>();
        for (ElementWithIssues nextElement : elements)
        {
            ArchitectureFile nextArchitectureFile = null;
            if (nextElement instanceof IArchitectureDefinitionElement)
            {
                nextArchitectureFile = ((IArchitectureDefinitionElement) nextElement).getNamedElement().getParent(ArchitectureFile.class,
                        ParentMode.SELF_OR_FIRST_PARENT);
            }
            collectIssues(nextElement, categories, issueIds, providers, severities, recursive, secondaryIssues, nextArchitectureFile, issues);
        }
        return issues;
    }
}
