/*
 * Static helpers that decide how model elements appear in a representation. They pick the domain a
 * set of elements belongs to, the root element a tree starts from, the name mode of a node, and
 * whether an element or its subtree has anything worth showing. defineDomain and
 * getRootElementForRepresentation work as a pair, since the domain chosen from the elements
 * selects the root. isValidElementForRepresentation derives a domain from the element's type or
 * its architecture file. It then runs a per-element check that may search the children with a
 * visitor that stops at the first qualifying child. The class holds no mutable state; the two
 * predicates and the filter are shared constants.
 */
package com.landavex.sonargraph.core.model.representation;

import com.landavex.sonargraph.core.model.analysis.CycleGroup;
import com.landavex.sonargraph.core.model.analysis.OnDemandCycleGroup;
import com.landavex.sonargraph.core.model.architecture.ArchitectureBaseElement;
import com.landavex.sonargraph.core.model.architecture.ArchitectureFile;
import com.landavex.sonargraph.core.model.architecture.Artifact;
import com.landavex.sonargraph.core.model.architecture.AssignedElement;
import com.landavex.sonargraph.core.model.architecture.Connector;
import com.landavex.sonargraph.core.model.architecture.IArchitectureAssignmentElement;
import com.landavex.sonargraph.core.model.architecture.IArchitectureElement;
import com.landavex.sonargraph.core.model.architecture.Interface;
import com.landavex.sonargraph.core.model.architecture.UnassignedElements;
import com.landavex.sonargraph.core.model.common.PresentationMode;
import com.landavex.sonargraph.core.model.element.Element;
import com.landavex.sonargraph.core.model.element.IDomainRoot;
import com.landavex.sonargraph.core.model.element.IDomainRoot.Domain;
import com.landavex.sonargraph.core.model.element.IRecursiveElement;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.element.NamedElementVisitor;
import com.landavex.sonargraph.core.model.element.ParentMode;
import com.landavex.sonargraph.core.model.path.IComponent;
import com.landavex.sonargraph.core.model.programming.EndpointType;
import com.landavex.sonargraph.core.model.programming.ExternalLogicalNamespaceRoot;
import com.landavex.sonargraph.core.model.programming.InternalLogicalNamespaceRoot;
import com.landavex.sonargraph.core.model.programming.LogicalModuleNamespace;
import com.landavex.sonargraph.core.model.programming.LogicalModuleProgrammingElement;
import com.landavex.sonargraph.core.model.programming.LogicalNamespace;
import com.landavex.sonargraph.core.model.programming.LogicalNamespace.ISourceNamespace;
import com.landavex.sonargraph.core.model.programming.LogicalProgrammingElement;
import com.landavex.sonargraph.core.model.programming.LogicalSystemNamespace;
import com.landavex.sonargraph.core.model.programming.LogicalSystemProgrammingElement;
import com.landavex.sonargraph.core.model.programming.ParserDependency;
import com.landavex.sonargraph.core.model.programming.PhysicalElementBasedExternalLogicalRoot;
import com.landavex.sonargraph.core.model.programming.ProgrammingElement;
import com.landavex.sonargraph.core.model.system.LogicalModuleNamespaces;
import com.landavex.sonargraph.core.model.system.LogicalNamespaces;
import com.landavex.sonargraph.core.model.system.LogicalSystemNamespaces;
import com.landavex.sonargraph.core.model.system.SoftwareSystem;
import com.landavex.sonargraph.core.model.workspace.ModuleBasedLogicalNamespaceRoot;
import com.landavex.sonargraph.core.model.workspace.Workspace;

import java.util.Collection;
import java.util.Iterator;
import java.util.function.Predicate;

