/*
 * Sets up the TypeScript entry point for scripts, all in the constructor. It puts a TypeScript
 * factory visitor in the inherited factory field. It then registers star imports for the
 * TypeScript model API, script controller, plugin and API packages with the given ScriptApi. Last,
 * it publishes itself as the script variable typeScriptAccess, typed as IScriptTypeScriptAccess.
 */
package com.landavex.sonargraph.languageprovider.typescript.controller.system.script;

import com.landavex.sonargraph.core.controller.system.script.CoreAccess;
import com.landavex.sonargraph.core.controller.system.script.internal.ScriptApi;
import com.landavex.sonargraph.core.model.script.IMetricIdProvider;
import com.landavex.sonargraph.core.model.system.Installation;
import com.landavex.sonargraph.core.model.system.SoftwareSystem;
import com.landavex.sonargraph.languageprovider.typescript.api.script.controller.IScriptTypeScriptAccess;
import com.landavex.sonargraph.languageprovider.typescript.controller.system.api.TypeScriptFactoryVisitor;

public final class TypescriptAccess extends CoreAccess implements IScriptTypeScriptAccess
{
    public TypescriptAccess(Installation installation, SoftwareSystem softwareSystem, IMetricIdProvider idProvider, ScriptApi scriptApi)
    {
        super(installation, softwareSystem, idProvider, scriptApi);
        m_factory = new TypeScriptFactoryVisitor(installation, softwareSystem);

        // With these star imports, scripts run through this ScriptApi can refer to the TypeScript
        // API types by simple name.
        scriptApi.addStarImport("com.landavex.sonargraph.languageprovider.typescript.api.model");
        scriptApi.addStarImport("com.landavex.sonargraph.languageprovider.typescript.api.script.controller");
        scriptApi.addStarImport("com.landavex.sonargraph.plugin.typescript");
        scriptApi.addStarImport("com.landavex.sonargraph.api.typescript");
        // Scripts reach this object under the name typeScriptAccess and see it only through the
        // IScriptTypeScriptAccess interface, not the concrete class.
        scriptApi.defineScriptVariable("typeScriptAccess", this, IScriptTypeScriptAccess.class);
    }
}
