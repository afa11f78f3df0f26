/*
 * Turns a JSON description of application modules into a generated architecture file and registers
 * that file with the system. Each key of the root object becomes a ModulithModule. Its package,
 * nested modules, named interfaces and allowed dependencies are resolved against the workspace and
 * against the other modules. Sibling modules are then ordered by dependency level, cutting cycles
 * with a feedback arc set where needed. A parent whose children depend on it more than it depends
 * on them gets an extra nested Shared artifact. The tree is written as artifacts with interfaces
 * and connections while the architecture analyzer groups are paused, and restarted once the file
 * is registered.
 */
package com.landavex.sonargraph.languageprovider.java.controller.system.architecture;

import com.landavex.sonargraph.core.controller.system.ArchitectureExtension;
import com.landavex.sonargraph.core.controller.system.analysis.base.IAnalyzerExecutionController;
import com.landavex.sonargraph.core.controller.system.analysis.base.ResetMode;
import com.landavex.sonargraph.core.controller.system.analysis.cycles.LogicalNamespaceDependencyEndpointCollector;
import com.landavex.sonargraph.core.controller.system.base.IFinishModelProcessor;
import com.landavex.sonargraph.core.foundation.common.base.ITextValidator;
import com.landavex.sonargraph.core.foundation.common.base.ValidationResult;
import com.landavex.sonargraph.core.foundation.common.graph.CycleAndLevelAnalyzer;
import com.landavex.sonargraph.core.foundation.common.graph.FeedbackArcSetComputer;
import com.landavex.sonargraph.core.foundation.common.graph.FeedbackArcSetInfo;
import com.landavex.sonargraph.core.foundation.common.graph.ICycleAndLevelAnalyzerAdapter;
import com.landavex.sonargraph.core.foundation.common.graph.IFeedbackArcSetAdapter;
import com.landavex.sonargraph.core.foundation.common.graph.INode;
import com.landavex.sonargraph.core.model.architecture.ArchitectureFile;
import com.landavex.sonargraph.core.model.element.IAssignableToArtifact;
import com.landavex.sonargraph.core.model.element.NamedElementVisitor;
import com.landavex.sonargraph.core.model.event.Modification;
import com.landavex.sonargraph.core.model.event.SoftwareSystemMessageCause;
import com.landavex.sonargraph.core.model.path.DirectoryPath;
import com.landavex.sonargraph.core.model.programming.LogicalNamespace;
import com.landavex.sonargraph.core.model.programming.ParserDependencyEdgeAdapter;
import com.landavex.sonargraph.core.model.programming.ParserDependencyNodeAdapter;
import com.landavex.sonargraph.core.model.programming.ParserDependencyNodeAdapterSet;
import com.landavex.sonargraph.core.model.representation.RepresentationUtility;
import com.landavex.sonargraph.core.model.system.Extension;
import com.landavex.sonargraph.core.model.system.SoftwareSystem;
import com.landavex.sonargraph.core.model.workspace.External;
import com.landavex.sonargraph.core.model.workspace.Workspace;
import com.landavex.sonargraph.foundation.activity.DefaultWorkerContext;
import com.landavex.sonargraph.foundation.activity.IWorkerContext;
import com.landavex.sonargraph.foundation.file.FileUtility;
import com.landavex.sonargraph.foundation.utilities.IOMessageCause;
import com.landavex.sonargraph.foundation.utilities.OperationResult;
import com.landavex.sonargraph.foundation.utilities.OperationResultWithOutcome;
import com.landavex.sonargraph.foundation.utilities.StringUtility;
import com.landavex.sonargraph.languageprovider.java.model.programming.JavaPackageFragment;
import com.landavex.sonargraph.languageprovider.java.model.programming.JavaType;
import com.landavex.sonargraph.languageprovider.java.model.system.ISpringModulithProvider;

import de.schlichtherle.truezip.file.TFile;

import gnu.trove.map.hash.THashMap;
import gnu.trove.set.hash.THashSet;

import java.io.BufferedWriter;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.time.OffsetDateTime;
import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;

/**
 * The only per-instance state is the software system and the finish-model processor. All module
 * data lives in objects built during one call to generateSpringModulithArchitecture and dropped
 * after it.
 */
public final class SpringModulithExtension extends Extension implements ISpringModulithProvider
{
    /**
     * Causes attached to the errors and warnings in the OperationResult returned to the caller.
     * Both the standard name and the presentation name are derived from the constant name, so
     * renaming a constant changes the text shown.
     */
    private enum ModulithMessageCause implements OperationResult.IMessageCause
    {
        UNEXPECTED_FORMAT,
        UNKNOWN_BASE_PACKAGE,
        UNKNOWN_MODULE,
        UNKNOWN_TYPE,
        UNKNOWN_NAMED_INTERFACE,
        OLD_MODULITH_VERSION,
        EXCEPTION_WHILE_READING_JSON_FILE;

        @Override
        public String getStandardName()
        {
            return StringUtility.convertConstantNameToStandardName(name());
        }

        @Override
        public String getPresentationName()
        {
            return StringUtility.convertConstantNameToPresentationName(name());
        }
    }

    /**
     * Connects CycleAndLevelAnalyzer to the module objects, using each node's LogicalNamespace to
     * find its module. It has two modes. In the normal mode levels go to m_levelMap. In the
     * cyclic-sorting mode, used on one cycle group after its cycles are cut, levels go to
     * m_cycleLevelMap. Edges recorded through addRemovedEdge are hidden from every later
     * traversal.
     */
    private static class CycleAndLevelAdapter implements ICycleAndLevelAnalyzerAdapter<ParserDependencyNodeAdapter>
    {
        private final Map<ModulithModule, Integer> m_levelMap = new THashMap<>();
        private final Map<ModulithModule, Integer> m_cycleLevelMap = new THashMap<>();
        /**
         * Maps each cycle index reported by the analyzer to the modules in that cycle;
         * levelizeModules hands each group to processCycleGroup.
         */
        private final Map<Integer, List<ModulithModule>> m_cycleGroups = new THashMap<>();
        private final Set<ModulithModule> m_cyclicNodes = new THashSet<>();
        /**
         * Keyed by each module's root namespace; built by levelizeModules and used to turn
         * analyzer nodes back into modules.
         */
        private final Map<LogicalNamespace, ModulithModule> m_moduleMap;
        private final Map<ModulithModule, Integer> m_cycleIndexMap = new THashMap<>();
        /**
         * Edges cut by the feedback arc set, stored by source namespace. The cut happens on the
         * separate node set built for a cycle group, so the graph in levelizeModules still has
         * those edges; filtering them here is what makes its second analyzer pass acyclic.
         */
        private final Map<LogicalNamespace, List<LogicalNamespace>> m_removedEdges = new THashMap<>();

