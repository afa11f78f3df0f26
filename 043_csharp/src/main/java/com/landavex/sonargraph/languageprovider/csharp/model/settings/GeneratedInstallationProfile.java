package com.landavex.sonargraph.languageprovider.csharp.model.settings;

import com.landavex.sonargraph.core.model.element.IUnmodifiableElement;
import com.landavex.sonargraph.core.model.element.NamedElement;

import de.schlichtherle.truezip.file.TFile;

/**
 * This is a dummy class that can be used to discriminate hand-written and
 * generated {@link InstallationProfile}s.
 */
public class GeneratedInstallationProfile extends InstallationProfile implements IUnmodifiableElement
{
    /**
     * Adds only the IUnmodifiableElement marker to InstallationProfile; construction passes
     * straight through.
     */
    public GeneratedInstallationProfile(NamedElement parent, TFile baseDirectory, String name)
    {
        super(parent, baseDirectory, name);
    }
}
