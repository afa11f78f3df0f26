/*
 * Walks the parse tree of an architecture file and builds its model in the given ArchitectureFile:
 * artifacts, interfaces, connectors, connection schemes, filters, exports and connections. The
 * visit methods share a cursor (currentElement, currentArtifact, currentContainer) that
 * visitWithParent moves into an element for the length of its body and then rebuilds from that
 * element's parent. Identifier visits pass results upward by storing an Identifier or a
 * List<Identifier> under the "val" attribute of their node, and the parent reads it after visiting
 * its children. Connect declarations are only recorded while walking; visitElements applies them
 * once the whole file has been built, so a connect can name artifacts declared later. Every
 * problem found is added to the file as an ArchitectureFileIssue, and the walk then carries on.
 */
package com.landavex.sonargraph.core.controller.system.parser2;

import com.landavex.foundation.utilities.CustomPattern;
import com.landavex.javapg.runtime.messaging.Position;
import com.landavex.javapg.runtime.tree.InnerNode;
import com.landavex.javapg.runtime.tree.Node;
import com.landavex.sonargraph.core.model.architecture.AcceptsAllFilter;
import com.landavex.sonargraph.core.model.architecture.ArchitectureElement;
import com.landavex.sonargraph.core.model.architecture.ArchitectureFile;
import com.landavex.sonargraph.core.model.architecture.ArchitectureFileIssue;
import com.landavex.sonargraph.core.model.architecture.Artifact;
import com.landavex.sonargraph.core.model.architecture.ConnectionScheme;
import com.landavex.sonargraph.core.model.architecture.ConnectionSchemeConnection;
import com.landavex.sonargraph.core.model.architecture.Connector;
import com.landavex.sonargraph.core.model.architecture.IArchitectureElementContainer;
import com.landavex.sonargraph.core.model.architecture.IComponentFilter;
import com.landavex.sonargraph.core.model.architecture.Identifier;
import com.landavex.sonargraph.core.model.architecture.Interface;
import com.landavex.sonargraph.core.model.architecture.PatternFilter;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.programming.CoreDependencyType;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.PatternSyntaxException;
import java.util.stream.Collectors;

/**
 * The visitor which analyses the tree extracted from the architecture file.
 */
final class ArchitectureFileVisitor extends AbstractArchitectureVisitor
{
    /**
     * Attribute key under which identifier and identifier-list visits leave their result on a
     * node, so that the parent visit can read it after visitChildren.
     */
    private final String VAL_ATTRIBUTE = "val";
    /**
     * Short name of the interface and connector that ensureDefaults gives each artifact;
     * checkArtifactNameFree and checkSchemeNameFree reject it as a name, and unqualified artifact
     * references resolve to it.
     */
    private final String DEFAULT_NAME = "default";
    /**
     * Segment text that visitIdentifier stores for keyword tokens of type 15; export,
     * include-connectors and scheme targets treat a segment with this text as "every artifact"
     * instead of a name.
     */
    private final String ANY_NAME = "any";
    /**
     * Segment text that visitIdentifier stores for keyword tokens of type 27.
     */
    private final String TARGET_NAME = "target";

    /**
     * Model being filled; it is also where every issue found during the walk is recorded.
     */
    private final ArchitectureFile file;
    private NamedElement currentElement; // the element which is visited currently (can be any NamedElement, including ArchitectureFile itself)
    /**
     * Innermost element entered through visitWithParent, or null at file level. It is not only
     * ever an Artifact: while an interface or connector body is visited it holds that interface or
     * connector, so the include and exclude filters of that body land on it.
     */
    private ArchitectureElement currentArtifact;
    /**
     * Innermost enclosing element that is an IArchitectureElementContainer; exports and included
     * connectors resolve their names against it.
     */
    private IArchitectureElementContainer currentContainer;
    /**
     * Loads the architecture files named by 'apply' statements.
     */
    private final ArchitectureFileResolver loader;

    private final List<UsesDeclaration> usesDeclarations = new ArrayList<>(); // the stored small format uses declarations
    private final List<ConnectionDeclaration> connectionDeclarations = new ArrayList<>(); // the stored connection declarations

    private EnumSet<CoreDependencyType> dependencyTypes; // the current set of dependency types collected for a dependency type restriction
    private Interface currentInterface; // the interface which is visited currently
    private boolean includeMode; // used in processing an interface's allow/avoid part
    /**
     * True while the body of an extended artifact is visited; 'override' of interfaces and
     * connectors is only accepted in that state. visitArtifact clears it for nested new artifacts
     * and restores it afterwards.
     */
    private boolean extending;

    /**
     * Scheme whose body is being visited; visitSchemeConnection adds to it, and it is null outside
     * visitConnectionScheme.
     */
    private ConnectionScheme currentScheme;

    /**
     * The walk starts at file level: the file is both the current element and the current
     * container, and there is no current artifact.
     */
    ArchitectureFileVisitor(ArchitectureFile file, ArchitectureFileResolver loader)
    {
        this.file = file;
        this.loader = loader;
        currentArtifact = null;
        currentContainer = this.file;
        currentElement = this.file;
    }

    /**
     * Enters newParent, visits the body, then steps back out. The way out is rebuilt from
     * newParent.getParent(), not from saved values, so newParent must be a child of the element
     * that was current on entry; every caller creates it with currentElement as parent or finds it
     * among currentElement's or currentArtifact's children. Leaving a top-level artifact resets
     * currentArtifact to null, which visitElements and createFilter rely on.
     */
    private void visitWithParent(InnerNode arg, ArchitectureElement newParent)
    {
        // An element that is not a container leaves currentContainer unchanged, so names used
        // inside its body resolve against the enclosing container.
        if (newParent instanceof IArchitectureElementContainer)
        {
            currentContainer = (IArchitectureElementContainer)newParent;
        }
        currentArtifact = newParent;
        currentElement = newParent;
        arg.visitChildren(this);

        // When stepping back out to a non-artifact parent, that parent (for example the file) is
        // cast to a container and there is no current artifact.
        currentElement = currentElement.getParent();
        if (currentElement instanceof Artifact)
        {
            currentContainer = (Artifact)currentElement;
            currentArtifact = (Artifact)currentContainer;
        }
        else
        {
            currentContainer = (IArchitectureElementContainer)currentElement;
            currentArtifact = null;
        }
    }

    /**
     * If parent has at least one public child artifact, the default connector of each non-public
     * child is connected to the default interface of every public child. Example: children A
     * (public), B and C give B.default→A.default and C.default→A.default; with no public child
     * nothing is connected. It reads the default elements that ensureDefaults created when each
     * child's visit ended.
     */
    private void connectNonPublicArtifacts(NamedElement parent)
    {
        final List<Artifact> publicArtifacts = parent.getChildren(Artifact.class).stream().filter(a -> a.isPublic()).collect(Collectors.toList());
        if (!publicArtifacts.isEmpty())
        {
            parent.getChildren(Artifact.class).stream().filter(a -> !a.isPublic())
                    .forEach(nonPublicArtifact -> publicArtifacts.stream().forEach(given -> nonPublicArtifact.getArchitectureElement(DEFAULT_NAME, //
                            Connector.class).connectTo(given.getArchitectureElement(DEFAULT_NAME, Interface.class))));
        }
    }

