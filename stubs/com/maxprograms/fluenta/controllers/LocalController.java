/* Small working replacement for the Fluenta translation engine (not served by any registry), written from the plug-in's calls. */
package com.maxprograms.fluenta.controllers;

import com.maxprograms.converters.ILogger;
import com.maxprograms.fluenta.models.Memory;
import com.maxprograms.fluenta.models.Project;
import com.maxprograms.languages.Language;
import com.maxprograms.utils.Preferences;
import com.valtevik.fluenta.translation.actions.ActionsUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.net.URISyntaxException;
import java.nio.file.Files;
import java.nio.file.NoSuchFileException;
import java.nio.file.StandardCopyOption;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.DocumentType;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;
import org.xml.sax.SAXException;

/**
 * The engine's store of projects and memories, kept in the preferences folder, and the file work
 * on them: XLIFF 1.2 generation and import, TMX 1.4 import and export. {@link #close()} saves what
 * changed.
 */
public class LocalController {
  /** The XLIFF 1.2 namespace. */
  private static final String XLIFF_NS = "urn:oasis:names:tc:xliff:document:1.2";
  /** Message of the exception that ends a cancelled operation. */
  private static final String CANCELLED = "Cancelled";

  /** The store file. */
  private final File storeFile;
  /** The store. */
  private Store store;
  /** Whether the store changed since it was read. */
  private boolean changed;

  /**
   * Everything the engine keeps, written as one object so projects share their memories.
   */
  private static class Store implements Serializable {
    private static final long serialVersionUID = 1L;
    /** The projects. */
    private final List<Project> projects = new ArrayList<>();
    /** The memories. */
    private final List<Memory> memories = new ArrayList<>();
    /** Memory id, then target language code, then source text, to target text. */
    private final Map<Long, Map<String, Map<String, String>>> pairs = new HashMap<>();
    /** Project id, language, file and unit id, to the source and target last imported. */
    private final Map<String, String[]> imported = new HashMap<>();
  }

