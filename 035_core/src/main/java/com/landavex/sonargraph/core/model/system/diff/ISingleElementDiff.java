/*
 * Narrows the simple diff so both sides are model elements. The baseline side becomes the baseline
 * element and the current side becomes the current element, replacing the null defaults of
 * IDiffElement.
 */
package com.landavex.sonargraph.core.model.system.diff;

import com.landavex.sonargraph.core.model.element.Element;
import com.landavex.sonargraph.integration.access.model.IElement;

public interface ISingleElementDiff<B extends IElement, C extends Element> extends ISimpleDiff<B, C>
    {
    @Override
    default IElement getBaselineElement()
        {
        return getBaseline();
        }

    @Override
    default Element getCurrentElement()
        {
        return getCurrent();
        }
    }
