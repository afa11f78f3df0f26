/*
 * CoreAccess is the object Groovy scripts use to reach a software system: it defines script
 * metrics and searches the model for types, methods, routines and fields. The constructor
 * registers it with the ScriptApi as the variable "coreAccess" and adds the default imports, but
 * only if that variable is not defined yet. Each getOrCreateMetricId overload checks its
 * arguments, fills in defaults for sorting and value range, and passes everything to the metric id
 * provider along with the script path taken from the ScriptApi. Each find method runs a
 * SearchVisitor from the Workspace child of the system, or from a given root. The visitor turns
 * matching elements into access objects through the inherited m_factory, keeps those the closure
 * accepts, and stops counting once the limit is reached.
 */
package com.landavex.sonargraph.core.controller.system.script;

import com.landavex.sonargraph.api.INamedElementAccess;
import com.landavex.sonargraph.api.IParserDependencyType;
import com.landavex.sonargraph.api.ITypeAccess;
import com.landavex.sonargraph.core.api.controller.ICoreVisitor;
import com.landavex.sonargraph.core.api.model.ElementAccess;
import com.landavex.sonargraph.core.api.model.FieldAccess;
import com.landavex.sonargraph.core.api.model.MethodAccess;
import com.landavex.sonargraph.core.api.model.RoutineAccess;
import com.landavex.sonargraph.core.api.model.TypeAccess;
import com.landavex.sonargraph.core.api.script.controller.IScriptCoreAccess;
import com.landavex.sonargraph.core.api.script.model.MetricIdAccess;
import com.landavex.sonargraph.core.api.script.model.SearchResult;
import com.landavex.sonargraph.core.controller.system.api.AbstractCoreAccess;
import com.landavex.sonargraph.core.controller.system.api.CoreFactoryVisitor;
import com.landavex.sonargraph.core.controller.system.api.CoreVisitor;
import com.landavex.sonargraph.core.controller.system.script.internal.ScriptApi;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.element.NamedElementVisitor;
import com.landavex.sonargraph.core.model.programming.IField;
import com.landavex.sonargraph.core.model.programming.IMethod;
import com.landavex.sonargraph.core.model.programming.IRoutine;
import com.landavex.sonargraph.core.model.programming.IType;
import com.landavex.sonargraph.core.model.programming.ParserDependency;
import com.landavex.sonargraph.core.model.script.IMetricIdProvider;
import com.landavex.sonargraph.core.model.script.MetricSorting;
import com.landavex.sonargraph.core.model.system.Installation;
import com.landavex.sonargraph.core.model.system.LogicalModuleNamespaces;
import com.landavex.sonargraph.core.model.system.LogicalSystemNamespaces;
import com.landavex.sonargraph.core.model.system.SoftwareSystem;
import com.landavex.sonargraph.core.model.workspace.Workspace;

import groovy.lang.Closure;

public class CoreAccess extends AbstractCoreAccess implements IScriptCoreAccess
{
    /**
     * Stored without a null check; each getOrCreateMetricId overload passes its request to this
     * provider.
     */
    private final IMetricIdProvider m_metricIdProvider;
    /**
     * Provides the identifying script path that is passed with every metric id request, and takes
     * the imports and variables added during construction.
     */
    private final ScriptApi m_api;