public final class RepresentationUtility
{
    /**
     * Keeps a programming element only when it is neither excluded nor marked as deleted by
     * refactoring.
     */
    public final static Predicate<ProgrammingElement> PE = pe -> !pe.isExcluded() && !pe.getRefactoringState().hasBeenDeleted();
    /**
     * Keeps a parser dependency only if neither it nor its target is excluded, it is not deleted
     * by refactoring, and it is compile-time or architecture-relevant; a dependency that is
     * neither compile-time nor architecture-relevant is dropped.
     */
    public final static Predicate<ParserDependency> PD = pd -> !pd.isExcluded() && !pd.getTo().isExcluded()
            && (pd.isCompileTimeDependency() || pd.isArchitectureRelevant()) && !pd.getRefactoringState().hasBeenDeleted();

    /**
     * Rejects any element flagged to be ignored in the model representation or marked excluded;
     * every other element passes.
     */
    public static final NamedElement.IFilter REPRESENTATION_FILTER = new NamedElement.IFilter()
    {
        @Override
        public boolean accept(NamedElement namedElement)
        {
            assert namedElement != null : "Parameter 'namedElement' of method 'accept' must not be null";

            if (namedElement.ignoreInModelRepresentation() || namedElement.isExcluded())
            {
                return false;
            }
            return true;
        }
    };

    /**
     * Private constructor, because the class only offers static members.
     */
    private RepresentationUtility()
    {
    }

    /**
     * An edge qualifies when at least one endpoint qualifies; the result is false only when both
     * endpoints are rejected. Example: a component on one side and a namespace with no component
     * parent on the other gives true, because the second endpoint qualifies.
     */
    public static boolean isSuitableToExpandToComponentLevel(RepresentationEdge<?> edge)
    {
        assert edge != null : "Parameter 'edge' of method 'isSuitableToExpandToComponentLevel' must not be null";

        if (!isEndpointSuitableForExpandToComponentLevel(edge.getFromEndPoint()) && !isEndpointSuitableForExpandToComponentLevel(edge.getToEndPoint()))
        {
            return false;
        }
        return true;
    }

    /**
     * An endpoint can be expanded to component level only if it lies above that level. It must not
     * be a component, an assigned element, a programming element or a logical programming element,
     * and it must not have a component among its parents.
     */
    public static boolean isEndpointSuitableForExpandToComponentLevel(NamedElement endPoint)
    {
        assert endPoint != null : "Parameter 'elementToExpand' of method 'isSuitableForExpandToComponentLevel' must not be null";
        if (endPoint instanceof IComponent)
        {
            return false;
        }
        if (endPoint instanceof AssignedElement)
        {
            return false;
        }
        if (endPoint instanceof ProgrammingElement)
        {
            return false;
        }
        if (endPoint instanceof LogicalProgrammingElement)
        {
            return false;
        }
        // Catches elements nested inside a component even when their own type is none of those
        // tested above.
        if (endPoint.getParent(IComponent.class) != null)
        {
            return false;
        }
        return true;
    }

