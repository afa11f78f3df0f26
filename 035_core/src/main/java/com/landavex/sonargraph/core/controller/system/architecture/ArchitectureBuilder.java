/*
 * Walks a parsed architecture-file syntax tree and fills the ArchitectureFile given to the
 * constructor with artifacts, interfaces, connectors, artifact classes, connection schemes and
 * templates. Every rule violation is recorded as an ArchitectureFileIssue on that file instead of
 * being thrown. The traversal context lives in fields: visitChildren sets and restores the parent
 * and container fields, and other fields mark the interface, connector, class, scheme or template
 * being read. Interface and connector bodies are queued per parent and replayed by visitBody once
 * all siblings are declared. Connect statements, scheme connections and required connections are
 * only collected and then resolved when the top-level body ends, after which cycle groups are
 * tagged with issues.
 */
package com.landavex.sonargraph.core.controller.system.architecture;

import com.landavex.javapg.runtime.messaging.Position;
import com.landavex.javapg.runtime.tree.InnerNode;
import com.landavex.javapg.runtime.tree.Node;
import com.landavex.sonargraph.core.model.architecture.AcceptsAllFilter;
import com.landavex.sonargraph.core.model.architecture.AndFilter;
import com.landavex.sonargraph.core.model.architecture.ArchitectureElement;
import com.landavex.sonargraph.core.model.architecture.ArchitectureElementCloner;
import com.landavex.sonargraph.core.model.architecture.ArchitectureFile;
import com.landavex.sonargraph.core.model.architecture.ArchitectureFileIssue;
import com.landavex.sonargraph.core.model.architecture.Artifact;
import com.landavex.sonargraph.core.model.architecture.ArtifactClass;
import com.landavex.sonargraph.core.model.architecture.ArtifactTemplate;
import com.landavex.sonargraph.core.model.architecture.ConnectTo;
import com.landavex.sonargraph.core.model.architecture.Connection;
import com.landavex.sonargraph.core.model.architecture.ConnectionScheme;
import com.landavex.sonargraph.core.model.architecture.ConnectionSchemeConnection;
import com.landavex.sonargraph.core.model.architecture.Connector;
import com.landavex.sonargraph.core.model.architecture.ConstantStringFilter;
import com.landavex.sonargraph.core.model.architecture.CyclicArtifactIssue;
import com.landavex.sonargraph.core.model.architecture.IArchitecturalModelProvider.ArchitectureModel;
import com.landavex.sonargraph.core.model.architecture.IArchitectureElement;
import com.landavex.sonargraph.core.model.architecture.IArchitectureElementContainer;
import com.landavex.sonargraph.core.model.architecture.IAssignableAttributeRetriever;
import com.landavex.sonargraph.core.model.architecture.IAssignableAttributeRetrieverProvider;
import com.landavex.sonargraph.core.model.architecture.IAssignableFilter;
import com.landavex.sonargraph.core.model.architecture.Identifier;
import com.landavex.sonargraph.core.model.architecture.Interface;
import com.landavex.sonargraph.core.model.architecture.NotFilter;
import com.landavex.sonargraph.core.model.architecture.ParsedPatternInfo;
import com.landavex.sonargraph.core.model.architecture.PatternFilter;
import com.landavex.sonargraph.core.model.architecture.RequiredConnection;
import com.landavex.sonargraph.core.model.architecture.TransitiveConnection;
import com.landavex.sonargraph.core.model.architecture.UnresolvedRequiredArtifactIssue;
import com.landavex.sonargraph.core.model.common.Severity;
import com.landavex.sonargraph.core.model.element.Issue;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.programming.CoreParserDependencyType;
import com.landavex.sonargraph.foundation.utilities.ExceptionUtility;
import com.landavex.sonargraph.foundation.utilities.Joiner;
import com.landavex.sonargraph.foundation.utilities.StringUtility;

import gnu.trove.map.hash.THashMap;
import gnu.trove.set.hash.THashSet;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.regex.PatternSyntaxException;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Builds the internal architecture model from the AST.
 */
final class ArchitectureBuilder extends ArchitectureVisitor
{
    private static final Logger LOGGER = LoggerFactory.getLogger(ArchitectureBuilder.class);

    /**
     * Attribute key under which visitor methods leave a computed value on a tree node: an
     * Identifier, a List<Identifier>, or a template name program string, depending on the node
     * kind.
     */
    private final static String VALUE = "val";
    /**
     * Attribute key for the readable form of a template name expression, built alongside VALUE by
     * visitNameExpr and visitNameItem.
     */
    private final static String NAME = "name";

    /**
     * Short name of the interface and connector that createDefaultInterfaceAndConnector gives
     * every artifact; the name checks reject it as a user-chosen name, and the resolvers fall back
     * to it when an identifier has no part left.
     */
    private final static String DEFAULT = "default";

    /**
     * Part text that visitIdentifier stores for the lexeme-less token of type 17; export, include
     * and scheme resolution compare a first part with it to switch to matching over all child
     * artifacts.
     */
    private final static String ID_ANY = "any";
    /**
     * Part text that visitIdentifier stores for the lexeme-less token of type 30; it is only
     * produced here and not compared against.
     */
    private final static String ID_TARGET = "target";

    /**
     * Deferred interface and connector bodies, keyed by the element whose body declared them;
     * addProcessor fills an entry and executeProcessors drains it in visitBody of that same
     * element.
     */
    private final Map<NamedElement, List<DelayedProcessor>> m_processorMap = new THashMap<>();
    /**
     * Required connections taken over from applied files; they are replayed by
     * processRequiredConnections after all local connect statements.
     */
    private final List<RequiredConnection> m_requiredConnections = new ArrayList<>();
    /**
     * Exports inside an artifact's interface that did not resolve locally; they can only be
     * checked after connect statements run, because processTransitiveConnections requires the
     * artifact to already connect to the target.
     */
    private final List<TransitiveConnection> m_transitiveConnections = new ArrayList<>();
    /**
     * Plain 'connect' statements collected by visitConnection and resolved in
     * processConnectToStatements once the top-level body is complete.
     */
    private final List<ConnectTo> m_connectToStatements = new ArrayList<>();
    /**
     * Scheme-based connections collected by visitConnection and resolved by processConnection at
     * the end of the top-level body.
     */
    private final List<Connection> m_connections = new ArrayList<>();

    private final ArchitectureFile m_file;
    private final IArchitectureFileLoader m_loader;
    private final IAssignableAttributeRetrieverProvider m_retrieverProvider;
    /**
     * One shared accepts-all filter that is attached to every default interface and connector; its
     * line -1 marks it as coming from no source line.
     */
    private final AcceptsAllFilter m_acceptsAllFilter;
    private final EnumSet<ArchitectureModel> m_supportedModels;
    private final String m_usedLanguage;

    /**
     * Element that new children are added to; also the key for m_processorMap.
     */
    private NamedElement m_currentParent;
    /**
     * Nearest enclosing ArchitectureElement, or null at file level; visitBody uses null to
     * recognise the top-level body, and checkAndCreatePattern rejects patterns when it is null.
     */
    private ArchitectureElement m_currentContainer;
    /**
     * Scope used for name lookups (resolveName, getArchitectureElement) and for the 'any' forms of
     * export and include.
     */
    private IArchitectureElementContainer m_currentElementContainer;

    /**
     * Non-null only while checkAndCreatePattern visits a dependency type restriction, so
     * visitDependencyType ignores dependency type nodes at any other time.
     */
    private EnumSet<CoreParserDependencyType> m_currentDependencyTypes;
    /**
     * Interface whose body is being visited; set for queued, overridden and extended interfaces,
     * and used to reject self-export and to receive dependency type restrictions.
     */
    private Interface m_currentInterface;
    /**
     * Connector whose body is being visited through a queued or overriding declaration;
     * visitInclude compares against it to reject self-inclusion.
     */
    private Connector m_currentConnector;
    /**
     * Whether the dependency types visited next are added to or removed from
     * m_currentDependencyTypes.
     */
    private boolean m_isInclude;
    /**
     * True while the body of an extended artifact is visited, which is the only place 'override'
     * declarations are accepted; visitArtifactDecl clears it for nested new artifacts and restores
     * it afterwards.
     */
    private boolean m_isExtension;
    /**
     * Scheme that visitTargetUse adds its connection lines to; set only during visitScheme.
     */
    private ConnectionScheme m_currentScheme;
    /**
     * Class that visitClassMember adds interface and connector names to; set only during
     * visitClassDecl.
     */
    private ArtifactClass m_currentClass;
    /**
     * Source and target classes of the scheme being read, or null when the scheme has none or a
     * class name did not resolve; visitTargetUse validates scheme lines against them only when
     * they are set.
     */
    private ArtifactClass m_fromClass;
    private ArtifactClass m_toClass;
    /**
     * Innermost template being read; visitTemplateDecl saves and restores it so templates can
     * nest.
     */
    private ArtifactTemplate m_currentTemplate;

    /**
     * Starts the builder at file level with the file as both parent and element container and no
     * enclosing ArchitectureElement. The file model is preset to PHYSICAL so that a file without a
     * model statement keeps it, while visitModelSpec may replace it later. The supported model set
     * is copied with EnumSet.copyOf, so later changes to the caller's set do not affect
     * validation.
     */
    ArchitectureBuilder(final ArchitectureFile file, final IArchitectureFileLoader loader,
            final IAssignableAttributeRetrieverProvider retrieverProvider, final EnumSet<ArchitectureModel> supported,
            final String usedLanguage)
    {
        assert file != null : "Parameter 'file' of method 'ArchitectureBuilder' must not be null";
        assert loader != null : "Parameter 'loader' of method 'ArchitectureBuilder' must not be null";
        assert retrieverProvider != null : "Parameter 'retrieverProvider' of method 'ArchitectureBuilder' must not be null";
        assert supported != null : "Parameter 'supported' of method 'ArchitectureBuilder' must not be null";
        assert usedLanguage != null : "Parameter 'usedLanguage' of method 'ArchitectureBuilder' must not be null";

        m_file = file;
        //the default model is physical
        m_file.setModel(ArchitectureModel.PHYSICAL);
        m_loader = loader;
        m_currentContainer = null;
        m_currentElementContainer = m_file;
        m_currentParent = m_file;
        m_retrieverProvider = retrieverProvider;

        m_acceptsAllFilter = new AcceptsAllFilter(m_retrieverProvider.getAttributeRetriever("ArchitectureFilterName"), -1);
        m_supportedModels = EnumSet.copyOf(supported);
        m_usedLanguage = usedLanguage;
    }

    /**
     * Queues a deferred body under the current parent, creating that parent's list on first use;
     * the list keeps declaration order.
     */
    private void addProcessor(final DelayedProcessor proc)
    {
        List<DelayedProcessor> processors = m_processorMap.get(m_currentParent);
        if (processors == null)
        {
            processors = new ArrayList<>();
            m_processorMap.put(m_currentParent, processors);
        }
        processors.add(proc);
    }

    /**
     * Replays the bodies queued for the current parent in declaration order.
     */
    private void executeProcessors()
    {
        // Removing the entry means each queued body runs once, even if visitBody runs again for
        // the same parent, such as when an extend statement revisits an artifact.
        final List<DelayedProcessor> processors = m_processorMap.remove(m_currentParent);
        if (processors != null)
        {
            processors.forEach(DelayedProcessor::process);
        }
    }

    /**
     * Visits a node's children with newParent as the context, then restores the context. Fields
     * are only switched to newParent when its type fits, so an element that is neither a container
     * nor an ArchitectureElement keeps the enclosing containers for lookups. The ignore nodes are
     * passed on and skipped, which lets callers exclude a child they have already visited.
     */
    private void visitChildren(final InnerNode innerNode, final NamedElement newParent, final Node... ignore)
    {
        if (newParent instanceof IArchitectureElementContainer)
        {
            m_currentElementContainer = (IArchitectureElementContainer) newParent;
        }
        if (newParent instanceof ArchitectureElement)
        {
            m_currentContainer = (ArchitectureElement) newParent;
        }
        m_currentParent = newParent;
        innerNode.visitChildren(this, ignore);
        // The context is rebuilt from the parent's own parent instead of from saved values: under
        // an Artifact both container fields point to it, under any other element container
        // m_currentContainer becomes null (the file-level state), and otherwise both are cleared.
        m_currentParent = m_currentParent.getParent();
        if (m_currentParent instanceof Artifact)
        {
            m_currentElementContainer = (Artifact) m_currentParent;
            m_currentContainer = (Artifact) m_currentElementContainer;
        }
        else if (m_currentParent instanceof IArchitectureElementContainer)
        {
            m_currentElementContainer = (IArchitectureElementContainer) m_currentParent;
            m_currentContainer = null;
        }
        else
        {
            m_currentElementContainer = null;
            m_currentContainer = null;
        }
    }

    /**
     * Links one artifact's default connector to another's default interface with the cycle check
     * enabled and without deprecation. The assertions hold for declared artifacts because
     * createDefaultInterfaceAndConnector runs for each one before its parent's visitBody gets
     * here.
     */
    private void connectArtifacts(final Artifact from, final Artifact to)
    {
        final Connector fromConn = from.getArchitectureElement(DEFAULT, Connector.class);
        final Interface toInterface = to.getArchitectureElement(DEFAULT, Interface.class);
        assert fromConn != null;
        assert toInterface != null;
        fromConn.connectTo(toInterface, true, false);
    }

