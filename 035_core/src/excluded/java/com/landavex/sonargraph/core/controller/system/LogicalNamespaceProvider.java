/*
 * Rebuilds the logical namespace trees of a software system from its workspace. recreate clears
 * the system and module namespace containers and then walks the workspace twice with a fresh
 * NamespaceAggregator. The SYSTEM pass merges every module of a language into one shared root per
 * used language. The MODULE pass gives each module or external its own root. The aggregator keeps
 * mutable traversal state (current parent, language provider, namespace root and a stack of open
 * namespaces) that each visit method sets before descending and resets afterwards, so the results
 * depend on workspace, module or external, file path, namespace fragment and programming element
 * visits nesting in that order. Ghost programming elements are replaced by their nearest non-ghost
 * descendants, which a second visitor collects.
 */
package com.landavex.sonargraph.core.controller.system;

import com.landavex.sonargraph.core.foundation.common.base.Language;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.element.NamedElementVisitor;
import com.landavex.sonargraph.core.model.path.FilePath;
import com.landavex.sonargraph.core.model.programming.ExternalElementContainer;
import com.landavex.sonargraph.core.model.programming.ILogicalProgrammingElementContainer;
import com.landavex.sonargraph.core.model.programming.LogicalNamespace;
import com.landavex.sonargraph.core.model.programming.LogicalNamespaceRoot;
import com.landavex.sonargraph.core.model.programming.LogicalProgrammingElement;
import com.landavex.sonargraph.core.model.programming.NamespaceFragment;
import com.landavex.sonargraph.core.model.programming.PhysicalElementBasedLogicalRoot;
import com.landavex.sonargraph.core.model.programming.ProgrammingElement;
import com.landavex.sonargraph.core.model.system.LogicalModuleNamespaces;
import com.landavex.sonargraph.core.model.system.LogicalSystemNamespaces;
import com.landavex.sonargraph.core.model.system.SoftwareSystem;
import com.landavex.sonargraph.core.model.workspace.External;
import com.landavex.sonargraph.core.model.workspace.Module;
import com.landavex.sonargraph.core.model.workspace.ModuleBasedLogicalNamespaceRoot;
import com.landavex.sonargraph.core.model.workspace.Workspace;

import gnu.trove.map.hash.THashMap;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Deque;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;

final class LogicalNamespaceProvider
{
    /**
     * Selects which tree an aggregator builds: SYSTEM groups namespaces by language across all
     * modules, MODULE builds a separate tree under each module or external.
     */
    private enum Scope
    {
        SYSTEM, MODULE
    }

    /**
     * Source of the per-language providers that create namespace roots and namespaces and compute
     * container names.
     */
    private final LanguageProviderAccessor languageProviderAccessor;

    LogicalNamespaceProvider(LanguageProviderAccessor languageProviderAccessor)
    {
        assert languageProviderAccessor != null : "Parameter 'languageProviderAccessor' of method 'LogicalNamespaceProvider' must not be null";
        this.languageProviderAccessor = languageProviderAccessor;
    }

    /**
     * Each logical namespace is disconnected while it is still reachable through
     * getChildrenRecursively, before the container forgets its children. Both containers are
     * fetched with getUniqueExistingChild, so the system must already hold one of each.
     */
    void clear(SoftwareSystem softwareSystem)
    {
        assert softwareSystem != null : "Parameter 'softwareSystem' of method 'clear' must not be null";

        LogicalSystemNamespaces systemNamespaces = softwareSystem.getUniqueExistingChild(LogicalSystemNamespaces.class);
        systemNamespaces.getChildrenRecursively(LogicalNamespace.class).forEach(n -> n.disconnect());
        systemNamespaces.forgetChildren(true);

        LogicalModuleNamespaces moduleNamespaces = softwareSystem.getUniqueExistingChild(LogicalModuleNamespaces.class);
        moduleNamespaces.getChildrenRecursively(LogicalNamespace.class).forEach(n -> n.disconnect());
        moduleNamespaces.forgetChildren(true);
    }

