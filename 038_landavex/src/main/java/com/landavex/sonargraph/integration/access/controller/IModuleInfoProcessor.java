package com.landavex.sonargraph.integration.access.controller;

import com.landavex.sonargraph.integration.access.model.IModule;

public interface IModuleInfoProcessor extends IInfoProcessor
{
    public IModule getModule();
}
