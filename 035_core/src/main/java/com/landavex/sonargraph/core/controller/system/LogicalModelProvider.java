/*
 * Rebuilds a software system's logical namespace trees from the physical tree of its workspace,
 * once for system scope and once for module scope. recreate clears both trees first. Then, only if
 * the system language has a logical model, it runs a fresh Aggregator visitor over the workspace
 * for each scope and calls finishModification on that scope's parent. The Aggregator turns
 * namespace fragment names into nested LogicalNamespace nodes and buffers the programming elements
 * found for each newly created namespace until finishCreation hands them over. Ghost programming
 * elements are replaced by their topmost non-ghost descendants, found through
 * NonGhostProgrammingElementCollector.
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
import com.landavex.sonargraph.core.model.programming.LogicalNamespaceScope;
import com.landavex.sonargraph.core.model.programming.LogicalProgrammingElement;
import com.landavex.sonargraph.core.model.programming.NamespaceFragment;
import com.landavex.sonargraph.core.model.programming.PhysicalElementBasedExternalLogicalRoot;
import com.landavex.sonargraph.core.model.programming.ProgrammingElement;
import com.landavex.sonargraph.core.model.system.LogicalModuleNamespaces;
import com.landavex.sonargraph.core.model.system.LogicalSystemNamespaces;
import com.landavex.sonargraph.core.model.system.SoftwareSystem;
import com.landavex.sonargraph.core.model.workspace.External;
import com.landavex.sonargraph.core.model.workspace.ModuleBasedLogicalNamespaceRoot;
import com.landavex.sonargraph.core.model.workspace.Workspace;

import gnu.trove.map.hash.THashMap;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Deque;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

final class LogicalModelProvider
{
    private final Logger LOGGER = LoggerFactory.getLogger(LogicalModelProvider.class);

    /**
     * Resolves the LanguageProvider for a Language; handed to every Aggregator so each module or
     * external can use the provider of its own language.
     */
    private final LanguageProviderAccessor m_languageProviderAccessor;

    LogicalModelProvider(LanguageProviderAccessor languageProviderAccessor)
    {
        assert languageProviderAccessor != null : "Parameter 'languageProviderAccessor' of method 'LogicalModelProvider' must not be null";
        m_languageProviderAccessor = languageProviderAccessor;
    }

    /**
     * Empties both logical trees. Each LogicalNamespace gets disconnect, the counterpart of the
     * connect call in visitNamespaceFragment, before forgetChildren drops the children.
     */
    void clear(SoftwareSystem softwareSystem)
    {
        assert softwareSystem != null : "Parameter 'softwareSystem' of method 'clear' must not be null";

        LOGGER.debug("Clear logical model");

        final LogicalSystemNamespaces systemNamespaces = softwareSystem.getUniqueExistingChild(LogicalSystemNamespaces.class);
        // The full recursive set is gathered from the still-intact tree, so nested namespaces are
        // disconnected as well as top-level ones.
        systemNamespaces.getChildrenRecursively(LogicalNamespace.class).forEach(n -> n.disconnect());
        systemNamespaces.forgetChildren(true);

        final LogicalModuleNamespaces moduleNamespaces = softwareSystem.getUniqueExistingChild(LogicalModuleNamespaces.class);
        moduleNamespaces.getChildrenRecursively(LogicalNamespace.class).forEach(n -> n.disconnect());
        moduleNamespaces.forgetChildren(true);

        LOGGER.debug("Clear logical model - done");
    }

    /**
     * Always clears first, so for a language without a logical model both trees end up empty
     * rather than stale.
     */
    void recreate(SoftwareSystem softwareSystem)
    {
        assert softwareSystem != null : "Parameter 'softwareSystem' of method 'recreate' must not be null";

        clear(softwareSystem);

        LOGGER.debug("Create logical model");

        final Language language = softwareSystem.getLanguage();
        if (softwareSystem.getLanguage().hasLogicalModel())
        {
            final Workspace workspace = softwareSystem.getUniqueExistingChild(Workspace.class);

            final LogicalSystemNamespaces systemNamespaces = softwareSystem.getUniqueExistingChild(LogicalSystemNamespaces.class);
            // A new Aggregator is built per scope because it carries traversal state and per-run
            // maps that must not leak between the system and module passes.
            workspace.accept(new Aggregator(m_languageProviderAccessor, language, LogicalNamespaceScope.SYSTEM, systemNamespaces));
            systemNamespaces.finishModification();

            final LogicalModuleNamespaces moduleNamespaces = softwareSystem.getUniqueExistingChild(LogicalModuleNamespaces.class);
            workspace.accept(new Aggregator(m_languageProviderAccessor, language, LogicalNamespaceScope.MODULE, moduleNamespaces));
            moduleNamespaces.finishModification();
        }

        LOGGER.debug("Create logical model - done");
    }

    /**
     * Collect all programming elements that are not ghost elements
     */
    final static class NonGhostProgrammingElementCollector extends NamedElementVisitor implements ProgrammingElement.IVisitor
    {
        /**
         * Target list, non-null only between initialize and reset; the asserts enforce that
         * pairing and forbid nested use.
         */
        private List<ProgrammingElement> m_collector;

        void initialize(List<ProgrammingElement> collector)
        {
            assert m_collector == null : "'m_collector' of method 'initialize' must be null";
            assert collector != null : "Parameter 'collector' of method 'initialize' must not be null";

            m_collector = collector;
        }

        void reset()
        {
            assert m_collector != null : "'m_collector' of method 'reset' must not be null";
            m_collector = null;
        }

        /**
         * Non-programming elements are neither collected nor descended into.
         */
        @Override
        public void visitNamedElement(NamedElement element)
        {
            //do nothing
        }

        /**
         * A non-ghost element is added and its children are not visited, so only the topmost
         * non-ghost element on each branch is collected. Example: ghost G has a non-ghost child A
         * with child B, and a ghost child H with child C; the result is A and C, not B.
         */
        @Override
        public void visitProgrammingElement(ProgrammingElement element)
        {
            assert m_collector != null : "'m_collector' of method 'visitProgrammingElement' must not be null";
            assert element != null : "Parameter 'element' of method 'visitProgrammingElement' must not be null";

            if (element.isGhost())
            {
                super.visitChildrenOf(element);
            }
            else
            {
                m_collector.add(element);
            }
        }
    }

    /**
     * Visitor that builds the logical tree of one scope. Its current-parent, language-provider and
     * current-root fields are set on entering a module, external or file path and reset on
     * leaving, so createNamespace only works inside one of those.
     */
    private final static class Aggregator extends NamedElementVisitor
            implements com.landavex.sonargraph.core.model.workspace.Module.IVisitor, External.IVisitor, NamespaceFragment.IVisitor,
            ProgrammingElement.IVisitor, FilePath.IVisitor, Workspace.IVisitor
    {
        /**
         * One collector instance is reused; visitProgrammingElement brackets each use with
         * initialize and reset.
         */
        private final NonGhostProgrammingElementCollector m_nonGhostProgrammingElementCollector = new NonGhostProgrammingElementCollector();

        private final LanguageProviderAccessor m_accessor;
        private final LogicalNamespaceScope m_scope;
        /**
         * Container name to ExternalElementContainer, scoped to the physical-element-based
         * external currently being visited; visitExternal clears it on entry, so equal names in
         * different externals get separate containers.
         */
        private final Map<String, ExternalElementContainer> m_moduleScopeNameToExternalElementContainer = new THashMap<>();
        /**
         * Filled only by the constructor in SYSTEM scope, keyed by the system language;
         * visitModule looks the root up here, and visitWorkspace finishes these roots at the end.
         */
        private final Map<Language, LogicalNamespaceRoot> m_systemScopeLanguageToLogicalNamespaceRoot = new THashMap<>();
        /**
         * Holds a buffer list for each namespace created since the last finishCreation.
         * createNamespace inserts the empty list, visitProgrammingElement fills it, and
         * finishCreation drains and clears the map.
         */
        private final Map<LogicalNamespace, List<ProgrammingElement>> m_logicalNamespaceToProgrammingElements = new THashMap<>();
        /**
         * Containers created by visitFilePath; those still childless after the whole workspace is
         * visited are removed.
         */
        private final List<ExternalElementContainer> m_createdExternalElementContainers = new ArrayList<>();

        /**
         * Namespaces of the enclosing non-deleted fragments; the top is where visited programming
         * elements go.
         */
        private final Deque<LogicalNamespace> m_namespaceStack = new ArrayDeque<>();

        /**
         * Element under which new roots and containers are added. It moves down on entering an
         * external and is null while the children of a file path under a physical-element-based
         * external are visited.
         */
        private NamedElement m_currentParent;
        private LanguageProvider m_currentLanguageProvider;
        private LogicalNamespaceRoot m_currentLogicalNamespaceRoot;

        /**
         * In SYSTEM scope a single root for the system language is created and attached
         * immediately. In MODULE scope roots are created later, one per module or external.
         */
        Aggregator(LanguageProviderAccessor accessor, Language language, LogicalNamespaceScope scope, NamedElement parent)
        {
            assert accessor != null : "Parameter 'accessor' of method 'Aggregator' must not be null";
            assert language != null : "Parameter 'language' of method 'Aggregator' must not be null";
            assert scope != null : "Parameter 'scope' of method 'Aggregator' must not be null";
            assert parent != null : "Parameter 'parent' of method 'Aggregator' must not be null";

            m_accessor = accessor;
            m_scope = scope;
            m_currentParent = parent;

            switch (m_scope)
            {
                case SYSTEM:
                    final LanguageProvider nextLanguageProvider = m_accessor.getLanguageProvider(language);
                    assert nextLanguageProvider != null : "'nextLanguageProvider' of method 'Aggregator' must not be null";
                    final LogicalNamespaceRoot nextLogicalNamespaceRoot = nextLanguageProvider.createLogicalNamespaceRoot(m_currentParent);
                    assert nextLogicalNamespaceRoot != null : "'nextLogicalNamespaceRoot' of method 'Aggregator' must not be null";
                    m_currentParent.addChild(nextLogicalNamespaceRoot);
                    m_systemScopeLanguageToLogicalNamespaceRoot.put(language, nextLogicalNamespaceRoot);
                    break;
                case MODULE:
                    break;
                default:
                    assert false : "Unhandled scope: " + m_scope;
            }
        }

        /**
         * Gives each buffered namespace its collected elements and clears the map so a later call
         * does not hand them over twice, then calls finishModification on the given roots.
         */
        private void finishCreation(Collection<? extends LogicalNamespaceRoot> roots)
        {
            assert roots != null : "Parameter 'roots' of method 'finishCreation' must not be null";

            m_logicalNamespaceToProgrammingElements.entrySet().forEach(e -> e.getKey().finishCreation(e.getValue()));
            m_logicalNamespaceToProgrammingElements.clear();

            roots.forEach(root -> root.finishModification());
        }

        @Override
        public void visitWorkspace(Workspace element)
        {
            assert element != null : "Parameter 'element' of method 'visitWorkspace' must not be null";

            visitChildrenOf(element);
            // Runs after all children are visited, so only containers that ended up empty are
            // removed.
            for (ExternalElementContainer next : m_createdExternalElementContainers)
            {
                if (!next.hasChildren())
                {
                    next.remove();
                }
            }
            m_createdExternalElementContainers.clear();
            // In SYSTEM scope, namespaces created under modules are flushed only here; externals
            // flush their own earlier.
            finishCreation(m_systemScopeLanguageToLogicalNamespaceRoot.values());
        }

        /**
         * SYSTEM scope reuses the shared language root, and all modules feed it. MODULE scope
         * creates a ModuleBasedLogicalNamespaceRoot per module and finishes it as soon as the
         * module's children are done.
         */
        @Override
        public void visitModule(com.landavex.sonargraph.core.model.workspace.Module element)
        {
            assert element != null : "Parameter 'element' of method 'visitModule' must not be null";

            final Language language = element.getLanguage();
            assert language != null : "'language' of method 'visitModule' must not be null";

            m_currentLanguageProvider = m_accessor.getLanguageProvider(language);
            assert m_currentLanguageProvider != null : "'m_currentLanguageProvider' of method 'visitModule' must not be null";

            switch (m_scope)
            {
                case SYSTEM:
                    m_currentLogicalNamespaceRoot = m_systemScopeLanguageToLogicalNamespaceRoot.get(language);
                    break;
                case MODULE:
                    m_currentLogicalNamespaceRoot = new ModuleBasedLogicalNamespaceRoot(m_currentParent, element);
                    m_currentParent.addChild(m_currentLogicalNamespaceRoot);
                    break;
                default:
                    assert false : "Unhandled scope: " + m_scope;
            }
            assert m_currentLogicalNamespaceRoot != null : "Parameter 'm_currentLogicalNamespaceRoot' of method 'visitModule' must not be null";
            visitChildrenOf(element);

            switch (m_scope)
            {
                case SYSTEM:
                    break;
                case MODULE:
                    finishCreation(Collections.singletonList(m_currentLogicalNamespaceRoot));
                    break;
                default:
                    assert false : "Unhandled scope: " + m_scope;
            }
            // Resetting the current provider and root makes createNamespace fail its asserts if it
            // is reached outside a module or external.
            m_currentLanguageProvider = null;
            m_currentLogicalNamespaceRoot = null;
        }

        /**
         * Creates one root for the external under the current parent, makes it the current parent
         * while its children are visited, finishes it, then steps back up.
         */
        @Override
        public void visitExternal(External element)
        {
            assert element != null : "Parameter 'element' of method 'visitExternal' must not be null";

            final Language language = element.getLanguage();
            assert language != null : "'language' of method 'visitExternal' must not be null";

            m_currentLanguageProvider = m_accessor.getLanguageProvider(language);
            assert m_currentLanguageProvider != null : "'m_currentLanguageProvider' of method 'visitExternal' must not be null";

            switch (m_scope)
            {
                // The break sits inside the if. Without physical elements, control falls through
                // to the SYSTEM case, so such externals get a language-specific external namespace
                // root in both scopes.
                case MODULE:
                    if (element.containsPhysicalElements())
                    {
                        // With physical elements, no namespace root is set here; visitFilePath
                        // later chooses an ExternalElementContainer per file path as the current
                        // root.
                        final PhysicalElementBasedExternalLogicalRoot external = new PhysicalElementBasedExternalLogicalRoot(m_currentParent, element);
                        m_currentParent.addChild(external);
                        m_currentParent = external;
                        m_moduleScopeNameToExternalElementContainer.clear();
                        break;
                    }
                case SYSTEM:
                    m_currentLogicalNamespaceRoot = m_currentLanguageProvider.createExternalLogicalNamespaceRoot(m_currentParent, element, m_scope);
                    m_currentParent.addChild(m_currentLogicalNamespaceRoot);
                    m_currentParent = m_currentLogicalNamespaceRoot;
                    break;
                default:
                    assert false : "Unhandled scope: " + m_scope;
            }
            visitChildrenOf(element);
            switch (m_scope)
            {
                case MODULE:
                    if (element.containsPhysicalElements())
                    {
                        // Finishes every container under the external root at once, since the
                        // buffered namespaces may belong to any of them.
                        finishCreation(m_currentParent.getChildren(ExternalElementContainer.class));
                        break;
                    }
                case SYSTEM:
                    finishCreation(Collections.singletonList(m_currentLogicalNamespaceRoot));
                    break;
                default:
                    assert false : "Unhandled scope: " + m_scope;
            }
            // In both branches the current parent was a new child added to the previous parent, so
            // its parent is the element that was current before.
            m_currentParent = m_currentParent.getParent();
            m_currentLanguageProvider = null;
            m_currentLogicalNamespaceRoot = null;
        }

        /**
         * Splits the name at the language's separator characters and walks down from the current
         * root, reusing a child with a matching short name or creating one. Example with ".": for
         * "a.b.c" with only "a" existing, it reuses a, creates b under a and c under b, registers
         * both with the root, gives each an empty buffer and returns c. StringTokenizer skips
         * empty tokens, so "a..b" yields a and b.
         */
        private LogicalNamespace createNamespace(String name)
        {
            assert name != null && name.length() > 0 : "Parameter 'name' of method 'createNamespace' must not be empty: " + m_scope;
            assert m_currentLanguageProvider != null : "'m_currentLanguageProvider' of method 'createNamespace' must not be null: " + m_scope;
            assert m_currentLogicalNamespaceRoot != null : "'m_currentLogicalNamespaceRoot' of method 'createNamespace' must not be null: " + m_scope;

            final StringTokenizer tokenizer = new StringTokenizer(name, m_currentLanguageProvider.getLanguage().getNamespaceSeparator());

            ILogicalProgrammingElementContainer current = m_currentLogicalNamespaceRoot;
            while (tokenizer.hasMoreTokens())
            {
                final String nextNamespaceName = tokenizer.nextToken();
                assert nextNamespaceName != null && nextNamespaceName.length() > 0 : "'nextNamespaceName' of method 'createNamespace' must not be empty";
                LogicalNamespace nextLogicalNamespace = null;
                // If several children share the short name, the last one in iteration order wins.
                for (LogicalNamespace nextNamespaceFragment : current.getNamedElement().getChildren(LogicalNamespace.class))
                {
                    if (nextNamespaceFragment.getShortName().equals(nextNamespaceName))
                    {
                        nextLogicalNamespace = nextNamespaceFragment;
                    }
                }

                if (nextLogicalNamespace == null)
                {
                    switch (m_scope)
                    {
                        case MODULE:
                            nextLogicalNamespace = m_currentLanguageProvider.createLogicalModuleNamespace(current.getNamedElement(), nextNamespaceName);
                            break;
                        case SYSTEM:
                            nextLogicalNamespace = m_currentLanguageProvider.createLogicalSystemNamespace(current.getNamedElement(), nextNamespaceName);
                            break;
                        default:
                            assert false : "Unhandled: " + m_scope;
                    }

                    current.getNamedElement().addChild(nextLogicalNamespace);
                    // New namespaces are registered with the current root as well as attached to
                    // their parent element.
                    m_currentLogicalNamespaceRoot.addLogicalNamespace(nextLogicalNamespace);

                    final List<ProgrammingElement> previous = m_logicalNamespaceToProgrammingElements.put(nextLogicalNamespace,
                            new ArrayList<ProgrammingElement>(100));
                    // A namespace just created cannot already have a buffer; a duplicate would
                    // mean the same node was created twice.
                    assert previous == null : "'previous' of method 'createNamespace' must be null";
                }
                current = nextLogicalNamespace;
            }
            return (LogicalNamespace) current;
        }

        @Override
        public void visitFilePath(FilePath element)
        {
            assert element != null : "Parameter 'element' of method 'visitFilePath' must not be null";

            final NamedElement parent = m_currentParent;
            boolean currentParentIsPhysicalElementBasedLogicalRoot = false;
            // Only under a physical-element-based external does a file path switch the current
            // root; elsewhere it is just traversed.
            if (m_currentParent instanceof PhysicalElementBasedExternalLogicalRoot)
            {
                // File paths that map to the same container name share one container. The first
                // one creates it, and each later one is recorded through addMapping.
                final String name = m_currentLanguageProvider.getExternalElementContainerName(m_currentParent, element);

                ExternalElementContainer match = m_moduleScopeNameToExternalElementContainer.get(name);
                if (match == null)
                {
                    match = new ExternalElementContainer(m_currentParent, element, name);
                    m_currentParent.addChild(match);
                    m_moduleScopeNameToExternalElementContainer.put(name, match);
                    m_createdExternalElementContainers.add(match);
                }
                else
                {
                    final PhysicalElementBasedExternalLogicalRoot logicalExt = (PhysicalElementBasedExternalLogicalRoot) m_currentParent;
                    logicalExt.addMapping(element, match);
                }

                m_currentLogicalNamespaceRoot = match;
                // Cleared so that nothing below the file path adds children directly to the
                // external root; restored after the children are visited.
                m_currentParent = null;
                currentParentIsPhysicalElementBasedLogicalRoot = true;
            }
            visitChildrenOf(element);
            if (currentParentIsPhysicalElementBasedLogicalRoot)
            {
                m_currentParent = parent;
            }
        }

        @Override
        public void visitNamespaceFragment(NamespaceFragment element)
        {
            assert element != null : "Parameter 'element' of method 'visitNamespaceFragment' must not be null";

            // Fragments marked as deleted by refactoring are skipped together with all their
            // children.
            if (!element.getRefactoringState().hasBeenDeleted())
            {
                final LogicalNamespace logicalNamespace = createNamespace(element.getName());
                // Push and pop around the children so that nested programming elements land in
                // this namespace and sibling fragments are unaffected.
                m_namespaceStack.push(logicalNamespace);
                visitChildrenOf(element);
                m_namespaceStack.pop();
                // Connects only after the subtree is visited, linking the logical namespace to its
                // physical fragment.
                logicalNamespace.connect(element);
            }
        }

        /**
         * Resolves the element to the elements actually recorded: a ghost is replaced by its
         * topmost non-ghost descendants, and a non-ghost stands for itself. Children are not
         * visited here, so nested elements are not assigned separately.
         */
        @Override
        public void visitProgrammingElement(ProgrammingElement element)
        {
            assert element != null : "Parameter 'element' of method 'visitProgrammingElement' must not be null";

            final List<ProgrammingElement> relevant;
            if (element.isGhost())
            {
                relevant = new ArrayList<>();
                m_nonGhostProgrammingElementCollector.initialize(relevant);
                element.accept(m_nonGhostProgrammingElementCollector);
                m_nonGhostProgrammingElementCollector.reset();
            }
            else
            {
                relevant = Collections.singletonList(element);
            }

            for (ProgrammingElement nextRelevant : relevant)
            {
                // Elements rejected by includeInLogicalModel are dropped even when collected from
                // a ghost.
                if (LogicalProgrammingElement.includeInLogicalModel(nextRelevant))
                {
                    final LogicalNamespace logicalNamespace;
                    if (m_namespaceStack.isEmpty())
                    {
                        // Outside any fragment, the element goes to the language's global
                        // namespace, which createNamespace creates once and then reuses.
                        logicalNamespace = createNamespace(m_currentLanguageProvider.getLanguage().getGlobalNamespaceName());
                    }
                    else
                    {
                        logicalNamespace = m_namespaceStack.peek();
                    }

                    // Only namespaces created since the last finishCreation have a buffer; the
                    // assert catches an element landing in any other namespace.
                    final List<ProgrammingElement> programmingElements = m_logicalNamespaceToProgrammingElements.get(logicalNamespace);
                    assert programmingElements != null : "'programmingElements' of method 'visitProgrammingElement' must not be null";
                    programmingElements.add(nextRelevant);
                }
            }
        }
    }
}
