/*
 * Extends the Groovy template validator contract with two accessors: the directories it resolved,
 * as files, and a path validator.
 */
package com.landavex.sonargraph.languageprovider.csharp.model.settings;

import com.landavex.sonargraph.core.foundation.common.base.IGroovyTemplateValidator;
import com.landavex.sonargraph.core.foundation.common.base.IPathValidator;

import de.schlichtherle.truezip.file.TFile;

import java.util.List;

public interface IAssemblyDirectoryValidator extends IGroovyTemplateValidator
{
    List<TFile> getResolvedDirectories();

    IPathValidator getPathValidator();
}
