/*
 * Registers the Java extensions for an installation and for each software system, on top of what
 * BasicJavaLanguageProvider sets up. Each initialize method calls its super version first and then
 * adds its own extensions.
 */
package com.landavex.sonargraph.languageprovider.java.controller.system;

import com.landavex.sonargraph.core.controller.system.base.IFinishModelProcessor;
import com.landavex.sonargraph.core.model.system.Installation;
import com.landavex.sonargraph.core.model.system.SoftwareSystem;
import com.landavex.sonargraph.languageprovider.java.controller.system.architecture.SpringModulithExtension;

public final class JavaLanguageProvider extends BasicJavaLanguageProvider
{

    @Override
    public void initialize(Installation installation, IFinishModelProcessor finishModelProcessor)
    {
        super.initialize(installation, finishModelProcessor);

        // The installation gets the Bazel and Eclipse import extensions, plus the Java modules
        // extension, which receives the finish-model processor.
        installation.addExtension(new BazelImportExtension());
        installation.addExtension(new EclipseImportExtension());
        installation.addExtension(new JavaModulesExtension(finishModelProcessor));

    }

    @Override
    public void initialize(SoftwareSystem softwareSystem, IFinishModelProcessor finishModelProcessor)
    {
        super.initialize(softwareSystem, finishModelProcessor);

        // Both system extensions get the system and the finish-model processor.
        // SpringModulithExtension is the one that CreateSpringModulithArchitectureCommand looks
        // up.
        softwareSystem.addExtension(new JavaWorkspaceExtension(this, softwareSystem, finishModelProcessor));
        softwareSystem.addExtension(new SpringModulithExtension(softwareSystem, finishModelProcessor));
    }
}