    /**
     * Compute the domain to use to render the tree.
     *
     * @param elements
     *            must not be <code>null</code>
     * @return the {@link Domain}, or <code>null</code> if the elements belong to different domains.
     */
    public static Domain defineDomain(Collection<? extends NamedElement> elements)
    {
        assert elements != null : "Parameter 'elements' of method 'definedomain' must not be null";

        // An empty collection yields PHYSICAL rather than null, so an empty selection is never
        // reported as mixed.
        if (elements.isEmpty())
        {
            return Domain.PHYSICAL;
        }

        // Counts how many elements are logical and how many of them fall into system or module
        // scope. An element can raise the logical count without raising either scope count, and
        // that then rules out both scoped results.
        int logicalNamespaceCount = 0;
        int systemScopeCount = 0;
        int moduleScopeCount = 0;

        for (Element element : elements)
        {
            // Tested first, so such a root always counts as module scope without its parent
            // container being consulted.
            if (element instanceof PhysicalElementBasedExternalLogicalRoot)
            {
                logicalNamespaceCount++;
                moduleScopeCount++;
            }
            else if (element instanceof ExternalLogicalNamespaceRoot)
            {
                logicalNamespaceCount++;

                // External roots take their scope from the enclosing LogicalNamespaces container;
                // a container of neither subtype adds to neither scope count.
                LogicalNamespaces parent = ((NamedElement) element).getParent(LogicalNamespaces.class);
                assert parent != null : "'parent' of method 'definedomain' must not be null";

                if (parent instanceof LogicalSystemNamespaces)
                {
                    systemScopeCount++;
                }
                if (parent instanceof LogicalModuleNamespaces)
                {
                    moduleScopeCount++;
                }
            }
            else if (element instanceof ModuleBasedLogicalNamespaceRoot || element instanceof LogicalModuleNamespace)
            {
                logicalNamespaceCount++;
                moduleScopeCount++;
            }
            else if (element instanceof InternalLogicalNamespaceRoot || element instanceof LogicalSystemNamespace)
            {
                logicalNamespaceCount++;
                systemScopeCount++;
            }
            else if (element instanceof LogicalProgrammingElement)
            {
                logicalNamespaceCount++;
                // The scope of a logical programming element comes from its nearest enclosing
                // LogicalNamespace; any other kind of parent adds to neither scope count.
                NamedElement parent = ((LogicalProgrammingElement) element).getParent(LogicalNamespace.class, ParentMode.FIRST_PARENT);
                if (parent instanceof LogicalSystemNamespace)
                {
                    systemScopeCount++;
                }
                else if (parent instanceof LogicalModuleNamespace)
                {
                    moduleScopeCount++;
                }
            }
        }
        // With no logical element at all, only the first element in iteration order is sampled.
        // Its architecture file (itself or the nearest ancestor) supplies the domain; without one
        // the result is PHYSICAL.
        if (logicalNamespaceCount == 0)
        {
            NamedElement sample = elements.iterator().next();
            ArchitectureFile arch = sample.getParent(ArchitectureFile.class, ParentMode.SELF_OR_FIRST_PARENT);
            if (arch != null)
            {
                return arch.getDomain();
            }
            return Domain.PHYSICAL;
        }
        // Example: three module namespaces give logical=3 and module=3, so LOGICAL_MODULE_SCOPE.
        // Two logical elements plus one workspace element give logical=2 against size 3, so null.
        // All-logical elements split across both scopes also end in null.
        if (logicalNamespaceCount == elements.size())
        {
            if (systemScopeCount == elements.size())
            {
                return Domain.LOGICAL_SYSTEM_SCOPE;
            }
            if (moduleScopeCount == elements.size())
            {
                return Domain.LOGICAL_MODULE_SCOPE;
            }
        }
        return null;
    }

