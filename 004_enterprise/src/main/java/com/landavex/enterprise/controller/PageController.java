/*
 * Manages metric pages under /pages, covering a paged listing, a new-page form, creation, editing,
 * updating and deletion. The form button names the page kind: "Universal", "System" or any other
 * value for a module page. That kind also decides which metric sets the form offers. On validation
 * or save errors the form is rendered again with the submitted values, and successful actions
 * redirect with a flash message. Creation records the current user as owner, and update or delete
 * proceed only when canDeleteOrUpdate allows.
 */
package com.landavex.enterprise.controller;

import com.landavex.enterprise.dao.MetricSetRepository;
import com.landavex.enterprise.dao.PageRepository;
import com.landavex.enterprise.dao.ProfileRepository;
import com.landavex.enterprise.dao.SettingsRepository;
import com.landavex.enterprise.model.MetricPage;
import com.landavex.enterprise.model.MetricSet;
import com.landavex.enterprise.model.ModuleMetricPage;
import com.landavex.enterprise.model.SystemMetricPage;
import com.landavex.enterprise.model.UniversalMetricPage;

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
@RequestMapping("/pages")
public class PageController extends BaseController {

  private final PageRepository m_pageRepository;
  private final MetricSetRepository m_metricSetRepository;

  @Autowired
  public PageController(
    @NotNull ProfileRepository profileRepository,
    @NotNull SettingsRepository settings,
    @NotNull PageRepository pageRepository,
    @NotNull MetricSetRepository metricSetRepository) {
    super(profileRepository, settings);
    m_pageRepository = pageRepository;
    m_metricSetRepository = metricSetRepository;
  }

  @GetMapping("")
  public String list(@NotNull HttpServletRequest request, @NotNull Model model, @PageableDefault(10) @NotNull Pageable pageable) {
    // Pages are read with the given paging and "name" passed as the ordering property. The request
    // URI is given to the view alongside them.
    model.addAttribute("page", m_pageRepository.readAll(pageable, "name"));
    model.addAttribute("url", request.getRequestURI());
    return "views/pages/list";
  }


  /**
   * Offers only the metric sets whose kind matches the button, and passes the button back to the
   * form so it is submitted again.
   */
  private void selectSets(@NotNull Model model, @NotNull String button) {
    model.addAttribute("sets", m_metricSetRepository.findByKind(button));
    model.addAttribute("button", button);
  }
  @PostMapping("new")
  public String newPage(@RequestParam String button, @NotNull Model model) {
    // Set ids of 0 mean "no set chosen", which createPage and editPage treat as empty.
    model.addAttribute("name", "");
    model.addAttribute("s1", 0);
    model.addAttribute("s2", 0);
    model.addAttribute("tsl1", 0);
    model.addAttribute("tsl2", 0);
    selectSets(model, button);
    return "views/pages/new_edit";
  }

  @PostMapping("create")
  public String createPage(
    @NotNull RedirectAttributes redirectAttributes,
    @NotNull Model model,
    @RequestParam @NotNull String name, @RequestParam String button, @RequestParam int s1, @RequestParam int s2, @RequestParam int tsl1, @RequestParam int tsl2) {
    MetricPage page = null;

    // An empty name renders the form directly instead of redirecting, so the entered values and
    // the error stay in the model.
    if (name.length() == 0) {
      model.addAttribute("error", "Name cannot be empty !");
      model.addAttribute("name", name);
      model.addAttribute("s1", s1);
      model.addAttribute("s2", s2);
      model.addAttribute("tsl1", tsl1);
      model.addAttribute("tsl2", tsl2);
      selectSets(model, button);
      return "views/pages/new_edit";
    }

    // "Universal" and "System" map to their page classes, and any other button value creates a
    // module page.
    if (button.equals("Universal")) {
      page = new UniversalMetricPage(name, false);
    } else if (button.equals("System")) {
      page = new SystemMetricPage(name, false);
    } else {
      page = new ModuleMetricPage(name, false);
    }
    page.setOwnerId(m_securityService.getCurrentUser().getId());
    page.setTimeSeriesLength1(tsl1);
    page.setTimeSeriesLength2(tsl2);

    // The first set is added before the second, and a 0 id skips that slot.
    if (s1 != 0) {
      page.addMetricSet(m_metricSetRepository.findById(s1));
    }

    if (s2 != 0) {
      page.addMetricSet(m_metricSetRepository.findById(s2));
    }

    // A failed save shows the exception message and renders the form again with the submitted
    // values.
    try {
      m_pageRepository.save(page);
    } catch (Exception e) {
      model.addAttribute("error", "Saving failed: " + e.getMessage());
      model.addAttribute("name", name);
      model.addAttribute("s1", s1);
      model.addAttribute("s2", s2);
      model.addAttribute("tsl1", tsl1);
      model.addAttribute("tsl2", tsl2);
      selectSets(model, button);
      return "views/pages/new_edit";
    }
    // A flash attribute is used so the message survives the redirect to the list.
    redirectAttributes.addFlashAttribute("success", "Page '" + name + "' saved successfully.");
    return "redirect:/pages";
  }