    public CoreAccess(Installation installation, SoftwareSystem softwareSystem, IMetricIdProvider metricIdProvider, ScriptApi api)
    {
        super(softwareSystem);
        // This is an assert, so it only runs when the JVM has assertions enabled; without them a
        // null api fails at the first use below.
        assert api != null : "Parameter 'api' of method 'SystemAccess' must not be null";
        m_api = api;

        m_metricIdProvider = metricIdProvider;

        // Registration runs only for the first CoreAccess built on a given api. A later instance
        // does not replace the script variable or add the imports again, and m_factory is assigned
        // only inside this branch.
        if (!api.isDefined("coreAccess"))
        {
            // SearchVisitor uses this factory to turn every matched model element into the access
            // object that scripts receive.
            m_factory = new CoreFactoryVisitor(installation, softwareSystem);

            // Add default imports
            api.addStarImport("com.landavex.sonargraph.core.api.controller");
            api.addStarImport("com.landavex.sonargraph.core.api.model");
            api.addStarImport("com.landavex.sonargraph.core.api.model.architecture");
            api.addStarImport("com.landavex.sonargraph.core.api.script.controller");
            api.addStarImport("com.landavex.sonargraph.core.api.script.model");
            api.addStarImport("com.landavex.sonargraph.api");
            api.addStarImport("com.landavex.sonargraph.api.architecture");

            // Add variables
            api.defineScriptVariable("coreAccess", this, IScriptCoreAccess.class);

            // Single-class imports for parser dependency types, added alongside the package star
            // imports above.
            api.addImport(ParserDependency.class.getName());
            api.addImport(IParserDependencyType.class.getName());
        }
    }

    /**
     * This overload sets no thresholds, uses HIGHER_WORSE, and uses the range 0 to positive
     * infinity. An id that is only whitespace, such as "  ", is rejected, while an empty
     * presentation name or description is accepted as long as it is not null.
     */
    @Override
    public final MetricIdAccess getOrCreateMetricId(String id, String presentationName, String description, boolean isFloat, String... categoryIds)
    {
        if (id == null || id.trim().isEmpty())
        {
            throw new IllegalArgumentException("Parameter 'id' must not be empty");
        }
        if (presentationName == null)
        {
            throw new IllegalArgumentException("Parameter 'presentationName' must not be null");
        }
        if (description == null)
        {
            throw new IllegalArgumentException("Parameter 'description' must not be null");
        }
        return new MetricIdAccess(m_metricIdProvider.getOrCreateScriptMetricId(m_api.getIndentifyingScriptPath(), id, presentationName, description,
                isFloat, null, null, MetricSorting.HIGHER_WORSE, 0, Double.POSITIVE_INFINITY, categoryIds));
    }

    @Override
    public final MetricIdAccess getOrCreateMetricId(String id, String presentationName, String description, boolean isFloat, Number lowerThreshold,
            Number upperThreshold, String... categoryIds)
    {
        if (id == null || id.trim().isEmpty())
        {
            throw new IllegalArgumentException("Parameter 'id' must not be empty");
        }

        if (presentationName == null)
        {
            throw new IllegalArgumentException("Parameter 'presentationName' must not be null");
        }

        if (description == null)
        {
            throw new IllegalArgumentException("Parameter 'description' must not be null");
        }

        // Thresholds come as a pair: lower 5 with upper null throws, and both null means the
        // metric has no thresholds.
        if ((lowerThreshold == null && upperThreshold != null) || (lowerThreshold != null && upperThreshold == null))
        {
            throw new IllegalArgumentException("Parameters 'lowerThreshold' and 'upperThreshold' must either both be null or both non-null");
        }

        return new MetricIdAccess(m_metricIdProvider.getOrCreateScriptMetricId(m_api.getIndentifyingScriptPath(), id, presentationName, description,
                isFloat, lowerThreshold, upperThreshold, MetricSorting.HIGHER_WORSE, 0, Double.POSITIVE_INFINITY, categoryIds));
    }

    /**
     * The only overload where the caller sets sorting, minValue and maxValue directly; thresholds
     * are passed on as given, with no pairing check.
     */
    @Override
    public MetricIdAccess getOrCreateMetricId(String id, String presentationName, String description, boolean isFloat, Number lowerThreshold,
            Number upperThreshold, MetricSorting sorting, double minValue, double maxValue, String... categoryIds)
    {
        if (id == null || id.trim().isEmpty())
        {
            throw new IllegalArgumentException("Parameter 'id' must not be empty");
        }

        if (presentationName == null)
        {
            throw new IllegalArgumentException("Parameter 'presentationName' must not be null");
        }

        if (description == null)
        {
            throw new IllegalArgumentException("Parameter 'description' must not be null");
        }

        return new MetricIdAccess(m_metricIdProvider.getOrCreateScriptMetricId(m_api.getIndentifyingScriptPath(), id, presentationName, description,
                isFloat, lowerThreshold, upperThreshold, sorting, minValue, maxValue, categoryIds));
    }

