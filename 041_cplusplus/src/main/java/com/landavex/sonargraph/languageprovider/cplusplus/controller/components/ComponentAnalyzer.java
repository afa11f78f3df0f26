/*
 * Groups C++ header and source files into components, anchors each component in a module's
 * directory tree, and turns components with no tie to any module into external headers. The
 * constructor indexes the workspace's modules by their associated header files and their
 * non-automatic root folders, and clears old issues; run then builds components through
 * ComponentBuilder and records the header folders of anchored components. It then creates the
 * model components and places unbound ones, rebases the remaining internal headers, merges
 * same-named siblings and flags components with several declaring headers. Unbound components are
 * tried in a fixed order: unique include-folder or root-folder match, external filter patterns,
 * architecture-relevant dependencies on anchored components, module root or weak root, and only
 * then external. The public static methods are the entry points, and each call works on a fresh
 * analyzer.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.controller.components;

import com.landavex.sonargraph.api.IParserDependencyType;
import com.landavex.sonargraph.core.model.common.IIssueId;
import com.landavex.sonargraph.core.model.element.IModelServiceProvider;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.path.DirectoryFragment;
import com.landavex.sonargraph.core.model.path.IComponent;
import com.landavex.sonargraph.core.model.path.IDirectoryPath;
import com.landavex.sonargraph.core.model.path.RootDirectoryPath;
import com.landavex.sonargraph.core.model.path.SourceFile;
import com.landavex.sonargraph.core.model.programming.ParserDependency;
import com.landavex.sonargraph.core.model.programming.ProgrammingElement;
import com.landavex.sonargraph.core.model.system.SoftwareSystem;
import com.landavex.sonargraph.core.model.workspace.External;
import com.landavex.sonargraph.core.model.workspace.Workspace;
import com.landavex.sonargraph.foundation.collections.MultipleValueMap;
import com.landavex.sonargraph.foundation.file.FileUtility;
import com.landavex.sonargraph.languageprovider.cplusplus.controller.settings.CPlusPlusSoftwareSystemSettingsExtension;
import com.landavex.sonargraph.languageprovider.cplusplus.model.element.CPlusPlusIssueId;
import com.landavex.sonargraph.languageprovider.cplusplus.model.element.MultipleHeaderComponentIssue;
import com.landavex.sonargraph.languageprovider.cplusplus.model.path.CppDirectoryFragment;
import com.landavex.sonargraph.languageprovider.cplusplus.model.path.CppExternalHeaderFile;
import com.landavex.sonargraph.languageprovider.cplusplus.model.path.CppHeader;
import com.landavex.sonargraph.languageprovider.cplusplus.model.path.CppHeaderFile;
import com.landavex.sonargraph.languageprovider.cplusplus.model.path.CppIncludeDirectory;
import com.landavex.sonargraph.languageprovider.cplusplus.model.path.CppSource;
import com.landavex.sonargraph.languageprovider.cplusplus.model.path.CppSourceFile;
import com.landavex.sonargraph.languageprovider.cplusplus.model.path.CppWeakRootDirectoryPath;
import com.landavex.sonargraph.languageprovider.cplusplus.model.programming.CppComponent;
import com.landavex.sonargraph.languageprovider.cplusplus.model.programming.CppFunctionDeclaration;
import com.landavex.sonargraph.languageprovider.cplusplus.model.programming.CppMemberFunctionDeclaration;
import com.landavex.sonargraph.languageprovider.cplusplus.model.programming.CppVariable;
import com.landavex.sonargraph.languageprovider.cplusplus.model.system.CPlusPlusExternal;
import com.landavex.sonargraph.languageprovider.cplusplus.model.system.CPlusPlusModule;
import com.landavex.sonargraph.languageprovider.cplusplus.model.system.CPlusPlusUnboundComponents;
import com.landavex.sonargraph.languageprovider.cplusplus.model.system.settings.CPlusPlusUnboundExternalFilter;

import de.schlichtherle.truezip.file.TFile;

import gnu.trove.map.hash.THashMap;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/*
 * Some cleanup tasks:</br>
 * 1. Move unbound components into unbound components module if it exists<br>
 * 2. Create unbound components module if it does not exist<br>
 * 3. Make unbound components that have no architecture relevant relations to anchored components external<br>
 * 4. Merge duplicate components<br>
 */
