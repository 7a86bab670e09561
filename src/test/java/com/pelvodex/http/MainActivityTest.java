/*
 * Runs the HTTP example screen against a local AccountServer: a click posts to the typed address,
 * and the body of the answer appears in tv_textView.
 */
package com.pelvodex.http;

import static com.alvoria.trueorfalse.ServerApp.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.widget.EditText;

import com.alvoria.trueorfalse.R;
import com.pelvodex.stub.AccountServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenu;

/** The HTTP example: it posts to the address typed in and shows the answer. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MainActivityTest {
	@Test
	public void postsToTheTypedAddressAndShowsTheAnswer() throws Exception {
		AccountServer server = new AccountServer();
		server.start();
		// The finally block stops the server even when an assertion fails, so a later test can
		// start its own.
		try {
			final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
			// The options menu must build on this screen and report that it is shown.
			assertTrue(main.onCreateOptionsMenu(new RoboMenu(main)));
			((EditText) main.findViewById(R.id.et_edit)).setText("http://pay.paycenter.example/user/index.php?s=/index/checkup");
			main.findViewById(R.id.btn_button).performClick();
			// Waits for text to appear rather than asserting right after the click, since the
			// answer is shown later.
			idleUntil(() -> main.tv_textView.getText().length() > 0);
			assertEquals("{\"xsta\":\"1\"}", main.tv_textView.getText().toString());
		} finally {
			server.stop();
		}
	}
}
