/*
 * Pins the behaviour of small utility classes with fixed inputs and expected outputs: digests and
 * checksums, password, phone and email checks, date parsing and formatting, unit conversion,
 * replacement of named callbacks, zip extraction and paged CSV listing. The JUnit TemporaryFolder
 * rule gives each test its own scratch directory. The zip and CSV tests fill that directory
 * through the helpers at the end of the class. unitsAndFormats changes the default locale and a
 * private static flag, then restores both in finally so later tests see neither change.
 */
package com.calmevel.android.project.utils;

import static org.junit.Assert.*;

import com.calmevel.android.project.http.modle.entity.CsvData;
import com.calmevel.android.project.http.modle.entity.TaskInfo;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** Plain rules of the small helpers: digests, checksums, account checks, dates, files. */
public class UtilsRulesTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void digestsAndChecksums() {
        // The boolean picks the hex case: false gives the digest in lower case, and true gives the
        // same digest in upper case.
        assertEquals("900150983cd24fb0d6963f7d28e17f72", MD5Util.toMd5("abc".getBytes(), false));
        assertEquals("900150983CD24FB0D6963F7D28E17F72", MD5Util.toMd5("abc".getBytes(), true));
        // The sum of 0xFF and 0x02, kept to one byte: 255 + 2 = 257, and 257 mod 256 = 1. Signed
        // bytes give -1 + 2 = 1 as well.
        assertEquals(0x01, AppUtils.calCheckSum(new byte[]{(byte) 0xFF, 0x02}));
        // Only the first 2 bytes are turned into hex, with two upper-case digits each, so 0x0A
        // keeps its leading zero and 0x01 is left out.
        assertEquals("0AFF", AppUtils.byteArraytoHex2(new byte[]{0x0A, (byte) 0xFF, 0x01}, 2));
    }

    @Test
    public void accountChecks() {
        // Six characters with a trailing space pass while five and seventeen characters fail, so
        // the space counts toward the length.
        assertTrue(RegexUtil.regexPassword("12345 "));
        assertFalse(RegexUtil.regexPassword("12345"));
        assertFalse(RegexUtil.regexPassword("12345678901234567"));
        assertTrue(StringUtils.isPhone("13800138000"));
        assertFalse(StringUtils.isPhone("138-0013"));
        assertTrue(StringUtils.isEmail("a.b@c.example"));
        // An address whose domain has no dot, such as a@b, is rejected.
        assertFalse(StringUtils.isEmail("a@b"));
    }

    @Test
    public void datesRoundTrip() throws Exception {
        // dateToStamp gives epoch milliseconds as a decimal string, hence the parseLong before the
        // value is formatted back.
        long ms = Long.parseLong(TimeUtil.dateToStamp("2024-05-01 08:30:00"));
        assertEquals("2024-05-01 08:30:00", TimeUtil.formatDataTime(ms));
        // formatDataTime2 replaces the space with an underscore and the colons with hyphens.
        assertEquals("2024-05-01_08-30-00", TimeUtil.formatDataTime2(ms));
        assertEquals("2024-05-01", TimeUtil.getCurDate(Long.parseLong(TimeUtil.dateToStamp("2024-05-01"))));
        assertEquals("2024-05-01 08:30", AppUtils.getStrTime(AppUtils.getTime("2024-05-01 08:30")));
        // An unparseable text yields an empty string rather than an exception.
        assertEquals("", AppUtils.getTime("soon"));
        // 3 725 000 ms is 3725 s: 3600 s make 1 h, 120 s make 2 min and 5 s remain, which prints
        // as 1:02:05.
        assertEquals("1:02:05", AppUtils.secondToTime(3725000, null));
    }

    @Test
    public void unitsAndFormats() throws Exception {
        Locale before = Locale.getDefault();
        // useUsUnits is a private static field, so it is reached by reflection and set with a null
        // target.
        Field us = UnitUtils.class.getDeclaredField("useUsUnits");
        us.setAccessible(true);
        try {
            Locale.setDefault(Locale.GERMANY);
            TaskInfo task = new TaskInfo();
            task.setDose(1500);
            // The dose 1500 is divided by 1000 and shown with two decimals, using a dot even
            // though the German default locale would print a comma.
            assertEquals("1.50", task.getFormatDose());
            assertEquals(Locale.GERMANY, Locale.getDefault());
            us.setBoolean(null, true);
            // With US units on, 16090 m becomes 10.0, which is 1609 m per unit. Passing false
            // converts the other way.
            assertEquals(10.0, UnitUtils.convertMToKm(16090, true), 1e-9);
            assertEquals(16090.0, UnitUtils.convertMToKm(10.0, false), 1e-6);
        } finally {
            us.setBoolean(null, false);
            Locale.setDefault(before);
        }
    }

    @Test
    public void namedFunctionsAreReplaced() {
        PartialCommunication pc = new PartialCommunication();
        List<String> got = new ArrayList<>();
        pc.addFunction(new PartialCommunication.FunctionWithParamNoResult<String>("f") {
            @Override
            public void function(String p) { got.add("old " + p); }
        });
        pc.addFunction(new PartialCommunication.FunctionWithParamNoResult<String>("f") {
            @Override
            public void function(String p) { got.add("new " + p); }
        });
        // A second function under the same name f replaces the first, so only its output is
        // recorded. An unknown name returns false and calls nothing.
        assertTrue(pc.invokeFunction("f", "x"));
        assertFalse(pc.invokeFunction("g", "x"));
        assertEquals(List.of("new x"), got);
    }

    @Test
    public void zipEntriesStayInside() throws Exception {
        File ok = zip("ok.zip", "zh/a.spx");
        File out = tmp.newFolder("out");
        // Entry folders are recreated under the target, so zh/a.spx lands in out/zh.
        ZipUtils.UnZipFolder(ok.getPath(), out.getPath());
        assertTrue(new File(out, "zh/a.spx").isFile());
        try {
            // An entry named ../evil would land beside out, so extraction must throw IOException
            // instead.
            ZipUtils.UnZipFolder(zip("bad.zip", "../evil").getPath(), out.getPath());
            fail();
        } catch (IOException expected) {
            assertFalse(new File(out.getParentFile(), "evil").exists());
        }
    }

    @Test
    public void csvPagesNewestFirst() throws Exception {
        File dir = tmp.newFolder("csv");
        for (int i = 0; i < 17; i++) {
            File f = new File(dir, "r" + i + ".csv");
            assertTrue(f.createNewFile());
            // Each file gets a distinct modification time that grows with i, so r16 is the newest
            // file and r0 the oldest.
            assertTrue(f.setLastModified(1_000_000L * (i + 1)));
        }
        // A file that is not CSV must not appear on any page.
        new File(dir, "note.txt").createNewFile();
        // Pages hold 15 files each, newest first, and are numbered from 1. Page 1 runs from r16
        // down to r2, page 2 holds the last two files, and page 3 lies past the end and is empty.
        List<CsvData> first = CsvUtils.listFiles(dir, 1);
        assertEquals(15, first.size());
        assertEquals("r16.csv", first.get(0).getName());
        assertEquals(List.of("r1.csv", "r0.csv"), names(CsvUtils.listFiles(dir, 2)));
        assertTrue(CsvUtils.listFiles(dir, 3).isEmpty());
    }

    private static List<String> names(List<CsvData> list) {
        List<String> n = new ArrayList<>();
        for (CsvData d : list) n.add(d.getName());
        return n;
    }

    /**
     * Writes a zip holding a single one-byte entry under the given name, inside the test's
     * temporary folder.
     */
    private File zip(String name, String entry) throws IOException {
        File f = tmp.newFile(name);
        try (ZipOutputStream z = new ZipOutputStream(new FileOutputStream(f))) {
            z.putNextEntry(new ZipEntry(entry));
            z.write(1);
            z.closeEntry();
        }
        return f;
    }
}