    /**
     * The children are visited first so that all sibling artifacts exist before the
     * public/non-public wiring. Only at file level (currentArtifact null) are the deferred uses
     * and scheme declarations applied, in that order. By then every artifact, interface and
     * connector of the file exists, so forward references resolve.
     */
    @Override
    public void visitElements(InnerNode arg)
    {
        arg.visitChildren(this);
        connectNonPublicArtifacts(currentElement);
        if (currentArtifact == null)
        {
            // the architecture definition is complete, we can now apply small format uses declarations
            // and connection declaration safely
            applyUsesDeclarations();
            connectionDeclarations.forEach(c -> applyConnectionDeclaration(c));
        }
    }

    /**
     * Makes sure the artifact has a default interface and a default connector. Explicitly declared
     * ones are left untouched. Missing ones are created with the auto-defined flag set, and
     * existing auto-defined ones are overridden with this file and line. The default interface
     * accepts everything and exports the default interface of each non-hidden child artifact. The
     * default connector includes the default connector of each non-local child. It runs after the
     * artifact's body, so child artifacts declared in the body are already present.
     */
    private void ensureDefaults(Artifact newArtifact, Position pos)
    {
        Interface defaultInterface = newArtifact.getArchitectureElement(DEFAULT_NAME, Interface.class);
        if (defaultInterface == null || defaultInterface.isAutoDefined())
        {
            if (defaultInterface == null)
            {
                defaultInterface = new Interface(newArtifact, DEFAULT_NAME, file, pos.getLine(), true);
                newArtifact.addChild(defaultInterface);
            }
            else
            {
                defaultInterface.override(file, pos.getLine());
            }
            defaultInterface.addIncludeFilter(AcceptsAllFilter.INSTANCE);
            // Child artifacts visited in the body have already been through their own
            // ensureDefaults, so their default interfaces can be exported here.
            for (Artifact child : newArtifact.getChildren(Artifact.class))
            {
                if (!child.isHidden())
                {
                    defaultInterface.addExportedInterface(child.getArchitectureElement(DEFAULT_NAME, Interface.class));
                }
            }
        }

        // Same rule as for the interface above, with the connector side keyed on the child's local
        // flag instead of its hidden flag.
        Connector defaultConnector = newArtifact.getArchitectureElement(DEFAULT_NAME, Connector.class);
        if (defaultConnector == null || defaultConnector.isAutoDefined())
        {
            if (defaultConnector == null)
            {
                defaultConnector = new Connector(newArtifact, DEFAULT_NAME, file, pos.getLine(), true);
                newArtifact.addChild(defaultConnector);
            }
            else
            {
                defaultConnector.override(file, pos.getLine());
            }
            defaultConnector.addIncludeFilter(AcceptsAllFilter.INSTANCE);
            for (Artifact child : newArtifact.getChildren(Artifact.class))
            {
                if (!child.isLocal())
                {
                    defaultConnector.addIncludedConnector(child.getArchitectureElement(DEFAULT_NAME, Connector.class));
                }
            }
        }
    }

    /**
     * If the name is taken or reserved, the issue is recorded and the body is not visited at all,
     * so nothing inside it is built or checked. Otherwise the artifact is created as a child of
     * the current element, its body is visited as the new cursor, and its defaults are filled in
     * last.
     */
    @Override
    public void visitArtifact(InnerNode arg)
    {
        Node ident = arg.getChild("IDENT");
        String name = ident.getLexeme();
        Position pos = ident.getPosition();
        if (checkArtifactNameFree(name, pos))
        {
            Artifact newArtifact = new Artifact(currentElement, name, file, pos.getLine());
            boolean isExtension = extending;

            // add the new element to its parent even before processing inner children
            // so that visibility is guaranteed from the start
            currentElement.addChild(newArtifact);
            // A newly declared artifact is never in extend mode, even when nested inside an
            // extended artifact, so 'override' inside it is reported. The saved flag is restored
            // once the body is done.
            extending = false;
            visitWithParent(arg, newArtifact);
            extending = isExtension;
            ensureDefaults(newArtifact, pos);
        }
    }

    /**
     * Looks up the first child artifact of the current element with the given short name, prepares
     * it for extension with this file and line, and visits the body in extend mode. ensureDefaults
     * runs again afterwards, so auto-defined defaults take in any child artifacts added by the
     * extension. If no such artifact exists, an issue is recorded and the body is skipped.
     */
    @Override
    public void visitExtendArtifact(InnerNode arg)
    {
        Node ident = arg.getChild("IDENT");
        String name = ident.getLexeme();
        Position pos = ident.getPosition();
        Artifact toBeExtended = currentElement.getFirstChild(e -> e.getShortName().equals(name), Artifact.class);
        if (toBeExtended != null)
        {
            boolean isExtension = extending;
            toBeExtended.prepareForExtend(file, pos.getLine());
            extending = true;
            visitWithParent(arg, toBeExtended);
            extending = isExtension;
            ensureDefaults(toBeExtended, pos);
        }
        else
        {
            file.addIssue(new ArchitectureFileIssue(file, "Cannot override non-existing artifact '" + name + "'", pos.getLine(), pos.getColumn()));
        }
    }

    /**
     * Resolves target as an artifact visible from context's parent plus an optional interface path
     * (see resolveTargetInterface). Resolution failures are reported there; this method only adds
     * an issue when the connector reports it had no such connection.
     */
    private void disconnectTarget(Artifact context, Connector from, Identifier target)
    {
        Interface targetInterface = resolveTargetInterface(context, target, target.getPosition());
        if (targetInterface != null)
        {
            boolean success = from.disconnect(targetInterface);
            if (!success)
            {
                file.addIssue(new ArchitectureFileIssue(file, String.format("'%s' is not connected to '%s'", target.getQualifiedName(), from.getName()),
                        target.getPosition().getLine(), target.getPosition().getColumn()));
            }
        }
    }

    /**
     * Removes connections from a connector of the current artifact. The children are visited first
     * so that the last child carries the target list. Without an IDENT the default connector is
     * meant, and the whole node's position is used for errors. This runs during the walk, before
     * this visitor's deferred connect declarations are applied in visitElements.
     */
    @Override
    public void visitDisconnect(InnerNode arg)
    {
        arg.visitChildren(this);
        Node ident = arg.getChild("IDENT");
        String name = (ident == null) ? DEFAULT_NAME : ident.getLexeme();
        Position pos = (ident == null) ? arg.getPosition() : ident.getPosition();
        Connector conn = currentElement.getFirstChild(c -> c.getShortName().equals(name), Connector.class);
        if (conn != null)
        {
            // The last child is the target identifier list filled in by visitIdentList.
            @SuppressWarnings("unchecked")
            List<Identifier> toList = (List<Identifier>)arg.getChildAt(arg.size() - 1).getAttribute(VAL_ATTRIBUTE);
            toList.forEach(id -> disconnectTarget((Artifact)currentArtifact, conn, id));
        }
        else
        {
            file.addIssue(new ArchitectureFileIssue(file, String.format("'%s' is not a connector", name), pos.getLine(), pos.getColumn()));
        }
    }