    /**
     * Makes a public artifact reachable from every sibling declared before it. Required artifacts
     * are filtered out first, so they neither count for positions nor get links. Example: with
     * siblings A, B, P and C where P is public, P at index 2 receives A to P and B to P, while C,
     * which comes later, gets no link to P.
     */
    private void processPublicArtifacts(final NamedElement parent)
    {
        final List<Artifact> siblings = parent.getChildren(Artifact.class).stream().filter(a -> !a.isRequired()).collect(Collectors.toList());
        int index = 0;
        for (final Artifact currentSibling : siblings)
        {
            if (currentSibling.isPublic())
            {
                for (int siblingIndex = 0; siblingIndex < index; siblingIndex++)
                {
                    final Artifact nextSibling = siblings.get(siblingIndex);
                    connectArtifacts(nextSibling, currentSibling);
                }
            }
            index++;
        }
    }

    /**
     * Creates the default links that the layering stereotypes imply among non-required siblings: a
     * strict artifact connects only to the next sibling, and a relaxed artifact connects to every
     * later sibling. Example: for A, B, C, a strict A gives A to B, while a relaxed A gives A to B
     * and A to C. The last sibling has no later sibling, so it never gets a link here.
     */
    private void processStrictAndRelaxedArtifacts(final NamedElement parent)
    {
        final List<Artifact> siblings = parent.getChildren(Artifact.class).stream().filter(a -> !a.isRequired()).collect(Collectors.toList());
        int index = 0;
        for (final Artifact currentSibling : siblings)
        {
            // Incrementing first turns index into the position of the following sibling, and the
            // size check skips the last artifact.
            index++;
            if (index < siblings.size())
            {
                if (currentSibling.isStrict())
                {
                    final Artifact nextSibling = siblings.get(index);
                    // A public target is skipped because processPublicArtifacts has already linked
                    // every earlier sibling to it.
                    if (!nextSibling.isPublic()) //public artifacts are always reachable!
                    {
                        connectArtifacts(currentSibling, nextSibling);
                    }
                }
                else if (currentSibling.isRelaxed())
                {
                    for (int siblingIndex = index; siblingIndex < siblings.size(); siblingIndex++)
                    {
                        final Artifact nextSibling = siblings.get(siblingIndex);
                        if (!nextSibling.isPublic()) //public artifacts are always reachable!
                        {
                            connectArtifacts(currentSibling, nextSibling);
                        }
                    }
                }
            }
        }
    }

    /**
     * Processes a body in a fixed order. Children are visited first so that every declaration
     * exists, then queued interface and connector bodies are replayed so they can refer to
     * siblings declared later, then stereotype-driven sibling links are added. Only for the file's
     * own body are the collected connect statements, scheme connections and required connections
     * resolved and the cycle analysis run.
     */
    @Override
    public void visitBody(final InnerNode innerNode)
    {
        innerNode.visitChildren(this);
        executeProcessors();
        processPublicArtifacts(m_currentParent);
        processStrictAndRelaxedArtifacts(m_currentParent);

        // Connect statements run before scheme connections and required connections, and
        // processConnectToStatements also checks transitive exports, which rely on those
        // connections existing.
        if (m_currentContainer == null) //we are visiting the body of the architecture page, not a template or an artifact
        {
            processConnectToStatements();
            m_connections.forEach(c -> processConnection(c));
            processRequiredConnections();

            // Each artifact in a cycle group gets its own issue, and the message lists every
            // member of the group; for a group A, B, C, all three issues name A, B and C.
            final ArchitectureCycleAnalyzer cycleAnalyzer = new ArchitectureCycleAnalyzer(m_file);
            final List<List<Artifact>> cycleGroups = cycleAnalyzer.getCycleGroups();
            for (final List<Artifact> group : cycleGroups)
            {
                final StringBuilder sb = new StringBuilder("Artifact is part of cyclic dependency involving: ");
                sb.append(Joiner.join(group, a -> a.getName()));
                for (final Artifact artifact : group)
                {
                    final Issue issue = new CyclicArtifactIssue(artifact, sb.toString(), artifact.getContextLineNumber());
                    artifact.addIssue(issue);
                }
            }
        }
    }

    /**
     * Gives an artifact its default interface and connector, or refreshes existing ones that were
     * auto-defined, and leaves an explicitly declared default untouched. It runs after the
     * artifact body is visited, so the default interface exports the default interfaces of all
     * non-hidden, non-required child artifacts and the default connector includes the default
     * connectors of all non-local, non-required children. An existing auto-defined default is
     * re-attributed to this file and line, which happens when an artifact is extended.
     */
    private void createDefaultInterfaceAndConnector(final Artifact newArtifact, final Position pos)
    {
        Interface defaultInterface = newArtifact.getArchitectureElement(DEFAULT, Interface.class);
        if (defaultInterface == null || defaultInterface.isAutoDefined())
        {
            //add default
            if (defaultInterface == null)
            {
                defaultInterface = new Interface(newArtifact, DEFAULT, m_file, pos.getLine(), true, true);
                newArtifact.addChild(defaultInterface);
            }
            else
            {
                defaultInterface.override(m_file, pos.getLine());
            }
            // The shared accepts-all filter is added each time the default is created or
            // refreshed.
            defaultInterface.addIncludeFilter(m_acceptsAllFilter);
            for (final Artifact child : newArtifact.getChildren(Artifact.class))
            {
                if (!child.isHidden() && !child.isRequired())
                {
                    defaultInterface.addExportedInterface(child.getArchitectureElement(DEFAULT, Interface.class));
                }
            }
        }

        // The same create-or-refresh logic applies to the connector, but child eligibility uses
        // locality instead of hiddenness.
        Connector defaultConnector = newArtifact.getArchitectureElement(DEFAULT, Connector.class);
        if (defaultConnector == null || defaultConnector.isAutoDefined())
        {
            //add default
            if (defaultConnector == null)
            {
                defaultConnector = new Connector(newArtifact, DEFAULT, m_file, pos.getLine(), true, true);
                newArtifact.addChild(defaultConnector);
            }
            else
            {
                defaultConnector.override(m_file, pos.getLine());
            }
            defaultConnector.addIncludeFilter(m_acceptsAllFilter);
            for (final Artifact child : newArtifact.getChildren(Artifact.class))
            {
                if (!child.isLocal() && !child.isRequired())
                {
                    defaultConnector.addIncludedConnector(child.getArchitectureElement(DEFAULT, Connector.class));
                }
            }
        }
    }

    /**
     * Looks up a class by name in the current element container's scope. A null position
     * suppresses the 'Unknown class' issue, which visitTemplArtifact relies on when the class name
     * is inherited from the template rather than written at that place.
     */
    private ArtifactClass findClass(final String className, final Position classPos)
    {
        final ArtifactClass artifactClass = m_currentElementContainer.resolveName(className, ArtifactClass.class);
        if (artifactClass == null)
        {
            if (classPos != null)
            {
                m_file.addIssue(new ArchitectureFileIssue(m_file, String.format("Unknown class '%s'", className), classPos.getLine(), classPos.getColumn()));
            }
        }
        return artifactClass;
    }

    private ArtifactClass findClass(final Node classNode)
    {
        assert classNode != null : "Parameter 'classNode' of method 'findClass' must not be null";
        final String className = classNode.getLexeme();
        return findClass(className, classNode.getPosition());
    }

    /**
     * Checks that an artifact offers every interface and connector its class requires and fills
     * gaps where it can. An interface name is satisfied by a direct interface, by an exposed
     * nested artifact of that name, or by same-named interfaces found in non-hidden child
     * artifacts, which are then gathered under a new interface. Example: a class requires 'api'
     * and the artifact has children X and Y, each with an 'api' interface, so a new 'api'
     * interface on the artifact exports X.api and Y.api. Connectors follow the same pattern,
     * without the exposure rule.
     */
    private void checkClassInterface(final ArtifactClass artifactClass, final Artifact newArtifact, final Position pos)
    {
        assert artifactClass != null : "Parameter 'artifactClass' of method 'checkClassInterface' must not be null";
        assert newArtifact != null : "Parameter 'newArtifact' of method 'checkClassInterface' must not be null";
        assert pos != null : "Parameter 'pos' of method 'checkClassInterface' must not be null";

        for (final String interfaceName : artifactClass.getInterfaces())
        {
            final Interface iface = newArtifact.getArchitectureElement(interfaceName, Interface.class);
            if (iface == null)
            {
                // A nested artifact with the required name stands in for the interface, but only
                // if it is exposed.
                final Artifact nestedArtifact = newArtifact.getArchitectureElement(interfaceName, Artifact.class);
                if (nestedArtifact == null)
                {
                    final List<Interface> nestedInterfaces = findNestedInterfaces(newArtifact, interfaceName);
                    if (nestedInterfaces.size() == 0)
                    {
                        m_file.addIssue(new ArchitectureFileIssue(m_file, String.format("Artifact '%s' does not provide interface '%s' required by '%s'",
                                newArtifact.getShortName(), interfaceName, artifactClass.getShortName()), pos.getLine(), pos.getColumn()));
                    }
                    else
                    {
                        // The interface created to gather nested ones is marked auto-defined, so
                        // createDefaultInterfaceAndConnector and later overrides treat it as
                        // generated.
                        final Interface newInterface = new Interface(newArtifact, interfaceName, m_file, pos.getLine(), true, false);
                        newArtifact.addChild(newInterface);
                        nestedInterfaces.forEach(newInterface::addExportedInterface);
                    }
                }
                else if (!nestedArtifact.isExposed())
                {
                    m_file.addIssue(new ArchitectureFileIssue(m_file,
                            String.format("Artifact '%s.%s' must be exposed to be used as interface required by '%s'", newArtifact.getShortName(), interfaceName,
                                    artifactClass.getShortName()),
                            pos.getLine(), pos.getColumn()));
                }
            }
        }
        for (final String connectorName : artifactClass.getConnectors())
        {
            final Connector conn = newArtifact.getArchitectureElement(connectorName, Connector.class);
            if (conn == null)
            {
                // Unlike interfaces, a nested artifact with the connector's name is accepted as it
                // is, whether or not it is exposed.
                final Artifact nestedArtifact = newArtifact.getArchitectureElement(connectorName, Artifact.class);
                if (nestedArtifact == null)
                {
                    final List<Connector> nestedConnectors = findNestedConnectors(newArtifact, connectorName);
                    if (nestedConnectors.size() == 0)
                    {
                        m_file.addIssue(new ArchitectureFileIssue(m_file, String.format("Artifact '%s' does not provide connector '%s' required by '%s'",
                                newArtifact.getShortName(), connectorName, artifactClass.getShortName()), pos.getLine(), pos.getColumn()));
                    }
                    else
                    {
                        // The connector created to gather nested ones includes every same-named
                        // connector found in non-local, non-required children.
                        final Connector newConn = new Connector(newArtifact, connectorName, m_file, pos.getLine(), true, true);
                        newArtifact.addChild(newConn);
                        nestedConnectors.forEach(newConn::addIncludedConnector);
                    }
                }
            }
        }
    }

    /**
     * Declares a new artifact under the current parent, visits its body, then adds default
     * interface and connector and checks its class.
     */
    @Override
    public void visitArtifactDecl(final InnerNode innerNode)
    {
        Node ident = innerNode.getChild("IDENT");
        final String name = ident.getLexeme();
        final Position pos = ident.getPosition();
        Node classNode = innerNode.getChild("IDENT", 1);
        ArtifactClass artifactClass = null;
        // The class is looked up before the name check, so an unknown class is reported even when
        // the artifact name is rejected; a rejected name skips the whole body.
        if (classNode != null)
        {
            artifactClass = findClass(classNode);
        }

        if (checkArtifactName(name, pos, false))
        {
            final Artifact newArtifact = new Artifact(m_currentParent, name, m_file, pos.getLine(), artifactClass == null ? null : artifactClass.getShortName());
            // m_isExtension is cleared for the new artifact's body, so 'override' inside a new
            // artifact nested in an extension is rejected, and the outer value is restored
            // afterwards.
            final boolean isExtension = m_isExtension;
            m_currentParent.addChild(newArtifact);
            m_isExtension = false;
            visitChildren(innerNode, newArtifact);
            m_isExtension = isExtension;
            // Defaults come after the body so that child artifacts declared there are exported and
            // included.
            createDefaultInterfaceAndConnector(newArtifact, pos);
            if (artifactClass != null)
            {
                assert classNode != null;
                // The class check is reported at the class name's position rather than at the
                // artifact name.
                checkClassInterface(artifactClass, newArtifact, classNode.getPosition());
            }
        }
    }

    /**
     * Collects, from each non-local and non-required child artifact, the connector that a
     * single-part identifier resolves to. Through resolveConnectorInArtifact this is either a
     * connector of that name or the default connector of a nested artifact of that name. Lookups
     * add no issues, and an empty result means none was found.
     */
    private List<Connector> findNestedConnectors(final Artifact parent, final String name)
    {
        assert parent != null : "Parameter 'parent' of method 'findNestedConnectors' must not be null";
        assert name != null && name.length() > 0 : "Parameter 'name' of method 'findNestedConnectors' must not be empty";

        final List<Connector> result = new ArrayList<>();
        for (final Artifact nested : parent.getChildren(Artifact.class))
        {
            if (!nested.isLocal() && !nested.isRequired())
            {
                final Connector conn = resolveConnectorInArtifact(nested, new Identifier(null, name));
                if (conn != null)
                {
                    result.add(conn);
                }
            }
        }
        return result;
    }

    /**
     * Collects from each non-hidden and non-required child the interface that the name resolves
     * to. A null position is passed, so failed lookups add no issue, and nested artifacts are only
     * entered when they are exposed.
     */
    private List<Interface> findNestedInterfaces(final Artifact parent, final String name)
    {
        assert parent != null : "Parameter 'parent' of method 'findNestedInterfaces' must not be null";
        assert name != null && name.length() > 0 : "Parameter 'name' of method 'findNestedInterfaces' must not be empty";

        final List<Interface> result = new ArrayList<>();
        for (final Artifact nested : parent.getChildren(Artifact.class))
        {
            if (!nested.isHidden() && !nested.isRequired())
            {
                final Interface iface = resolveInterfaceInContainer(nested, new Identifier(null, name), null);
                if (iface != null)
                {
                    result.add(iface);
                }
            }
        }
        return result;
    }