    /**
     * Clearing happens even when no used language has a logical model, in which case both
     * containers are simply left empty. The system pass is built and finished before the module
     * pass starts, and each pass gets its own aggregator because the aggregator's maps and
     * current-element fields are not reset between walks.
     */
    void recreate(SoftwareSystem softwareSystem)
    {
        assert softwareSystem != null : "Parameter 'softwareSystem' of method 'recreate' must not be null";

        clear(softwareSystem);

        final Workspace workspace = softwareSystem.getUniqueExistingChild(Workspace.class);

        final Set<Language> usedLanguages = softwareSystem.getUsedLanguages();

        if (usedLanguages.stream().anyMatch(lang -> lang.hasLogicalModel()))
        {
            final LogicalSystemNamespaces systemNamespaces = softwareSystem.getUniqueExistingChild(LogicalSystemNamespaces.class);
            workspace.accept(new NamespaceAggregator(languageProviderAccessor, usedLanguages, Scope.SYSTEM, systemNamespaces));
            systemNamespaces.finishModification();

            final LogicalModuleNamespaces moduleNamespaces = softwareSystem.getUniqueExistingChild(LogicalModuleNamespaces.class);
            workspace.accept(new NamespaceAggregator(languageProviderAccessor, usedLanguages, Scope.MODULE, moduleNamespaces));
            moduleNamespaces.finishModification();
        }
    }

