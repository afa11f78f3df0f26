/*
 * Element predicate that a show-in-view support can hand out through getFilter.
 */
package com.landavex.sonargraph.ui.swt.common;

import com.landavex.sonargraph.core.model.element.Element;

public interface IViewContentExclusionFilter
{
    boolean match(Element element);
}
