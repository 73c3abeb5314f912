// Android resource/AAR preparation for a Maven-only build (no Gradle, no Android SDK).
// Run by exec-maven-plugin in generate-sources as:  java build/AndroidPrep.java key=value ...
// (JDK 11+ single-file source launch: nothing to compile first.)
//
//  1. unpacks every .aar in aarMain (main scope) and aarAll (adds test scope) to out/aar/<name>/,
//     and copies their classes.jar + libs/*.jar class files into classes (main) or testClasses (test-only AARs),
//     because Maven itself never puts an AAR on a class path;
//  2. patches AAR values XML that Debian's aapt v1 rejects (aapt2-only syntax):
//       <id name="x"/>                                 -> <item type="id" name="x"/>
//       <attr name="android:foo" format="..."/> (in declare-styleable) -> <attr name="android:foo"/>
//     and declares every @+id/ of app + AAR res in out/ids-res/values/ids.xml (aapt v1 rejects forward @id/ refs);
//  3. runs aapt once: app res first, then every AAR res (first wins, --auto-add-overlay), then ids-res; writes
//     R.java of the app package, out/R.txt (all symbols) and the compiled resources out/resources.ap_;
//     then one R.java per AAR package with just the symbols of that AAR's R.txt (values from out/R.txt);
//     Packages in extraPackages (a:b:c) get R classes of their own with the app's ids (aapt --extra-packages);
//     an AAR package whose R.java stands in src (a source root) gets none;
//  4. writes testRes/com/android/tools/test_config.properties for Robolectric (binary resources mode).
// Skips all of it when out/prep.stamp is newer than every input and was made with the same arguments.
import java.io.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;
import java.util.zip.*;

/**
 * Every step runs inside main in one pass; the static helpers below only unpack, copy, scan and
 * delete files and keep no state of their own.
 */
public class AndroidPrep {
    /**
     * Filled once by main from the key=value arguments; a key given twice keeps its last value.
     */
    static Map<String, String> opt = new HashMap<>();

    /**
     * Resolves a required argument to an absolute, normalized path, so a missing key fails at the
     * top of main before any work. The normalized form matters: unzip and unzipClasses test
     * extracted targets against it with startsWith.
     */
    static Path p(String key) {
        String v = opt.get(key);
        if (v == null) throw new IllegalArgumentException("missing " + key + "=...");
        return Paths.get(v).toAbsolutePath().normalize();
    }

