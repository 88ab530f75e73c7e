/*
 * Tests generating XLIFF from the project's DITA map, importing translated XLIFF back into DITA
 * files, and importing and exporting TMX, both through the plug-in's dialogs and through direct
 * APIAccess calls. Before each test a project with id 1 is stored, and its own memory, also id 1
 * and titled Guide, receives imported pairs. The generate helper writes the French XLIFF directly,
 * and translate then edits that file in place to add targets. Each test reads the written files
 * back as plain text and checks them for substrings.
 */
package com.valtevik.fluenta.translation;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.maxprograms.converters.ILogger;
import com.maxprograms.fluenta.API;
import com.maxprograms.languages.Language;
import com.valtevik.fluenta.translation.api.APIAccess;
import com.valtevik.fluenta.translation.util.LanguagesManager;
import com.valtevik.fluenta.translation.view.internal.LanguagesItemsList;

import java.awt.event.KeyEvent;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;

import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import ro.sync.exml.workspace.api.standalone.ui.ToolbarButton;

/**
 * Generating and importing XLIFF, importing and exporting TMX.
 */
class XliffJobsTest extends StartedPluginTest {
  // The project Guide (id 1) uses the map for French and German.

  /** Where XLIFF files are generated. */
  private File out;

  /** Progress of the operations called directly. */
  private final Log log = new Log();

  /**
   * A logger that can be cancelled.
   */
  private static class Log implements ILogger {
    /**
     * Set to true before generate is called so that the engine's cancellation check, run before
     * each file, throws an IOException with the message Cancelled.
     */
    boolean cancelled;

    @Override
    public void log(String message) {
      // Progress is not checked.
    }

    @Override
    public boolean isCancelled() {
      return cancelled;
    }

    @Override
    public void displaySuccess(String message) {
      // The written files are checked instead.
    }
  }

  /**
   * Only the path of out is set here; writing the XLIFF creates the folder. The empty memory id
   * array leaves the project with its own memory as the only one.
   */
  @BeforeEach
  void addProject() throws Exception {
    out = new File(dir, "xliff");
    API.addProject(1, "Guide", "", map.getAbsolutePath(), "en-US", new String[] {"fr", "de"}, new long[0]);
  }

  private static String read(File file) throws IOException {
    return Files.readString(file.toPath());
  }

  /**
   * The name the assertions expect for the French output of guide.ditamap.
   */
  private File frenchXliff() {
    return new File(out, "guide_fr.ditamap.xlf");
  }

  /**
   * Only French is generated, and the shared log lets a test cancel the run.
   */
  private void generate(boolean ice, boolean memories) throws Exception {
    List<Language> french = List.of(LanguagesManager.getInstance().getLanguageByCode("fr"));
    APIAccess.generateXLIFF(1, out.getPath(), french, ice, memories, log);
  }

  /**
   * Gives targets to the units of the French XLIFF whose source is a key, approved or not.
   */
  private void translate(Map<String, String> approved, Map<String, String> unapproved) throws Exception {
    DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
    // The generated elements are in the XLIFF namespace, so lookups use the wildcard namespace
    // "*".
    factory.setNamespaceAware(true);
    Document xliff = factory.newDocumentBuilder().parse(frenchXliff());
    NodeList units = xliff.getElementsByTagNameNS("*", "trans-unit");
    for (int i = 0; i < units.getLength(); i++) {
      Element unit = (Element) units.item(i);
      String source = unit.getElementsByTagNameNS("*", "source").item(0).getTextContent();
      // A source found in both maps takes the approved target. For example, "Run the installer."
      // found only in unapproved gets a target with approved="no", and a source found in neither
      // map is left without a target.
      String target = approved.getOrDefault(source, unapproved.get(source));
      if (target != null) {
        // The target is created in the unit's namespace so that it matches its sibling source.
        Element element = xliff.createElementNS(unit.getNamespaceURI(), "target");
        element.setTextContent(target);
        unit.appendChild(element);
        // The engine's import takes a target when approved is "yes", and takes any other target
        // only when unapproved targets are accepted.
        unit.setAttribute("approved", approved.containsKey(source) ? "yes" : "no");
      }
    }
    // The edited document overwrites the same French file.
    TransformerFactory.newInstance().newTransformer().transform(new DOMSource(xliff), new StreamResult(frenchXliff()));
  }

  /**
   * Opens Generate XLIFF from the submenu, with the output folder and the first languages set.
   */
  private JDialog generateDialog(int languages) throws Exception {
    Ui.click(Ui.fluentaItem(map, "Generate XLIFF").get());
    JDialog dialog = Ui.dialogWith("Generate");
    LanguagesItemsList list = Ui.find(dialog, LanguagesItemsList.class);
    // The text field and list are changed on the event thread, and the null returned by the lambda
    // is unused.
    Ui.onEdt(() -> {
      Ui.find(dialog, JTextField.class).setText(out.getPath());
      for (int i = 0; i < languages; i++) {
        list.setSelectedIndex(i);
        // Selects row i and sends it a released space key, so the first languages rows are ticked,
        // which is French and then German as the later assertions expect.
        list.dispatchEvent(new KeyEvent(list, KeyEvent.KEY_RELEASED, 0, 0, KeyEvent.VK_SPACE, ' '));
      }
      return null;
    });
    return dialog;
  }