    /**
     * Maps a programming element to the logical namespace that holds it in the requested logical
     * domain. With a source-namespace ancestor, that namespace supplies its system or module
     * counterpart. Otherwise the global namespace for the element's language is used, keyed for
     * module scope by the external container or the enclosing module. Any other domain returns
     * null.
     */
    public static LogicalNamespace getLogicalNamespaceForProgrammingElement(SoftwareSystem softwareSystem, ProgrammingElement programmingElement,
            Domain domain)
    {
        assert softwareSystem != null : "Parameter 'softwareSystem' of method 'getLogicalNamespaceForProgrammingElement' must not be null";
        assert programmingElement != null : "Parameter 'namedElement' of method 'getLogicalNamespaceForProgrammingElement' must not be null";
        assert domain != null : "Parameter 'domain' of method 'getLogicalNamespaceForProgrammingElement' must not be null";

        // Nearest ISourceNamespace ancestor; null means the element sits at global level with no
        // enclosing source namespace.
        final ISourceNamespace fragmentParent = programmingElement.getParent(ISourceNamespace.class);

        if (domain == Domain.LOGICAL_SYSTEM_SCOPE)
        {
            if (fragmentParent == null)
            {
                if (programmingElement.isExternal())
                {
                    // External and internal elements without a namespace go to separate global
                    // namespaces, each chosen by language.
                    return softwareSystem.getUniqueExistingChild(LogicalSystemNamespaces.class).getExternalGlobalLogicalNamespace(
                            programmingElement.getLanguage());
                }
                return softwareSystem.getUniqueExistingChild(LogicalSystemNamespaces.class)
                        .getInternalGlobalLogicalNamespace(programmingElement.getLanguage());
            }
            return fragmentParent.getSystemNamespace();
        }
        if (domain == Domain.LOGICAL_MODULE_SCOPE)
        {
            if (fragmentParent == null)
            {
                if (programmingElement.isExternal())
                {
                    return softwareSystem.getUniqueExistingChild(LogicalModuleNamespaces.class).getExternalGlobalLogicalNamespace(
                            programmingElement.getLanguage(), programmingElement.getExternalContainer());
                }
                // The qualified name keeps this type apart from java.lang.Module, which is
                // implicitly imported.
                com.landavex.sonargraph.core.model.workspace.Module parent = programmingElement
                        .getParent(com.landavex.sonargraph.core.model.workspace.Module.class);
                return softwareSystem.getUniqueExistingChild(LogicalModuleNamespaces.class).getInternalGlobalLogicalNamespace(parent);
            }
            return fragmentParent.getModuleNamespace();
        }
        // For a non-logical domain, an element included in the logical model trips this assertion;
        // with assertions disabled, null is returned in both cases.
        if (programmingElement.includeInLogicalModel())
        {
            assert false : "All programing elements should be contained in a logical namespace";
        }
        return null;
    }

    // For architecture domains the first node that has a parent architecture file determines the root.
    public static NamedElement getRootElementForRepresentation(SoftwareSystem softwareSystem, Collection<NamedElement> mainPathNodes, Domain domain)
    {
        // Physical and logical domains map straight to a fixed child of the software system; only
        // the architecture domains depend on mainPathNodes.
        assert softwareSystem != null : "Parameter 'softwareSystem' of method 'getRootElementForTree' must not be null";
        assert mainPathNodes != null : "Parameter 'mainPathNodes' of method 'getRootElementForRepresentation' must not be null";
        assert domain != null : "Parameter 'domain' of method 'getRootElementForTree' must not be null";
        // Stays null for a domain not handled below, or when no main path node lies in an
        // architecture file; the assertion after the branches catches both cases.
        NamedElement rootElement = null;

        if (domain == Domain.LOGICAL_SYSTEM_SCOPE)
        {
            rootElement = softwareSystem.getUniqueExistingChild(LogicalSystemNamespaces.class);
        }
        else if (domain == Domain.LOGICAL_MODULE_SCOPE)
        {
            rootElement = softwareSystem.getUniqueExistingChild(LogicalModuleNamespaces.class);
        }
        else if (domain == Domain.PHYSICAL)
        {
            rootElement = softwareSystem.getUniqueExistingChild(Workspace.class);
        }
        else if (domain == Domain.ARCHITECTURE_PHYSICAL || domain == Domain.ARCHITECTURE_LOGICAL)
        {
            // The loop condition stops at the first node that yields an architecture file, so
            // later nodes are never examined.
            for (Iterator<NamedElement> iter = mainPathNodes.iterator(); iter.hasNext() && rootElement == null;)
            {
                NamedElement sample = iter.next();
                rootElement = sample.getParent(ArchitectureFile.class, ParentMode.SELF_OR_FIRST_PARENT);
            }
        }
        assert rootElement != null : "'elementForTree' of method 'getRootElementForTree' must not be null";

        return rootElement;
    }

