package com.mobile.health;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;
import android.content.ContextWrapper;

import com.mobile.health.activity.MyApplication;
import com.mobile.health.bean.Data_user;
import com.mobile.health.config.Config;
import com.mobile.health.utils.SimpleClient;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;

/** What every screen rests on: the session SimpleClient keeps, image upload, the stored user. */
public class FoundationTest extends AppTest {

	private JSONObject post(String name, String... keysAndValues) throws Exception {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		for (int i = 0; i < keysAndValues.length; i += 2) {
			params.add(new BasicNameValuePair(keysAndValues[i], keysAndValues[i + 1]));
		}
		return new JSONObject(SimpleClient.doPost_session(Config.URL + name, keysAndValues.length == 0 ? null : params));
	}

	@Test
	public void sessionAnswersForTheUserLoggedIn() throws Exception {
		assertEquals(0, post("app_getUserDynamicInfo").getInt("result"));
		assertEquals(0, post("app_checkLogin", "loginName", "13800000001", "password", "wrong", "terminalType", "2").getInt("result"));
		assertEquals(0, post("app_getUserDynamicInfo").getInt("result"));

		backend.list("follows").put(new JSONObject().put("id", backend.nextId()).put("userId", 2).put("targetId", 1));
		loginAs("13800000002", "654321");
		JSONObject counts = post("app_getUserDynamicInfo").getJSONObject("serverReturn");
		assertEquals(backend.filter("follows", "userId", 2).size(), counts.getInt("attentionCount"));
		loginAs("13800000001", "123456");
		counts = post("app_getUserDynamicInfo").getJSONObject("serverReturn");
		assertEquals(backend.filter("follows", "targetId", 1).size(), counts.getInt("fansCount"));
	}

	@Test
	public void uploadComesBackAsAnImageTheServerServes() throws Exception {
		File png = File.createTempFile("pic", ".png");
		ImageIO.write(new BufferedImage(12, 20, BufferedImage.TYPE_INT_RGB), "png", png);
		String url = Config.URL + "upload_uploadAppPic";
		assertEquals(0, new JSONObject(SimpleClient.doPost_session_upload(url, png.getPath())).getInt("result"));

		loginAs("13800000001", "123456");
		JSONObject jo = new JSONObject(SimpleClient.doPost_session_upload(url, png.getPath()));
		assertEquals(jo.getString("message"), 1, jo.getInt("result"));
		int picId = jo.getJSONObject("serverReturn").getInt("picId");
		try (InputStream in = new URL(backend.imageUrl(String.valueOf(picId))).openStream()) {
			byte[] served = new byte[(int) png.length() + 1];
			int n = 0;
			for (int r; (r = in.read(served, n, served.length - n)) > 0;) {
				n += r;
			}
			assertArrayEquals(Files.readAllBytes(png.toPath()), Arrays.copyOf(served, n));
		}
	}

	@Test
	public void applicationKeepsTheUserAcrossARestart() throws Exception {
		loginAs("13800000001", "123456");
		String token = MyApplication.getInstance().getUser_2().token;

		MyApplication restarted = new MyApplication();
		ReflectionHelpers.callInstanceMethod(ContextWrapper.class, restarted, "attachBaseContext",
				ClassParameter.from(Context.class, RuntimeEnvironment.getApplication().getBaseContext()));
		restarted.onCreate();
		Data_user user = MyApplication.getInstance().getUser_2();
		assertEquals(restarted, MyApplication.getInstance());
		assertEquals("13800000001", user.loginName);
		assertEquals(token, user.token);
		assertFalse(restarted.getIsFirst());
	}
}
