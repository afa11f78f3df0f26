package com.landavex.sonargraph.core.controller.system;

import com.landavex.sonargraph.core.controller.system.base.IFinishModelProcessor;
import com.landavex.sonargraph.core.controller.system.base.ISoftwareSystemLifecycleListener;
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
import com.landavex.sonargraph.core.model.programming.PhysicalElementBasedExternalLogicalRoot;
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
import com.landavex.sonargraph.core.model.workspace.Module;
import com.landavex.sonargraph.core.model.workspace.ModuleBasedLogicalNamespaceRoot;
import com.landavex.sonargraph.core.model.workspace.Workspace;
import com.landavex.sonargraph.foundation.utilities.IStandardEnumeration;
import com.landavex.sonargraph.foundation.utilities.OperationResult;
import com.landavex.sonargraph.foundation.utilities.StrictPair;

import gnu.trove.map.hash.THashMap;
import gnu.trove.set.hash.THashSet;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

//NOCS (Classes with many lines)
public final class HierarchicalIssueExtension extends Extension implements IHierarchicalIssueProvider, ISoftwareSystemLifecycleListener
{
    private static final Logger LOGGER = LoggerFactory.getLogger(HierarchicalIssueExtension.class);
    /**
     * getElementForIssueElementCreation climbs parents until an element is an instance of one of
     * these classes, so only such elements get their own node and issues on anything else fold
     * into the nearest such ancestor; the first match wins, but any match returns the same
     * element, so the order here does not change results.
     */
    private static final List<Class<?>> SUPPORTED_CLASSES_IN_HIERARCHY = Arrays.asList(ProgrammingElement.class, FilePath.class,
            PhysicalRecursiveElement.class,
            IComponent.class, RootDirectoryPath.class, IssueModule.class, Module.class, Workspace.class, IModifiableFile.class,
            ModifiableDirectory.class, Analyzers.class, Architecture.class, GroovyScripts.class, QualityGates.class,
            WorkspaceProfile.class, ArchitecturalViewsDirectory.class, PluginConfigurations.class, Files.class,
            LibraryPath.class, External.class, SoftwareSystem.class, Installation.class);
    /**
     * One tree instance is created per extension, hung under the installation, cleared and rebuilt
     * by every computeIssueTree call and returned to callers each time, so earlier callers see the
     * rebuilt content.
     */
    private final NamedElementIssueTree m_issueTree;

    /**
     * Attaches the tree as a child of the installation, which computeIssueTree later relies on to
     * find the installation as its direct parent, and registers this object so it receives
     * lifecycle callbacks such as released.
     */
    HierarchicalIssueExtension(Installation installation, IFinishModelProcessor finishModelProcessor)
    {
        assert installation != null : "Parameter 'installation' of method 'HierarchicalIssueExtension' must not be null";
        assert finishModelProcessor != null : "Parameter 'finishModelProcessor' of method 'HierarchicalIssueExtension' must not be null";

        m_issueTree = new NamedElementIssueTree(installation);
        installation.addChild(m_issueTree);
        finishModelProcessor.addListener(this);
    }

    @Override
    public void released(SoftwareSystem softwareSystem, List<SoftwareSystemEvent> eventsToDispatch, OperationResult result)
    {
        if (m_issueTree == null)
        {
            return;
        }

        // Finds the system's root node by identity of its model element; removing it drops all
        // issue nodes of that system, and if the tree has no such node (for example after a clear)
        // nothing is removed.
        final IssueRootElement<?> systemRootElement = m_issueTree
                .getUniqueChild(namedElement -> namedElement.getElement() == softwareSystem, IssueRootElement.class);
        if (systemRootElement != null)
        {
            systemRootElement.remove();
        }
    }