        /**
         * Chooses which level map setLevel writes to; switched by changeMode and set back to false
         * by reset.
         */
        private boolean m_isSortingCyclicNodes = false;

        private CycleAndLevelAdapter(Map<LogicalNamespace, ModulithModule> moduleMap)
        {
            assert moduleMap != null;
            m_moduleMap = moduleMap;
        }

        @SuppressWarnings("unchecked")
        @Override
        public Collection<ParserDependencyNodeAdapter> getIncoming(ParserDependencyNodeAdapter node)
        {
            // Collects the source node of every incoming edge. If any edges were cut, sources
            // whose removed-target list holds this node's namespace are dropped. For example, if A
            // to B was cut, getIncoming(B) leaves out A.
            var result = node.getIncomingEdges().stream().map(e -> e.getFrom()).toList();

            if (!m_removedEdges.isEmpty())
            {
                var target = (LogicalNamespace) node.getUnderlyingObject();
                var newResult = new ArrayList<ParserDependencyNodeAdapter>();
                for (var n : result)
                {
                    var from = (LogicalNamespace) n.getUnderlyingObject();
                    var targets = m_removedEdges.get(from);
                    if (targets != null && targets.contains(target))
                    {
                        continue;
                    }
                    newResult.add(n);
                }
                result = newResult;
            }
            return result;
        }

        @SuppressWarnings("unchecked")
        @Override
        public Collection<ParserDependencyNodeAdapter> getOutgoing(ParserDependencyNodeAdapter node)
        {
            // Mirror of getIncoming. The removed-target list of this node's own namespace is
            // looked up once, and every target in it is skipped.
            var result = node.getOutgoingEdges().stream().map(e -> e.getTo()).toList();

            if (!m_removedEdges.isEmpty())
            {
                var from = (LogicalNamespace) node.getUnderlyingObject();
                var newResult = new ArrayList<ParserDependencyNodeAdapter>();
                var targets = m_removedEdges.get(from);

                for (var n : result)
                {
                    var to = (LogicalNamespace) n.getUnderlyingObject();
                    if (targets != null && targets.contains(to))
                    {
                        continue;
                    }
                    newResult.add(n);
                }
                result = newResult;
            }
            return result;
        }

        @Override
        public void setIsCyclic(ParserDependencyNodeAdapter node, int cycleIndex)
        {
            // In cyclic-sorting mode the graph is expected to be acyclic already, so a cycle
            // report there breaks that assumption.
            assert !m_isSortingCyclicNodes : "No cycles expected after breaking cyclic edges";
            Integer index = cycleIndex;
            // Groups are created lazily, one list per cycle index. A module reported twice would
            // be added twice.
            var cycleGroup = m_cycleGroups.get(index);
            if (cycleGroup == null)
            {
                cycleGroup = new ArrayList<>();
                m_cycleGroups.put(index, cycleGroup);
            }
            // Relies on every analyzed node's namespace being a key of m_moduleMap; the assertion
            // only runs with assertions enabled.
            var mod = m_moduleMap.get(node.getUnderlyingObject());
            assert mod != null;
            cycleGroup.add(mod);
            m_cyclicNodes.add(mod);

            m_cycleIndexMap.put(mod, index);
        }

        @Override
        public void setLevel(ParserDependencyNodeAdapter node, int level)
        {
            var pkg = (LogicalNamespace) node.getUnderlyingObject();
            // The same node can be leveled twice: once in the full sibling graph and once inside
            // its cycle group. The mode keeps the two results apart.
            if (m_isSortingCyclicNodes)
            {
                m_cycleLevelMap.put(m_moduleMap.get(pkg), Integer.valueOf(level));
            }
            else
            {
                m_levelMap.put(m_moduleMap.get(pkg), Integer.valueOf(level));
            }
        }

        /**
         * Sort key of a module: its level weighted by 10000, lowered by one for shared modules,
         * and for cyclic modules adjusted by the cycle index and the level within the cycle.
         */
        int getModuleLevel(ModulithModule module)
        {
            Integer val = m_levelMap.get(module);
            assert val != null;
            // Example: level 3 gives 30000; if shared, 29999; with cycle index 2 and cycle level 1
            // recorded, 29999 - 200 + 1 = 29800. Sorting descending on this key puts higher levels
            // first, and a shared module just after the others on its level.
            int result = val.intValue() * 10000;
            if (module.isShared())
            {
                result--;
            }
            var cycleIndex = m_cycleIndexMap.get(module);
            if (cycleIndex != null)
            {
                result -= 100 * cycleIndex.intValue();
                // m_cycleLevelMap must hold an entry for any module that has a cycle index, or
                // unboxing the missing value throws.
                result += m_cycleLevelMap.get(module).intValue();
            }
            return result;
        }

        void changeMode(boolean isSortingCyclicNodes)
        {
            m_isSortingCyclicNodes = isSortingCyclicNodes;
        }

        boolean hasCycles()
        {
            return !m_cyclicNodes.isEmpty();
        }

        /**
         * Clears cycle results before the second full pass. m_levelMap and m_removedEdges stay as
         * they are: the removed edges must survive so the next pass sees the cut graph.
         */
        void reset()
        {
            m_isSortingCyclicNodes = false;
            m_cycleGroups.clear();
            m_cyclicNodes.clear();
            m_cycleIndexMap.clear();
            m_cycleLevelMap.clear();
        }

        Collection<List<ModulithModule>> getCycleGroups()
        {
            return m_cycleGroups.values();
        }

        /**
         * Records one cut edge for the from and to namespaces. Repeated calls for the same pair
         * add the target again; lookups only test containment.
         */
        void addRemovedEdge(LogicalNamespace from, LogicalNamespace to)
        {
            var targets = m_removedEdges.get(from);
            if (targets == null)
            {
                targets = new ArrayList<>();
                m_removedEdges.put(from, targets);
            }
            targets.add(to);
        }
    }

    /**
     * One nesting level of the generated file, four spaces; indent() repeats it.
     */
    private static final String INDENT = "    ";

    private final SoftwareSystem m_softwareSystem;
    private final IFinishModelProcessor m_finishModelProcessor;

