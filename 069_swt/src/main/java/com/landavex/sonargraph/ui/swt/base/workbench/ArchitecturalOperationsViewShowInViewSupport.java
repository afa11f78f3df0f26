/*
 * Show-in-view support for the operations view, which also accepts architectural view findings.
 */
package com.landavex.sonargraph.ui.swt.base.workbench;

import com.landavex.sonargraph.core.model.element.Element;
import com.landavex.sonargraph.core.model.explorationview.ArchitecturalViewFinding;

final class ArchitecturalOperationsViewShowInViewSupport extends ArchitecturalAuxiliaryViewShowInViewSupport
{
    ArchitecturalOperationsViewShowInViewSupport(String presentationName, String imageName)
    {
        super(presentationName, imageName);
    }

    @Override
    protected boolean supportShowInViewFor(Element element)
    {
        assert element != null : "Parameter 'element' of method 'supportShowInViewFor' must not be null";

        // A finding is accepted without the modelling-mode check; other elements fall back to the
        // base check.
        if (element instanceof ArchitecturalViewFinding || super.supportShowInViewFor(element))
        {
            return true;
        }
        return false;
    }
}
