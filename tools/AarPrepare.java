/*
 * Build step (run by exec-maven-plugin in generate-sources): Maven puts no AAR on a class path and
 * has no Android resource compiler, so this program
 *  - unzips each AAR listed by dependency:build-classpath (target/aar-main.txt, target/aar-test.txt),
 *  - copies its classes.jar and libs/*.jar contents into target/classes (test-only AARs into
 *    target/test-classes),
 *  - rewrites AAR values XML that Debian's aapt 1 rejects (<id name=".."/>, attrs defined twice),
 *  - runs aapt over src/main/res and the AAR res folders into R.java for the app's packages and each
 *    AAR package, and into target/app-resources.apk, which Robolectric reads.
 * Usage: java tools/AarPrepare.java <basedir> <builddir>
 */
import java.io.*;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.zip.*;
import javax.xml.parsers.*;
import javax.xml.transform.*;
import javax.xml.transform.dom.*;
import javax.xml.transform.stream.*;
import org.w3c.dom.*;

public class AarPrepare {
    /**
     * Given to aapt with -I so that references to android: resources resolve; the file must exist
     * at this fixed path.
     */
    static final String FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk";
    /**
     * These packages get an R class alongside each AAR package that brings resources, and this
     * list is where the --extra-packages value starts.
     */
    static final List<String> APP_PACKAGES = List.of("com.lannoren.appKittenDAmourRadio");