    /**
     * Sorting and value range are worked out from the best and worst values instead of being given
     * directly.
     */
    @Override
    public final MetricIdAccess getOrCreateMetricId(String id, String presentationName, String description, boolean isFloat, Number lowerThreshold,
            Number upperThreshold, Number bestValue, Number worstValue, String... categoryIds)
    {
        if (id == null || id.trim().isEmpty())
        {
            throw new IllegalArgumentException("Parameter 'id' must not be empty");
        }

        if (presentationName == null)
        {
            throw new IllegalArgumentException("Parameter 'presentationName' must not be null");
        }

        if (description == null)
        {
            throw new IllegalArgumentException("Parameter 'description' must not be null");
        }

        if ((lowerThreshold == null && upperThreshold != null) || (lowerThreshold != null && upperThreshold == null))
        {
            throw new IllegalArgumentException("Parameters 'lowerThreshold' and 'upperThreshold' must either both be null or both non-null");
        }

        MetricSorting sorting = MetricSorting.HIGHER_WORSE;
        double minValue = 0;
        double maxValue = Double.POSITIVE_INFINITY;
        // If either value is null, the defaults stay in place. Example: best 0 and worst 100 give
        // HIGHER_WORSE with range 0..100. Best 1 and worst 0 give LOWER_WORSE with range 0..1.
        // Equal values give HIGHER_WORSE with min equal to max.
        if (bestValue != null && worstValue != null)
        {
            final double best = bestValue.doubleValue();
            final double worst = worstValue.doubleValue();
            sorting = best > worst ? MetricSorting.LOWER_WORSE : MetricSorting.HIGHER_WORSE;
            minValue = Math.min(best, worst);
            maxValue = Math.max(best, worst);
        }

        return new MetricIdAccess(m_metricIdProvider.getOrCreateScriptMetricId(m_api.getIndentifyingScriptPath(), id, presentationName, description,
                isFloat, lowerThreshold, upperThreshold, sorting, minValue, maxValue, categoryIds));
    }

    /**
     * The visitor is cast to CoreVisitor, so any other ICoreVisitor implementation fails with a
     * ClassCastException.
     */
    @Deprecated
    public final void visitSystemNamespaces(ICoreVisitor visitor)
    {
        if (visitor == null)
        {
            throw new IllegalArgumentException("Parameter 'visitor' must not be null");
        }
        m_element.getUniqueExistingChild(LogicalSystemNamespaces.class).accept((CoreVisitor)visitor);
    }

    @Deprecated
    public final void visitModuleNamespaces(ICoreVisitor visitor)
    {
        if (visitor == null)
        {
            throw new IllegalArgumentException("Parameter 'visitor' must not be null");
        }
        m_element.getUniqueExistingChild(LogicalModuleNamespaces.class).accept((CoreVisitor)visitor);
    }

    /**
     * Inner class, so it can use the enclosing instance's m_factory to create access objects for
     * matched elements.
     */
    @SuppressWarnings("synthetic-access")
    protected class SearchVisitor<T extends ElementAccess<? extends NamedElement>> extends NamedElementVisitor
    {
        /**
         * Matching checks the runtime class of each element with isAssignableFrom, so subclasses
         * and implementors of this class or interface also count.
         */
        private final Class<?> m_classToBeMatched;
        private final SearchResult<T> m_result = new SearchResult<>();
        private final Closure<Boolean> m_predicate;
        /**
         * A value of zero or less means no limit.
         */
        private final int m_limit;
        /**
         * When true, the search also looks inside an element that already matched the class; when
         * false, a matched element's children are skipped.
         */
        private final boolean m_recursive;

