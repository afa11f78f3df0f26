package com.landavex.sonargraph.core.model.element;

import com.landavex.sonargraph.core.foundation.common.base.Language;
import com.landavex.sonargraph.foundation.propertyreader.Property;

/**
 * Interface to be implemented by elements that belong to a specific programming language.
 */
public interface ILanguageScope
{
    /**
     * @return the language of the element
     */
    @Property
    Language getLanguage();
}