    /**
     * Names default to SHORT. Only recursive elements that are not programming or logical
     * programming elements switch, to FULL in flat mode or MIXED in mixed mode. Example: a
     * recursive namespace in FLAT mode gets FULL, while a ProgrammingElement in FLAT mode stays
     * SHORT.
     */
    public static NameMode getNameMode(NamedElement nodeForName, PresentationMode presentationMode)
    {
        assert nodeForName != null : "Parameter 'nodeForName' of method 'getNameMode' must not be null";
        assert presentationMode != null : "Parameter 'presentationMode' of method 'getNameMode' must not be null";

        NameMode mode = NameMode.SHORT;

        if (nodeForName instanceof IRecursiveElement && !(nodeForName instanceof ProgrammingElement)
                && !(nodeForName instanceof LogicalProgrammingElement))
        {
            if (presentationMode == PresentationMode.FLAT)
            {
                mode = NameMode.FULL;
            }
            else if (presentationMode == PresentationMode.MIXED)
            {
                mode = NameMode.MIXED;
            }
        }
        return mode;
    }

    /**
     * Architecture gate used by the instance check in isValidElementForRepresentation. The element
     * must be an assignment element, an artifact or an unassigned-elements container, and the last
     * two need at least one assigned element. It must also sit below a checked architecture file
     * and must not be, or be inside, an interface or connector.
     */
    private static boolean isSuitableForArchitectureBasedRepresentation(Element element)
    {
        assert element != null : "Parameter 'element' of method 'isSuitableForArchitectureExplorationTree' must not be null";
        if (!(element instanceof IArchitectureAssignmentElement) && !(element instanceof Artifact) && !(element instanceof UnassignedElements))
        {
            return false;
        }
        if (element instanceof Artifact && ((Artifact) element).getNumberOfAssignedElements() == 0)
        {
            return false;
        }
        if (element instanceof UnassignedElements && ((UnassignedElements) element).getNumberOfAssignedElements() == 0)
        {
            return false;
        }
        assert element != null && element instanceof NamedElement : "Unexpected class in method 'supportsShowInViewFor': " + element;
        final NamedElement namedElement = (NamedElement) element;
        // Only ancestors are searched here, so an element with no architecture file above it is
        // rejected.
        final ArchitectureFile parentFile = namedElement.getParent(ArchitectureFile.class, ParentMode.FIRST_PARENT);
        if (parentFile == null || !parentFile.isChecked())
        {
            return false;
        }
        if (namedElement.getParent(Interface.class, ParentMode.SELF_OR_FIRST_PARENT) != null)
        {
            return false;
        }
        if (namedElement.getParent(Connector.class, ParentMode.SELF_OR_FIRST_PARENT) != null)
        {
            return false;
        }
        return true;
    }