    public static void main(String[] args) throws Exception {
        Path base = Paths.get(args[0]), build = Paths.get(args[1]);
        List<String> main = list(build.resolve("aar-main.txt"));
        List<String> test = new ArrayList<>(list(build.resolve("aar-test.txt")));
        // An AAR on both lists is unpacked only once, with the main classes, because every entry
        // of main is removed from test.
        test.removeAll(main);
        // The stamp joins both AAR lists with the newest time and entry count of res and of the
        // manifest; if it equals the saved stamp and the apk exists, the whole step is skipped.
        // For example, adding one file under res raises the count, so the step runs again.
        String stamp = String.join(";", main) + "|" + String.join(";", test)
                + "|" + lastModified(base.resolve("src/main/res")) + "|" + lastModified(base.resolve("src/main/AndroidManifest.xml"));
        Path stampFile = build.resolve("aars/.stamp");
        if (Files.exists(stampFile) && Files.readString(stampFile).equals(stamp)
                && Files.exists(build.resolve("app-resources.apk"))) {
            return;
        }
        // androidx before com.android.support: the first -S wins in aapt
        main.sort(Comparator.comparing(p -> p.contains("com/android/support") ? 1 : 0));
        List<Path> resDirs = new ArrayList<>();
        List<String> packages = new ArrayList<>(APP_PACKAGES);
        for (String aar : main) {
            Path dir = unpack(Paths.get(aar), build.resolve("aars"), build.resolve("classes"));
            Path res = dir.resolve("res");
            // An AAR counts as having resources only if its res folder holds at least one entry,
            // and an R.txt of zero bytes counts as absent.
            boolean hasRes = Files.isDirectory(res) && Files.list(res).findAny().isPresent();
            Path rTxt = dir.resolve("R.txt");
            boolean hasR = Files.exists(rTxt) && Files.size(rTxt) > 0;
            if (hasRes) resDirs.add(res);
            // The package is recorded when the AAR has resources or a non-empty R.txt, so aapt
            // also writes an R class for an AAR that only lists symbols; repeated packages are
            // added once.
            if (hasRes || hasR) {
                String pkg = manifestPackage(dir.resolve("AndroidManifest.xml"));
                if (!packages.contains(pkg)) packages.add(pkg);
            }
        }
        // Test-only AARs add classes to test-classes but give no res folder or package to aapt.
        for (String aar : test) {
            unpack(Paths.get(aar), build.resolve("aars"), build.resolve("test-classes"));
        }
        // Must run before aapt, which reads the rewritten XML in place inside the unpacked AAR
        // folders.
        fixValues(resDirs);

        Path rDir = build.resolve("generated-sources/r");
        // Cleared first so that R files for packages dropped since the last run don't remain.
        deleteTree(rDir);
        Files.createDirectories(rDir);
        // With -m, aapt writes one R.java per package under the -J folder; --auto-add-overlay lets
        // later -S folders add resources that the earlier ones lack.
        List<String> cmd = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay",
                "-M", base.resolve("src/main/AndroidManifest.xml").toString(),
                "-S", base.resolve("src/main/res").toString()));
        for (Path res : resDirs) {
            cmd.add("-S");
            cmd.add(res.toString());
        }
        if (Files.isDirectory(base.resolve("src/main/assets"))) {
            cmd.add("-A");
            cmd.add(base.resolve("src/main/assets").toString());
        }
        cmd.addAll(List.of("-I", FRAMEWORK, "-J", rDir.toString(),
                "-F", build.resolve("app-resources.apk").toString(),
                "--extra-packages", String.join(":", packages)));
        // Error output is merged into standard output, and all of it is read before waitFor, since
        // a process can block when nobody drains its output pipe.
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        String out = new String(p.getInputStream().readAllBytes());
        int rc = p.waitFor();
        for (String line : out.split("\n")) {
            // Messages about overlay files that match nothing are dropped, and every other
            // non-blank line is echoed.
            if (!line.contains("nothing matches overlay file") && !line.isBlank()) System.out.println(line);
        }
        // Throwing here leaves the old stamp in place, so the next build repeats the whole step.
        if (rc != 0) throw new IllegalStateException("aapt failed: " + rc);
        stripComments(rDir);
        // Written last, so a run that fails or stops midway is never taken as done.
        Files.writeString(stampFile, stamp);
    }

    /**
     * Splits the file on the platform path separator; a missing file gives an empty list, so a
     * build with no AARs still runs.
     */
    static List<String> list(Path file) throws IOException {
        List<String> result = new ArrayList<>();
        if (!Files.exists(file)) return result;
        for (String s : Files.readString(file).trim().split(File.pathSeparator)) {
            if (!s.isBlank()) result.add(s.trim());
        }
        return result;
    }

    /** The newest modification time and the number of files and folders under path. */
    static String lastModified(Path path) throws IOException {
        // A missing path gives "-", so creating it later changes the stamp.
        if (!Files.exists(path)) return "-";
        try (var walk = Files.walk(path)) {
            // The walk includes the root itself, so a folder holding two files gives a count of 3.
            LongSummaryStatistics times = walk.mapToLong(f -> f.toFile().lastModified()).summaryStatistics();
            return times.getMax() + ":" + times.getCount();
        }
    }

    static Path unpack(Path aar, Path aarsDir, Path classesDir) throws IOException {
        // The folder is named after the AAR file without .aar, so core-1.0.aar unpacks to
        // aars/core-1.0; it is deleted first so that no files from an earlier unpack remain.
        Path dir = aarsDir.resolve(aar.getFileName().toString().replaceAll("\\.aar$", ""));
        deleteTree(dir);
        unzip(Files.newInputStream(aar), dir);
        Files.createDirectories(classesDir);
        List<Path> jars = new ArrayList<>();
        if (Files.exists(dir.resolve("classes.jar"))) jars.add(dir.resolve("classes.jar"));
        if (Files.isDirectory(dir.resolve("libs"))) {
            try (var s = Files.list(dir.resolve("libs"))) {
                s.filter(f -> f.toString().endsWith(".jar")).forEach(jars::add);
            }
        }
        // Jars from every AAR unpack into the same classes folder, so a class found in two jars
        // ends up as the copy unpacked last.
        for (Path jar : jars) unzip(Files.newInputStream(jar), classesDir);
        return dir;
    }

    static void unzip(InputStream in, Path target) throws IOException {
        try (ZipInputStream zip = new ZipInputStream(in)) {
            for (ZipEntry e; (e = zip.getNextEntry()) != null; ) {
                Path out = target.resolve(e.getName()).normalize();
                // An entry whose normalized path leaves the target, such as ../x, is skipped, and
                // so is everything under META-INF/.
                if (!out.startsWith(target) || e.getName().startsWith("META-INF/")) continue;
                if (e.isDirectory()) {
                    Files.createDirectories(out);
                } else {
                    // Parent folders are created for each file because a zip need not hold entries
                    // for its folders.
                    Files.createDirectories(out.getParent());
                    // Reading the zip stream stops at the end of the current entry and leaves the
                    // stream open for the next one.
                    Files.copy(zip, out, StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
    }

    static String manifestPackage(Path manifest) throws IOException {
        // Takes the first package attribute found in the raw manifest text; a manifest without one
        // stops the build.
        Matcher m = Pattern.compile("package=\"([^\"]+)\"").matcher(Files.readString(manifest));
        if (!m.find()) throw new IllegalStateException("no package in " + manifest);
        return m.group(1);
    }

    /** aapt 1 rejects <id name=""/> and an attr with a format defined again in a later overlay. */
    static void fixValues(List<Path> resDirs) throws Exception {
        // Holds the names of attrs defined by earlier res folders; a folder's own definitions join
        // only after that folder is done, so a repeat inside one folder is kept.
        Set<String> defined = new HashSet<>();
        DocumentBuilder db = DocumentBuilderFactory.newInstance().newDocumentBuilder();
        Transformer tf = TransformerFactory.newInstance().newTransformer();
        for (Path res : resDirs) {
            Set<String> definedHere = new HashSet<>();
            List<Path> files = new ArrayList<>();
            try (var s = Files.list(res)) {
                // The values folders and their XML files are sorted, so the files are processed
                // and rewritten in the same order on every run.
                for (Path d : s.filter(d -> d.getFileName().toString().startsWith("values")).sorted().toList()) {
                    try (var x = Files.list(d)) {
                        x.filter(f -> f.toString().endsWith(".xml")).sorted().forEach(files::add);
                    }
                }
            }
            for (Path file : files) {
                Document doc = db.parse(file.toFile());
                boolean changed = false;
                // Each <id name="x"/> becomes <item type="id" name="x"/>, which declares the same
                // id.
                for (Element id : elements(doc.getElementsByTagName("id"))) {
                    Element item = doc.createElement("item");
                    item.setAttribute("type", "id");
                    item.setAttribute("name", id.getAttribute("name"));
                    id.getParentNode().replaceChild(item, id);
                    changed = true;
                }
                for (Element attr : elements(doc.getElementsByTagName("attr"))) {
                    String name = attr.getAttribute("name");
                    // An attr with a format or any child element is a definition; a bare attr only
                    // refers to one and is left alone, as are android: attrs.
                    boolean definition = attr.hasAttribute("format") || attr.getElementsByTagName("*").getLength() > 0;
                    if (!definition || name.startsWith("android:")) continue;
                    // For a name defined by an earlier folder, the definition inside
                    // declare-styleable becomes a bare reference so the styleable keeps the entry;
                    // elsewhere it is removed. Example: folders A and B both define x with a
                    // format, and B's copy turns into <attr name="x"/>.
                    if (defined.contains(name)) {
                        Node parent = attr.getParentNode();
                        if ("declare-styleable".equals(parent.getNodeName())) {
                            Element ref = doc.createElement("attr");
                            ref.setAttribute("name", name);
                            parent.replaceChild(ref, attr);
                        } else {
                            parent.removeChild(attr);
                        }
                        changed = true;
                    } else {
                        definedHere.add(name);
                    }
                }
                // Only changed files are written back, overwriting the unpacked XML of the AAR.
                if (changed) tf.transform(new DOMSource(doc), new StreamResult(file.toFile()));
            }
            defined.addAll(definedHere);
        }
    }

    /**
     * Copies the nodes out first because the list from getElementsByTagName is live and would
     * shift while elements are replaced.
     */
    static List<Element> elements(NodeList nodes) {
        List<Element> result = new ArrayList<>();
        for (int i = 0; i < nodes.getLength(); i++) result.add((Element) nodes.item(i));
        return result;
    }

    static void stripComments(Path rDir) throws IOException {
        try (var walk = Files.walk(rDir)) {
            for (Path f : walk.filter(f -> f.toString().endsWith(".java")).toList()) {
                String text = Files.readString(f).replaceAll("(?s)/\\*.*?\\*/", "");
                Files.writeString(f, text.replaceAll("\n\\s*\n", "\n"));
            }
        }
    }

    static void deleteTree(Path dir) throws IOException {
        if (!Files.exists(dir)) return;
        try (var walk = Files.walk(dir)) {
            // Reverse order puts children before their folder, so each folder is already empty
            // when it is deleted.
            for (Path f : walk.sorted(Comparator.reverseOrder()).toList()) Files.delete(f);
        }
    }
}