    /**
     * Copies the top-level content of another architecture file into the current element. The
     * loader reports its own problems as issues at the apply position. The loaded file is flagged
     * as used in an apply even when it has issues. In that case nothing is copied and a single
     * summary issue is added.
     */
    @Override
    public void visitApply(InnerNode arg)
    {
        Node stringNode = arg.getChild("STRING");
        String name = stringNode.getLexeme();
        Position pos = stringNode.getPosition();
        // Drops the surrounding quote characters; a lexeme made only of the two quotes gives an
        // empty name, which is reported below.
        name = name.substring(1, name.length() - 1);
        if (name.length() == 0)
        {
            file.addIssue(new ArchitectureFileIssue(file, "Architecture file name in 'apply' cannot be empty", pos.getLine(), pos.getColumn()));
        }
        else
        {
            ArchitectureFile applied = loader.load(name, msg -> file.addIssue(new ArchitectureFileIssue(file, msg, pos.getLine(), pos.getColumn())));
            if (applied != null)
            {
                applied.usedInApply(true);
                if (!applied.hasIssues())
                {
                    // Map each element of the applied file to its copy here, so that references
                    // between copies can be rebound after every copy exists.
                    final Map<Interface, Interface> interfaceMap = new HashMap<>();
                    final Map<Connector, Connector> connectorMap = new HashMap<>();

                    // Artifacts are copied first and receive both maps; then interfaces,
                    // connectors and schemes follow. An element whose name clashes here is skipped
                    // with an issue, and it then has no entry in the maps.
                    for (Artifact child : applied.getChildren(Artifact.class))
                    {
                        if (checkArtifactNameFree(child.getShortName(), pos))
                        {
                            currentElement.addChild(new Artifact(currentElement, child, interfaceMap, connectorMap, true, pos.getLine()));
                        }
                    }
                    for (Interface child : applied.getChildren(Interface.class))
                    {
                        if (checkInterfaceNameFree(child.getShortName(), pos))
                        {
                            final Interface copy = new Interface(currentElement, child, pos.getLine());
                            currentElement.addChild(copy);
                            interfaceMap.put(child, copy);
                        }
                    }
                    for (Connector child : applied.getChildren(Connector.class))
                    {
                        if (checkConnectorNameFree(child.getShortName(), pos))
                        {
                            final Connector clone = new Connector(currentElement, child, pos.getLine());
                            currentElement.addChild(clone);
                            connectorMap.put(child, clone);
                        }
                    }
                    for (ConnectionScheme child : applied.getChildren(ConnectionScheme.class))
                    {
                        if (checkSchemeNameFree(child.getShortName(), pos))
                        {
                            final ConnectionScheme clone = new ConnectionScheme(currentElement, child);
                            currentElement.addChild(clone);
                        }
                    }

                    /* now that all elements are physically in place, we can
                     * fix their references
                     */
                    for (final Connector connector : connectorMap.values())
                    {
                        // Connectors are translated through both maps because they refer to both
                        // interfaces and connectors; interfaces only need the interface map.
                        connector.translateConnectedElements(interfaceMap, connectorMap);
                    }
                    for (final Interface iface : interfaceMap.values())
                    {
                        iface.translateConnectedElements(interfaceMap);
                    }
                }
                else
                {
                    file.addIssue(
                            new ArchitectureFileIssue(file, "Issues in applied architecture file '" + name + "'", pos.getLine(), pos.getColumn()));
                }
            }
        }
    }

    /**
     * Returns the filter for an include or exclude clause, or null when there is none to add. A
     * dependency-type clause yields null too, but only after storing the allowed types on the
     * current interface. Clauses are only valid while currentArtifact is set, which includes
     * interface and connector bodies. Without a STRING child, a second child of token type 14
     * yields the accept-all filter. Otherwise the clause is a dependency-type restriction. With a
     * STRING child the quoted pattern is compiled into a wildcard filter.
     */
    private IComponentFilter createFilter(InnerNode arg, boolean isInclude)
    {
        Position pos = arg.getChildAt(0).getPosition();
        if (currentArtifact == null)
        {
            file.addIssue(new ArchitectureFileIssue(file, "Patterns cannot be used outside of artifacts", pos.getLine(), pos.getColumn()));
            return null;
        }
        Node stringNode = arg.getChild("STRING");
        if (stringNode == null)
        {
            if (arg.getChildAt(1).getType() == 14)
            {
                return AcceptsAllFilter.INSTANCE;
            }
            if (currentInterface == null)
            {
                file.addIssue(new ArchitectureFileIssue(file, "Dependency type restrictions are only allowed within interfaces", pos.getLine(),
                        pos.getColumn()));
            }
            else
            {
                // we have an allows/avoids all clause with DepTypes
                if (isInclude)
                {
                    dependencyTypes = EnumSet.noneOf(CoreDependencyType.class);
                }
                else
                {
                    dependencyTypes = EnumSet.allOf(CoreDependencyType.class);
                }
                includeMode = isInclude;
                arg.visitChildren(this);
                currentInterface.setAllowedDependencyTypes(dependencyTypes);
                dependencyTypes = null;
            }
            return null;
        }
        String pattern = stringNode.getLexeme();
        pos = stringNode.getPosition();
        pattern = pattern.substring(1, pattern.length() - 1);
        // "**" is mapped straight to the accept-all filter without compiling a pattern.
        if (pattern.equals("**"))
        {
            return AcceptsAllFilter.INSTANCE;
        }
        try
        {
            // Segments are separated by "/"; the filter is strong when the first child has token
            // type 9.
            CustomPattern regex = CustomPattern.compileWildcardPattern(pattern, "/", false);
            return new PatternFilter(regex, arg.getChildAt(0).getType() == 9);
        }
        catch (PatternSyntaxException e)
        {
            file.addIssue(new ArchitectureFileIssue(file, "Syntax error in pattern", pos.getLine(), pos.getColumn()));
            return null;
        }
    }

    @Override
    public void visitDependencyType(InnerNode arg)
    {
        if (dependencyTypes != null)
        {
            Node id = arg.getChildAt(0);
            Position pos = id.getPosition();
            String name = id.getLexeme();
            try
            {
                CoreDependencyType type = CoreDependencyType.valueOf(name);
                if (includeMode)
                {
                    dependencyTypes.add(type);
                }
                else
                {
                    dependencyTypes.remove(type);
                }
            }
            catch (IllegalArgumentException e)
            {
                file.addIssue(new ArchitectureFileIssue(file, String.format("'%s' is not an allowed dependency type", name), pos.getLine(),
                        pos.getColumn()));
            }
        }
    }

