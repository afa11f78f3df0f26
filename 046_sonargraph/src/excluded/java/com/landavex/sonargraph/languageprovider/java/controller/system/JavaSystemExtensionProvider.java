/*
 * Registers the Java language provider's extensions. It calls the superclass registration first,
 * then adds Java extensions on the installation and on each software system.
 */
package com.landavex.sonargraph.languageprovider.java.controller.system;

import com.landavex.sonargraph.core.controller.system.base.FinishModelProcessor;
import com.landavex.sonargraph.core.model.system.Installation;
import com.landavex.sonargraph.core.model.system.SoftwareSystem;

public final class JavaSystemExtensionProvider extends AbstractJavaExtensionProvider
{
    @Override
    public void registerInstallationExtensions(final Installation installation, final FinishModelProcessor finishModelProcessor)
    {
        // The superclass's extensions are added before the Java ones.
        super.registerInstallationExtensions(installation, finishModelProcessor);

        // These three installation-level extensions are added in this order. Only the modules
        // extension receives the finish-model processor.
        installation.addExtension(new BazelImportProvider());
        installation.addExtension(new EclipseWorkspaceImporter());
        installation.addExtension(new JavaModulesExtension(finishModelProcessor));
    }

    @Override
    public void registerSystemExtensions(final SoftwareSystem softwareSystem, final FinishModelProcessor finishModelProcessor)
    {
        super.registerSystemExtensions(softwareSystem, finishModelProcessor);

        // The workspace extension is given this provider, the system it extends and the finish
        // processor.
        softwareSystem.addExtension(new JavaWorkspaceExtension(this, softwareSystem, finishModelProcessor));
    }
}
