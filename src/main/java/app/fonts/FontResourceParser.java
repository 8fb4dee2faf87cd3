/*
 * Reads a font-family XML resource into one of two results. readFontFamily moves the parser to the
 * root tag and reads its attributes. When provider authority, package and query are all present,
 * it builds a ProviderFontFamily whose FontRequest carries certificates from loadCertificates,
 * which decodes them through decodeAllBase64. Otherwise it collects each nested font element into
 * FontFamilyFiles. skipSubtree discards unused elements, and each TypedArray is recycled once its
 * values are read.
 */
package app.fonts;

import android.content.res.Resources;
import android.content.res.TypedArray;
import android.util.Base64;
import android.util.TypedValue;
import android.util.Xml;

import androidx.core.provider.FontRequest;

import androidx.core.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public final class FontResourceParser {

    /**
     * Common type of the two results; readFontFamily returns one of them or null.
     */
    public interface FontFamilyResult {
    }

    public static final class ProviderFontFamily implements FontFamilyResult {
        public final FontRequest request;
        public final int fetchStrategy;
        public final int fetchTimeout;
        public final String systemFontFamily;

        public ProviderFontFamily(FontRequest request, int fetchStrategy, int fetchTimeout, String systemFontFamily) {
            this.request = request;
            this.fetchStrategy = fetchStrategy;
            this.fetchTimeout = fetchTimeout;
            this.systemFontFamily = systemFontFamily;
        }
    }

    public static final class FontFamilyFiles implements FontFamilyResult {
        public final FontFile[] files;

        public FontFamilyFiles(FontFile[] files) {
            this.files = files;
        }
    }

    /**
     * One font element's values: weight defaults to 400, italic is set only for style value 1,
     * ttcIndex defaults to 0, and resourceId is 0 when the font attribute is not a resource
     * reference.
     */
    public static final class FontFile {
        public final String path;
        public final int weight;
        public final boolean italic;
        public final String variationSettings;
        public final int ttcIndex;
        public final int resourceId;

        public FontFile(String path, int weight, boolean italic, String variationSettings, int ttcIndex, int resourceId) {
            this.path = path;
            this.weight = weight;
            this.italic = italic;
            this.variationSettings = variationSettings;
            this.ttcIndex = ttcIndex;
            this.resourceId = resourceId;
        }
    }

    /**
     * The parser must be positioned before the root element; reaching END_DOCUMENT first throws
     * with "No start tag found".
     */
    public static FontFamilyResult readFontFamily(XmlPullParser parser, Resources resources) throws IOException, XmlPullParserException {
        int type;
        do {
            type = parser.next();
        } while (type != XmlPullParser.START_TAG && type != XmlPullParser.END_DOCUMENT);
        if (type != XmlPullParser.START_TAG) {
            throw new XmlPullParserException("No start tag found");
        }

        // Throws XmlPullParserException unless the first start tag is named font-family.
        parser.require(XmlPullParser.START_TAG, null, "font-family");
        if (!parser.getName().equals("font-family")) {
            skipSubtree(parser);
            return null;
        }

        // Every attribute is read before the recycle call below; the TypedArray must not be used
        // after it.
        TypedArray attrs = resources.obtainAttributes(Xml.asAttributeSet(parser), R.styleable.FontFamily);
        String authority = attrs.getString(R.styleable.FontFamily_fontProviderAuthority);
        String providerPackage = attrs.getString(R.styleable.FontFamily_fontProviderPackage);
        String providerQuery = attrs.getString(R.styleable.FontFamily_fontProviderQuery);
        int certificatesRes = attrs.getResourceId(R.styleable.FontFamily_fontProviderCerts, 0);
        // Absent attributes default to fetchStrategy 1 and fetchTimeout 500.
        int fetchStrategy = attrs.getInteger(R.styleable.FontFamily_fontProviderFetchStrategy, 1);
        int fetchTimeout = attrs.getInteger(R.styleable.FontFamily_fontProviderFetchTimeout, 500);
        String systemFontFamily = attrs.getString(R.styleable.FontFamily_fontProviderSystemFontFamily);
        attrs.recycle();

        // If any of the three provider strings is missing, the family is read as local files, and
        // the certificate, fetch and system-family values go unused.
        if (authority == null || providerPackage == null || providerQuery == null) {
            ArrayList<FontFile> fonts = new ArrayList<>();
            // The loop ends at the family's closing tag; text and other events are ignored.
            while (parser.next() != XmlPullParser.END_TAG) {
                if (parser.getEventType() != XmlPullParser.START_TAG) {
                    continue;
                }
                if (parser.getName().equals("font")) {
                    TypedArray fontAttrs = resources.obtainAttributes(Xml.asAttributeSet(parser), R.styleable.FontFamilyFont);
                    // Each font attribute prefers the app-namespace value and falls back to the
                    // android one only when the former is absent.
                    int weightIndex = fontAttrs.hasValue(R.styleable.FontFamilyFont_fontWeight) ? R.styleable.FontFamilyFont_fontWeight : R.styleable.FontFamilyFont_android_fontWeight;
                    int weight = fontAttrs.getInt(weightIndex, 400);
                    int italicIndex = fontAttrs.hasValue(R.styleable.FontFamilyFont_fontStyle) ? R.styleable.FontFamilyFont_fontStyle : R.styleable.FontFamilyFont_android_fontStyle;
                    boolean italic = 1 == fontAttrs.getInt(italicIndex, 0);
                    int varSettingsIndex = fontAttrs.hasValue(R.styleable.FontFamilyFont_fontVariationSettings) ? R.styleable.FontFamilyFont_fontVariationSettings : R.styleable.FontFamilyFont_android_fontVariationSettings;
                    String fontVariationSettings = fontAttrs.getString(varSettingsIndex);
                    int ttcIndex = fontAttrs.getInt(fontAttrs.hasValue(R.styleable.FontFamilyFont_ttcIndex) ? R.styleable.FontFamilyFont_ttcIndex : R.styleable.FontFamilyFont_android_ttcIndex, 0);
                    int resIndex = fontAttrs.hasValue(R.styleable.FontFamilyFont_font) ? R.styleable.FontFamilyFont_font : R.styleable.FontFamilyFont_android_font;
                    int resourceId = fontAttrs.getResourceId(resIndex, 0);
                    // The same index is read twice: once as a resource id and once as its string
                    // form, which fills path.
                    String filePath = fontAttrs.getString(resIndex);
                    fontAttrs.recycle();
                    while (parser.next() != XmlPullParser.END_TAG) {
                        skipSubtree(parser);
                    }
                    fonts.add(new FontFile(filePath, weight, italic, fontVariationSettings, ttcIndex, resourceId));
                } else {
                    skipSubtree(parser);
                }
            }
            // A family with no font elements yields null, not an empty FontFamilyFiles.
            if (!fonts.isEmpty()) {
                return new FontFamilyFiles(fonts.toArray(new FontFile[0]));
            }
            return null;
        }

        while (parser.next() != XmlPullParser.END_TAG) {
            skipSubtree(parser);
        }
        // certificatesRes is 0 when the certs attribute is absent, which gives an empty
        // certificate list.
        List<List<byte[]>> certs = loadCertificates(resources, certificatesRes);
        return new ProviderFontFamily(new FontRequest(authority, providerPackage, providerQuery, certs), fetchStrategy, fetchTimeout, systemFontFamily);
    }

    /**
     * The type of the first entry decides the layout. If it is a reference, every nonzero entry
     * names a string array and becomes one inner list. Otherwise certsRes is itself a single
     * string array and yields one inner list. For example, two references give two lists, and
     * three Base64 strings give one list of three byte arrays.
     */
    public static List<List<byte[]>> loadCertificates(Resources resources, int certsRes) {
        if (certsRes == 0) {
            return Collections.emptyList();
        }
        TypedArray typedArray = resources.obtainTypedArray(certsRes);
        // The finally block recycles the array on every return, including the empty case.
        try {
            if (typedArray.length() == 0) {
                return Collections.emptyList();
            }
            ArrayList<List<byte[]>> result = new ArrayList<>();
            int type = TypedArrayHelper.typeAt(typedArray, 0);
            if (type == TypedValue.TYPE_REFERENCE) {
                for (int i = 0; i < typedArray.length(); i++) {
                    int resId = typedArray.getResourceId(i, 0);
                    if (resId != 0) {
                        result.add(decodeAllBase64(resources.getStringArray(resId)));
                    }
                }
            } else {
                result.add(decodeAllBase64(resources.getStringArray(certsRes)));
            }
            return result;
        } finally {
            typedArray.recycle();
        }
    }

    /**
     * Decodes in input order; a malformed string makes Base64.decode throw
     * IllegalArgumentException, which ends the whole read.
     */
    public static List<byte[]> decodeAllBase64(String[] base64Strings) {
        ArrayList<byte[]> decoded = new ArrayList<>();
        for (String encoded : base64Strings) {
            decoded.add(Base64.decode(encoded, Base64.DEFAULT));
        }
        return decoded;
    }

    /**
     * Must be called while the parser is on a START_TAG; depth counts open tags, and the loop
     * returns on the matching END_TAG. For <a><b/></a> starting at <a>, the <b> tag raises depth
     * to 2, </b> lowers it to 1, and </a> lowers it to 0.
     */
    public static void skipSubtree(XmlPullParser parser) throws IOException, XmlPullParserException {
        int depth = 1;
        while (depth > 0) {
            int event = parser.next();
            if (event == XmlPullParser.START_TAG) {
                depth++;
            } else {
                if (event != XmlPullParser.END_TAG) {
                    continue;
                }
                depth--;
            }
        }
    }

    public static final class TypedArrayHelper {
        public static int typeAt(TypedArray array, int index) {
            return array.getType(index);
        }
    }
}
