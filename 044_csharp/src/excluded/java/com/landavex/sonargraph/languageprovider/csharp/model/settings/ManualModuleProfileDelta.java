/*
 * Delta for a ManualModuleProfile that passes the original and the system delta unchanged to its
 * base class.
 */
package com.landavex.sonargraph.languageprovider.csharp.model.settings;

public class ManualModuleProfileDelta extends AbstractModuleProfileDelta
{

    public ManualModuleProfileDelta(ManualModuleProfile original, SystemProfileDelta systemDelta)
    {
        super(original, systemDelta);
    }
}
