/*
 * Receives the chosen compiler definition name, or null for the create entry.
 */
package com.landavex.sonargraph.ui.standalone.wizard.shared;

public interface ICompilerSelectionProvider
{
    void selectCompiler(String compilerDefinitionName);
}
