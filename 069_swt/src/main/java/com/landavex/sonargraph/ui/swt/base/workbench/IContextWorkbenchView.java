/*
 * Declares a view that works with pairs of a context and an element. The nested value type makes
 * these pairs equal when both parts are equal. A default helper compares two pairs and also
 * accepts null for either one.
 */
package com.landavex.sonargraph.ui.swt.base.workbench;

import com.landavex.sonargraph.core.model.context.IContext;
import com.landavex.sonargraph.core.model.element.Element;

public interface IContextWorkbenchView
{
    /**
     * An immutable pair in which both parts are required to be non-null, so equals, hashCode and
     * toString need no null checks.
     */
    public final static class ContextAndElement<T extends Element>
    {
        private final IContext m_context;
        private final T m_element;

        public ContextAndElement(IContext context, T element)
        {
            assert context != null : "Parameter 'context' of method 'ContextAndElement' must not be null";
            assert element != null : "Parameter 'element' of method 'ContextAndElement' must not be null";
            m_context = context;
            m_element = element;
        }

        public IContext getContext()
        {
            return m_context;
        }

        public T getElement()
        {
            return m_element;
        }

        /**
         * A pair is valid only while both its context and its element report themselves valid.
         */
        public boolean isValid()
        {
            if (m_context.isValid() && m_element.isValid())
            {
                return true;
            }
            return false;
        }

        /**
         * Combines both parts with the factor 31, in step with equals, so equal pairs give equal
         * hash codes.
         */
        @Override
        public int hashCode()
        {
            final int prime = 31;
            int result = 1;
            result = prime * result + m_context.hashCode();
            result = prime * result + m_element.hashCode();
            return result;
        }

        @Override
        public boolean equals(Object obj)
        {
            if (this == obj)
            {
                return true;
            }
            // Comparing classes rather than using instanceof means only pairs of exactly this type
            // can be equal.
            if (obj == null || getClass() != obj.getClass())
            {
                return false;
            }
            final ContextAndElement< ? > other = (ContextAndElement< ? >) obj;
            if (m_context.equals(other.m_context) && m_element.equals(other.m_element))
            {
                return true;
            }
            return false;
        }

        @Override
        public String toString()
        {
            return "[" + getClass().getSimpleName() + "] " + m_context + ": " + m_element;
        }
    }

    /**
     * Null-safe comparison: two nulls are equal, and a single null is never equal to a pair.
     */
    public default boolean areEqual(ContextAndElement< ? > one, ContextAndElement< ? > two)
    {
        if (one != null && two != null)
        {
            return one.equals(two);
        }
        //At least one null value
        return one == two;
    }

}
