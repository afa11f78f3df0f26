/*
 * Serves the /metricsets pages: a paged list, a new-set form, create, edit, update and delete. A
 * button label picks the set's kind, where "Universal" and "System" match exactly and anything
 * else means module. The same label also picks which metric catalogue the form shows. A set holds
 * up to five metric ids, m1 to m5, where 0 in the form means no metric chosen. Successful changes
 * redirect to the list with a flash message. Failed saves re-render the new_edit view with the
 * entered values and an error. Create records the current user as owner, and update and delete
 * first check canDeleteOrUpdate on the existing set.
 */
package com.landavex.enterprise.controller;

import com.landavex.enterprise.dao.MetricMetaDataRepository;
import com.landavex.enterprise.dao.MetricSetRepository;
import com.landavex.enterprise.dao.ProfileRepository;
import com.landavex.enterprise.dao.SettingsRepository;
import com.landavex.enterprise.model.MetricSet;
import com.landavex.enterprise.model.ModuleMetricSet;
import com.landavex.enterprise.model.SystemMetricSet;
import com.landavex.enterprise.model.UniversalMetricSet;

import jakarta.servlet.http.HttpServletRequest;

import java.util.List;
import java.util.stream.Collectors;

import org.jetbrains.annotations.NotNull;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Pageable;
import org.springframework.data.web.PageableDefault;
import org.springframework.stereotype.Controller;
import org.springframework.ui.Model;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.servlet.mvc.support.RedirectAttributes;

@Controller
@RequestMapping("/metricsets")
public class MetricSetController extends BaseController {

  private final MetricMetaDataRepository m_metricMetaDataRepository;
  private final MetricSetRepository m_metricSetRepository;

  @Autowired
  public MetricSetController(@NotNull ProfileRepository profileRepository, @NotNull SettingsRepository settings, @NotNull MetricSetRepository metricSetRepository,
      @NotNull MetricMetaDataRepository metricMetaDataRepository) {
    super(profileRepository, settings);
    m_metricSetRepository = metricSetRepository;
    m_metricMetaDataRepository = metricMetaDataRepository;
  }

  @GetMapping("")
  public String list(@NotNull HttpServletRequest request, @NotNull Model model, @PageableDefault(10) @NotNull Pageable pageable) {

    // Shows ten sets per page unless the request specifies otherwise, passing "name" to readAll
    // together with the pageable.
    model.addAttribute("page", m_metricSetRepository.readAll(pageable, "name"));
    model.addAttribute("url", request.getRequestURI());
    return "views/metricsets/list";
  }

  /**
   * Edit and update pass the stored set's kind here, so that value is matched against the same
   * button labels.
   */
  private void selectMetrics(@NotNull Model model, @NotNull String button) {
    if (button.equals("Universal")) {
      model.addAttribute("metrics", m_metricMetaDataRepository.getUniversalMetrics());
    } else {
      if (button.equals("System")) {
        model.addAttribute("metrics", m_metricMetaDataRepository.getSystemMetrics());
      } else {
        model.addAttribute("metrics", m_metricMetaDataRepository.getModuleMetrics());
      }
    }
    model.addAttribute("button", button);
  }

  @PostMapping("new")
  public String newMetricSet(@RequestParam String button, @NotNull Model model) {

    // Starts the form empty, with every metric slot at 0 so that none is preselected.
    model.addAttribute("name", "");
    model.addAttribute("m1", 0);
    model.addAttribute("m2", 0);
    model.addAttribute("m3", 0);
    model.addAttribute("m4", 0);
    model.addAttribute("m5", 0);
    selectMetrics(model, button);
    return "views/metricsets/new_edit";
  }

  @PostMapping("create")
  public String createMetricSet(@NotNull RedirectAttributes redirectAttributes, @NotNull Model model, @RequestParam @NotNull String name, @RequestParam String button,
      @RequestParam int m1, @RequestParam int m2, @RequestParam int m3, @RequestParam int m4, @RequestParam int m5) {
    MetricSet ms = null;
    // Uses the same label-to-kind mapping as selectMetrics, so the saved subclass matches the
    // catalogue the form offered.
    if (button.equals("Universal")) {
      ms = new UniversalMetricSet(name, false);
    } else {
      if (button.equals("System")) {
        ms = new SystemMetricSet(name, false);
      } else {
        ms = new ModuleMetricSet(name, false);
      }
    }
    // Expects a logged-in user, because the result of getCurrentUser is dereferenced directly.
    ms.setOwnerId(m_securityService.getCurrentUser().getId());
    // Slots left at 0 are skipped, so only the chosen ids are looked up and added, in slot order.
    if (m1 != 0) {
      ms.addMetric(m_metricMetaDataRepository.findById(m1));
    }
    if (m2 != 0) {
      ms.addMetric(m_metricMetaDataRepository.findById(m2));
    }
    if (m3 != 0) {
      ms.addMetric(m_metricMetaDataRepository.findById(m3));
    }
    if (m4 != 0) {
      ms.addMetric(m_metricMetaDataRepository.findById(m4));
    }
    if (m5 != 0) {
      ms.addMetric(m_metricMetaDataRepository.findById(m5));
    }

    try {
      m_metricSetRepository.save(ms);
    } catch (Exception e) {
      model.addAttribute("error", "Saving failed: " + e.getMessage());
      model.addAttribute("name", name);
      model.addAttribute("m1", m1);
      model.addAttribute("m2", m2);
      model.addAttribute("m3", m3);
      model.addAttribute("m4", m4);
      model.addAttribute("m5", m5);
      selectMetrics(model, button);
      return "views/metricsets/new_edit";
    }
    // The flash attribute survives the redirect and is shown on the list page.
    redirectAttributes.addFlashAttribute("success", "Metric set '" + name + "' saved successfully.");
    return "redirect:/metricsets";
  }