        protected SearchVisitor(Class<?> classToBeMatched, Closure<Boolean> predicate, int limit, boolean recursive)
        {
            m_classToBeMatched = classToBeMatched;
            m_predicate = predicate;
            m_limit = limit;
            m_recursive = recursive;
        }

        /**
         * Example: with limit 3 this returns true once three matches are in the result. With limit
         * 0 it always returns false, so the result can grow without bound.
         */
        @Override
        public boolean done()
        {
            if (m_limit > 0 && m_result.size() >= m_limit)
            {
                return true;
            }
            return false;
        }

        /**
         * An element whose class matches is tested against the predicate, and its children are
         * visited only if m_recursive is set. An element whose class does not match is never
         * tested, but its children are always visited, so the search reaches matches nested under
         * containers of any kind.
         */
        @Override
        public void visitNamedElement(NamedElement element)
        {
            if (m_classToBeMatched.isAssignableFrom(element.getClass()))
            {
                // Unchecked cast: T is assumed to be the access type the factory builds for
                // elements of m_classToBeMatched.
                final T accessObject = (T) m_factory.createAccessObject(element);
                // The closure's Boolean result is unboxed here, so a closure that returns null
                // throws a NullPointerException.
                if (m_predicate.call(accessObject))
                {
                    m_result.addMatch(accessObject);
                }
                if (m_recursive)
                {
                    visitChildrenOf(element);
                }
            }
            else
            {
                visitChildrenOf(element);
            }
        }

        public SearchResult<T> getResult()
        {
            return m_result;
        }
    }

    /**
     * Recursive search, so types nested inside a matched type are also checked.
     */
    private SearchResult<TypeAccess> internalFindTypes(NamedElement searchRoot, Closure<Boolean> predicate, int limit)
    {
        assert searchRoot != null : "Parameter 'searchRoot' of method 'internalFindTypes' must not be null";
        assert predicate != null : "Parameter 'predicate' of method 'internalFindTypes' must not be null";
        final SearchVisitor<TypeAccess> visitor = new SearchVisitor<>(IType.class, predicate, limit, true);
        // The root itself goes through visitNamedElement, so it can be a match too.
        searchRoot.accept(visitor);
        return visitor.getResult();
    }

    /**
     * Searches the whole Workspace child of the system.
     */
    @Override
    public SearchResult<MethodAccess> findMethods(Closure<Boolean> predicate, int limit)
    {
        if (predicate == null)
        {
            throw new IllegalArgumentException("Parameter 'predicate' must not be null");
        }
        return internalFindMethods(m_element.getUniqueExistingChild(Workspace.class), predicate, limit);
    }

    @Override
    public SearchResult<MethodAccess> findMethods(ElementAccess<? extends NamedElement> searchRoot, Closure<Boolean> predicate, int limit)
    {
        if (searchRoot == null)
        {
            throw new IllegalArgumentException("Parameter 'searchRoot' must not be null");
        }

        if (predicate == null)
        {
            throw new IllegalArgumentException("Parameter 'predicate' must not be null");
        }
        // The search starts from the model element wrapped by the access object.
        return internalFindMethods(searchRoot.getElement(), predicate, limit);
    }

    private SearchResult<MethodAccess> internalFindMethods(NamedElement searchRoot, Closure<Boolean> predicate, int limit)
    {
        assert searchRoot != null : "Parameter 'searchRoot' of method 'internalFindMethods' must not be null";
        assert predicate != null : "Parameter 'predicate' of method 'internalFindMethods' must not be null";
        // Recursive, so the search also looks inside a matched method.
        final SearchVisitor<MethodAccess> visitor = new SearchVisitor<>(IMethod.class, predicate, limit, true);
        searchRoot.accept(visitor);
        return visitor.getResult();
    }