    /**
     * The asserts only run when assertions are enabled; otherwise a null argument fails later, at
     * first use.
     */
    public SpringModulithExtension(SoftwareSystem softwareSystem, IFinishModelProcessor finishModelProcessor)
    {
        assert softwareSystem != null : "Parameter 'softwareSystem' of method 'SpringModulithExtension' must not be null";
        assert finishModelProcessor != null : "Parameter 'finishModelProcessor' of method 'SpringModulithExtension' must not be null";

        m_softwareSystem = softwareSystem;
        m_finishModelProcessor = finishModelProcessor;
    }

    /**
     * Walks the workspace for the first JavaType whose getName equals the given string. Once
     * m_result is set, done() returns true, which stops the walk at the first match. The empty
     * visitExternal keeps the search from descending into External elements.
     */
    private class JavaTypeFinder extends NamedElementVisitor implements External.IVisitor, JavaType.IVisitor
    {
        private final String m_name;
        private JavaType m_result = null;

        JavaTypeFinder(String name)
        {
            m_name = name;
        }

        @Override
        public boolean done()
        {
            if (m_result != null)
            {
                return true;
            }
            return false;
        }

        @Override
        public void visitJavaType(JavaType element)
        {
            if (element.getName().equals(m_name))
            {
                m_result = element;
            }
        }

        @Override
        public void visitExternal(External element)
        {
            // Stop
        }
    }

    /**
     * Like JavaTypeFinder, but for package fragments. On a non-matching fragment it visits the
     * children explicitly, so nested fragments are searched; on a match it stops there.
     */
    private class PackageFragmentFinder extends NamedElementVisitor implements External.IVisitor, JavaPackageFragment.IVisitor
    {
        private final String m_name;
        private JavaPackageFragment m_result = null;

        PackageFragmentFinder(String name)
        {
            m_name = name;
        }

        @Override
        public boolean done()
        {
            if (m_result != null)
            {
                return true;
            }
            return false;
        }

        @Override
        public void visitJavaPackageFragment(JavaPackageFragment element)
        {
            if (element.getName().equals(m_name))
            {
                m_result = element;
            }
            else
            {
                visitChildrenOf(element);
            }
        }

        @Override
        public void visitExternal(External element)
        {
            // Stop
        }
    }

    /**
     * A named group of types that a module exposes. The default interface, built from the unnamed
     * JSON entry, holds no types and is written as a package filter instead.
     */
    private static class NamedInterface
    {
        private final ModulithModule m_module;
        private final String m_name;
        private final List<JavaType> m_types = new ArrayList<>();

        public NamedInterface(ModulithModule module, String name)
        {
            m_module = module;
            m_name = name;
        }

        public String getName()
        {
            return m_name;
        }

        public void addType(JavaType type)
        {
            m_types.add(type);
        }

        public List<JavaType> getTypes()
        {
            return m_types;
        }

        /**
         * Builds the module's dotted display path, plus the interface name unless it is the
         * default. Example: interface api of module orders nested in shop gives shop.orders.api;
         * the default interface of the same module gives shop.orders.
         */
        public String getFqn()
        {
            var sb = new StringBuilder();
            sb.append(m_module.getFqn());
            if (!m_name.equals(ModulithModule.DEFAULT))
            {
                sb.append('.').append(m_name);
            }
            return sb.toString();
        }

        public ModulithModule getModule()
        {
            return m_module;
        }
    }

    /**
     * One node of the module tree. m_name is the JSON key, used for all lookups; m_displayName is
     * what appears in the written file and in FQNs. Parent and child links are set through
     * addChild while attributes are read.
     */
    private static class ModulithModule
    {
        private final String m_name;
        private String m_displayName;
        private boolean m_isOpen;
        private boolean m_isShared;
        private JavaPackageFragment m_root;
        private ModulithModule m_parent;
        private final List<ModulithModule> m_children = new ArrayList<>();
        private final List<NamedInterface> m_namedInterfaces = new ArrayList<>();
        /**
         * Raw strings of the form module.child::interface. They are resolved into
         * m_allowedConnections only after every module has its children, in
         * linkAllowedDependencies.
         */
        private final List<String> m_allowedDependencies = new ArrayList<>();
        /**
         * Resolved from m_allowedDependencies; these are the only connections written as "connect
         * to".
         */
        private final List<NamedInterface> m_allowedConnections = new ArrayList<>();
        /**
         * Default interfaces of shared modules, added to every non-shared module that lists
         * allowed dependencies. They only steer cycle breaking in processCycleGroup and are never
         * written out.
         */
        private final List<NamedInterface> m_implicitConnections = new ArrayList<>();

        /**
         * Interface name used for the unnamed JSON interface and whenever a dependency string has
         * no "::" part.
         */
        private static final String DEFAULT = "default";

        /**
         * Set by analyzeSubmoduleRelationships when the children depend on this module more than
         * it depends on them. It makes writeModule nest a Shared artifact and export its
         * interfaces.
         */
        private boolean m_createSharedModule = false;

        ModulithModule(String name)
        {
            m_name = name;
        }

        String getDisplayName()
        {
            return m_displayName;
        }

        /**
         * Recursive. Each ancestor's display name comes first, joined with dots, so the result
         * depends on display names, not JSON keys.
         */
        String getFqn()
        {
            var sb = new StringBuilder();
            if (m_parent != null)
            {
                sb.append(m_parent.getFqn()).append(".");
            }
            sb.append(m_displayName);
            return sb.toString();
        }

        void setDisplayName(String displayName)
        {
            m_displayName = displayName;
        }

        boolean hasChildren()
        {
            return !m_children.isEmpty();
        }

        public boolean isCreateSharedModule()
        {
            return m_createSharedModule;
        }

        public void setCreateSharedModule(boolean createSharedModule)
        {
            m_createSharedModule = createSharedModule;
        }

        boolean isOpen()
        {
            return m_isOpen;
        }

        void setOpen(boolean isOpen)
        {
            m_isOpen = isOpen;
        }

        public boolean isShared()
        {
            return m_isShared;
        }

        public void setShared(boolean isShared)
        {
            m_isShared = isShared;
        }

        String getName()
        {
            return m_name;
        }

        JavaPackageFragment getRoot()
        {
            return m_root;
        }

        void setRoot(JavaPackageFragment root)
        {
            m_root = root;
        }

        void addChild(ModulithModule child)
        {
            // Setting the parent here is what makes isTopLevel false. Any module never listed as
            // nested by another stays top level.
            assert child != null && child != this;
            child.setParent(this);
            m_children.add(child);
        }

