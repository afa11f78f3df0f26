/*
 * Supplies the new system's directory; CppImportWizard returns null before its basic data page
 * exists.
 */
package com.landavex.sonargraph.ui.standalone.wizard.shared;

import de.schlichtherle.truezip.file.TFile;

public interface ISoftwareSystemDirectoryProvider
{
    TFile getSoftwareSystemDirectory();
}
