/*
 * Tests FontResourceParser.readFontFamily by building compiled binary XML for a font-family
 * element by hand and reading it through XmlBlock's parser. The parse helper writes a string pool,
 * a chunk mapping attribute names to resource ids, and start and end element chunks. Each map
 * after the first becomes one font child. The first case therefore yields two font files with
 * weight and italic flags, and the second, with no children, yields a provider request with its
 * fetch settings.
 */
package app.fonts;

import static org.junit.Assert.*;

import android.content.res.XmlResourceParser;

import androidx.core.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.res.android.DataType;
import org.robolectric.res.android.ResourceTypes.*;
import org.robolectric.util.ReflectionHelpers;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.*;

@RunWith(RobolectricTestRunner.class)
public class FontResourceParserTest {
    private static final int FONT = com.rennomex.kw.app.ez.R.font.roboto_medium_numbers;

    @Test
    public void readsFontFilesOrAProviderRequest() throws Exception {
        // The first child uses the library's attributes and the second the framework's; both point
        // at the same font, so both files must share one path.
        FontResourceParser.FontFile[] f = ((FontResourceParser.FontFamilyFiles) parse(Map.of(),
                Map.of(R.attr.font, FONT, R.attr.fontWeight, 700, R.attr.fontStyle, 1),
                Map.of(android.R.attr.font, FONT, android.R.attr.fontWeight, 300))).files;
        assertEquals(2, f.length);
        assertTrue(f[0].path.endsWith("roboto_medium_numbers.ttf"));
        assertEquals(FONT, f[0].resourceId);
        // Weight 700 with style 1 reads as italic true; the second child sets no style, so its
        // italic stays false.
        assertEquals("700 true 300 false " + f[0].path, f[0].weight + " " + f[0].italic + " " + f[1].weight + " " + f[1].italic + " " + f[1].path);

        FontResourceParser.ProviderFontFamily p = (FontResourceParser.ProviderFontFamily) parse(Map.of(
                R.attr.fontProviderAuthority, "fonts.example", R.attr.fontProviderPackage, "com.example",
                R.attr.fontProviderQuery, "Roboto", R.attr.fontProviderFetchStrategy, 0,
                R.attr.fontProviderFetchTimeout, 3000, R.attr.fontProviderSystemFontFamily, "sans"));
        assertEquals("fonts.example com.example Roboto 0 3000 sans", p.request.getProviderAuthority() + " "
                + p.request.getProviderPackage() + " " + p.request.getQuery() + " " + p.fetchStrategy + " " + p.fetchTimeout + " " + p.systemFontFamily);
    }

    /** Parses a compiled font-family with these attributes and a font child per further map. */
    @SafeVarargs
    private static Object parse(Map<Integer, Object>... elements) throws Exception {
        ByteBuffer buf = ByteBuffer.allocate(8192).order(ByteOrder.LITTLE_ENDIAN);
        ResStringPool_header.Writer pool = new ResStringPool_header.Writer();
        // Maps each string-pool index used as an attribute name to its resource id; the starting 0
        // to 0 entry keeps lastKey defined even when no attribute is given.
        TreeMap<Integer, Integer> ids = new TreeMap<>(Map.of(0, 0));
        List<Runnable> nodes = new ArrayList<>();
        // Runs one pass beyond the last map. From e=1 on, each pass closes the element it just
        // opened, so each font child closes at once, and the extra final pass closes the
        // font-family.
        for (int e = 0; e <= elements.length; e++) {
            String name = e == 0 ? "font-family" : "font";
            if (e < elements.length) {
                ResXMLTree_attrExt.Writer start = new ResXMLTree_attrExt.Writer(buf, pool, null, name);
                // Map.of has no fixed iteration order, so the attributes are sorted by id to keep
                // the output the same from run to run.
                for (Map.Entry<Integer, Object> a : new TreeMap<>(elements[e]).entrySet()) {
                    int attr = pool.uniqueString("a" + a.getKey());
                    ids.put(attr, a.getKey());
                    boolean text = a.getValue() instanceof String;
                    int data = text ? pool.string((String) a.getValue()) : (Integer) a.getValue();
                    // A string becomes a string value, FONT becomes a reference, and any other
                    // integer becomes a decimal int; an integer equal to FONT would also be typed
                    // as a reference.
                    DataType type = text ? DataType.STRING : data == FONT ? DataType.REFERENCE : DataType.INT_DEC;
                    start.attr(-1, attr, text ? data : -1, new Res_value(type.code(), data), "a");
                }
                // The chunks are queued instead of written, because the header and the id map must
                // reach buf before them.
                nodes.add(() -> ResXMLTree_node.write(buf, 0x0102, start::write));
            }
            if (e > 0) {
                ResXMLTree_endElementExt.Writer end = new ResXMLTree_endElementExt.Writer(buf, pool, null, e < elements.length ? "font" : "font-family");
                nodes.add(() -> ResXMLTree_node.write(buf, 0x0103, end::write));
            }
        }
        ResXMLTree_header.write(buf, pool, () -> {
            ResChunk_header.write(buf, (short) 0x0180, () -> { }, () -> {
                // Writes one id for each pool index from 0 to the highest attribute index, with 0
                // where an index names no attribute.
                for (int i = 0; i <= ids.lastKey(); i++) {
                    buf.putInt(ids.getOrDefault(i, 0));
                }
            });
            nodes.forEach(Runnable::run);
        });
        // Only the bytes written so far form the document, hence the copy up to buf.position().
        Object block = ReflectionHelpers.callConstructor(Class.forName("android.content.res.XmlBlock"),
                ReflectionHelpers.ClassParameter.from(byte[].class, Arrays.copyOf(buf.array(), buf.position())));
        XmlResourceParser parser = ReflectionHelpers.callInstanceMethod(block, "newParser");
        return FontResourceParser.readFontFamily(parser, RuntimeEnvironment.getApplication().getResources());
    }
}