    /**
     * Reopens an existing artifact that is a direct child of the current parent so that more
     * declarations can be added to its body.
     */
    @Override
    public void visitExtendDecl(final InnerNode innerNode)
    {
        final Node ident = innerNode.getChild("IDENT");
        final String name = ident.getLexeme();
        final Position pos = ident.getPosition();

        final Artifact toBeExtended = m_currentParent.getFirstChild(e -> e.getShortName().equals(name), Artifact.class);
        if (toBeExtended != null)
        {
            final boolean isExtension = m_isExtension;
            // Extension is enabled only for this body, which lets interface and connector
            // declarations inside use 'override'; the previous value is restored afterwards.
            toBeExtended.prepareForExtend(m_file, pos.getLine());
            m_isExtension = true;
            visitChildren(innerNode, toBeExtended);
            m_isExtension = isExtension;
            // Defaults are refreshed at the extend position so that an auto-defined default
            // interface and connector also cover children added by the extension.
            createDefaultInterfaceAndConnector(toBeExtended, pos);
        }
        else
        {
            m_file.addIssue(new ArchitectureFileIssue(m_file, "Cannot override non-existing artifact '" + name + "'", pos.getLine(), pos.getColumn()));
        }
    }

    /**
     * Removes a link from a connector to a target interface. The target is resolved relative to
     * the context artifact, and resolution failures are already reported by resolveInterface;
     * disconnect returning false means no such link existed.
     */
    private void processDisconnect(final Artifact context, final Connector from, final Identifier target)
    {
        final Interface targetInterface = resolveInterface(context, target, target.getPosition());
        if (targetInterface != null)
        {
            final boolean success = from.disconnect(targetInterface);
            if (!success)
            {
                m_file.addIssue(new ArchitectureFileIssue(m_file, String.format("'%s' is not connected to '%s'", target.getQualifiedName(), from.getName()),
                        target.getPosition().getLine(), target.getPosition().getColumn()));
            }
        }
    }

    /**
     * Handles a disconnect statement for a connector among the current parent's direct children,
     * taking 'default' when no connector name is given.
     */
    @Override
    public void visitDisconnectDecl(final InnerNode innerNode)
    {
        // Children are visited first so that the identifier list node carries its List<Identifier>
        // under VALUE.
        innerNode.visitChildren(this);
        final Node ident = innerNode.getChild("IDENT");
        // Without a name, the issue position falls back to the statement itself.
        final String name = ident == null ? DEFAULT : ident.getLexeme();
        final Position pos = ident == null ? innerNode.getPosition() : ident.getPosition();

        final Connector conn = m_currentParent.getFirstChild(c -> c.getShortName().equals(name), Connector.class);
        if (conn != null)
        {
            // The target list is read from the last child node.
            @SuppressWarnings("unchecked")
            final List<Identifier> toList = (List<Identifier>) innerNode.getChildAt(innerNode.size() - 1).getAttribute(VALUE);
            toList.forEach(id -> processDisconnect((Artifact) m_currentContainer, conn, id));
        }
        else
        {
            m_file.addIssue(new ArchitectureFileIssue(m_file, String.format("'%s' is not a connector", name), pos.getLine(), pos.getColumn()));
        }
    }

    /**
     * Stores a numeric priority on the enclosing artifact. Deprecated artifacts cannot take one;
     * the check uses the deprecation state as it stands when this node is visited.
     */
    @Override
    public void visitPriority(final InnerNode innerNode)
    {
        final Node numberNode = innerNode.getChild("NUMBER");
        final int priority = Integer.valueOf(numberNode.getLexeme()).intValue();
        assert m_currentContainer instanceof Artifact;
        final Artifact artifact = (Artifact) m_currentContainer;
        if (artifact.isDeprecated())
        {
            final Position pos = numberNode.getPosition();
            m_file.addIssue(new ArchitectureFileIssue(m_file, "Deprecated artifacts cannot have a priority", pos.getLine(), pos.getColumn()));
        }
        else
        {
            artifact.setPriority(priority);
        }
    }

    /**
     * Merges an applied architecture file into the current parent: its top-level artifacts,
     * interfaces, connectors, connection schemes and artifact classes are moved over, and its
     * required connections are queued for the end of the top-level body.
     */
    @Override
    public void visitApplyDecl(final InnerNode arg)
    {
        assert arg != null : "Parameter 'arg' of method 'visitApplyDecl' must not be null";

        final Node stringNode = arg.getChild("STRING");
        String name = stringNode.getLexeme();
        assert name != null : "'name' of method 'visitApplyDecl' must not be null";
        LOGGER.debug("ApplyDecl for {}", name);
        final Position pos = stringNode.getPosition();
        // The STRING lexeme still has its quotes, so the first and last characters are dropped; an
        // empty result is reported instead of loaded.
        name = name.substring(1, name.length() - 1);
        if (name.length() == 0)
        {
            m_file.addIssue(
                    new ArchitectureFileIssue(m_file, "Architecture file name in 'apply' cannot be empty", pos.getLine(),
                            pos.getColumn()));
        }
        else
        {
            // Loader messages become issues of this file at the apply position.
            final ArchitectureFile file = m_loader
                    .loadArchitectureFile(name, msg -> m_file.addIssue(new ArchitectureFileIssue(m_file, msg, pos.getLine(), pos.getColumn())));
            if (file != null)
            {
                file.usedInApplyOrRequire(true);
                // Only a file without errors is merged; otherwise a single summary issue is added
                // here.
                if (!file.hasIssues(Severity.ERROR))
                {
                    // Children are moved from the object returned by
                    // ArchitectureElementCloner.clone, not from the loaded file itself.
                    final ArchitectureFile clonedFile = ArchitectureElementCloner.clone(file, ArchitectureFile.class);
                    for (final Artifact child : clonedFile.getChildren(Artifact.class))
                    {
                        // Required artifacts of the applied file are checked as required, so they
                        // are dropped without an issue when an artifact of the same name already
                        // exists here.
                        if (checkArtifactName(child.getShortName(), pos, child.isRequired()))
                        {
                            child.changeParent(m_currentParent, true);
                            child.setReferencedFromLineNumber(pos.getLine());
                            // An artifact with strong includes is still moved after the issue is
                            // recorded.
                            if (child.hasStrongIncludes())
                            {
                                m_file.addIssue(new ArchitectureFileIssue(m_file,
                                        String.format("Applied files cannot have strong include statements (see artifact %s).", child.getShortName()),
                                        pos.getLine(), pos.getColumn()));
                            }
                        }
                    }
                    for (final Interface child : clonedFile.getChildren(Interface.class))
                    {
                        checkInterfaceName(child.getShortName(), pos);
                        child.changeParent(m_currentParent, true);
                        child.setReferencedFromLineNumber(pos.getLine());
                    }
                    for (final Connector child : clonedFile.getChildren(Connector.class))
                    {
                        checkConnectorName(child.getShortName(), pos);
                        child.changeParent(m_currentParent, true);
                        child.setReferencedFromLineNumber(pos.getLine());
                    }
                    for (final ConnectionScheme child : clonedFile.getChildren(ConnectionScheme.class))
                    {
                        checkElementName(child.getShortName(), pos);
                        child.changeParent(m_currentParent, true);
                    }
                    for (final ArtifactClass child : clonedFile.getChildren(ArtifactClass.class))
                    {
                        checkElementName(child.getShortName(), pos);
                        child.changeParent(m_currentParent, true);
                    }
                    // Applied required connections are resolved in processRequiredConnections,
                    // after all local connect statements.
                    m_requiredConnections.addAll(clonedFile.getRequiredConnections());
                }
                else
                {
                    m_file.addIssue(
                            new ArchitectureFileIssue(m_file, "Errors in applied architecture file '" + name + "'", pos.getLine(), pos.getColumn()));
                }
            }
        }
    }

    /**
     * Imports another architecture file's top-level artifacts as required artifacts; this is
     * allowed only at file level.
     */
    @Override
    public void visitRequireDecl(final InnerNode innerNode)
    {
        final Node stringNode = innerNode.getChild("STRING");
        String name = stringNode.getLexeme();
        final Position pos = stringNode.getPosition();
        // Quotes are stripped from the lexeme as in visitApplyDecl.
        name = name.substring(1, name.length() - 1);
        if (name.length() == 0)
        {
            m_file.addIssue(new ArchitectureFileIssue(m_file, "Architecture file name in 'require' cannot be empty", pos.getLine(), pos.getColumn()));
        }
        else
        {
            final ArchitectureFile file = m_loader.loadArchitectureFile(name,
                    msg -> m_file.addIssue(new ArchitectureFileIssue(m_file, msg, pos.getLine(), pos.getColumn())));
            if (file != null)
            {
                file.usedInApplyOrRequire(true);
                if (file.hasIssues(Severity.ERROR))
                {
                    m_file.addIssue(new ArchitectureFileIssue(m_file, "Errors in required architecture file '" + name + "'", pos.getLine(), pos.getColumn()));
                }
                else
                {
                    // The current parent is an ArchitectureFile only outside all artifacts.
                    if (m_currentParent instanceof ArchitectureFile)
                    {
                        final ArchitectureFile clonedFile = ArchitectureElementCloner.clone(file, ArchitectureFile.class);
                        // The required file's own required artifacts are removed first, so
                        // requirements are not passed on to this file.
                        for (final Artifact child : clonedFile.getChildren(Artifact.class))
                        {
                            if (child.isRequired())
                            {
                                child.remove();
                            }
                        }
                        // Connectors are stripped from every artifact at any depth.
                        for (final Artifact child : clonedFile.getChildrenRecursively(Artifact.class))
                        {
                            child.removeChildren(Connector.class);
                        }
                        // The remaining top-level artifacts are marked required before the name
                        // check, so checkArtifactName lets an existing artifact of the same name
                        // win silently.
                        for (final Artifact child : clonedFile.getChildren(Artifact.class))
                        {
                            child.markAsRequired();
                            if (checkArtifactName(child.getShortName(), pos, true))
                            {
                                child.changeParent(m_currentParent, true);
                                child.setReferencedFromLineNumber(pos.getLine());
                            }
                        }
                    }
                    else
                    {
                        m_file.addIssue(new ArchitectureFileIssue(m_file, "'require' is not allowed within artifacts", pos.getLine(), pos.getColumn()));
                    }
                }
            }
            else
            {
                // A null file gets only a log entry here; the loader may already have reported the
                // cause through the issue callback.
                LOGGER.warn("Architecture file with name {} not found", name);
            }
        }
    }

    /**
     * Creates the filter of an include or exclude statement.
     * Dependency type restrictions are applied to the current interface instead.
     * @return the filter that was created or null if none was created
     */
    private IAssignableFilter checkAndCreatePattern(final InnerNode arg, final boolean isInclude)
    {
        // Returns a filter only for a pattern; a dependency type restriction changes
        // m_currentInterface and returns null, as does any rejected statement.
        assert arg != null : "Parameter 'arg' of method 'checkAndCreatePattern' must not be null";

        final Position pos = arg.getChildAt(0).getPosition();
        // A null m_currentContainer means file level, where patterns are not allowed.
        if (m_currentContainer == null)
        {
            m_file.addIssue(new ArchitectureFileIssue(m_file, "Patterns cannot be used outside of artifacts", pos.getLine(), pos.getColumn()));
            return null;
        }

        final Node patternNode = arg.getChild("PatternExpr");
        if (patternNode == null)
        {
            // Without a PatternExpr, a second child of token type 16 yields an accepts-all filter
            // positioned at this statement.
            if (arg.getChildAt(1).getType() == 16)
            {
                return new AcceptsAllFilter(m_retrieverProvider.getAttributeRetriever("ArchitectureFilterName"), pos.getLine());
            }
            // Any other form without a pattern is a dependency type restriction and is only
            // accepted inside an interface body.
            if (m_currentInterface == null)
            {
                m_file.addIssue(
                        new ArchitectureFileIssue(m_file, "Dependency type restrictions are only allowed within interfaces", pos.getLine(), pos.getColumn()));
            }
            else
            {
                // An include starts from the empty set and adds the listed types, while an exclude
                // starts from all types and removes them; for example, excluding one type leaves
                // every other type allowed.
                if (isInclude)
                {
                    m_currentDependencyTypes = EnumSet.noneOf(CoreParserDependencyType.class);
                }
                else
                {
                    m_currentDependencyTypes = EnumSet.allOf(CoreParserDependencyType.class);
                }
                m_isInclude = isInclude;
                arg.visitChildren(this);
                // The result replaces the interface's allowed types, and resetting the field to
                // null makes visitDependencyType ignore dependency type nodes afterwards.
                m_currentInterface.setAllowedDependencyTypes(m_currentDependencyTypes);
                m_currentDependencyTypes = null;
            }
            return null;
        }
        // The strong and optional flags come from the type of the first child token.
        return createFilter(patternNode, arg.getChildAt(0).getType() == 11, arg.getChildAt(0).getType() == 33);
    }

