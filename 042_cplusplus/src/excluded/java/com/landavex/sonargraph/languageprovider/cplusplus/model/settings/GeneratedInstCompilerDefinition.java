/*
 * An InstCompilerDefinitionFromFile subtype with no added state or behavior; its constructor
 * passes parent, file and definition id through.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.model.settings;

import com.landavex.sonargraph.core.model.element.NamedElement;

import de.schlichtherle.truezip.file.TFile;

public class GeneratedInstCompilerDefinition extends InstCompilerDefinitionFromFile
{
    public GeneratedInstCompilerDefinition(NamedElement parent, TFile file, String definitionID)
    {
        super(parent, file, definitionID);
    }
}
