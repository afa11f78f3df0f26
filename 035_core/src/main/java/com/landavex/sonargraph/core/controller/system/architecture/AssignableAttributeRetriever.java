/*
 * Provides a base for retrievers that compute a named attribute for elements that can be assigned
 * to architecture artifacts. getAttribute sends components to computeAttributeForComponent and
 * every other assignable to computeAttributeForLogicalProgrammingElement; both return null unless
 * a subclass overrides them. Subclasses can cache results per element in two lazily created maps,
 * one holding a single string and one holding a set of strings, with setDatum/getDatum and
 * setData/getData. reset drops both caches, so values cached before a reset are not visible
 * afterwards. createAttribute turns cached values into the attribute string, returning null for
 * empty input.
 */
package com.landavex.sonargraph.core.controller.system.architecture;

import com.landavex.sonargraph.core.foundation.common.base.Language;
import com.landavex.sonargraph.core.model.architecture.IArchitecturalModelProvider;
import com.landavex.sonargraph.core.model.architecture.IAssignableAttributeRetriever;
import com.landavex.sonargraph.core.model.element.IAssignableToArtifact;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.path.IComponent;
import com.landavex.sonargraph.core.model.programming.LogicalProgrammingElement;
import com.landavex.sonargraph.foundation.activity.IWorkerContext;
import com.landavex.sonargraph.foundation.utilities.StringUtility;

import gnu.trove.map.hash.THashMap;

import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * T is the element type used as the cache key; the caches rely on its equals and hashCode.
 */
public abstract class AssignableAttributeRetriever<T extends NamedElement> implements IAssignableAttributeRetriever
{
    private static final Logger LOGGER = LoggerFactory.getLogger(AssignableAttributeRetriever.class);

    /**
     * Both caches stay null until the first setDatum/setData call, and reset sets them back to
     * null, so each getter checks for null before lookup.
     */
    private Map<T, String> m_elementToDatum;
    private Map<T, Set<String>> m_elementToData;

    protected AssignableAttributeRetriever()
    {
    }

    @Override
    public final String getPresentationName()
    {
        // A null language means the retriever is not tied to a language, and the prefix becomes
        // "[Core] ". A language whose presentation name is Java yields "[Java] " followed by the
        // humanized short name.
        final Language language = getLanguage();
        return "[" + (language != null ? getLanguage().getPresentationName() : "Core") + "] "
                + StringUtility.convertMixedCaseToHumanizedString(getShortName());
    }

    protected final Set<String> getData(final T element)
    {
        assert element != null : "Parameter 'element' of method 'getData' must not be null";

        // Returns null both when nothing was ever cached and when this element has no entry, so
        // callers cannot tell the two cases apart.
        return m_elementToData != null ? m_elementToData.get(element) : null;
    }

    protected final void setData(final T element, final Set<String> data)
    {
        assert element != null : "Parameter 'element' of method 'setData' must not be null";

        assert data != null : "Parameter 'data' of method 'setData' must not be null";

        if (m_elementToData == null)
        {
            m_elementToData = new THashMap<>();
        }
        // Each element may receive a set only once; the assertion catches a second call. With
        // assertions disabled, the new set silently replaces the old one.
        final Set<String> previous = m_elementToData.put(element, data);
        assert previous == null : "'previous' of method 'setData' must be null";
    }

    protected final String getDatum(final T element)
    {
        assert element != null : "Parameter 'element' of method 'getDatum' must not be null";

        // As with getData, null means either no cache yet or no entry for this element.
        return m_elementToDatum != null ? m_elementToDatum.get(element) : null;
    }

    protected final void setDatum(final T element, final String datum)
    {
        assert element != null : "Parameter 'element' of method 'setDatum' must not be null";

        assert datum != null : "Parameter 'datum' of method 'setDatum' must not be null";

        if (m_elementToDatum == null)
        {
            m_elementToDatum = new THashMap<>();
        }
        // Unlike setData, a repeated setDatum is tolerated and only logged. A different value is
        // logged as an error, and an equal value as a warning. In both cases the new value stays
        // in the map.
        final String previous = m_elementToDatum.put(element, datum);
        if (previous != null)
        {
            if (!datum.equals(previous))
            {
                LOGGER.error("Different Data set for: " + element + " (" + datum + "/" + previous + ")");
            }
            else
            {
                LOGGER.warn("Datum set more than once for: " + element);
            }
        }
    }

    /**
     * Joins the strings with ';' separators in the set's iteration order, e.g. {"a", "b"} gives
     * "a;b". An empty set returns null instead of an empty string.
     */
    protected final String createAttribute(final Set<String> data)
    {
        assert data != null : "Parameter 'data' of method 'createAttribute' must not be null";

        String result = null;

        if (!data.isEmpty())
        {
            final StringBuilder builder = new StringBuilder();
            for (final String next : data)
            {
                builder.append(next).append(";");
            }
            // Each element is appended with a trailing ';', so removing the last character drops
            // the one surplus separator. This step is reached only for a non-empty set, so length
            // is at least 1.
            builder.deleteCharAt(builder.length() - 1);
            result = builder.toString();
        }
        return result;
    }

    protected final String createAttribute(final String datum)
    {
        assert datum != null : "Parameter 'datum' of method 'createAttribute' must not be null";
        // Maps the empty string to null, so "no value" is reported the same way as by the set
        // variant.
        return !datum.isEmpty() ? datum : null;
    }

    @Override
    public boolean availableFor(final IArchitecturalModelProvider.ArchitectureModel architectureModel)
    {
        assert architectureModel != null : "Parameter 'architectureModel' of method 'availableFor' must not be null";
        // Both known models yield true. Any other enum constant trips the assertion when
        // assertions are enabled, and otherwise returns false.
        switch (architectureModel)
        {
        case LOGICAL:
        case PHYSICAL:
            return true;
        default:
            assert false : "Unhandled architecture model: " + architectureModel;
            return false;
        }
    }

    /**
     * Default for components: no attribute. params is not used here, and subclasses override this
     * to compute a value.
     */
    protected String computeAttributeForComponent(final IWorkerContext workerContext, final IComponent assignable, final String[] params)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'computeAttributeForComponent' must not be null";
        assert assignable != null : "Parameter 'assignable' of method 'computeAttributeForComponent' must not be null";

        return null;
    }

    /**
     * Default for logical programming elements: no attribute, with params ignored.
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

        // Components are checked first. Any assignable that is not an IComponent must be a
        // LogicalProgrammingElement, as the unconditional cast below requires.
        if (assignable instanceof IComponent)
        {
            return computeAttributeForComponent(workerContext, (IComponent) assignable, params);
        }

        return computeAttributeForLogicalProgrammingElement(workerContext, (LogicalProgrammingElement) assignable, params);
    }

    @Override
    public String getBreakCharacters()
    {
        // "/" is the only break character by default; subclasses may override this.
        return "/"; //$NON-NLS-1$
    }

    @Override
    public int getNumberOfParameters()
    {
        // By default an attribute takes no parameters, matching the base compute methods that
        // ignore params.
        return 0;
    }

    @Override
    public void reset()
    {
        LOGGER.debug("Reset cache of '" + this.getClass().getSimpleName() + "'");
        // Dropping the maps rather than clearing them means the next set call allocates fresh
        // maps.
        m_elementToDatum = null;
        m_elementToData = null;
    }

    @Override
    public String toString()
    {
        final Language language = getLanguage();
        // Appends the language in brackets only when one is set, e.g. name plus " [Java]", and
        // otherwise returns the bare name.
        return getName() + (language != null ? " [" + language + "]" : "");
    }
}