    /**
     * Picks the filter kind from the parsed pattern. The exact string '**' gives an accepts-all
     * filter, and a strong '**' is reported but still returned. A pattern without '*', '?' or '('
     * gives a ConstantStringFilter, and anything else a PatternFilter. For example, 'a.b.C' gives
     * a constant filter, while 'a.b.*' gives a PatternFilter.
     */
    private IAssignableFilter createFilterFromPattern(final ParsedPatternInfo parsedPatternInfo, final Position pos)
    {
        assert parsedPatternInfo != null;
        final String originalPattern = parsedPatternInfo.getOriginalPattern();
        final String patternString = parsedPatternInfo.getPattern();
        final String[] params = parsedPatternInfo.getParams();
        final IAssignableAttributeRetriever retriever = parsedPatternInfo.getRetriever();

        if (patternString.equals("**"))
        {
            if (parsedPatternInfo.isStrong())
            {
                m_file.addIssue(new ArchitectureFileIssue(m_file, "'**' cannot be used as strong pattern", pos.getLine(), pos.getColumn()));
            }
            return new AcceptsAllFilter(parsedPatternInfo.getRetriever(), params, pos.getLine());
        }

        if (patternString.indexOf('*') < 0 && patternString.indexOf('?') < 0 && patternString.indexOf('(') < 0)
        {
            return new ConstantStringFilter(retriever, originalPattern, patternString, parsedPatternInfo.isStrong(), parsedPatternInfo.isOptional(), params,
                    pos.getLine());
        }
        // The caller passes only patterns that ParsedPatternInfo reported as valid, so a syntax
        // exception trips the assertion; with assertions off, null is returned and no filter is
        // added.
        try
        {
            return new PatternFilter(parsedPatternInfo, pos.getLine());
        }
        catch (final PatternSyntaxException e)
        {
            assert false : "Not expected here: " + ExceptionUtility.collectAll(e);
            return null;
        }
    }

    /**
     * Strips the quotes from a string token, parses it with the retriever provider, and builds a
     * filter; an invalid pattern is reported with the parser's own message and yields null.
     */
    private IAssignableFilter createFilterFromStringNode(final Node stringNode, final boolean isStrong, final boolean isOptional)
    {
        assert stringNode != null;
        String lexeme = stringNode.getLexeme();
        final Position pos = stringNode.getPosition();
        final ParsedPatternInfo parsedPatternInfo = ParsedPatternInfo.parsePattern(lexeme.substring(1, lexeme.length() - 1), isStrong, isOptional,
                m_retrieverProvider);
        if (parsedPatternInfo.isValid())
        {
            return createFilterFromPattern(parsedPatternInfo, pos);
        }
        m_file.addIssue(new ArchitectureFileIssue(m_file, parsedPatternInfo.getErrorMessage(), pos.getLine(), pos.getColumn()));
        return null;
    }

    /**
     * Combines the string patterns under a pattern node into one filter. A child of type 42
     * negates only the next string, and successive filters are nested to the left in AndFilters.
     * Example: children S1, 42, S2, S3 give And(And(S1, Not(S2)), S3). A string whose filter is
     * null is dropped; if every string fails, null is returned.
     */
    private IAssignableFilter createFilter(final Node patternNode, final boolean isStrong, final boolean isOptional)
    {
        assert patternNode != null : "Parameter 'stringNode' of method 'createFilter' must not be null";

        IAssignableFilter result = null;
        boolean sawNot = false;
        for (final Node node : ((InnerNode) patternNode).getChildren())
        {
            if (node.getType() == 42)
            {
                sawNot = true;
                continue;
            }
            if (node.getType() == 3)
            {
                IAssignableFilter filter = createFilterFromStringNode(node, isStrong, isOptional);
                if (sawNot && filter != null)
                {
                    filter = new NotFilter(filter);
                }
                sawNot = false;
                // If the first string failed, result is still null, so the next valid filter
                // becomes the start of the chain.
                if (result == null)
                {
                    result = filter;
                }
                else if (filter != null)
                {
                    result = new AndFilter(result, filter);
                }
            }
        }
        return result;
    }

    /**
     * Adds or removes one dependency type while a restriction is collected; at other times it does
     * nothing.
     */
    @Override
    public void visitDependencyType(final InnerNode innerNode)
    {
        if (m_currentDependencyTypes != null)
        {
            final Node id = innerNode.getChildAt(0);
            final Position pos = id.getPosition();
            final String name = id.getLexeme();
            try
            {
                // valueOf needs the exact enum constant name, so any other spelling raises
                // IllegalArgumentException and is reported.
                final CoreParserDependencyType type = CoreParserDependencyType.valueOf(name);
                if (m_isInclude)
                {
                    m_currentDependencyTypes.add(type);
                }
                else
                {
                    m_currentDependencyTypes.remove(type);
                }
            }
            catch (final IllegalArgumentException e)
            {
                m_file.addIssue(new ArchitectureFileIssue(m_file, String.format("'%s' is not an allowed dependency type", name), pos.getLine(), pos.getColumn()));
            }
        }
    }

    /**
     * Adds an include pattern to the enclosing element. A non-null filter implies
     * m_currentContainer is set, because checkAndCreatePattern returns null at file level.
     */
    @Override
    public void visitIncludeDecl(final InnerNode innerNode)
    {
        final IAssignableFilter filter = checkAndCreatePattern(innerNode, true);
        if (filter != null)
        {
            // Strong patterns are only accepted directly inside an artifact.
            if (filter.isStrong() && !(m_currentContainer instanceof Artifact))
            {
                final Position pos = innerNode.getChildAt(0).getPosition();
                m_file.addIssue(new ArchitectureFileIssue(m_file, "'strong' can only be used within an artifact", pos.getLine(), pos.getColumn()));
            }
            else if (m_currentContainer.acceptsPatterns())
            {
                // Containers that do not accept patterns get an issue; the message names template
                // artifacts.
                m_currentContainer.addIncludeFilter(filter);
            }
            else
            {
                final Position pos = innerNode.getChildAt(0).getPosition();
                m_file.addIssue(new ArchitectureFileIssue(m_file, "template artifacts cannot specify include patterns", pos.getLine(), pos.getColumn()));
            }
        }
    }

    /**
     * Adds an exclude pattern to the enclosing element; unlike includes, strong patterns are not
     * checked here.
     */
    @Override
    public void visitExcludeDecl(final InnerNode innerNode)
    {
        final IAssignableFilter filter = checkAndCreatePattern(innerNode, false);
        if (filter != null)
        {
            if (m_currentContainer.acceptsPatterns())
            {
                m_currentContainer.addExcludeFilter(filter);
            }
            else
            {
                final Position pos = innerNode.getChildAt(0).getPosition();
                m_file.addIssue(new ArchitectureFileIssue(m_file, "template artifacts cannot specify exclude patterns", pos.getLine(), pos.getColumn()));
            }
        }
    }

    /**
     * Decides whether an artifact name may be used under the current parent, looking only at
     * direct children. 'default' and names of non-artifact siblings are rejected with an issue. A
     * required artifact yields to any existing artifact of that name without an issue, and a
     * non-required artifact removes a required one of the same name and fails only if a
     * non-required artifact of that name already exists. Example: a required 'Core' from a require
     * statement, followed by a declared 'Core', removes the required one and returns true.
     */
    private boolean checkArtifactName(final String name, final Position pos, final boolean isRequired)
    {
        assert name != null : "Parameter 'name' of method 'checkArtifactName' must not be null";
        if (name.equals(DEFAULT))
        {
            m_file.addIssue(new ArchitectureFileIssue(m_file, "Name '" + DEFAULT + "' is not allowed for artifacts", pos.getLine(), pos.getColumn()));
            return false;
        }

        // If more elements than artifacts share the name, at least one is not an artifact.
        final List<IArchitectureElement> elementsWithSameName = m_currentParent.getChildren(e -> e.getShortName().equals(name), IArchitectureElement.class);
        final List<Artifact> artifactsWithSameName = m_currentParent.getChildren(e -> e.getShortName().equals(name), Artifact.class);

        boolean result = true;
        boolean reportError = false;
        //check for non-artifact with same name first
        if (elementsWithSameName.size() > artifactsWithSameName.size())
        {
            result = false;
            reportError = true;
        }
        if (isRequired)
        {
            if (artifactsWithSameName.size() > 0)
            {
                result = false;
            }
        }
        else
        {
            final Optional<Artifact> requiredSibling = artifactsWithSameName.stream().filter(a -> a.isRequired()).findFirst();
            if (requiredSibling.isPresent())
            {
                // The required sibling is removed even when the method returns false for another
                // reason.
                requiredSibling.get().remove();
            }
            //Check for non-required siblings
            if (artifactsWithSameName.stream().anyMatch(a -> !a.isRequired()))
            {
                result = false;
                reportError = true;
            }
        }
        if (reportError)
        {
            m_file.addIssue(new ArchitectureFileIssue(m_file, "Name '" + name + "' is already used", pos.getLine(), pos.getColumn(), true));
            return result;
        }
        return result;
    }

    /**
     * Checks a class or scheme name. It uses resolveName on the element container rather than only
     * direct children, and a clash is checked before the reserved 'default'.
     */
    private boolean checkElementName(final String name, final Position pos)
    {
        if (m_currentElementContainer.resolveName(name, NamedElement.class) != null)
        {
            m_file.addIssue(new ArchitectureFileIssue(m_file, "Name '" + name + "' is already used", pos.getLine(), pos.getColumn()));
            return false;
        }
        if (name.equals(DEFAULT))
        {
            m_file.addIssue(new ArchitectureFileIssue(m_file, "Name '" + DEFAULT + "' is not allowed here", pos.getLine(), pos.getColumn()));
            return false;
        }
        return true;
    }

    /**
     * A connector name may not repeat an artifact or connector name among direct children;
     * interfaces are not checked, so an interface and a connector may share a name.
     */
    private boolean checkConnectorName(final String name, final Position pos)
    {
        if (m_currentParent.getFirstChild(e -> e.getShortName().equals(name), Artifact.class) != null)
        {
            m_file.addIssue(new ArchitectureFileIssue(m_file, "Name '" + name + "' is already used by an artifact", pos.getLine(), pos.getColumn()));
            return false;
        }
        if (m_currentParent.getFirstChild(e -> e.getShortName().equals(name), Connector.class) != null)
        {
            m_file.addIssue(new ArchitectureFileIssue(m_file, "Name '" + name + "' is already used by a connector", pos.getLine(), pos.getColumn()));
            return false;
        }
        return true;
    }

    /**
     * Mirrors checkConnectorName for interfaces; connectors are not checked, so a connector may
     * share the name.
     */
    private boolean checkInterfaceName(final String name, final Position pos)
    {
        if (m_currentParent.getFirstChild(e -> e.getShortName().equals(name), Artifact.class) != null)
        {
            m_file.addIssue(new ArchitectureFileIssue(m_file, "Name '" + name + "' is already used by an artifact", pos.getLine(), pos.getColumn()));
            return false;
        }
        if (m_currentParent.getFirstChild(e -> e.getShortName().equals(name), Interface.class) != null)
        {
            m_file.addIssue(new ArchitectureFileIssue(m_file, "Name '" + name + "' is already used by an interface", pos.getLine(), pos.getColumn()));
            return false;
        }
        return true;
    }

    /**
     * Declares a new interface, or overrides one in an extended artifact. A new interface is added
     * at once so that siblings can refer to it by name, but its body is queued and runs in
     * visitBody after all siblings exist. An override visits its body immediately and skips the
     * name check.
     */
    @Override
    public void visitInterfaceDecl(final InnerNode innerNode)
    {
        final Node ident = innerNode.getChild("IDENT");
        final String name = ident.getLexeme();
        final Position pos = ident.getPosition();

        // Override and optional are told apart by the type of the first child token.
        final boolean isOverride = innerNode.getChildAt(0).getType() == 27;
        final boolean isOptional = innerNode.getChildAt(0).getType() == 33;

        if (isOverride)
        {
            if (m_isExtension)
            {
                m_currentInterface = m_currentParent.getFirstChild(c -> c.getShortName().equals(name), Interface.class);
                if (m_currentInterface != null)
                {
                    m_currentInterface.override(m_file, pos.getLine());
                    visitChildren(innerNode, m_currentInterface);
                    m_currentInterface = null;
                }
                else
                {
                    m_file.addIssue(new ArchitectureFileIssue(m_file, String.format("interface '%s' does not exist and therefore cannot be overridden", name),
                            pos.getLine(), pos.getColumn()));
                }
            }
            else
            {
                m_file.addIssue(new ArchitectureFileIssue(m_file, "'override' can only be used with extended artifacts", pos.getLine(), pos.getColumn()));
            }
            return;
        }
        // Reaching this point means the declaration is not an override; the interface is optional
        // when its first token was of type 33.
        if (checkInterfaceName(name, pos))
        {
            final Interface iface = new Interface(m_currentParent, name, m_file, pos.getLine(), false, isOptional);
            m_currentParent.addChild(iface);
            addProcessor(new InterfaceProcessor(iface, innerNode));
        }
    }

    /**
     * Reopens an existing interface among the current parent's direct children and visits its body
     * immediately. It works outside extended artifacts too.
     */
    @Override
    public void visitInterfaceExt(final InnerNode innerNode)
    {
        final Node ident = innerNode.getChild("IDENT");
        final String name = ident.getLexeme();
        final Position pos = ident.getPosition();
        m_currentInterface = m_currentParent.getFirstChild(c -> c.getShortName().equals(name), Interface.class);
        if (m_currentInterface == null)
        {
            m_file.addIssue(new ArchitectureFileIssue(m_file, String.format("interface '%s' does not exist and therefore cannot be extended", name),
                    pos.getLine(), pos.getColumn()));
        }
        else
        {
            visitChildren(innerNode, m_currentInterface);
            m_currentInterface = null;
        }
    }