  @Test
  void generateOneXliffPerLanguageAndOpenThem() throws Exception {
    Ui.click(Ui.button(generateDialog(2), "Generate"));
    Ui.click(Ui.button(Ui.dialogWith("Open Generated XLIFF"), "Open Generated XLIFF"));
    // Two tabs are expected, one for each generated XLIFF that was opened.
    Ui.waitFor(() -> Ui.find(((JFrame) Ui.workspace.getParentFrame()).getContentPane(), JTabbedPane.class)
        .getTabCount() == 2);

    String french = read(frenchXliff());
    // Besides the three file origins, the texts checked are the map title and one paragraph from
    // each topic.
    for (String text : new String[] {"original=\"guide.ditamap\"", "original=\"topics/intro.dita\"",
        "original=\"topics/install.dita\"", "target-language=\"fr\"", "<source>User Guide</source>",
        "<source>Welcome to the product.</source>", "<source>Run the installer.</source>"}) {
      assertTrue(french.contains(text), text);
    }
    assertTrue(read(new File(out, "guide_de.ditamap.xlf")).contains("target-language=\"de\""));
  }

  @Test
  void declinedOverwriteLeavesTheXliffAlone() throws Exception {
    out.mkdirs();
    // An existing French file makes Generate ask before overwriting, and choosing Cancel must keep
    // its content "old".
    Files.writeString(frenchXliff().toPath(), "old");
    Ui.click(Ui.button(generateDialog(1), "Generate"));
    JDialog prompt = Ui.dialogWith("Overwrite");
    Ui.click(Ui.button(prompt, "Cancel"));
    // Waits until the prompt closes so that the file is not read while the choice is still
    // pending.
    Ui.waitFor(() -> !prompt.isShowing());
    assertEquals("old", read(frenchXliff()));
  }

  @Test
  void cancelledGenerationEndsWithCancelled() throws Exception {
    log.cancelled = true;
    assertEquals("Cancelled", assertThrows(IOException.class, () -> generate(false, false)).getMessage());
    // The check runs before the first file and an XLIFF is written only after all its files are
    // done, so no file is left behind.
    assertFalse(frenchXliff().exists());
  }

  @Test
  void importXliffIntoTheProposedFolder() throws Exception {
    generate(false, false);
    // Two units are approved, while install stays unapproved and so is not written with the
    // dialog's default settings.
    translate(Map.of("User Guide", "Guide de l'utilisateur", "Welcome to the product.", "Bienvenue."),
        Map.of("Run the installer.", "Lancez l'installateur."));
    Ui.click(Ui.fluentaItem(map, "Import XLIFF").get());
    JDialog dialog = Ui.dialogWith("Import");
    Ui.click(Ui.find(dialog, ToolbarButton.class));
    Ui.choose(frenchXliff());
    File proposed = new File(dir, "fr");
    Ui.waitFor(() -> proposed.getPath().equals(Ui.all(dialog, JTextField.class, f -> true).get(1).getText()));
    // The update memory box is expected to be ticked by default.
    assertTrue(Ui.all(dialog, JCheckBox.class, c -> c.getText().startsWith("Update")).get(0).isSelected());
    Ui.click(Ui.button(dialog, "Import"));
    // The store, with the updated memory, is saved once the success message is closed.
    Ui.click(Ui.button(Ui.dialogWith("Import XLIFF", "Close"), "Close"));
    // Importing with a memory sets its last update, so a non-null value here means the memory was
    // updated.
    Ui.waitFor(() -> APIAccess.getMemoryById(1).getLastUpdate() != null);

    String translatedMap = read(new File(proposed, "guide.ditamap"));
    assertTrue(translatedMap.contains("<title>Guide de l'utilisateur</title>"));
    assertTrue(translatedMap.contains("xml:lang=\"fr\""));
    // The engine's writer keeps the map's public and system identifiers.
    assertTrue(translatedMap.contains("<!DOCTYPE map PUBLIC \"-//OASIS//DTD DITA Map//EN\" \"map.dtd\">"));
    assertTrue(read(new File(proposed, "topics/intro.dita")).contains("<p>Bienvenue.</p>"));
    assertTrue(read(new File(proposed, "topics/install.dita")).contains("<p>Run the installer.</p>"));
  }

  @Test
  void unapprovedTargetsAreImportedOnlyWhenAccepted() throws Exception {
    generate(false, false);
    translate(Map.of(), Map.of("Run the installer.", "Lancez l'installateur."));
    File translated = new File(dir, "fr/topics/install.dita");
    // Judging by the assertions, the last flag controls unapproved targets: with false the English
    // text stays, and with true the French target is written.
    APIAccess.importXLIFF(1, frenchXliff().getPath(), new File(dir, "fr").getPath(), false, false, log);
    assertTrue(read(translated).contains("<p>Run the installer.</p>"));
    APIAccess.importXLIFF(1, frenchXliff().getPath(), new File(dir, "fr").getPath(), false, true, log);
    assertTrue(read(translated).contains("<p>Lancez l'installateur.</p>"));
  }

