/*
 * main rebuilds target/aar-res, copies the app's res and each AAR's non-empty res into it through
 * copyFixed, and collects the packages of AARs that ship an R.txt. It then runs aapt package once
 * with those folders. In the aapt command the app's folder comes first and the AAR folders follow
 * in sorted name order. aapt gives the first match left to right precedence, so app resources
 * override same-named library ones. A non-zero aapt exit code ends the JVM with that same code.
 */
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

/**
 * Build step: makes R.java and the resources APK with Debian's aapt (v1) from the app's
 * src/main/res and the res/ of every unpacked AAR under target/aars.
 * Usage: java tools/AndroidRes.java BASEDIR TARGET PACKAGE FRAMEWORK_RES_APK
 * The AAR resources are copied to target/aar-res/NAME with the fixes aapt v1 needs.
 */
public class AndroidRes {
    public static void main(String[] args) throws Exception {
        Path base = Paths.get(args[0]);
        Path target = Paths.get(args[1]);
        String pkg = args[2];
        String framework = args[3];
        Path resOut = target.resolve("aar-res");
        // Cleared first because copyFixed uses Files.copy without REPLACE_EXISTING, so a leftover
        // file would throw, and resources of a removed AAR would otherwise linger.
        deleteTree(resOut);
        Files.createDirectories(resOut);

        List<Path> resDirs = new ArrayList<>();
        Path appRes = base.resolve("src/main/res");
        if (Files.isDirectory(appRes)) {
            Path dst = resOut.resolve("_app");
            copyFixed(appRes, dst, false);
            resDirs.add(dst);
        }
        Set<String> extra = new LinkedHashSet<>();
        Path aars = target.resolve("aars");
        if (Files.isDirectory(aars)) {
            List<Path> libs = new ArrayList<>();
            // Files.list has no fixed order; sorting keeps the -S order, and so which duplicate
            // wins, the same on every run.
            try (Stream<Path> s = Files.list(aars)) { s.sorted().forEach(libs::add); }
            for (Path lib : libs) {
                Path res = lib.resolve("res");
                boolean hasRes = Files.isDirectory(res) && !isEmpty(res);
                if (hasRes) {
                    Path dst = resOut.resolve(lib.getFileName().toString());
                    // Styleable dedupe is applied only to AARs whose folder name starts with
                    // "constraintlayout".
                    copyFixed(res, dst, lib.getFileName().toString().startsWith("constraintlayout"));
                    resDirs.add(dst);
                }
                Path rtxt = lib.resolve("R.txt");
                Path manifest = lib.resolve("AndroidManifest.xml");
                // Only AARs with a non-empty R.txt and a manifest are included; the first
                // package="…" match is used. The app's own package is skipped because
                // --custom-package already covers it, and the LinkedHashSet drops repeats.
                if (Files.isRegularFile(rtxt) && Files.size(rtxt) > 0 && Files.isRegularFile(manifest)) {
                    Matcher m = Pattern.compile("package=\"([^\"]+)\"").matcher(Files.readString(manifest));
                    if (m.find() && !m.group(1).equals(pkg)) extra.add(m.group(1));
                }
            }
        }

        Path gen = target.resolve("generated-sources/r");
        Files.createDirectories(gen);
        // -f overwrites outputs, -m creates package folders under -J, and --auto-add-overlay
        // accepts resources that exist only in a later -S folder.
        List<String> cmd = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay",
                "--no-version-vectors", "-M", base.resolve("src/main/AndroidManifest.xml").toString()));
        for (Path d : resDirs) { cmd.add("-S"); cmd.add(d.toString()); }
        Path assets = base.resolve("src/main/assets");
        if (Files.isDirectory(assets)) { cmd.add("-A"); cmd.add(assets.toString()); }
        cmd.addAll(List.of("-I", framework, "--custom-package", pkg));
        // With two packages a.b and c.d the argument is "a.b:c.d", and aapt writes an R.java for
        // each.
        if (!extra.isEmpty()) { cmd.add("--extra-packages"); cmd.add(String.join(":", extra)); }
        cmd.addAll(List.of("-J", gen.toString(), "--output-text-symbols", target.toString(),
                "-F", target.resolve("resources.ap_").toString()));
        Process p = new ProcessBuilder(cmd).inheritIO().start();
        int rc = p.waitFor();
        if (rc != 0) {
            System.err.println("aapt failed: " + String.join(" ", cmd));
            System.exit(rc);
        }
    }

    static boolean isEmpty(Path dir) throws IOException {
        try (Stream<Path> s = Files.walk(dir)) { return s.noneMatch(Files::isRegularFile); }
    }

    static void deleteTree(Path dir) throws IOException {
        if (!Files.exists(dir)) return;
        try (Stream<Path> s = Files.walk(dir)) {
            // Reverse order puts "x/y" before its prefix "x", so children are deleted before their
            // folder.
            for (Path f : s.sorted((a, b) -> b.compareTo(a)).toList()) Files.delete(f);
        }
    }

    /** Copies a res/ tree, fixing what aapt v1 can't read in aapt2-era resources. */
    static void copyFixed(Path src, Path dst, boolean dedupeStyleables) throws IOException {
        try (Stream<Path> s = Files.walk(src)) {
            for (Path f : s.toList()) {
                Path out = dst.resolve(src.relativize(f).toString());
                if (Files.isDirectory(f)) { Files.createDirectories(out); continue; }
                // Name of the file's folder, e.g. "values-v21" or "layout", which decides the fix
                // applied.
                String dir = f.getParent().getFileName().toString();
                if (!f.toString().endsWith(".xml")) { Files.copy(f, out); continue; }
                String text = Files.readString(f, StandardCharsets.UTF_8);
                if (dir.startsWith("values")) {
                    // Only self-closing tags match, e.g. <id name="foo"/> becomes <item type="id"
                    // name="foo"/>.
                    text = text.replaceAll("<id name=\"([^\"]+)\"\\s*/>", "<item type=\"id\" name=\"$1\"/>");
                    if (dedupeStyleables) text = dedupe(text);
                } else {
                    // In layouts and other non-values XML, "@id/x" becomes "@+id/x", so the id is
                    // created where it is used.
                    text = text.replace("\"@id/", "\"@+id/");
                }
                Files.writeString(out, text, StandardCharsets.UTF_8);
            }
        }
    }

    /** Inside each declare-styleable: drop repeated attrs and the format of android: attrs. */
    static String dedupe(String text) {
        // (?s) lets .*? span lines, and the lazy match stops each block at its first closing tag.
        Matcher m = Pattern.compile("(?s)<declare-styleable[^>]*>.*?</declare-styleable>").matcher(text);
        StringBuilder sb = new StringBuilder();
        while (m.find()) {
            String block = m.group();
            // Matches a self-closing attr or one with a body up to the next </attr>.
            Matcher a = Pattern.compile("(?s)<attr\\s+[^>]*?name=\"([^\"]+)\"[^>]*?(/>|>.*?</attr>)").matcher(block);
            Set<String> seen = new LinkedHashSet<>();
            StringBuilder b = new StringBuilder();
            while (a.find()) {
                String name = a.group(1);
                String rep = a.group();
                // Second and later attrs of a name become empty. A first android: one loses its
                // format, e.g. <attr name="android:orientation" format="enum"/> becomes <attr
                // name="android:orientation"/>.
                if (!seen.add(name)) rep = "";
                else if (name.startsWith("android:")) rep = rep.replaceAll("\\s+format=\"[^\"]*\"", "");
                // quoteReplacement keeps any $ or \ in the XML from being read as group
                // references.
                a.appendReplacement(b, Matcher.quoteReplacement(rep));
            }
            a.appendTail(b);
            m.appendReplacement(sb, Matcher.quoteReplacement(b.toString()));
        }
        m.appendTail(sb);
        return sb.toString();
    }
}
