/*
 * Common contract of every diff node: a change kind, a change description text and a presentation
 * name. The nested Change enum lists the kinds and how each is displayed. The baseline and current
 * element accessors default to null, and the source element is always the current element, so
 * nodes without a current Element expose no source element.
 */
package com.landavex.sonargraph.core.model.system.diff;

import com.landavex.sonargraph.core.model.element.Element;
import com.landavex.sonargraph.core.model.element.ISourceElementProvider;
import com.landavex.sonargraph.foundation.utilities.IStandardEnumeration;
import com.landavex.sonargraph.foundation.utilities.StringUtility;
import com.landavex.sonargraph.integration.access.model.IElement;

public interface IDiffElement extends ISourceElementProvider
    {
    String BASELINE_POSTFIX = " [Baseline]";

    Change getChange();

    String getChangeDescription();

    public enum Change implements IStandardEnumeration
        {
        ADDED,
        WORSENED,
        MODIFIED,
        /**
         * The two resolution kinds carry explicit display text; every other constant derives its
         * text from the constant name through StringUtility.
         */
        RESOLUTION_ADDED("Removed [Resolution Added]"),
        RESOLUTION_REMOVED("Added [Resolution Removed]"),
        IMPROVED,
        REMOVED,
        UNMODIFIED;

        /**
         * Null for constants created without explicit display text.
         */
        final String m_presentationName;

        Change()
            {
            m_presentationName = null;
            }

        Change(String presentation)
            {
            m_presentationName = presentation;
            }

        @Override
        public String getStandardName()
            {
            return StringUtility.convertConstantNameToStandardName(name());
            }

        @Override
        public String getPresentationName()
            {
            if (m_presentationName != null)
                {
                return m_presentationName;
                }
            return StringUtility.convertConstantNameToPresentationName(name());
            }

        @Override
        public String toString()
            {
            // Returns the display text, so string concatenation shows, for example, "Removed
            // [Resolution Added]" for RESOLUTION_ADDED.
            return getPresentationName();
            }

        }

    default Element getCurrentElement()
        {
        return null;
        }

    /**
     * Always returns whatever getCurrentElement returns, so overriding that method changes this
     * result too.
     */
    @Override
    default Element getSourceElement()
        {
        return getCurrentElement();
        }

    default IElement getBaselineElement()
        {
        return null;
        }

    String getPresentationName(boolean shortName);
    }
