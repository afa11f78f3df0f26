/*
 * Preference page bound to a single analyzer through its analyzer id, with a page id that can be
 * read and set.
 */
package com.landavex.sonargraph.ui.standalone.base.preferencepage;

import com.landavex.sonargraph.core.model.common.IAnalyzerId;

public interface IAnalyzerPreferencePage extends ISonargraphPreferencePage
{
    IAnalyzerId getAnalyzerId();

    void setId(String id);

    String getId();
}
