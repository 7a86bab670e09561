/*
 * Follows one share flow across the start and play screens. It shares the invite link to a WeChat
 * friend and a screenshot to Moments. Weibo first only authorizes; once bound, it saves and
 * uploads the answer screenshot. WeChat requests are read from the stub API's last request, and
 * each share button vanishing shows that its dialog closed.
 */
package com.alvoria.trueorfalse.fragment;

import static com.alvoria.trueorfalse.activity.ScreensTest.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import com.alvoria.trueorfalse.R;
import com.alvoria.trueorfalse.ServerApp;
import com.alvoria.trueorfalse.activity.TApplication;
import com.alvoria.trueorfalse.activity.TLevelInfoActivity;
import com.alvoria.trueorfalse.activity.TMapActivity;
import com.alvoria.trueorfalse.activity.TPlayActivity;
import com.alvoria.trueorfalse.activity.TStartActivity;
import com.alvoria.trueorfalse.sns.TTokenInfo;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXImageObject;
import com.tencent.mm.sdk.openapi.WXWebpageObject;
import com.weibo.sdk.android.Weibo;

import java.io.File;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(application = ServerApp.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShareFragmentTest {

	@After
	public void tearDown() {
		Weibo.signInAs(null);
		ServerApp.server.stop();
	}

	private static SendMessageToWX.Req lastWx() {
		// The stub keeps only the last request, so each check must come straight after the share
		// it is meant for.
		return (SendMessageToWX.Req) ((WXAPIFactory.LocalWXAPI) TApplication.INSTANCE.api).lastReq;
	}

	@Test
	public void wechatAndWeiboShareTheLinkOrTheScreenshotAndCloseTheDialog() throws Exception {
		TStartActivity start = Robolectric.buildActivity(TStartActivity.class).setup().get();
		// invite, WeChat friend: the web link with a thumbnail
		start.findViewById(R.id.btn_start_invite).performClick();
		start.findViewById(R.id.share_btn_weixin).performClick();
		assertNull(start.findViewById(R.id.share_btn_weixin));
		// Scene 0 for the friend share; the Moments share below expects 1.
		assertEquals(0, lastWx().scene);
		assertEquals(start.getString(R.string.share_invite_url),
				((WXWebpageObject) lastWx().message.mediaObject).webpageUrl);
		assertNotNull(lastWx().message.thumbData);

		// help in play, Moments: the screenshot and its 120x80 thumbnail
		start.findViewById(R.id.btn_start_start).performClick();
		// next builds each screen from the intent the previous one started.
		Activity map = next(start, TMapActivity.class);
		map.findViewById(R.id.btn_play).performClick();
		Activity info = next(map, TLevelInfoActivity.class);
		info.findViewById(R.id.levelinfo_btn_play).performClick();
		TPlayActivity play = next(info, TPlayActivity.class);
		play.findViewById(R.id.play_help).performClick();
		play.findViewById(R.id.share_btn_circle).performClick();
		assertNull(play.findViewById(R.id.share_btn_circle));
		assertEquals(1, lastWx().scene);
		Bitmap shot = BitmapFactory.decodeByteArray(((WXImageObject) lastWx().message.mediaObject).imageData, 0,
				((WXImageObject) lastWx().message.mediaObject).imageData.length);
		View content = play.findViewById(android.R.id.content);
		// The shot spans the full width of the play screen's content view.
		assertEquals(content.getWidth(), shot.getWidth());
		Bitmap thumb = BitmapFactory.decodeByteArray(lastWx().message.thumbData, 0, lastWx().message.thumbData.length);
		assertEquals(120, thumb.getWidth());
		assertEquals(80, thumb.getHeight());

		// Weibo unbound: authorize only
		Weibo.signInAs("5550001");
		play.findViewById(R.id.play_help).performClick();
		play.findViewById(R.id.share_btn_sina).performClick();
		assertNull(play.findViewById(R.id.share_btn_sina));
		// Unbound, the button only authorizes; the token arrives after background work, so the
		// test polls for it.
		ServerApp.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return TTokenInfo.getInstance().getToken() != null;
			}
		});

		// Weibo bound, sharing an answer: the screenshot is saved and uploaded, and the toast tells so
		play.findViewById(R.id.play_btn_yes).performClick();
		play.findViewById(R.id.btn_share_wx).performClick();
		// The answer's share button opens the same dialog under the share title, not the invite
		// one.
		assertEquals(play.getString(R.string.share_share),
				((TextView) play.findViewById(R.id.share_title_text)).getText().toString());
		play.findViewById(R.id.share_btn_sina).performClick();
		assertNull(play.findViewById(R.id.share_btn_sina));
		assertEquals(play.getString(R.string.share_sina_complete), ShadowToast.getTextOfLatestToast());
		// The screenshot is written to this file on external storage before the upload.
		File file = new File(Environment.getExternalStorageDirectory() + "/trueorfalse/kxtrueorfalse_upload_tmp.jpg");
		assertTrue(file.length() > 0);
		ServerApp.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return ShadowLog.getLogsForTag("SinaUploadListener").size() > 0;
			}
		});
		// The upload's pic_size equals the file's length, tying the uploaded picture to the saved
		// one.
		assertTrue(ShadowLog.getLogsForTag("SinaUploadListener").get(0).msg.contains("\"pic_size\":" + file.length()));
	}
}
