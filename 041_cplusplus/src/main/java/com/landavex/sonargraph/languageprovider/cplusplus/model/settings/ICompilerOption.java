package com.landavex.sonargraph.languageprovider.cplusplus.model.settings;

import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.foundation.utilities.Result;

/**
 * A compiler option bound to the model element that represents it.
 */
public interface ICompilerOption
{
    /**
     * @return The value as send to the compiler. Must be properly formed, e.g.
     * "-std=c++11" or "/std C++11"
     */
    String getValue();

    /**
     * @return The actual string to be saved in configuration file. By default,
     * this is equal to value.
     */
    default String getValueForPersistence()
    {
        return getValue();
    }

    /**
     * Check user input for the value. If there is an error, this is collected for presenting to
     * UI afterwards.
     * @return an empty result by default.
     */
    default Result validate()
    {
        // An empty Result means no errors. Implementations override this to add messages.
        return new Result();
    }

    /**
     * @return The NamedElement that represents this option.
     */
    NamedElement getElement();
}