public final class ComponentAnalyzer implements IComponentAnalyzer
{
    private static final Logger LOGGER = LoggerFactory.getLogger(ComponentAnalyzer.class);

    /**
     * Header file to module, taken from each module's associated headers; because put replaces, a
     * file listed by two modules maps to the later one in workspace order.
     */
    private final Map<TFile, CPlusPlusModule> m_headerFileToModuleMap;
    /**
     * Modules in workspace order; when there is exactly one, unbound components are placed in it
     * rather than in a separate unbound-components module.
     */
    private final List<CPlusPlusModule> m_modules;
    /**
     * Filled in run with the header folders of anchored components and read by getAnchorModule,
     * where exactly one module for a folder gives a unique anchor.
     */
    private final MultipleValueMap<TFile, CPlusPlusModule> m_directoryToModule;
    /**
     * Root folder file to modules; a folder configured as root in several modules holds several
     * values and then counts as ambiguous.
     */
    private final MultipleValueMap<TFile, CPlusPlusModule> m_rootsToModules;
    private final SoftwareSystem m_softwareSystem;
    private final CPlusPlusUnboundExternalFilter m_externalFilter;
    /**
     * Replaced in run by the builder's result; createModelComponents removes the entries that end
     * up without a model component.
     */
    private List<Component> m_components;

    /**
     * Private; callers go through createComponents, so every analyzer starts with empty maps built
     * from the current workspace.
     */
    private ComponentAnalyzer(SoftwareSystem softwareSystem)
    {
        m_headerFileToModuleMap = new THashMap<>();
        m_modules = new ArrayList<>();
        m_directoryToModule = new MultipleValueMap<>();
        m_rootsToModules = new MultipleValueMap<>();
        m_components = new ArrayList<>();
        assert softwareSystem != null : "Parameter 'softwareSystem' of method 'ComponentAnalyzer' must not be null";

        m_softwareSystem = softwareSystem;
        for (final CPlusPlusModule module : m_softwareSystem.getUniqueChild(Workspace.class).getChildren(CPlusPlusModule.class))
        {
            m_modules.add(module);
            for (final TFile header : module.getAssociatedHeaders())
            {
                m_headerFileToModuleMap.put(header, module);
            }
            for (final RootDirectoryPath root : module.getChildren(RootDirectoryPath.class))
            {
                // Automatic roots are left out, so only explicitly configured roots can anchor a
                // component by root folder.
                if (!root.isAutomatic())
                {
                    m_rootsToModules.put(root.getFile(), module);
                }
            }
        }
        // Read once here; handleUnboundComponents uses it to force matching unbound components
        // external.
        final CPlusPlusSoftwareSystemSettingsExtension ext = m_softwareSystem.getExtension(CPlusPlusSoftwareSystemSettingsExtension.class);
        m_externalFilter = ext.getUnboundExternalFilter();

        /* Remove old issues */
        m_softwareSystem.getParserModel().removeElementIssues(new IIssueId[]
        { CPlusPlusIssueId.SOURCE_HAS_MULTIPLE_HEADERS, CPlusPlusIssueId.MISPLACED_DECLARATION });
    }