    @Override
    public void visitInclude(InnerNode arg)
    {
        // Strong filters are accepted only when the current element is an Artifact, not inside an
        // interface or connector. Other filters go to whatever currentArtifact holds.
        IComponentFilter filter = createFilter(arg, true);
        if (filter != null)
        {
            if (filter.isStrong())
            {
                if (currentArtifact instanceof Artifact)
                {
                    currentArtifact.addIncludeFilter(filter);
                }
                else
                {
                    Position pos = arg.getChildAt(0).getPosition();
                    file.addIssue(
                            new ArchitectureFileIssue(file, "'strong' can only be used within an artifact", pos.getLine(), pos.getColumn()));
                }
            }
            else
            {
                currentArtifact.addIncludeFilter(filter);
            }
        }
    }

    @Override
    public void visitExclude(InnerNode arg)
    {
        // Exclude filters carry no strong check; each non-null filter goes to the current
        // artifact, interface or connector.
        IComponentFilter filter = createFilter(arg, false);
        if (filter != null)
        {
            currentArtifact.addExcludeFilter(filter);
        }
    }

    // auxiliaries
    private boolean checkArtifactNameFree(String name, Position pos)
    {
        if (currentElement.getFirstChild(e -> e.getShortName().equals(name), ArchitectureElement.class) != null)
        {
            file.addIssue(new ArchitectureFileIssue(file, "Name '" + name + "' is already used", pos.getLine(), pos.getColumn()));
            return false;
        }
        if (name.equals(DEFAULT_NAME))
        {
            file.addIssue(new ArchitectureFileIssue(file, "Name 'default' is not allowed for artifacts", pos.getLine(), pos.getColumn()));
            return false;
        }
        return true;
    }

    /**
     * The clash check uses currentContainer.resolveName for ConnectionScheme, unlike the
     * direct-child lookups of the other checks, and "default" is reserved for schemes as well.
     */
    private boolean checkSchemeNameFree(String name, Position pos)
    {
        if (currentContainer.resolveName(name, ConnectionScheme.class) != null)
        {
            file.addIssue(new ArchitectureFileIssue(file, "Name '" + name + "' is already used", pos.getLine(), pos.getColumn()));
            return false;
        }
        if (name.equals(DEFAULT_NAME))
        {

            file.addIssue(new ArchitectureFileIssue(file, "Name 'default' is not allowed for connection schemes", pos.getLine(), pos.getColumn()));
            return false;
        }
        return true;
    }

    /**
     * A connector name clashes only with an artifact or connector directly under the current
     * element; an interface of the same name is allowed, and "default" is not rejected here.
     */
    private boolean checkConnectorNameFree(String name, Position pos)
    {
        if (currentElement.getFirstChild(e -> e.getShortName().equals(name), Artifact.class) != null)
        {
            file.addIssue(new ArchitectureFileIssue(file, "Name '" + name + "' is already used by an artifact", pos.getLine(), pos.getColumn()));
            return false;
        }
        if (currentElement.getFirstChild(e -> e.getShortName().equals(name), Connector.class) != null)
        {
            file.addIssue(new ArchitectureFileIssue(file, "Name '" + name + "' is already used by a connector", pos.getLine(), pos.getColumn()));
            return false;
        }
        return true;
    }

    /**
     * Mirror of checkConnectorNameFree: an interface name clashes with artifacts and interfaces
     * only.
     */
    private boolean checkInterfaceNameFree(String name, Position pos)
    {
        if (currentElement.getFirstChild(e -> e.getShortName().equals(name), Artifact.class) != null)
        {
            file.addIssue(new ArchitectureFileIssue(file, "Name '" + name + "' is already used by an artifact", pos.getLine(), pos.getColumn()));
            return false;
        }
        if (currentElement.getFirstChild(e -> e.getShortName().equals(name), Interface.class) != null)
        {
            file.addIssue(new ArchitectureFileIssue(file, "Name '" + name + "' is already used by an interface", pos.getLine(), pos.getColumn()));
            return false;
        }
        return true;
    }

    /**
     * A first child of token type 24 marks an override. That is only allowed in extend mode and
     * looks the interface up among the current artifact's children. Otherwise a new, explicitly
     * defined interface is created under the current element. currentInterface is set only for the
     * body and cleared afterwards, so dependency-type clauses outside an interface are reported by
     * createFilter.
     */
    @Override
    public void visitInterface(InnerNode arg)
    {
        Node ident = arg.getChild("IDENT");
        String name = ident.getLexeme();
        Position pos = ident.getPosition();
        boolean isOverride = (arg.getChildAt(0).getType() == 24);
        if (isOverride)
        {
            if (extending)
            {
                currentInterface = currentArtifact.getFirstChild(c -> c.getShortName().equals(name), Interface.class);
                if (currentInterface != null)
                {
                    currentInterface.override(file, pos.getLine());
                    visitWithParent(arg, currentInterface);
                    currentInterface = null;
                }
                else
                {
                    file.addIssue(new ArchitectureFileIssue(file, //
                            String.format("interface '%s' does not exist and therefore cannot be overridden", name), //
                            pos.getLine(), pos.getColumn()));
                }
            }
            else
            {
                file.addIssue(
                        new ArchitectureFileIssue(file, "'override' can only be used with extended artifacts", pos.getLine(), pos.getColumn()));
            }
        }
        else if (checkInterfaceNameFree(name, pos))
        {
            currentInterface = new Interface(currentElement, name, file, pos.getLine(), false);
            currentElement.addChild(currentInterface);
            visitWithParent(arg, currentInterface);
            currentInterface = null;
        }
    }

    /**
     * Re-enters an existing interface of the current artifact so that its body can add filters or
     * exports. Unlike an override, it needs no extend mode and does not call override on it.
     */
    @Override
    public void visitExtendInterface(InnerNode arg)
    {
        Node ident = arg.getChild("IDENT");
        String name = ident.getLexeme();
        Position pos = ident.getPosition();
        currentInterface = currentArtifact.getFirstChild(c -> c.getShortName().equals(name), Interface.class);
        if (currentInterface == null)
        {
            file.addIssue(new ArchitectureFileIssue(file, //
                    String.format("interface '%s' does not exist and therefore cannot be extended", name), //
                    pos.getLine(), pos.getColumn()));
        }
        else
        {
            visitWithParent(arg, currentInterface);
            currentInterface = null;
        }
    }

