/*
 * Records one workspace resource change caused by a refactoring step, and classifies it once, at
 * construction, as moved, deleted or modified. The class is picked by whether a target resource
 * exists and whether it equals the source. toString works out the same three cases again from the
 * from/to fields. A nested comparator orders changes by class, then by source path. Equality and
 * hashing use the comment and both resources.
 */
package com.landavex.sonargraph.ide.eclipse.model.refactoring;

import org.eclipse.core.resources.IResource;

public class RefactoringChange
{
    /**
     * The comparator sorts by ordinal, so reordering these constants changes how changes are
     * ordered.
     */
    private static enum Type
    {
        MOVED,
        DELETED,
        MODIFIED;
    }

    /**
     * Sort order is as follows:
     * 1. MOVED resources
     * 2. DELETED resources
     * 3. MODIFIED resources
     * Within each group, sorted by the full path of the 'from' resource.
     */
    public static class Comparator implements java.util.Comparator<RefactoringChange>
    {
        @Override
        public int compare(RefactoringChange rc1, RefactoringChange rc2)
        {
            assert rc1 != null : "Parameter 'rc1' of method 'compareTo' must not be null";
            assert rc2 != null : "Parameter 'rc2' of method 'compare' must not be null";

            // The ordinals are 0 for MOVED, 1 for DELETED and 2 for MODIFIED, so a move of /p/z
            // sorts before a deletion of /p/a; the path decides only on a tie.
            int typeCompare = Integer.compare(rc1.m_type.ordinal(), rc2.m_type.ordinal());

            if (typeCompare != 0)
            {
                return typeCompare;
            }

            // Path strings compare case-sensitively, so '/p/B' sorts before '/p/a'; the target and
            // the comment play no part here, so two different changes can compare as 0.
            return rc1.m_from.getFullPath().toString().compareTo(rc2.m_from.getFullPath().toString());
        }
    }

    private final IResource m_from, m_to;
    private final Type m_type;
    /**
     * This is the only field that can change after construction; it stays null until setComment
     * runs, and it feeds equals and hashCode.
     */
    private String m_comment;

    /**
     * With one argument the change is always DELETED and has no target.
     */
    public RefactoringChange(IResource from)
    {
        assert from != null : "Parameter 'from' of method 'RefactoringChange' must not be null";
        m_from = from;
        m_to = null;

        m_type = Type.DELETED;
    }

    public RefactoringChange(IResource from, IResource to)
    {
        assert from != null : "Parameter 'from' of method 'RefactoringChange' must not be null";
        assert to != null : "Parameter 'to' of method 'RefactoringChange' must not be null";
        /*
         * Deleted, moved or modified
         */

        m_from = from;
        m_to = to;

        if (m_to == null)
        {
            m_type = Type.DELETED;
        }
        else
        {
            // Resource equality decides the case: the same resource on both sides means it changed
            // in place, and a different one means it was moved or renamed.
            if (m_from.equals(m_to))
            {
                m_type = Type.MODIFIED;
            }
            else
            {
                m_type = Type.MOVED;
            }
        }
    }

    public IResource getFrom()
    {
        return m_from;
    }

    public IResource getTo()
    {
        return m_to;
    }

    public void setComment(String comment)
    {
        assert comment != null : "Parameter 'comment' of method 'setComment' must not be null";
        m_comment = comment;
    }

    @Override
    public String toString()
    {
        StringBuilder msg = new StringBuilder();

        if (m_to == null)
        {
            /*
             * No target resource: deleted; use 'from'.
             */
            msg.append("Deleted: ").append(m_from.getFullPath());
        }
        else
        {
            if (m_from.equals(m_to))
            {
                msg.append("Modified: ").append(m_from.getFullPath());
            }
            else
            {
                msg.append("Moved: ").append(m_from.getFullPath()).append(" -> ").append(m_to.getFullPath());
            }
        }

        // This part is added only when a comment was set, giving, for example, 'Deleted: /p/x;
        // Comment: reason'.
        if (m_comment != null)
        {
            msg.append("; ").append("Comment: " + m_comment);
        }
        return msg.toString();
    }

    @Override
    public int hashCode()
    {
        final int prime = 31;
        int result = 1;
        // The type is left out because it follows from from and to.
        result = prime * result + ((m_comment == null) ? 0 : m_comment.hashCode());
        result = prime * result + ((m_from == null) ? 0 : m_from.hashCode());
        result = prime * result + ((m_to == null) ? 0 : m_to.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj)
    {
        if (this == obj)
        {
            return true;
        }
        if (obj == null)
        {
            return false;
        }
        if (getClass() != obj.getClass())
        {
            return false;
        }
        RefactoringChange other = (RefactoringChange) obj;
        if (m_comment == null)
        {
            if (other.m_comment != null)
            {
                return false;
            }
        }
        else
        {
            if (!m_comment.equals(other.m_comment))
            {
                return false;
            }
        }
        if (m_from == null)
        {
            if (other.m_from != null)
            {
                return false;
            }
        }
        else
        {
            if (!m_from.equals(other.m_from))
            {
                return false;
            }
        }
        if (m_to == null)
        {
            if (other.m_to != null)
            {
                return false;
            }
        }
        else
        {
            if (!m_to.equals(other.m_to))
            {
                return false;
            }
        }
        return true;
    }
}
