/*
 * OSGi component that reports the Sonargraph version as a fixed string, returned unchanged on
 * every call.
 */
package com.landavex.sonargraph.core.controller.system.plugin;

import com.landavex.sonargraph.plugin.api.ISonargraphInfo;

import org.osgi.service.component.annotations.Component;

@Component(name = "SonargraphInfo")
public class SonargraphInfo implements ISonargraphInfo
{
    public String getSonargraphVersion()
    {
        return "BestSonargraphEver";
    }

}
