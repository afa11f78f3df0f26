/*
 * Holds a tree of IssueNamedElement nodes under IssueRootElement children and answers queries
 * about it by passing private visitors to accept. Finishing a modification runs a post-order pass
 * that rebuilds each node's IssueCountInfo from the distinct issues in its subtree. One lookup
 * finds the node that wraps a given element by reference. Another collects the nodes whose own
 * issues overlap a list of issues. A plain recursive count totals the descendants of a node.
 */
package com.landavex.sonargraph.core.model.issuehierarchy;

import com.landavex.sonargraph.core.model.common.Severity;
import com.landavex.sonargraph.core.model.element.Issue;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.element.NamedElementContainer;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public final class NamedElementIssueTree extends NamedElementContainer
{
    public NamedElementIssueTree(NamedElement parent)
    {
        super(parent);
    }

    @Override
    public String getShortName()
    {
        return getClass().getSimpleName();
    }

    public void clear()
    {
        forgetChildren(true);
    }

    @Override
    public void finishModification()
    {
        super.finishModification();
        // The count pass runs after the base step, so it works over the children as they then
        // stand.
        accept(new IssueCountCalculator());
    }

    public IssueNamedElement getIssueElementFor(NamedElement element)
    {
        assert element != null : "Parameter 'element' of method 'getIssueElementFor' must not be null";

        // Returns null when no node in the tree wraps the given element.
        final NamedElementIssueFinder finder = new NamedElementIssueFinder(element);
        accept(finder);
        return finder.getMatch();
    }

    public List<IssueNamedElement> getIssueElementsFor(List<Issue> issues)
    {
        assert issues != null && !issues.isEmpty() : "Parameter 'issues' of method 'getIssueElementsFor' must not be empty";

        // The result holds each matching node once, in no set order, because the finder gathers
        // matches in a HashSet.
        final IssueToHierarchicalElementFinder finder = new IssueToHierarchicalElementFinder(issues);
        accept(finder);
        return finder.getMatches();
    }

    public int getNumberOfIssueElements()
    {
        // Counts IssueNamedElement nodes at every depth below the tree, not just its direct
        // children.
        return getChildrenRecursively(IssueNamedElement.class).size();
    }

    /**
     * The node itself is not counted. Example: a node with two children, one of which has one
     * child, gives 1 + (1 + 1) = 3.
     */
    public int getTotalNumberOfChildren(IssueNamedElement issueNamedElement)
    {
        assert issueNamedElement != null : "Parameter 'node' of method 'getTotalNumberOfChildren' must not be null";

        int count = 0;
        final List<IssueNamedElement> children = issueNamedElement.getChildren(IssueNamedElement.class);
        for (IssueNamedElement child : children)
        {
            ++count;
            count += getTotalNumberOfChildren(child);
        }
        return count;
    }

    /**
     * Walks the tree depth first, comparing each node's wrapped element with the target by
     * reference, and stops descending once a match is stored.
     */
    private static final class NamedElementIssueFinder implements NamedElement.INamedElementVisitor
    {
        private final NamedElement m_elementToMatch;
        private IssueNamedElement m_match;

        private NamedElementIssueFinder(NamedElement element)
        {
            assert element != null : "Parameter 'element' of method 'Finder' must not be null";

            m_elementToMatch = element;
        }

        @Override
        public void visitNamedElement(NamedElement element)
        {
            assert element != null : "Parameter 'element' of method 'visitNamedElement' must not be null";

            // The tree itself only forwards to its children, and any other element is asserted to
            // be an issue node.
            if (element instanceof NamedElementIssueTree)
            {
                visitChildrenOf(element);
            }
            else
            {
                assert element instanceof IssueNamedElement : "Unexpected class in method 'visitNamedElement': " + element;
                final IssueNamedElement issueElement = (IssueNamedElement)element;
                if (issueElement.getElement() == m_elementToMatch)
                {
                    m_match = issueElement;
                }

                // A node is only expanded while nothing has matched, so a match ends further
                // descent.
                if (m_match == null)
                {
                    visitChildrenOf(element);
                }
            }
        }

        @Override
        public void visitChildrenOf(NamedElement element)
        {
            // The guard is read once per call. After a match, siblings already in the forEach are
            // still compared, but none of them is descended into.
            if (m_match == null)
            {
                element.getChildren().forEach(child -> {
                    visitNamedElement(child);
                });
            }
        }

        public IssueNamedElement getMatch()
        {
            return m_match;
        }
    }

    /**
     * Visits each node under the tree's IssueRootElement children and keeps every node that owns
     * at least one of the searched issues.
     */
    private static class IssueToHierarchicalElementFinder implements IssueNamedElement.IIssueNamedElementVisitor
    {
        private final HashSet<Issue> m_issuesToFind;
        private final HashSet<IssueNamedElement> m_matchingIssueElements;

        public IssueToHierarchicalElementFinder(List<Issue> issuesToFind)
        {
            // Copying into a HashSet gives fast lookups when each node's own issues are
            // intersected with it.
            m_issuesToFind = new HashSet<>(issuesToFind);
            m_matchingIssueElements = new HashSet<>();
        }

        @Override
        public void visitNamedElement(NamedElement element)
        {
            if (element instanceof NamedElementIssueTree)
            {
                // Only IssueRootElement children are entered, so other children of the tree are
                // skipped.
                element.getChildren(IssueRootElement.class).forEach(root -> {
                    visitNamedElement(root);
                });
            }
            else if (element instanceof IssueNamedElement)
            {
                // Children are handled before the node. The collected set does not depend on this
                // order.
                visitChildrenOf(element);
                visitIssueNamedElement((IssueNamedElement)element);
            }
        }

        @Override
        public void visitChildrenOf(NamedElement element)
        {
            if (element instanceof IssueNamedElement)
            {
                for (NamedElement child : element.getChildren())
                {
                    visitNamedElement(child);
                }
            }
        }

        @Override
        public void visitIssueNamedElement(IssueNamedElement issueElement)
        {
            final List<Issue> ownIssues = issueElement.getOwnIssues();
            if (ownIssues.isEmpty())
            {
                return;
            }

            // Intersects a copy so the node's own issue list is left unchanged. Example: own {a,
            // b} and searched {b, c} give {b}, so the node matches.
            final HashSet<Issue> issues = new HashSet<>(ownIssues);
            issues.retainAll(m_issuesToFind);
            if (issues.size() > 0)
            {
                m_matchingIssueElements.add(issueElement);
            }
        }

        public List<IssueNamedElement> getMatches()
        {
            // A fresh list, so callers cannot change the finder's set.
            return new ArrayList<>(m_matchingIssueElements);
        }
    }

    /**
     * Keeps one stack frame per node on the current path. A frame is pushed when a node is entered
     * and filled by its children. It is popped after them, turned into counts, and then merged
     * into the parent's frame.
     */
    private static class IssueCountCalculator implements IssueNamedElement.IIssueNamedElementVisitor
    {
        private static class IssueStackElement
        {
            /**
             * Holds the affected counts reported by finished children, before this node's own is
             * added.
             */
            private int m_affectedElementCount;
            /**
             * A set, so an issue that shows up under several children is counted once for the
             * subtree.
             */
            private final Set<Issue> m_allRecursiveIssues;

            private IssueStackElement()
            {
                m_affectedElementCount = 0;
                m_allRecursiveIssues = new HashSet<>();
            }
        }

        private final Deque<IssueStackElement> m_issueStack;

        private IssueCountCalculator()
        {
            m_issueStack = new ArrayDeque<>();
        }

        @Override
        public void visitNamedElement(final NamedElement element)
        {
            if (element instanceof NamedElementIssueTree)
            {
                element.getChildren(IssueRootElement.class).forEach(root -> {
                    visitNamedElement(root);
                });
                return;
            }

            if (element instanceof IssueRootElement)
            {
                // Each root starts with an empty stack, so no frame left over from a previous root
                // can take its results.
                m_issueStack.clear();
            }

            if (element instanceof IssueNamedElement)
            {
                // The frame is pushed before the children are visited so that their merged totals
                // land in it.
                m_issueStack.push(new IssueStackElement());

                final IssueNamedElement issueElement = (IssueNamedElement)element;
                visitChildrenOf(element);
                visitIssueNamedElement(issueElement);
            }
        }

        @Override
        public void visitChildrenOf(NamedElement element)
        {
            if (element instanceof IssueNamedElement)
            {
                for (NamedElement child : element.getChildren())
                {
                    visitNamedElement(child);
                }
            }
        }

        @Override
        public void visitIssueNamedElement(IssueNamedElement issueElement)
        {
            // Pops this node's own frame, which by now holds the merged totals of all its
            // children.
            final IssueStackElement issueStackElement = m_issueStack.pop();
            int affectedElementCount = issueStackElement.m_affectedElementCount;

            final List<Issue> ownIssues = issueElement.getOwnIssues();
            final Set<Issue> allRecursiveIssues = issueStackElement.m_allRecursiveIssues;
            allRecursiveIssues.addAll(ownIssues);

            if (!ownIssues.isEmpty())
            {
                ++affectedElementCount;
            }

            final IssueCountInfo issueInfo = issueElement.getIssueInfo();
            issueInfo.reset();
            // Number of elements in this subtree, including this one, that have their own issues.
            // Example: this element and one of its two children have issues, giving 2. It stays at
            // the 0 of the reset above when no element has issues.
            if (affectedElementCount > 0)
            {
                issueInfo.setAffectedElementCount(affectedElementCount);
            }
            // Counts each distinct issue in the subtree once by severity. Example: own {e1 ERROR}
            // and a child with {e1, w1 WARNING} give one error and one warning.
            for (Issue next : allRecursiveIssues)
            {
                Severity severity = next.getSeverity();
                switch (severity)
                {
                    case ERROR:
                        issueInfo.increaseErrorCount();
                        break;
                    case INFO:
                        issueInfo.increaseInfoCount();
                        break;
                    case NONE:
                        issueInfo.increaseNoneCount();
                        break;
                    case WARNING:
                        issueInfo.increaseWarningCount();
                        break;
                    default:
                        assert false : "Unsupported severity: " + severity;
                }
            }

            // After the pop, an empty stack means this node is the root, so there is no parent
            // frame to pass the totals to.
            if (!m_issueStack.isEmpty())
            {
                final IssueStackElement parentIssueStackElement = m_issueStack.peek();
                parentIssueStackElement.m_allRecursiveIssues.addAll(allRecursiveIssues);
                parentIssueStackElement.m_affectedElementCount += affectedElementCount;
            }
        }
    }
}
