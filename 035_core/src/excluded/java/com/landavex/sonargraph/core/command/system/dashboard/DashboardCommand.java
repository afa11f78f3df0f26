package com.landavex.sonargraph.core.command.system.dashboard;

import com.landavex.sonargraph.core.command.system.base.SonargraphCommand;
import com.landavex.sonargraph.core.controllerinterface.system.DashboardExtension;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;

public abstract class DashboardCommand extends SonargraphCommand
   {
   public DashboardCommand(final ISoftwareSystemProvider systemProvider)
      {
      super(systemProvider);
      }

   /**
    * Looks up the DashboardExtension of the provider's current system on every call, not of a
    * system captured at construction.
    */
   protected final DashboardExtension getDashboardExtension()
      {
      assert getSystemProvider().hasSoftwareSystem() : "No system available";
      return getSystemProvider().getSoftwareSystem().getExtension(DashboardExtension.class);
      }
   }