    /**
     * The system may be null, in which case only installation issues are placed; either way the
     * installation root is rebuilt and the same tree instance is returned.
     */
    @Override
    public NamedElementIssueTree computeIssueTree(IssueFilter filter, PresentationMode presentationMode, SoftwareSystem softwareSystem)
    {
        assert filter != null : "Parameter 'filter' of method 'computeIssueTree' must not be null";
        assert presentationMode != null : "Parameter 'presentationMode' of method 'computeIssueTree' must not be null";

        LOGGER.debug("Compute issue tree");
        // Clearing drops every node of the previous call, including the installation root, so both
        // roots must be recreated below before issues can find their parents.
        m_issueTree.clear();
        final Map<NamedElement, IssueNamedElement> elementToIssueElementMap;
        if (softwareSystem != null)
        {
            // The system roots must be in the map before its issues are processed, because
            // createIssueElementHierarchyForElement asserts that each climb ends at an existing
            // node.
            elementToIssueElementMap = initElementsForSoftwareSystem(m_issueTree, softwareSystem);
            // Only issues the filter accepts reach the tree; the same filter is applied again to
            // the installation's issue list below.
            final IssueList issues = softwareSystem.getCurrentModel().getIssueList(filter);
            computeTreeForElementsWithIssues(softwareSystem, issues.getIssues(), presentationMode, elementToIssueElementMap);
        }
        else
        {
            // With no system, the map starts empty and will hold only the installation root and
            // nodes built from installation issues.
            elementToIssueElementMap = new THashMap<NamedElement, IssueNamedElement>();
        }

        // The tree was added to the installation in the constructor, so its direct parent is that
        // installation.
        final Installation installation = m_issueTree.getParent(Installation.class, ParentMode.ONLY_DIRECT_PARENT);
        assert installation != null : "'installation' of method 'computeIssueTree' must not be null";
        final IssueList issues = installation.getCurrentModel().getIssueList(filter);
        // The installation root joins the same map, so installation issues resolve their parents
        // through it while system nodes stay reachable.
        elementToIssueElementMap.putAll(initElementsForInstallation(m_issueTree, installation));
        computeTreeForElementsWithIssues(installation, issues.getIssues(), presentationMode, elementToIssueElementMap);

        // Finishing runs only after every issue has been attached, first on each node recorded in
        // the map and then on the tree itself.
        elementToIssueElementMap.values().forEach(i -> i.finishModification());
        m_issueTree.finishModification();

        LOGGER.debug("Compute issue tree - done");
        return m_issueTree;
    }

    /**
     * Seeds the system part of the tree: a root for the system, a workspace node with one node per
     * module, and a node for the Files child. Requires exactly one Workspace and one Files child.
     * Modules get nodes here whether or not they carry issues.
     */
    private Map<NamedElement, IssueNamedElement> initElementsForSoftwareSystem(NamedElementIssueTree tree,
            SoftwareSystem softwareSystem)
    {
        assert tree != null : "Parameter 'tree' of method 'initElementsForSoftwareSystem' must not be null";
        assert softwareSystem != null : "Parameter 'softwareSystem' of method 'initElementsForSoftwareSystem' must not be null";

        final Map<NamedElement, IssueNamedElement> elementToIssueElementMap = new THashMap<>();
        final IssueRootElement<SoftwareSystem> systemIssueRoot = new IssueRootElement<>(tree, softwareSystem);
        tree.addChild(systemIssueRoot);
        elementToIssueElementMap.put(softwareSystem, systemIssueRoot);

        // getUniqueExistingChild is used, so a system without a workspace breaks this method
        // instead of yielding a partial tree.
        final Workspace workspace = softwareSystem.getUniqueExistingChild(Workspace.class);
        final IssueWorkspaceElement issueWorkspace = new IssueWorkspaceElement(systemIssueRoot, workspace);
        elementToIssueElementMap.put(workspace, issueWorkspace);
        systemIssueRoot.addChild(issueWorkspace);
        for (Module next : workspace.getChildren(Module.class))
        {
            createIssueElementForModule(next, issueWorkspace, elementToIssueElementMap);
        }

        final Files files = softwareSystem.getUniqueExistingChild(Files.class);
        final IssueNamedElement filesElement = new StandardIssueNamedElement(systemIssueRoot, files);
        systemIssueRoot.addChild(filesElement);
        elementToIssueElementMap.put(files, filesElement);
        return elementToIssueElementMap;
    }

    /**
     * Seeds only the installation root; deeper installation nodes are created lazily when issues
     * reach them.
     */
    private Map<NamedElement, IssueNamedElement> initElementsForInstallation(NamedElementIssueTree tree, Installation installation)
    {
        assert tree != null : "Parameter 'tree' of method 'initElementsForInstallation' must not be null";
        assert installation != null : "Parameter 'installation' of method 'initElementsForInstallation' must not be null";

        final Map<NamedElement, IssueNamedElement> result = new THashMap<>();
        final IssueRootElement<Installation> rootElement = new IssueRootElement<>(tree, installation);
        tree.addChild(rootElement);
        result.put(installation, rootElement);
        return result;
    }

