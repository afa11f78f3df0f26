/*
 * Delta for a manual module profile, linked to the system profile delta.
 */
package com.landavex.sonargraph.languageprovider.csharp.model.settings;

public class ManualModuleProfileDelta extends AbstractModuleProfileDelta
{
    public ManualModuleProfileDelta(final ManualModuleProfile original, final SystemProfileDelta systemDelta)
    {
        super(original, systemDelta);
    }
}