    /*
     * Check if the directory can be uniquely assigned to a module.
     */
    private CPlusPlusModule getAnchorModule(TFile dir, CppComponent modelComponent)
    {
        // Check if directory matches include directory
        Collection<CPlusPlusModule> modules = m_directoryToModule.get(dir);
        // An include folder owned by exactly one module decides first and wins over any root
        // folder match.
        if (modules.size() == 1)
        {
            modelComponent.setAssignmentReason(CppComponent.AssignmentReason.BY_INCLUDE_FOLDER);
            return modules.iterator().next();
        }
        // Roots are consulted only when no include folder matched; two or more include-folder
        // modules fall through to the final null without trying roots.
        if (modules.size() == 0)
        {
            // Check if directory matches or is contained in root folder
            for (final TFile root : m_rootsToModules.keySet())
            {
                // A root equal to or above dir counts, but only if it belongs to a single module;
                // e.g. for dir /a/b/c a root /a/b shared by two modules is skipped and a root /a
                // owned by M alone yields M, taking whichever unique root the key set yields
                // first.
                if (FileUtility.areEqual(dir, root) || root.isParentOf(dir))
                {
                    modules = m_rootsToModules.get(root);
                    if (modules.size() == 1)
                    {
                        modelComponent.setAssignmentReason(CppComponent.AssignmentReason.BY_ROOT_FOLDER);
                        return modules.iterator().next();
                    }
                }
            }
            // Null makes handleUnboundComponents treat the component as a potential external.
            return null;
        }
        // module ambiguous
        return null;
    }

    /**
     * Each builder component creates its model element with this analyzer as its
     * IComponentAnalyzer; a true result with no model element drops the component, and a false
     * result marks it unbound, returned with its model element set.
     */
    private List<Component> createModelComponents()
    {
        final List<Component> unboundComponentList = new ArrayList<>();
        for (final Iterator<Component> iter = m_components.iterator(); iter.hasNext();)
        {
            final Component component = iter.next();
            if (component.createModelComponent(this))
            {
                if (component.getModelComponent() == null)
                {
                    // Removed from m_components so the merge and size checks, which read every
                    // model component, never see a component without one.
                    iter.remove();
                }
            }
            else
            {
                assert component.getModelComponent() != null;
                unboundComponentList.add(component);
            }
        }
        return unboundComponentList;
    }

    /**
     * Returns true as soon as any programming element inside comp has an architecture-relevant
     * outgoing dependency into a non-external component of anchored; dependencies whose target
     * lies in no component are logged and removed from their source element on the way.
     */
    private boolean hasInternalDependencies(Component comp, Set<CppComponent> anchored)
    {
        for (final ProgrammingElement pe : comp.getModelComponent().getChildrenRecursively(ProgrammingElement.class))
        {
            for (final ParserDependency dep : pe.getOutgoingDependencies())
            {
                if (dep.isArchitectureRelevant())
                {
                    final ProgrammingElement target = dep.getTo();
                    final IComponent targetComp = target.getParent(IComponent.class);
                    if (targetComp == null)
                    {
                        LOGGER.error("Dependency target does not belong to component: " + target.getDebugInfo());
                        LOGGER.error("Dependency: " + dep.getDebugInfo());
                        LOGGER.error("From: " + dep.getFrom().getDebugInfo());
                        /* Drop the dependency whose target has no component */
                        pe.removeDependency(dep);
                    }
                    else
                    {
                        // External targets never make a component internal, even when they are in
                        // the anchored set.
                        if (!targetComp.isExternal())
                        {
                            if (anchored.contains(targetComp))
                            {
                                return true;
                            }
                        }
                    }
                }
            }
        }
        return false;
    }

    /**
     * Moves a header under the external node: the first external include folder containing it is
     * reused, otherwise a new one is created at the header's own folder, and a
     * CppExternalHeaderFile built from the header replaces it in the model.
     */
    private CppHeader makeExternal(final CppHeader header)
    {
        assert header != null : "Parameter 'header' of method 'makeExternal' must not be null";

        final External externalNode = m_softwareSystem.getUniqueExistingChild(Workspace.class).getUniqueChild(CPlusPlusExternal.class);
        final List<CppIncludeDirectory> includeDirectories = externalNode.getChildren(CppIncludeDirectory.class);
        final TFile headerFile = header.getFile();
        final TFile dir = headerFile.getParentFile();
        // With nested include folders the first one in child order that contains the file is
        // taken.
        CppIncludeDirectory incDir = includeDirectories.stream().filter(d -> d.getFile().isParentOf(headerFile)).findFirst().orElse(null);

        if (incDir == null)
        {
            // The new include folder is rooted at the header's own folder, so the header sits
            // directly in it.
            final TFile root = dir;
            incDir = new CppIncludeDirectory(m_softwareSystem, externalNode, root, false);
            externalNode.addChild(incDir);
        }

        final IDirectoryPath headerParent = getDirectoryFragmentFor(incDir, dir);
        // Built from the original header before that header is removed, then added under the
        // fragment as its replacement.
        final CppExternalHeaderFile extHeader = new CppExternalHeaderFile(m_softwareSystem, headerParent.getNamedElement(), header);

        header.remove();

        headerParent.getNamedElement().addChild(extHeader);
        return extHeader;
    }

