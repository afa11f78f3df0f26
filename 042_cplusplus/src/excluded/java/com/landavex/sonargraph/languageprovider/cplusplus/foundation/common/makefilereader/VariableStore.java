/*
 * Looks up and assigns named Variables; MakeRule implements it.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.foundation.common.makefilereader;

public interface VariableStore
{
    Variable lookupVariable(String name);

    void setVariable(String name, Variable var);
}
