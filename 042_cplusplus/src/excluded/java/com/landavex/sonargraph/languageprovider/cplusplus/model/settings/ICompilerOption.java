/*
 * Contract for parsed option lines: text value and self-validation.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.model.settings;

import com.landavex.foundation.utilities.Result;

public interface ICompilerOption
{
    String getValue();

    Result validate();

}
