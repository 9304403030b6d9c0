/*
 * Builds aapt pinning files from a resource tree and a generated R.java. main first walks every
 * subdirectory of the res dir, taking the part of its name before '-' as the resource type. Files
 * under values dirs go through readValues. Every other file defines a resource named by its file
 * stem, and any of those that are xml are scanned for @+id names. The results collect in the
 * static maps defined and layoutIds. R.java is then read line by line: the last class header gives
 * the type, and each entry whose name was defined becomes a public line carrying R.java's hex id.
 */
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.xml.parsers.DocumentBuilderFactory;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Pins resource ids to the first commit's R.java for aapt.
 * Usage: java scripts/PinIds.java <R.java> <res dir> <out dir>
 * Writes <out>/values/public.xml (a public entry for each R.java entry whose resource is defined
 * under <res dir>; attr and styleable skipped) and <out>/values/ids.xml (an id item for each id a
 * layout declares with @+id/N).
 */
public class PinIds {
	/**
	 * The last class header matched sets the type for the entry lines that follow it, so nested
	 * classes must each open on their own line.
	 */
	static final Pattern CLASS = Pattern.compile("public static final class (\\w+)");
	/**
	 * Both the declaration and a hex value must sit on one line. An entry split across lines, or
	 * given in decimal, is not matched and gets no public line.
	 */
	static final Pattern ENTRY = Pattern.compile("public static final int (\\w+)\\s*=\\s*(0x[0-9a-fA-F]+)\\s*;");
	static final Pattern PLUS_ID = Pattern.compile("@\\+id/(\\w+)");

	// type -> (name as in R.java -> name as defined)
	static final Map<String, Map<String, String>> defined = new TreeMap<>();
	/**
	 * Sorted names taken from @+id in every xml file outside values dirs, including drawables and
	 * menus as well as layouts.
	 */
	static final TreeSet<String> layoutIds = new TreeSet<>();

	public static void main(String[] args) throws Exception {
		if (args.length != 3) {
			System.err.println("usage: java PinIds.java <R.java> <res dir> <out dir>");
			System.exit(2);
		}
		// listFiles returns null when the path is not a directory or cannot be read, and that is
		// turned into an error here.
		File[] dirs = new File(args[1]).listFiles(File::isDirectory);
		if (dirs == null)
			throw new IOException("no res dir: " + args[1]);
		for (File dir : dirs) {
			// Qualifiers merge into one type. For example "drawable-hdpi" and "drawable" both give
			// "drawable", and "values-zh" gives "values".
			String type = dir.getName().split("-")[0];
			File[] files = dir.listFiles(File::isFile);
			if (files == null)
				continue;
			for (File f : files) {
				if (type.equals("values")) {
					if (f.getName().endsWith(".xml"))
						readValues(f);
					continue;
				}
				String name = f.getName();
				// The stem stops at the first dot, so "icon.9.png" defines drawable "icon".
				define(type, name.indexOf('.') < 0 ? name : name.substring(0, name.indexOf('.')));
				if (name.endsWith(".xml")) {
					Matcher m = PLUS_ID.matcher(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8));
					while (m.find())
						layoutIds.add(m.group(1));
				}
			}
		}
		// When values files declared ids, this is the same map stored in defined. newIds must
		// therefore be taken before the loop below adds the layout ids to it.
		Map<String, String> valueIds = defined.getOrDefault("id", new LinkedHashMap<>());
		TreeSet<String> newIds = new TreeSet<>(layoutIds);
		newIds.removeAll(valueIds.keySet());
		// Layout ids are defined so that their R.java id entries also get public lines.
		for (String id : layoutIds)
			define("id", id);

		StringBuilder pub = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<resources>\n");
		String cls = null;
		int count = 0;
		for (String line : Files.readAllLines(new File(args[0]).toPath(), StandardCharsets.UTF_8)) {
			Matcher c = CLASS.matcher(line);
			if (c.find()) {
				cls = c.group(1);
				continue;
			}
			Matcher e = ENTRY.matcher(line);
			// Entry lines before any class header are skipped, as are attr and styleable entries.
			if (!e.find() || cls == null || cls.equals("attr") || cls.equals("styleable"))
				continue;
			Map<String, String> names = defined.get(cls);
			// Lookup is by the R.java field name and gives back the defined name. For example,
			// style "Theme.App" is stored under key "Theme_App", so R.java's Theme_App is written
			// as name="Theme.App".
			String real = names == null ? null : names.get(e.group(1));
			// R.java entries with no resource defined under the res dir are left out.
			if (real == null)
				continue;
			pub.append("  <public type=\"").append(cls).append("\" name=\"").append(real)
					.append("\" id=\"").append(e.group(2)).append("\"/>\n");
			count++;
		}
		pub.append("</resources>\n");

		StringBuilder ids = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<resources>\n");
		for (String id : newIds)
			ids.append("  <item type=\"id\" name=\"").append(id).append("\"/>\n");
		ids.append("</resources>\n");

		File values = new File(args[2], "values");
		values.mkdirs();
		Files.write(new File(values, "public.xml").toPath(), pub.toString().getBytes(StandardCharsets.UTF_8));
		Files.write(new File(values, "ids.xml").toPath(), ids.toString().getBytes(StandardCharsets.UTF_8));
		System.out.println("PinIds: " + count + " public entries, " + newIds.size() + " layout ids");
	}

	/**
	 * Keys swap '.' for '_' to match R.java field names. Defining the same name again just
	 * rewrites the same pair.
	 */
	static void define(String type, String name) {
		defined.computeIfAbsent(type, k -> new LinkedHashMap<>()).put(name.replace('.', '_'), name);
	}

	static void readValues(File f) throws Exception {
		// Only direct children of the root element are read, so nested entries such as style items
		// define nothing.
		Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(f).getDocumentElement();
		for (Node n = root.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (!(n instanceof Element))
				continue;
			Element el = (Element) n;
			String tag = el.getTagName();
			String name = el.getAttribute("name");
			if (name.isEmpty())
				continue;
			String type;
			switch (tag) {
			// An item without a type attribute gives an empty type, and the check at the end then
			// skips it.
			case "item":
				type = el.getAttribute("type");
				break;
			case "string-array":
			case "integer-array":
				type = "array";
				break;
			// These tags define no pinnable resource, or, in the case of public, only restate one.
			case "attr":
			case "declare-styleable":
			case "public":
			case "eat-comment":
				continue;
			default:
				// Plain tags such as string, color, dimen, style or plurals are their own resource
				// type.
				type = tag;
			}
			if (!type.isEmpty())
				define(type, name);
		}
	}
}
