package com.landavex.sonargraph.languageprovider.cplusplus.model.settings;

import com.landavex.sonargraph.core.model.element.NamedElement;

import de.schlichtherle.truezip.file.TFile;

/**
 * Compiler definition read from a generated file of a compiler.
 */
public final class GeneratedInstCompilerDefinition extends InstCompilerDefinitionFromFile
{
    /**
     * Adds no behaviour of its own. The type alone distinguishes definitions read from generated
     * files.
     */
    public GeneratedInstCompilerDefinition(NamedElement parent, TFile file, String compiler)
    {
        super(parent, file, compiler);
    }
}
