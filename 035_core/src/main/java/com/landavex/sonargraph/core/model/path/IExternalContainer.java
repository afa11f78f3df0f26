/*
 * Contract for an external container exposing its element and language.
 */
package com.landavex.sonargraph.core.model.path;

import com.landavex.sonargraph.core.foundation.common.base.Language;
import com.landavex.sonargraph.core.model.element.NamedElement;

public interface IExternalContainer
{
    public NamedElement getElement();
    public Language getLanguage();
}