        boolean isTopLevel()
        {
            if (m_parent == null)
            {
                return true;
            }
            return false;
        }

        void setParent(ModulithModule parent)
        {
            m_parent = parent;
        }

        List<ModulithModule> getChildren()
        {
            return m_children;
        }

        void addNamedInterface(NamedInterface namedInterface)
        {
            m_namedInterfaces.add(namedInterface);
        }

        List<NamedInterface> getNamedInterfaces()
        {
            return m_namedInterfaces;
        }

        void addAllowedDependency(String name)
        {
            m_allowedDependencies.add(name);
        }

        List<String> getAllowedDependencies()
        {
            return m_allowedDependencies;
        }

        ModulithModule getChildByName(String name)
        {
            // Compares the JSON key of each child, not its display name, and returns the first
            // match or null.
            return m_children.stream().filter(c -> c.getName().equals(name)).findFirst().orElse(null);
        }

        NamedInterface getNamedInterfaceByName(String name)
        {
            return m_namedInterfaces.stream().filter(ni -> ni.getName().equals(name)).findFirst().orElse(null);
        }

        boolean hasAllowedDependencies()
        {
            return !m_allowedDependencies.isEmpty();
        }

        /**
         * Gathers the types of every non-default interface. writeModule excludes them from the
         * default interface, so each type is exposed through its named interface only.
         */
        List<JavaType> getTypesExcludedFromDefaultInterface()
        {
            var result = new ArrayList<JavaType>();
            for (var ni : m_namedInterfaces)
            {
                if (!ni.getName().equals(DEFAULT))
                {
                    result.addAll(ni.getTypes());
                }
            }
            return result;
        }

        void addAllowedConnection(NamedInterface ni)
        {
            m_allowedConnections.add(ni);
        }

        List<NamedInterface> getAllowedConnections()
        {
            return m_allowedConnections;
        }

        Set<ModulithModule> getExplicitelyAndImplicitelyConnectedModules()
        {
            // Collects into a set, so a module reached both explicitly and implicitly, or through
            // several of its interfaces, appears once.
            var result = new THashSet<ModulithModule>(m_allowedConnections.stream().map(ni -> ni.getModule()).toList());
            result.addAll(m_implicitConnections.stream().map(ni -> ni.getModule()).toList());
            return result;
        }

        void addImplicitConnection(NamedInterface ni)
        {
            m_implicitConnections.add(ni);
        }

        @Override
        public String toString()
        {
            return m_displayName;
        }
    }

    private JavaPackageFragment findPackageFragment(String name)
    {
        // Each call starts a new walk from the workspace root and returns the first fragment whose
        // name equals the given one, or null.
        var finder = new PackageFragmentFinder(name);
        m_softwareSystem.getUniqueExistingChild(Workspace.class).accept(finder);
        return finder.m_result;
    }

    private JavaType findJavaType(String name)
    {
        var finder = new JavaTypeFinder(name);
        m_softwareSystem.getUniqueExistingChild(Workspace.class).accept(finder);
        return finder.m_result;
    }

    @SuppressWarnings("unchecked")
    private void setModuleAttributes(OperationResult result, Map<String, ModulithModule> moduleMap, ModulithModule module, JSONObject data)
    {
        var basePackageName = (String) data.get("basePackage");
        var packageFragment = findPackageFragment(basePackageName);
        if (packageFragment == null)
        {
            result.addError(ModulithMessageCause.UNKNOWN_BASE_PACKAGE,
                    String.format("Base package '%s' of module '%s' cannot be found", basePackageName, module.getName()));
            return;
        }
        // Display name and root are only set once the base package is found, so no later step sees
        // a module without a root.
        module.setDisplayName((String) data.get("displayName"));
        module.setRoot(packageFragment);

        var isShared = (Boolean) data.get("shared");
        // A missing "shared" key only adds a warning, and the module is treated as not shared.
        if (isShared == null)
        {
            result.addWarning(ModulithMessageCause.OLD_MODULITH_VERSION, "Please update to Spring-Modulith 1.4.2 or higher");
            isShared = false;
        }
        module.setShared(isShared);

        var moduleType = (String) data.get("type");
        // Only the value "open", in any letter case, marks the module open; a missing or other
        // type gives a closed module.
        module.setOpen("open".equalsIgnoreCase(moduleType));

        var nestedModules = (JSONArray) data.get("nested");
        if (nestedModules != null)
        {
            // Nested names are looked up among all modules by JSON key. This works because
            // processJsonInput creates every module before any attributes are read.
            for (var nested : nestedModules)
            {
                var name = (String) nested;
                var nestedModule = moduleMap.get(name);
                if (nestedModule == null)
                {
                    result.addError(ModulithMessageCause.UNKNOWN_MODULE,
                            String.format("Nested module '%s' of module '%s' cannot be found", name, module.getName()));
                    return;
                }
                module.addChild(nestedModule);
            }
        }

        var allowedDependencies = (JSONArray) data.get("allowedDependencies");
        if (allowedDependencies != null)
        {
            // Stored unparsed; the named modules may not have their children linked yet at this
            // point.
            for (var obj : allowedDependencies)
            {
                var depName = (String) obj;
                module.addAllowedDependency(depName);
            }
        }

        var namedInterfaces = (JSONObject) data.get("namedInterfaces");
        // Every value in this object is read as a JSONArray of type names.
        for (var entryObj : namedInterfaces.entrySet())
        {
            var entry = (Map.Entry<String, JSONArray>) entryObj;
            var name = entry.getKey();
            var typeList = entry.getValue();
            boolean addTypes = true;

            // The unnamed entry becomes the default interface, and its type list is ignored
            // because the default interface is written as a package filter.
            if (name.equals("<<UNNAMED>>"))
            {
                name = ModulithModule.DEFAULT;
                addTypes = false;
            }
            var namedInterface = new NamedInterface(module, name);
            if (addTypes)
            {
                for (var obj : typeList)
                {
                    var typeName = (String) obj;
                    // Java binary names of nested types contain '$'; such entries are skipped and
                    // not looked up. All other names must resolve, or the whole run fails with
                    // UNKNOWN_TYPE.
                    if (!typeName.contains("$"))
                    {
                        var type = findJavaType(typeName);
                        if (type == null)
                        {
                            result.addError(ModulithMessageCause.UNKNOWN_TYPE, "Unknown type " + typeName + " in " + module.getName() + "::"
                                    + namedInterface.getName());
                            return;
                        }
                        namedInterface.addType(type);
                    }
                }
            }
            module.addNamedInterface(namedInterface);
        }
    }

