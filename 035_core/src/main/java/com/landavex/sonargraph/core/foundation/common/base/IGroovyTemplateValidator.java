/*
 * Extends the text validator with a resolved-text getter and a settable base directory of type
 * TFile.
 */
package com.landavex.sonargraph.core.foundation.common.base;

import de.schlichtherle.truezip.file.TFile;

public interface IGroovyTemplateValidator extends ITextValidator
{
    String getResolvedText();

    void setBaseDirectory(TFile baseDirectory);
}