    /**
     * Same override and creation rules as visitInterface, applied to connectors; currentInterface
     * is not touched, so dependency-type clauses inside a connector are reported.
     */
    @Override
    public void visitConnector(InnerNode arg)
    {
        Node ident = arg.getChild("IDENT");
        String name = ident.getLexeme();
        Position pos = ident.getPosition();
        boolean isOverride = (arg.getChildAt(0).getType() == 24);
        if (isOverride)
        {
            if (extending)
            {
                Connector conn = currentArtifact.getFirstChild(c -> c.getShortName().equals(name), Connector.class);
                if (conn != null)
                {
                    conn.override(file, pos.getLine());
                    visitWithParent(arg, conn);
                }
                else
                {
                    file.addIssue(new ArchitectureFileIssue(file, //
                            String.format("connector '%s' does not exist and therefore cannot be overridden", name), //
                            pos.getLine(), pos.getColumn()));
                }
            }
            else
            {
                file.addIssue(
                        new ArchitectureFileIssue(file, "'override' can only be used with extended artifacts", pos.getLine(), pos.getColumn()));
            }
        }
        else if (checkConnectorNameFree(name, pos))
        {
            Connector newConnector = new Connector(currentElement, name, file, pos.getLine(), false);
            currentElement.addChild(newConnector);
            visitWithParent(arg, newConnector);
        }
    }

    /**
     * Re-enters an existing connector of the current artifact to add to it; a missing name is
     * reported and the body skipped.
     */
    @Override
    public void visitExtendConnector(InnerNode arg)
    {
        Node ident = arg.getChild("IDENT");
        String name = ident.getLexeme();
        Position pos = ident.getPosition();
        Connector connector = currentArtifact.getFirstChild(c -> c.getShortName().equals(name), Connector.class);
        if (connector == null)
        {
            file.addIssue(new ArchitectureFileIssue(file, //
                    String.format("connector '%s' does not exist and therefore cannot be extended", name), //
                    pos.getLine(), pos.getColumn()));
        }
        else
        {
            visitWithParent(arg, connector);
        }
    }

    @Override
    public void visitTargetIdentList(InnerNode arg)
    {
        visitIdentList(arg);
    }

    /**
     * Children are visited first so each one has stored its Identifier; the list then holds one
     * entry per child, in source order, and becomes this node's value.
     */
    @Override
    public void visitIdentList(InnerNode arg)
    {
        List<Identifier> idList = new ArrayList<>();
        arg.visitChildren(this);
        for (int i = 0; i < arg.size(); i++)
        {
            idList.add((Identifier)arg.getChildAt(i).getAttribute(VAL_ATTRIBUTE));
        }
        arg.setAttribute(VAL_ATTRIBUTE, idList);
    }

    @Override
    public void visitTargetIdentifier(InnerNode arg)
    {
        visitIdentifier(arg);
    }

    /**
     * Builds one Identifier whose segments are the node's child tokens in order, positioned at the
     * first token. Tokens without a lexeme are keywords: type 15 becomes "any" and type 27 becomes
     * "target". Example: tokens "any" and "api" give segments any, api; elsewhere getIdent then
     * yields "any", getQualifier yields "api", and shiftLeft drops the first segment.
     */
    @SuppressWarnings("unchecked")
    @Override
    public void visitIdentifier(InnerNode arg)
    {
        Node idNode = arg.getChildAt(0);
        Position pos = idNode.getPosition();
        Identifier id = new Identifier(pos);
        for (Node node : (List<Node>)(List)arg.getChildren())
        {
            String lexeme = node.getLexeme();
            if (lexeme == null)
            {
                switch (node.getType())
                {
                case 15:
                    lexeme = ANY_NAME;
                    break;
                case 27:
                    lexeme = TARGET_NAME;
                    break;
                default:
                    assert false : "unexpected token type: " + node.getType();
                }
            }
            id.addIdent(lexeme);
        }
        arg.setAttribute(VAL_ATTRIBUTE, id);
    }

    @Override
    public void visitExportIdentifier(InnerNode arg)
    {
        visitIdentifier(arg);
    }

    @Override
    public void visitExportIdentList(InnerNode arg)
    {
        visitIdentList(arg);
    }

    /**
     * Children are visited first so the source Identifier and the target list are available. The
     * connection is marked as an "any" connection when the second child has token type 15;
     * applyConnectionDeclaration then looks for the source connector in every child artifact.
     */
    @Override
    public void visitSchemeConnection(InnerNode arg)
    {
        arg.visitChildren(this);
        assert arg.size() >= 4 : "Architecture visitor problem";
        Identifier from = (Identifier)arg.getChild("Identifier").getAttribute(VAL_ATTRIBUTE);
        @SuppressWarnings("unchecked")
        List<Identifier> to = (List<Identifier>)arg.getChild("TargetIdentList").getAttribute(VAL_ATTRIBUTE);
        currentScheme.addConnection(from, to, arg.getChildAt(1).getType() == 15);
    }

    /**
     * Sets a flag on the current artifact from the modifier token: 17 hidden, 16 public, 18 local,
     * 8 exposed. Any other token type changes nothing.
     */
    @Override
    public void visitModifier(InnerNode arg)
    {
        Node node = arg.getChildAt(0);
        Artifact artifact = (Artifact)currentArtifact;
        if (node.getType() == 17)
        {
            artifact.makeHidden();
        }
        else if (node.getType() == 16)
        {
            artifact.makePublic();
        }
        else if (node.getType() == 18)
        {
            artifact.makeLocal();
        }
        else if (node.getType() == 8)
        {
            artifact.makeExposed();
        }
    }

    /**
     * Adds exported interfaces to the interface being visited, read from the identifier list in
     * the second child. "any" alone exports the default interface of every non-hidden artifact
     * under currentContainer.getContainer(). "any.X" exports interface X of each such artifact and
     * reports when none has one. A plain name is tried as an interface, then as an artifact
     * standing for its default interface. "A.X" means interface X of artifact A.
     */
    @SuppressWarnings("unchecked")
    @Override
    public void visitExport(InnerNode arg)
    {
        arg.visitChildren(this);
        List<Identifier> identifiers = (List<Identifier>)arg.getChildAt(1).getAttribute(VAL_ATTRIBUTE);
        Interface current = (Interface)currentElement;
        for (Identifier ident : identifiers)
        {
            if (ident.getIdent() == ANY_NAME)
            {
                if (ident.getQualifier() == null)
                {
                    for (Artifact artifact : currentContainer.getContainer().getChildren(Artifact.class))
                    {
                        if (!artifact.isHidden())
                        {
                            current.addExportedInterface(artifact.getArchitectureElement(DEFAULT_NAME, Interface.class));
                        }
                    }
                }
                else
                {
                    int exportCount = 0;
                    String interfaceName = ident.getQualifier();
                    for (Artifact artifact : currentContainer.getContainer().getChildren(Artifact.class))
                    {
                        Interface iface = artifact.getArchitectureElement(interfaceName, Interface.class);
                        if (iface != null)
                        {
                            current.addExportedInterface(iface);
                            exportCount++;
                        }
                    }
                    if (exportCount == 0)
                    {
                        file.addIssue(new ArchitectureFileIssue(file, String.format("No interfaces are matched by '%s'", ident.getQualifiedName()),
                                ident.getPosition().getLine(), ident.getPosition().getColumn()));
                    }
                }
                // Skips the name resolution below; "any" is never looked up as an element name.
                continue;
            }
            if (ident.getQualifier() == null)
            {
                Interface iface = currentContainer.getArchitectureElement(ident.getIdent(), Interface.class);
                if (iface == null)
                {
                    Artifact artifact = currentContainer.getArchitectureElement(ident.getIdent(), Artifact.class);
                    if (artifact == null)
                    {
                        file.addIssue(new ArchitectureFileIssue(file, "Cannot resolve '" + ident.getIdent() + "'", ident.getPosition().getLine(),
                                ident.getPosition().getColumn()));
                    }
                    else
                    {
                        current.addExportedInterface(artifact.getArchitectureElement(DEFAULT_NAME, Interface.class));
                    }
                }
                else
                {
                    current.addExportedInterface(iface);
                }
            }
            else
            {
                Artifact artifact = currentContainer.getArchitectureElement(ident.getIdent(), Artifact.class);
                if (artifact == null)
                {
                    file.addIssue(new ArchitectureFileIssue(file, "Cannot resolve '" + ident.getIdent() + "'", ident.getPosition().getLine(),
                            ident.getPosition().getColumn()));
                }
                else
                {
                    Interface exported = artifact.getArchitectureElement(ident.getQualifier(), Interface.class);
                    if (exported == null)
                    {
                        file.addIssue(new ArchitectureFileIssue(file, "Cannot resolve '" + ident.getQualifier() + "'", ident.getPosition().getLine(),
                                ident.getPosition().getColumn() + ident.getQualifier().length() + 1));
                    }
                    else
                    {
                        current.addExportedInterface(exported);
                    }
                }
            }
        }
    }

