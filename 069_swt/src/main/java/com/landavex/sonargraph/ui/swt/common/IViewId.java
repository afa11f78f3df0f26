/*
 * Identifies a view by its dialog id, image, context id and a set of property flags. It also
 * supplies the show-in-view support to use when the view is reached from a given master view.
 */
package com.landavex.sonargraph.ui.swt.common;

import com.landavex.sonargraph.core.foundation.common.base.Language;

/**
 * An IViewId identifies a view.
 */
public interface IViewId extends IDialogId
{
    public enum Property
    {
        IS_MASTER_VIEW, REQUIRES_STATE_LIFECYCLE_NOTIFICATION, ALLOWS_SOURCE_MODIFICATION, ALLOWS_MULTIPLE_INSTANCES, OPEN_IN_PART_STACK_RIGHT_TOP;
    }

    String getImageName();

    /**
     * Defaults: every language is accepted and, below, no important-information detector is
     * provided.
     */
    default boolean isAvailableForLanguage(Language language)
    {
        return true;
    }

    SupportsShowInView getSupportsShowInView(IViewId masterViewId);

    default IImportantInformationDetector getImportantInformationDetector()
    {
        return null;
    }

    String getContextId();

    boolean hasProperty(Property... properties);
}
