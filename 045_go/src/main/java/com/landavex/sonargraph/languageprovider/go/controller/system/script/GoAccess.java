/*
 * Gives scripts access to a Go software system. The constructor installs a Go factory visitor and
 * registers the Go API and plugin packages as star imports. It then publishes this object as the
 * script variable goAccess, typed as IScriptGoAccess. createVisitor hands scripts a Go-specific
 * visitor built on the same factory, so the factory must be set in the constructor before any
 * visitor is created.
 */
package com.landavex.sonargraph.languageprovider.go.controller.system.script;

import com.landavex.sonargraph.core.api.controller.ICoreVisitor;
import com.landavex.sonargraph.core.controller.system.script.CoreAccess;
import com.landavex.sonargraph.core.controller.system.script.internal.ScriptApi;
import com.landavex.sonargraph.core.model.script.IMetricIdProvider;
import com.landavex.sonargraph.core.model.system.Installation;
import com.landavex.sonargraph.core.model.system.SoftwareSystem;
import com.landavex.sonargraph.languageprovider.go.api.script.controller.IScriptGoAccess;
import com.landavex.sonargraph.languageprovider.go.controller.system.api.GoFactoryVisitor;

public final class GoAccess extends CoreAccess
{
    public GoAccess(Installation installation, SoftwareSystem softwareSystem, IMetricIdProvider metricIdProvider, ScriptApi api)
    {
        super(installation, softwareSystem, metricIdProvider, api);

        m_factory = new GoFactoryVisitor(installation, softwareSystem);

        // With these star imports, scripts can name Go model, controller and plugin types without
        // qualifying them.
        api.addStarImport("com.landavex.sonargraph.languageprovider.go.api.model");
        api.addStarImport("com.landavex.sonargraph.languageprovider.go.api.script.controller");
        api.addStarImport("com.landavex.sonargraph.plugin.go");
        api.addStarImport("com.landavex.sonargraph.api.go");

        api.defineScriptVariable("goAccess", this, IScriptGoAccess.class);
    }

    @Override
    public ICoreVisitor createVisitor()
    {
        // Each call returns a new visitor that shares this access object's single factory.
        return new GoVisitor(m_factory);
    }
}
