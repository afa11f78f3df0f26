/*
 * Base for filters that decide whether an assignable element belongs somewhere. A retriever
 * fetches one attribute string from the element, and the subclass's isMatching tests it, after
 * elements of a language other than the retriever's have been rejected. When the retriever reports
 * multi-valued info, the attribute is split on ';' and the first matching part decides; that part
 * can be recorded in a collector together with a context string. Each filter also keeps its
 * original pattern text, strong and optional flags, source line, and a matching count that
 * subclasses set and reset clears.
 */
package com.landavex.sonargraph.core.model.architecture;

import com.landavex.sonargraph.core.foundation.common.base.Language;
import com.landavex.sonargraph.core.model.element.Element;
import com.landavex.sonargraph.core.model.element.IAssignableToArtifact;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.foundation.activity.IWorkerContext;
import com.landavex.sonargraph.foundation.utilities.CustomPattern;

import java.util.Arrays;
import java.util.Set;

public abstract class AssignableFilter extends NamedElement implements IAssignableFilter
{
    private final IAssignableAttributeRetriever m_retriever;
    private final boolean m_isStrong;
    /**
     * Passed unchanged to the retriever; may be null, and getParams hands out copies.
     */
    private final String[] m_params;
    private final String m_originalPattern;
    protected final int m_lineNumber;
    /**
     * Not changed by matches; only setMatchingCount and reset write it.
     */
    protected int m_matchingCount;
    private final boolean m_isOptional;

    protected AssignableFilter(NamedElement parent, IAssignableAttributeRetriever retriever, boolean isStrong, boolean isOptional,
            String originalPattern, String[] params, int lineNumber)
    {
        super(parent);
        assert retriever != null : "Parameter 'retriever' of method 'AssignableFilter' must not be null";
        assert originalPattern != null && originalPattern.length() > 0 : "Parameter 'originalPattern' of method 'AssignableFilter' must not be empty";
        m_retriever = retriever;
        m_originalPattern = originalPattern;
        m_isStrong = isStrong;
        m_params = params;
        m_lineNumber = lineNumber;
        m_isOptional = isOptional;
    }

    /**
     * Creates a filter with no parent element.
     */
    protected AssignableFilter(IAssignableAttributeRetriever retriever, boolean isStrong, boolean isOptional, String originalPattern,
            String[] params, int lineNumber)
    {
        this(null, retriever, isStrong, isOptional, originalPattern, params, lineNumber);
    }

    /**
     * Appends the separator plus "strong" for strong filters, so the same pattern text yields
     * different names for strong and non-strong filters.
     */
    @Override
    final public String getShortName()
    {
        return m_originalPattern + (isStrong() ? Element.INNER_NAME_PARTS_SEPARATOR + "strong" : "");
    }

    @Override
    public final void reset()
    {
        m_matchingCount = 0;
    }

    @Override
    public final int getMatchingCount()
    {
        return m_matchingCount;
    }

    @Override
    public int getLineNumber()
    {
        return m_lineNumber;
    }

    protected final void setMatchingCount(int count)
    {
        m_matchingCount = count;
    }

    /**
     * Receives either the whole non-empty attribute or one ';'-separated part of it; a part can be
     * empty, as in "a;;b".
     */
    protected abstract boolean isMatching(String candidate);

    @Override
    public final boolean matches(IWorkerContext workerContext, IAssignableToArtifact assignable, String context,
            Set<String> multipleAttributeInfoCollector)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'matches' must not be null";
        assert assignable != null : "Parameter 'assignable' of method 'matches' must not be null";
        assert context != null : "Parameter 'context' of method 'matches' must not be null";
        boolean result = false;
        // A retriever with a null language accepts elements of every language.
        final Language language = m_retriever.getLanguage();
        if (language != null && !language.equals(assignable.getNamedElement().getLanguage()))
        {
            return result;
        }
        final String attribute = m_retriever.getAttribute(workerContext, assignable, m_params);
        // A null or empty attribute never matches.
        if (attribute != null && !attribute.isEmpty())
        {
            final String multipleAttributeInfo = m_retriever.getMultipleAttributeInfo();
            if (multipleAttributeInfo == null)
            {
                result = isMatching(attribute);
            }
            else if (multipleAttributeInfoCollector != null)
            {
                // With a collector, the context must be non-empty because it becomes part of each
                // recorded entry.
                assert context != null && context.length() > 0 : "Parameter 'context' of method 'matches' must not be empty";
                // Example: for "a;b;c" where only b matches, the collector receives the info text
                // followed by ": b [context]" and the loop stops.
                final String[] tokens = attribute.split(";");
                for (final String nextValue : tokens)
                {
                    // Cancellation is checked before each part and yields false.
                    if (workerContext.hasBeenCanceled())
                    {
                        return false;
                    }
                    if (isMatching(nextValue))
                    {
                        multipleAttributeInfoCollector.add(multipleAttributeInfo + ": " + nextValue + " [" + context + "]");
                        result = true;
                        break;
                    }
                }
            }
            else
            {
                // Same split-and-stop loop as above, but nothing is recorded.
                final String[] tokens = attribute.split(";");
                for (final String nextValue : tokens)
                {
                    if (workerContext.hasBeenCanceled())
                    {
                        return false;
                    }
                    if (isMatching(nextValue))
                    {
                        result = true;
                        break;
                    }
                }
            }
        }
        return result;
    }

    /**
     * Uses an empty context and no collector, so multi-valued attributes take the branch that
     * records nothing.
     */
    @Override
    public final boolean matches(IWorkerContext workerContext, IAssignableToArtifact assignable)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'matches' must not be null";
        assert assignable != null : "Parameter 'assignable' of method 'matches' must not be null";
        return matches(workerContext, assignable, "", null);
    }

    public final IAssignableAttributeRetriever getRetriever()
    {
        return m_retriever;
    }

    @Override
    public final boolean isStrong()
    {
        return m_isStrong;
    }

    @Override
    public boolean isOptional()
    {
        return m_isOptional;
    }

    public final String[] getParams()
    {
        // Returns a copy so callers cannot change the stored parameters; null stays null.
        return m_params == null ? null : Arrays.copyOf(m_params, m_params.length);
    }

    @Override
    public final String getOriginalPattern()
    {
        return m_originalPattern;
    }

    /**
     * The base version always reports CustomPattern.NO_MATCH; ArtifactTemplate reads this to take
     * name parts.
     */
    @Override
    public String[] getLastCaptureGroups()
    {
        return CustomPattern.NO_MATCH;
    }

    @Override
    public AssignableFilter clone()
    {
        return (AssignableFilter) super.clone();
    }

}
