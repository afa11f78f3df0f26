/*
 * Abstract base for C# wizards that only passes its window title up to the non-lazy Sonargraph
 * wizard constructor.
 */
package com.landavex.sonargraph.ui.standalone.csharp.wizard;

import com.landavex.sonargraph.ui.swt.base.wizard.NonLazySonargraphWizard;

abstract class AbstractVisualStudioBasedCSharpWizard extends NonLazySonargraphWizard
{
    public AbstractVisualStudioBasedCSharpWizard(final String windowTitle)
    {
        super(windowTitle);
    }
}