  @GetMapping("edit/{id}")
  public String editPage(@NotNull RedirectAttributes redirectAttributes, @NotNull Model model, @PathVariable("id") int id) {
    final MetricPage page = m_pageRepository.findById(id);
    if (page == null) {
      redirectAttributes.addFlashAttribute("error", "Invalid page " + id);
      return "redirect:/pages";
    }

    // The page's own kind selects the offered sets, because the kind cannot change while editing.
    selectSets(model, page.getKind());
    model.addAttribute("name", page.getName());
    final MetricSet first = page.getFirstSet();
    final MetricSet second = page.getSecondSet();

    model.addAttribute("s1", first == null ? 0 : first.getId());
    model.addAttribute("s2", second == null ? 0 : second.getId());
    model.addAttribute("tsl1", page.getTimeSeriesLength1());
    model.addAttribute("tsl2", page.getTimeSeriesLength2());
    // The id lets the form post to update/{id} instead of create.
    model.addAttribute("id", page.getId());

    return "views/pages/new_edit";
  }

  @PostMapping("update/{id}")
  public String updatePage(
    @NotNull RedirectAttributes redirectAttributes,
    @NotNull Model model,
    @PathVariable("id") int id,
    @RequestParam @NotNull String name, @RequestParam int s1, @RequestParam int s2, @RequestParam int tsl1, @RequestParam int tsl2) {

    final MetricPage page = m_pageRepository.findById(id);
    if (page == null) {
      redirectAttributes.addFlashAttribute("error", "Invalid page " + id);
      return "redirect:/pages";
    }

    // Authorization is checked before any field is changed, so a refused request leaves the page
    // untouched.
    if (!m_securityService.canDeleteOrUpdate(page)) {
      redirectAttributes.addFlashAttribute("error", "Unauthorized access.");
      return "redirect:/pages";
    }

    page.setName(name);
    page.setTimeSeriesLength1(tsl1);
    page.setTimeSeriesLength2(tsl2);
    // Ids whose lookup returns null are dropped. For example, s1=4 and s2=0 leave only set 4 when
    // id 0 matches no set.
    page.replaceMetricSets(List.of(s1, s2)
                                    .stream()
                                    .map(sid -> m_metricSetRepository.findById(sid))
                                    .filter(m -> m != null)
                                    .collect(Collectors.toList()));

    try {
      // The page is written only when needsSave reports a change, and the success message is shown
      // only in that case. Either way the user returns to the list.
      if (page.needsSave()) {
        m_pageRepository.save(page);
        redirectAttributes.addFlashAttribute("success", "Page '" + name + "' was succesfully updated.");
      }
      return "redirect:/pages";
    } catch (Exception e) {
      model.addAttribute("error", "Saving failed: " + e.getMessage());
      model.addAttribute("name", name);
      model.addAttribute("s1", s1);
      model.addAttribute("s2", s2);
      model.addAttribute("tsl1", tsl1);
      model.addAttribute("tsl2", tsl2);
      selectSets(model, page.getKind());
      model.addAttribute("id", id);

      return "views/pages/new_edit";
    }
  }

  @GetMapping("delete/{id}")
  public String deletePage(@NotNull RedirectAttributes redirectAttributes, @PathVariable @NotNull int id) {
    final MetricPage page = m_pageRepository.findById(id);
    if (page == null) {
      redirectAttributes.addFlashAttribute("error", "Invalid page " + id);
      return "redirect:/pages";
    }
    if (!m_securityService.canDeleteOrUpdate(page)) {
      redirectAttributes.addFlashAttribute("error", "Unauthorized access.");
      return "redirect:/pages";
    }
    try {
      m_pageRepository.delete(page);
      redirectAttributes.addFlashAttribute("success", "Page '" + page.getName() + "' has been deleted successfully.");
    } catch (Exception e) {
      // A failed delete shows the exception message instead of the success message.
      redirectAttributes.addFlashAttribute("error", "Page '" + page.getName() + "' could not be deleted: " + e.getMessage());
    }
    return "redirect:/pages";
  }
}