    @Override
    public SearchResult<RoutineAccess> findRoutines(Closure<Boolean> predicate, int limit)
    {
        if (predicate == null)
        {
            throw new IllegalArgumentException("Parameter 'predicate' must not be null");
        }
        return internalFindRoutines(m_element.getUniqueExistingChild(Workspace.class), predicate, limit);
    }

    @Override
    public SearchResult<RoutineAccess> findRoutines(ElementAccess<? extends NamedElement> searchRoot, Closure<Boolean> predicate, int limit)
    {
        if (searchRoot == null)
        {
            throw new IllegalArgumentException("Parameter 'searchRoot' must not be null");
        }

        if (predicate == null)
        {
            throw new IllegalArgumentException("Parameter 'predicate' must not be null");
        }
        return internalFindRoutines(searchRoot.getElement(), predicate, limit);
    }

    private SearchResult<RoutineAccess> internalFindRoutines(NamedElement root, Closure<Boolean> predicate, int limit)
    {
        assert root != null : "Parameter 'root' of method 'internalFindRoutines' must not be null";
        assert predicate != null : "Parameter 'predicate' of method 'internalFindRoutines' must not be null";
        // Recursive, like the method and type searches.
        final SearchVisitor<RoutineAccess> visitor = new SearchVisitor<>(IRoutine.class, predicate, limit, true);
        root.accept(visitor);
        return visitor.getResult();
    }

    @Override
    public SearchResult<FieldAccess> findFields(Closure<Boolean> predicate, int limit)
    {
        if (predicate == null)
        {
            throw new IllegalArgumentException("Parameter 'predicate' must not be null");
        }
        return internalFindFields(m_element.getUniqueExistingChild(Workspace.class), predicate, limit);
    }

    @Override
    public SearchResult<FieldAccess> findFields(ElementAccess<? extends NamedElement> searchRoot, Closure<Boolean> predicate, int limit)
    {
        if (searchRoot == null)
        {
            throw new IllegalArgumentException("Parameter 'searchRoot' must not be null");
        }

        if (predicate == null)
        {
            throw new IllegalArgumentException("Parameter 'predicate' must not be null");
        }
        return internalFindFields(searchRoot.getElement(), predicate, limit);
    }

    private SearchResult<FieldAccess> internalFindFields(NamedElement root, Closure<Boolean> predicate, int limit)
    {
        assert root != null : "Parameter 'root' of method 'internalFindFields' must not be null";
        assert predicate != null : "Parameter 'predicate' of method 'internalFindFields' must not be null";
        // The only non-recursive search: once a field matches, its children are not visited.
        final SearchVisitor<FieldAccess> visitor = new SearchVisitor<>(IField.class, predicate, limit, false);
        root.accept(visitor);
        return visitor.getResult();
    }

    @Override
    public SearchResult<TypeAccess> findTypes(Closure<Boolean> predicate, int limit)
    {
        if (predicate == null)
        {
            throw new IllegalArgumentException("Parameter 'predicate' must not be null");
        }
        return internalFindTypes(m_element.getUniqueExistingChild(Workspace.class), predicate, limit);
    }

    /**
     * searchRoot is cast to ElementAccess below, so an INamedElementAccess that is not an
     * ElementAccess fails with a ClassCastException.
     */
    @Override
    public <T extends INamedElementAccess> SearchResult<? extends ITypeAccess> findTypes(T searchRoot, Closure<Boolean> predicate, int limit)
    {
        if (searchRoot == null)
        {
            throw new IllegalArgumentException("Parameter 'searchRoot' must not be null");
        }

        if (predicate == null)
        {
            throw new IllegalArgumentException("Parameter 'predicate' must not be null");
        }
        return internalFindTypes(((ElementAccess<? extends NamedElement>) searchRoot).getElement(), predicate, limit);
    }
}
