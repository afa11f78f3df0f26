/*
 * Wraps core model elements in the API's access objects and answers the queries those objects send
 * back to their factory. Wrapping uses double dispatch: createAccessObject clears m_product and
 * calls element.accept(this); the matching visit method stores a new access object in m_product,
 * which is then returned with this visitor set as its factory. Metric, author and issue queries
 * use extensions looked up from the installation or the software system, and each query passes the
 * software system along. Issue queries first reduce an element to the issue-bearing elements
 * behind it, then wrap each returned issue together with an access object for the element that
 * carries it.
 */
package com.landavex.sonargraph.core.controller.system.api;

import com.landavex.sonargraph.api.IAggregatedDependencyAccess;
import com.landavex.sonargraph.api.IElementAccess;
import com.landavex.sonargraph.api.IIssueAccess;
import com.landavex.sonargraph.api.IScmPeriod;
import com.landavex.sonargraph.api.ScmPeriod;
import com.landavex.sonargraph.core.api.model.AggregatedDependencyAccess;
import com.landavex.sonargraph.core.api.model.ComponentAccess;
import com.landavex.sonargraph.core.api.model.DependencyAccess;
import com.landavex.sonargraph.core.api.model.DirectoryAccess;
import com.landavex.sonargraph.core.api.model.DirectoryFragmentAccess;
import com.landavex.sonargraph.core.api.model.ElementAccess;
import com.landavex.sonargraph.core.api.model.ExternalAccess;
import com.landavex.sonargraph.core.api.model.ExternalElementContainerAccess;
import com.landavex.sonargraph.core.api.model.FieldAccess;
import com.landavex.sonargraph.core.api.model.GenericClassAccess;
import com.landavex.sonargraph.core.api.model.GenericFieldAccess;
import com.landavex.sonargraph.core.api.model.GenericFunctionAccess;
import com.landavex.sonargraph.core.api.model.GenericMethodAccess;
import com.landavex.sonargraph.core.api.model.IssueAccess;
import com.landavex.sonargraph.core.api.model.LogicalExternalAccess;
import com.landavex.sonargraph.core.api.model.LogicalModuleAccess;
import com.landavex.sonargraph.core.api.model.LogicalModuleProgrammingElementAccess;
import com.landavex.sonargraph.core.api.model.LogicalNamespaceAccess;
import com.landavex.sonargraph.core.api.model.LogicalSystemAccess;
import com.landavex.sonargraph.core.api.model.LogicalSystemProgrammingElementAccess;
import com.landavex.sonargraph.core.api.model.MethodAccess;
import com.landavex.sonargraph.core.api.model.ModuleAccess;
import com.landavex.sonargraph.core.api.model.NamespaceFragmentAccess;
import com.landavex.sonargraph.core.api.model.PluginProgrammingElement;
import com.landavex.sonargraph.core.api.model.PluginProgrammingElementAccess;
import com.landavex.sonargraph.core.api.model.ProgrammingElementAccess;
import com.landavex.sonargraph.core.api.model.RootAccess;
import com.landavex.sonargraph.core.api.model.RoutineAccess;
import com.landavex.sonargraph.core.api.model.SourceFileAccess;
import com.landavex.sonargraph.core.api.model.TypeAccess;
import com.landavex.sonargraph.core.api.model.architecture.ArchitectureModelAccess;
import com.landavex.sonargraph.core.api.model.architecture.ArtifactAccess;
import com.landavex.sonargraph.core.api.model.architecture.ConnectorAccess;
import com.landavex.sonargraph.core.api.model.architecture.InterfaceAccess;
import com.landavex.sonargraph.core.api.model.architecture.UnassignedExternalAccess;
import com.landavex.sonargraph.core.api.model.architecture.UnassignedInternalAccess;
import com.landavex.sonargraph.core.model.analysis.IMetricId;
import com.landavex.sonargraph.core.model.architecture.ArchitectureFile;
import com.landavex.sonargraph.core.model.architecture.Artifact;
import com.landavex.sonargraph.core.model.architecture.Connector;
import com.landavex.sonargraph.core.model.architecture.Interface;
import com.landavex.sonargraph.core.model.architecture.UnassignedExternal;
import com.landavex.sonargraph.core.model.architecture.UnassignedInternal;
import com.landavex.sonargraph.core.model.author.Author;
import com.landavex.sonargraph.core.model.author.AuthorsInfo;
import com.landavex.sonargraph.core.model.author.IAuthorsProvider;
import com.landavex.sonargraph.core.model.author.SourceFilesToAuthorsInfo;
import com.landavex.sonargraph.core.model.common.IMetricLevel;
import com.landavex.sonargraph.core.model.element.Element;
import com.landavex.sonargraph.core.model.element.ElementWithIssues;
import com.landavex.sonargraph.core.model.element.Issue;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.element.NamedElementVisitor;
import com.landavex.sonargraph.core.model.generic.programming.GenericClass;
import com.landavex.sonargraph.core.model.generic.programming.GenericField;
import com.landavex.sonargraph.core.model.generic.programming.GenericFunctionWithBody;
import com.landavex.sonargraph.core.model.generic.programming.GenericMethod;
import com.landavex.sonargraph.core.model.issuehierarchy.IHierarchicalIssueProvider;
import com.landavex.sonargraph.core.model.path.DirectoryFragment;
import com.landavex.sonargraph.core.model.path.DirectoryPath;
import com.landavex.sonargraph.core.model.path.SourceFile;
import com.landavex.sonargraph.core.model.programming.AbstractComponent;
import com.landavex.sonargraph.core.model.programming.AggregatedDependency;
import com.landavex.sonargraph.core.model.programming.ExternalElementContainer;
import com.landavex.sonargraph.core.model.programming.ExternalLogicalNamespaceRoot;
import com.landavex.sonargraph.core.model.programming.IField;
import com.landavex.sonargraph.core.model.programming.IMethod;
import com.landavex.sonargraph.core.model.programming.IRoutine;
import com.landavex.sonargraph.core.model.programming.IType;
import com.landavex.sonargraph.core.model.programming.InternalLogicalNamespaceRoot;
import com.landavex.sonargraph.core.model.programming.LogicalModuleProgrammingElement;
import com.landavex.sonargraph.core.model.programming.LogicalNamespace;
import com.landavex.sonargraph.core.model.programming.LogicalSystemProgrammingElement;
import com.landavex.sonargraph.core.model.programming.NamespaceFragment;
import com.landavex.sonargraph.core.model.programming.ParserDependency;
import com.landavex.sonargraph.core.model.programming.PhysicalElementBasedExternalLogicalRoot;
import com.landavex.sonargraph.core.model.programming.ProgrammingElement;
import com.landavex.sonargraph.core.model.system.IMetricAccessor;
import com.landavex.sonargraph.core.model.system.Installation;
import com.landavex.sonargraph.core.model.system.LogicalModuleNamespaces;
import com.landavex.sonargraph.core.model.system.LogicalSystemNamespaces;
import com.landavex.sonargraph.core.model.system.SoftwareSystem;
import com.landavex.sonargraph.core.model.workspace.External;
import com.landavex.sonargraph.core.model.workspace.ModuleBasedLogicalNamespaceRoot;
import com.landavex.sonargraph.core.model.workspace.Workspace;
import com.landavex.sonargraph.foundation.utilities.StrictPair;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Acts both as the visitor for every supported model element kind and as the
 * ElementAccess.IAccessFactory that the created access objects call back into. Each visit method
 * only assigns m_product and has no other effect, so it should be reached through
 * createAccessObject, which resets and reads that field.
 */
