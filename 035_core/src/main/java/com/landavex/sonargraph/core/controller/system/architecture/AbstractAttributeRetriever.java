/*
 * Base for attribute retrievers that cache analysis results per element and turn them into
 * attribute strings. Subclasses fill the caches through setData or setDatum, read them back with
 * getData or getDatum, and format the result with createAttribute, where an empty set or an empty
 * string yields null. getAttribute routes each request to the component hook or the logical
 * programming element hook, and both return null unless a subclass overrides them. Both caches are
 * created on first write and dropped by reset, after which a read returns null until data is set
 * again.
 */
package com.landavex.sonargraph.core.controller.system.architecture;

import com.landavex.sonargraph.foundation.activity.IWorkerContext;
import com.landavex.sonargraph.foundation.utilities.StringUtility;
import com.landavex.sonargraph.core.foundation.common.base.Language;
import com.landavex.sonargraph.core.model.architecture.IArchitecturalModelProvider;
import com.landavex.sonargraph.core.model.architecture.IAssignableAttributeRetriever;
import com.landavex.sonargraph.core.model.element.IAssignableToArtifact;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.path.IComponent;
import com.landavex.sonargraph.core.model.programming.LogicalProgrammingElement;

import gnu.trove.map.hash.THashMap;

import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Abstract AttributeRetriever, which is able to handle two cases:
 * <ul>
 * <li> The analysis model returns a set of Strings which need to be joined.
 * <li> The analysis model returns a single String.
 * </ul>
 * 
 */
public abstract class AbstractAttributeRetriever<T extends NamedElement> implements IAssignableAttributeRetriever
{
    private static final Logger logger = LoggerFactory.getLogger(AbstractAttributeRetriever.class);

    /**
     * Created on the first setData call; while null, every getData call returns null.
     */
    private Map<T, Set<String>> dataMap;
    /**
     * Created on the first setDatum call; while null, every getDatum call returns null.
     */
    private Map<T, String> datumMap;

    protected AbstractAttributeRetriever()
    {
    }

    @Override
    public final String getPresentationName()
    {
        final Language language = getLanguage();
        // Prefixes the humanized short name with the language's presentation name in brackets, or
        // with "[Core]" when there is no language.
        return "[" + (language != null ? getLanguage().getPresentationName() : "Core") + "] "
                + StringUtility.convertMixedCaseToHumanizedString(getShortName());
    }

    protected final Set<String> getData(final T element)
    {
        assert element != null : "Parameter 'element' of method 'getData' must not be null";

        // Returns null both when nothing has been cached yet and when this element has no entry.
        return dataMap != null ? dataMap.get(element) : null;
    }

    protected final void setData(final T element, final Set<String> data)
    {
        assert element != null : "Parameter 'element' of method 'setData' must not be null";
        assert data != null : "Parameter 'data' of method 'setData' must not be null";

        if (dataMap == null)
        {
            dataMap = new THashMap<>();
        }
        // Each element may receive its set only once; the assertion checks this only when
        // assertions are enabled, and otherwise the new set silently replaces the old one.
        final Set<String> previous = dataMap.put(element, data);
        assert previous == null : "'previous' of method 'setData' must be null";
    }

    protected final String getDatum(final T element)
    {
        assert element != null : "Parameter 'element' of method 'getDatum' must not be null";
        return datumMap != null ? datumMap.get(element) : null;
    }

    protected final void setDatum(final T element, final String datum)
    {
        assert element != null : "Parameter 'element' of method 'setDatum' must not be null";
        assert datum != null : "Parameter 'datum' of method 'setDatum' must not be null";
        if (datumMap == null)
        {
            datumMap = new THashMap<>();
        }
        // Unlike setData, repeated writes are allowed: the new value replaces the old one, with an
        // error logged if it differs and a warning if it is equal.
        final String previous = datumMap.put(element, datum);
        if (previous != null)
        {
            if (!datum.equals(previous))
            {
                logger.error("Different Data set for: " + element + " (" + datum + "/" + previous + ")");
            }
            else
            {
                logger.warn("Datum set more than once for: " + element);
            }
        }
    }

