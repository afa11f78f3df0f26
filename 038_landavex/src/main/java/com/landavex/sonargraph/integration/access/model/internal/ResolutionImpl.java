/*
 * Models a resolution that covers issues. Its scalar details travel in a Data object that the
 * caller builds fluently and that is kept by reference, so the getters read Data fields at call
 * time and turn missing texts into empty strings. Issues, element patterns and dependency patterns
 * are added after construction and exposed only as read-only views.
 */
package com.landavex.sonargraph.integration.access.model.internal;

import com.landavex.sonargraph.integration.access.model.IDependencyPattern;
import com.landavex.sonargraph.integration.access.model.IElementPattern;
import com.landavex.sonargraph.integration.access.model.IIssue;
import com.landavex.sonargraph.integration.access.model.IMatching;
import com.landavex.sonargraph.integration.access.model.IResolution;
import com.landavex.sonargraph.integration.access.model.Priority;
import com.landavex.sonargraph.integration.access.model.ResolutionType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class ResolutionImpl extends ElementImpl implements IResolution
{
    /**
     * Carries the resolution details. The constructor takes the required kind and date plus a
     * descriptor and matching count, and the chained setters fill the optional parts. Each setter
     * returns this so calls can be strung together, for example new Data(kind, null, date,
     * 3).setTexts(info, null).setTask(null, null).
     */
    public static final class Data
    {
        /**
         * The fields are package-private so that ResolutionImpl and RefactoringImpl read them
         * directly.
         */
        String m_kind;
        String m_information;
        String m_description;
        String m_descriptor;
        String m_assignee;
        /**
         * Defaults to NONE, so getPriority never returns null, even when setTask is never called.
         */
        Priority m_priority = Priority.NONE;
        Date m_date;
        int m_matchingElementsCount;
        IMatching m_matching;
        int m_numberOfPotentiallyDoneElements;

        public Data(final String kind, final String descriptor, final Date date, final int matchingElementsCount)
        {
            assert kind != null && kind.length() > 0 : "Parameter 'kind' of method 'Data' must not be empty";
            assert date != null : "Parameter 'date' of method 'Data' must not be null";
            m_kind = kind;
            // A null descriptor becomes an empty string, which getDescriptor returns as is.
            m_descriptor = descriptor != null ? descriptor : "";
            m_date = date;
            m_matchingElementsCount = matchingElementsCount;
        }

        public Data setTexts(final String information, final String description)
        {
            m_information = information;
            m_description = description;
            return this;
        }

        public Data setTask(final String assignee, final Priority priority)
        {
            m_assignee = assignee;
            // A null priority resets to NONE rather than storing null. A null assignee is stored,
            // and getAssignee turns it into an empty string.
            m_priority = priority != null ? priority : Priority.NONE;
            return this;
        }

        public Data setMatching(final IMatching matching)
        {
            m_matching = matching;
            return this;
        }

        public Data setNumberOfPotentiallyDoneElements(final int numberOfPotentiallyDoneElements)
        {
            m_numberOfPotentiallyDoneElements = numberOfPotentiallyDoneElements;
            return this;
        }
    }

    private final ResolutionType m_type;
    private final Data m_data;
    private final List<IIssue> m_issues = new ArrayList<>();
    private final List<IElementPattern> m_elementPatterns = new ArrayList<>();
    private final List<IDependencyPattern> m_dependencyPatterns = new ArrayList<>();

    public ResolutionImpl(final String name, final String presentationName, final ResolutionType type, final Data data)
    {
        super(name, presentationName);
        assert type != null : "Parameter 'type' of method 'ResolutionImpl' must not be null";
        assert data != null : "Parameter 'data' of method 'ResolutionImpl' must not be null";
        m_type = type;
        // Data is kept by reference, so Data setters called after construction still change what
        // the getters return. The potentially-done count in RefactoringImpl is the exception,
        // because it is copied at construction.
        m_data = data;
    }

    public final void addIssue(final IIssue issue)
    {
        assert issue != null : "Parameter 'issue' of method 'addIssue' must not be null";
        m_issues.add(issue);
    }

    public final void addPattern(final IElementPattern pattern)
    {
        assert pattern != null : "Parameter 'pattern' of method 'addPattern' must not be null";
        m_elementPatterns.add(pattern);
    }

    public final void addPattern(final IDependencyPattern pattern)
    {
        assert pattern != null : "Parameter 'pattern' of method 'addPattern' must not be null";
        m_dependencyPatterns.add(pattern);
    }

    @Override
    public final ResolutionType getType()
    {
        return m_type;
    }

    @Override
    public final String getKind()
    {
        return m_data.m_kind;
    }

    @Override
    public final String getAssignee()
    {
        return m_data.m_assignee != null ? m_data.m_assignee : "";
    }

    @Override
    public final Priority getPriority()
    {
        return m_data.m_priority;
    }

    @Override
    public final String getInformation()
    {
        return m_data.m_information != null ? m_data.m_information : "";
    }

    @Override
    public final String getDescription()
    {
        return m_data.m_description != null ? m_data.m_description : "";
    }

    @Override
    public final String getDescriptor()
    {
        return m_data.m_descriptor;
    }

    @Override
    public final Date getDate()
    {
        // Returns a new Date on each call, so callers cannot shift the stored date;
        // getCreationDate returns the same value.
        return new Date(m_data.m_date.getTime());
    }

    @Override
    public final Date getCreationDate()
    {
        return getDate();
    }

    @Override
    public final int getMatchingElementsCount()
    {
        return m_data.m_matchingElementsCount;
    }

    @Override
    public final List<IIssue> getIssues()
    {
        // Returns a read-only view over the live list, so issues added later appear in it.
        // SoftwareSystemImpl.addResolution reads this list to index issues, so issues must be
        // added here before the resolution is registered.
        return Collections.unmodifiableList(m_issues);
    }

    @Override
    public final IMatching getMatching()
    {
        return m_data.m_matching;
    }

    @Override
    public final List<IElementPattern> getElementPatterns()
    {
        return Collections.unmodifiableList(m_elementPatterns);
    }

    @Override
    public final List<IDependencyPattern> getDependencyPatterns()
    {
        return Collections.unmodifiableList(m_dependencyPatterns);
    }
}
