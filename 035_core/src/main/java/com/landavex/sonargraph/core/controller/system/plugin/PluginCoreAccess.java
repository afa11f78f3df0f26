/*
 * Gives plugins a read-and-annotate view of a software system model. It covers module and external
 * lookups, predicate-driven searches, visitor entry points, issue attachment and per-plugin hidden
 * data directories. The inherited m_element (the system) is the root of every lookup, and the
 * inherited m_factory turns core model elements into the access objects plugins see. Searches
 * resolve a start element through getSearchRoot, which falls back to the workspace, then walk it
 * with the private SearchVisitor. That visitor wraps class-matching elements through the factory,
 * tests the predicate and collects hits up to a limit. addIssue goes the other way, unwrapping an
 * access object to its model element to attach plugin issues.
 */
package com.landavex.sonargraph.core.controller.system.plugin;

import com.landavex.sonargraph.api.IElementAccess;
import com.landavex.sonargraph.api.IExternalAccess;
import com.landavex.sonargraph.api.IFieldAccess;
import com.landavex.sonargraph.api.IMethodAccess;
import com.landavex.sonargraph.api.IModuleAccess;
import com.landavex.sonargraph.api.INamedElementAccess;
import com.landavex.sonargraph.api.IPluginCoreAccess;
import com.landavex.sonargraph.api.IPluginIssueId;
import com.landavex.sonargraph.api.IRoutineWithBodyAccess;
import com.landavex.sonargraph.api.ITypeAccess;
import com.landavex.sonargraph.api.ModelVisitor;
import com.landavex.sonargraph.core.api.model.ElementAccess;
import com.landavex.sonargraph.core.api.model.RootAccess;
import com.landavex.sonargraph.core.controller.system.api.AbstractCoreAccess;
import com.landavex.sonargraph.core.controller.system.api.CoreFactoryVisitor;
import com.landavex.sonargraph.core.model.element.Dependency;
import com.landavex.sonargraph.core.model.element.Element;
import com.landavex.sonargraph.core.model.element.Issue;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.element.NamedElementVisitor;
import com.landavex.sonargraph.core.model.plugin.PluginDependencyIssue;
import com.landavex.sonargraph.core.model.plugin.PluginElementIssue;
import com.landavex.sonargraph.core.model.plugin.PluginIssueId;
import com.landavex.sonargraph.core.model.programming.AggregatedDependency;
import com.landavex.sonargraph.core.model.programming.IField;
import com.landavex.sonargraph.core.model.programming.IMethod;
import com.landavex.sonargraph.core.model.programming.IRoutine;
import com.landavex.sonargraph.core.model.programming.IType;
import com.landavex.sonargraph.core.model.system.Files;
import com.landavex.sonargraph.core.model.system.Installation;
import com.landavex.sonargraph.core.model.system.LogicalModuleNamespaces;
import com.landavex.sonargraph.core.model.system.LogicalSystemNamespaces;
import com.landavex.sonargraph.core.model.system.SoftwareSystem;
import com.landavex.sonargraph.core.model.workspace.External;
import com.landavex.sonargraph.core.model.workspace.Workspace;
import com.landavex.sonargraph.foundation.file.FileUtility;
import com.landavex.sonargraph.foundation.utilities.OperationResult;