    /**
     * The connector counterpart of visitInterfaceDecl: new connectors are added at once and their
     * bodies queued, while overrides in extended artifacts visit their body immediately.
     */
    @Override
    public void visitConnectorDecl(final InnerNode innerNode)
    {
        final Node ident = innerNode.getChild("IDENT");
        final String name = ident.getLexeme();
        final Position pos = ident.getPosition();

        final boolean isOverride = innerNode.getChildAt(0).getType() == 27;
        final boolean isOptional = innerNode.getChildAt(0).getType() == 33;

        if (isOverride)
        {
            if (m_isExtension)
            {
                final Connector conn = m_currentParent.getFirstChild(c -> c.getShortName().equals(name), Connector.class);
                if (conn != null)
                {
                    conn.override(m_file, pos.getLine());
                    // Setting the current connector lets visitInclude reject the connector
                    // including itself.
                    m_currentConnector = conn;
                    visitChildren(innerNode, conn);
                    m_currentConnector = null;
                }
                else
                {
                    m_file.addIssue(new ArchitectureFileIssue(m_file, String.format("connector '%s' does not exist and therefore cannot be overridden", name),
                            pos.getLine(), pos.getColumn()));
                }
            }
            else
            {
                m_file.addIssue(new ArchitectureFileIssue(m_file, "'override' can only be used with extended artifacts", pos.getLine(), pos.getColumn()));
            }
            return;
        }
        if (checkConnectorName(name, pos))
        {
            final Connector newConnector = new Connector(m_currentParent, name, m_file, pos.getLine(), false, isOptional);
            m_currentParent.addChild(newConnector);
            // The body runs later from visitBody through ConnectorProcessor.
            addProcessor(new ConnectorProcessor(newConnector, innerNode));
        }
    }

    /**
     * Reopens an existing connector among the current parent's direct children and visits its body
     * immediately.
     */
    @Override
    public void visitConnectorExt(final InnerNode innerNode)
    {
        final Node ident = innerNode.getChild("IDENT");
        final String name = ident.getLexeme();
        final Position pos = ident.getPosition();

        final Connector connector = m_currentParent.getFirstChild(c -> c.getShortName().equals(name), Connector.class);
        if (connector == null)
        {
            m_file.addIssue(new ArchitectureFileIssue(m_file, String.format("connector '%s' does not exist and therefore cannot be extended", name),
                    pos.getLine(), pos.getColumn()));
        }
        else
        {
            visitChildren(innerNode, connector);
        }
    }

    @Override
    public void visitSpecIdentList(final InnerNode innerNode)
    {
        visitIdentList(innerNode);
    }

    /**
     * Children are visited first so that each one has stored its Identifier under VALUE; the
     * identifiers are then collected in child order, so each child must carry an Identifier.
     */
    @Override
    public void visitIdentList(final InnerNode innerNode)
    {
        final List<Identifier> idList = new ArrayList<>();
        innerNode.visitChildren(this);
        for (int i = 0; i < innerNode.size(); i++)
        {
            idList.add((Identifier) innerNode.getChildAt(i).getAttribute(VALUE));
        }
        innerNode.setAttribute(VALUE, idList);
    }

    @Override
    public void visitSpecIdent(final InnerNode innerNode)
    {
        visitIdentifier(innerNode);
    }

    /**
     * Builds an Identifier from a node's child tokens, one part per child in order, positioned at
     * the first child. Tokens of type 17 and 30 have no lexeme and are stored as the part texts
     * 'any' and 'target'.
     */
    @Override
    public void visitIdentifier(final InnerNode innerNode)
    {
        final Node idNode = innerNode.getChildAt(0);
        final Position pos = idNode.getPosition();
        final Identifier id = new Identifier(pos);
        for (final Node node : innerNode.getChildren())
        {
            String lexeme = node.getLexeme();
            if (lexeme == null)
            {
                //must be 'any' or 'target' token and they don't have a lexeme
                switch (node.getType())
                {
                case 17:
                    lexeme = ID_ANY;
                    break;
                case 30:
                    lexeme = ID_TARGET;
                    break;
                default:
                    assert false : "unexpected token type: " + node.getType();
                    break;
                }
            }
            id.addIdent(lexeme);
        }
        innerNode.setAttribute(VALUE, id);
    }

    @Override
    public void visitTargetIdent(final InnerNode innerNode)
    {
        visitIdentifier(innerNode);
    }

    @Override
    public void visitTargetIdentList(final InnerNode innerNode)
    {
        visitIdentList(innerNode);
    }

    /**
     * Adds one line of a connection scheme. When the scheme has a resolved source class and the
     * line's source has a single part, the class must list that connector, and, if a target class
     * is set too, every two-part target must have a qualifier that the target class lists as an
     * interface. The line is recorded even after such issues. The last argument is true when the
     * second child has the token type that visitIdentifier maps to 'any'.
     */
    @SuppressWarnings("unchecked")
    @Override
    public void visitTargetUse(final InnerNode innerNode)
    {
        // Children are visited first so that the source and target identifiers are stored under
        // VALUE.
        innerNode.visitChildren(this);
        assert innerNode.size() >= 4 : "Architecture visitor problem";
        final Identifier from = (Identifier) innerNode.getChild("Identifier").getAttribute(VALUE);
        final List<Identifier> to = (List<Identifier>) innerNode.getChild("TargetIdentList").getAttribute(VALUE);
        //Check against the classes of the scheme
        if (m_fromClass != null)
        {
            if (from.numberOfParts() == 1)
            {
                if (!m_fromClass.getConnectors().contains(from.getIdent()))
                {
                    final Position pos = from.getPosition();
                    m_file.addIssue(new ArchitectureFileIssue(m_file, String.format("Class '%s' does not provide connector '%s'", m_fromClass.getShortName(),
                            from.getIdent()), pos.getLine(), pos.getColumn()));
                }
                if (m_toClass != null)
                {
                    for (final Identifier id : to)
                    {
                        if (id.numberOfParts() == 2 && !m_toClass.getInterfaces().contains(id.getQualifier()))
                        {
                            final Position pos = id.getPosition();
                            m_file.addIssue(new ArchitectureFileIssue(m_file, String.format("Class '%s' does not provide interface '%s'", m_toClass.getShortName(),
                                    id.getQualifier()), pos.getLine(), pos.getColumn()));
                        }
                    }
                }
            }
        }
        m_currentScheme.addConnection(from, to, innerNode.getChildAt(1).getType() == 17);
    }

    private void stereoTypeIssue(final Position pos)
    {
        m_file.addIssue(new ArchitectureFileIssue(m_file, "'unrestricted', 'strict' and 'relaxed' are mutually exclusive", pos.getLine(), pos.getColumn()));
    }

    /**
     * Applies one stereotype token to the enclosing artifact and ignores the token at file level.
     * Each token type calls one make method on the artifact. The three layering stereotypes
     * exclude one another: whichever comes second is reported and not applied, while repeating the
     * same one is accepted.
     */
    @Override
    public void visitStereoType(final InnerNode innerNode)
    {
        final Node node = innerNode.getChildAt(0);
        final Artifact artifact = (Artifact) m_currentContainer;
        final Position pos = node.getPosition();
        if (artifact == null)
        {
            return;
        }
        if (node.getType() == 19)
        {
            artifact.makeHidden();
        }
        else if (node.getType() == 18)
        {
            artifact.makePublic();
        }
        else if (node.getType() == 21)
        {
            artifact.makeLocal();
        }
        else if (node.getType() == 10)
        {
            artifact.makeExposed();
        }
        else if (node.getType() == 34)
        {
            artifact.makeDeprecated();
        }
        else if (node.getType() == 33)
        {
            artifact.makeOptional();
        }
        else if (node.getType() == 35)
        {
            if (artifact.isStrict() || artifact.isRelaxed())
            {
                stereoTypeIssue(pos);
            }
            else
            {
                artifact.makeUnrestricted();
            }
        }
        else if (node.getType() == 36)
        {
            if (artifact.isStrict() || artifact.isUnrestricted())
            {
                stereoTypeIssue(pos);
            }
            else
            {
                artifact.makeRelaxed();
            }
        }
        else if (node.getType() == 37)
        {
            if (artifact.isUnrestricted() || artifact.isRelaxed())
            {
                stereoTypeIssue(pos);
            }
            else
            {
                artifact.makeStrict();
            }
        }
    }

    /**
     * Handles an export list in an interface body, whose element is the current parent. A bare
     * 'any' exports the default interfaces of all non-hidden, non-required artifacts under the
     * element container's container, and 'any' with a qualifier exports whatever that qualifier
     * resolves to in each non-required artifact. Any other name resolves locally; when it does not
     * resolve inside an artifact, it is deferred as a transitive export.
     */
    @SuppressWarnings("unchecked")
    @Override
    public void visitExport(final InnerNode innerNode)
    {
        innerNode.visitChildren(this);
        final List<Identifier> identifiers = (List<Identifier>) innerNode.getChildAt(1).getAttribute(VALUE);
        final Interface current = (Interface) m_currentParent;

        for (final Identifier ident : identifiers)
        {
            if (ident.getIdent() == ID_ANY)
            {
                if (ident.getQualifier() == null) //case 'any' without qualifier -> export all
                {
                    for (final Artifact artifact : m_currentElementContainer.getContainer().getChildren(Artifact.class))
                    {
                        if (!artifact.isHidden() && !artifact.isRequired())
                        {
                            current.addExportedInterface(artifact.getArchitectureElement(DEFAULT, Interface.class));
                        }
                    }
                }
                else
                {
                    // Lookups here pass no position, so artifacts without a match are skipped
                    // silently, and only a total of zero is reported.
                    int exportCount = 0;
                    for (final Artifact artifact : m_currentElementContainer.getContainer().getChildren(Artifact.class))
                    {
                        if (!artifact.isRequired())
                        {
                            final Interface iface = resolveInterfaceInContainer(artifact, ident.shiftLeft(), null);
                            if (iface != null)
                            {
                                current.addExportedInterface(iface);
                                exportCount++;
                            }
                        }
                    }
                    if (exportCount == 0)
                    {
                        m_file.addIssue(new ArchitectureFileIssue(m_file, String.format("No interfaces are matched by '%s'", ident.getQualifiedName()),
                                ident.getPosition().getLine(), ident.getPosition().getColumn()));
                    }
                }
            }
            else
            {
                // resolveLocalInterface allows a first nested artifact that is not exposed, unlike
                // resolveInterfaceInContainer.
                final Interface iface = resolveLocalInterface(m_currentElementContainer, ident);
                if (iface == null)
                {
                    if (m_currentElementContainer instanceof Artifact)
                    {
                        // The unresolved name may refer to an interface this artifact connects to;
                        // processTransitiveConnections checks that after the connect statements
                        // and then adds the export.
                        m_transitiveConnections.add(new TransitiveConnection(current, (Artifact) m_currentElementContainer, ident));
                    }
                    else
                    {
                        m_file.addIssue(new ArchitectureFileIssue(m_file, String.format("Cannot resolve '%s'", ident.getQualifiedName()),
                                ident.getPosition().getLine(), ident.getPosition().getColumn()));
                    }
                }
                else
                {
                    // Exporting the interface being defined is rejected.
                    if (iface != m_currentInterface)
                    {
                        current.addExportedInterface(iface);
                    }
                    else
                    {
                        m_file.addIssue(new ArchitectureFileIssue(m_file, String.format("Interface '%s' cannot export itself", ident.getQualifiedName()),
                                ident.getPosition().getLine(), ident.getPosition().getColumn()));
                    }
                }
            }
        }
    }

    /**
     * Resolves a connector or interface reference as a connector and reports the full identifier
     * when that fails.
     */
    private Connector findConnector(final IArchitectureElementContainer context, final Identifier ident)
    {
        final Connector conn = context.findConnectorOrInterface(ident, Connector.class);
        if (conn == null)
        {
            m_file.addIssue(
                    new ArchitectureFileIssue(m_file, "Cannot resolve '" + ident.toString() + "'", ident.getPosition().getLine(), ident.getPosition().getColumn()));
        }
        return conn;
    }

    /**
     * The connector counterpart of visitExport. A bare 'any' includes the default connectors of
     * non-local, non-required artifacts, and a qualified 'any' includes matching connectors of
     * non-required artifacts. Named connectors come through findConnector, and nothing is
     * deferred.
     */
    @SuppressWarnings("unchecked")
    @Override
    public void visitInclude(final InnerNode innerNode)
    {
        innerNode.visitChildren(this);
        final List<Identifier> identifiers = (List<Identifier>) innerNode.getChildAt(1).getAttribute(VALUE);
        final Connector current = (Connector) m_currentParent;

        for (final Identifier ident : identifiers)
        {
            if (ident.getIdent() == ID_ANY)
            {
                if (ident.getQualifier() == null)
                {
                    //case 'any' without qualifier -> include all
                    for (final Artifact artifact : m_currentElementContainer.getContainer().getChildren(Artifact.class))
                    {
                        if (!artifact.isLocal() && !artifact.isRequired())
                        {
                            current.addIncludedConnector(artifact.getArchitectureElement(DEFAULT, Connector.class));
                        }
                    }
                }
                else
                {
                    int includeCount = 0;
                    for (final Artifact artifact : m_currentElementContainer.getContainer().getChildren(Artifact.class))
                    {
                        // Lookups pass no position, so only a total of zero matches is reported.
                        if (!artifact.isRequired())
                        {
                            final Connector conn = resolveConnectorInArtifact(artifact, ident.shiftLeft());
                            if (conn != null)
                            {
                                current.addIncludedConnector(conn);
                                includeCount++;
                            }
                        }
                    }
                    if (includeCount == 0)
                    {
                        m_file.addIssue(new ArchitectureFileIssue(m_file, String.format("No connectors are matched by '%s'", ident.getQualifiedName()),
                                ident.getPosition().getLine(), ident.getPosition().getColumn()));
                    }
                }
            }
            else
            {
                final Connector included = findConnector(m_currentElementContainer, ident);
                if (included != null)
                {
                    // A connector including itself is rejected; the comparison is with
                    // m_currentConnector.
                    if (included != m_currentConnector)
                    {
                        current.addIncludedConnector(included);
                    }
                    else
                    {
                        m_file.addIssue(new ArchitectureFileIssue(m_file, String.format("Connectors '%s' cannot include itself", ident.getQualifiedName()),
                                ident.getPosition().getLine(), ident.getPosition().getColumn()));
                    }
                }
            }
        }
    }

