/*
 * Checks the parser that turns attachment JSON back into typed attachments. One test fills every
 * public instance field of each attachment type with distinct values, packs it and parses it, then
 * compares the fields. The other checks that an unknown objectName is kept as raw content and that
 * malformed JSON yields null.
 */
package com.evvetor.qingchat.third.session.extension;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CustomAttachParserTest {

    private final CustomAttachParser parser = new CustomAttachParser();

    /** Each type packed with every field set comes back from the parser as the same type with the same fields. */
    @Test
    public void everyTypeSurvivesPackAndParse() throws Exception {
        List<CustomAttachment> all = Arrays.asList(new QcCardAttachment(), new QcVideoAttachment(),
                new QcExpressionAttachment(), new QcSystemAttachment(), new QcAlipayRpAttachment(),
                new QcContactAttachment(), new QcContactNoticeAttachment(), new QcRpNoticeAttachment(),
                new QcTeamAuditAttachment(), new QcTeamOptionAttachment(), new QcAssistantAttachment(),
                new QcMultiportAttachment(), new QcSdkShareAttachment(), new QcRpRefundAttachment());
        for (CustomAttachment sent : all) {
            int n = 1;
            for (Field f : packed(sent)) {
                // Strings get their field name and a counter, ints the counter, and other types
                // the counter as a long, so the first String field "id" becomes "id-1". Distinct
                // values per field make swapped fields fail the comparison.
                f.set(sent, f.getType() == String.class ? f.getName() + "-" + n : f.getType() == int.class ? (Object) n : (Object) (long) n);
                n++;
            }
            CustomAttachment got = (CustomAttachment) parser.parse(sent.toJson(true));
            assertSame(sent.getClass(), got.getClass());
            for (Field f : packed(sent)) {
                // The failure message names the class and field, for example QcCardAttachment.id.
                assertEquals(sent.getClass().getSimpleName() + "." + f.getName(), f.get(sent), f.get(got));
            }
        }
    }

    @Test
    public void unknownTypeIsKeptAsItCameAndMalformedJsonGivesNothing() {
        // An unrecognised objectName still parses, as a DefaultCustomAttachment that keeps the
        // original JSON text.
        DefaultCustomAttachment unknown = (DefaultCustomAttachment) parser.parse("{\"objectName\":\"NewNtf\",\"a\":1}");
        assertTrue(unknown.getContent().contains("\"a\":1"));
        assertNull(parser.parse("{not json"));
    }

    /** The public fields an attachment writes (upload progress stays on this device). */
    private static List<Field> packed(CustomAttachment a) {
        List<Field> fields = new java.util.ArrayList<>();
        // getFields returns only public fields, including inherited ones; static fields are
        // skipped, and so are names ending in "rogress", which covers both "progress" and
        // "Progress".
        for (Field f : a.getClass().getFields()) {
            if (!Modifier.isStatic(f.getModifiers()) && !f.getName().endsWith("rogress")) {
                fields.add(f);
            }
        }
        return fields;
    }
}
