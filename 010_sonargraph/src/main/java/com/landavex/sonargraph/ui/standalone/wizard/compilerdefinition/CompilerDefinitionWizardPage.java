/*
 * Common base for the compiler definition wizard pages. It holds the shared
 * CompilerDefinitionModel that every page reads and writes, and it gives each page access to one
 * preferences node. All pages also report the same dialog id.
 */
package com.landavex.sonargraph.ui.standalone.wizard.compilerdefinition;

import com.landavex.sonargraph.languageprovider.cplusplus.model.settings.CompilerDefinitionModel;
import com.landavex.sonargraph.ui.standalone.cplusplus.CPlusPlusDialogId;
import com.landavex.sonargraph.ui.swt.base.PreferencesUtility;
import com.landavex.sonargraph.ui.swt.base.wizard.StandardWizardPage;
import com.landavex.sonargraph.ui.swt.common.IDialogId;

import org.eclipse.core.runtime.preferences.IEclipsePreferences;

abstract class CompilerDefinitionWizardPage extends StandardWizardPage
{
    private final static String CXXCONF_SETTINGS = "com.landavex.sonargraph.standalone.cplusplus.cxxconf";

    protected final CompilerDefinitionModel m_model;

    private final IEclipsePreferences m_preferences;

    CompilerDefinitionWizardPage(String pageName, String title, CompilerDefinitionModel model)
    {
        super(pageName, title);
        // The model is required because every subclass dereferences it in its callbacks. This
        // check only runs when Java assertions are enabled.
        assert model != null : "Parameter 'model' of method 'CompilerDefinitionWizardPage' must not be null";
        m_model = model;
        // Every page instance looks up the same preferences node by the constant key, so values
        // stored by one page can be read by another.
        m_preferences = PreferencesUtility.getPreferences(CXXCONF_SETTINGS);
    }

    protected String getPreference(String key)
    {
        // Returns null when the key was never stored.
        return m_preferences.get(key, null);
    }

    protected void putPreference(String key, String value)
    {
        // Writes to the preferences node; this class never calls flush on it.
        m_preferences.put(key, value);
    }

    protected IDialogId getDialogId()
    {
        // All subclasses share this single id.
        return CPlusPlusDialogId.COMPILER_DEFINITION_WIZARD;
    }
}