    /**
     * True for any member function declaration, any function declaration, or any variable that is
     * not a definition; a file holding only definitions does not count as declaring.
     */
    private boolean containsDeclarations(CppSource source)
    {
        if (!source.getChildrenRecursively(CppMemberFunctionDeclaration.class).isEmpty())
        {
            return true;
        }
        if (!source.getChildrenRecursively(CppFunctionDeclaration.class).isEmpty())
        {
            return true;
        }
        for (final CppVariable var : source.getChildrenRecursively(CppVariable.class))
        {
            if (!var.isDefinition())
            {
                return true;
            }
        }
        return false;
    }

    /**
     * Builder components can share a model component, so seen makes sure each one is checked and
     * flagged at most once.
     */
    private void checkComponentSize()
    {
        final Set<CppComponent> seen = new HashSet<>();
        for (final Component nextComponent : m_components)
        {
            final CppComponent cppComp = nextComponent.getModelComponent();
            if (!seen.add(cppComp))
            {
                continue;
            }
            final List<CppSource> members = cppComp.getChildren(CppSource.class);
            final long headers = members.stream().filter(m -> m.isIncludeFile() && containsDeclarations(m)).count();
            // Needs more than two sources and at least two of them declaring include files; e.g.
            // three sources with two declaring headers get an issue, while two headers alone do
            // not.
            if (members.size() > 2 && headers > 1)
            {
                cppComp.addIssue(new MultipleHeaderComponentIssue(cppComp));
            }
        }
    }

    /**
     * The steps depend on each other's results: the folder index must exist before unbound
     * components look up anchors, and merging and size checks need the final parents.
     */
    private void run(Collection<CppHeaderFile> headers, Collection<CppSourceFile> sources)
    {
        final ComponentBuilder builder = new ComponentBuilder(headers, sources, m_headerFileToModuleMap, m_rootsToModules);
        m_components = builder.buildComponents();
        // Ascending by primary folder path length, so shallower folders come first; e.g. /src
        // (length 4) precedes /src/util (length 9).
        Collections.sort(m_components, (c1, c2) -> c1.getPrimaryDirectory().getPath().length() - c2.getPrimaryDirectory().getPath().length());

        for (final Component nextComponent : m_components)
        {
            if (nextComponent.isAnchored())
            {
                final CPlusPlusModule anchorModule = nextComponent.getAnchorModule();
                // Only anchored components fill the folder index, and it is complete before
                // getAnchorModule reads it in handleUnboundComponents.
                for (final TFile dir : nextComponent.getRelevantHeaderDirectories())
                {
                    m_directoryToModule.putIfNotPresent(dir, anchorModule);
                }
            }
        }

        final List<Component> unboundComponentList = createModelComponents();
        handleUnboundComponents(unboundComponentList);

        for (final CppHeader header : headers)
        {
            // Only headers still valid and not external are rebased.
            if (header.isValid() && !header.isExternal())
            {
                header.rebase();
            }
        }

        // Same-named components only become siblings once every component sits under its final
        // parent, so merging runs after all placement.
        mergeComponentsWithSameName();
        checkComponentSize();
    }

