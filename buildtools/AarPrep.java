import java.io.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.zip.*;

/**
 * Build helper, run by Maven at generate-sources as a single-file Java program:
 *   java buildtools/AarPrep.java key=value ...
 *
 * 1. AAR classes: for every AAR on the lists written by dependency:build-classpath (includeTypes=aar,
 *    Maven's dependency order), unpack classes.jar and libs/*.jar
 *      - main AARs into `classes` (target/classes: seen by javac, surefire, exec:java, the jar) and
 *        into `kotlinClasses` (target/aar/classes: kotlinc's class path, see the POM),
 *      - test-only AARs (e.g. androidx.test:monitor from Robolectric) into `testClasses`.
 * 2. Resources: run Debian's aapt once over the app's res/ (first = wins) and every main AAR's res/
 *    (overlays, --auto-add-overlay), writing
 *      - `apk` (resources.ap_: binary manifest + resources.arsc + compiled XML + the app's and the
 *        AARs' assets/) for Robolectric,
 *      - `gen`: R.java of the app package and of each package in `extraPackages` (full R, compiled by
 *        kotlinc and javac),
 *      - `genLibs`: R.java for every AAR package that has an R.txt, holding only that library's
 *        symbols with the final ids (what AGP does), compiled by javac only. (An AAR with res/ but
 *        no R.txt gets a full R through --extra-packages instead.)
 *
 * Keys: aapt, framework, manifest, res, assets (optional), mainList, testList, work, classes,
 * kotlinClasses, testClasses, gen, genLibs, apk, extraPackages (colon-separated, optional).
 */