  @GetMapping("edit/{id}")
  public String editMetricSet(@NotNull RedirectAttributes redirectAttributes, @NotNull Model model, @PathVariable("id") int id) {

    var ms = m_metricSetRepository.findById(id);
    if (ms == null) {
      redirectAttributes.addFlashAttribute("error", "Invalid metric set " + id);
      return "redirect:/metricsets";
    }
    // Fills the form from the stored set and adds its id, which tells the form it is editing an
    // existing set.
    selectMetrics(model, ms.getKind());
    model.addAttribute("name", ms.getName());
    model.addAttribute("m1", ms.getM1());
    model.addAttribute("m2", ms.getM2());
    model.addAttribute("m3", ms.getM3());
    model.addAttribute("m4", ms.getM4());
    model.addAttribute("m5", ms.getM5());
    model.addAttribute("id", ms.getId());
    return "views/metricsets/new_edit";
  }

  @PostMapping("update/{id}")
  public String updateMetricSet(@NotNull RedirectAttributes redirectAttributes, @NotNull Model model, @PathVariable("id") int id, @RequestParam @NotNull String name, @RequestParam int m1,
      @RequestParam int m2, @RequestParam int m3, @RequestParam int m4, @RequestParam int m5) {

    var ms = m_metricSetRepository.findById(id);
    if (ms == null) {
      redirectAttributes.addFlashAttribute("error", "Invalid metric set " + id);
      return "redirect:/metricsets";
    }
    // The authorization check runs only after the set is known to exist, so a missing id reports
    // "Invalid metric set" rather than an access error.
    if (!m_securityService.canDeleteOrUpdate(ms)) {
      redirectAttributes.addFlashAttribute("error", "Unauthorized access.");
      return "redirect:/metricsets";
    }

    ms.setName(name);
    // Unlike create, zero ids are not skipped here. All five ids go through findById, and only
    // non-null results are kept, in slot order.
    ms.setMetrics(List.of(m1, m2, m3, m4, m5).stream().map(mid -> m_metricMetaDataRepository.findById(mid)).filter(m -> m != null).collect(Collectors.toList()));
    try {
      // Unchanged sets are not saved and produce no success message, although the user is still
      // redirected.
      if (ms.needsSave()) {
        m_metricSetRepository.save(ms);
        redirectAttributes.addFlashAttribute("success", "Metric set '" + name + "' was succesfully updated.");
      }
      return "redirect:/metricsets";
    } catch (Exception e) {
      model.addAttribute("error", "Saving failed: " + e.getMessage());
      model.addAttribute("name", name);
      model.addAttribute("m1", m1);
      model.addAttribute("m2", m2);
      model.addAttribute("m3", m3);
      model.addAttribute("m4", m4);
      model.addAttribute("m5", m5);
      selectMetrics(model, ms.getKind());
      // The id is added back so the re-rendered form keeps posting to update rather than create.
      model.addAttribute("id", id);
      return "views/metricsets/new_edit";
    }
  }

  /**
   * Deletion runs on a GET after the same existence and authorization checks as update.
   */
  @GetMapping("delete/{id}")
  public String deleteMetricSet(@NotNull RedirectAttributes redirectAttributes, @PathVariable @NotNull int id) {

    var ms = m_metricSetRepository.findById(id);
    if (ms == null) {
      redirectAttributes.addFlashAttribute("error", "Invalid metric set " + id);
      return "redirect:/metricsets";
    }
    if (!m_securityService.canDeleteOrUpdate(ms)) {
      redirectAttributes.addFlashAttribute("error", "Unauthorized access.");
      return "redirect:/metricsets";
    }

    try {
      m_metricSetRepository.delete(ms);
      // The name comes from the in-memory object, which stays available after the repository
      // delete.
      redirectAttributes.addFlashAttribute("success", "Metric set '" + ms.getName() + "' has been deleted successfully.");
    } catch (Exception e) {
      // Delete failures go back as a flash error on the list page, not as a re-rendered form.
      redirectAttributes.addFlashAttribute("error", "Metric set '" + ms.getName() + "' could not be deleted: " + e.getMessage());
    }
    return "redirect:/metricsets";
  }
}