    /**
     * Uses the first module root equal to or above the component's folder; if none exists, a weak
     * root is created at that folder itself, and the component is moved under the matching
     * directory fragment.
     */
    private void assignToModule(Component comp, CPlusPlusModule mod)
    {
        final TFile dir = comp.getPrimaryDirectory();
        IDirectoryPath matchingRoot = mod.getChildren(RootDirectoryPath.class).stream()
                .filter(r -> r.getFile().equals(dir) || r.getFile().isParentOf(dir)).findFirst().orElse(null);

        if (matchingRoot == null)
        {
            final TFile root = dir;
            final CppWeakRootDirectoryPath weakRoot = new CppWeakRootDirectoryPath(m_softwareSystem, mod, root);
            mod.addChild(weakRoot);
            matchingRoot = weakRoot;
        }

        final IDirectoryPath dirFrag = getDirectoryFragmentFor((RootDirectoryPath) matchingRoot.getNamedElement(), dir);
        moveToParent(comp.getModelComponent(), dirFrag.getNamedElement());
    }

    /**
     * Resolves unbound components in stages, each working only on what earlier stages left in
     * potentialExternalComponents.
     */
    private void handleUnboundComponents(List<Component> unbounds)
    {
        /*
         * Check if unbound components should be external.
         */
        final List<Component> potentialExternalComponents = new ArrayList<>();
        for (final Component nextUnbound : unbounds)
        {
            final TFile dir = nextUnbound.getPrimaryDirectory();

            // A unique module from include or root folders places the component at once; all
            // others go on to the later stages.
            final CPlusPlusModule module = getAnchorModule(dir, nextUnbound.getModelComponent());
            if (module != null)
            {
                assignToModule(nextUnbound, module);
            }
            else
            {
                potentialExternalComponents.add(nextUnbound);
            }
        }

        /* apply include filters for unbound elements */
        if (m_externalFilter.hasPatterns())
        {
            // Filter paths are relative to the system directory; a matching component leaves the
            // list and all its headers become external right away.
            for (final Iterator<Component> iter = potentialExternalComponents.iterator(); iter.hasNext();)
            {
                final Component comp = iter.next();
                final CppHeader header = comp.getPrimaryHeader();
                final TFile path = header.getFile();
                final String relPath = FileUtility.calculateRelativePath(path, m_softwareSystem.getDirectoryFile());
                if (m_externalFilter.includesPath(relPath))
                {
                    iter.remove();
                    for (final CppHeader h : comp.getModelComponent().getChildren(CppHeader.class))
                    {
                        makeExternal(h);
                    }
                }
            }
        }

        /*
         * check if unbound components have direct architecture relevant dependencies to anchored components. If yes do
         * not handle them as external
         */

        final Set<CppComponent> anchoredComponents = m_components.stream().filter(c -> !potentialExternalComponents.contains(c)).map(c -> c.getModelComponent())
                .collect(Collectors.toSet());
        // Collects unbound components kept internal because they reach anchored code.
        final Set<Component> unboundComponents = new HashSet<>();
        // Repeats until a round adds nothing, since each accepted component joins the anchored
        // set; e.g. if B depends only on A and A on an anchored X, and B is visited before A,
        // round one accepts A and round two accepts B.
        while (true)
        {
            int changes = 0;
            for (final Component nextComponent : potentialExternalComponents)
            {
                if (hasInternalDependencies(nextComponent, anchoredComponents))
                {
                    ++changes;
                    unboundComponents.add(nextComponent);
                    anchoredComponents.add(nextComponent.getModelComponent());
                }
            }
            // Accepted components leave the list, so each round visits fewer and the loop always
            // ends.
            potentialExternalComponents.removeAll(unboundComponents);
            if (changes <= 0)
            {
                break;
            }
        }

        final Workspace workspace = m_softwareSystem.getUniqueExistingChild(Workspace.class);
        CPlusPlusModule unboundComponentsContainer = workspace.getUniqueChild(CPlusPlusUnboundComponents.class);
        // With nothing kept internal, an unbound-components module left over from a previous run
        // is removed.
        if (unboundComponents.isEmpty())
        {
            if (unboundComponentsContainer != null)
            {
                unboundComponentsContainer.remove();
            }
        }
        else
        {
            final List<Component> unboundComponentList = new ArrayList<>(unboundComponents);
            // Shallow folders first, so a weak root created for /lib (length 4) already contains
            // /lib/net when that one is assigned, instead of a second weak root being made.
            Collections.sort(unboundComponentList, (c1, c2) -> c1.getPrimaryDirectory().getPath().length() - c2.getPrimaryDirectory().getPath().length());

            CPlusPlusModule targetModule = null;
            // A single module takes everything; otherwise the unbound-components module is created
            // on demand and used.
            if (m_modules.size() == 1)
            {
                targetModule = m_modules.get(0);
            }
            else
            {
                if (unboundComponentsContainer == null)
                {
                    unboundComponentsContainer = new CPlusPlusUnboundComponents(workspace);
                    workspace.addChild(unboundComponentsContainer);
                }
                targetModule = unboundComponentsContainer;
            }

            for (final Component nextComponent : unboundComponentList)
            {
                assignToModule(nextComponent, targetModule);
            }
        }

        if (potentialExternalComponents.isEmpty())
        {
            return;
        }

        final List<Component> remain = potentialExternalComponents;

        // Collected after the previous assignments, so the list includes weak roots created above,
        // and automatic roots too, unlike m_rootsToModules.
        final List<RootDirectoryPath> roots = new ArrayList<>();
        for (final CPlusPlusModule mod : m_modules)
        {
            roots.addAll(mod.getChildren(RootDirectoryPath.class));
        }
        for (final Iterator<Component> iter = remain.iterator(); iter.hasNext();)
        {
            final Component comp = iter.next();
            final TFile dir = comp.getPrimaryDirectory();
            // Any root from any module equal to or above the folder places the component in that
            // root's module, even when several modules own such roots.
            final RootDirectoryPath root = roots.stream().filter(r -> r.getDirectoryFile().equals(dir) || r.getDirectoryFile().isParentOf(dir)).findFirst()
                    .orElse(null);
            if (root != null)
            {
                iter.remove();
                comp.getModelComponent().setAssignmentReason(CppComponent.AssignmentReason.BY_WEAK_ROOT);
                assignToModule(comp, root.getParent(CPlusPlusModule.class));
            }
        }
        /* Components not connected to modules will be turned to external */
        for (final Component nextComponent : remain)
        {
            // What is left reached no anchored component and sits under no root, so every header
            // it holds becomes external.
            for (final CppHeader header : nextComponent.getModelComponent().getChildren(CppHeader.class))
            {
                makeExternal(header);
            }
        }
    }