import de.schlichtherle.truezip.file.TFile;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PluginCoreAccess extends AbstractCoreAccess implements IPluginCoreAccess
{
    private static final Logger LOGGER = LoggerFactory.getLogger(PluginCoreAccess.class);

    /**
     * m_factory is assigned here only when createFactory is true. Every lookup, search and visit
     * below calls m_factory, so those methods need a factory to be present before they are used.
     */
    public PluginCoreAccess(Installation installation, SoftwareSystem softwareSystem, boolean createFactory)
    {
        super(softwareSystem);

        if (createFactory)
        {
            m_factory = new CoreFactoryVisitor(installation, softwareSystem);
        }
    }

    @Override
    public final List<IModuleAccess> getModules()
    {
        // Wraps every Module child of the unique Workspace child through the factory, in the order
        // getChildren yields them. The result is a new list, and it is empty when the workspace
        // has no modules.
        return m_element.getUniqueExistingChild(Workspace.class)
                .getChildren(com.landavex.sonargraph.core.model.workspace.Module.class).stream().map(m -> (IModuleAccess) m_factory
                        .createAccessObject(m)).collect(Collectors.toList());
    }

    @Override
    public final IExternalAccess getExternalRoot(String language)
    {
        // The language doubles as the identifier, so getExternalRoot("Java") looks for an External
        // whose identifier is "Java" and whose language presentation name is also "Java".
        assert language != null && language.length() > 0 : "Parameter 'identifier' of method 'getExternalRoot' must not be empty";
        return getExternalRoot(language, language);
    }

    @Override
    public final IExternalAccess getExternalRoot(String language, String identifier)
    {
        assert identifier != null && identifier.length() > 0 : "Parameter 'identifier' of method 'getExternalRoot' must not be empty";
        assert language != null && language.length() > 0 : "Parameter 'language' of method 'getExternalRoot' must not be empty";
        // Both the identifier and the language presentation name must match by String.equals, so
        // the match is case-sensitive. The first matching External in child order wins, and the
        // method returns null when none matches, so callers must check the result.
        final External external = m_element.getUniqueExistingChild(Workspace.class).getChildren(External.class).stream()
                .filter(e -> e.getIdentifier().equals(identifier) && e.getLanguage().getPresentationName().equals(language)).findFirst()
                .orElse(null);
        if (external != null)
        {
            return (IExternalAccess) m_factory.createAccessObject(external);
        }
        return null;
    }

    /**
     * Depth-first collector over named elements. Elements whose class is assignable to
     * m_classToBeMatched are wrapped through the enclosing instance's m_factory and tested; all
     * other elements are only passed through to their children. It is a non-static inner class so
     * that it can reach m_factory.
     */
    private final class SearchVisitor<T extends INamedElementAccess> extends NamedElementVisitor
    {

        /**
         * The limit works as follows: UNLIMITED (0), or any non-positive value, disables the
         * cut-off in done(). FIND_FIRST (1), or any positive n, reports done once n results are
         * collected.
         */
        public static final int UNLIMITED = 0;
        public static final int FIND_FIRST = 1;

        private final Class<?> m_classToBeMatched;
        private final List<T> m_result = new ArrayList<>();
        private final Predicate<T> m_predicate;
        private final int m_limit;
        /**
         * Decides whether the search descends below an element whose class matches, whatever the
         * predicate said about it. For example, IType with true reaches nested types, while
         * IMethod with false never looks inside a method.
         */
        private final boolean m_recursive;

        private SearchVisitor(Class<?> classToBeMatched, Predicate<T> predicate, int limit, boolean recursive)
        {
            m_classToBeMatched = classToBeMatched;
            m_predicate = predicate;
            m_limit = limit;
            m_recursive = recursive;
        }

        @Override
        public boolean done()
        {
            // With FIND_FIRST, the first accepted match makes size 1 >= 1, so this returns true.
            // With UNLIMITED the first condition is false, so it never reports done.
            if (m_limit > UNLIMITED && m_result.size() >= m_limit)
            {
                return true;
            }
            return false;
        }

        @Override
        public void visitNamedElement(NamedElement element)
        {
            // Access objects are created only for class matches, so the predicate never sees
            // another kind of element. The unchecked cast assumes the factory yields a T for every
            // element of the matched class.
            if (m_classToBeMatched.isAssignableFrom(element.getClass()))
            {
                @SuppressWarnings("unchecked")
                final T accessObject = (T) m_factory.createAccessObject(element);
                if (m_predicate.test(accessObject))
                {
                    m_result.add(accessObject);
                }
                // Descent below a matching element is governed only by m_recursive, so a rejected
                // match still has its children searched when recursive.
                if (m_recursive)
                {
                    visitChildrenOf(element);
                }
            }
            else
            {
                // Non-matching elements are never collected but are always descended into. Matches
                // below non-matching containers are therefore found even when m_recursive is
                // false.
                visitChildrenOf(element);
            }
        }

        /**
         * Returns the internal list itself; the findAll methods hand it straight to their callers.
         */
        public List<T> getResult()
        {
            return m_result;
        }
    }

    /**
     * A null root means the whole workspace is searched. A non-null root must be an ElementAccess
     * wrapping a NamedElement, otherwise the casts throw ClassCastException.
     */
    private NamedElement getSearchRoot(INamedElementAccess searchRoot)
    {
        if (searchRoot == null)
        {
            return m_element.getUniqueExistingChild(Workspace.class);
        }
        return (NamedElement) ((ElementAccess) searchRoot).getElement();
    }

    @Override
    public final ITypeAccess findFirstMatchingType(INamedElementAccess searchRoot, Predicate<ITypeAccess> predicate)
    {
        assert predicate != null : "Parameter 'predicate' of method 'findFirstMatchingType' must not be null";

        // Types are searched recursively so that types nested inside a type are reached. The first
        // list entry, the earliest accepted match in traversal order, is returned, or null when
        // nothing matched.
        SearchVisitor<ITypeAccess> v = new SearchVisitor<>(IType.class, predicate, SearchVisitor.FIND_FIRST, true);
        getSearchRoot(searchRoot).accept(v);
        List<ITypeAccess> result = v.getResult();
        return result.isEmpty() ? null : result.get(0);
    }

    @Override
    public final List<ITypeAccess> findAllMatchingTypes(INamedElementAccess searchRoot, Predicate<ITypeAccess> predicate)
    {
        assert predicate != null : "Parameter 'predicate' of method 'findFirstMatchingType' must not be null";

        SearchVisitor<ITypeAccess> v = new SearchVisitor<>(IType.class, predicate, SearchVisitor.UNLIMITED, true);
        getSearchRoot(searchRoot).accept(v);
        return v.getResult();
    }

    @Override
    public final IMethodAccess findFirstMatchingMethod(INamedElementAccess searchRoot, Predicate<IMethodAccess> predicate)
    {
        assert predicate != null : "Parameter 'predicate' of method 'findFirstMatchingType' must not be null";

        // Methods are matched non-recursively: the containers above a method are searched, but
        // nothing inside a matched method is.
        SearchVisitor<IMethodAccess> v = new SearchVisitor<>(IMethod.class, predicate, SearchVisitor.FIND_FIRST, false);
        getSearchRoot(searchRoot).accept(v);
        List<IMethodAccess> result = v.getResult();
        return result.isEmpty() ? null : result.get(0);
    }

    @Override
    public final List<IMethodAccess> findAllMatchingMethods(INamedElementAccess searchRoot, Predicate<IMethodAccess> predicate)
    {
        assert predicate != null : "Parameter 'predicate' of method 'findFirstMatchingType' must not be null";

        SearchVisitor<IMethodAccess> v = new SearchVisitor<>(IMethod.class, predicate, SearchVisitor.UNLIMITED, false);
        getSearchRoot(searchRoot).accept(v);
        return v.getResult();
    }

    @Override
    public final IRoutineWithBodyAccess findFirstMatchingRoutine(INamedElementAccess searchRoot, Predicate<IRoutineWithBodyAccess> predicate)
    {
        assert predicate != null : "Parameter 'predicate' of method 'findFirstMatchingType' must not be null";

        // Elements are matched by the IRoutine model class but are handed to the predicate as
        // IRoutineWithBodyAccess. This relies on the factory producing that access type for every
        // routine.
        SearchVisitor<IRoutineWithBodyAccess> v = new SearchVisitor<>(IRoutine.class, predicate, SearchVisitor.FIND_FIRST, false);
        getSearchRoot(searchRoot).accept(v);
        List<IRoutineWithBodyAccess> result = v.getResult();
        return result.isEmpty() ? null : result.get(0);
    }

    @Override
    public final List<IRoutineWithBodyAccess> findAllMatchingRoutines(INamedElementAccess searchRoot, Predicate<IRoutineWithBodyAccess> predicate)
    {
        assert predicate != null : "Parameter 'predicate' of method 'findFirstMatchingType' must not be null";

        SearchVisitor<IRoutineWithBodyAccess> v = new SearchVisitor<>(IRoutine.class, predicate, SearchVisitor.UNLIMITED, false);
        getSearchRoot(searchRoot).accept(v);
        return v.getResult();
    }

    @Override
    public final IFieldAccess findFirstMatchingField(INamedElementAccess searchRoot, Predicate<IFieldAccess> predicate)
    {
        assert predicate != null : "Parameter 'predicate' of method 'findFirstMatchingType' must not be null";

        // Fields follow the same non-recursive rule as methods: nothing below a matched field is
        // searched.
        SearchVisitor<IFieldAccess> v = new SearchVisitor<>(IField.class, predicate, SearchVisitor.FIND_FIRST, false);
        getSearchRoot(searchRoot).accept(v);
        List<IFieldAccess> result = v.getResult();
        return result.isEmpty() ? null : result.get(0);

    }

    @Override
    public final List<IFieldAccess> findAllMatchingFields(INamedElementAccess searchRoot, Predicate<IFieldAccess> predicate)
    {
        assert predicate != null : "Parameter 'predicate' of method 'findFirstMatchingType' must not be null";

        SearchVisitor<IFieldAccess> v = new SearchVisitor<>(IField.class, predicate, SearchVisitor.UNLIMITED, false);
        getSearchRoot(searchRoot).accept(v);
        return v.getResult();
    }

    @Override
    public final INamedElementAccess findFirstMatchingElement(INamedElementAccess searchRoot, Predicate<INamedElementAccess> predicate)
    {
        assert predicate != null : "Parameter 'predicate' of method 'findFirstMatchingType' must not be null";

        // Every named element is assignable to NamedElement, so with recursion off the visitor
        // never descends below any element it visits. Only elements the root's accept hands to
        // visitNamedElement are tested.
        SearchVisitor<INamedElementAccess> v = new SearchVisitor<>(NamedElement.class, predicate, SearchVisitor.FIND_FIRST, false);
        getSearchRoot(searchRoot).accept(v);
        List<INamedElementAccess> result = v.getResult();
        return result.isEmpty() ? null : result.get(0);

    }

    @Override
    public final INamedElementAccess findFirstMatchingElementRecursively(INamedElementAccess searchRoot, Predicate<INamedElementAccess> predicate)
    {
        assert predicate != null : "Parameter 'predicate' of method 'findFirstMatchingType' must not be null";

        // With recursion on, every named element reachable from the root is tested depth-first,
        // and the first one the predicate accepts is returned.
        SearchVisitor<INamedElementAccess> v = new SearchVisitor<>(NamedElement.class, predicate, SearchVisitor.FIND_FIRST, true);
        getSearchRoot(searchRoot).accept(v);
        List<INamedElementAccess> result = v.getResult();
        return result.isEmpty() ? null : result.get(0);
    }

    @Override
    public final List<INamedElementAccess> findAllMatchingElements(INamedElementAccess searchRoot, Predicate<INamedElementAccess> predicate)
    {
        assert predicate != null : "Parameter 'predicate' of method 'findFirstMatchingType' must not be null";

        SearchVisitor<INamedElementAccess> v = new SearchVisitor<>(NamedElement.class, predicate, SearchVisitor.UNLIMITED, false);
        getSearchRoot(searchRoot).accept(v);
        return v.getResult();
    }

    @Override
    public final List<INamedElementAccess> findAllMatchingElementsRecursively(INamedElementAccess searchRoot, Predicate<INamedElementAccess> predicate)
    {
        assert predicate != null : "Parameter 'predicate' of method 'findAllMatchingElementsRecursively' must not be null";

        // Collects every accepted named element in the whole subtree below the search root.
        SearchVisitor<INamedElementAccess> v = new SearchVisitor<>(NamedElement.class, predicate, SearchVisitor.UNLIMITED, true);
        getSearchRoot(searchRoot).accept(v);
        return v.getResult();
    }

    /**
     * The plugin's ModelVisitor is driven by an access object rather than the core element, so
     * plugins only ever traverse access objects.
     */
    private void visitElement(ModelVisitor visitor, NamedElement element)
    {
        assert element != null : "Parameter 'element' of method 'visitElement' must not be null";

        m_factory.createAccessObject(element).accept(visitor);
    }

    @Override
    public final void visitParserModel(ModelVisitor visitor)
    {
        // Unlike the find methods, which rely on assertions, the visit entry points reject a null
        // visitor with IllegalArgumentException even when assertions are disabled.
        if (visitor == null)
        {
            throw new IllegalArgumentException("Parameter 'visitor' must not be null");
        }

        visitElement(visitor, m_element.getUniqueExistingChild(Workspace.class));
    }

    @Override
    public final void visitLogicalModuleNamespaces(ModelVisitor visitor)
    {
        if (visitor == null)
        {
            throw new IllegalArgumentException("Parameter 'visitor' must not be null");
        }

        // Same traversal as visitParserModel, but it starts at the unique LogicalModuleNamespaces
        // child instead of the workspace.
        visitElement(visitor, m_element.getUniqueExistingChild(LogicalModuleNamespaces.class));
    }

    @Override
    public final void visitLogicalSystemNamespaces(ModelVisitor visitor)
    {
        if (visitor == null)
        {
            throw new IllegalArgumentException("Parameter 'visitor' must not be null");
        }

        // Starts at the unique LogicalSystemNamespaces child of the system.
        visitElement(visitor, m_element.getUniqueExistingChild(LogicalSystemNamespaces.class));
    }

    @Override
    public final INamedElementAccess getWorkspaceRoot()
    {
        // The root access is built directly rather than through m_factory, so the factory is
        // handed over with setFactory before the object is returned.
        final RootAccess rootAccess = new RootAccess(m_element.getUniqueExistingChild(Workspace.class));
        rootAccess.setFactory(m_factory);
        return rootAccess;
    }

    @Override
    public final boolean addIssue(IElementAccess elementAccess, IPluginIssueId id, String description, int line)
    {
        assert elementAccess != null : "Parameter 'elementAccess' of method 'addIssue' must not be null";
        // id is cast to PluginIssueId below without a further check, so any other implementation
        // fails there with ClassCastException when assertions are off.
        assert id != null && id instanceof PluginIssueId : "Unexpected class in method 'addIssue': " + id;
        assert description == null || description.length() > 0 : "Parameter 'description' of method 'addIssue' must be null or not empty";

        // The element kind selects one of three cases: named element, aggregated dependency or
        // plain dependency. In each case the boolean result tells the caller whether at least one
        // created issue is not ignored.
        final Element element = ((ElementAccess) elementAccess).getElement();

        Issue issue;
        if (element instanceof NamedElement)
        {
            final NamedElement namedElement = (NamedElement) element;
            // The issue is attached to the named element with the caller's line. The return value
            // reflects the issue's own ignored flag, queried after it has been added.
            namedElement.addIssue(issue = new PluginElementIssue((PluginIssueId) id, namedElement, description, line));
            return !issue.isIgnored();
        }

        if (element instanceof AggregatedDependency)
        {
            // One issue is added per underlying parser dependency, passing -1 in place of the
            // caller's line. The result is true if any of them is not ignored. An aggregate with
            // no parser dependencies adds nothing and returns false.
            boolean result = false;
            final AggregatedDependency aggr = (AggregatedDependency) element;
            for (Dependency dep : aggr.getParserDependencies())
            {
                dep.addIssue(issue = new PluginDependencyIssue((PluginIssueId) id, dep, description, -1));
                if (!issue.isIgnored())
                {
                    result = true;
                }
            }
            return result;
        }

        // Any other element must be a single Dependency. With assertions off, another element type
        // fails at the cast with ClassCastException.
        assert (element instanceof Dependency);
        final Dependency dep = (Dependency) element;

        dep.addIssue(issue = new PluginDependencyIssue((PluginIssueId) id, dep, description, line));
        return !issue.isIgnored();
    }

    @Override
    public final File getHiddenDataDirectory(String pluginId)
    {
        assert pluginId != null && pluginId.length() > 0 : "Parameter 'pluginId' of method 'getHiddenDirectory' must not be empty";
        // The layout is <hidden data directory>/plugins/<pluginId>, and each level is fetched or
        // created in turn. For example, pluginId "foo" yields hidden/plugins/foo.
        final TFile hiddenDataDirectory = getElement().getUniqueExistingChild(Files.class).getHiddenDataDirectory();
        final TFile pluginsDirectory = new TFile(hiddenDataDirectory, "plugins");

        final OperationResult result1 = new OperationResult("Get or create hidden plugins directory");
        FileUtility.getOrCreateDirectory(pluginsDirectory, result1);
        // On failure this logs the OperationResult and returns null instead of throwing. The
        // pluginId level is then never attempted, so callers must check for null.
        if (result1.isFailure())
        {
            LOGGER.error("Failed to create hidden plugins directory: " + result1.toString());
            return null;
        }

        final TFile pluginIdDirectory = new TFile(pluginsDirectory, pluginId);

        final OperationResult result2 = new OperationResult("Get or create hidden pluginId directory");
        FileUtility.getOrCreateDirectory(pluginIdDirectory, result2);
        if (result2.isFailure())
        {
            LOGGER.error("Failed to create hidden pluginId directory: " + result2.toString());
            return null;
        }
        else
        {
            // TFile extends java.io.File, so the created directory is returned as-is without
            // conversion.
            return pluginIdDirectory;
        }
    }
}
