/*
 * Records a snapshot of an exploration view for a bookmark. The sort mode, presentation mode and
 * top node path are fixed at construction; node paths, selected dependencies and focus settings
 * are appended afterwards. Each list field stays null until its first add. Each getter turns null
 * into an empty list and otherwise returns an unmodifiable view of the live list. Nothing is ever
 * removed, and duplicates are kept in insertion order.
 */
package com.landavex.sonargraph.core.model.explorationview;

import com.landavex.sonargraph.core.model.common.PresentationMode;
import com.landavex.sonargraph.foundation.utilities.StrictPair;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

public final class BookmarkState
{
    /**
     * Describes one parser dependency by its textual from, to and type, a context string and a
     * line number, all fixed at construction.
     */
    public static final class DependencyInfo
    {
        private final String m_from;
        private final String m_to;
        private final String m_type;
        private final String m_context;
        private final int m_line;

        public DependencyInfo(String from, String to, String type, String context, int line)
        {
            // from, to and type must be non-empty, while context only has to be non-null, so an
            // empty context is accepted. The line number is not checked at all, so zero or
            // negative values pass.
            assert from != null && from.length() > 0 : "Parameter 'from' of method 'ParserDependencyInfo' must not be empty";
            assert to != null && to.length() > 0 : "Parameter 'to' of method 'ParserDependencyInfo' must not be empty";
            assert type != null && type.length() > 0 : "Parameter 'type' of method 'ParserDependencyInfo' must not be empty";
            assert context != null : "Parameter 'context' of method 'DependencyInfo' must not be null";

            m_from = from;
            m_to = to;
            m_type = type;
            m_context = context;
            m_line = line;
        }

        public String getFrom()
        {
            return m_from;
        }

        public String getTo()
        {
            return m_to;
        }

        public String getType()
        {
            return m_type;
        }

        public String getContext()
        {
            return m_context;
        }

        public int getLine()
        {
            return m_line;
        }
    }

    private final ExplorationViewSortMode m_sortMode;
    private final PresentationMode m_presentationMode;
    /**
     * Only checked for null, so an empty path is accepted.
     */
    private final String m_topmostNodeRelPath;
    /**
     * This and the lists below are created lazily. Null means nothing was ever added, which lets
     * hasFocus tell an untouched focus field from a filled one.
     */
    private List<String> m_expandedNodes;
    private List<String> m_selectedNodes;
    private List<StrictPair<String, String>> m_selectedDependencies;

    //focus
    private List<String> m_noAdditionalProgrammingElements;
    private List<String> m_inProgrammingElements;
    private List<String> m_outProgrammingElements;
    private List<String> m_inOutProgrammingElements;
    private List<String> m_removedProgrammingElements;
    private List<DependencyInfo> m_removedParserDependencies;
    private List<DependencyInfo> m_addedParserDependencies;

    public BookmarkState(ExplorationViewSortMode sortMode, PresentationMode presentationMode, String topmostNodeRelPath)
    {
        assert sortMode != null : "Parameter 'sortMode' of method 'BookmarkState' must not be null";
        assert presentationMode != null : "Parameter 'presentationMode' of method 'BookmarkState' must not be null";
        assert topmostNodeRelPath != null : "Parameter 'topmostNodeRelPath' of method 'BookmarkState' must not be null";

        m_sortMode = sortMode;
        m_presentationMode = presentationMode;
        m_topmostNodeRelPath = topmostNodeRelPath;
    }

    public ExplorationViewSortMode getSortMode()
    {
        return m_sortMode;
    }

    public PresentationMode getPresentationMode()
    {
        return m_presentationMode;
    }

    public String getTopmostNodeRelPath()
    {
        return m_topmostNodeRelPath;
    }

    public void addExpandedNodes(Collection<String> expanded)
    {
        assert expanded != null : "Parameter 'expanded' of method 'addExpandedNodes' must not be null";
        // An empty collection leaves the field null, so such a call changes nothing rather than
        // creating an empty list.
        if (!expanded.isEmpty())
        {
            if (m_expandedNodes == null)
            {
                m_expandedNodes = new ArrayList<>();
            }
            // Appends in the collection's iteration order and keeps duplicates, e.g. adding [a, b]
            // and then [b] gives [a, b, b].
            m_expandedNodes.addAll(expanded);
        }
    }

    public List<String> getExpandedNodes()
    {
        // The unmodifiable view is backed by the live list, so entries added later also appear in
        // a list returned earlier.
        return m_expandedNodes == null ? Collections.emptyList() : Collections.unmodifiableList(m_expandedNodes);
    }

    public void addSelectedNodes(Collection<String> selected)
    {
        assert selected != null : "Parameter 'selected' of method 'addExpandedNodes' must not be null";
        if (!selected.isEmpty())
        {
            if (m_selectedNodes == null)
            {
                m_selectedNodes = new ArrayList<>();
            }
            m_selectedNodes.addAll(selected);
        }
    }

    public List<String> getSelectedNodes()
    {
        return m_selectedNodes == null ? Collections.emptyList() : Collections.unmodifiableList(m_selectedNodes);
    }