    /**
     * Declares an artifact class and visits its members at once, with m_currentClass pointing at
     * it.
     */
    @Override
    public void visitClassDecl(final InnerNode innerNode)
    {
        final Node ident = innerNode.getChild("IDENT");
        final String name = ident.getLexeme();
        final Position pos = ident.getPosition();

        if (checkElementName(name, pos))
        {
            m_currentClass = new ArtifactClass(m_currentParent, name, m_file, pos.getLine());
            m_currentParent.addChild(m_currentClass);
            innerNode.visitChildren(this);
            m_currentClass = null;
        }
    }

    /**
     * Adds the names from one member list to the current class. A first token of type 12 fills the
     * interface list and any other type the connector list. Names already in the same list and
     * 'default' are rejected, while an interface and a connector may share a name.
     */
    @Override
    public void visitClassMember(final InnerNode innerNode)
    {
        innerNode.visitChildren(this);
        final Node kw = innerNode.getChildAt(0);
        final InnerNode list = (InnerNode) innerNode.getChildAt(1);

        if (kw.getType() == 12)
        {
            for (final Node node : list.getChildren())
            {
                final String name = node.getLexeme();
                if (m_currentClass.getInterfaces().contains(name))
                {
                    final Position pos = node.getPosition();
                    m_file.addIssue(new ArchitectureFileIssue(m_file, String.format("Duplicate name '%s'", name), pos.getLine(), pos.getColumn()));
                }
                else if (name.equals(DEFAULT))
                {
                    final Position pos = node.getPosition();
                    m_file.addIssue(new ArchitectureFileIssue(m_file, "Cannot use 'default' here", pos.getLine(), pos.getColumn()));
                }
                else
                {
                    m_currentClass.addInterface(name);
                }
            }
        }
        else
        {
            for (final Node node : list.getChildren())
            {
                final String name = node.getLexeme();
                if (m_currentClass.getConnectors().contains(name))
                {
                    final Position pos = node.getPosition();
                    m_file.addIssue(new ArchitectureFileIssue(m_file, String.format("Duplicate name '%s'", name), pos.getLine(), pos.getColumn()));
                }
                else if (name.equals(DEFAULT))
                {
                    final Position pos = node.getPosition();
                    m_file.addIssue(new ArchitectureFileIssue(m_file, "Cannot use 'default' here", pos.getLine(), pos.getColumn()));
                }
                else
                {
                    m_currentClass.addConnector(name);
                }
            }
        }
    }

    /**
     * Declares a connection scheme, optionally bound to a source and a target class, and visits
     * its lines with m_currentScheme set. If the name check fails, the lines are not visited.
     */
    @Override
    public void visitScheme(final InnerNode innerNode)
    {
        final Node ident = innerNode.getChild("IDENT");
        final String name = ident.getLexeme();
        final Position pos = ident.getPosition();

        if (checkElementName(name, pos))
        {
            // A second IDENT means class binding, and the assertion requires that a third one, the
            // target class, is then present.
            final Node fromClassNode = innerNode.getChild("IDENT", 1);
            m_fromClass = null;
            m_toClass = null;
            if (fromClassNode != null)
            {
                final Node toClassNode = innerNode.getChild("IDENT", 2);
                assert toClassNode != null : "'toClassNode' of method 'visitScheme' must not be null";
                m_fromClass = findClass(fromClassNode);
                m_toClass = findClass(toClassNode);
            }
            // A class that failed to resolve is stored as null, so visitTargetUse skips the class
            // checks for it.
            m_currentScheme = new ConnectionScheme(m_currentParent, name, m_file, pos.getLine(), m_fromClass == null ? null : m_fromClass.getShortName(),
                    m_toClass == null ? null : m_toClass.getShortName());
            m_currentParent.addChild(m_currentScheme);
            innerNode.visitChildren(this);
            // The scheme and class fields are cleared so that no later line can be attached to
            // this scheme.
            m_currentScheme = null;
            m_fromClass = null;
            m_toClass = null;
        }
    }

    /**
     * Records a connect statement for later resolution; only artifacts, including template
     * artifacts, may contain one. The form with a class and a scheme targets every artifact of
     * that class, the 'all' form sets a template's default scheme, and the form with a scheme and
     * a list names the targets directly. The form without a leading IDENT becomes a ConnectTo.
     */
    @SuppressWarnings("unchecked")
    @Override
    public void visitConnection(final InnerNode innerNode)
    {
        if (!(m_currentContainer instanceof Artifact))
        {
            final Position pos = innerNode.getChildAt(0).getPosition();
            m_file.addIssue(new ArchitectureFileIssue(m_file, "'connect' can only be used within an artifact", pos.getLine(), pos.getColumn()));
            return;
        }
        //form is connect C1|default using C2.C3
        //or connect all using S
        final Node firstIdent = innerNode.getChild("IDENT");
        final boolean isDeprecated = innerNode.getChild("DEPRECATED") != null;
        if (firstIdent != null)
        {
            // For a class-targeted connection, the scheme's target class must be the given class
            // and its source class must be the enclosing artifact's class; any mismatch stops the
            // statement without recording it.
            if (innerNode.getChild("CLASS") != null) //form is 'connect <C1> using <S>'
            {
                //first ident is class
                final ArtifactClass cls = findClass(firstIdent);
                if (cls == null)
                {
                    return;
                }
                final Node secondIdent = innerNode.getChild("IDENT", 1);
                final Position pos = secondIdent.getPosition();
                final String name = secondIdent.getLexeme();
                final ConnectionScheme scheme = m_currentContainer.resolveName(name, ConnectionScheme.class);
                if (scheme == null)
                {
                    m_file.addIssue(new ArchitectureFileIssue(m_file, String.format("Unknown connection scheme '%s'", name), pos.getLine(), pos.getColumn()));
                    return;
                }

                //check if the target class of the scheme matches the given class
                final String toClass = scheme.getToClassName();
                if (toClass == null || !toClass.equals(cls.getShortName()))
                {
                    m_file.addIssue(new ArchitectureFileIssue(m_file, String.format("Connection scheme must have '%s' as target class", cls.getShortName()),
                            pos.getLine(), pos.getColumn()));
                    return;
                }
                final String fromClass = scheme.getFromClassName();
                assert fromClass != null;
                final Artifact fromArtifact = (Artifact) m_currentContainer;
                if (!fromClass.equals(fromArtifact.getClassName()))
                {
                    m_file.addIssue(new ArchitectureFileIssue(m_file, String.format("Source artifact '%s' must be of class '%s'", fromArtifact.getShortName(),
                            fromClass), pos.getLine(), pos.getColumn()));
                    return;
                }
                // Targets of a class-based connection are found in processConnection, where cycle
                // checking is switched off.
                m_connections.add(new Connection(fromArtifact, cls, scheme, pos, isDeprecated));
            }
            else
            {
                //first ident is scheme
                //lookup connection scheme for validation and check for all
                final Position pos = firstIdent.getPosition();
                final String name = firstIdent.getLexeme();
                final ConnectionScheme scheme = m_currentContainer.resolveName(name, ConnectionScheme.class);
                if (scheme == null)
                {
                    m_file.addIssue(new ArchitectureFileIssue(m_file, String.format("Unknown connection scheme '%s'", name), pos.getLine(), pos.getColumn()));
                    return;
                }

                // The 'all' form needs an enclosing template; it is recorded as the template's
                // default scheme and never added to m_connections.
                if (innerNode.getChild("ALL") != null) //form is connect all using S
                {
                    assert m_currentTemplate != null;
                    // The scheme is set before validation, so it stays set even when the class
                    // checks below report issues.
                    m_currentTemplate.setDefaultConnectionScheme(scheme);

                    //check if classes are correct
                    final String fromClass = scheme.getFromClassName();
                    final String toClass = scheme.getToClassName();
                    final Artifact templ = m_currentTemplate.getTemplateArtifact();
                    final String clsName = templ.getClassName();
                    // Both the template artifact and the scheme must carry classes, the scheme's
                    // source class must match the template artifact's class, and its target class
                    // must equal the source class; a scheme with no source class on a classed
                    // template is reported in the last branch.
                    if (fromClass == null && clsName == null)
                    {
                        m_file.addIssue(new ArchitectureFileIssue(m_file, String.format("Connection scheme '%s' and template artifact must be class based", name),
                                pos.getLine(), pos.getColumn()));
                    }
                    else if (clsName == null)
                    {
                        m_file.addIssue(new ArchitectureFileIssue(m_file,
                                String.format("connect all using '%s' requires the use of class '%s' for the template artifact", name, fromClass),
                                pos.getLine(), pos.getColumn()));
                    }
                    else if (fromClass != null)
                    {
                        if (!fromClass.equals(clsName))
                        {
                            m_file.addIssue(new ArchitectureFileIssue(m_file, String.format("Connection scheme '%s' required artifacts of class '%s'", name,
                                    fromClass), pos.getLine(), pos.getColumn()));
                        }
                        else if (!fromClass.equals(toClass))
                        {
                            m_file.addIssue(new ArchitectureFileIssue(m_file,
                                    String.format("Target class '%s' of connection scheme '%s' does not match '%s'", toClass, name, fromClass), pos.getLine(),
                                    pos.getColumn()));
                        }
                    }
                    else
                    {
                        m_file.addIssue(new ArchitectureFileIssue(m_file,
                                String.format("Connection scheme '%s' must connect class '%s' with class '%s'", name, clsName, clsName), pos.getLine(),
                                pos.getColumn()));
                    }
                    return;
                }

                //form is connect <S> using Identifier List
                innerNode.visitChildren(this);
                // A source-class mismatch is reported, but the connection is still recorded.
                if (scheme.getFromClassName() != null)
                {
                    final Artifact fromArtifact = (Artifact) m_currentContainer;
                    if (!scheme.getFromClassName().equals(fromArtifact.getClassName()))
                    {
                        m_file.addIssue(new ArchitectureFileIssue(m_file, String.format("Source artifact '%s' must be of class '%s'", fromArtifact.getShortName(),
                                scheme.getFromClassName()), pos.getLine(), pos.getColumn()));
                    }
                }
                final List<Identifier> targets = (List<Identifier>) innerNode.getChild("IdentList").getAttribute(VALUE);
                m_connections.add(new Connection((Artifact) m_currentContainer, targets, scheme, pos, isDeprecated));
            }
        }
        else
        {
            // Children are visited so that the source identifier and the target list exist under
            // VALUE.
            innerNode.visitChildren(this);
            final boolean transitively = innerNode.getChild("TRANSITIVELY") != null;

            Identifier from;
            List<Identifier> toList;
            // Without an explicit source identifier, the default connector is the source; the
            // position of the first child is used for it.
            if (innerNode.getChild("Identifier") == null)
            {
                from = new Identifier(innerNode.getChildAt(0).getPosition(), DEFAULT);
                toList = (List<Identifier>) innerNode.getChild("IdentList").getAttribute(VALUE);
            }
            else
            {
                from = (Identifier) innerNode.getChildAt(1).getAttribute(VALUE);
                toList = (List<Identifier>) innerNode.getChild("IdentList").getAttribute(VALUE);
            }
            final ConnectTo usesDecl = new ConnectTo((Artifact) m_currentContainer, from, toList, transitively, isDeprecated);
            m_connectToStatements.add(usesDecl);
        }
    }