    /**
     * Detaches the child from its current parent before attaching it to the new one; a null parent
     * leaves it detached.
     */
    @Override
    public void moveToParent(NamedElement child, NamedElement parent)
    {
        assert child != null : "Parameter 'child' of method 'moveToParent' must not be null";

        final NamedElement currentParent = child.getParent();
        if (currentParent != null)
        {
            currentParent.removeChild(child);
            child.setParent(null);
        }
        if (parent != null)
        {
            child.setParent(parent);
            parent.addChild(child);
        }
    }

    /**
     * Resolves the fragment for primaryDir relative to root; any directory levels that must be
     * created are made as CppDirectoryFragment instances.
     */
    @Override
    public IDirectoryPath getDirectoryFragmentFor(RootDirectoryPath root, TFile primaryDir)
    {
        assert root != null : "Parameter 'root' of method 'getDirectoryFragmentFor' must not be null";
        assert primaryDir != null;
        final String relPath = FileUtility.calculateRelativePath(primaryDir, root.getFile());
        return DirectoryFragment.getDirectoryFragmentOrSpecifiedParent(m_softwareSystem, root, relPath,
                new DirectoryFragment.IDirectoryFragmentCreator()
                {
                    @Override
                    public DirectoryFragment create(IModelServiceProvider msp, NamedElement parent, String name)
                    {
                        return new CppDirectoryFragment(msp, parent, name);
                    }
                });
    }

