/*
 * Robolectric tests for several small helpers. JsonFastUtil.fromJsonToJava fills the fields of a
 * class and of its superclass from a fastjson JSONObject, converting between types.
 * DateUtil.StrLongTime2Date parses strictly. ElementTypeJudgeUtil swaps nulls for defaults, and
 * JavascriptBuilder escapes text into a script call.
 */
package net.renvonia.common.util;

import static org.junit.Assert.*;

import com.alibaba.fastjson.JSONObject;

import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UtilTest {
    /**
     * Base's fields are private, so the test can only read them through a cast to Base.
     */
    public static class Base { private long id; private Date created; }
    public static class Item extends Base {
        /**
         * name and note start as "keep" so the test can show that "" and "null" in the JSON leave
         * a field untouched.
         */
        String name = "keep"; Integer count; double price; float ratio; Short level; Date updated; String note = "keep";
    }

    @Test
    public void fromJsonToJavaFillsOwnAndInheritedFields() throws Exception {
        JSONObject json = new JSONObject();
        json.put("id", 7L);
        json.put("created", "2024-03-05 06:07:08");
        // A number of milliseconds becomes new Date(1000L), while the string in created is parsed
        // as a date-time.
        json.put("updated", 1000L);
        // The strings "12" and "0.5" are converted to Integer and float, and the int 3 becomes a
        // Short.
        json.put("count", "12");
        json.put("price", 2.5);
        json.put("ratio", "0.5");
        json.put("level", 3);
        json.put("name", "");
        json.put("note", "null");
        Item item = (Item) JsonFastUtil.fromJsonToJava(null, json, Item.class);
        // The cast is needed because private members are not inherited, so item.id would not
        // compile; nesting gives the top-level class access.
        assertEquals(7L, ((Base) item).id);
        assertEquals(DateUtil.StrLongTime2Date("2024-03-05 06:07:08"), ((Base) item).created);
        assertEquals(new Date(1000L), item.updated);
        assertEquals(Integer.valueOf(12), item.count);
        assertEquals(2.5, item.price, 0);
        assertEquals(0.5f, item.ratio, 0);
        assertEquals(Short.valueOf((short) 3), item.level);
        assertEquals("keep", item.name);
        assertEquals("keep", item.note);
    }

    @Test
    public void strLongTime2DateParsesOnlyDateTimes() {
        Date date = DateUtil.StrLongTime2Date("2024-03-05 06:07:08");
        assertEquals("2024-03-05 06:07:08",
                new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date));
        // "1000" does not match the date-time form, and month 13 with hour 99 is rejected rather
        // than rolled over; both give null.
        assertNull(DateUtil.StrLongTime2Date("1000"));
        assertNull(DateUtil.StrLongTime2Date("2024-13-40 99:00:00"));
    }

    @Test
    public void elementTypeJudgeReplacesNulls() {
        assertEquals(Integer.valueOf(0), ElementTypeJudgeUtil.JudgeIntegerNull(null));
        assertEquals(Integer.valueOf(5), ElementTypeJudgeUtil.JudgeIntegerNull(5));
        assertEquals("", ElementTypeJudgeUtil.JudgeStringNull(null));
        // The text "null" counts as null and becomes "".
        assertEquals("", ElementTypeJudgeUtil.JudgeStringNull("null"));
        assertEquals("a", ElementTypeJudgeUtil.JudgeStringNull("a"));
    }

    @Test
    public void javascriptBuilderBuildsACall() {
        JavascriptBuilder js = new JavascriptBuilder("show(");
        js.appendString("a");
        js.appendSperator();
        js.appendInteger(3);
        js.appendEnd();
        // Strings are single-quoted, appendSperator adds a comma and appendEnd closes with ");".
        assertEquals("show('a',3);", js.toString());
        JavascriptBuilder quoted = new JavascriptBuilder("say(");
        quoted.appendString("it's C:\\");
        quoted.appendEnd();
        // The input reads it's C:\, so the apostrophe becomes \' and the backslash becomes \\
        // inside the quotes.
        assertEquals("say('it\\'s C:\\\\');", quoted.toString());
    }
}