    /**
     * Resolves one scheme-based connection. Target artifacts come from the named list, resolved
     * from the context artifact, or, for a class connection, from every artifact of that class in
     * the file except the context, with cycle checks switched off. Then, for each target and each
     * scheme line, the source connectors are resolved in the context and linked to the interfaces
     * that the line's target identifier, after its first part, resolves to inside the target
     * artifact. Example: a scheme line whose source is 'out' and target has parts T and api, used
     * for targets A and B, connects out to A.api and B.api.
     */
    private void processConnection(final Connection conn)
    {
        assert conn != null : "Parameter 'conn' of method 'processConnection' must not be null";

        final ConnectionScheme scheme = conn.getScheme();
        final Set<Identifier> failedFroms = new THashSet<>();
        final Set<Identifier> failedTos = new THashSet<>();

        //determine the target artifacts of the connection
        final ArtifactClass targetClass = conn.getToClass();
        boolean checkCycles = true;
        List<Artifact> targetArtifacts;
        if (targetClass == null)
        {
            targetArtifacts = new ArrayList<>();
            for (final Identifier target : conn.getTo())
            {
                // failedTos ensures that a repeated unresolvable target is reported once.
                if (failedTos.contains(target))
                {
                    continue;
                }
                final Artifact targetArtifact = resolveArtifactRecursively(conn.getContext(), target, conn.getPosition());
                if (targetArtifact == null)
                {
                    failedTos.add(target);
                }
                else if (scheme.getToClassName() != null && !scheme.getToClassName().equals(targetArtifact.getClassName()))
                {
                    final Position pos = target.getPosition();
                    m_file.addIssue(new ArchitectureFileIssue(m_file,
                            String.format("Connection target '%s' must be of class '%s'", targetArtifact.getName(), scheme.getToClassName()), pos.getLine(),
                            pos.getColumn()));
                }
                else
                {
                    targetArtifacts.add(targetArtifact);
                }
            }
        }
        else
        {
            // Class-based targets are searched in the whole file, not only in the context's scope.
            targetArtifacts = m_file.getChildrenRecursively(Artifact.class).stream()
                    .filter(a -> a != conn.getContext() && targetClass.getShortName().equals(a.getClassName())).collect(Collectors.toList());
            checkCycles = false;
        }

        for (final Artifact targetArtifact : targetArtifacts)
        {
            final Set<Identifier> failedTargets = new THashSet<>();
            for (final ConnectionSchemeConnection connection : scheme.getConnections())
            {
                // A source that failed once is skipped for the remaining targets, so its issue is
                // not repeated.
                if (failedFroms.contains(connection.getFrom()))
                {
                    continue;
                }
                List<Connector> fromConnectors = new ArrayList<>();
                // An 'any' source takes the named connector from each child artifact of the
                // context; lookups pass no position, so only a complete miss is reported, and once
                // for each target artifact.
                if (connection.isAny())
                {
                    for (final Artifact anyArtifact : conn.getContext().getChildren(Artifact.class))
                    {
                        final Connector fromConnector = resolveConnector(anyArtifact, connection.getFrom(), null, connection.getFrom());
                        if (fromConnector != null)
                        {
                            fromConnectors.add(fromConnector);
                        }
                    }
                    if (fromConnectors.isEmpty())
                    {
                        final Position pos = conn.getPosition();
                        m_file.addIssue(new ArchitectureFileIssue(m_file,
                                String.format("'any.%s' does not match any connector", connection.getFrom().toString()), pos.getLine(), pos.getColumn()));
                    }
                }
                else
                {
                    final Connector fromConnector = resolveConnector(conn.getContext(), connection.getFrom(), conn.getPosition(), connection.getFrom());
                    if (fromConnector != null)
                    {
                        fromConnectors.add(fromConnector);
                    }
                    else
                    {
                        // Only failures of the non-'any' form are remembered as failed sources.
                        failedFroms.add(connection.getFrom());
                    }
                }
                for (final Connector fromConnector : fromConnectors)
                {
                    for (final Identifier connectionTarget : connection.getTo())
                    {
                        if (failedTargets.contains(connectionTarget))
                        {
                            continue;
                        }
                        // The first part of the scheme's target identifier is dropped, and the
                        // rest is resolved inside the target artifact.
                        final Identifier targetIdent = connectionTarget.shiftLeft();
                        final List<Interface> targetInterfaces = new ArrayList<>();
                        if (targetIdent.getIdent().equals(ID_ANY))
                        {
                            //first part is 'any'
                            final Identifier nested = targetIdent.shiftLeft();
                            for (final Artifact anyArtifact : targetArtifact.getChildren(Artifact.class))
                            {
                                // With 'any', only exposed child artifacts of the target are
                                // searched.
                                if (!anyArtifact.isExposed())
                                {
                                    continue; //ignore this artifact
                                }
                                final Interface targetInterface = resolveInterfaceInContainer(anyArtifact, nested, null);
                                if (targetInterface != null)
                                {
                                    targetInterfaces.add(targetInterface);
                                }
                            }
                            if (targetInterfaces.isEmpty())
                            {
                                final Position pos = conn.getPosition();
                                m_file.addIssue(new ArchitectureFileIssue(m_file, String.format("'%s' does not match any exposed artifacts", targetIdent),
                                        pos.getLine(), pos.getColumn()));
                            }
                        }
                        else
                        {
                            final Interface targetInterface = resolveInterfaceInContainer(targetArtifact, targetIdent, conn.getPosition());
                            if (targetInterface != null)
                            {
                                targetInterfaces.add(targetInterface);
                            }
                            else
                            {
                                // failedTargets is rebuilt for each target artifact, so a bad
                                // target identifier is reported once per target artifact.
                                failedTargets.add(connectionTarget);
                            }
                        }
                        for (final Interface targetInterface : targetInterfaces)
                        {
                            // Using a required interface from a scheme is reported, but the link
                            // below is still made.
                            if (targetInterface.isRequired())
                            {
                                final Position pos = conn.getPosition();
                                m_file.addIssue(new ArchitectureFileIssue(m_file,
                                        String.format("required interface '%s' cannot be used from connection-scheme", targetInterface.getName()), pos.getLine(),
                                        pos.getColumn()));
                            }
                            fromConnector.connectTo(targetInterface, checkCycles, conn.isDeprecated());
                        }
                    }
                }
            }
        }
    }

    /**
     * Resolves a connector by walking direct children of the context part by part. An artifact
     * with no further part gives its default connector, otherwise the walk continues inside it. A
     * connector ends the walk; extra parts are reported but the connector is still returned.
     * Issues for unresolved names are added only when a position is given.
     */
    private Connector resolveConnector(final ArchitectureElement context, final Identifier name, Position pos, final Identifier originalIdent)
    {
        final ArchitectureElement root = context.getFirstChild(c -> c.getShortName().equals(name.getIdent()), ArchitectureElement.class);
        if (root instanceof Artifact)
        {
            if (name.getQualifier() == null)
            {
                // use 'default' connector of artifact
                return root.getFirstChild(c -> c.getShortName().equals(DEFAULT), Connector.class);
            }
            return resolveConnector(root, name.shiftLeft(), pos, originalIdent);
        }
        if (root instanceof Connector)
        {
            if (name.getQualifier() != null)
            {
                // A connector reached with extra parts needs some position for the issue, so the
                // identifier's own position is used when none was passed.
                if (pos == null)
                {
                    pos = name.getPosition();
                }
                m_file.addIssue(new ArchitectureFileIssue(m_file, String.format("'%s.%s' already is a connector", context.getShortName(), name.getIdent()),
                        pos.getLine(), pos.getColumn()));
            }
            return (Connector) root;
        }
        if (pos != null)
        {
            m_file.addIssue(new ArchitectureFileIssue(m_file, String.format("Name '%s.%s' cannot be resolved", context.getShortName(), name.getIdent()),
                    pos.getLine(), pos.getColumn()));
        }
        return null;
    }

    /**
     * Resolves an interface for an export: a direct interface of that name, or, through a nested
     * artifact of that name, the rest of the identifier. The first nested artifact need not be
     * exposed, but deeper levels go through resolveInterfaceInContainer, which requires exposure.
     * Failures add no issue and yield null.
     */
    private Interface resolveLocalInterface(final IArchitectureElementContainer targetArtifact, final Identifier target)
    {
        String name = target.getIdent();
        Interface targetInterface = null;
        if (name == null)
        {
            name = DEFAULT;
        }

        targetInterface = targetArtifact.getArchitectureElement(name, Interface.class);
        if (targetInterface == null)
        {
            final Artifact artifact = targetArtifact.getArchitectureElement(name, Artifact.class);
            if (artifact != null)
            {
                targetInterface = resolveInterfaceInContainer(artifact, target.shiftLeft(), null);
            }
        }
        return targetInterface;
    }

    /**
     * Resolves an interface within a container. An identifier with no part left gives 'default', a
     * matching interface wins, and otherwise the name must be an exposed nested artifact, in which
     * the rest is resolved. Example: 'B.api' with an exposed child B resolves api inside B, while
     * a non-exposed B yields null and, when a position is given, an issue.
     */
    private Interface resolveInterfaceInContainer(final IArchitectureElementContainer targetArtifact, final Identifier target, final Position pos)
    {
        String name = target.getIdent();
        Interface targetInterface = null;
        if (name == null)
        {
            name = DEFAULT;
        }

        targetInterface = targetArtifact.getArchitectureElement(name, Interface.class);
        if (targetInterface == null)
        {
            final Artifact exposedArtifact = targetArtifact.getArchitectureElement(name, Artifact.class);
            if (exposedArtifact == null || !exposedArtifact.isExposed())
            {
                if (pos != null)
                {
                    m_file.addIssue(new ArchitectureFileIssue(m_file,
                            String.format("'%s' is undefined or not an interface or exposed artifact of '%s'", name, targetArtifact.getName()), pos.getLine(),
                            pos.getColumn()));
                }
            }
            else
            {
                targetInterface = resolveInterfaceInContainer(exposedArtifact, target.shiftLeft(), pos);
            }
        }
        return targetInterface;
    }

    /**
     * Resolves a connector within an artifact, descending through nested artifacts of the same
     * name without any exposure or locality check; an exhausted identifier gives 'default', and
     * failures add no issue.
     */
    private Connector resolveConnectorInArtifact(final Artifact targetArtifact, final Identifier target)
    {
        String name = target.getIdent();
        Connector targetConnector = null;
        if (name == null)
        {
            name = DEFAULT;
        }

        targetConnector = targetArtifact.getArchitectureElement(name, Connector.class);
        if (targetConnector == null)
        {
            final Artifact nestedArtifact = targetArtifact.getArchitectureElement(name, Artifact.class);
            if (nestedArtifact != null)
            {
                targetConnector = resolveConnectorInArtifact(nestedArtifact, target.shiftLeft());
            }
        }
        return targetConnector;
    }

    /**
     * Resolves a dotted artifact path. The first part is found by resolveArtifact from the
     * context's scope, and each further part must be an exposed direct child of the artifact
     * before it. Example: for A.B.C, B must be an exposed child of A and C an exposed child of B;
     * the first part that fails adds an issue and returns null.
     */
    private Artifact resolveArtifactRecursively(final ArchitectureElement currentContainer, final Identifier target, final Position pos)
    {
        Artifact targetArtifact = resolveArtifact(currentContainer, target, pos);
        Identifier id = target.shiftLeft();
        Artifact nestedExposedArtifact = null;
        while (targetArtifact != null && id.getIdent() != null)
        {
            final String nestedName = id.getIdent();
            nestedExposedArtifact = targetArtifact.getFirstChild(c -> c.getShortName().equals(nestedName), Artifact.class);
            if (nestedExposedArtifact == null)
            {
                m_file.addIssue(new ArchitectureFileIssue(m_file, String.format("'%s' of '%s' is undefined", nestedName, target.toString()), pos.getLine(),
                        pos.getColumn()));
                return null;
            }
            if (!nestedExposedArtifact.isExposed())
            {
                m_file.addIssue(new ArchitectureFileIssue(m_file,
                        String.format("'%s' of '%s' must be an exposed artifact", nestedName, target.toString()), pos.getLine(), pos.getColumn()));
                return null;
            }

            targetArtifact = nestedExposedArtifact;
            id = id.shiftLeft();
        }
        return targetArtifact;
    }

    /**
     * Resolves the first part of an identifier as an artifact in the scope of the context's
     * parent, so the context's own siblings are visible. The context itself and any artifact that
     * contains it cannot be referenced.
     */
    private Artifact resolveArtifact(final ArchitectureElement currentContainer, final Identifier target, final Position pos)
    {
        final Artifact targetArtifact = ((IArchitectureElementContainer) currentContainer.getParent()).resolveName(target.getIdent(), Artifact.class);
        if (targetArtifact == null)
        {
            m_file.addIssue(new ArchitectureFileIssue(m_file, String.format("'%s' is not defined or not visible from the current context", target.getIdent()),
                    pos.getLine(), pos.getColumn()));
            return null;
        }
        if (targetArtifact != currentContainer && !currentContainer.hasAsParent(targetArtifact, false))
        {
            return targetArtifact;
        }
        m_file.addIssue(
                new ArchitectureFileIssue(m_file, String.format("Cannot reference '%s' from within itself", target.getIdent()), pos.getLine(), pos.getColumn()));
        return null;
    }

    /**
     * Resolves an artifact with resolveArtifact, then the remaining parts as an interface in it;
     * the position is required because both steps report failures.
     */
    private Interface resolveInterface(final ArchitectureElement currentContainer, final Identifier target, final Position pos)
    {
        assert pos != null : "Parameter 'pos' of method 'resolveInterface' must not be null";
        final Artifact targetArtifact = resolveArtifact(currentContainer, target, pos);
        Interface targetInterface = null;
        if (targetArtifact != null)
        {
            targetInterface = resolveInterfaceInContainer(targetArtifact, target.shiftLeft(), pos);
        }
        return targetInterface;
    }

    /**
     * Replays required connections taken over from applied files, then lets every artifact, at any
     * depth, settle its references to required artifacts.
     */
    private void processRequiredConnections()
    {
        for (final RequiredConnection rc : m_requiredConnections)
        {
            processConnectTo(rc.getContext(), rc.getPosition(), rc.getConnector(), rc.getTarget(), rc.isTransitively(), rc.isDeprecated());
        }

        // Unresolved required artifacts are collected and reported only when the file is marked as
        // checked; otherwise null is passed to each artifact.
        final Set<Artifact> unrequiredCollector = m_file.isChecked() ? new THashSet<>() : null;
        //visit all artifacts recursively
        for (final Artifact artifact : m_file.getChildrenRecursively(Artifact.class))
        {
            artifact.processRequiredReferences(unrequiredCollector);
        }

        if (unrequiredCollector != null)
        {
            unrequiredCollector.forEach(a -> a.addIssue(new UnresolvedRequiredArtifactIssue(a, "Unresolved required artifact '" + a.getName() + "'",
                    a.getContextLineNumber())));
        }
    }

    /**
     * Wires a connector to a target interface. A required target is not wired; it is recorded on
     * the file as a required connection, and the interface is marked referenced. Otherwise the
     * link is made with a cycle check, and 'transitively' also exports the target through the
     * context's default interface, which only works while that default interface is auto-defined.
     */
    private void processConnectTo(final Artifact context, final Position pos, final Connector from, final Identifier target, final boolean transitively,
            final boolean isDeprecated)
    {
        final Interface targetInterface = resolveInterface(context, target, target.getPosition());
        if (targetInterface != null)
        {
            if (targetInterface.isRequired())
            {
                final RequiredConnection conn = new RequiredConnection(context, pos, from, target, transitively, isDeprecated);
                m_file.addRequiredConnection(conn);
                targetInterface.markAsReferenced();
            }
            else
            {
                from.connectTo(targetInterface, true, isDeprecated);
                if (transitively)
                {
                    final Interface defaultInterface = context.getArchitectureElement(DEFAULT, Interface.class);
                    assert defaultInterface != null; //must be existent since connect already has been done
                    // An explicitly declared default interface is left alone and a non-error issue
                    // is added, the false flag being passed to the issue.
                    if (!defaultInterface.isAutoDefined())
                    {
                        m_file.addIssue(new ArchitectureFileIssue(m_file,
                                "'transitively' is without effect if the default interface is defined explicitly", pos.getLine(), pos.getColumn(), false));
                    }
                    else
                    {
                        defaultInterface.addExportedInterface(targetInterface);
                    }
                }
            }
        }
    }

