/*
 * Groups C++ headers and source files into components by linking each header to the files that
 * hold the definitions of what it declares. The constructor makes one node for each header and
 * each source file, works out each header's module, and removes earlier issues of the kinds this
 * builder handles. buildComponents then visits every header with HeaderVisitor, which passes each
 * declaration/definition pair to handleDeclaration while m_currentHeader marks the header being
 * visited. The linked nodes are then gathered into components, and any source file left outside
 * them becomes a component of its own.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.controller.components;

import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.element.NamedElementProxy;
import com.landavex.sonargraph.core.model.element.ShortNameFilter;
import com.landavex.sonargraph.foundation.collections.MultipleValueMap;
import com.landavex.sonargraph.languageprovider.cplusplus.model.element.CPlusPlusIssueId;
import com.landavex.sonargraph.languageprovider.cplusplus.model.element.EmptySourceIssue;
import com.landavex.sonargraph.languageprovider.cplusplus.model.element.SourceWithoutHeaderIssue;
import com.landavex.sonargraph.languageprovider.cplusplus.model.path.CppHeaderFile;
import com.landavex.sonargraph.languageprovider.cplusplus.model.path.CppSource;
import com.landavex.sonargraph.languageprovider.cplusplus.model.path.CppSourceFile;
import com.landavex.sonargraph.languageprovider.cplusplus.model.programming.CppClassStructUnionNamespace;
import com.landavex.sonargraph.languageprovider.cplusplus.model.programming.CppFunction;
import com.landavex.sonargraph.languageprovider.cplusplus.model.programming.CppFunctionDeclaration;
import com.landavex.sonargraph.languageprovider.cplusplus.model.programming.CppMemberFunctionDeclaration;
import com.landavex.sonargraph.languageprovider.cplusplus.model.programming.CppRoutine;
import com.landavex.sonargraph.languageprovider.cplusplus.model.programming.CppRoutineDefinition;
import com.landavex.sonargraph.languageprovider.cplusplus.model.programming.CppVariable;
import com.landavex.sonargraph.languageprovider.cplusplus.model.system.CPlusPlusModule;
import com.landavex.sonargraph.languageprovider.cplusplus.model.system.CppElementVisitor;

import de.schlichtherle.truezip.file.TFile;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

final class ComponentBuilder
{
    private static final Logger LOGGER = LoggerFactory.getLogger(ComponentBuilder.class);

    /**
     * Both maps are keyed by the model file. LinkedHashMap keeps insertion order, so later passes
     * follow the order of the input collections.
     */
    private final Map<CppSource, SourceNode> m_sourceToSourceNodeMap = new LinkedHashMap<>();
    private final Map<CppSource, HeaderNode> m_sourceToHeaderNodeMap = new LinkedHashMap<>();
    /**
     * Set only while buildComponents runs its visiting loop. handleDeclaration dereferences it, so
     * the visitor must not run when it is null.
     */
    private HeaderNode m_currentHeader;

    ComponentBuilder(Collection<CppHeaderFile> headerFiles, Collection<CppSourceFile> sourceFiles, Map<TFile, CPlusPlusModule> headerToModuleMap,
            MultipleValueMap<TFile, CPlusPlusModule> rootsToModules)
    {
        assert headerFiles != null : "Parameter 'headerFiles' of method 'ComponentBuilder' must not be null";
        assert sourceFiles != null : "Parameter 'sourceFiles' of method 'ComponentBuilder' must not be null";
        assert headerToModuleMap != null : "Parameter 'headerToModuleMap' of method 'ComponentBuilder' must not be null";

        // rootsToModules has no null assertion, but it is dereferenced here.
        final Collection<TFile> roots = rootsToModules.keySet();

        for (CppHeaderFile nextHeader : headerFiles)
        {
            final TFile headerFile = nextHeader.getFile();

            // A direct entry in headerToModuleMap takes precedence over the root-based fallback
            // below.
            final CPlusPlusModule module = headerToModuleMap.get(headerFile);
            if (module != null)
            {
                m_sourceToHeaderNodeMap.put(nextHeader, new HeaderNode(nextHeader, module));
            }
            else
            {
                // The fallback assigns a module only when exactly one root contains the header and
                // that root maps to exactly one module. For example, a header under two roots, or
                // under one root with two modules, gets a null module.
                List<TFile> matchingRoots = roots.stream().filter(r -> r.isParentOf(headerFile)).collect(Collectors.toList());
                CPlusPlusModule myModule = null;
                if (matchingRoots.size() == 1)
                {
                    Collection<CPlusPlusModule> modules = rootsToModules.get(matchingRoots.get(0));
                    if (modules.size() == 1)
                    {
                        myModule = modules.iterator().next();
                    }
                }
                m_sourceToHeaderNodeMap.put(nextHeader, new HeaderNode(nextHeader, myModule));
            }
            // Clears VAR_DEFINED_IN_HEADER from each variable child of the header.
            for (CppVariable var : nextHeader.getChildren(CppVariable.class))
            {
                var.removeIssues(CPlusPlusIssueId.VAR_DEFINED_IN_HEADER);
            }
        }

        for (CppSourceFile source : sourceFiles)
        {
            m_sourceToSourceNodeMap.put(source, new SourceNode(source));
            // Clears these two issue kinds, which handleSolitarySource may add again for sources
            // that end up alone in a component.
            source.removeIssues(CPlusPlusIssueId.SOURCE_WITHOUT_HEADER, CPlusPlusIssueId.EMPTY_SOURCE);
        }
    }

    /**
     * Links m_currentHeader to the node that owns the definition, passing the declaration along to
     * addLinkTo.
     */
    private void handleDeclaration(NamedElement decl, NamedElement def)
    {
        assert decl != null;
        assert def != null;
        final CppSource source = def.getParent(CppSource.class);
        // A definition with no enclosing source is logged and removed. Throwable is caught so that
        // a failure while printing debug info or removing does not stop the whole build.
        if (source == null)
        {
            //ERROR SOURCE == NULL!
            try
            {
                LOGGER.error("** Object has no source parent ** {}", def.getDebugInfo());
                def.remove();
            }
            catch (Throwable t)
            {
                LOGGER.error("Could  not print debug info ", t);
            }
            return;
        }

        // Source files are looked up first and headers second. A definition found in neither map
        // is removed from the model.
        Node targetSourceNode = m_sourceToSourceNodeMap.get(source);
        if (targetSourceNode == null)
        {
            final Node targetHeaderNode = m_sourceToHeaderNodeMap.get(source);
            if (targetHeaderNode != null)
            {
                if (targetHeaderNode != m_currentHeader)
                {
                    // this check ensures that we don't add an edge from the current header to itself
                    m_currentHeader.addLinkTo(targetHeaderNode, decl);
                }
            }
            else
            {
                // Definition is neither in a known source nor in a known header - remove it
                def.remove();
            }
        }
        else
        {
            m_currentHeader.addLinkTo(targetSourceNode, decl);
        }
    }

    /**
     * Receives the elements of one header at a time and turns each declaration that has a
     * definition into a link from the current header.
     */
    private class HeaderVisitor extends CppElementVisitor implements NamedElementProxy.IVisitor
    {
        @Override
        public void visitCppMemberFunctionDeclaration(CppMemberFunctionDeclaration declaration)
        {
            assert declaration != null : "Parameter 'declaration' of method 'visitCppMemberFunctionDeclaration' must not be null";

            final CppRoutine definition = declaration.getDefinition();
            // Inline definitions count only when they sit inside a source file. An inline member
            // function defined in a header therefore creates no link.
            if (definition != null && (!definition.isInline() || definition.getParent(CppSourceFile.class) != null))
            {
                ComponentBuilder.this.handleDeclaration(declaration, definition);
            }
        }

        @Override
        public void visitCppFunctionDeclaration(CppFunctionDeclaration declaration)
        {
            assert declaration != null : "Parameter 'declaration' of method 'visitCppFunctionDeclaration' must not be null";

            final CppRoutine definition = declaration.getDefinition();
            if (definition != null && (!definition.isInline() || definition.getParent(CppSourceFile.class) != null))
            {
                ComponentBuilder.this.handleDeclaration(declaration, definition);
            }
        }

        @Override
        public void visitCppVariable(final CppVariable variable)
        {
            // Only non-defining declarations are followed, and only when their definition is
            // known.
            if (!variable.isDefinition())
            {
                CppVariable variableDefinition = variable.getDefinition();
                if (variableDefinition != null)
                {
                    ComponentBuilder.this.handleDeclaration(variable, variableDefinition);
                }
            }
        }

        @Override
        public void visitNamedElementProxy(NamedElementProxy element)
        {
            // Proxies are always forwarded, and handleDeclaration asserts that the proxied element
            // is not null.
            ComponentBuilder.this.handleDeclaration(element, element.getElement());
        }
    }

    /**
     * Handles a source file that no header component took in. It may flag it as empty or as having
     * no header, and it always gives it its own component.
     */
    private void handleSolitarySource(final SourceNode sourceNode, final List<Component> components, final List<HeaderNode> headerNodes)
    {
        final CppSource source = sourceNode.getSource();
        // The file counts as empty when it has no routine definition, variable, or
        // class/struct/union/namespace child.
        if (!source.hasChildren(false, CppRoutineDefinition.class, CppVariable.class, CppClassStructUnionNamespace.class))
        {
            source.addIssue(new EmptySourceIssue(sourceNode.getSource()));
        }
        boolean reportSourceWithoutHeader = false;
        // No incoming links means no visited header linked to this file. Such a file is still
        // exempt if it defines one of the entry-point functions listed below.
        if (sourceNode.getIncoming().size() == 0)
        {
            //check for main method
            boolean foundMain = false;
            // Only the first match matters, so the loop stops at the first entry-point name found
            // among the file's functions.
            for (String mainName : new String[] { "main", "wmain", "WinMain", "wWinMain" })
            {

                if (sourceNode.getSource().getFirstChild(new ShortNameFilter(mainName), CppFunction.class) != null)
                {
                    foundMain = true;
                    break;
                }
            }

            if (!foundMain)
            {
                reportSourceWithoutHeader = true;
            }
        }
        // create a single componenet for this source file
        Component component = new Component();
        components.add(component);
        component.addSource(sourceNode);
        if (reportSourceWithoutHeader)
        {
            source.addIssue(new SourceWithoutHeaderIssue(sourceNode.getSource()));
        }
    }

    List<Component> buildComponents()
    {
        final HeaderVisitor visitor = new HeaderVisitor();
        final List<Component> components = new ArrayList<>();
        final List<HeaderNode> headers = new ArrayList<>(m_sourceToHeaderNodeMap.values());

        // All headers are visited before any component is built, because buildComponent relies on
        // the links that are complete only after this loop.
        for (HeaderNode headerNode : headers)
        {
            m_currentHeader = headerNode;
            headerNode.getSource().accept(visitor);
        }
        // Reset so that no visit outside this loop can link to a stale header.
        m_currentHeader = null;

        for (HeaderNode headerNode : headers)
        {
            // A header already drawn into a component by an earlier header's buildComponent is
            // skipped, so it is not placed in a second component.
            if (headerNode.getComponent() == null)
            {
                Component component = new Component();
                headerNode.buildComponent(component);
                // A component that reports mustBeSplit is replaced by the parts that split
                // returns.
                if (component.mustBeSplit())
                {
                    components.addAll(component.split());
                }
                else
                {
                    components.add(component);
                }
            }
        }

        // Warnings are created only for header-based components, since solitary-source components
        // are added afterwards.
        components.forEach(Component::createdMisplacedDeclarationWarnings);

        // Any source file still without a component after the header pass is handled as a solitary
        // source.
        for (SourceNode sourceNode : m_sourceToSourceNodeMap.values())
        {
            if (sourceNode.getComponent() == null)
            {
                handleSolitarySource(sourceNode, components, headers);
            }
        }
        return components;
    }
}