    /**
     * Searches the children of one element for anything that would be shown in the given domain.
     * done() reports the found flag, so the search ends as soon as a single match is found.
     */
    private static final class RepresentationValidChildrenVisitor extends NamedElementVisitor
            implements ProgrammingElement.IVisitor, LogicalProgrammingElement.IVisitor, AssignedElement.IVisitor, ArchitectureBaseElement.IVisitor
    {
        /**
         * The element whose children are inspected; each visit method skips it, so the element
         * never counts as its own valid child.
         */
        private final NamedElement m_elementForChildren;
        private final Domain m_domain;
        /**
         * Starts false and is only ever set to true; it is both the result and the stop signal.
         */
        private boolean m_hasValidChildrenForRepresentation;

        RepresentationValidChildrenVisitor(NamedElement elementForChildren, Domain domain)
        {
            assert domain != null : "Parameter 'domain' of method 'RepresentationValidChildrenVisitor' must not be null";
            assert elementForChildren != null : "Parameter 'elementForChildren' of method 'RepresentationValidChildrenVisitor' must not be null";
            m_elementForChildren = elementForChildren;
            m_domain = domain;
        }

        @Override
        public boolean done()
        {
            return m_hasValidChildrenForRepresentation;
        }

        @Override
        public void visitChildrenOf(NamedElement element)
        {
            // done() is checked after each child, so the remaining siblings are skipped once a
            // match has been recorded.
            for (NamedElement next : element.getAllChildren())
            {
                next.accept(this);
                if (done())
                {
                    break;
                }
            }
        }

        @Override
        public void visitArchitectureBaseElement(ArchitectureBaseElement element)
        {
            /*
             * If the base element itself has assigned elements, it is valid for representation.
             * Otherwise, iterate over the artifacts.
             */
            if (element.getAssignedElements().size() > 0)
            {
                m_hasValidChildrenForRepresentation = true;
            }
            else
            {
                element.getChildren(Artifact.class).forEach(a -> a.accept(this));
            }

        }

        @Override
        public void visitProgrammingElement(ProgrammingElement element)
        {
            assert element != null : "Parameter 'element' of method 'visitProgrammingElement' must not be null";
            // A programming element counts only in the physical domain. It must also be valid,
            // differ from the start element, and be neither deleted by refactoring, excluded nor
            // ignored in the representation.
            if (element.isValid() && !m_elementForChildren.equals(element) && m_domain == Domain.PHYSICAL
                    && !element.getRefactoringState().hasBeenDeleted() && !element.isExcluded() && !element.ignoreInModelRepresentation())
            {
                m_hasValidChildrenForRepresentation = true;
            }
        }

        @Override
        public void visitAssignedElement(AssignedElement element)
        {
            assert element != null : "Parameter 'element' of method 'visitAssignedComponent' must not be null";
            // An assigned element counts only in the two architecture domains, and only validity
            // and difference from the start element are checked.
            if (element.isValid()
                    && !m_elementForChildren.equals(element)
                    && (m_domain == Domain.ARCHITECTURE_PHYSICAL || m_domain == Domain.ARCHITECTURE_LOGICAL))
            {
                m_hasValidChildrenForRepresentation = true;
            }
        }

        @Override
        public void visitLogicalProgrammingElement(LogicalProgrammingElement element)
        {
            assert element != null : "Parameter 'element' of method 'visitLogicalProgrammingElement' must not be null";
            // A logical programming element counts only in the two logical domains, when it is
            // valid, not deleted and not excluded; the ignore-in-representation flag is not
            // consulted here.
            if (element.isValid() && !m_elementForChildren.equals(element)
                    && (m_domain == Domain.LOGICAL_SYSTEM_SCOPE || m_domain == Domain.LOGICAL_MODULE_SCOPE)
                    && !element.getRefactoringState().hasBeenDeleted() && !element.isExcluded())
            {
                m_hasValidChildrenForRepresentation = true;
            }
        }

        public boolean hasValidChildrenForRepresentation()
        {
            return m_hasValidChildrenForRepresentation;
        }
    }

    /**
     * A fresh visitor is needed for each call, because its flag is never reset.
     */
    public static boolean hasValidChildrenForRepresentation(NamedElement namedElement, Domain domain)
    {
        assert namedElement != null : "Parameter 'namedElement' of method 'hasValidChildrenForRepresentation' must not be null";
        assert domain != null : "Parameter 'domain' of method 'hasValidChildrenForRepresentation' must not be null";

        RepresentationValidChildrenVisitor visitor = new RepresentationValidChildrenVisitor(namedElement, domain);
        namedElement.accept(visitor);
        return visitor.hasValidChildrenForRepresentation();
    }