    /**
     * Resolves the source connector once; if that fails, the issue comes from findConnector and
     * every target of the statement is skipped. Each target uses the source's position as the
     * statement position.
     */
    private void processConnectToStatement(final Artifact context, final Identifier from, final List<Identifier> targets, final boolean transitively,
            final boolean isDeprecated)
    {
        final Connector fromConnector = findConnector(context, from);
        if (fromConnector != null)
        {
            for (final Identifier target : targets)
            {
                processConnectTo(context, from.getPosition(), fromConnector, target, transitively, isDeprecated);
            }
        }
    }

    /**
     * Resolves all collected plain connect statements, then the deferred exports, because those
     * need the connections that exist once the statements have run.
     */
    private void processConnectToStatements()
    {
        for (final ConnectTo decl : m_connectToStatements)
        {
            processConnectToStatement(decl.getContext(), decl.getFrom(), decl.getTo(), decl.isTransitively(), decl.isDeprecated());
        }
        processTransitiveConnections();
    }

    /**
     * Completes exports deferred by visitExport: the name is resolved like a connect target from
     * the artifact, and it is exported only if the artifact already connects to that interface;
     * otherwise an issue is added.
     */
    private void processTransitiveConnections()
    {
        for (final TransitiveConnection conn : m_transitiveConnections)
        {
            final Identifier ident = conn.getTarget();
            final Interface iface = resolveInterface(conn.getArtifact(), ident, ident.getPosition());
            if (iface != null)
            {
                if (!conn.getArtifact().connectsTo(iface))
                {
                    m_file.addIssue(new ArchitectureFileIssue(m_file, String.format("Cannot export '%s' since it is not an outgoing connection of '%s'",
                            ident.getQualifiedName(), conn.getArtifact().getName()), ident.getPosition().getLine(), ident.getPosition().getColumn()));
                }
                else
                {
                    conn.getSourceInterface().addExportedInterface(iface);
                }
            }
        }
    }

    /**
     * Declares a template. The enclosing template is saved and restored so templates can nest.
     * After the body is visited, defaults are created, and for a class-based template an
     * auto-defined interface or connector is added for every name the class lists, placed at the
     * class name's line.
     */
    @Override
    public void visitTemplateDecl(final InnerNode innerNode)
    {
        final Node idNode = innerNode.getChild("IDENT");
        final String name = idNode.getLexeme();
        final Position pos = idNode.getPosition();
        final Node classNameNode = innerNode.getChild("IDENT", 1);
        if (checkArtifactName(name, pos, false))
        {
            ArtifactClass cls = null;
            if (classNameNode != null)
            {
                cls = findClass(classNameNode);
            }
            final ArtifactTemplate templ = new ArtifactTemplate(m_currentParent, name, m_file, pos.getLine(), cls != null ? cls.getShortName() : null);
            final ArtifactTemplate parentTemplate = m_currentTemplate;
            m_currentParent.addChild(templ);
            m_currentTemplate = templ;
            visitChildren(innerNode, templ);
            createDefaultInterfaceAndConnector(templ, pos);
            if (cls != null)
            {
                //the template provides the interfaces and connectors of its class
                assert classNameNode != null;
                for (final String ifaceName : cls.getInterfaces())
                {
                    final Interface iface = new Interface(m_currentTemplate, ifaceName, m_file, classNameNode.getPosition().getLine(), true, true);
                    m_currentTemplate.addChild(iface);
                }
                for (final String cName : cls.getConnectors())
                {
                    final Connector conn = new Connector(m_currentTemplate, cName, m_file, classNameNode.getPosition().getLine(), true, true);
                    m_currentTemplate.addChild(conn);
                }
            }
            m_currentTemplate = parentTemplate;
        }
    }

    /**
     * Adds an include pattern to the current template instead of to m_currentContainer.
     */
    @Override
    public void visitTemplateInclude(final InnerNode innerNode)
    {
        final IAssignableFilter filter = checkAndCreatePattern(innerNode, true);
        if (filter != null)
        {
            m_currentTemplate.addPattern(filter);
        }
    }

    /**
     * Adds an exclude pattern to the current template.
     */
    @Override
    public void visitTemplateExclude(final InnerNode innerNode)
    {
        final IAssignableFilter filter = checkAndCreatePattern(innerNode, false);
        if (filter != null)
        {
            m_currentTemplate.addExcludePattern(filter);
        }
    }

    /**
     * Sets the template's matching pattern. It must contain at least one '(' for name capturing;
     * for example, 'com.(*).impl' contains one. A string that fails to parse has already been
     * reported by createFilterFromStringNode.
     */
    @Override
    public void visitTemplatePattern(final InnerNode innerNode)
    {
        final IAssignableFilter filter = createFilterFromStringNode(innerNode.getChildAt(1), false, false);
        if (filter == null)
        {
            //the issue has already been reported
            return;
        }
        final int nameComponentCount = StringUtility.countChar('(', filter.getOriginalPattern());
        if (nameComponentCount == 0)
        {
            final Position pos = innerNode.getChildAt(1).getPosition();
            m_file.addIssue(new ArchitectureFileIssue(m_file, "Pattern for artifact templates must have parentheses for name capturing", pos.getLine(),
                    pos.getColumn()));
            return;
        }
        m_currentTemplate.setPattern(filter);
    }

    @Override
    public void visitTemplateConnect(final InnerNode innerNode)
    {
        visitConnection(innerNode);
    }

    /**
     * Creates a template's artifact. The name expression is visited first so that its NAME and
     * VALUE exist, and it is then skipped when the body is visited. An explicit class replaces the
     * template's class and must name the same class.
     */
    @Override
    public void visitTemplArtifact(final InnerNode innerNode)
    {
        //check pattern
        if (!m_currentTemplate.checkForPattern())
        {
            // This issue is positioned at the template's line, with column 0.
            m_file.addIssue(new ArchitectureFileIssue(m_file, "When using attribute retrievers templates require a pattern section",
                    m_currentTemplate.getLineNumber(), 0));
        }
        final Node classNameNode = innerNode.getChild("IDENT");
        final Node nameExprNode = innerNode.getChild("NameExpr");
        nameExprNode.accept(this);
        String className = m_currentTemplate.getClassName();
        if (classNameNode != null)
        {
            className = classNameNode.getLexeme();
        }
        final Position pos = nameExprNode.getPosition();
        // The template artifact gets the template as its parent and is stored with
        // setTemplateArtifact rather than added through addChild in this code.
        final Artifact templateArtifact = new Artifact(m_currentTemplate, nameExprNode.getString(NAME), m_file, pos.getLine(), className);
        templateArtifact.setTemplateClass(m_currentTemplate.getShortName());
        visitChildren(innerNode, templateArtifact, nameExprNode);
        m_currentTemplate.setArtifactNameProgram(nameExprNode.getString(VALUE));
        m_currentTemplate.setTemplateArtifact(templateArtifact);
        createDefaultInterfaceAndConnector(templateArtifact, pos);
        if (className != null)
        {
            // An inherited class name is looked up with a null position, so an unknown inherited
            // class adds no issue.
            final ArtifactClass cls = findClass(className, classNameNode != null ? classNameNode.getPosition() : null);
            if (cls != null)
            {
                if (!cls.getShortName().equals(m_currentTemplate.getClassName()))
                {
                    final Position cpos = nameExprNode.getPosition();
                    m_file.addIssue(new ArchitectureFileIssue(m_file, "Template artifact must have the same class as the template", cpos.getLine(),
                            cpos.getColumn()));
                }
                // The class check runs even after a class mismatch has been reported.
                checkClassInterface(cls, templateArtifact, pos);
            }
        }
    }

    /**
     * Combines name items into a postfix program stored under VALUE and an infix form stored under
     * NAME. For items with values L and R, VALUE becomes 'LR+' and NAME 'L+R'; a single item
     * passes both attributes through unchanged.
     */
    @Override
    public void visitNameExpr(final InnerNode innerNode)
    {
        innerNode.visitChildren(this);
        final Node first = innerNode.getChildAt(0);
        final String leftValue = first.getString(VALUE);
        if (innerNode.size() == 1)
        {
            innerNode.setAttribute(VALUE, leftValue);
            innerNode.setAttribute(NAME, first.getString(NAME));
        }
        else
        {
            assert innerNode.size() == 3;
            final Node right = innerNode.getChildAt(2);
            final String rightValue = right.getString(VALUE);
            innerNode.setAttribute(VALUE, leftValue + rightValue + '+');
            innerNode.setAttribute(NAME, first.getString(NAME) + '+' + right.getString(NAME));
        }
    }

    /**
     * Evaluates one name item by its first token type. Type 3 stores its lexeme in both
     * attributes. Type 5 is a capture reference whose second character is a 1-based digit, and the
     * other type is a function call whose argument is the third child. The other attributes are
     * read from that child, which has been visited first.
     */
    @Override
    public void visitNameItem(final InnerNode innerNode)
    {
        final Node first = innerNode.getChildAt(0);
        final String lexeme = first.getLexeme();
        final Position pos = first.getPosition();
        innerNode.visitChildren(this);

        if (first.getType() == 3)
        {
            innerNode.setAttribute(VALUE, lexeme);
            innerNode.setAttribute(NAME, lexeme);
        }
        else if (first.getType() == 5)
        {
            // Only one digit is read; for a lexeme whose second character is '2', the index is 1,
            // and it must be below the template's name component count.
            final int varIndex = lexeme.charAt(1) - '1';
            if (varIndex >= m_currentTemplate.getNameComponentCount())
            {
                m_file.addIssue(new ArchitectureFileIssue(m_file, "Undefined variable: " + lexeme, pos.getLine(), pos.getColumn()));
                innerNode.setAttribute(VALUE, "undefined");
            }
            else
            {
                // The stored value is the lexeme without its first character, so with the example
                // above it is '2'.
                innerNode.setAttribute(VALUE, lexeme.substring(1));
            }
            innerNode.setAttribute(NAME, lexeme);
        }
        else
        {
            assert first.getType() == 2;
            final Node argument = innerNode.getChildAt(2);
            assert argument != null;
            final String argValue = argument.getString(VALUE);
            final String name = argument.getString(NAME);
            // A known function appends its code after the argument's program, keeping VALUE in
            // postfix form; an unknown function is reported and its argument's value is passed
            // through unchanged.
            switch (lexeme)
            {
            case "capitalize":
                innerNode.setAttribute(VALUE, argValue + 'c');
                break;
            default:
                m_file.addIssue(new ArchitectureFileIssue(m_file, "Unknown function: " + lexeme, pos.getLine(), pos.getColumn()));
                innerNode.setAttribute(VALUE, argValue);
            }
            innerNode.setAttribute(NAME, lexeme + '(' + name + ')');
        }
    }

    /**
     * Sets the file's architecture model from a quoted name. The quotes are stripped and the text
     * is lower-cased before it is matched against the standard names, so the case does not matter.
     * A model the language does not support is reported as a non-error issue, and an unknown name
     * is reported with both valid names; in both cases the model stays as it was.
     */
    @Override
    public void visitModelSpec(final InnerNode node)
    {
        assert node != null : "Parameter 'node' of method 'visitModelSpec' must not be null";
        final Node nameNode = node.getChildAt(1);
        //strings have quotes we do not know the case of the string (must be converted to the standard name)
        String modelName = nameNode.getLexeme().substring(1, nameNode.getLexeme().length() - 1);
        String modelNameLowercase = modelName.toLowerCase();
        try
        {
            final ArchitectureModel architectureModel = ArchitectureModel.fromStandardName(modelNameLowercase);
            if (m_supportedModels.contains(architectureModel))
            {
                m_file.setModel(architectureModel);
            }
            else
            {
                final Position pos = nameNode.getPosition();
                m_file.addIssue(new ArchitectureFileIssue(m_file, "Cannot set model to '" + modelName + "'. Model not supported for: " + m_usedLanguage + ".",
                        pos.getLine(), pos.getColumn(), false));
            }
        }
        catch (final IllegalArgumentException e)
        {
            final Position pos = nameNode.getPosition();
            m_file.addIssue(new ArchitectureFileIssue(m_file,
                    String.format("Model must be either '%s' or '%s'", ArchitectureModel.LOGICAL.getStandardName(), ArchitectureModel.PHYSICAL.getStandardName()),
                    pos.getLine(), pos.getColumn()));
        }
    }

    /**
     * Base of the deferred body handlers queued by addProcessor; each one holds the declaration
     * node whose children it visits later.
     */
    private abstract class DelayedProcessor
    {
        final InnerNode m_node;

        DelayedProcessor(final InnerNode node)
        {
            m_node = node;
        }

        abstract void process();
    }

    /**
     * Replays a queued interface body with the interface set as current, so self-export checks and
     * dependency type restrictions apply to it; the field is cleared afterwards.
     */
    private class InterfaceProcessor extends DelayedProcessor
    {
        private final Interface m_interface;

        InterfaceProcessor(final Interface iface, final InnerNode node)
        {
            super(node);
            m_interface = iface;
        }

        @Override
        void process()
        {
            m_currentInterface = m_interface;
            visitChildren(m_node, m_interface);
            m_currentInterface = null;
        }
    }

    /**
     * Replays a queued connector body with the connector set as current, so visitInclude can
     * reject self-inclusion; the field is cleared afterwards.
     */
    private class ConnectorProcessor extends DelayedProcessor
    {
        private final Connector m_connector;

        ConnectorProcessor(final Connector conn, final InnerNode node)
        {
            super(node);
            m_connector = conn;
        }

        @Override
        void process()
        {
            m_currentConnector = m_connector;
            visitChildren(m_node, m_connector);
            m_currentConnector = null;
        }
    }
}