public class AarPrep {
    public static void main(String[] argv) throws Exception {
        // TreeMap keeps keys sorted, so a.toString() in the fingerprint does not depend on
        // argument order.
        Map<String, String> a = new TreeMap<>();
        for (String s : argv) {
            int i = s.indexOf('=');
            if (i < 0) throw new IllegalArgumentException("expected key=value: " + s);
            // Splits at the first '=' only, so a value may itself contain '='; a repeated key
            // keeps its last value.
            a.put(s.substring(0, i), s.substring(i + 1));
        }
        Path work = Paths.get(req(a, "work"));
        Path stamp = work.resolve("stamp.txt");
        List<Path> mainAars = readList(Paths.get(req(a, "mainList")));
        List<Path> testAars = readList(Paths.get(req(a, "testList")));
        // An AAR on both lists is treated as main only and is not also unpacked into testClasses.
        testAars.removeAll(mainAars);
        Path classes = Paths.get(req(a, "classes"));
        Path kotlinClasses = Paths.get(req(a, "kotlinClasses"));
        Path testClasses = Paths.get(req(a, "testClasses"));
        Path gen = Paths.get(req(a, "gen"));
        Path genLibs = Paths.get(req(a, "genLibs"));
        Path apk = Paths.get(req(a, "apk"));
        Path manifest = Paths.get(req(a, "manifest"));
        Path appRes = Paths.get(req(a, "res"));
        Path assets = a.containsKey("assets") ? Paths.get(a.get("assets")) : null;

        // Up to date: same inputs (paths, sizes, mtimes; app res and assets included) and outputs present.
        String fingerprint = fingerprint(a, mainAars, testAars, manifest, appRes, assets);
        // A matching stamp is not enough: the outputs must also still exist, or a deleted class
        // dir or apk would never be rebuilt.
        if (Files.exists(stamp) && Files.exists(apk) && Files.isDirectory(gen) && Files.isDirectory(genLibs)
                && Files.isDirectory(classes.resolve("androidx")) && Files.isDirectory(kotlinClasses.resolve("androidx"))
                && fingerprint.equals(Files.readString(stamp))) {
            System.out.println("[aar-prep] up to date");
            return;
        }
        // Removed before any work, so a run that fails partway is never taken as up to date by the
        // next run.
        Files.deleteIfExists(stamp);

        long t0 = System.currentTimeMillis();
        List<Path> resDirs = new ArrayList<>();
        List<Path> assetDirs = new ArrayList<>();
        Map<String, Path> libSymbols = new LinkedHashMap<>(); // AAR package -> its R.txt (or null: full R)
        // List order matters: a later AAR's class file overwrites an earlier one with the same
        // name, and resDirs keeps this order for the aapt overlays.
        for (Path aar : mainAars) unpack(aar, List.of(classes, kotlinClasses), work, resDirs, assetDirs, libSymbols);
        for (Path aar : testAars) unpack(aar, List.of(testClasses), work, null, null, null);
        System.out.println("[aar-prep] unpacked " + (mainAars.size() + testAars.size()) + " AARs ("
                + testAars.size() + " test-only) in " + (System.currentTimeMillis() - t0) + " ms");

        // aapt package
        long t1 = System.currentTimeMillis();
        // gen and genLibs are emptied so that R.java files of packages no longer present do not
        // linger.
        for (Path d : List.of(gen, genLibs)) { if (Files.exists(d)) deleteTree(d); Files.createDirectories(d); }
        Files.createDirectories(apk.toAbsolutePath().getParent());
        String appPkg = manifestPackage(Files.readString(manifest));
        Set<String> extra = new LinkedHashSet<>();
        for (String p : a.getOrDefault("extraPackages", "").split(":")) if (!p.isBlank()) extra.add(p.trim());
        // An AAR with res/ but no usable R.txt gets a full R class in gen through
        // --extra-packages.
        libSymbols.forEach((pkg, rtxt) -> { if (rtxt == null) extra.add(pkg); });
        // The app's R comes from the manifest package, so that package is kept out of the extra
        // list.
        extra.remove(appPkg);
        // -f overwrites an existing apk and -m writes R.java under package directories in gen; the
        // app's res/ is the first -S, so it wins over the AAR overlays.
        List<String> cmd = new ArrayList<>(List.of(req(a, "aapt"), "package", "-f", "-m", "--auto-add-overlay",
                "-M", manifest.toString(), "-I", req(a, "framework"),
                "-J", gen.toString(), "-F", apk.toString(), "--output-text-symbols", work.toString(),
                "-S", appRes.toString()));
        for (Path r : resDirs) { cmd.add("-S"); cmd.add(r.toString()); }
        // The app's assets go first, ahead of every AAR's assets.
        if (assets != null && Files.isDirectory(assets)) assetDirs.add(0, assets);
        for (Path d : assetDirs) { cmd.add("-A"); cmd.add(d.toString()); }
        if (!extra.isEmpty()) { cmd.add("--extra-packages"); cmd.add(String.join(":", extra)); }
        // inheritIO makes aapt's messages appear in the build log.
        int rc = new ProcessBuilder(cmd).inheritIO().start().waitFor();
        if (rc != 0) {
            System.err.println("[aar-prep] aapt failed (exit " + rc + "): " + String.join(" ", cmd));
            // Exits with aapt's own code; no stamp is written, so the next run starts over.
            System.exit(rc);
        }

        // Library R classes: each library's own symbols (its R.txt), with the final ids (aapt's R.txt).
        Map<String, String> finalIds = readSymbols(work.resolve("R.txt"));
        int libs = 0;
        for (Map.Entry<String, Path> e : libSymbols.entrySet()) {
            // Skipped: no R.txt (its full R is already in gen), the app package, and extra
            // packages, whose R would otherwise be in both gen and genLibs.
            if (e.getValue() == null || e.getKey().equals(appPkg) || extra.contains(e.getKey())) continue;
            writeLibraryR(e.getKey(), e.getValue(), finalIds, genLibs);
            libs++;
        }
        System.out.println("[aar-prep] aapt: app + " + resDirs.size() + " AAR res dirs, " + assetDirs.size()
                + " asset dirs; R for " + appPkg
                + (extra.isEmpty() ? "" : " + " + extra) + " and " + libs + " library packages, in "
                + (System.currentTimeMillis() - t1) + " ms");
        // Written only after every step has succeeded.
        Files.writeString(stamp, fingerprint);
    }