    /**
     * Decides whether an element, or the members of a cycle group, should appear in a
     * representation. endpointType may be null, which disables the include-dependency shortcut.
     */
    public static boolean isValidElementForRepresentation(NamedElement element, EndpointType endpointType)
    {
        assert element != null : "namedElement 'element' of method 'isValidElementForRepresentation' must not be null";

        // Invalid elements, the software system itself and elements deleted by refactoring are
        // rejected before any domain is worked out.
        if (!element.isValid() || element instanceof SoftwareSystem || element.getRefactoringState().hasBeenDeleted())
        {
            return false;
        }

        if (element instanceof CycleGroup)
        {
            // A cycle group is replaced by its first cyclic member for both the domain choice and
            // the later check, so its member collection must not be empty.
            element = ((CycleGroup) element).getCyclicNamedElements().iterator().next();
        }

        final Domain domain;
        // The order of tests matters: a domain root reports its own domain before any type-based
        // rule applies, and anything unmatched falls back to PHYSICAL.
        if (element instanceof IDomainRoot)
        {
            domain = ((IDomainRoot) element).getDomain();
        }
        else if (element instanceof LogicalSystemProgrammingElement || element instanceof LogicalSystemNamespace)
        {
            domain = Domain.LOGICAL_SYSTEM_SCOPE;
        }
        else if (element instanceof LogicalModuleProgrammingElement || element instanceof LogicalModuleNamespace
                || element instanceof PhysicalElementBasedExternalLogicalRoot)
        {
            domain = Domain.LOGICAL_MODULE_SCOPE;
        }
        else if (element instanceof IArchitectureAssignmentElement || element instanceof IArchitectureElement
                || element instanceof UnassignedElements)
        {
            // Architecture elements take their domain from the enclosing architecture file and are
            // rejected when none exists.
            final ArchitectureFile architectureFile = element.getParent(ArchitectureFile.class);
            if (architectureFile == null)
            {
                return false;
            }
            domain = architectureFile.getDomain();
        }
        else
        {
            domain = Domain.PHYSICAL;
        }
        // Excluded or ignored elements fail first. A programming or logical element then passes if
        // it has children, or otherwise if it is not deleted. In architecture domains the element
        // must pass the architecture gate, and an assigned element then passes outright.
        // Include-dependency endpoints pass; everything else needs a valid child.
        Predicate<NamedElement> instanceCheck = (namedElement) -> {
            if (namedElement.isExcluded())
            {
                return false;
            }
            if (namedElement.ignoreInModelRepresentation())
            {
                return false;
            }
            if (namedElement instanceof ProgrammingElement || namedElement instanceof LogicalProgrammingElement)
            {
                // Example: a deleted programming element with two children still passes, while a
                // deleted leaf fails.
                return !namedElement.getChildren().isEmpty() ? true : !namedElement.getRefactoringState().hasBeenDeleted();
            }
            if (domain == Domain.ARCHITECTURE_PHYSICAL || domain == Domain.ARCHITECTURE_LOGICAL)
            {
                if (!RepresentationUtility.isSuitableForArchitectureBasedRepresentation(namedElement))
                {
                    return false;
                }
                if (namedElement instanceof AssignedElement)
                {
                    return true;
                }
            }
            // An endpoint of an include dependency is shown even when none of its children
            // qualifies.
            if (endpointType != null && endpointType == EndpointType.INCLUDE_DEPENDENCY)
            {
                return true;
            }

            // Fallback case: the visitor searches the children for one valid in the derived
            // domain.
            return hasValidChildrenForRepresentation(namedElement, domain);
        };
        if (element instanceof OnDemandCycleGroup)
        {
            // An on-demand cycle group is valid if any member passes the check; the loop returns
            // at the first one, and an empty group gives false.
            final Iterator<? extends NamedElement> iterator = ((OnDemandCycleGroup) element).getCyclicNamedElements().iterator();
            while (iterator.hasNext())
            {
                NamedElement elementInCycle = iterator.next();
                if (instanceCheck.test(elementInCycle))
                {
                    return true;
                }
            }
            return false;
        }
        return instanceCheck.test(element);
    }

    /**
     * Overload with no endpoint type, so the include-dependency shortcut in the instance check
     * never applies.
     */
    public static boolean isValidElementForRepresentation(NamedElement element)
    {
        return isValidElementForRepresentation(element, null);
    }
}
