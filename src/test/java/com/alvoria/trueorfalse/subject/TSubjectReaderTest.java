/*
 * Checks that the archive read by TSubjectReader equals the plain JSON in the test resources, and
 * that every level it yields can be played.
 */
package com.alvoria.trueorfalse.subject;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.simple.JSONValue;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TSubjectReaderTest {

	/**
	 * json-simple yields JSONArray and JSONObject, which extend ArrayList and HashMap, and Long
	 * for whole numbers.
	 */
	private static Object plain(String name) {
		return JSONValue.parse(new InputStreamReader(TSubjectReaderTest.class.getResourceAsStream("/subjects/" + name)));
	}

	@Test
	public void shippedArchiveReadsAsThePlainLevelData() {
		ArrayList subjects = TSubjectReader.getInstance(RuntimeEnvironment.getApplication()).subjects();
		ArrayList levels = (ArrayList) plain("level_120.json");
		ArrayList questions = (ArrayList) plain("question_120.json");
		// The same number of levels; the loop below then pairs them by position.
		assertEquals(levels.size(), subjects.size());
		for (int i = 0; i < levels.size(); i++) {
			HashMap level = (HashMap) levels.get(i);
			// Rebuilds the expected level by attaching, in file order, the questions whose level
			// field matches; map equality then checks every field and that order.
			ArrayList own = new ArrayList();
			for (Object q : questions) {
				if (((HashMap) q).get("level").equals(level.get("level")))
					own.add(q);
			}
			level.put("question", own);
			assertEquals(level, subjects.get(i));
		}
	}

	// Play reads levels 1..N in order, walks power + skip questions before the first right answer,
	// and shows a question's extra as a drawable (types 1 and 3); type 2 has no view.
	@Test
	public void everyLevelCanBePlayed() {
		Context ctx = RuntimeEnvironment.getApplication();
		ArrayList subjects = TSubjectReader.getInstance(ctx).subjects();
		for (int i = 0; i < subjects.size(); i++) {
			HashMap level = (HashMap) subjects.get(i);
			// Levels must be numbered 1, 2, … in list order; valueOf lets a Long compare with its
			// text.
			assertEquals(String.valueOf(i + 1), String.valueOf(level.get("level")));
			ArrayList qs = (ArrayList) level.get("question");
			long power = (Long) level.get("power"), skip = (Long) level.get("skip"), correct = (Long) level.get("correct");
			// There must be more questions than power + skip, so some question is left after that
			// many; with power 3 and skip 2 there must be at least 6.
			assertTrue(qs.size() > power + skip && qs.size() >= correct);
			for (Object o : qs) {
				HashMap q = (HashMap) o;
				long type = (Long) q.get("type");
				assertTrue(type == 0 || type == 1 || type == 3);
				// Compared as Long, the type json-simple gives whole numbers.
				assertTrue(q.get("answer").equals(0L) || q.get("answer").equals(1L));
				// getIdentifier returns 0 for a name with no drawable resource.
				if (type != 0)
					assertTrue(q.get("extra") + " is a drawable",
							ctx.getResources().getIdentifier((String) q.get("extra"), "drawable", ctx.getPackageName()) != 0);
			}
		}
	}
}
