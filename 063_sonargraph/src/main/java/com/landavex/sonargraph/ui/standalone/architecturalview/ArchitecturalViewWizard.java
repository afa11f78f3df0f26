/*
 * Abstract base for architectural view wizards that passes the title unchanged to the non-lazy
 * wizard base.
 */
package com.landavex.sonargraph.ui.standalone.architecturalview;

import com.landavex.sonargraph.ui.swt.base.wizard.NonLazySonargraphWizard;

public abstract class ArchitecturalViewWizard extends NonLazySonargraphWizard
{
    public ArchitecturalViewWizard(String title)
    {
        super(title);
    }
}
