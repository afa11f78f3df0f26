/*
 * Answers yes or no to whether a software system provider holds important information.
 */
package com.landavex.sonargraph.ui.swt.common;

import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;

public interface IImportantInformationDetector
{
    public boolean hasImportantInformation(ISoftwareSystemProvider provider);
}