    static String req(Map<String, String> a, String k) {
        String v = a.get(k);
        if (v == null) throw new IllegalArgumentException("missing argument " + k + "=...");
        return v;
    }

    /**
     * A missing list file yields an empty list; entries are split on the platform path separator.
     */
    static List<Path> readList(Path f) throws IOException {
        List<Path> out = new ArrayList<>();
        if (!Files.exists(f)) return out;
        for (String s : Files.readString(f).trim().split(File.pathSeparator)) {
            if (!s.isBlank()) out.add(Paths.get(s.trim()));
        }
        return out;
    }

    /**
     * Covers all arguments plus path, size and mtime of every AAR, the manifest and each file and
     * directory under res and assets, sorted so walk order does not matter.
     */
    static String fingerprint(Map<String, String> a, List<Path> main, List<Path> test, Path manifest, Path res,
            Path assets) throws IOException {
        StringBuilder sb = new StringBuilder(a.toString()).append('\n');
        List<Path> all = new ArrayList<>(main);
        all.addAll(test);
        all.add(manifest);
        for (Path dir : Arrays.asList(res, assets)) {
            if (dir != null && Files.isDirectory(dir)) try (var s = Files.walk(dir)) { s.sorted().forEach(all::add); }
        }
        for (Path p : all) {
            sb.append(p).append(' ').append(Files.size(p)).append(' ')
              .append(Files.getLastModifiedTime(p).toMillis()).append('\n');
        }
        return sb.toString();
    }

    static String manifestPackage(String xml) {
        // Takes the first package="..." in the text, without XML parsing; throws if there is none,
        // which also applies to AAR manifests.
        Matcher m = Pattern.compile("\\bpackage\\s*=\\s*\"([^\"]+)\"").matcher(xml);
        if (!m.find()) throw new IllegalStateException("no package attribute in manifest");
        return m.group(1);
    }

    /** One AAR: jars into classesOut; res/, assets/ and R.txt to work/NAME/ (main AARs only). */
    static void unpack(Path aar, List<Path> classesOut, Path work, List<Path> resDirs, List<Path> assetDirs,
            Map<String, Path> libSymbols) throws IOException {
        // For example core.aar unpacks to work/core/.
        String name = aar.getFileName().toString().replaceFirst("\\.aar$", "");
        Path dir = work.resolve(name);
        Path resOut = dir.resolve("res");
        // Test AARs pass null lists; main guards every use of them.
        boolean main = resDirs != null;
        // Clears the previous unpack so resources removed from the AAR do not remain.
        if (main && Files.exists(dir)) deleteTree(dir);
        boolean hasRes = false, hasAssets = false;
        String pkg = null;
        try (ZipFile z = new ZipFile(aar.toFile())) {
            for (Enumeration<? extends ZipEntry> en = z.entries(); en.hasMoreElements(); ) {
                ZipEntry e = en.nextElement();
                String n = e.getName();
                if (e.isDirectory()) continue;
                if (n.equals("classes.jar") || (n.startsWith("libs/") && n.endsWith(".jar"))) {
                    try (InputStream in = z.getInputStream(e)) { unjar(in, classesOut); }
                } else if (main && n.startsWith("res/")) {
                    copy(z, e, safe(resOut, n.substring(4)));
                    hasRes = true;
                } else if (main && n.startsWith("assets/")) {
                    copy(z, e, safe(dir.resolve("assets"), n.substring(7)));
                    hasAssets = true;
                } else if (main && n.equals("R.txt") && e.getSize() != 0) {
                    copy(z, e, dir.resolve("R.txt"));
                } else if (n.equals("AndroidManifest.xml")) {
                    try (InputStream in = z.getInputStream(e)) {
                        pkg = manifestPackage(new String(in.readAllBytes(), StandardCharsets.UTF_8));
                    }
                }
            }
        }
        if (hasRes) resDirs.add(resOut);
        if (hasAssets) assetDirs.add(dir.resolve("assets"));
        // A library with symbols in R.txt reads <its package>.R.<type>.<name> at run time.
        if (main && pkg != null && Files.exists(dir.resolve("R.txt"))) libSymbols.put(pkg, dir.resolve("R.txt"));
        else if (main && pkg != null && hasRes) libSymbols.put(pkg, null);
    }