public class CoreFactoryVisitor extends NamedElementVisitor implements com.landavex.sonargraph.core.model.workspace.Module.IVisitor, DirectoryPath.IVisitor, SourceFile.IVisitor, LogicalNamespace.IVisitor,
        LogicalSystemProgrammingElement.IVisitor, LogicalModuleProgrammingElement.IVisitor, ProgrammingElement.IVisitor, External.IVisitor, ElementAccess.IAccessFactory,
        ModuleBasedLogicalNamespaceRoot.IVisitor, InternalLogicalNamespaceRoot.IVisitor, ExternalLogicalNamespaceRoot.IVisitor, DirectoryFragment.IVisitor, NamespaceFragment.IVisitor, Workspace.IVisitor,
        LogicalModuleNamespaces.IVisitor, LogicalSystemNamespaces.IVisitor, PluginProgrammingElement.IVisitor, PhysicalElementBasedExternalLogicalRoot.IVisitor, ExternalElementContainer.IVisitor, GenericClass.IVisitor,
        GenericField.IVisitor, GenericMethod.IVisitor, GenericFunctionWithBody.IVisitor, AbstractComponent.IVisitor, Artifact.IVisitor, Connector.IVisitor, Interface.IVisitor, ArchitectureFile.IVisitor,
        UnassignedExternal.IVisitor, UnassignedInternal.IVisitor
{
    /**
     * Used only to warn about element classes that issue queries cannot map to an access object.
     */
    private static final Logger LOGGER = LoggerFactory.getLogger(CoreFactoryVisitor.class);

    /**
     * Source of the IMetricAccessor and IHierarchicalIssueProvider extensions, which are looked up
     * again on every query rather than cached.
     */
    private final Installation m_installation;
    /**
     * Passed to every metric and issue extension call, and also the holder of the IAuthorsProvider
     * extension used for SCM authors.
     */
    private final SoftwareSystem m_softwareSystem;
    /**
     * Loaded lazily on the first getAuthors call. If the provider hands back null it stays null,
     * so the lookup is repeated, and fails again, on each later call.
     */
    private SourceFilesToAuthorsInfo m_sourceFilesToAuthors;

    /**
     * Result slot written by the visit methods and read by createAccessObject right after accept
     * returns. It is protected, so subclasses that add visit methods can fill it as well.
     */
    protected ElementAccess<? extends NamedElement> m_product;

    public CoreFactoryVisitor(Installation installation, SoftwareSystem softwareSystem)
    {
        // These checks run only when assertions are enabled; without them a null argument surfaces
        // later as a NullPointerException in a query.
        assert installation != null : "Parameter 'installation' of method 'CoreFactoryVisitor' must not be null";
        assert softwareSystem != null : "Parameter 'softwareSystem' of method 'CoreFactoryVisitor' must not be null";
        m_installation = installation;
        m_softwareSystem = softwareSystem;
    }

    /**
     * Resolves the metric for the element within this software system, without a metric level.
     */
    @Override
    public final Number getMetricValue(NamedElement element, IMetricId id)
    {
        return m_installation.getExtension(IMetricAccessor.class).getMetricValue(m_softwareSystem, element, id);
    }

    /**
     * Returns author names of one source file for a fixed SCM period. The file-to-authors map is
     * resolved once, then looked up by file, and the period selects which author array of the
     * file's info is converted.
     */
    @Override
    public Set<String> getAuthors(NamedElement element, IScmPeriod period)
    {
        // The first call pulls the map from the software system's IAuthorsProvider extension and
        // keeps it for all later calls.
        if (m_sourceFilesToAuthors == null)
        {
            final IAuthorsProvider authorsExtension = m_softwareSystem.getExtension(IAuthorsProvider.class);
            m_sourceFilesToAuthors = authorsExtension.getSourceFilesToAuthors();
        }
        // A null map means no SCM data exists for the system, which is reported as an unsupported
        // operation rather than as an empty result.
        if (m_sourceFilesToAuthors == null)
        {
            throw new UnsupportedOperationException("No SCM info available.");
        }

        // Only source files have author info; directories, modules and the like are rejected even
        // though they are NamedElements.
        if (!(element instanceof SourceFile))
        {
            throw new IllegalArgumentException("Not a source file: " + element);
        }

        final var sourceFile = (SourceFile) element;
        // A file missing from the map, for example one with no SCM history, yields an empty set
        // rather than an error.
        final AuthorsInfo authorsInfo = m_sourceFilesToAuthors.getInfo().get(sourceFile);

        if (authorsInfo == null)
        {
            return Collections.emptySet();
        }
        else
        {
            final Author[] authors;
            // Periods are compared by reference against the ScmPeriod constants, so only those
            // exact instances are accepted. For example, ScmPeriod._90_DAYS selects
            // getAuthors90(), while any other IScmPeriod object ends in the
            // IllegalArgumentException below.
            if (period == ScmPeriod._30_DAYS)
            {
                authors = authorsInfo.getAuthors30();
            }
            else if (period == ScmPeriod._90_DAYS)
            {
                authors = authorsInfo.getAuthors90();
            }
            else if (period == ScmPeriod._365_DAYS)
            {
                authors = authorsInfo.getAuthors365();
            }
            else if (period == ScmPeriod._2_YEARS)
            {
                authors = authorsInfo.getAuthors2y();
            }
            else if (period == ScmPeriod._5_YEARS)
            {
                authors = authorsInfo.getAuthors5y();
            }
            else
            {
                throw new IllegalArgumentException("Unsupported period: " + period);
            }

            // Turns the chosen Author array into the set of strings the API returns.
            return AuthorsInfo.convertArrayToSetOfStrings(authors);
        }
    }

    /**
     * Overload that also passes a metric level, plus a fixed true argument, to the same accessor.
     */
    @Override
    public final Number getMetricValue(NamedElement element, IMetricLevel level, IMetricId id)
    {
        return m_installation.getExtension(IMetricAccessor.class).getMetricValue(m_softwareSystem, element, level, id, true);
    }

    /**
     * Only this access object is given the factory in its constructor; createAccessObject sets the
     * factory again afterwards in every case.
     */
    @Override
    public void visitAbstractComponent(AbstractComponent element)
    {
        m_product = new ComponentAccess(element, this);
    }

    @Override
    public void visitModule(com.landavex.sonargraph.core.model.workspace.Module element)
    {
        m_product = new ModuleAccess(element);
    }

    @Override
    public void visitInterface(Interface element)
    {
        m_product = new InterfaceAccess(element);
    }

    @Override
    public void visitConnector(Connector element)
    {
        m_product = new ConnectorAccess(element);
    }

    @Override
    public void visitArtifact(Artifact element)
    {
        m_product = new ArtifactAccess(element);
    }

    @Override
    public void visitUnassignedInternal(UnassignedInternal element)
    {
        m_product = new UnassignedInternalAccess(element);
    }

    @Override
    public void visitUnassignedExternal(UnassignedExternal element)
    {
        m_product = new UnassignedExternalAccess(element);
    }

    @Override
    public void visitArchitectureFile(ArchitectureFile element)
    {
        m_product = new ArchitectureModelAccess(element);
    }

    /**
     * A module-based logical namespace root becomes a logical module view, while an internal root
     * below becomes a logical system view.
     */
    @Override
    public void visitModuleBasedLogicalNamespaceRoot(ModuleBasedLogicalNamespaceRoot lnst)
    {
        m_product = new LogicalModuleAccess(lnst);
    }

    @Override
    public void visitInternalLogicalNamespaceRoot(InternalLogicalNamespaceRoot ilnr)
    {
        m_product = new LogicalSystemAccess(ilnr);
    }

    @Override
    public void visitExternalElementContainer(ExternalElementContainer container)
    {
        m_product = new ExternalElementContainerAccess(container);
    }

    /**
     * Both this root kind and ExternalLogicalNamespaceRoot below are exposed through the same
     * LogicalExternalAccess class.
     */
    @Override
    public void visitPhysicalElementBasedExternalLogicalRoot(PhysicalElementBasedExternalLogicalRoot root)
    {
        m_product = new LogicalExternalAccess(root);
    }

    @Override
    public void visitExternalLogicalNamespaceRoot(ExternalLogicalNamespaceRoot elnr)
    {
        m_product = new LogicalExternalAccess(elnr);
    }

    @Override
    public void visitDirectoryPath(DirectoryPath directoryPath)
    {
        m_product = new DirectoryAccess(directoryPath);
    }

    @Override
    public void visitDirectoryFragment(DirectoryFragment directory)
    {
        m_product = new DirectoryFragmentAccess(directory);
    }

    @Override
    public void visitSourceFile(SourceFile file)
    {
        m_product = new SourceFileAccess(file);
    }

    @Override
    public void visitExternal(External external)
    {
        m_product = new ExternalAccess(external);
    }

    @Override
    public void visitNamespaceFragment(NamespaceFragment namespace)
    {
        m_product = new NamespaceFragmentAccess(namespace);
    }

    @Override
    public void visitLogicalNamespace(LogicalNamespace lns)
    {
        m_product = new LogicalNamespaceAccess(lns);
    }

    @Override
    public void visitLogicalSystemProgrammingElement(LogicalSystemProgrammingElement element)
    {
        m_product = new LogicalSystemProgrammingElementAccess(element);
    }

    @Override
    public void visitLogicalModuleProgrammingElement(LogicalModuleProgrammingElement element)
    {
        m_product = new LogicalModuleProgrammingElementAccess(element);
    }

    @Override
    public void visitPluginProgrammingElement(PluginProgrammingElement element)
    {
        m_product = new PluginProgrammingElementAccess(element);
    }

    /**
     * Generic programming elements are refined by interface in a fixed order: IType, IMethod,
     * IField, then IRoutine. The first match wins, so an element implementing both IMethod and
     * IRoutine becomes a MethodAccess. Anything matching none of them gets the plain
     * ProgrammingElementAccess.
     */
    @Override
    public void visitProgrammingElement(ProgrammingElement element)
    {
        if (element instanceof IType)
        {
            m_product = new TypeAccess((IType) element);
        }
        else if (element instanceof IMethod)
        {
            m_product = new MethodAccess((IMethod) element);
        }
        else if (element instanceof IField)
        {
            m_product = new FieldAccess((IField) element);
        }
        else if (element instanceof IRoutine)
        {
            m_product = new RoutineAccess((IRoutine) element);
        }
        else
        {
            m_product = new ProgrammingElementAccess(element);
        }
    }

    @Override
    public void visitGenericField(GenericField element)
    {
        m_product = new GenericFieldAccess(element);
    }

    @Override
    public void visitGenericClass(GenericClass element)
    {
        m_product = new GenericClassAccess(element);
    }

    @Override
    public void visitGenericFunction(GenericFunctionWithBody obj)
    {
        m_product = new GenericFunctionAccess(obj);
    }

    @Override
    public void visitGenericMethod(GenericMethod obj)
    {
        m_product = new GenericMethodAccess(obj);
    }

    /**
     * This method and the two after it map system namespaces, module namespaces and the workspace
     * to the same RootAccess class.
     */
    @Override
    public void visitLogicalSystemNamespaces(LogicalSystemNamespaces logicalNamespaces)
    {
        m_product = new RootAccess(logicalNamespaces);
    }

    @Override
    public void visitLogicalModuleNamespaces(final LogicalModuleNamespaces logicalNamespaces)
    {
        m_product = new RootAccess(logicalNamespaces);
    }

    @Override
    public void visitWorkspace(Workspace res)
    {
        m_product = new RootAccess(res);
    }

    /**
     * Returns null both for a null element and for an element whose accept call reaches no visit
     * method that sets m_product. Resetting m_product first is what makes the second case
     * detectable; without the reset, the product of the previous call would be returned for an
     * unsupported element. Callers such as getRelevantElements rely on this null to detect
     * unhandled element types.
     */
    @Override
    public final ElementAccess<? extends NamedElement> createAccessObject(NamedElement element)
    {
        if (element == null)
        {
            return null;
        }

        m_product = null;
        element.accept(this);
        if (m_product == null)
        {
            return null;
        }
        // Wires the new access object back to this factory, so its metric, author and issue
        // queries come back here.
        m_product.setFactory(this);
        return m_product;
    }

    /**
     * Aggregated dependencies are not NamedElements, so they are wrapped directly instead of going
     * through accept.
     */
    @Override
    public final IAggregatedDependencyAccess createAccessObject(AggregatedDependency dependency)
    {
        if (dependency == null)
        {
            return null;
        }
        return new AggregatedDependencyAccess(dependency, this);
    }

    /**
     * Maps an element to the issue-bearing elements the issue provider should query. A named
     * element counts only if this factory can wrap it. A parser dependency counts as itself. An
     * aggregated dependency is replaced by all of its parser dependencies, so one aggregating
     * three parser dependencies yields a list of three. Anything else yields an empty list and a
     * warning.
     */
    private Collection<ElementWithIssues> getRelevantElements(Element element)
    {
        assert element != null : "Parameter 'element' of method 'getRelevantElements' must not be null";

        final List<ElementWithIssues> relevant = new ArrayList<>();
        if (element instanceof NamedElement)
        {
            // Builds and discards an access object only as a support test; as a side effect it
            // overwrites m_product.
            if (createAccessObject((NamedElement) element) != null)
            {
                relevant.add((NamedElement) element);
            }
            else
            {
                LOGGER.warn("Unhandled element of class '" + element.getClass().getName() + "'");
            }
        }
        else if (element instanceof ParserDependency)
        {
            relevant.add((ParserDependency) element);
        }
        else if (element instanceof AggregatedDependency)
        {
            ((AggregatedDependency) element).getParserDependencies().forEach(p -> relevant.add(p));
        }
        else
        {
            LOGGER.warn("Unhandled element of class '" + element.getClass().getName() + "'");
        }

        return relevant;
    }

    /**
     * Counts issues through the hierarchical issue provider after reducing the element with
     * getRelevantElements. The filter lists and flags are passed through unchanged.
     */
    @Override
    public final int getNumberOfIssues(Element element, List<String> categories, List<String> issueIds, List<String> providers, List<String> severities,
            boolean includingSecondaryIssues, boolean recursive)
    {
        assert element != null : "Parameter 'element' of method 'getIssues' must not be null";

        return m_installation.getExtension(IHierarchicalIssueProvider.class).getNumberOfIssues(m_softwareSystem, getRelevantElements(element), categories, issueIds, providers,
                severities, includingSecondaryIssues, recursive);
    }

    /**
     * Fetches issue/element pairs for the relevant elements and wraps each issue with an access
     * object for the element that carries it. With the recursive flag, that element can differ
     * from the one the query started at.
     */
    @Override
    public final List<IIssueAccess> getIssues(Element element, List<String> categories, List<String> issueIds, List<String> providers, List<String> severities,
            boolean includingSecondaryIssues, boolean recursive)
    {
        assert element != null : "Parameter 'element' of method 'getIssues' must not be null";

        final List<StrictPair<Issue, ElementWithIssues>> issues = m_installation.getExtension(IHierarchicalIssueProvider.class).getIssues(m_softwareSystem,
                getRelevantElements(element), categories, issueIds, providers, severities, includingSecondaryIssues, recursive);

        // With no issues the shared immutable empty list is returned; otherwise a new mutable list
        // is built.
        if (!issues.isEmpty())
        {
            final List<IIssueAccess> issueAccesses = new ArrayList<>();
            for (StrictPair<Issue, ElementWithIssues> nextIssue : issues)
            {
                // The second part of each pair is the element the issue is attached to, which can
                // be a named element or a parser dependency.
                final ElementWithIssues nextElement = nextIssue.getSecond();
                if (nextElement instanceof NamedElement)
                {
                    // A fresh access object is created for every issue, even when several issues
                    // belong to the same element.
                    final IElementAccess elementAccess = createAccessObject((NamedElement) nextElement);
                    if (elementAccess != null)
                    {
                        // Pairs the issue with the access object of its own element.
                        issueAccesses.add(new IssueAccess(nextIssue.getFirst(), elementAccess));
                    }
                    else
                    {
                        LOGGER.warn("Unhandled element of class '" + nextElement.getClass().getName() + "'");
                    }
                }
                else if (nextElement instanceof ParserDependency)
                {
                    // Parser dependencies have no visitor path here, so they are wrapped in a
                    // DependencyAccess that receives this factory directly.
                    issueAccesses.add(new IssueAccess(nextIssue.getFirst(), new DependencyAccess((ParserDependency) nextElement, this)));
                }
                else
                {
                    // Issues on element kinds that cannot be wrapped are skipped after a warning,
                    // so the returned list can be shorter than the provider's result.
                    LOGGER.warn("Unhandled element of class '" + nextElement.getClass().getName() + "'");
                }
            }
            return issueAccesses;
        }
        // Returned only when the provider found no issues at all.
        return Collections.emptyList();
    }

}
