package com.landavex.sonargraph.ui.standalone.base.preferencepage;

import com.landavex.sonargraph.core.foundation.common.base.Language;
import com.landavex.sonargraph.ui.swt.common.IDialogId;

import org.eclipse.jface.preference.IPreferencePage;

/**
 * Preference page that can report an optional dialog id and an optional language. Both default to
 * null.
 */
public interface ISonargraphPreferencePage extends IPreferencePage
{
    /**
     * The default implementation returns <code>null</code>.
     *
     * @return the dialog id of the page.
     */
    default IDialogId getDialogId()
    {
        return null;
    }

    /**
     * The default implementation returns <code>null</code>.
     *
     * @return the language for which the preference page should be shown.
     *      May be <code>null</code> if the preference page is not language-specific.
     */
    default Language getLanguage()
    {
        return null;
    }
}