    /**
     * Registers the module node under both the model module and the node itself, so a lookup keyed
     * by the IssueModule (a supported hierarchy class) resolves to the same node instead of
     * creating a duplicate.
     */
    private void createIssueElementForModule(Module module, IssueWorkspaceElement parent,
            Map<NamedElement, IssueNamedElement> elementToIssueElementMap)
    {
        final IssueModule issueModule = new IssueModule(parent, module);
        parent.addChild(issueModule);
        elementToIssueElementMap.put(module, issueModule);
        elementToIssueElementMap.put(issueModule, issueModule);
    }

    /**
     * Chooses, per issue type, which model elements carry the issue in the tree, and forwards each
     * of them to createIssueElementForNamedElement; one issue may land on several nodes.
     */
    @SuppressWarnings("rawtypes")
    private <T extends Root> void computeTreeForElementsWithIssues(T rootElement, List<Issue> issues,
            PresentationMode presentationMode, Map<NamedElement, IssueNamedElement> elementToIssueElementMap)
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

            // A dependency issue is shown on the element the dependency starts from; endpoints
            // that are not named elements cannot be placed, so they are logged at warn level and
            // skipped.
            if (nextIssue instanceof DependencyIssue)
            {
                final DependencyIssue depIssue = (DependencyIssue) nextIssue;
                final Dependency dependency = depIssue.getAffectedElement();
                final ISnapshotDependency.IDependencyEndpoint startPoint = dependency.getFrom();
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
                    LOGGER.warn("Omitting dependency issue {} because starting point {} is of type {}", depIssue, startPoint,
                            startPoint.getClass().getCanonicalName());
                }
            }
            else if (nextIssue instanceof NamedElementIssue)
            {
                // A cycle group issue is attached to every element in the cycle rather than to the
                // group, so the same issue appears under each member's node.
                if (nextIssue instanceof CycleGroupIssue)
                {
                    // add AbstractContainer of cycles instead of affected element
                    final CycleGroupIssue cycleIssue = (CycleGroupIssue) nextIssue;
                    final NamedElement affectedElement = cycleIssue.getAffectedElement();
                    for (NamedElement element : ((CycleGroup) affectedElement).getCyclicNamedElements())
                    {
                        createIssueElementForNamedElement(element, nextIssue, presentationMode, elementToIssueElementMap);
                    }
                }
                else if (nextIssue instanceof DuplicateCodeBlockIssue)
                {
                    // add SourceFile of duplicates instead of affected element
                    final DuplicateCodeBlockIssue duplicateIssue = (DuplicateCodeBlockIssue) nextIssue;
                    final DuplicateCodeBlock block = (DuplicateCodeBlock) duplicateIssue.getAffectedElement();
                    final Set<SourceFile> sourceFiles = new THashSet<SourceFile>();
                    for (DuplicateCodeBlockOccurrence occurrence : block.getChildren(DuplicateCodeBlockOccurrence.class))
                    {
                        final SourceFile sourceFile = occurrence.getSourceFile();
                        if (!sourceFiles.contains(sourceFile))
                        {
                            createIssueElementForNamedElement(sourceFile, nextIssue, presentationMode, elementToIssueElementMap);
                            sourceFiles.add(sourceFile);
                        }
                    }
                }
                else
                {
                    // Any other named-element issue is attached to its affected element, which
                    // must itself be a NamedElement.
                    final Element element = nextIssue.getAffectedElement();
                    assert element instanceof NamedElement : "Not a NamedElement but of class " + element.getClass().getCanonicalName()
                            + ", " + element.getDebugInfo();
                    final NamedElement elementWithIssue = (NamedElement) element;
                    createIssueElementForNamedElement(elementWithIssue, nextIssue, presentationMode, elementToIssueElementMap);
                }
            }
        }
    }

    /**
     * Logical elements are first expanded to their physical representatives; each resulting
     * element is lifted to its nearest supported ancestor, whose node is looked up or created, and
     * the issue is added there. For example, two issues on members of the same supported element
     * both end on one node.
     */
    private void createIssueElementForNamedElement(NamedElement elementWithIssue, Issue issue, PresentationMode presentationMode,
            Map<NamedElement, IssueNamedElement> elementToIssueElementMap)
    {
        assert elementWithIssue != null : "Parameter 'elementWithIssue' of method 'createIssueElementForNamedElement' must not be null";
        assert issue != null : "Parameter 'issue' of method 'createIssueElementForNamedElement' must not be null";
        assert presentationMode != null : "Parameter 'presentationMode' of method 'createIssueElementForNamedElement' must not be null";
        assert elementToIssueElementMap != null : "Parameter 'elementToIssueElementMap' of method 'createIssueElementForNamedElement' must not be null";

        final List<NamedElement> elementsWithIssue;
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
            final NamedElement elementForIssueElement = getElementForIssueElementCreation(next, presentationMode);
            // Reusing the mapped node means a second issue on the same element, or on another
            // element lifted to the same ancestor, adds to the existing node.
            IssueNamedElement issueElement = elementToIssueElementMap.get(elementForIssueElement);
            if (issueElement == null)
            {
                issueElement = createIssueElementHierarchyForElement(elementForIssueElement, presentationMode, elementToIssueElementMap);
                // Stored right after creation so later issues for this element reuse the node.
                elementToIssueElementMap.put(elementForIssueElement, issueElement);
            }
            issueElement.addIssueAsInfo(issue);
        }
    }

    /**
     * Maps a logical element to the physical elements that represent it: a namespace to its
     * representative source namespaces, a logical programming element to its programming elements,
     * an internal root to its software system, a module-based root to its physical element, and an
     * external root to a library path.
     */
    private List<NamedElement> getPhysicalRepresentativesForLogicalElement(NamedElement logicalElementWithIssue)
    {
        assert logicalElementWithIssue != null && logicalElementWithIssue instanceof ILogicalElement : "Unexpected class in method 'getPhysicalRepresentativesForLogicalElement': "
                + logicalElementWithIssue;

        if (logicalElementWithIssue instanceof LogicalNamespace)
        {
            final LogicalNamespace namespace = (LogicalNamespace) logicalElementWithIssue;
            return namespace.getRepresentativeSourceNamespaces().stream().map(ns -> ns.getNamedElement()).collect(Collectors.toList());
        }

        if (logicalElementWithIssue instanceof LogicalProgrammingElement)
        {
            final LogicalProgrammingElement logicalProgrammingElement = (LogicalProgrammingElement) logicalElementWithIssue;
            return logicalProgrammingElement.getProgrammingElements().stream().map(element -> element.getNamedElement())
                    .collect(Collectors.toList());
        }

        if (logicalElementWithIssue instanceof InternalLogicalNamespaceRoot)
        {
            return Collections.<NamedElement> singletonList(logicalElementWithIssue.getParent(SoftwareSystem.class));
        }

        if (logicalElementWithIssue instanceof ModuleBasedLogicalNamespaceRoot)
        {
            final ModuleBasedLogicalNamespaceRoot logicalRoot = (ModuleBasedLogicalNamespaceRoot) logicalElementWithIssue;
            return Collections.<NamedElement> singletonList(logicalRoot.getPhysicalElement());
        }

        // The external library is found by names: the short name of the enclosing
        // physical-element-based root selects the External child of the workspace, and the logical
        // element's short name selects the LibraryPath inside it.
        if (logicalElementWithIssue instanceof ExternalLogicalNamespaceRoot)
        {
            final PhysicalElementBasedExternalLogicalRoot logicalExternal = logicalElementWithIssue
                    .getParent(PhysicalElementBasedExternalLogicalRoot.class);
            final SoftwareSystem system = logicalExternal.getParent(SoftwareSystem.class);
            final External external = system.getUniqueExistingChild(Workspace.class)
                    .getUniqueChild(new ShortNameFilter(logicalExternal.getShortName()), External.class);
            final LibraryPath library = external.getUniqueChild(new ShortNameFilter(logicalElementWithIssue.getShortName()),
                    LibraryPath.class);
            return Collections.<NamedElement> singletonList(library);
        }
        // When assertions are off, an unhandled class yields an empty list, so the issue is
        // attached to no node for this element.
        assert false : "Unhandled logical class " + logicalElementWithIssue.getClass().getCanonicalName();
        return Collections.emptyList();
    }

    /**
     * Recursively climbs parents, using the same parent rules as the tree itself, until the
     * element's class is in the supported list; the climb ends at the latest at a SoftwareSystem
     * or Installation, both listed. An unlisted element under a listed one thus maps to that
     * parent.
     */
    private NamedElement getElementForIssueElementCreation(NamedElement namedElement, PresentationMode presentationMode)
    {
        assert namedElement != null : "Parameter 'namedElement' of method 'getElementForIssueElementCreation' must not be null";

        for (Class<?> next : SUPPORTED_CLASSES_IN_HIERARCHY)
        {
            if (next.isAssignableFrom(namedElement.getClass()))
            {
                return namedElement;
            }
        }
        final NamedElement parent = determineParentFor(namedElement, presentationMode);
        assert parent != null : "parent expected of " + namedElement.getFullyQualifiedName();
        return getElementForIssueElementCreation(parent, presentationMode);
    }

    /**
     * Creates the node for an element, first creating any missing ancestor nodes by recursion, so
     * nodes are added top-down and each new parent is recorded in the map. Roots must already be
     * mapped, otherwise the parent chain runs out and the assertion below fails.
     */
    private IssueNamedElement createIssueElementHierarchyForElement(NamedElement namedElement, PresentationMode presentationMode,
            Map<NamedElement, IssueNamedElement> elementToIssueElementMap)
    {
        assert namedElement != null : "Parameter 'namedElement' of method 'createIssueElementHierarchyForElement' must not be null";
        assert presentationMode != null : "Parameter 'presentationmode' of method 'createIssueElementHierarchyForElement' must not be null";
        assert elementToIssueElementMap != null : "Parameter 'elementToIssueElementMap' of method 'createIssueElementHierarchyForElement' must not be null";

        final NamedElement parent = determineParentFor(namedElement, presentationMode);
        assert parent != null : "Element '" + namedElement
                + "' must have a parent. IssueElements for roots must have been created before!";
        // A direct hit uses the parent's own node; otherwise the parent is first lifted to a
        // supported ancestor so unsupported intermediate levels never get nodes.
        IssueNamedElement parentIssueElement = elementToIssueElementMap.get(parent);
        if (parentIssueElement == null)
        {
            final NamedElement parentElement = getElementForIssueElementCreation(parent, presentationMode);
            parentIssueElement = elementToIssueElementMap.get(parentElement);
            if (parentIssueElement == null)
            {
                if (LOGGER.isDebugEnabled())
                {
                    LOGGER.debug("creating issueElement for parent element {}", parentElement);
                }
                parentIssueElement = createIssueElementHierarchyForElement(parentElement, presentationMode, elementToIssueElementMap);
                // Recording the created parent lets siblings processed later attach to the same
                // node instead of building a second one.
                elementToIssueElementMap.put(parentElement, parentIssueElement);
            }
        }
        if (LOGGER.isDebugEnabled())
        {
            LOGGER.debug("creating issueElement for element {}", namedElement);
        }

        final IssueNamedElement issueElement;
        // Elements that implement IRecursiveElement get the recursive node type; all others get
        // the standard node.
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

    //doesn't work for logical elements --> must be handled before
    private NamedElement determineParentFor(NamedElement namedElement, PresentationMode presentationMode)
    {
        assert namedElement != null : "Parameter 'namedElement' of method 'determineParentFor' must not be null";
        assert presentationMode != null : "Parameter 'presentationMode' of method 'determineParentFor' must not be null";

        // Outside FLAT mode the tree follows the model's direct parent chain.
        if (presentationMode != PresentationMode.FLAT)
        {
            return namedElement.getParent();
        }

        // In FLAT mode a physical recursive element skips its nested recursive parents and hangs
        // under its first RootDirectoryPath ancestor, collapsing nested levels into one; without
        // such an ancestor this returns null and the callers' assertions fail.
        if (namedElement instanceof PhysicalRecursiveElement)
        {
            return namedElement.getParent(RootDirectoryPath.class, ParentMode.FIRST_PARENT);
        }

        return namedElement.getParent();
    }

    /**
     * Returns the given filter unchanged when it accepts every issue (also when the list is
     * empty); otherwise builds a new filter from the severities, issue ids, providers, categories
     * and affected-element types of all given issues. For example, a filter for errors only, given
     * one error and one warning, is replaced by a filter naming both severities plus the issues'
     * ids, providers, categories and types.
     */
    @Override
    public IssueFilter computeMatchingFilter(IssueFilter filter, List<Issue> issues)
    {
        assert filter != null : "Parameter 'filter' of method 'doesFilterMatchIssues' must not be null";
        assert issues != null : "Parameter 'issues' of method 'doesFilterMatchIssues' must not be null";

        final Set<Severity> severities = new THashSet<>();
        final Set<IIssueId> issueIds = new THashSet<>();
        final Set<IProviderId> providerIds = new THashSet<>();
        final Set<IssueCategory> categories = new THashSet<>();
        final Set<IIssueAffectedElementType> affectedElementTypes = new THashSet<>();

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
            // All five sets are merged into one list of standard enumerations, which is the form
            // the IssueFilter constructor takes.
            final List<IStandardEnumeration> items = new ArrayList<>();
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
     * Asks the tree for the nodes of the given issues, so results reflect the last
     * computeIssueTree call; the list must not be empty.
     */
    @Override
    public List<IssueNamedElement> getElementsForIssues(List<Issue> issues)
    {
        assert issues != null && !issues.isEmpty() : "Parameter 'issues' of method 'getElementsForIssues' must not be empty";
        return m_issueTree.getIssueElementsFor(issues);
    }

    /**
     * Linear, case-insensitive match, e.g. "error" matches "Error".
     */
    private boolean contains(List<String> container, String search)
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
     * Each filter list that is non-null and non-empty must contain the issue's matching standard
     * name, so lists combine as AND while entries within a list combine as OR; a null or empty
     * list sets no restriction. For example, categories holding one category and severities null
     * checks only the category.
     */
    private boolean includeIssue(Issue issue, List<String> categories, List<String> issueIds, List<String> providers,
            List<String> severities, ArchitectureFile architectureFile)
    {
        assert issue != null : "Parameter 'issue' of method 'includeIssue' must not be null";

        if (categories != null && !categories.isEmpty())
        {
            if (!contains(categories, issue.getId().getCategory().getStandardName()))
            {
                return false;
            }
        }

        if (issueIds != null && !issueIds.isEmpty())
        {
            if (!contains(issueIds, issue.getId().getStandardName()))
            {
                return false;
            }
        }

        if (providers != null && !providers.isEmpty())
        {
            if (!contains(providers, issue.getProvider().getStandardName()))
            {
                return false;
            }
        }

        if (severities != null && !severities.isEmpty())
        {
            if (!contains(severities, issue.getSeverity().getStandardName()))
            {
                return false;
            }
        }

        // With an architecture file given, architecture violations and deprecations pass only when
        // their provider is that file's issue provider, so issues raised by other architecture
        // files are dropped; other categories are not affected.
        if (architectureFile != null)
        {
            final IssueCategory issueCategory = issue.getId().getCategory();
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
     * For an artifact, the elements assigned to it are treated as extra children after its own
     * children, so recursive counting also reaches them; a new list is built so the list from
     * getAllChildren is left as it is.
     */
    private final List<? extends NamedElement> getRelevantChildren(NamedElement element)
    {
        assert element != null : "Parameter 'element' of method 'getRelevantChildren' must not be null";

        final List<? extends NamedElement> allChildren = element.getAllChildren();
        if (element instanceof Artifact)
        {
            final Collection<IAssignableToArtifact> assigned = ((Artifact) element).getAssignedElements();
            final List<NamedElement> all = new ArrayList<>(assigned.size() + allChildren.size());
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
     * Counts the element's own issues that pass includeIssue, then, for named elements, the
     * matching secondary issues keyed by that element, then recurses into relevant children when
     * recursive is set. The same architecture file restriction is passed unchanged to every
     * descendant.
     */
    private int getNumberOfIssues(ElementWithIssues element, List<String> categories, List<String> issueIds, List<String> providers,
            List<String> severities, boolean recursive, Map<Element, Set<Issue>> secondaryIssues, ArchitectureFile architectureFile)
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

        // Secondary issues and recursion apply only to named elements; any other element with
        // issues contributes just its own matching issues.
        if (element instanceof NamedElement)
        {
            final Set<Issue> secondary = secondaryIssues.get(element);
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
                for (NamedElement child : getRelevantChildren((NamedElement) element))
                {
                    count += getNumberOfIssues(child, categories, issueIds, providers, severities, recursive, secondaryIssues,
                            architectureFile);
                }
            }
        }

        return count;
    }

    /**
     * Walks elements exactly as getNumberOfIssues does, but records each matching issue paired
     * with the element where it was found: own issues first, then secondary ones, then children
     * depth first. For the same arguments the list length equals that count.
     */
    private void collectIssues(ElementWithIssues element, List<String> categories, List<String> issueIds, List<String> providers,
            List<String> severities, boolean recursive, Map<Element, Set<Issue>> secondaryIssues, ArchitectureFile architectureFile,
            List<StrictPair<Issue, ElementWithIssues>> collector)
    {
        assert element != null : "Parameter 'element' of method 'collectIssues' must not be null";
        assert secondaryIssues != null : "Parameter 'secondaryIssues' of method 'collectIssues' must not be null";
        assert collector != null : "Parameter 'collector' of method 'collectIssues' must not be null";

        for (Issue nextIssue : element.getIssues())
        {
            if (includeIssue(nextIssue, categories, issueIds, providers, severities, architectureFile))
            {
                collector.add(new StrictPair<>(nextIssue, element));
            }
        }

        if (element instanceof NamedElement)
        {
            final Set<Issue> secondary = secondaryIssues.get(element);
            if (secondary != null)
            {
                for (Issue nextIssue : secondary)
                {
                    if (includeIssue(nextIssue, categories, issueIds, providers, severities, architectureFile))
                    {
                        collector.add(new StrictPair<>(nextIssue, element));
                    }
                }
            }

            if (recursive)
            {
                for (NamedElement child : getRelevantChildren((NamedElement) element))
                {
                    collectIssues(child, categories, issueIds, providers, severities, recursive, secondaryIssues, architectureFile,
                            collector);
                }
            }
        }
    }

    /**
     * Returns an empty map unless secondary issues are requested and at least one given element is
     * a named element, since only named elements read this map. Otherwise a single pass over the
     * system's current issues fills a map from element to issues that concern it without being
     * attached to it.
     */
    private Map<Element, Set<Issue>> collectSecondaryIssues(SoftwareSystem softwareSystem, Collection<ElementWithIssues> elements,
            boolean includingSecondary)
    {
        assert softwareSystem != null : "Parameter 'softwareSystem' of method 'collectSecondaryIssues' must not be null";
        assert elements != null && !elements.isEmpty() : "Parameter 'elements' of method 'collectSecondaryIssues' must not be empty";

        boolean collectSecondaryIssues = false;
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

        // Insertion-ordered map and sets keep the order of collected issues stable, and a set
        // holds each issue once per element even if it is reached twice.
        final Map<Element, Set<Issue>> secondaryIssues = new LinkedHashMap<>();
        // The predicate returns false in every branch, so the list from getIssueList is not kept;
        // the pass only fills the map.
        softwareSystem.getCurrentModel().getIssueList(i -> {
            final IssueCategory category = i.getId().getCategory();
            // A duplicate-code issue becomes secondary for every source file holding an occurrence
            // of its block; two occurrences in one file still add the issue once.
            if (IssueCategory.DUPLICATE_CODE.equals(category))
            {
                final Element affectedElement = i.getAffectedElement();
                if (affectedElement instanceof DuplicateCodeBlock)
                {
                    final DuplicateCodeBlock block = (DuplicateCodeBlock) affectedElement;
                    for (DuplicateCodeBlockOccurrence occurrence : block.getChildren(DuplicateCodeBlockOccurrence.class))
                    {
                        final SourceFile sourceFile = occurrence.getSourceFile();
                        Set<Issue> issues = secondaryIssues.get(sourceFile);
                        if (issues == null)
                        {
                            issues = new LinkedHashSet<>();
                            secondaryIssues.put(sourceFile, issues);
                        }
                        issues.add(i);
                    }
                    return false;
                }
            }
            else if (IssueCategory.CYCLE_GROUP.equals(category))
            {
                final Element affectedElement = i.getAffectedElement();
                if (affectedElement instanceof CycleGroup)
                {
                    final CycleGroup cycleGroup = (CycleGroup) affectedElement;
                    cycleGroup.getCyclicNamedElements().forEach(c -> {
                        Set<Issue> issues = secondaryIssues.get(c);
                        if (issues == null)
                        {
                            issues = new LinkedHashSet<>();
                            secondaryIssues.put(c, issues);
                        }
                        issues.add(i);
                    });
                }
            }
            else if (IssueCategory.ARCHITECTURE_VIOLATION.equals(category) || IssueCategory.ARCHITECTURE_DEPRECATION.equals(category))
            {
                final Element affectedElement = i.getAffectedElement();
                if (affectedElement instanceof ParserDependency)
                {
                    final ParserDependency parserDependency = (ParserDependency) affectedElement;
                    Set<Issue> issues = secondaryIssues.get(parserDependency.getFrom());
                    if (issues == null)
                    {
                        issues = new LinkedHashSet<>();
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
     * Returns 0 for no elements before scanning for secondary issues; otherwise the secondary map
     * is built once and shared by all elements. Architecture definition elements restrict
     * architecture issues to those of the architecture file at or above them.
     */
    @Override
    public int getNumberOfIssues(SoftwareSystem softwareSystem, Collection<ElementWithIssues> elements, List<String> categories,
            List<String> issueIds, List<String> providers, List<String> severities, boolean includingSecondary, boolean recursive)
    {
        assert softwareSystem != null : "Parameter 'softwareSystem' of method 'getIssues' must not be null";
        assert elements != null : "Parameter 'elements' of method 'getNumberOfIssues' must not be null";

        if (elements.isEmpty())
        {
            return 0;
        }

        final Map<Element, Set<Issue>> secondaryIssues = collectSecondaryIssues(softwareSystem, elements, includingSecondary);

        int numberOfIssues = 0;
        for (ElementWithIssues nextElement : elements)
        {
            // Reset for each element so an architecture file found for one element never limits
            // the next.
            ArchitectureFile nextArchitectureFile = null;
            if (nextElement instanceof IArchitectureDefinitionElement)
            {
                nextArchitectureFile = ((IArchitectureDefinitionElement) nextElement).getNamedElement()
                        .getParent(ArchitectureFile.class, ParentMode.SELF_OR_FIRST_PARENT);
            }
            numberOfIssues += getNumberOfIssues(nextElement, categories, issueIds, providers, severities, recursive, secondaryIssues,
                    nextArchitectureFile);
        }
        return numberOfIssues;
    }

    /**
     * Same path as getNumberOfIssues, but returns each matching issue paired with the element it
     * was found on, in walk order; no elements yields an empty list.
     */
    @Override
    public List<StrictPair<Issue, ElementWithIssues>> getIssues(SoftwareSystem softwareSystem, Collection<ElementWithIssues> elements,
            List<String> categories, List<String> issueIds, List<String> providers, List<String> severities, boolean includingSecondary,
            boolean recursive)
    {
        assert softwareSystem != null : "Parameter 'softwareSystem' of method 'getIssues' must not be null";
        assert elements != null : "Parameter 'elements' of method 'getIssues' must not be null";

        if (elements.isEmpty())
        {
            return Collections.emptyList();
        }

        final Map<Element, Set<Issue>> secondaryIssues = collectSecondaryIssues(softwareSystem, elements, includingSecondary);

        final List<StrictPair<Issue, ElementWithIssues>> issues = new ArrayList<>();
        for (ElementWithIssues nextElement : elements)
        {
            // Reset for each element so an architecture file found for one element never limits
            // the next.
            ArchitectureFile nextArchitectureFile = null;
            if (nextElement instanceof IArchitectureDefinitionElement)
            {
                nextArchitectureFile = ((IArchitectureDefinitionElement) nextElement).getNamedElement()
                        .getParent(ArchitectureFile.class, ParentMode.SELF_OR_FIRST_PARENT);
            }
            collectIssues(nextElement, categories, issueIds, providers, severities, recursive, secondaryIssues, nextArchitectureFile,
                    issues);
        }
        return issues;
    }
}