    /**
     * Resolves a connector reference against context and reports what cannot be found, returning
     * null then. A plain name is tried as a connector first, then as an artifact, which stands for
     * its default connector. "A.X" means connector X of artifact A.
     */
    private Connector resolveConnectorIn(IArchitectureElementContainer context, Identifier ident)
    {
        if (ident.getQualifier() == null)
        {
            Connector connector = context.getArchitectureElement(ident.getIdent(), Connector.class);
            if (connector != null)
            {
                return connector;
            }
            Artifact artifact = context.getArchitectureElement(ident.getIdent(), Artifact.class);
            if (artifact != null)
            {
                return artifact.getArchitectureElement(DEFAULT_NAME, Connector.class);
            }
            file.addIssue(new ArchitectureFileIssue(file, "Cannot resolve '" + ident.getIdent() + "'", ident.getPosition().getLine(),
                    ident.getPosition().getColumn()));
        }
        else
        {
            Artifact artifact = context.getArchitectureElement(ident.getIdent(), Artifact.class);
            if (artifact == null)
            {
                file.addIssue(new ArchitectureFileIssue(file, "Cannot resolve '" + ident.getIdent() + "'", ident.getPosition().getLine(),
                        ident.getPosition().getColumn()));
            }
            else
            {
                Connector included = artifact.getArchitectureElement(ident.getQualifier(), Connector.class);
                if (included != null)
                {
                    return included;
                }
                file.addIssue(new ArchitectureFileIssue(file, "Cannot resolve '" + ident.getQualifier() + "'", ident.getPosition().getLine(),
                        ident.getPosition().getColumn() + ident.getQualifier().length() + 1));
            }
        }
        return null;
    }

    /**
     * Adds included connectors to the connector being visited, from the list in the second child.
     * "any" includes the default connector of every non-local artifact under
     * currentContainer.getContainer(). "any.X" includes connector X of each such artifact and
     * reports when none matches. Any other name goes through resolveConnectorIn.
     */
    @SuppressWarnings("unchecked")
    @Override
    public void visitIncludeConnectors(InnerNode arg)
    {
        arg.visitChildren(this);
        List<Identifier> identifiers = (List<Identifier>)arg.getChildAt(1).getAttribute(VAL_ATTRIBUTE);
        Connector current = (Connector)currentElement;
        for (Identifier ident : identifiers)
        {
            if (ident.getIdent() == ANY_NAME)
            {
                if (ident.getQualifier() == null)
                {
                    for (Artifact artifact : currentContainer.getContainer().getChildren(Artifact.class))
                    {
                        if (!artifact.isLocal())
                        {
                            current.addIncludedConnector(artifact.getArchitectureElement(DEFAULT_NAME, Connector.class));
                        }
                    }
                }
                else
                {
                    int includeCount = 0;
                    String connectorName = ident.getQualifier();
                    for (Artifact artifact : currentContainer.getContainer().getChildren(Artifact.class))
                    {
                        Connector conn = artifact.getArchitectureElement(connectorName, Connector.class);
                        if (conn != null)
                        {
                            current.addIncludedConnector(conn);
                            includeCount++;
                        }
                    }
                    if (includeCount == 0)
                    {
                        file.addIssue(new ArchitectureFileIssue(file, String.format("No connectors are matched by '%s'", ident.getQualifiedName()),
                                ident.getPosition().getLine(), ident.getPosition().getColumn()));
                    }
                }
                continue;
            }
            Connector included = resolveConnectorIn(currentContainer, ident);
            if (included != null)
            {
                current.addIncludedConnector(included);
            }
        }
    }

    /**
     * Creates the scheme if its name is free and visits its body with currentScheme set, so each
     * scheme connection is added to it; on a name clash the body is skipped.
     */
    @Override
    public void visitConnectionScheme(InnerNode arg)
    {
        Node ident = arg.getChild("IDENT");
        String name = ident.getLexeme();
        Position pos = ident.getPosition();
        if (checkSchemeNameFree(name, pos))
        {
            currentScheme = new ConnectionScheme(currentElement, name, file, pos.getLine());
            currentElement.addChild(currentScheme);
            arg.visitChildren(this);
            currentScheme = null;
        }
    }

    /**
     * Records a connect statement for later, because its targets may be declared further down the
     * file. With an IDENT it applies a named scheme, resolved from the current artifact, to the
     * targets in the third child. Without one it is a plain connection: a three-child form has no
     * source identifier and uses the default connector, while the longer form holds the source at
     * index 1 and the targets at index 3. An unknown scheme is reported at once and nothing is
     * recorded.
     */
    @SuppressWarnings("unchecked")
    @Override
    public void visitConnect(InnerNode arg)
    {
        if (!(currentArtifact instanceof Artifact))
        {
            Position pos = arg.getChildAt(0).getPosition();
            file.addIssue(new ArchitectureFileIssue(file, "'connect' can only be used within an artifact", pos.getLine(), pos.getColumn()));
            return;
        }
        Node ident = arg.getChild("IDENT");
        if (ident != null)
        {
            Position pos = ident.getPosition();
            String name = ident.getLexeme();
            ConnectionScheme scheme = currentArtifact.resolveName(name, ConnectionScheme.class);
            if (scheme == null)
            {
                file.addIssue(new ArchitectureFileIssue(file, String.format("Unknown connection scheme '%s'", name), pos.getLine(), pos.getColumn()));
                return;
            }
            arg.visitChildren(this);
            List<Identifier> targets = (List<Identifier>)arg.getChildAt(2).getAttribute(VAL_ATTRIBUTE);
            connectionDeclarations.add(new ConnectionDeclaration((Artifact)currentArtifact, targets, scheme, pos));
        }
        else
        {
            arg.visitChildren(this);
            Identifier from;
            List<Identifier> toList;
            if (arg.size() == 3)
            {
                from = new Identifier(arg.getChildAt(0).getPosition(), DEFAULT_NAME);
                toList = (List<Identifier>)arg.getChildAt(2).getAttribute(VAL_ATTRIBUTE);
            }
            else
            {
                from = (Identifier)arg.getChildAt(1).getAttribute(VAL_ATTRIBUTE);
                toList = (List<Identifier>)arg.getChildAt(3).getAttribute(VAL_ATTRIBUTE);
            }
            UsesDeclaration usesDecl = new UsesDeclaration((Artifact)currentArtifact, from, toList);
            usesDeclarations.add(usesDecl);
        }
    }

