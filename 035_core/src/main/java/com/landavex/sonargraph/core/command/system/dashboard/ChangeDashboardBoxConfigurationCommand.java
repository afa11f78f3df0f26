/*
 * Declares the data and interaction types for changing one box's configuration, identified by a
 * dashboard id and a numeric box id, with a configuration text and a configuration id. The
 * command's constructor takes an interaction but keeps no reference to it, and internalRun has an
 * empty body. Running the command therefore calls neither collectData nor showResult and leaves
 * every dashboard as it was.
 */
package com.landavex.sonargraph.core.command.system.dashboard;

import com.landavex.sonargraph.foundation.activity.IWorkerContext;
import com.landavex.sonargraph.foundation.utilities.OperationResult;
import com.landavex.sonargraph.core.command.common.ICommandInteractionData;
import com.landavex.sonargraph.core.command.common.ICommandId;
import com.landavex.sonargraph.core.command.common.NavigationStateProvider;
import com.landavex.sonargraph.core.command.system.base.CoreCommandId;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;

public final class ChangeDashboardBoxConfigurationCommand extends DashboardCommand
   {
   /**
    * Carrier for the values a collectData call would fill; boxId defaults to 0 and the three
    * strings to null.
    */
   public static final class ChangeDashboardBoxConfigurationData implements ICommandInteractionData
      {
      private long    boxId;
      private String  dashboardId;
      private String  configuration;
      private String  configurationId;

      public long getBoxId()
         {
         return boxId;
         }

      public void setBoxId(final long boxId)
         {
         this.boxId = boxId;
         }

      public String getDashboardId()
         {
         return dashboardId;
         }

      public void setDashboardId(final String dashboardId)
         {
         this.dashboardId = dashboardId;
         }

      public String getConfiguration()
         {
         return configuration;
         }

      public void setConfiguration(final String newValue)
         {
         this.configuration = newValue;
         }

      public String getConfigurationId()
         {
         return configurationId;
         }

      public void setConfigurationId(final String id)
         {
         this.configurationId = id;
         }
      }

   /**
    * collectData answers whether to continue, and showResult takes a plain OperationResult with no
    * outcome value.
    */
   public interface ChangeDashboardBoxConfigurationInteraction extends NavigationStateProvider
      {
      boolean collectData(ChangeDashboardBoxConfigurationData data);

      void showResult(OperationResult result);
      }

   public ChangeDashboardBoxConfigurationCommand(final ISoftwareSystemProvider systemProvider, final ChangeDashboardBoxConfigurationInteraction interaction)
      {
      super(systemProvider);
      }

   @Override
   public ICommandId getId()
      {
      return CoreCommandId.CHANGE_DASHBOARD_BOX_CONFIGURATION;
      }

   @Override
   protected void internalRun(final IWorkerContext workerContext)
      {
      // Nothing is executed.
      }

   }