    /**
     * Feeds one cycle group's graph to FeedbackArcSetComputer. Edges that follow an allowed
     * connection are hinted as worth keeping. The chosen arcs are recorded in the shared
     * CycleAndLevelAdapter and then removed from this group's own graph.
     */
    private static class FASAdapter implements IFeedbackArcSetAdapter
    {
        private final ParserDependencyNodeAdapterSet m_nodeAdapterSet;
        private final Map<LogicalNamespace, List<LogicalNamespace>> m_allowedDependencies;
        private final CycleAndLevelAdapter m_adapter;

        public FASAdapter(ParserDependencyNodeAdapterSet nodeAdapterSet, Map<LogicalNamespace, List<LogicalNamespace>> allowedDependencies,
                CycleAndLevelAdapter adapter)
        {
            m_nodeAdapterSet = nodeAdapterSet;
            m_allowedDependencies = allowedDependencies;
            m_adapter = adapter;
        }

        @Override
        public Collection<? extends INode<?>> getNodes()
        {
            return m_nodeAdapterSet.getNodes();
        }

        @Override
        public boolean calculateAdditionalInformation()
        {
            return false;
        }

        @Override
        public EdgeHint getHint(INode.IEdge edge)
        {
            @SuppressWarnings("unchecked")
            var from = (LogicalNamespace) edge.getFrom().getUnderlyingObject();

            // Maps each module namespace to the namespaces of modules it may use, explicitly or
            // through a shared module. An empty or missing list gives no hint.
            var allowedConnections = m_allowedDependencies.get(from);
            if (allowedConnections != null && !allowedConnections.isEmpty())
            {
                @SuppressWarnings("unchecked")
                var to = (LogicalNamespace) edge.getTo().getUnderlyingObject();
                if (allowedConnections.contains(to))
                {
                    return EdgeHint.KEEP_IF_POSSIBLE;
                }
            }
            return EdgeHint.NONE;
        }

        @SuppressWarnings("unchecked")
        @Override
        public void feedbackArcSet(FeedbackArcSetInfo info, Set<INode.IEdge> feedbackArcSet, Set<INode.IEdge> notKeptEdges)
        {
            for (var edge : feedbackArcSet)
            {
                // Recording comes before edge.remove(), so the levelizeModules graph, which still
                // has this edge, can filter it in its second pass.
                m_adapter.addRemovedEdge((LogicalNamespace) edge.getFrom().getUnderlyingObject(),
                        (LogicalNamespace) edge.getTo().getUnderlyingObject());
                edge.remove();
            }
        }
    }

    @SuppressWarnings("unchecked")
    private void processCycleGroup(IWorkerContext workerContext, List<ModulithModule> cycleGroup, CycleAndLevelAdapter adapter)
    {
        // The graph is built from only the cycle group's root namespaces, so edges leaving the
        // group play no part in which edges get cut.
        var rootPackages = cycleGroup.stream().map(m -> m.getRoot().getModuleNamespace()).toList();
        var collector = new LogicalNamespaceDependencyEndpointCollector(true);
        collector.addLogicalNamespaces(rootPackages);

        @SuppressWarnings("rawtypes")
        var nodeAdapterSet = new ParserDependencyNodeAdapterSet(DefaultWorkerContext.INSTANCE, rootPackages, collector, RepresentationUtility.PE,
                RepresentationUtility.PD);

        // Turns each module's connected modules into root namespaces, the form FASAdapter compares
        // against edge endpoints.
        var allowedDependencies = new THashMap<LogicalNamespace, List<LogicalNamespace>>();
        for (var mod : cycleGroup)
        {
            allowedDependencies.put(mod.getRoot().getModuleNamespace(),
                    mod.getExplicitelyAndImplicitelyConnectedModules().stream().map(m -> m.getRoot().getModuleNamespace()).toList());
        }
        FASAdapter fasAdapter = new FASAdapter(nodeAdapterSet, allowedDependencies, adapter);

        FeedbackArcSetComputer.compute(DefaultWorkerContext.INSTANCE, fasAdapter);

        // After the cut the group's subgraph must be acyclic. Levels computed here go to
        // m_cycleLevelMap, which orders modules within their cycle.
        adapter.changeMode(true);
        CycleAndLevelAnalyzer.process(adapter, nodeAdapterSet.getNodes(), true, workerContext);
    }

    @SuppressWarnings("unchecked")
    private void analyzeSubmoduleRelationships(ModulithModule module)
    {
        // Decides whether a parent needs a Shared artifact. It sums the weights of edges between
        // the parent's root namespace and each child's namespace, in both directions.
        var rootNs = module.getRoot().getModuleNamespace();
        var children = module.getChildren().stream().map(m -> m.getRoot().getModuleNamespace()).toList();

        List<LogicalNamespace> parentAndChildren = new ArrayList<>();
        LogicalNamespace[] childrenArray = new LogicalNamespace[children.size()];
        children.toArray(childrenArray);

        parentAndChildren.add(rootNs);
        parentAndChildren.addAll(children);

        var collector = new LogicalNamespaceDependencyEndpointCollector(true, childrenArray);
        collector.addLogicalNamespaces(parentAndChildren);

        @SuppressWarnings("rawtypes")
        var nodeAdapterSet = new ParserDependencyNodeAdapterSet(DefaultWorkerContext.INSTANCE, parentAndChildren, collector,
                RepresentationUtility.PE, RepresentationUtility.PD);

        // Identity comparison: the node whose underlying object is this very namespace instance is
        // the parent's node.
        var rootNode = nodeAdapterSet.getNodes().stream().filter(na -> na.getUnderlyingObject() == rootNs).findFirst()
                .orElse(null);
        assert rootNode != null;

        var otherNodes = nodeAdapterSet.getNodes().stream().filter(na -> na.getUnderlyingObject() != rootNs).toList();
        assert otherNodes.size() == children.size();

        int inWeight = 0;
        int outWeight = 0;

        // inWeight counts child-to-parent dependency weight and outWeight counts parent-to-child.
        // Edges to or from anything outside the children are ignored.
        for (ParserDependencyEdgeAdapter<ParserDependencyNodeAdapter> incoming : rootNode.getIncomingEdges())
        {
            if (otherNodes.contains(incoming.getFrom()))
            {
                inWeight += incoming.getWeight();
            }
        }

        for (ParserDependencyEdgeAdapter<ParserDependencyNodeAdapter> outgoing : rootNode.getOutgoingEdges())
        {
            if (otherNodes.contains(outgoing.getTo()))
            {
                outWeight += outgoing.getWeight();
            }
        }

        // Example: children use the parent with weights 5 and 3, so in is 8; the parent uses one
        // child with weight 2, so out is 2. Since 8 > 2, a Shared module is created. Equal sums
        // create none.
        if (inWeight > outWeight)
        {
            module.setCreateSharedModule(true);
        }
    }

