/*
 * Runs the three XML parsers over the bundled assets: the course list, a course, and one unit's
 * content. The list parser takes a file path, so the asset is copied to the cache directory first
 * and then rewritten to test how a broken list is rejected. The course and unit parsers read asset
 * streams directly. The unit parser fills a Unit that the course parser has already made.
 */
package com.pelbeza.android;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.pelbeza.android.data.Course;
import com.pelbeza.android.data.Entity;
import com.pelbeza.android.data.Unit;
import com.pelbeza.android.data.parser.CourseXmlParser;
import com.pelbeza.android.data.parser.UnitContentXmlParser;
import com.pelbeza.android.data.xml.CourseList;
import com.pelbeza.android.data.xml.parser.CourseListParser;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

/** The parsers of the course list, a course and a unit's content, on the bundled data. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class ParserRulesTest {
    /**
     * Set in setUp after TestSupport.device(), and used for its assets and its cache directory.
     */
    private Application app;

    @Before
    public void setUp() {
        TestSupport.device();
        app = RuntimeEnvironment.getApplication();
    }

    private File copyAsset(String asset, String name) throws Exception {
        // The file is created in the app's cache directory under the given name, and an existing
        // file is overwritten.
        File file = new File(app.getCacheDir(), name);
        try (InputStream in = app.getAssets().open(asset); FileOutputStream out = new FileOutputStream(file)) {
            // transferTo copies the whole asset stream into the file, and try-with-resources
            // closes both streams.
            in.transferTo(out);
        }
        return file;
    }

    @Test
    public void courseListReadsEachCourseAndRejectsOneWithoutTheInterfaceLanguage() throws Exception {
        // CourseListParser reads from a path rather than a stream, hence the copy to a file.
        File file = copyAsset("Products/courses.enc.xml", "courses.xml");
        CourseList list = CourseListParser.instance().parse(file.getPath());
        assertEquals(1, list.version);
        assertEquals(2, list.courses.size());
        assertEquals("A1", list.courses.get(0).id);
        assertEquals("English A1", list.courses.get(0).title);
        assertEquals("Beginner course", list.courses.get(0).description);
        assertEquals("com.pelbeza.app.a1enc", list.courses.get(0).androidId);
        assertEquals("courses/enc/a1_full.zip", list.courses.get(0).contentBundle);
        assertEquals("com.pelbeza.app.a2enc", list.courses.get(1).androidId);

        String xml = new String(app.getAssets().open("Products/courses.enc.xml").readAllBytes(), StandardCharsets.UTF_8);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // The A2 title is changed so that it is given only in de, which leaves that course
            // without a title in the interface language enc.
            out.write(xml.replace("<title><enc>English A2</enc></title>", "<title><de>Englisch A2</de></title>")
                    .getBytes(StandardCharsets.UTF_8));
        }
        // A single course without the interface language makes the whole list parse to null, not
        // just that course.
        assertNull(CourseListParser.instance().parse(file.getPath()));
        // A path to a file that does not exist also gives null rather than an exception.
        assertNull(CourseListParser.instance().parse(new File(app.getCacheDir(), "missing.xml").getPath()));
    }

    @Test
    public void courseHasFiveFreeUnitsSectionsAndGrammarUnits() throws Exception {
        // The two enc arguments are passed to parseCourse as language codes.
        Course course = CourseXmlParser.parseCourse(app.getAssets().open("Courses/enc/A1/course_learn.xml"), "enc", "enc");
        assertEquals("A1", course.cid);
        assertEquals("English A1", course.title);
        assertEquals(2, course.sectionList.size());
        assertEquals("s1", course.sectionList.get(0).id);
        assertEquals("First steps", course.sectionList.get(0).name);
        assertEquals(6, course.unitList.size());
        // Only the first five of the six units are free: index 5 is the one paid unit.
        for (int i = 0; i < 6; i++) {
            assertEquals(i < 5, course.unitList.get(i).free);
        }
        Unit grammar = course.getUnit("1005");
        assertTrue(grammar.isGrammarUnit);
        assertFalse(course.getUnit("u01").isGrammarUnit);
        assertEquals("Grammar: to be", grammar.topic);
        assertEquals("am, is, are", grammar.content);
        assertEquals("s2", grammar.sectionId);
        assertEquals("1005.png", grammar.image);
    }

    @Test
    public void unitContentReadsDialogueQuestionsEntitiesPhoneticsAndKeyphrases() throws Exception {
        Course course = CourseXmlParser.parseCourse(app.getAssets().open("Courses/enc/A1/course_learn.xml"), "enc", "enc");
        Unit unit = course.getUnit("u01");
        // parseUnitContent fills the existing Unit in place rather than returning a new one.
        UnitContentXmlParser.parseUnitContent(app.getAssets().open("Courses/enc/A1/u01_enc/data_learn.xml"), "enc", unit);
        assertEquals("At the cafe", unit.dialog.title);
        assertEquals("u01_dialog.wav", unit.dialog.audio);
        assertTrue(unit.dialog.text.startsWith("A: Hello!"));
        assertEquals(3, unit.questions.length);
        assertEquals("What does B order?", unit.questions[0].question);
        assertArrayEquals(new String[] {"A coffee", "A tea", "Water"}, unit.questions[0].answers);
        assertEquals(10, unit.entities.size());
        Entity hello = unit.entities.get(0);
        assertEquals("u01_e01.png", hello.image);
        assertEquals("hello", hello.phrase);
        assertEquals("həˈləʊ", hello.phrasePhonetic);
        assertEquals("Hello, how are you?", hello.keyphrase);
        assertEquals("u01_key.wav", hello.keyphraseAudio);
        assertEquals("u01_phrase.wav", hello.phraseAudio);
        Entity morning = unit.entities.get(1);
        // The second entity has no phonetic spelling and no keyphrase, and both fields stay null.
        assertNull(morning.phrasePhonetic);
        assertNull(morning.keyphrase);
        // Looking up u01_e01 returns the same entity as the first in the list.
        assertEquals(hello, unit.findEntity("u01_e01"));
    }
}
