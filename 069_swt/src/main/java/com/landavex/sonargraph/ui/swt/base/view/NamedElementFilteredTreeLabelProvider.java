/*
 * Configures the filtered tree label provider for NamedElement, taking label text from a
 * caller-supplied function and the icon from each element's image resource name.
 */
package com.landavex.sonargraph.ui.swt.base.view;

import com.landavex.sonargraph.core.model.element.Element;
import com.landavex.sonargraph.core.model.element.NamedElement;

import java.util.function.Function;

public class NamedElementFilteredTreeLabelProvider extends StandardFilteredTreeLabelProvider<NamedElement>
{

    public NamedElementFilteredTreeLabelProvider(Function<NamedElement, String> textProvider)
    {
        super(NamedElement.class, textProvider, Element::getImageResourceName);
    }
}