  @Test
  void memoryAndIceMatchesFillLaterGenerations() throws Exception {
    generate(false, false);
    translate(Map.of("User Guide", "Guide de l'utilisateur"), Map.of());
    // Updating the memory stores the User Guide pair in memory 1 and records the unit's source and
    // target for ICE.
    APIAccess.importXLIFF(1, frenchXliff().getPath(), new File(dir, "fr").getPath(), true, false, log);

    generate(false, true);
    String fromMemory = read(frenchXliff());
    // A memory match is written as a target awaiting review and carries no approved attribute.
    assertTrue(fromMemory.contains("<target state=\"needs-review-translation\">Guide de l'utilisateur</target>"));
    assertFalse(fromMemory.contains("approved"));
    generate(true, false);
    String fromIce = read(frenchXliff());
    // The ICE match needs the same language, file, unit id and unchanged source, and it is marked
    // approved. Bienvenue was never imported, so it gets no target.
    assertTrue(fromIce.contains("approved=\"yes\""));
    assertTrue(fromIce.contains("Guide de l'utilisateur"));
    assertFalse(fromIce.contains("<target>Bienvenue"));

    // A changed source is not an ICE match any more.
    Files.writeString(map.toPath(), read(map).replace("User Guide", "User Manual"));
    // With memory matching off and the source changed, no unit can match.
    generate(true, false);
    assertFalse(read(frenchXliff()).contains("approved"));
  }

  @Test
  void eachLocalReferencedFileIsTakenOnce() throws Exception {
    // Adds a second reference to intro with a fragment, a missing file and an external link. The
    // fragment is dropped before the lookup, the missing file is skipped, and an href with a colon
    // or an external scope is skipped, so only the map and its two topics are counted.
    Files.writeString(map.toPath(), read(map).replace("</map>", "<topicref href=\"topics/intro.dita#intro\"/>"
        + "<topicref href=\"missing.dita\"/><topicref href=\"https://example.com/a.html\" scope=\"external\"/></map>"));
    generate(false, false);
    assertEquals(3, read(frenchXliff()).split("<file ").length - 1);
  }

  @Test
  void importTmxIntoAMemory() throws Exception {
    File tmx = new File(dir, "legacy.tmx");
    // The first unit has a French target and the second a German one; each has a source and a
    // target, so both count, which gives 2.
    Files.writeString(tmx.toPath(), "<tmx version=\"1.4\"><header srclang=\"en-US\"/><body>"
        + "<tu><tuv xml:lang=\"en-US\"><seg>User Guide</seg></tuv><tuv xml:lang=\"fr\"><seg>Guide</seg></tuv></tu>"
        + "<tu><tuv xml:lang=\"en-US\"><seg>Run</seg></tuv><tuv xml:lang=\"de\"><seg>Los</seg></tuv></tu>"
        + "</body></tmx>");
    Ui.click(Ui.fluentaItem(map, "Manage Translation Memories").get());
    Ui.click(Ui.button(Ui.dialogWith("Import TMX..."), "Import TMX..."));
    Ui.choose(tmx);
    JDialog result = Ui.dialogWith("Import TMX", "Close");
    assertTrue(Ui.find(result, JTextArea.class).getText().startsWith("2 translation units imported"));
    // The store is saved once the success message is closed.
    Ui.click(Ui.button(result, "Close"));
    Ui.waitFor(() -> APIAccess.getMemoryById(1).getLastUpdate() != null);
    generate(false, true);
    // Generating with memory matches fills the French target from the imported pair.
    assertTrue(read(frenchXliff()).contains(">Guide</target>"));
  }

  @Test
  void exportMemoryToTmx() throws Exception {
    File tmx = new File(dir, "legacy.tmx");
    Files.writeString(tmx.toPath(), "<tmx version=\"1.4\"><header srclang=\"en-US\"/><body>"
        + "<tu><tuv xml:lang=\"en-US\"><seg>User Guide</seg></tuv><tuv xml:lang=\"fr\"><seg>Guide</seg></tuv></tu>"
        + "</body></tmx>");
    APIAccess.importTMX(APIAccess.getMemoryById(1), tmx.getPath(), log);
    Ui.click(Ui.fluentaItem(map, "Manage Translation Memories").get());
    JDialog manager = Ui.dialogWith("Export TMX...");
    // The first row, index 0, is expected to be selected when the manager opens.
    assertEquals(1, Ui.find(manager, JTable.class).getSelectedRow() + 1);
    File exported = new File(dir, "exported.tmx");
    Ui.click(Ui.button(manager, "Export TMX..."));
    Ui.choose(exported);
    Ui.waitFor(exported::exists);
    String text = read(exported);
    assertTrue(text.contains("srclang=\"en-US\""));
    // The (?s) flag lets .* cross line breaks, and \s* allows the indentation of the exported
    // file.
    assertTrue(text.matches("(?s).*<tuv xml:lang=\"en-US\">\\s*<seg>User Guide</seg>.*<tuv xml:lang=\"fr\">\\s*<seg>Guide</seg>.*"));
  }
}