    private void analyzeSubmoduleRelationshipsRecursively(List<ModulithModule> modules)
    {
        // Parents are handled before their children, and only modules that have children are
        // visited.
        for (var mod : modules)
        {
            if (mod.hasChildren())
            {
                analyzeSubmoduleRelationships(mod);

                analyzeSubmoduleRelationshipsRecursively(mod.getChildren());
            }
        }
    }

    @SuppressWarnings("unchecked")
    private void levelizeModules(IWorkerContext workerContext, List<ModulithModule> modules)
    {
        var moduleMap = new LinkedHashMap<LogicalNamespace, ModulithModule>();
        // LinkedHashMap keeps the siblings' current order, which is the order their namespaces are
        // handed to the node set.
        modules.forEach(m -> moduleMap.put(m.getRoot().getModuleNamespace(), m));

        var rootPackages = modules.stream().map(m -> m.getRoot().getModuleNamespace()).toList();
        var collector = new LogicalNamespaceDependencyEndpointCollector(true);
        collector.addLogicalNamespaces(rootPackages);

        @SuppressWarnings("rawtypes")
        var nodeAdapterSet = new ParserDependencyNodeAdapterSet(workerContext, rootPackages, collector, RepresentationUtility.PE,
                RepresentationUtility.PD);

        var adapter = new CycleAndLevelAdapter(moduleMap);
        CycleAndLevelAnalyzer.process(adapter, nodeAdapterSet.getNodes(), true, workerContext);
        if (adapter.hasCycles())
        {
            for (var cycleGroup : adapter.getCycleGroups())
            {
                processCycleGroup(workerContext, cycleGroup, adapter);
            }
            adapter.reset();
            CycleAndLevelAnalyzer.process(adapter, nodeAdapterSet.getNodes(), true, workerContext);
            assert !adapter.hasCycles();
        }

        // Descending by getModuleLevel. Example: keys 20000 and 0 put the level-2 module before
        // the level-0 one. Because the list is sorted in place, this order is the order
        // writeModule writes the artifacts.
        modules.sort((m1, m2) -> adapter.getModuleLevel(m2) - adapter.getModuleLevel(m1));
    }

    private void levelizeModulesRecursively(IWorkerContext workerContext, List<ModulithModule> modules)
    {
        // Children lists are ordered first, deepest first. The list itself is then leveled only if
        // it has at least two modules, since a single module has nothing to order.
        for (var module : modules)
        {
            if (module.getChildren().size() > 0)
            {
                levelizeModulesRecursively(workerContext, module.getChildren());
            }
        }
        if (modules.size() > 1)
        {
            levelizeModules(workerContext, modules);
        }
    }

    @SuppressWarnings("unchecked")
    private void processJsonInput(IWorkerContext workerContext, DirectoryPath parentDir, TFile jsonInputFile,
            OperationResultWithOutcome<ArchitectureFile> result, String arcFileName, JSONObject modulesInJSON, TFile targetFile, boolean addToArchitectureCheck)
    {
        // All modules are created before any attributes are read, so nested names and dependency
        // paths can refer to modules that come later in the JSON.
        var moduleMap = new LinkedHashMap<String, ModulithModule>();
        for (var key : modulesInJSON.keySet())
        {
            var name = (String) key;
            var module = new ModulithModule(name);
            moduleMap.put(name, module);
        }

        for (var module : moduleMap.values())
        {
            setModuleAttributes(result, moduleMap, module, (JSONObject) modulesInJSON.get(module.getName()));
            // Stops at the first module that reports an error; later modules are not read.
            if (result.containsError())
            {
                return;
            }
        }
        // Copied into an ArrayList because Stream.toList returns an unmodifiable list, and
        // levelizeModules sorts this list in place.
        var topLevelModules = new ArrayList<ModulithModule>(moduleMap.values().stream().filter(m -> m.isTopLevel()).toList());

        var sharedModules = moduleMap.values().stream().filter(m -> m.isShared()).toList();
        for (var module : moduleMap.values())
        {
            // linkAllowedDependencies runs only for modules that list dependencies, so only those
            // modules get implicit connections to shared modules.
            if (module.hasAllowedDependencies())
            {
                //default named interface of a shared module is a dependency of all modules
                linkAllowedDependencies(result, moduleMap, module, sharedModules);

            }
        }
        if (result.isFailure())
        {
            return;
        }

        // Levelizing must come before writing, since the sorted order of topLevelModules and of
        // every children list becomes the order of artifacts in the file.
        levelizeModulesRecursively(DefaultWorkerContext.INSTANCE, topLevelModules);

        analyzeSubmoduleRelationshipsRecursively(topLevelModules);

        IAnalyzerExecutionController analyzerExtension = m_softwareSystem
                .getExtension(IAnalyzerExecutionController.class);
        // The architecture analyzer groups are cancelled and reset before the file is touched.
        // Every path after this line that returns, normally or on an I/O error, restarts the
        // returned groups.
        var allToRestart = analyzerExtension.cancelAndResetAnalyzerGroups(ArchitectureExtension.GROUPS, ResetMode.ALL);

        // mkdir creates only the last directory level, so a missing grandparent leaves the folder
        // missing and the FileWriter then fails.
        if (!targetFile.exists() && !targetFile.getParentFile().isDirectory())
        {
            targetFile.getParentFile().mkdir();
        }

        // FileWriter replaces any existing content. The writer is closed before the file is handed
        // to ArchitectureExtension, so the file is complete when it is read.
        try (var writer = new BufferedWriter(new FileWriter(targetFile)))
        {
            writeHeaderComment(writer, jsonInputFile);
            for (var mod : topLevelModules)
            {
                writeModule(writer, mod, 0);
            }
        }
        catch (IOException exception)
        {
            result.addError(IOMessageCause.IO_EXCEPTION, exception.getMessage());
            analyzerExtension.runAnalyzerGroups(allToRestart);
            return;
        }

        ArchitectureExtension architectureExtension = m_softwareSystem.getExtension(ArchitectureExtension.class);
        var architectureFile = architectureExtension.architectureFileGenerated(workerContext, parentDir, targetFile, addToArchitectureCheck, result);
        // The outcome is only set when a file object comes back. finishModification still runs
        // either way, with its messages going into the same result.
        if (architectureFile != null)
        {
            result.setOutcome(architectureFile);
        }
        m_finishModelProcessor.finishModification(workerContext, m_softwareSystem, EnumSet.of(Modification.ARCHITECTURE_MODIFIED), result);
        analyzerExtension.runAnalyzerGroups(allToRestart);
    }

