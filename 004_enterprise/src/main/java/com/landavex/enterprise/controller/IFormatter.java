/*
 * Declares the view-side formatting operations. BaseController implements all of them and exposes
 * itself to templates under the "formatter" model attribute.
 */
package com.landavex.enterprise.controller;

import com.landavex.enterprise.model.EntityWithMetrics;

import java.util.Date;

import org.jetbrains.annotations.NotNull;

public interface IFormatter {

  @NotNull
  String formatValue(@NotNull EntityWithMetrics.MetricValue value);

  @NotNull
  String getStyle(@NotNull EntityWithMetrics.MetricValue value);

  @NotNull
  String getValueStyle(@NotNull EntityWithMetrics.MetricValue value);

  @NotNull
  String formatDiff(@NotNull EntityWithMetrics.MetricValue value);

  @NotNull
  String formatPercentage(@NotNull EntityWithMetrics.MetricValue value);

  @NotNull
  String formatInteger(int value);

  @NotNull
  String getComparisonPeriod();

  /**
   * Returns the header text, which carries a sort-direction arrow when sortOrder refers to the
   * attribute.
   */
  @NotNull
  String getColumnHeader(@NotNull String attribute, @NotNull String sortOrder, @NotNull String header);

  @NotNull
  String formatTimestamp(Date ts);

  @NotNull
  String urlEncode(@NotNull String s);

  @NotNull
  String urlDecode(@NotNull String s);
}