    protected final String createAttribute(final Set<String> data)
    {
        assert data != null : "Parameter 'data' of method 'createAttribute' must not be null";
        // Joins the entries with ";" in the set's iteration order, so {"a", "b"} may yield "a;b";
        // an empty set yields null instead of an empty string.
        if (!data.isEmpty())
        {
            final StringBuilder builder = new StringBuilder();
            for (final String next : data)
            {
                builder.append(next).append(";");
            }
            // Removes the trailing separator left by the loop, turning "a;b;" into "a;b".
            builder.deleteCharAt(builder.length() - 1);
            return builder.toString();
        }
        return null;
    }

    protected final String createAttribute(final String datum)
    {
        assert datum != null : "Parameter 'datum' of method 'createAttribute' must not be null";
        // An empty string maps to null, so both overloads use null to mean there is no value.
        return !datum.isEmpty() ? datum : null;
    }

    @Override
    public boolean availableFor(final IArchitecturalModelProvider.ArchitectureModel architectureModel)
    {
        assert architectureModel != null : "Parameter 'architectureModel' of method 'availableFor' must not be null";
        // Both LOGICAL and PHYSICAL models are supported; any other value trips the assertion when
        // assertions are enabled and otherwise falls through to false.
        switch (architectureModel)
        {
        case LOGICAL:
        case PHYSICAL:
            return true;
        default:
            assert false : "Unhandled architecture model: " + architectureModel;
        }

        return false;
    }

    /**
     * Default hook that returns null; subclasses override it to compute a value for a component.
     */
    protected String computeAttributeForComponent(final IWorkerContext workerContext, final IComponent assignable, final String[] params)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'computeAttributeForComponent' must not be null";
        assert assignable != null : "Parameter 'assignable' of method 'computeAttributeForComponent' must not be null";

        return null;
    }

    /**
     * Default hook that returns null; subclasses override it to compute a value for a logical
     * programming element.
     */
    protected String computeAttributeForLogicalProgrammingElement(final IWorkerContext workerContext, final LogicalProgrammingElement assignable,
            final String[] params)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'computeAttributeForLogicalProgrammingElement' must not be null";
        assert assignable != null : "Parameter 'assignable' of method 'computeAttributeForLogicalProgrammingElement' must not be null";

        return null;
    }

    @Override
    public final String getAttribute(final IWorkerContext workerContext, final IAssignableToArtifact assignable, final String[] params)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'getAttribute' must not be null";
        assert assignable != null : "Parameter 'assignable' of method 'getAttribute' must not be null";
        // Anything that is not a component is cast to LogicalProgrammingElement, so callers may
        // pass only these two kinds; any other type makes the cast throw ClassCastException.
        if (assignable instanceof IComponent)
        {
            return computeAttributeForComponent(workerContext, (IComponent) assignable, params);
        }
        return computeAttributeForLogicalProgrammingElement(workerContext, (LogicalProgrammingElement) assignable, params);
    }

    @Override
    public String getBreakCharacters()
    {
        // "/" is the only break character this retriever supplies.
        return "/";
    }

    @Override
    public int getNumberOfParameters()
    {
        // No parameters are taken by default, so params can be ignored unless a subclass overrides
        // this.
        return 0;
    }

    @Override
    public void reset()
    {
        logger.debug("Reset cache of '" + getClass().getSimpleName() + "'");
        // Drops both caches, and the next setData or setDatum call creates them again.
        datumMap = null;
        dataMap = null;
    }

    @Override
    public String toString()
    {
        final Language language = getLanguage();
        // Appends the language in brackets when one is set, and otherwise shows only the name.
        return getName() + (language != null ? " [" + language + "]" : "");
    }
}