  /**
   * Opens the store in the preferences folder.
   * 
   * @throws IOException If the store cannot be read.
   */
  public LocalController() throws IOException {
    storeFile = new File(Preferences.getPreferencesDir(), "store.ser");
    if (storeFile.isFile()) {
      try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(storeFile))) {
        store = (Store) in.readObject();
      } catch (ClassNotFoundException e) {
        throw new IOException(e);
      }
    } else {
      store = new Store();
    }
  }

  /**
   * Saves the store if it changed.
   * 
   * @throws IOException If it cannot be written.
   */
  public void close() throws IOException {
    if (changed) {
      File temp = new File(storeFile.getParentFile(), storeFile.getName() + ".tmp");
      try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(temp))) {
        out.writeObject(store);
      }
      Files.move(temp.toPath(), storeFile.toPath(), StandardCopyOption.REPLACE_EXISTING);
      changed = false;
    }
  }

  public List<Project> getProjects() {
    return new ArrayList<>(store.projects);
  }

  /**
   * @param id The project id.
   * @return the project or <code>null</code>.
   */
  public Project getProject(long id) {
    return store.projects.stream().filter(project -> project.getId() == id).findFirst().orElse(null);
  }

  /**
   * @param project The project to store.
   */
  public void addProject(Project project) {
    store.projects.add(project);
    changed = true;
  }

  /**
   * Keeps the title and languages of the given project for the stored one with its id.
   * 
   * @param project The edited project.
   * @throws IOException If no such project is stored.
   */
  public void updateProject(Project project) throws IOException {
    Project stored = getProject(project.getId());
    if (stored == null) {
      throw new NoSuchFileException(project.getTitle());
    }
    stored.setTitle(project.getTitle());
    stored.setSrcLanguage(project.getSrcLanguage());
    stored.setLanguages(new ArrayList<>(project.getLanguages()));
    changed = true;
  }

  /**
   * @param project The stored project to remove.
   */
  public void removeProject(Project project) {
    changed |= store.projects.remove(project);
  }

  public List<Memory> getMemories() {
    return new ArrayList<>(store.memories);
  }

  /**
   * @param id The memory id.
   * @return the memory or <code>null</code>.
   */
  public Memory getMemory(long id) {
    return store.memories.stream().filter(memory -> memory.getId() == id).findFirst().orElse(null);
  }

  /**
   * @param memory The memory to store.
   */
  public void createMemory(Memory memory) {
    store.memories.add(memory);
    changed = true;
  }

  /**
   * Keeps the name, description and source language of the given memory for the stored one.
   * 
   * @param memory The edited memory.
   * @throws IOException If no such memory is stored.
   */
  public void updateMemory(Memory memory) throws IOException {
    Memory stored = storedMemory(memory.getId());
    stored.setName(memory.getName());
    stored.setDescription(memory.getDescription());
    stored.setSrcLanguage(memory.getSrcLanguage());
    changed = true;
  }

  /**
   * @param id The id of the memory to remove with its pairs.
   * @throws IOException A {@link NoSuchFileException} if no such memory is stored.
   */
  public void removeMemory(long id) throws IOException {
    Memory stored = storedMemory(id);
    store.memories.remove(stored);
    store.projects.forEach(project -> project.getMemories().remove(stored));
    store.pairs.remove(id);
    changed = true;
  }

  /**
   * Reads the pairs of a TMX file into a memory: the variant in the memory's source language is the
   * source, every other variant a target.
   * 
   * @param memory The memory.
   * @param filePath The TMX file.
   * @param logger Gets the count of imported units.
   * @throws IOException If the file cannot be read, or the memory is not stored.
   */
  public void importTMX(Memory memory, String filePath, ILogger logger)
      throws ClassNotFoundException, SQLException, IOException, SAXException, ParserConfigurationException {
    Memory stored = storedMemory(memory.getId());
    String sourceLanguage = stored.getSrcLanguage().getCode();
    int count = 0;
    logger.log(new File(filePath).getName());
    for (Element tu : elements(parse(new File(filePath)), "tu")) {
      checkCancelled(logger);
      String source = null;
      Map<String, String> targets = new HashMap<>();
      for (Element tuv : elements(tu, "tuv")) {
        String language = tuv.hasAttribute("xml:lang") ? tuv.getAttribute("xml:lang") : tuv.getAttribute("lang");
        List<Element> segs = elements(tuv, "seg");
        String text = segs.isEmpty() ? "" : segs.get(0).getTextContent().trim();
        if (language.equalsIgnoreCase(sourceLanguage)) {
          source = text;
        } else if (!text.isEmpty()) {
          targets.put(language, text);
        }
      }
      if (source != null && !source.isEmpty() && !targets.isEmpty()) {
        for (Map.Entry<String, String> target : targets.entrySet()) {
          pairs(stored.getId(), target.getKey()).put(source, target.getValue());
        }
        count++;
      }
    }
    touch(stored, memory);
    logger.displaySuccess(count + " translation units imported into " + stored.getName() + ".");
  }

  /**
   * Writes the pairs of a memory to a TMX 1.4 file.
   * 
   * @param memory The memory.
   * @param filePath The TMX file.
   * @throws IOException If the file cannot be written, or the memory is not stored.
   */
  public void exportTMX(Memory memory, String filePath)
      throws ClassNotFoundException, IOException, SQLException, SAXException, ParserConfigurationException {
    Memory stored = storedMemory(memory.getId());
    String sourceLanguage = stored.getSrcLanguage().getCode();
    Map<String, Map<String, String>> bySource = new TreeMap<>();
    store.pairs.getOrDefault(stored.getId(), new HashMap<>()).forEach((language, pairs) -> pairs
        .forEach((source, target) -> bySource.computeIfAbsent(source, s -> new TreeMap<>()).put(language, target)));
    Document tmx = newDocument();
    Element root = tmx.createElement("tmx");
    root.setAttribute("version", "1.4");
    tmx.appendChild(root);
    Element header = add(root, "header", null);
    header.setAttribute("creationtool", "fluenta-replacement");
    header.setAttribute("creationtoolversion", "1.0");
    header.setAttribute("srclang", sourceLanguage);
    header.setAttribute("adminlang", "en");
    header.setAttribute("datatype", "plaintext");
    header.setAttribute("segtype", "block");
    header.setAttribute("o-tmf", "store");
    Element body = add(root, "body", null);
    bySource.forEach((source, targets) -> {
      Element tu = add(body, "tu", null);
      Element sourceVariant = add(tu, "tuv", null);
      sourceVariant.setAttribute("xml:lang", sourceLanguage);
      add(sourceVariant, "seg", source);
      targets.forEach((language, target) -> {
        Element tuv = add(tu, "tuv", null);
        tuv.setAttribute("xml:lang", language);
        add(tuv, "seg", target);
      });
    });
    write(tmx, new File(filePath), true);
  }

  /**
   * Writes one XLIFF 1.2 file per target language, holding the map and every local DITA file it
   * references, one unit per non-blank text node.
   * 
   * @param project The project.
   * @param outputFolder Where the XLIFF files go.
   * @param tgtLangs The target languages.
   * @param useICE Reuse, as approved, translations imported earlier for the same unit and source.
   * @param useTM Fill targets with exact matches from the project's memories.
   * @param generateCount Not supported by this replacement; the plug-in passes false.
   * @param ditaval Not supported by this replacement; the plug-in passes null.
   * @param useXliff20 Not supported by this replacement; the plug-in passes false.
   * @param logger Gets the progress; a cancelled logger ends the run.
   * @throws IOException If a file cannot be read or written, or with the message Cancelled.
   */
  public void generateXliff(Project project, String outputFolder, List<Language> tgtLangs, boolean useICE,
      boolean useTM, boolean generateCount, String ditaval, boolean useXliff20, ILogger logger)
      throws ClassNotFoundException, IOException, SAXException, ParserConfigurationException, URISyntaxException,
      SQLException {
    File map = new File(project.getMap());
    Set<File> files = new LinkedHashSet<>();
    collectFiles(map.getCanonicalFile(), files);
    for (Language language : tgtLangs) {
      Document xliff = newDocument();
      Element root = xliff.createElementNS(XLIFF_NS, "xliff");
      root.setAttribute("version", "1.2");
      xliff.appendChild(root);
      for (File file : files) {
        checkCancelled(logger);
        logger.log(file.getName() + " (" + language.getCode() + ")");
        String original = relativePath(map, file);
        Element fileElement = add(root, "file", null);
        fileElement.setAttribute("original", original);
        fileElement.setAttribute("source-language", project.getSrcLanguage().getCode());
        fileElement.setAttribute("target-language", language.getCode());
        fileElement.setAttribute("datatype", "xml");
        Element body = add(fileElement, "body", null);
        List<Text> texts = textNodes(parse(file));
        for (int i = 0; i < texts.size(); i++) {
          String id = String.valueOf(i + 1);
          String source = texts.get(i).getData().trim();
          Element unit = add(body, "trans-unit", null);
          unit.setAttribute("id", id);
          add(unit, "source", source);
          String[] earlier = useICE ? store.imported.get(key(project, language.getCode(), original, id)) : null;
          String match = useTM ? memoryMatch(project, language.getCode(), source) : null;
          if (earlier != null && earlier[0].equals(source)) {
            unit.setAttribute("approved", "yes");
            add(unit, "target", earlier[1]).setAttribute("state", "final");
          } else if (match != null) {
            add(unit, "target", match).setAttribute("state", "needs-review-translation");
          }
        }
      }
      write(xliff, new File(outputFolder, ActionsUtil.computeXLIFFName(map.getName(), language.getCode())), true);
    }
    logger.displaySuccess("XLIFF files generated in " + outputFolder + ".");
  }

  /**
   * Writes each file of an XLIFF again under the output folder, its text nodes replaced by the
   * units' targets that are approved, or that exist when unapproved ones are accepted.
   * 
   * @param project The project.
   * @param xliffDocument The translated XLIFF file.
   * @param outputFolder Where the translated files go, at their path relative to the map.
   * @param updateMemory Store the used pairs in the project's own memory.
   * @param acceptUnapproved Use targets that are not approved too.
   * @param ignoreTagErrors Not used by this replacement.
   * @param cleanAttributes Not used by this replacement.
   * @param logger Gets the progress; a cancelled logger ends the run.
   * @throws IOException If a file cannot be read or written, or with the message Cancelled.
   */
  public void importXliff(Project project, String xliffDocument, String outputFolder, boolean updateMemory,
      boolean acceptUnapproved, boolean ignoreTagErrors, boolean cleanAttributes, ILogger logger)
      throws NumberFormatException, ClassNotFoundException, IOException, SAXException, ParserConfigurationException,
      SQLException, URISyntaxException {
    File base = new File(project.getMap()).getParentFile();
    Memory memory = updateMemory ? project.getMemories().stream()
        .filter(candidate -> candidate.getName().equals(project.getTitle())).findFirst().orElse(null) : null;
    for (Element file : elements(parse(new File(xliffDocument)), "file")) {
      checkCancelled(logger);
      String original = file.getAttribute("original");
      String language = file.getAttribute("target-language");
      logger.log(original);
      Map<String, String> targets = new HashMap<>();
      for (Element unit : elements(file, "trans-unit")) {
        List<Element> sources = elements(unit, "source");
        List<Element> found = elements(unit, "target");
        String target = found.isEmpty() ? "" : found.get(0).getTextContent().trim();
        if (!target.isEmpty() && ("yes".equals(unit.getAttribute("approved")) || acceptUnapproved)) {
          String source = sources.isEmpty() ? "" : sources.get(0).getTextContent().trim();
          targets.put(unit.getAttribute("id"), target);
          store.imported.put(key(project, language, original, unit.getAttribute("id")), new String[] {source, target});
          if (memory != null) {
            pairs(memory.getId(), language).put(source, target);
          }
        }
      }
      Document document = parse(new File(base, original));
      List<Text> texts = textNodes(document);
      for (int i = 0; i < texts.size(); i++) {
        String target = targets.get(String.valueOf(i + 1));
        if (target != null) {
          String data = texts.get(i).getData();
          String trimmed = data.trim();
          int start = data.indexOf(trimmed);
          texts.get(i).setData(data.substring(0, start) + target + data.substring(start + trimmed.length()));
        }
      }
      document.getDocumentElement().setAttribute("xml:lang", language);
      write(document, new File(outputFolder, original), false);
    }
    changed = true;
    if (memory != null) {
      memory.setLastUpdate(new Date());
    }
    logger.displaySuccess("Translated files written to " + outputFolder + ".");
  }

  private Memory storedMemory(long id) throws NoSuchFileException {
    Memory stored = getMemory(id);
    if (stored == null) {
      throw new NoSuchFileException(String.valueOf(id));
    }
    return stored;
  }

  private void touch(Memory stored, Memory given) {
    Date now = new Date();
    stored.setLastUpdate(now);
    given.setLastUpdate(now);
    changed = true;
  }

  private Map<String, String> pairs(long memoryId, String language) {
    return store.pairs.computeIfAbsent(memoryId, id -> new HashMap<>())
        .computeIfAbsent(language.toLowerCase(), l -> new HashMap<>());
  }

  private String memoryMatch(Project project, String language, String source) {
    for (Memory memory : project.getMemories()) {
      String match = store.pairs.getOrDefault(memory.getId(), new HashMap<>())
          .getOrDefault(language.toLowerCase(), new HashMap<>()).get(source);
      if (match != null) {
        return match;
      }
    }
    return null;
  }

  private static String key(Project project, String language, String original, String unitId) {
    return project.getId() + "|" + language.toLowerCase() + "|" + original + "|" + unitId;
  }

  private static void checkCancelled(ILogger logger) throws IOException {
    if (logger.isCancelled()) {
      throw new IOException(CANCELLED);
    }
  }

  private static String relativePath(File map, File file) throws IOException {
    return map.getCanonicalFile().getParentFile().toPath().relativize(file.toPath()).toString()
        .replace(File.separatorChar, '/');
  }

  /**
   * Adds a file and, for a map, every local file its elements reference by href, each once.
   */
  private static void collectFiles(File file, Set<File> files)
      throws IOException, SAXException, ParserConfigurationException {
    if (!file.isFile() || !files.add(file) || !file.getName().endsWith(".ditamap")) {
      return;
    }
    for (Element element : elements(parse(file), "*")) {
      String href = element.getAttribute("href");
      int fragment = href.indexOf('#');
      href = fragment >= 0 ? href.substring(0, fragment) : href;
      if (!href.isEmpty() && !href.contains(":") && !"external".equals(element.getAttribute("scope"))) {
        collectFiles(new File(file.getParentFile(), href).getCanonicalFile(), files);
      }
    }
  }

  private static List<Text> textNodes(Document document) {
    List<Text> texts = new ArrayList<>();
    collectTexts(document.getDocumentElement(), texts);
    return texts;
  }

  private static void collectTexts(Node node, List<Text> texts) {
    for (Node child = node.getFirstChild(); child != null; child = child.getNextSibling()) {
      if (child instanceof Text && !((Text) child).getData().trim().isEmpty()) {
        texts.add((Text) child);
      } else if (child.getNodeType() == Node.ELEMENT_NODE) {
        collectTexts(child, texts);
      }
    }
  }

  private static List<Element> elements(Node parent, String localName) {
    NodeList list = parent instanceof Document ? ((Document) parent).getElementsByTagNameNS("*", localName)
        : ((Element) parent).getElementsByTagNameNS("*", localName);
    List<Element> result = new ArrayList<>();
    for (int i = 0; i < list.getLength(); i++) {
      result.add((Element) list.item(i));
    }
    return result;
  }

  /**
   * Adds a child element in the parent's namespace, with text when it is not <code>null</code>.
   */
  private static Element add(Element parent, String name, String text) {
    Element child = parent.getOwnerDocument().createElementNS(parent.getNamespaceURI(), name);
    if (text != null) {
      child.setTextContent(text);
    }
    parent.appendChild(child);
    return child;
  }

  private static DocumentBuilderFactory factory() throws ParserConfigurationException {
    DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
    factory.setNamespaceAware(true);
    factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
    return factory;
  }

  private static Document parse(File file) throws IOException, SAXException, ParserConfigurationException {
    return factory().newDocumentBuilder().parse(file);
  }

  private static Document newDocument() throws ParserConfigurationException {
    return factory().newDocumentBuilder().newDocument();
  }

  /**
   * Writes a document in UTF-8, keeping its document type declaration.
   */
  private static void write(Document document, File file, boolean indent) throws IOException {
    try {
      Files.createDirectories(file.getAbsoluteFile().getParentFile().toPath());
      TransformerFactory factory = TransformerFactory.newInstance();
      factory.setAttribute(XMLConstants.ACCESS_EXTERNAL_DTD, "");
      Transformer transformer = factory.newTransformer();
      transformer.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
      transformer.setOutputProperty(OutputKeys.INDENT, indent ? "yes" : "no");
      DocumentType doctype = document.getDoctype();
      if (doctype != null && doctype.getSystemId() != null) {
        if (doctype.getPublicId() != null) {
          transformer.setOutputProperty(OutputKeys.DOCTYPE_PUBLIC, doctype.getPublicId());
        }
        transformer.setOutputProperty(OutputKeys.DOCTYPE_SYSTEM, doctype.getSystemId());
      }
      document.setXmlStandalone(true);
      try (FileOutputStream out = new FileOutputStream(file)) {
        transformer.transform(new DOMSource(document), new StreamResult(out));
      }
    } catch (TransformerException e) {
      throw new IOException(e.getMessage(), e);
    }
  }
}