    /**
     * Unlike the node adders, each call adds exactly one pair, so the list always exists after the
     * first call.
     */
    public void addSelectedDependency(String from, String to)
    {
        assert from != null && from.length() > 0 : "Parameter 'from' of method 'addSelectedDependency' must not be empty";
        assert to != null && to.length() > 0 : "Parameter 'to' of method 'addSelectedDependency' must not be empty";

        if (m_selectedDependencies == null)
        {
            m_selectedDependencies = new ArrayList<>();
        }
        // Stores the pair in from-then-to order; the same pair added twice appears twice.
        m_selectedDependencies.add(new StrictPair<>(from, to));
    }

    public List<StrictPair<String, String>> getSelectedDependencies()
    {
        return m_selectedDependencies == null ? Collections.emptyList() : Collections.unmodifiableList(m_selectedDependencies);
    }

    /**
     * Returns true as soon as any of the seven focus lists has been created. Each focus adder
     * creates its list on its first call and appends one entry, so a single
     * addInProgrammingElement call is enough to make this true. Expanded nodes, selected nodes and
     * selected dependencies play no part here.
     */
    public boolean hasFocus()
    {
        if (m_noAdditionalProgrammingElements == null && m_inProgrammingElements == null && m_outProgrammingElements == null
                && m_inOutProgrammingElements == null && m_removedProgrammingElements == null && m_removedParserDependencies == null
                && m_addedParserDependencies == null)
        {
            return false;
        }
        return true;
    }

    /**
     * This and the focus adders below share one pattern: assert a non-empty argument, create the
     * list on first use, then append.
     */
    public void addNoAdditionalProgrammingElement(String descriptor)
    {
        assert descriptor != null && descriptor.length() > 0 : "Parameter 'descriptor' of method 'addNoAdditionalProgrammingElement' must not be empty";
        if (m_noAdditionalProgrammingElements == null)
        {
            m_noAdditionalProgrammingElements = new ArrayList<>();
        }
        m_noAdditionalProgrammingElements.add(descriptor);
    }

    public List<String> getNoAdditionalProgrammingElements()
    {
        return m_noAdditionalProgrammingElements == null ? Collections.emptyList()
                : Collections.unmodifiableList(m_noAdditionalProgrammingElements);
    }

    public void addInProgrammingElement(String descriptor)
    {
        assert descriptor != null && descriptor.length() > 0 : "Parameter 'descriptor' of method 'addInProgrammingElement' must not be empty";
        if (m_inProgrammingElements == null)
        {
            m_inProgrammingElements = new ArrayList<>();
        }
        m_inProgrammingElements.add(descriptor);
    }

    public List<String> getInProgrammingElements()
    {
        return m_inProgrammingElements == null ? Collections.emptyList() : Collections.unmodifiableList(m_inProgrammingElements);
    }

    public void addOutProgrammingElement(String descriptor)
    {
        assert descriptor != null && descriptor.length() > 0 : "Parameter 'descriptor' of method 'addOutlProgrammingElement' must not be empty";
        if (m_outProgrammingElements == null)
        {
            m_outProgrammingElements = new ArrayList<>();
        }
        m_outProgrammingElements.add(descriptor);
    }

    public List<String> getOutProgrammingElements()
    {
        return m_outProgrammingElements == null ? Collections.emptyList() : Collections.unmodifiableList(m_outProgrammingElements);
    }

    public void addInOutProgrammingElement(String descriptor)
    {
        assert descriptor != null && descriptor.length() > 0 : "Parameter 'descriptor' of method 'addInOutlProgrammingElement' must not be empty";
        if (m_inOutProgrammingElements == null)
        {
            m_inOutProgrammingElements = new ArrayList<>();
        }
        m_inOutProgrammingElements.add(descriptor);
    }

    public List<String> getInOutProgrammingElements()
    {
        return m_inOutProgrammingElements == null ? Collections.emptyList() : Collections.unmodifiableList(m_inOutProgrammingElements);
    }

    public void addRemovedProgrammingElement(String removed)
    {
        assert removed != null && removed.length() > 0 : "Parameter 'removed' of method 'addRemovedProgrammingElement' must not be empty";
        if (m_removedProgrammingElements == null)
        {
            m_removedProgrammingElements = new ArrayList<>();
        }
        m_removedProgrammingElements.add(removed);
    }

    public List<String> getRemovedProgrammingElements()
    {
        return m_removedProgrammingElements == null ? Collections.emptyList() : Collections.unmodifiableList(m_removedProgrammingElements);
    }

    /**
     * Accepts any non-null DependencyInfo; that class's own constructor has already checked its
     * from, to and type strings.
     */
    public void addRemovedParserDependency(DependencyInfo info)
    {
        assert info != null : "Parameter 'info' of method 'addRemovedParserDependency' must not be null";
        if (m_removedParserDependencies == null)
        {
            m_removedParserDependencies = new ArrayList<>();
        }
        m_removedParserDependencies.add(info);
    }

    public List<DependencyInfo> getRemovedParserDependencies()
    {
        return m_removedParserDependencies == null ? Collections.emptyList() : Collections.unmodifiableList(m_removedParserDependencies);
    }

    public void addAddedParserDependency(DependencyInfo info)
    {
        assert info != null : "Parameter 'info' of method 'addAddedParserDependency' must not be null";
        if (m_addedParserDependencies == null)
        {
            m_addedParserDependencies = new ArrayList<>();
        }
        m_addedParserDependencies.add(info);
    }

    public List<DependencyInfo> getAddedParserDependencies()
    {
        return m_addedParserDependencies == null ? Collections.emptyList() : Collections.unmodifiableList(m_addedParserDependencies);
    }
}