    /**
     * Without a parent the component is created detached and marked by the last constructor
     * argument; mergeComponentsWithSameName later treats parentless components as discarded.
     */
    @Override
    public CppComponent createModelComponent(IDirectoryPath componentParent, String name)
    {
        final CppComponent result = new CppComponent(m_softwareSystem, componentParent != null ? componentParent.getNamedElement() : null, name, componentParent == null);
        if (componentParent != null)
        {
            componentParent.getNamedElement().addChild(result);
        }
        return result;
    }

    private void mergeComponentsWithSameName()
    {
        final MultipleValueMap<String, CppComponent> nameToComponents = new MultipleValueMap<>();
        // Parentless components are not merged; any children they still hold are logged and
        // removed.
        for (final CppComponent cppComp : m_components.stream().map(c -> c.getModelComponent()).collect(Collectors.toList()))
        {
            if (cppComp.getParent() != null)
            {
                nameToComponents.put(cppComp.getShortName(), cppComp);
            }
            else
            {
                if (cppComp.hasChildren())
                {
                    for (final NamedElement child : cppComp.getChildren())
                    {
                        LOGGER.error(String.format("*** Unexpected child '%s' (class %s) for discarded component", child.getName(), child.getClass().getName()));
                        child.remove();
                    }
                }
            }
        }

        // Components are grouped first by short name, then by parent, and only those sharing both
        // are merged.
        for (final String cname : nameToComponents.keySet())
        {
            /* Find components with same name. */
            final Collection<CppComponent> comps = nameToComponents.get(cname);
            if (comps.size() > 1)
            {
                /* Find components with same name and same parent */
                final MultipleValueMap<NamedElement, CppComponent> parentToComps = new MultipleValueMap<>();
                for (final CppComponent comp : comps)
                {
                    parentToComps.put(comp.getParent(), comp);
                }

                // Fewer parents than components means at least two share one; e.g. three
                // components named io under P, P and Q give two parents, so P's pair is merged.
                if (parentToComps.size() < comps.size())
                {
                    for (final NamedElement parent : parentToComps.keySet())
                    {
                        final Collection<CppComponent> compsWithSameParentAndName = parentToComps.get(parent);
                        if (compsWithSameParentAndName.size() > 1)
                        {
                            /* Merge */
                            for (final Iterator<CppComponent> iter = compsWithSameParentAndName.iterator(); iter.hasNext();)
                            {
                                // The first component is the master; the inner loop drains the
                                // iterator, so the outer loop runs once per group.
                                final CppComponent master = iter.next();
                                while (iter.hasNext())
                                {
                                    final CppComponent next = iter.next();
                                    for (final CppSource src : next.getChildren(CppSource.class))
                                    {
                                        // Sources move to the master before the now empty
                                        // duplicate is removed.
                                        src.changeParent(master, true);
                                    }
                                    next.remove();
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Runs one full analysis with a fresh analyzer for the given system and file sets.
     */
    public static void createComponents(SoftwareSystem system, Collection<CppHeaderFile> headers, Collection<CppSourceFile> sources)
    {
        final ComponentAnalyzer analyzer = new ComponentAnalyzer(system);
        analyzer.run(headers, sources);
    }

    public static void recreateComponents(SoftwareSystem system)
    {
        assert system != null : "Parameter 'system' of method 'recreateComponents' must not be null";

        final List<TFile> otherIncludes = new ArrayList<>();
        final Workspace workspace = system.getUniqueExistingChild(Workspace.class);
        workspace.getChildrenRecursively(CppWeakRootDirectoryPath.class, SourceFile.class, External.class)
                .forEach(d -> otherIncludes.add(d.getFile()));
        workspace.getUniqueExistingChild(CPlusPlusExternal.class).getChildren(CppIncludeDirectory.class).stream().filter(dir -> !dir.isSystemInclude())
                .forEach(d -> otherIncludes.add(d.getFile()));

        // The visitor walks the workspace, and the project headers and sources it collects feed a
        // fresh component analysis.
        final ComponentRemovalVisitor visitor = new ComponentRemovalVisitor(system);
        system.getUniqueExistingChild(Workspace.class).accept(visitor);
        createComponents(system, visitor.getProjectHeaders(), visitor.getProjectSources());
    }
}