    public static void main(String[] args) throws Exception {
        // Splits at the first '=', so a value may itself hold '=' (a=b=c gives key a, value b=c);
        // an argument without '=' makes substring throw.
        for (String a : args) { int i = a.indexOf('='); opt.put(a.substring(0, i), a.substring(i + 1)); }
        Path out = p("out"), aarMain = p("aarMain"), aarAll = p("aarAll");
        Path classes = p("classes"), testClasses = p("testClasses");
        Path manifest = p("manifest"), res = p("res"), assets = p("assets");
        Path gen = p("gen"), testRes = p("testRes"), framework = p("framework");
        // Without an aapt argument the program is looked up on the PATH.
        String aapt = opt.getOrDefault("aapt", "aapt");

        Path stamp = out.resolve("prep.stamp");
        // The newest modification time of all inputs, each walked recursively; self counts as one,
        // so touching that path also forces a rerun. An unreadable input counts as Long.MAX_VALUE,
        // which no stamp time can beat.
        long newest = Stream.of(aarMain, aarAll, manifest, res, assets, framework, p("self"))
                .mapToLong(AndroidPrep::newestMtime).max().orElse(0);
        // The raw arguments in their given order, so the same options in another order also count
        // as changed.
        String stampText = String.join("\n", args) + "\n";            // other arguments -> redo
        // Skips only when the stamp is strictly newer than every input, holds the same argument
        // text, and both gen and the resource package still exist, so deleting either forces a
        // full run.
        if (Files.exists(stamp) && Files.getLastModifiedTime(stamp).toMillis() > newest
                && Files.readString(stamp).equals(stampText)
                && Files.exists(gen) && Files.exists(out.resolve("resources.ap_"))) {
            System.out.println("[android-prep] up to date");
            return;
        }
        long t0 = System.currentTimeMillis();
        // Old unpacked AARs and every old generated R.java go first, so an AAR dropped from the
        // inputs leaves nothing behind; classes and testClasses are not cleared, class files are
        // only copied over.
        deleteTree(out.resolve("aar"));
        deleteTree(gen);
        Files.createDirectories(gen);

        // --- 1. unpack AARs -------------------------------------------------------------------
        SortedSet<String> mainAars = listAars(aarMain), allAars = listAars(aarAll);
        // Filled in sorted AAR file name order, which later becomes the order of the -S overlays
        // and of asset precedence.
        List<Path> resDirs = new ArrayList<>(), assetDirs = new ArrayList<>();
        // A TreeMap so R classes come out in a stable order; two AARs that declare the same
        // package add both their R.txt files to one list.
        SortedMap<String, List<Path>> packages = new TreeMap<>();   // AAR package -> its R.txt files
        // Only names found in aarAll are unpacked, so an AAR in aarMain must also be in aarAll;
        // being in aarMain only selects main scope.
        for (String f : allAars) {
            boolean main = mainAars.contains(f);
            Path src = (main ? aarMain : aarAll).resolve(f);
            // Drops the ".aar" suffix: foo-1.2.aar unpacks to out/aar/foo-1.2.
            Path dir = out.resolve("aar").resolve(f.substring(0, f.length() - 4));
            unzip(src, dir);
            Path dest = main ? classes : testClasses;
            List<Path> jars = new ArrayList<>();
            // classes.jar is copied first and the libs jars after it in name order; with
            // REPLACE_EXISTING the last copy of a class file wins, inside one AAR and across AARs
            // in sorted order.
            if (Files.exists(dir.resolve("classes.jar"))) jars.add(dir.resolve("classes.jar"));
            if (Files.isDirectory(dir.resolve("libs")))
                try (Stream<Path> s = Files.list(dir.resolve("libs"))) {
                    s.filter(x -> x.toString().endsWith(".jar")).sorted().forEach(jars::add);
                }
            for (Path j : jars) unzipClasses(j, dest);
            if (!main) continue;                       // test-only AARs: classes only
            Path r = dir.resolve("res");
            // The res copy under out/aar is patched in place before aapt reads it; the AAR file
            // itself is untouched.
            if (nonEmptyDir(r)) { fixValues(r); resDirs.add(r); }
            if (nonEmptyDir(dir.resolve("assets"))) assetDirs.add(dir.resolve("assets"));
            Path rtxt = dir.resolve("R.txt");
            String pkg = manifestPackage(dir.resolve("AndroidManifest.xml"));
            // An AAR gets an R class only when its manifest names a package and it ships a
            // non-empty R.txt.
            if (pkg != null && Files.exists(rtxt) && Files.size(rtxt) > 0)
                packages.computeIfAbsent(pkg, k -> new ArrayList<>()).add(rtxt);
        }
        String appPackage = manifestPackage(manifest);
        // aapt already writes the app package's R.java into gen with every symbol; writing one
        // here from an AAR's R.txt would replace it with a subset.
        packages.remove(appPackage);
        if (opt.containsKey("src"))            // an AAR package whose R.java the sources hold keeps that one
            packages.keySet().removeIf(k -> Files.exists(p("src").resolve(k.replace('.', '/')).resolve("R.java")));
        Files.createDirectories(out);

        // --- 2. merged assets (app wins) ---------------------------------------------------------
        Path mergedAssets = out.resolve("assets");
        // Rebuilt from nothing on each run so assets removed from an input disappear.
        deleteTree(mergedAssets);
        List<Path> allAssets = new ArrayList<>();
        // App assets are copied first and copyTreeNoOverwrite never replaces a file, so on a clash
        // the app's file stays, then that of the AAR earliest in name order.
        if (nonEmptyDir(assets)) allAssets.add(assets);
        allAssets.addAll(assetDirs);
        for (Path a : allAssets) copyTreeNoOverwrite(a, mergedAssets);

        // --- 2b. every @+id/ of app and AAR layouts declared up front (aapt v1 rejects a layout that uses
        //         @id/x above the element that declares @+id/x; aapt2 accepts it) -----------------------
        SortedSet<String> ids = new TreeSet<>();
        List<Path> allRes = new ArrayList<>(resDirs);
        if (nonEmptyDir(res)) allRes.add(res);
        // Only names of letters, digits and underscores are collected: @+id/title_bar yields
        // title_bar.
        Pattern plusId = Pattern.compile("@\\+id/([A-Za-z0-9_]+)");
        for (Path r : allRes)
            try (Stream<Path> s = Files.walk(r)) {
                // Every .xml file under each res tree is scanned as UTF-8, not only layouts; the
                // sorted set drops ids repeated across files.
                for (Path f : s.filter(x -> x.toString().endsWith(".xml")).collect(Collectors.toList())) {
                    Matcher m = plusId.matcher(Files.readString(f, StandardCharsets.UTF_8));
                    while (m.find()) ids.add(m.group(1));
                }
            }
        Path idsRes = out.resolve("ids-res");
        deleteTree(idsRes);
        Files.createDirectories(idsRes.resolve("values"));
        StringBuilder idx = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<resources>\n");
        // One item per id in sorted order; with no ids the file is an empty resources element, and
        // ids-res is still passed to aapt.
        for (String id : ids) idx.append("  <item type=\"id\" name=\"").append(id).append("\"/>\n");
        Files.writeString(idsRes.resolve("values/ids.xml"), idx.append("</resources>\n").toString());

        // --- 3. aapt ------------------------------------------------------------------------------
        Path apk = out.resolve("resources.ap_");
        // Removed before the run so a failed aapt leaves no package behind, and the up-to-date
        // check, which needs this file, then reruns everything.
        Files.deleteIfExists(apk);
        List<String> cmd = new ArrayList<>(List.of(aapt, "package", "-f", "-m", "--auto-add-overlay",
                "-M", manifest.toString(), "-I", framework.toString(),
                "-J", gen.toString(), "-F", apk.toString()));
        // The -S order is the overlay order: app res, then AAR res in name order, then ids-res
        // last.
        if (nonEmptyDir(res)) { cmd.add("-S"); cmd.add(res.toString()); }
        for (Path r : resDirs) { cmd.add("-S"); cmd.add(r.toString()); }
        cmd.add("-S"); cmd.add(idsRes.toString());
        if (nonEmptyDir(mergedAssets)) { cmd.add("-A"); cmd.add(mergedAssets.toString()); }
        String extra = opt.getOrDefault("extraPackages", "");          // more R packages with the app's ids
        if (!extra.isEmpty()) { cmd.add("--extra-packages"); cmd.add(extra); }
        // aapt writes R.txt into out, the directory given here, which section 3b reads back.
        cmd.add("--output-text-symbols"); cmd.add(out.toString());      // out/R.txt: every symbol, final ids
        // Saved before the run so the exact command can be repeated by hand after a failure;
        // arguments are joined by spaces without quoting.
        Files.writeString(out.resolve("aapt-command.txt"), String.join(" ", cmd) + "\n");
        Process pr;
        try {
            // Merging stderr into stdout lets one readAllBytes drain all output before waitFor, so
            // aapt cannot stall on a full pipe.
            pr = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        } catch (IOException notFound) {
            System.err.println("[android-prep] cannot run '" + aapt + "' (" + notFound.getMessage()
                    + "): apt-get update && apt-get install -y aapt");
            System.exit(2);
            return;
        }
        String log = new String(pr.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        int rc = pr.waitFor();
        // The log is kept on success too.
        Files.writeString(out.resolve("aapt.log"), log);
        if (rc != 0) {
            System.err.println(log);
            System.err.println("[android-prep] aapt failed (rc=" + rc + "), command in " + out.resolve("aapt-command.txt"));
            // The build stops with aapt's own exit code, and the stamp is not written.
            System.exit(rc);
        }

        // --- 3b. one R class per AAR package, holding only the symbols of that AAR's R.txt ------------
        Map<String, String> values = new HashMap<>();      // "type name" -> value text from the app's R.txt
        // Each line reads "type class name value", e.g. "int id title v" or "int[] styleable Foo {
        // v1, v2 }"; the limit of 4 keeps an array value whole with its spaces, and the key
        // becomes "styleable Foo".
        for (String line : Files.readAllLines(out.resolve("R.txt"))) {
            String[] f = line.split(" ", 4);
            // Lines with fewer than four fields are ignored.
            if (f.length == 4) values.put(f[1] + " " + f[2], f[3]);
        }
        int missing = 0;
        StringBuilder missingList = new StringBuilder();
        // Several R.txt files of one package merge into one class; a name listed twice keeps the
        // last line's type, while its value is the same from the merged table.
        for (Map.Entry<String, List<Path>> e : packages.entrySet()) {
            SortedMap<String, SortedMap<String, String>> byType = new TreeMap<>();
            for (Path rtxt : e.getValue())
                for (String line : Files.readAllLines(rtxt)) {
                    String[] f = line.split(" ", 4);
                    // Short or blank lines are skipped; the AAR's own value in f[3] is never used,
                    // only the final one from out/R.txt.
                    if (f.length < 3) continue;
                    String v = values.get(f[1] + " " + f[2]);
                    if (v == null) {   // in the AAR's R.txt but not in the merged table (stale/transitive entry)
                        missing++;
                        missingList.append(e.getKey()).append(": ").append(line).append('\n');
                        // "{ }" for an array field and 0 for an int, so the generated field still
                        // compiles.
                        v = f[0].equals("int[]") ? "{ }" : "0";   // keep the field: code that only passes it on still links
                    }
                    // Stored as "javaType value", e.g. "int[] { v1, v2 }", and split again when
                    // the source is written.
                    byType.computeIfAbsent(f[1], k -> new TreeMap<>()).put(f[2], f[0] + " " + v);
                }
            // Private constructors keep R and its nested classes from being instantiated; nested
            // classes and fields come out sorted by the TreeMaps.
            StringBuilder j = new StringBuilder("/* generated by AndroidPrep from R.txt */\npackage ")
                    .append(e.getKey()).append(";\n\npublic final class R {\n  private R() {}\n");
            for (Map.Entry<String, SortedMap<String, String>> t : byType.entrySet()) {
                j.append("  public static final class ").append(t.getKey()).append(" {\n    private ")
                        .append(t.getKey()).append("() {}\n");
                for (Map.Entry<String, String> f : t.getValue().entrySet()) {
                    // Limit 2 splits off only the Java type, leaving array text with its spaces
                    // intact.
                    String[] tv = f.getValue().split(" ", 2);
                    j.append("    public static final ").append(tv[0]).append(' ').append(f.getKey()).append(" = ")
                            .append(tv[1]).append(";\n");
                }
                j.append("  }\n");
            }
            j.append("}\n");
            // Package com.x.lib is written to gen/com/x/lib/R.java next to aapt's output.
            Path rj = gen.resolve(e.getKey().replace('.', '/')).resolve("R.java");
            Files.createDirectories(rj.getParent());
            Files.writeString(rj, j.toString());
        }
        // Rewritten on every run, so an empty file means no symbol was missing.
        Files.writeString(out.resolve("missing-symbols.txt"), missingList.toString());
        if (missing > 0) System.out.println("[android-prep] " + missing + " R.txt symbols of AARs not in the merged resources,"
                + " given 0 in their R classes: see " + out.resolve("missing-symbols.txt"));

        // --- 4. Robolectric build-system properties ------------------------------------------------
        Path merged = out.resolve("AndroidManifest.xml");   // no manifest merger: the app manifest as is
        // The copy sits in out with the resource package the properties also name.
        Files.copy(manifest, merged, StandardCopyOption.REPLACE_EXISTING);
        Path props = testRes.resolve("com/android/tools/test_config.properties");
        Files.createDirectories(props.getParent());
        // The two paths are absolute because p made out absolute; the package is the one read from
        // the app manifest.
        Files.writeString(props,
                "android_merged_manifest=" + merged + "\n" +
                "android_resource_apk=" + apk + "\n" +
                "android_custom_package=" + appPackage + "\n");
        // Written only after every step above has finished, holding the argument text the check at
        // the top compares.
        Files.writeString(stamp, stampText);
        // packages.size() + 1 counts the app's own R alongside the AAR ones.
        System.out.println("[android-prep] " + allAars.size() + " AARs (" + (allAars.size() - mainAars.size())
                + " test-only), " + resDirs.size() + " res dirs, R for " + (packages.size() + 1)
                + " packages, " + (System.currentTimeMillis() - t0) + " ms");
    }

    // ---------------------------------------------------------------------------------------------
    static final Pattern ID_TAG = Pattern.compile("<id\\s+name=\"([^\"]+)\"\\s*/>");
    /**
     * Accepts name and format in either order, only for android: names and only as a self-closing
     * tag with exactly those two attributes: <attr format="dimension" name="android:textSize"/>
     * matches, a tag with a third attribute does not. The pattern does not check the enclosing
     * element.
     */
    static final Pattern ANDROID_ATTR_FMT =
            Pattern.compile("<attr\\s+(?:format=\"[^\"]*\"\\s+name=\"(android:[^\"]+)\"|name=\"(android:[^\"]+)\"\\s+format=\"[^\"]*\")\\s*/>");

    /**
     * ID_TAG likewise needs a self-closing tag whose only attribute is name: <id name="x"/>
     * becomes <item type="id" name="x"/>, while <id name="x"></id> stays as it is.
     */
    static void fixValues(Path res) throws IOException {
        try (Stream<Path> dirs = Files.list(res)) {
            // Every directory whose name starts with values counts, qualified ones such as
            // values-v21 or values-night too.
            for (Path d : dirs.filter(x -> x.getFileName().toString().startsWith("values")).collect(Collectors.toList())) {
                try (Stream<Path> files = Files.list(d)) {
                    for (Path f : files.filter(x -> x.toString().endsWith(".xml")).collect(Collectors.toList())) {
                        // o keeps the original text so a file is rewritten only when something
                        // changed, leaving the times of untouched files alone.
                        String s = Files.readString(f, StandardCharsets.UTF_8), o = s;
                        s = ID_TAG.matcher(s).replaceAll("<item type=\"id\" name=\"$1\"/>");
                        Matcher m = ANDROID_ATTR_FMT.matcher(s);
                        StringBuilder sb = new StringBuilder();
                        while (m.find()) {
                            // Only one of the two groups is set, depending on which attribute
                            // order matched.
                            String n = m.group(1) != null ? m.group(1) : m.group(2);
                            // quoteReplacement keeps a $ or backslash in the name from being read
                            // as a group reference.
                            m.appendReplacement(sb, Matcher.quoteReplacement("<attr name=\"" + n + "\"/>"));
                        }
                        m.appendTail(sb);
                        s = sb.toString();
                        if (!s.equals(o)) Files.writeString(f, s, StandardCharsets.UTF_8);
                    }
                }
            }
        }
    }

    /**
     * Takes the first package="..." in the raw text without parsing XML; answers null for a
     * missing file or no match.
     */
    static String manifestPackage(Path m) throws IOException {
        if (!Files.exists(m)) return null;
        Matcher x = Pattern.compile("package\\s*=\\s*\"([^\"]+)\"").matcher(Files.readString(m, StandardCharsets.UTF_8));
        return x.find() ? x.group(1) : null;
    }

    /**
     * Only file names ending in .aar, sorted; a missing directory gives an empty set, so an absent
     * aarMain or aarAll means no AARs.
     */
    static SortedSet<String> listAars(Path dir) throws IOException {
        SortedSet<String> r = new TreeSet<>();
        if (Files.isDirectory(dir))
            try (Stream<Path> s = Files.list(dir)) {
                s.map(x -> x.getFileName().toString()).filter(n -> n.endsWith(".aar")).forEach(r::add);
            }
        return r;
    }

    /**
     * Extracts every entry under dest, replacing files already there.
     */
    static void unzip(Path zip, Path dest) throws IOException {
        try (ZipInputStream in = new ZipInputStream(new BufferedInputStream(Files.newInputStream(zip)))) {
            for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                Path t = dest.resolve(e.getName()).normalize();
                // An entry whose normalized path lands outside dest, such as one with ../
                // segments, is skipped; dest is already normalized, so the prefix test compares
                // like with like.
                if (!t.startsWith(dest)) continue;
                if (e.isDirectory()) { Files.createDirectories(t); continue; }
                Files.createDirectories(t.getParent());
                Files.copy(in, t, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    /**
     * Copies a jar's files into one shared directory; directory entries are skipped because
     * createDirectories makes parents as needed.
     */
    static void unzipClasses(Path jar, Path dest) throws IOException {
        try (ZipInputStream in = new ZipInputStream(new BufferedInputStream(Files.newInputStream(jar)))) {
            for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                String n = e.getName();
                // META-INF and a root module-info.class are left out so manifests, signatures and
                // module descriptors of different jars are not merged into the class directory.
                if (e.isDirectory() || n.startsWith("META-INF/") || n.equals("module-info.class")) continue;
                Path t = dest.resolve(n).normalize();
                if (!t.startsWith(dest)) continue;
                Files.createDirectories(t.getParent());
                Files.copy(in, t, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    /**
     * Copies regular files from src into dest at the same relative paths and skips any that
     * already exist, so the first tree copied wins.
     */
    static void copyTreeNoOverwrite(Path src, Path dest) throws IOException {
        try (Stream<Path> s = Files.walk(src)) {
            for (Path f : s.filter(Files::isRegularFile).collect(Collectors.toList())) {
                Path t = dest.resolve(src.relativize(f).toString());
                if (Files.exists(t)) continue;
                Files.createDirectories(t.getParent());
                Files.copy(f, t);
            }
        }
    }

    /**
     * Any entry counts, a subdirectory or hidden file too; a missing path or a plain file gives
     * false.
     */
    static boolean nonEmptyDir(Path d) throws IOException {
        if (!Files.isDirectory(d)) return false;
        try (Stream<Path> s = Files.list(d)) { return s.findAny().isPresent(); }
    }

    /**
     * Newest modification time of p and everything beneath it, directories included; 0 for a
     * missing path.
     */
    static long newestMtime(Path p) {
        if (!Files.exists(p)) return 0;
        try (Stream<Path> s = Files.walk(p)) {
            // A failing time lookup answers Long.MAX_VALUE so the stamp can never look newer and
            // the work reruns.
            return s.mapToLong(f -> { try { return Files.getLastModifiedTime(f).toMillis(); } catch (IOException e) { return Long.MAX_VALUE; } })
                    .max().orElse(0);
        } catch (IOException e) { return Long.MAX_VALUE; }
    }

    static void deleteTree(Path p) throws IOException {
        // A missing path is not an error.
        if (!Files.exists(p)) return;
        try (Stream<Path> s = Files.walk(p)) {
            // Reverse path order puts a child such as a/b before its parent a, so each directory
            // is already empty when deleted.
            for (Path f : s.sorted(Comparator.reverseOrder()).collect(Collectors.toList())) Files.delete(f);
        }
    }
}
