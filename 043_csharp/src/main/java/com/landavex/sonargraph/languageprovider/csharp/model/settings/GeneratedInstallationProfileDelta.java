package com.landavex.sonargraph.languageprovider.csharp.model.settings;

/**
 * This is a dummy class that can be used to discriminate hand-written and
 * generated {@link InstallationProfileDelta}s.
 */
public class GeneratedInstallationProfileDelta extends InstallationProfileDelta
{
    /**
     * Accepts only a GeneratedInstallationProfile as the original, so hand-written profiles cannot
     * get this delta type.
     */
    public GeneratedInstallationProfileDelta(GeneratedInstallationProfile original, boolean isActive)
    {
        super(original, isActive);
    }
}