    /**
     * For each target artifact of the declaration, every scheme connection is applied: its source
     * connectors, found inside the declaring artifact, are connected to interfaces inside the
     * target. failedTos and failedFroms span the whole declaration, so a target or source that
     * failed once is skipped silently afterwards instead of being reported again. failedTargets is
     * rebuilt for each target artifact. All issues use the position of the scheme name.
     */
    private void applyConnectionDeclaration(ConnectionDeclaration conn)
    {
        final ConnectionScheme scheme = conn.getScheme();
        final Set<Identifier> failedFroms = new HashSet<>();
        final Set<Identifier> failedTos = new HashSet<>();
        for (Identifier target : conn.getTargets())
        {
            final Set<Identifier> failedTargets = new HashSet<>();
            if (failedTos.contains(target))
            {
                continue;
            }
            // Target identifiers must name artifacts only: every segment after the first has to be
            // an exposed nested artifact.
            final Artifact targetArtifact = resolveExposedArtifact(conn.getArtifact(), target, conn.getPosition());
            if (targetArtifact == null)
            {
                failedTos.add(target);
                continue;
            }
            for (ConnectionSchemeConnection connection : scheme.getConnections())
            {
                if (failedFroms.contains(connection.getFrom()))
                {
                    // Error message issued above already
                    continue;
                }
                // what are we connecting "from"?
                final List<Connector> fromConnectors = new ArrayList<>();
                // For an "any" connection the source is searched in each child artifact with no
                // position given, so children lacking it are skipped without an issue. Only an
                // empty overall result is reported.
                if (connection.isAny())
                {
                    // need to look at all connectors with given name
                    for (final Artifact anyArtifact : conn.getArtifact().getChildren(Artifact.class))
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
                        file.addIssue(new ArchitectureFileIssue(file, String.format("'any.%s' does not match any connector", connection.getFrom().toString()),
                                pos.getLine(), pos.getColumn()));
                    }
                }
                else
                {
                    final Connector fromConnector = resolveConnector(conn.getArtifact(), connection.getFrom(), conn.getPosition(), connection.getFrom());
                    if (fromConnector != null)
                    {
                        fromConnectors.add(fromConnector);
                    }
                    else
                    {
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
                        // The leading segment of the scheme target stands for the target artifact
                        // bound above, so it is dropped and the rest resolves inside that
                        // artifact. Example: a target with segments t, api resolves "api" in the
                        // current target artifact; a single segment leaves no name, which
                        // resolveInterface turns into the default interface.
                        final Identifier targetIdent = connectionTarget.shiftLeft();
                        final List<Interface> targetInterfaces = new ArrayList<>();
                        // An "any" segment fans out over the exposed children of the target
                        // artifact and resolves the remaining path in each without reporting; only
                        // finding nothing at all is reported.
                        if (targetIdent.getIdent().equals(ANY_NAME))
                        {
                            final Identifier nested = targetIdent.shiftLeft();
                            for (final Artifact anyArtifact : targetArtifact.getChildren(Artifact.class))
                            {
                                if (!anyArtifact.isExposed())
                                {
                                    continue;
                                }
                                final Interface targetInterface = resolveInterface(anyArtifact, nested, (Position)null);
                                if (targetInterface != null)
                                {
                                    targetInterfaces.add(targetInterface);
                                }
                            }
                            if (targetInterfaces.isEmpty())
                            {
                                final Position pos = conn.getPosition();
                                file.addIssue(new ArchitectureFileIssue(file, String.format("'%s' does not match any exposed artifacts", targetIdent),
                                        pos.getLine(), pos.getColumn()));
                            }
                        }
                        else
                        {
                            final Interface targetInterface = resolveInterface(targetArtifact, targetIdent, conn.getPosition());
                            if (targetInterface != null)
                            {
                                targetInterfaces.add(targetInterface);
                            }
                            else
                            {
                                failedTargets.add(connectionTarget);
                            }
                        }
                        for (final Interface targetInterface : targetInterfaces)
                        {
                            fromConnector.connectTo(targetInterface);
                        }
                    }
                }
            }
        }
    }

    @SuppressWarnings("unused")
    private Connector resolveConnector(ArchitectureElement context, Identifier name, Position pos, Identifier originalIdent)
    {
        final ArchitectureElement root = context.getFirstChild(c -> c.getShortName().equals(name.getIdent()), ArchitectureElement.class);
        if (root instanceof Artifact)
        {
            if (name.getQualifier() == null)
            {
                // an unqualified artifact name stands for its default connector
                return root.getFirstChild(c -> c.getShortName().equals(DEFAULT_NAME), Connector.class);
            }
            return resolveConnector(root, name.shiftLeft(), pos, originalIdent);
        }
        else if (root instanceof Connector)
        {
            if (name.getQualifier() != null)
            {
                if (pos == null)
                {
                    pos = name.getPosition();
                }
                file.addIssue(new ArchitectureFileIssue(file, String.format("'%s.%s' already is a connector", context.getShortName(), name.getIdent()),
                        pos.getLine(), pos.getColumn()));
            }
            return (Connector)root;
        }
        else
        {
            if (pos != null)
            {
                file.addIssue(new ArchitectureFileIssue(file, String.format("Name '%s.%s' cannot be resolved", context.getShortName(), name.getIdent()),
                        pos.getLine(), pos.getColumn()));
            }
            return null;
        }
    }

    /**
     * Resolves a path inside targetArtifact to an interface; a missing name (the path was used up)
     * means the default interface. When no interface has that name, an exposed child artifact of
     * that name is entered recursively with the rest of the path. Example: "sub" naming an exposed
     * artifact, with nothing after it, yields sub's default interface. Issues are only added when
     * pos is non-null.
     */
    private Interface resolveInterface(Artifact targetArtifact, Identifier target, Position pos)
    {
        String name = target.getIdent();
        Interface targetInterface = null;
        if (name == null)
        {
            name = DEFAULT_NAME;
        }
        targetInterface = targetArtifact.getArchitectureElement(name, Interface.class);
        if (targetInterface == null)
        {
            final Artifact exposedArtifact = targetArtifact.getArchitectureElement(name, Artifact.class);
            if (exposedArtifact != null && exposedArtifact.isExposed())
            {
                targetInterface = resolveInterface(exposedArtifact, target.shiftLeft(), pos);
            }
            else if (pos != null)
            {
                file.addIssue(new ArchitectureFileIssue(file,
                        String.format("'%s' is undefined or not an interface or exposed artifact of '%s'", name, targetArtifact.getName()), pos.getLine(),
                        pos.getColumn()));
            }
        }
        return targetInterface;
    }

    /**
     * Resolves the first segment through resolveTargetArtifact, then walks every further segment
     * as a child artifact that must be exposed. Example: "A.B.C" returns C only if B and C exist
     * and are both exposed; the first missing or unexposed step is reported and yields null.
     */
    private Artifact resolveExposedArtifact(ArchitectureElement currentContainer, Identifier target, Position pos)
    {
        Artifact targetArtifact = resolveTargetArtifact(currentContainer, target, pos);
        if (targetArtifact == null)
        {
            return null;
        }
        Identifier id = target.shiftLeft();
        Artifact nestedExposedArtifact = null;
        while (id.getIdent() != null)
        {
            final String nestedName = id.getIdent();
            nestedExposedArtifact = targetArtifact.getFirstChild(c -> c.getShortName().equals(nestedName), Artifact.class);
            if (nestedExposedArtifact == null)
            {
                file.addIssue(new ArchitectureFileIssue(file, String.format("'%s' of '%s' is undefined", nestedName, target.toString()), pos.getLine(),
                        pos.getColumn()));
                return null;
            }
            if (!nestedExposedArtifact.isExposed())
            {
                file.addIssue(new ArchitectureFileIssue(file,
                        String.format("'%s' of '%s' must be an exposed artifact", nestedName, target.toString()), pos.getLine(), pos.getColumn()));
                return null;
            }
            targetArtifact = nestedExposedArtifact;
            id = id.shiftLeft();
        }
        return targetArtifact;
    }

    /**
     * The first segment is resolved through the parent of the context, so siblings and whatever
     * the parent can see are reachable. The context itself and its ancestors are rejected, because
     * an artifact cannot connect to something that contains it.
     */
    private Artifact resolveTargetArtifact(ArchitectureElement currentContainer, Identifier target, Position pos)
    {
        // get to the target artifact
        Artifact targetArtifact = ((IArchitectureElementContainer)currentContainer.getParent()).resolveName(target.getIdent(), Artifact.class);
        if (targetArtifact == null)
        {
            file.addIssue(new ArchitectureFileIssue(file, //
                    String.format("'%s' is not defined or not visible from the current context", target.getIdent()), pos.getLine(), pos.getColumn()));
            return null;
        }
        if (targetArtifact == currentContainer || currentContainer.hasAsParent(targetArtifact))
        {
            file.addIssue(new ArchitectureFileIssue(file, //
                    String.format("Cannot reference '%s' from within itself", target.getIdent()), pos.getLine(), pos.getColumn()));
            return null;
        }
        return targetArtifact;
    }

    /**
     * Splits a target into its artifact (first segment, via resolveTargetArtifact) and an
     * interface path inside it (the rest, via resolveInterface). Example: "A.api" gives interface
     * api of A, and "A" alone gives A's default interface.
     */
    private Interface resolveTargetInterface(ArchitectureElement currentContainer, Identifier target, Position pos)
    {
        assert pos != null : "Parameter 'pos' of method 'resolveInterface' must not be null";
        Artifact targetArtifact = resolveTargetArtifact(currentContainer, target, pos);
        Interface targetInterface = null;
        if (targetArtifact != null)
        {
            targetInterface = resolveInterface(targetArtifact, target.shiftLeft(), pos);
        }
        return targetInterface;
    }

    /**
     * Connects the source connector to the interface the target names; failures have already been
     * reported during resolution, so nothing is connected then.
     */
    private void connectTarget(Artifact context, Connector from, Identifier target)
    {
        Interface targetInterface = resolveTargetInterface(context, target, target.getPosition());
        if (targetInterface != null)
        {
            from.connectTo(targetInterface);
        }
    }

    /**
     * When the source cannot be resolved in the declaring artifact, none of its targets are
     * processed, and the issue comes from resolveConnectorIn only.
     */
    private void connectFrom(Artifact context, Identifier from, List<Identifier> targets)
    {
        Connector fromConnector = resolveConnectorIn(context, from);
        if (fromConnector != null)
        {
            for (Identifier target : targets)
            {
                connectTarget(context, fromConnector, target);
            }
        }
    }

    /**
     * Applies the plain connect statements in the order they appeared; visitElements calls it
     * once, at file level, after the whole tree has been visited.
     */
    private void applyUsesDeclarations()
    {
        for (UsesDeclaration decl : usesDeclarations)
        {
            connectFrom(decl.getArtifact(), decl.getFrom(), decl.getTargets());
        }
    }

    /**
     * Deferred plain connect statement: the artifact it was written in, which is the context for
     * resolving both the source and the targets, plus those identifiers.
     */
    private static class UsesDeclaration
    {
        private final Artifact artifact;
        private final Identifier from;
        private final List<Identifier> targets;

        private UsesDeclaration(Artifact context, Identifier from, List<Identifier> to)
        {
            artifact = context;
            this.from = from;
            targets = to;
        }

        private Artifact getArtifact()
        {
            return artifact;
        }

        private Identifier getFrom()
        {
            return from;
        }

        private List<Identifier> getTargets()
        {
            return targets;
        }
    };

    /**
     * Deferred scheme connect statement. Its position (the scheme name) is used for every issue
     * raised when it is applied. The constructor assertions require a non-empty target list and
     * non-null context, scheme and position.
     */
    private static class ConnectionDeclaration
    {
        private final Artifact artifact;
        private final ConnectionScheme scheme;
        private final List<Identifier> targets;
        private final Position position;

        private ConnectionDeclaration(Artifact context, List<Identifier> to, ConnectionScheme scheme, Position pos)
        {
            assert context != null : "Parameter 'context' of method 'Connection' must not be null";
            assert to != null && to.size() > 0 : "Parameter 'to' of method 'Connection' must not be empty";
            assert scheme != null : "Parameter 'scheme' of method 'Connection' must not be null";
            assert pos != null : "Parameter 'pos' of method 'Connection' must not be null";
            artifact = context;
            targets = to;
            this.scheme = scheme;
            position = pos;
        }

        private Position getPosition()
        {
            return position;
        }

        private Artifact getArtifact()
        {
            return artifact;
        }

        private ConnectionScheme getScheme()
        {
            return scheme;
        }

        private List<Identifier> getTargets()
        {
            return targets;
        }
    };
}