    /**
     * One instance performs a single workspace walk for one scope, adding namespace roots under
     * the parent passed to the constructor and filling them with namespaces created from namespace
     * fragments.
     */
    private static final class NamespaceAggregator extends NamedElementVisitor implements FilePath.IVisitor, NamespaceFragment.IVisitor,
            ProgrammingElement.IVisitor, External.IVisitor, Module.IVisitor, Workspace.IVisitor
    {
        /**
         * Filled only in SYSTEM scope, by the constructor, with one root per used language;
         * visitModule looks the module's root up here and visitWorkspace finishes them all.
         */
        private final Map<Language, LogicalNamespaceRoot> rootsByLanguage = new THashMap<Language, LogicalNamespaceRoot>();
        /**
         * Keys are the names computed by getTargetInSource2. The map is cleared whenever a new
         * physical-element-based root is entered, so file paths are merged by name only within one
         * external.
         */
        private final Map<String, ExternalElementContainer> externalContainersByName = new THashMap<String, ExternalElementContainer>();
        /**
         * Collects every container created during the walk, across all externals, so that
         * visitWorkspace can remove the ones that stayed empty.
         */
        private final List<ExternalElementContainer> externalContainers = new ArrayList<ExternalElementContainer>();
        /**
         * The innermost contributing namespace fragment is on top. An empty stack means
         * programming elements go to the language's global namespace.
         */
        private final Deque<LogicalNamespace> namespaceStack = new ArrayDeque<LogicalNamespace>();
        private final LanguageProviderAccessor accessor;
        private final Scope scope;
        /**
         * Starts as the system or module container, moves down into each external root while it is
         * visited and is restored through getParent afterwards. It is null while the children of a
         * file path under a physical-element-based root are visited.
         */
        private NamedElement currentParent;
        private AbstractLanguageProvider currentLanguageProvider;
        private LogicalNamespaceRoot currentNamespaceRoot;

        /**
         * In SYSTEM scope every used language gets its root up front, so all modules of that
         * language later share it. In MODULE scope nothing is created here, because roots are made
         * per module in visitModule. A language without a provider trips the assertion.
         */
        public NamespaceAggregator(LanguageProviderAccessor accessor, Set<Language> usedLanguages, Scope scope, NamedElement parent)
        {
            assert accessor != null : "Parameter 'accessor' of method 'Aggregator' must not be null";
            assert usedLanguages != null : "Parameter 'usedLanguages' of method 'Aggregator' must not be null";
            assert scope != null : "Parameter 'scope' of method 'Aggregator' must not be null";
            assert parent != null : "Parameter 'parent' of method 'Aggregator' must not be null";

            this.accessor = accessor;
            this.scope = scope;
            currentParent = parent;

            switch (scope)
            {
                case SYSTEM:
                {
                    for (Language lang : usedLanguages)
                    {
                        final AbstractLanguageProvider nextLanguageProvider = this.accessor.getLanguageProvider(lang);
                        assert nextLanguageProvider != null : "'nextLanguageProvider' of method 'Aggregator' must not be null";
                        final LogicalNamespaceRoot nextLogicalNamespaceRoot = nextLanguageProvider.createLogicalNamespaceRoot(currentParent);
                        assert nextLogicalNamespaceRoot != null : "'nextLogicalNamespaceRoot' of method 'Aggregator' must not be null";

                        currentParent.addChild(nextLogicalNamespaceRoot);

                        rootsByLanguage.put(lang, nextLogicalNamespaceRoot);
                    }
                    break;
                }
                case MODULE:
                {
                    break;
                }
                default:
                {
                    assert false : "Unhandled scope: " + this.scope;
                    break;
                }
            }
        }

        @Override
        public void visitWorkspace(Workspace element)
        {
            assert element != null : "Parameter 'element' of method 'visitWorkspace' must not be null";

            // Children are visited first so that every container exists and has been filled before
            // the emptiness check below.
            visitChildrenOf(element);

            for (ExternalElementContainer next : externalContainers)
            {
                if (!next.hasChildren())
                {
                    next.remove();
                }
            }
            externalContainers.clear();

            // The map is empty in MODULE scope, so this only finishes the shared per-language
            // roots of a SYSTEM walk.
            rootsByLanguage.values().forEach(root -> root.finishModification());
        }

        @Override
        public void visitModule(Module element)
        {
            assert element != null : "Parameter 'element' of method 'visitModule' must not be null";
            final Language language = element.getLanguage();

            assert language != null : "'language' of method 'visitModule' must not be null";
            currentLanguageProvider = accessor.getLanguageProvider(language);
            assert currentLanguageProvider != null : "'m_currentLanguageProvider' of method 'visitModule' must not be null";

            switch (scope)
            {
                case SYSTEM:
                    // Relies on the module's language being in the used-language set given to the
                    // constructor; otherwise the root is null and the assertion below fails.
                    currentNamespaceRoot = rootsByLanguage.get(language);
                    break;
                case MODULE:
                    // A fresh root per module, finished right after that module's children have
                    // been visited.
                    currentNamespaceRoot = new ModuleBasedLogicalNamespaceRoot(currentParent, element);
                    currentParent.addChild(currentNamespaceRoot);
                    break;
                default:
                    assert false : "Unhandled scope: " + scope;
            }

            assert currentNamespaceRoot != null : "Parameter 'm_currentLogicalNamespaceRoot' of method 'visitModule' must not be null";

            visitChildrenOf(element);

            switch (scope)
            {
                case SYSTEM:
                    //Nothing to be done
                    break;
                case MODULE:
                    currentNamespaceRoot.finishModification();
                    break;
                default:
                    assert false : "Unhandled scope: " + scope;
            }

            // Resetting to null makes createNamespace assert if it is ever reached outside a
            // module or external.
            currentLanguageProvider = null;
            currentNamespaceRoot = null;
        }

        @Override
        public void visitExternal(External element)
        {
            assert element != null : "Parameter 'element' of method 'visitExternal' must not be null";
            final Language language = element.getLanguage();

            assert language != null : "'language' of method 'visitExternal' must not be null";
            currentLanguageProvider = accessor.getLanguageProvider(language);
            assert currentLanguageProvider != null : "'m_currentLanguageProvider' of method 'visitExternal' must not be null";

            switch (scope)
            {
                // The break sits inside the if, so an external without physical elements falls
                // through into the SYSTEM branch and gets an ordinary external namespace root.
                case MODULE:
                {
                    if (element.containsPhysicalElements())
                    {
                        // This root becomes the parent for the file paths below it, and each file
                        // path then picks its own ExternalElementContainer as the namespace root.
                        PhysicalElementBasedLogicalRoot external = new PhysicalElementBasedLogicalRoot(currentParent, element);
                        currentParent.addChild(external);
                        currentParent = external;
                        externalContainersByName.clear();
                        break;
                    }
                }
                case SYSTEM:
                {
                    // The last argument is true only for a SYSTEM walk, including when a MODULE
                    // walk reaches this branch through the fall-through above.
                    currentNamespaceRoot = currentLanguageProvider.createExternalLogicalNamespaceRoot(currentParent, element,
                            scope == Scope.SYSTEM);

                    currentParent.addChild(currentNamespaceRoot);
                    currentParent = currentNamespaceRoot;
                    break;
                }
                default:
                {
                    assert false : "Unhandled scope: " + scope;
                }

            }

            visitChildrenOf(element);

            switch (scope)
            {
                case MODULE:
                {
                    // The same physical-elements test as on entry picks the matching branch, so
                    // whatever was created on entry is what gets finished here.
                    if (element.containsPhysicalElements())
                    {
                        // Containers are finished here, before visitWorkspace removes the empty
                        // ones.
                        currentParent.getChildren(ExternalElementContainer.class).forEach(c -> c.finishModification());
                        break;
                    }
                }
                case SYSTEM:
                {
                    currentNamespaceRoot.finishModification();
                    break;
                }
                default:
                {
                    assert false : "Unhandled scope: " + scope;
                    break;
                }
            }
            // Both entry branches made the newly added child the current parent, so getParent
            // returns the element this external's root was added to.
            currentParent = currentParent.getParent();
            currentLanguageProvider = null;
            currentNamespaceRoot = null;
        }

        /**
         * Splits the name by the language's namespace separator and walks down from the current
         * root, reusing a child namespace with the same short name or creating it. For example,
         * with separator "." the name "a.b.c" creates a, b and c, and a later "a.b.d" reuses a and
         * b and adds only d; the deepest namespace is returned. StringTokenizer treats each
         * separator character as a delimiter and skips empty tokens.
         */
        private LogicalNamespace createNamespace(String name)
        {
            assert name != null && name.length() > 0 : "Parameter 'name' of method 'createNamespace' must not be empty" + ": " + scope;

            assert currentLanguageProvider
                    != null : "'m_currentLanguageProvider' of method 'createNamespace' must not be null" + ": " + scope;
            assert currentNamespaceRoot != null : "'m_currentLogicalNamespaceRoot' of method 'createNamespace' must not be null" + ": "
                    + scope;

            final StringTokenizer tokenizer = new StringTokenizer(name, currentLanguageProvider.getLanguage().getNamespaceSeparator());
            ILogicalProgrammingElementContainer current = currentNamespaceRoot;
            while (tokenizer.hasMoreTokens())
            {
                final String nextNamespaceName = tokenizer.nextToken();
                assert nextNamespaceName != null && nextNamespaceName.length() > 0 : "'nextNamespaceName' of method 'createNamespace' must not be empty";
                LogicalNamespace nextLogicalNamespace = null;
                // There is no break, so if several children share the short name the last one in
                // iteration order is used.
                for (LogicalNamespace nextNamespaceFragment : current.getNamedElement().getChildren(LogicalNamespace.class))
                {
                    if (nextNamespaceFragment.getShortName().equals(nextNamespaceName))
                    {
                        nextLogicalNamespace = nextNamespaceFragment;
                    }
                }
                if (nextLogicalNamespace == null)
                {
                    switch (scope)
                    {
                        case SYSTEM:
                        {
                            // The provider decides the concrete namespace type, which differs
                            // between the system tree and the module tree.
                            nextLogicalNamespace = currentLanguageProvider.createLogicalSystemNamespace(current.getNamedElement(),
                                    nextNamespaceName);
                            break;
                        }
                        case MODULE:
                        {
                            nextLogicalNamespace = currentLanguageProvider.createLogicalModuleNamespace(current.getNamedElement(),
                                    nextNamespaceName);
                            break;
                        }
                        default:
                        {
                            assert false : "Unhandled: " + scope;
                            break;
                        }
                    }
                    // A new namespace is attached to its parent in the tree and also registered
                    // with the current root.
                    current.getNamedElement().addChild(nextLogicalNamespace);

                    currentNamespaceRoot.addLogicalNamespace(nextLogicalNamespace);
                }
                current = nextLogicalNamespace;
            }
            return (LogicalNamespace) current;
        }

        /**
         * Only acts when the current parent is a physical-element-based root, which happens only
         * during a MODULE walk. The first file path with a given name creates a container; later
         * ones with the same name are recorded as duplicates and mapped to that container, so
         * their elements merge into it.
         */
        @Override
        public void visitFilePath(FilePath element)
        {
            assert element != null : "Parameter 'element' of method 'visitFilePath' must not be null";
            final NamedElement parent = currentParent;
            final boolean currentParentIsPhysicalElementBasedLogicalRoot = currentParent instanceof PhysicalElementBasedLogicalRoot;
            if (currentParentIsPhysicalElementBasedLogicalRoot)
            {
                String name = currentLanguageProvider.getTargetInSource2(currentParent, element);
                ExternalElementContainer match = externalContainersByName.get(name);
                if (match == null)
                {
                    match = new ExternalElementContainer(currentParent, element, name);
                    currentParent.addChild(match);
                    externalContainersByName.put(name, match);
                    externalContainers.add(match);
                }
                else
                {
                    final PhysicalElementBasedLogicalRoot logicalExt = (PhysicalElementBasedLogicalRoot) currentParent;
                    match.addNameDuplicate(element);
                    logicalExt.addMapping(element, match);
                }
                // The container serves as the namespace root for everything below this file path.
                // It is not restored afterwards: the next file path overwrites it, and
                // visitExternal clears it.
                currentNamespaceRoot = match;
                // With currentParent null, a nested file path is not treated as sitting under a
                // physical root. The saved parent is put back after the children have been
                // visited.
                currentParent = null;
            }
            visitChildrenOf(element);
            if (currentParentIsPhysicalElementBasedLogicalRoot)
            {
                currentParent = parent;
            }
        }

        @Override
        public void visitNamespaceFragment(NamespaceFragment element)
        {
            assert element != null : "Parameter 'element' of method 'visitNamespaceFragment' must not be null";
            // A contributing fragment maps to the logical namespace with its full name and stays
            // on the stack while its children are visited, so the elements inside land in it. It
            // is connected only after its children are done. A non-contributing fragment is
            // transparent, and its children keep the enclosing namespace.
            if (element.contributesToLogicalNamespaces())
            {
                final LogicalNamespace logicalNamespace = createNamespace(element.getName());
                namespaceStack.push(logicalNamespace);
                visitChildrenOf(element);
                namespaceStack.pop();
                logicalNamespace.connect(element);
            }
            else
            {
                visitChildrenOf(element);
            }
        }

        @Override
        public void visitProgrammingElement(ProgrammingElement element)
        {
            assert element != null : "Parameter 'element' of method 'visitProgrammingElement' must not be null";
            final List<ProgrammingElement> relevant;
            // A ghost element is never added itself; the collector gathers its non-ghost
            // descendants instead.
            if (element.isGhost())
            {
                relevant = new ArrayList<ProgrammingElement>();
                element.accept(new NonGhostProgrammingElementCollector(relevant));
            }
            else
            {
                relevant = Collections.singletonList(element);
            }

            // Children of a non-ghost element are not visited by this aggregator, so nested
            // elements reach a namespace only through ghost expansion.
            for (ProgrammingElement nextRelevant : relevant)
            {
                if (LogicalProgrammingElement.includeInLogicalDomain(nextRelevant))
                {
                    final LogicalNamespace logicalNamespace;
                    // An element outside every contributing fragment goes to the language's global
                    // namespace, which createNamespace creates on first use.
                    if (namespaceStack.isEmpty())
                    {
                        logicalNamespace = createNamespace(currentLanguageProvider.getLanguage().getGlobalNamespaceName());
                    }
                    else
                    {
                        logicalNamespace = namespaceStack.peek();
                    }
                    logicalNamespace.addProgrammingElement(nextRelevant);
                }
            }
        }
    }

    /**
     * Starting from a ghost element, collects the first non-ghost programming element on each path
     * below it and does not descend further into the elements it collects.
     */
    private static final class NonGhostProgrammingElementCollector extends NamedElementVisitor implements ProgrammingElement.IVisitor
    {
        private final List<ProgrammingElement> collector;

        NonGhostProgrammingElementCollector(List<ProgrammingElement> collector)
        {
            assert collector != null : "Parameter 'collector' of method 'NonGhostProgrammingElementCollector' must not be null";
            this.collector = collector;
        }

        /**
         * Overridden to do nothing, so elements that are not programming elements are skipped
         * together with everything below them.
         */
        @Override
        public void visitNamedElement(NamedElement element)
        {
            //Nothing to be done;
        }

        @Override
        public void visitProgrammingElement(ProgrammingElement element)
        {
            assert element != null : "Parameter 'element' of method 'visitProgrammingElement' must not be null";
            if (element.isGhost())
            {
                super.visitChildrenOf(element);
            }
            else
            {
                collector.add(element);
            }
        }
    }
}