    private void linkAllowedDependencies(OperationResult result, Map<String, ModulithModule> moduleMap, ModulithModule module,
            List<ModulithModule> sharedModules)
    {
        for (var dep : module.getAllowedDependencies())
        {
            var index = dep.indexOf("::");
            var namedInterfaceName = "default";
            // index > 0 means a string beginning with "::" is kept whole as the module path, with
            // the default interface.
            if (index > 0)
            {
                namedInterfaceName = dep.substring(index + 2);
                dep = dep.substring(0, index);
            }

            // split takes a regex, so the dot is escaped to split on literal dots.
            var parts = dep.split("\\.");
            var mod = moduleMap.get(parts[0]);
            if (mod == null)
            {
                result.addError(ModulithMessageCause.UNKNOWN_MODULE, "Cannot resolve allowed dependency from " + module.getName() + " to " + parts[0]);
                return;
            }
            for (int i = 1; i < parts.length; i++)
            {
                mod = mod.getChildByName(parts[i]);
                if (mod == null)
                {
                    result.addError(ModulithMessageCause.UNKNOWN_MODULE, "Cannot resolve allowed dependency from " + module.getName() + " to " + parts[i]);
                    return;
                }
            }
            var ni = mod.getNamedInterfaceByName(namedInterfaceName);
            if (ni == null)
            {
                result.addError(ModulithMessageCause.UNKNOWN_NAMED_INTERFACE, "Cannot resolve named interface " + namedInterfaceName);
                return;
            }
            module.addAllowedConnection(ni);
        }
        // A shared module gets no implicit connections to itself or to other shared modules.
        if (!module.isShared() && !sharedModules.isEmpty())
        {
            for (var sm : sharedModules)
            {
                module.addImplicitConnection(sm.getNamedInterfaceByName(ModulithModule.DEFAULT));
            }
        }
    }

    private void writeHeaderComment(Writer writer, TFile jsonInputFile) throws IOException
    {
        // The header carries the input file's absolute path and the current time, so two runs on
        // the same input never produce identical files.
        writer.write("// Generated from " + jsonInputFile.getNormalizedAbsolutePath() + "\n");
        writer.write("//\n");
        writer.write("// " + OffsetDateTime.now().toString() + "\n");
        writer.write("//\n");
        writer.write("// Regenerate if:\n");
        writer.write("// - number of modules or module structure changes\n");
        writer.write("// - changes in named interfaces\n");
        writer.write("// - change of module dependency structure\n");
    }

    private String indent(int level)
    {
        // Zero or negative levels give an empty string; level 2 gives eight spaces.
        StringBuilder sb = new StringBuilder();
        while (level > 0)
        {
            sb.append(INDENT);
            --level;
        }
        return sb.toString();
    }