    static void copy(ZipFile z, ZipEntry e, Path t) throws IOException {
        Files.createDirectories(t.getParent());
        try (InputStream in = z.getInputStream(e)) { Files.copy(in, t, StandardCopyOption.REPLACE_EXISTING); }
    }

    /**
     * Each entry is read once and written to every output dir; jar manifests are skipped so none
     * lands in the class dirs.
     */
    static void unjar(InputStream jar, List<Path> outs) throws IOException {
        ZipInputStream zin = new ZipInputStream(jar);
        for (ZipEntry e; (e = zin.getNextEntry()) != null; ) {
            String n = e.getName();
            if (e.isDirectory() || n.equals("META-INF/MANIFEST.MF")) continue;
            byte[] data = zin.readAllBytes();
            for (Path out : outs) {
                Path t = safe(out, n);
                Files.createDirectories(t.getParent());
                Files.write(t, data);
            }
        }
    }

    /** R.txt lines "int[] styleable Foo { 0x7f.. }" / "int id bar 0x7f.." keyed by "type name". */
    static Map<String, String> readSymbols(Path rtxt) throws IOException {
        // Splitting into at most 4 keeps a styleable array "{ 0x.., 0x.. }" in one field; "int id
        // bar 0x7f0a0001" gives key "id bar".
        Map<String, String> m = new HashMap<>();
        for (String line : Files.readAllLines(rtxt)) {
            String[] f = line.trim().split(" ", 4);
            if (f.length == 4) m.put(f[1] + " " + f[2], line.trim());
        }
        return m;
    }

    static void writeLibraryR(String pkg, Path libRtxt, Map<String, String> finalIds, Path genLibs)
            throws IOException {
        // TreeMap orders the nested classes by type name, so the generated file is stable between
        // runs.
        Map<String, List<String>> byType = new TreeMap<>();
        for (String line : Files.readAllLines(libRtxt)) {
            String[] f = line.trim().split(" ", 4);
            if (f.length != 4) continue;
            String fin = finalIds.get(f[1] + " " + f[2]);
            if (fin == null) {
                // A symbol missing from the merged R.txt is left out with a warning instead of
                // failing the build.
                System.out.println("[aar-prep] warning: " + pkg + " R." + f[1] + "." + f[2] + " not in the final R.txt");
                continue;
            }
            // g[0] is the Java type (int or int[]) and g[3] the final value from the merged R.txt.
            String[] g = fin.split(" ", 4);
            byType.computeIfAbsent(f[1], k -> new ArrayList<>())
                  .add("    public static final " + g[0] + " " + g[2] + " = " + g[3] + ";");
        }
        StringBuilder sb = new StringBuilder("/* Generated by buildtools/AarPrep.java. */\npackage ")
                .append(pkg).append(";\n\npublic final class R {\n");
        for (Map.Entry<String, List<String>> t : byType.entrySet()) {
            sb.append("  public static final class ").append(t.getKey()).append(" {\n");
            for (String l : t.getValue()) sb.append(l).append('\n');
            sb.append("  }\n");
        }
        sb.append("}\n");
        // For example androidx.core gives genLibs/androidx/core/R.java.
        Path out = genLibs.resolve(pkg.replace('.', '/')).resolve("R.java");
        Files.createDirectories(out.getParent());
        Files.writeString(out, sb.toString());
    }

    /**
     * Throws when an entry name with ".." resolves outside root; otherwise returns the normalized
     * target.
     */
    static Path safe(Path root, String entry) {
        Path t = root.resolve(entry).normalize();
        if (!t.startsWith(root.normalize())) throw new IllegalStateException("bad zip entry " + entry);
        return t;
    }

    static void deleteTree(Path p) throws IOException {
        try (var s = Files.walk(p)) {
            // Reverse order deletes children before their parents; a failed delete is ignored.
            s.sorted(Comparator.reverseOrder()).forEach(x -> x.toFile().delete());
        }
    }
}
