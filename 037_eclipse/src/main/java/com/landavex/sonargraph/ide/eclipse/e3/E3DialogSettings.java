/*
 * Gives static access to the dialog settings stores of the JDT UI plugin and the refactoring UI
 * plugin, both reached through their internal plugin singletons. The private constructor prevents
 * instances.
 */
package com.landavex.sonargraph.ide.eclipse.e3;

import org.eclipse.jdt.internal.ui.JavaPlugin;
import org.eclipse.jface.dialogs.IDialogSettings;
import org.eclipse.ltk.internal.ui.refactoring.RefactoringUIPlugin;

public final class E3DialogSettings
{
    private E3DialogSettings()
    {
    }

    public static IDialogSettings getJavaPluginDialogSettings()
    {
        return JavaPlugin.getDefault().getDialogSettings();
    }

    public static IDialogSettings getRefactoringPluginDialogSettings()
    {
        return RefactoringUIPlugin.getDefault().getDialogSettings();
    }
}
