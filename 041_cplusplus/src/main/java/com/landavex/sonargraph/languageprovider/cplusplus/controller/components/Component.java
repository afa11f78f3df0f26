/*
 * Groups the header and source nodes of a C++ include graph into one component, decides whether
 * that group must be broken up, and turns the result into a model CppComponent. addHeader and
 * addSource set each node's back reference, and addSource also indexes the source by its
 * normalized parent directory in m_rootMap. mustBeSplit and split divide groups whose sources sit
 * in several directories or that carry unrelated headers, and leftover headers are placed by
 * outgoing link weight or by a matching name. createModelComponent then finds or creates a parent
 * directory path and moves every header and source under the model component. getPrimaryDirectory
 * runs only once and may move the primary header to the front of m_headers, which getPrimaryHeader
 * relies on.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.controller.components;

import com.landavex.sonargraph.core.model.element.IModelServiceProvider;
import com.landavex.sonargraph.core.model.element.ShortNameFilter;
import com.landavex.sonargraph.core.model.path.IDirectoryPath;
import com.landavex.sonargraph.core.model.path.ISourceElementCountProvider;
import com.landavex.sonargraph.core.model.path.RootDirectoryPath;
import com.landavex.sonargraph.core.model.system.SoftwareSystem;
import com.landavex.sonargraph.foundation.collections.MultipleValueMap;
import com.landavex.sonargraph.languageprovider.cplusplus.model.element.MisplacedDeclarationIssue;
import com.landavex.sonargraph.languageprovider.cplusplus.model.path.CppHeader;
import com.landavex.sonargraph.languageprovider.cplusplus.model.path.CppWeakRootDirectoryPath;
import com.landavex.sonargraph.languageprovider.cplusplus.model.programming.CppComponent;
import com.landavex.sonargraph.languageprovider.cplusplus.model.system.CPlusPlusModule;

import de.schlichtherle.truezip.file.TFile;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

final class Component
{
    private final List<HeaderNode> m_headers = new ArrayList<>();
    private final List<SourceNode> m_sources = new ArrayList<>();
    /**
     * Keyed by the normalized absolute parent directory of each source, so more than one key means
     * the sources span several directories.
     */
    private final MultipleValueMap<String, SourceNode> m_rootMap = new MultipleValueMap<>();
    /**
     * Filled lazily by getName and never reset, so headers or sources added after the first call
     * do not change the name.
     */
    private String m_name;
    private CppComponent m_modelComponent;
    /**
     * Guards the one-time computation in getPrimaryDirectory, including its header reordering.
     */
    private boolean m_primaryDirectoryEstablished = false;
    private TFile m_primaryDirectory;
    /**
     * Set on headers that simpleSplit moves out, so createdMisplacedDeclarationWarnings skips
     * them.
     */
    private boolean m_avoidMisplacedDeclarationWarning = false;
    /**
     * Explicit module; when null, getAnchorModule falls back to the module of the first source.
     */
    private CPlusPlusModule m_anchorModule = null;

    void setAvoidMisplacedDeclarationWarnings()
    {
        m_avoidMisplacedDeclarationWarning = true;
    }

    boolean avoidMisplacedDeclarationWarnings()
    {
        return m_avoidMisplacedDeclarationWarning;
    }

    public void setAnchorModule(CPlusPlusModule anchorModule)
    {
        m_anchorModule = anchorModule;
    }

    /**
     * Also points the node at this component, which split reads through getComponent to decide
     * where leftover headers go.
     */
    final void addHeader(HeaderNode header)
    {
        m_headers.add(header);
        header.setComponent(this);
    }

    final void addSource(SourceNode sourceNode)
    {
        assert sourceNode != null : "Parameter 'sourceNode' of method 'addSource' must not be null";

        m_sources.add(sourceNode);
        sourceNode.setComponent(this);
        // Example: sources a/x.cpp and b/y.cpp give two keys, so mustBeSplit returns true and
        // split takes the multi-directory path.
        final String dir = sourceNode.getSource().getFile().getParentFile().getNormalizedAbsolutePath();
        m_rootMap.put(dir, sourceNode);
    }

    /**
     * A component counts as anchored once it has an explicit module or at least one source.
     */
    boolean isAnchored()
    {
        return m_anchorModule != null || m_sources.size() > 0;
    }

    /**
     * A single header or, failing that, a single source names the component; otherwise the first
     * header name that is also a source name wins. Example: headers [foo, bar] and sources [bar,
     * baz] give "bar". With no headers and no sources, the last branch throws because the list is
     * empty.
     */
    String getName()
    {
        if (m_name == null)
        {
            if (m_headers.size() == 1)
            {
                m_name = m_headers.get(0).getName();
            }
            else if (m_sources.size() == 1)
            {
                m_name = m_sources.get(0).getName();
            }
            else
            {
                List<String> headerNames = m_headers.stream().map(h -> h.getName()).collect(Collectors.toList());
                List<String> sourceNames = m_sources.stream().map(s -> s.getName()).collect(Collectors.toList());

                List<String> jointNames = new ArrayList<>(headerNames);
                // retainAll keeps the order of headerNames, so the first shared name in header
                // order is picked.
                jointNames.retainAll(sourceNames);

                if (!jointNames.isEmpty())
                {
                    m_name = jointNames.get(0);
                }
                else if (!headerNames.isEmpty())
                {
                    m_name = headerNames.get(0);
                }
                else
                {
                    m_name = sourceNames.get(0);
                }
            }
        }
        return m_name;
    }

    CPlusPlusModule getAnchorModule()
    {
        assert isAnchored() : "Not anchored: " + this;
        return m_anchorModule != null ? m_anchorModule : m_sources.get(0).getSource().getParent(CPlusPlusModule.class);
    }

    boolean contains(Node node)
    {
        assert node != null : "Parameter 'node' of method 'contains' must not be null";
        return m_headers.contains(node) || m_sources.contains(node);
    }

    CppComponent getModelComponent()
    {
        return m_modelComponent;
    }

    /**
     * Null for header-only components, which makes createModelComponent derive a parent from a
     * module instead.
     */
    private IDirectoryPath getSourceDirectory()
    {
        if (m_sources.size() == 0)
        {
            return null;
        }
        return m_sources.get(0).getDirectory();

    }

    /**
     * Example with a single source directory: headers foo and util with one source foo give the
     * name "foo". A header named foo exists, so the result is true and simpleSplit keeps foo with
     * the source while util gets its own component.
     */
    boolean mustBeSplit()
    {
        if (m_rootMap.size() > 1)
        {
            return true;
        }

        final String name = getName();
        if (m_headers.size() > 1 && m_sources.size() == 1)
        {
            HeaderNode node = m_headers.stream().filter(n -> n.getName().equalsIgnoreCase(name)).findFirst().orElse(null);
            if (node != null)
            {
                return true;
            }
        }
        return false;
    }

    boolean isHeaderOnly()
    {
        if (m_sources.size() == 0)
        {
            return true;
        }
        return false;
    }

    /**
     * Builds one new component per source directory, then places the headers left over. This
     * component keeps its own lists of sources and roots.
     */
    Collection<? extends Component> split()
    {
        if (m_rootMap.size() == 1)
        {
            return simpleSplit();
        }

        List<Component> result = new ArrayList<>();
        MultipleValueMap<String, Node> nameMap = new MultipleValueMap<>();
        List<HeaderNode> processedHeaders = new ArrayList<>();
        for (String root : m_rootMap.keySet())
        {

            final Component component = new Component();
            result.add(component);

            for (SourceNode sourceNode : m_rootMap.get(root))
            {
                final String name = sourceNode.getName();
                final TFile srcDir = sourceNode.getDirectoryFile();
                component.addSource(sourceNode);
                nameMap.put(name, sourceNode);
                // Headers in the same directory as the source join its new component.
                for (HeaderNode headerNode : m_headers)
                {
                    final TFile headerDir = headerNode.getDirectoryFile();
                    if (srcDir.equals(headerDir))
                    {
                        processedHeaders.add(headerNode);
                        component.addHeader(headerNode);
                    }
                }
                // Removing the placed headers after each step means a header joins at most one new
                // component.
                m_headers.removeAll(processedHeaders);
                processedHeaders.clear();

                // add headers with the same name
                for (HeaderNode headerNode : m_headers)
                {
                    if (name.equals(headerNode.getName()))
                    {
                        processedHeaders.add(headerNode);
                        component.addHeader(headerNode);
                    }
                }
                m_headers.removeAll(processedHeaders);
                processedHeaders.clear();
            }
        }

        // Each remaining header goes to the single component it links to. Failing that, it goes to
        // the single component that has a source of the same name. Failing that, it goes to the
        // only component its link weight reaches. If none of these applies, it gets a component of
        // its own.
        for (HeaderNode headerNode : m_headers)
        {
            Set<Component> targets = new HashSet<>();
            Map<Component, Integer> weightMap = new HashMap<>();
            int maxWeight = 0;
            int totalWeight = 0;
            Component bestComponent = null;
            for (Link link : headerNode.getOutgoing())
            {
                Node to = link.getTo();
                // Links to nodes still held by this component are ignored; those nodes are the
                // headers not yet placed.
                if (to.getComponent() == this)
                {
                    continue;
                }
                if (to.getComponent() != null)
                {
                    targets.add(to.getComponent());
                    Integer weight = weightMap.get(to.getComponent());
                    if (weight == null)
                    {
                        weight = link.getWeight();
                    }
                    else
                    {
                        weight += link.getWeight();
                    }
                    weightMap.put(to.getComponent(), weight);
                    // Example: links weighing 2 and then 1 to component A, and 2 to B. A reaches
                    // 3, so bestComponent is A, maxWeight is 3 and totalWeight is 5.
                    if (weight > maxWeight)
                    {
                        maxWeight = weight;
                        bestComponent = to.getComponent();
                    }
                    totalWeight += link.getWeight();
                }
            }
            if (targets.size() == 1)
            {
                targets.iterator().next().addHeader(headerNode);
            }
            else
            {
                targets.clear();
                for (Node targetNode : nameMap.get(headerNode.getName()))
                {
                    targets.add(targetNode.getComponent());
                }
                if (targets.size() == 1)
                {
                    targets.iterator().next().addHeader(headerNode);
                }
                else if (totalWeight > 0 && maxWeight == totalWeight)
                {
                    assert bestComponent != null;
                    bestComponent.addHeader(headerNode);
                }
                else
                {
                    Component comp = new Component();
                    comp.addHeader(headerNode);
                    result.add(comp);
                }
            }
        }
        return result;
    }

    /**
     * Runs with a single source directory. m_name is read directly, so it is set only if getName
     * ran earlier; a null name makes equalsIgnoreCase false for every header.
     */
    private Collection<? extends Component> simpleSplit()
    {
        final List<Component> result = new ArrayList<>();
        final Component main = new Component();
        final CPlusPlusModule anchorModule = getAnchorModule();

        result.add(main);
        for (HeaderNode header : m_headers)
        {
            if (header.getName().equalsIgnoreCase(m_name))
            {
                main.addHeader(header);
            }
            else
            {
                // Each split-off header keeps the original anchor module and is exempt from
                // misplaced-declaration issues.
                Component comp = new Component();
                comp.addHeader(header);
                comp.setAvoidMisplacedDeclarationWarnings();
                comp.setAnchorModule(anchorModule);
                result.add(comp);
            }
        }
        m_sources.forEach(s -> main.addSource(s));
        return result;
    }

    /**
     * For every header with a module, each declaration on an outgoing link whose target lies in
     * another component receives a MisplacedDeclarationIssue.
     */
    void createdMisplacedDeclarationWarnings()
    {
        if (avoidMisplacedDeclarationWarnings())
        {
            return;
        }
        for (HeaderNode header : m_headers)
        {
            if (header.getModule() == null)
            {
                continue;
            }
            for (Link l : header.getOutgoing())
            {
                Node target = l.getTo();
                if (target.getComponent() != header.getComponent())
                {
                    l.getDeclarations().forEach(pe -> pe.addIssue(new MisplacedDeclarationIssue(pe)));
                }
            }
        }
    }

    /**
     * Among headers without incoming links, picks the one with the largest total of source element
     * counts and moves it to index 0. Ties keep the earlier header. If every header has incoming
     * links, the order is unchanged and null is returned.
     */
    private String determinePrimaryHeader()
    {
        if (m_headers.size() == 1)
        {
            return m_headers.get(0).getName();
        }

        String name = null;
        int biggestHeaderSize = 0;
        HeaderNode biggest = null;
        for (HeaderNode headerNode : m_headers)
        {
            int size = 0;
            if (headerNode.getIncoming().size() == 0)
            {
                // among headers without incoming links, pick the one with the most source elements
                for (ISourceElementCountProvider nextProgrammingElement : headerNode.getSource().getChildrenRecursively(
                        ISourceElementCountProvider.class))
                {
                    int nextSec = nextProgrammingElement.getSourceElementCount();
                    // A count of -1 is skipped rather than subtracted.
                    if (nextSec != -1)
                    {
                        size += nextSec;
                    }
                }

                if (biggest == null || size > biggestHeaderSize)
                {
                    biggestHeaderSize = size;
                    biggest = headerNode;
                    name = headerNode.getName();
                }
            }
        }
        if (biggest != null && m_headers.indexOf(biggest) > 0)
        {
            m_headers.remove(biggest);
            m_headers.add(0, biggest);
        }
        return name;
    }

    /**
     * Returns true when a parent directory path was found or built, and false when the analyzer
     * had to create the component without one.
     */
    boolean createModelComponent(IComponentAnalyzer analyzer)
    {
        assert analyzer != null : "Parameter 'analyzer' of method 'createModelComponent' must not be null";
        IDirectoryPath componentParent = getSourceDirectory();

        boolean explicit = false;
        if (componentParent == null)
        {
            // Header-only components take their module from the anchor or, failing that, from the
            // first header that has one.
            com.landavex.sonargraph.core.model.workspace.Module module = isAnchored() ? getAnchorModule() : null;
            if (module == null)
            {
                for (HeaderNode header : m_headers)
                {
                    module = header.getModule();
                    if (module != null)
                    {
                        break;
                    }
                }
            }
            if (module != null)
            {
                final TFile primaryDir = getPrimaryDirectory();
                // Picks the first root directory of the module that equals or contains the primary
                // directory.
                IDirectoryPath root = module.getChildren(RootDirectoryPath.class).stream()
                        .filter(r -> r.getFile().equals(primaryDir) || r.getFile().isParentOf(primaryDir)).findFirst().orElse(null);
                if (root == null)
                {
                    // No root covers the directory, so a weak root is created and added to the
                    // module.
                    root = new CppWeakRootDirectoryPath((IModelServiceProvider)module.getParent(SoftwareSystem.class), module, primaryDir);
                    module.addChild(root.getNamedElement());
                    componentParent = root;
                }
                else
                {
                    if (root.getFile().equals(primaryDir))
                    {
                        componentParent = root;
                    }
                    else
                    {
                        // The primary directory lies below the root, so the analyzer supplies the
                        // directory fragment for it.
                        componentParent = analyzer.getDirectoryFragmentFor((RootDirectoryPath)root.getNamedElement(), primaryDir);
                    }
                }
                explicit = true;
            }
        }
        final String name = getName();

        CppComponent modelComponent = null;
        if (componentParent != null)
        {
            // An existing component with the same short name under the parent is reused rather
            // than duplicated.
            modelComponent = componentParent.getNamedElement().getUniqueChild(new ShortNameFilter(name), CppComponent.class);
        }
        if (modelComponent == null)
        {
            // m_modelComponent is assigned only in this branch.
            m_modelComponent = modelComponent = analyzer.createModelComponent(componentParent, name);
            // EXPLICIT marks a parent derived from a module for a header-only component; otherwise
            // the component is ANCHORED.
            modelComponent.setAssignmentReason(explicit ? CppComponent.AssignmentReason.EXPLICIT : CppComponent.AssignmentReason.ANCHORED);
        }

        for (HeaderNode header : m_headers)
        {
            analyzer.moveToParent(header.getSource(), modelComponent);
        }
        for (SourceNode source : m_sources)
        {
            analyzer.moveToParent(source.getSource(), modelComponent);
        }
        if (componentParent != null)
        {
            return true;
        }
        return false;
    }

    /**
     * Sources come before headers and each directory appears once, so getPrimaryDirectory's
     * fallback prefers a source directory whenever a source exists.
     */
    List<TFile> getDirectories()
    {
        final List<TFile> directories = new ArrayList<>();
        for (SourceNode source : m_sources)
        {
            final TFile dir = source.getSource().getFile().getParentFile().getNormalizedAbsoluteFile();
            if (!directories.contains(dir))
            {
                directories.add(dir);
            }
        }
        for (HeaderNode header : m_headers)
        {
            final TFile dir = header.getSource().getFile().getParentFile().getNormalizedAbsoluteFile();
            if (!directories.contains(dir))
            {
                directories.add(dir);
            }
        }
        return directories;
    }

    private List<Node> getNodes()
    {
        List<Node> result = new ArrayList<>();

        m_headers.forEach(n -> result.add(n));
        m_sources.forEach(n -> result.add(n));
        return result;
    }

    /**
     * Matching is case-sensitive here, unlike the check in mustBeSplit.
     */
    List<TFile> getRelevantHeaderDirectories()
    {

        final String name = getName();
        return m_headers.stream().filter(n -> n.getName().equals(name)).map(n -> n.getSource().getFile().getParentFile().getNormalizedAbsoluteFile())
                .distinct().collect(Collectors.toList());
    }

    /**
     * After the headers are reordered, the directory of the first node with incoming links is
     * used, headers checked before sources. Otherwise the first entry of getDirectories is used.
     * orElse evaluates getDirectories eagerly, so it throws for a component with no nodes.
     */
    TFile getPrimaryDirectory()
    {
        if (!m_primaryDirectoryEstablished)
        {
            m_primaryDirectoryEstablished = true;

            determinePrimaryHeader();
            m_primaryDirectory = getNodes().stream().filter(n -> n.getIncoming().size() > 0).map(n -> n.getSource().getFile().getParentFile())
                    .findFirst().orElse(getDirectories().get(0));
        }
        return m_primaryDirectory;
    }

    CppHeader getPrimaryHeader()
    {
        // Called for its side effect: the first call may move the primary header to index 0.
        getPrimaryDirectory();
        return m_headers.get(0).getSource();
    }

    void rebaseHeaders()
    {
        // Headers are rebased only when the model component is attached to a parent.
        if (m_modelComponent.getParent() == null)
        {
            return;
        }
        for (HeaderNode header : m_headers)
        {
            header.getSource().rebase();
        }
    }

    @Override
    public String toString()
    {
        // Produces for example "(Name: [headers][sources])", with the name prefix only once the
        // model component has a parent.
        final StringBuilder sb = new StringBuilder();
        sb.append('(');
        if (m_modelComponent != null && m_modelComponent.getParent() != null)
        {
            sb.append(m_modelComponent.getName());
            sb.append(": ");
        }
        sb.append(m_headers.toString());
        sb.append(m_sources.toString());
        sb.append(')');
        return sb.toString();
    }
}