    //writes a module with its nested modules, interfaces and connections as an artifact
    private void writeModule(Writer writer, ModulithModule module, int indent) throws IOException
    {
        // The prefix indents every line of this artifact. Children are written with one more level
        // inside this artifact's braces, before its interfaces.
        String prefix = indent(indent);

        //write the module
        writer.write("\n");
        writer.write(prefix);
        if (indent > 0)
        {
            writer.write("hidden ");
        }

        //public artifact for shared modules, relaxed for modules without allowed dependencies, strict otherwise
        if (module.isShared())
        {
            writer.write("public ");
        }
        else if (!module.hasAllowedDependencies())
        {
            writer.write("relaxed ");
        }

        writer.write("artifact ");
        writer.write(module.getDisplayName());
        writer.write("\n");
        writer.write(prefix);
        writer.write("{\n");

        //the package filter is the filter name without its last character
        writer.write(prefix);
        writer.write(INDENT);

        var filterName = module.getRoot().getArchitectureFilterName();
        // packageFilter feeds the default interface's include, while the artifact itself includes
        // the full filterName.
        var packageFilter = filterName.substring(0, filterName.length() - 1);
        writer.write("include \"");
        writer.write(filterName);
        writer.write("\"\n");

        //Write all submodules
        for (var child : module.getChildren())
        {
            writeModule(writer, child, indent + 1);
        }

        // Computed once, because both the Shared artifact's default interface and the module's own
        // default interface exclude the same types.
        var excluded = module.getTypesExcludedFromDefaultInterface();

        if (module.isCreateSharedModule())
        {
            //artifact 'Shared' with interface 'default'
            writer.write("\n");
            writer.write(prefix);
            writer.write(INDENT);
            writer.write("public artifact Shared\n");
            writer.write(prefix);
            writer.write(INDENT);
            writer.write("{\n");
            writer.write(prefix);

            writer.write(INDENT);
            writer.write(INDENT);
            writer.write("include \"**\"\n");
            writer.write("\n");
            writer.write(prefix);
            writer.write(INDENT);
            writer.write(INDENT);
            writer.write("interface ");
            writer.write(ModulithModule.DEFAULT);
            writer.write("\n");
            writer.write(prefix);
            writer.write(INDENT);
            writer.write(INDENT);
            writer.write("{\n");
            writer.write(prefix);
            writer.write(INDENT);
            writer.write(INDENT);
            writer.write(INDENT);
            // An open module exposes everything under it; a closed one exposes only its package
            // filter.
            if (module.isOpen())
            {
                writer.write("include \"**\"\n");
            }
            else
            {
                writer.write("include \"");
                writer.write(packageFilter);
                writer.write("\"\n");
            }
            if (excluded.size() > 0)
            {
                writer.write("\n");
                for (var type : excluded)
                {
                    writer.write(prefix);
                    writer.write(INDENT);
                    writer.write(INDENT);
                    writer.write(INDENT);
                    writer.write("exclude \"");
                    // Each excluded type is written through the filter name of its nearest parent
                    // that can be assigned to an artifact.
                    writer.write(type.getParent(IAssignableToArtifact.class).getArchitectureFilterName());
                    writer.write("\"\n");
                }
            }
            writer.write(prefix);
            writer.write(INDENT);
            writer.write(INDENT);
            writer.write("}\n");

            if (module.getNamedInterfaces().size() > 1)
            {
                // The default interface is already written above, so only the named interfaces are
                // written here.
                for (var ni : module.getNamedInterfaces())
                {
                    if (ni.getName().equals(ModulithModule.DEFAULT))
                    {
                        continue;
                    }
                    writer.write("\n");
                    writer.write(prefix);
                    writer.write(INDENT);
                    writer.write(INDENT);
                    writer.write("interface ");
                    writer.write(ni.getName());
                    writer.write("\n");
                    writer.write(prefix);
                    writer.write(INDENT);
                    writer.write(INDENT);
                    writer.write("{\n");
                    for (var type : ni.getTypes())
                    {
                        writer.write(prefix);
                        writer.write(INDENT);
                        writer.write(INDENT);
                        writer.write(INDENT);
                        writer.write("include \"");
                        writer.write(type.getParent(IAssignableToArtifact.class).getArchitectureFilterName());
                        writer.write("\"\n");
                    }
                    writer.write(prefix);
                    writer.write(INDENT);
                    writer.write(INDENT);
                    writer.write("}\n");
                }
            }
            writer.write(prefix);
            writer.write(INDENT);
            writer.write("}\n");
        }

        //Write the interfaces
        for (var namedInterface : module.getNamedInterfaces())
        {
            writer.write("\n");
            writer.write(prefix);
            writer.write(INDENT);
            writer.write("interface ");
            writer.write(namedInterface.getName());
            writer.write("\n");
            writer.write(prefix);
            writer.write(INDENT);
            writer.write("{\n");

            // Without a Shared artifact, the default interface is written as in the Shared branch,
            // one indent level shallower.
            if (namedInterface.getName().equals(ModulithModule.DEFAULT))
            {
                writer.write(prefix);
                writer.write(INDENT);
                writer.write(INDENT);
                if (module.isCreateSharedModule())
                {
                    writer.write("export Shared\n");
                }
                else
                {
                    writer.write("include \"");
                    if (module.isOpen())
                    {
                        writer.write("**\"\n");
                    }
                    else
                    {
                        writer.write(packageFilter);
                        writer.write("\"\n");
                    }
                    if (excluded.size() > 0)
                    {
                        writer.write("\n");
                        for (var type : excluded)
                        {
                            writer.write(prefix);
                            writer.write(INDENT);
                            writer.write(INDENT);
                            writer.write("exclude \"");
                            writer.write(type.getParent(IAssignableToArtifact.class).getArchitectureFilterName());
                            writer.write("\"\n");
                        }
                    }
                }
            }
            else if (!module.isCreateSharedModule())
            {
                for (var type : namedInterface.getTypes())
                {
                    writer.write(prefix);
                    writer.write(INDENT);
                    writer.write(INDENT);
                    writer.write("include \"");
                    writer.write(type.getParent(IAssignableToArtifact.class).getArchitectureFilterName());
                    writer.write("\"\n");
                }
            }
            else
            {
                writer.write(prefix);
                writer.write(INDENT);
                writer.write(INDENT);
                writer.write("export Shared.");
                writer.write(namedInterface.getName());
                writer.write("\n");
            }
            writer.write(prefix);
            writer.write(INDENT);
            writer.write("}\n");
        }

        //Write the connects to
        if (module.hasAllowedDependencies())
        {
            writer.write("\n");
            writer.write(prefix);
            writer.write(INDENT);
            writer.write("connect to ");

            String sep = "";
            for (var ni : module.getAllowedConnections())
            {
                writer.write(sep);
                writer.write(ni.getFqn());
                sep = ", ";
            }
            writer.write("\n");
        }

        writer.write(prefix);
        writer.write("}\n");
    }

    @Override
    public OperationResultWithOutcome<ArchitectureFile> generateSpringModulithArchitecture(IWorkerContext workerContext, DirectoryPath parentDir,
            TFile jsonInputFile, String arcFileName, boolean addLayers, TFile targetFile, boolean addToArchitectureCheck)
    {
        assert parentDir != null;
        assert jsonInputFile != null;
        assert arcFileName != null && !arcFileName.isBlank();

        var result = new OperationResultWithOutcome<ArchitectureFile>("Generating modulith architecture");
        // Generation is refused when the software system does not report itself clearable, before
        // the input file is opened.
        if (!m_softwareSystem.isClearable())
        {
            result.addError(SoftwareSystemMessageCause.SYSTEM_MUST_BE_CLEARABLE, "No software system loaded");
            return result;
        }
        try (FileReader reader = new FileReader(jsonInputFile))
        {
            JSONParser parser = new JSONParser();
            Object jsonData = parser.parse(reader);

            // The root must be a JSON object whose keys are module names; an array or scalar root
            // gives UNEXPECTED_FORMAT.
            if (jsonData instanceof JSONObject)
            {
                processJsonInput(workerContext, parentDir, jsonInputFile, result, arcFileName, (JSONObject) jsonData, targetFile, addToArchitectureCheck);
            }
            else
            {
                result.addError(ModulithMessageCause.UNEXPECTED_FORMAT, "Expecting JSON object as root object in JSON input file");
            }
        }
        catch (Exception exception)
        {
            result.addError(ModulithMessageCause.EXCEPTION_WHILE_READING_JSON_FILE, "Exception occured: " + exception.getMessage());
        }
        return result;
    }

    /**
     * Checks a proposed architecture file name. The result's flag records whether the input
     * differs from the current value. All checks run, so one input can collect several errors;
     * "arch.v2", for example, fails the extension rule.
     */
    private static class Validator implements ITextValidator
    {
        @Override
        public ValidationResult isValid(String currentInput, String newInput)
        {
            final ValidationResult result = new ValidationResult(!StringUtility.areEqual(currentInput, newInput));
            if (!FileUtility.isValidName(newInput))
            {
                result.addError("Architecture file name is not valid");
            }
            if (newInput.contains("."))
            {
                result.addError("Architecture file name cannot have an extension");
            }

            if (newInput.isBlank())
            {
                result.addError("Name cannot be empty");
            }
            return result;
        }
    }

    @Override
    public ITextValidator getArchitectureNameValidator()
    {
        // A new validator on each call. It holds no state, so separate instances behave the same.
        return new Validator();
    }
}
