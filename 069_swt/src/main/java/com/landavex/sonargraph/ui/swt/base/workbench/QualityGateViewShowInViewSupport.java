/*
 * Offers quality gate views for a selection. Beyond what the base class resolves, an element
 * implementing IQualityGateElement is mapped to its enclosing QualityGate.
 */
package com.landavex.sonargraph.ui.swt.base.workbench;

import com.landavex.sonargraph.core.model.element.Element;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.system.qualitygate.IQualityGateElement;
import com.landavex.sonargraph.core.model.system.qualitygate.QualityGate;

import java.util.Collections;
import java.util.List;

public final class QualityGateViewShowInViewSupport extends AbstractModifiableFileShowInViewSupport<QualityGate>
{
    public QualityGateViewShowInViewSupport(final String presentationName, final String imageName)
    {
        super(presentationName, imageName, QualityGate.class);
    }

    @Override
    protected List<Element> additionalGetElementsForShowInView(final Element element)
    {
        if (element instanceof IQualityGateElement)
        {
            // The cast requires quality gate elements to also be NamedElements. The element is
            // replaced by its parent gate.
            return Collections.singletonList((Element)((NamedElement)element).getParent(QualityGate.class));
        }
        // Returns null for any element that is not a quality gate element.
        return null;
    }
}
