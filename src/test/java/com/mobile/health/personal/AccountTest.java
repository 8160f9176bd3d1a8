package com.mobile.health.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.mobile.health.AppTest;
import com.mobile.health.R;
import com.mobile.health.activity.MainActivity;
import com.mobile.health.activity.MyApplication;
import com.mobile.health.activity.login.LoginActivity;
import com.mobile.health.activity.personal.Fragment3;
import com.mobile.health.activity.personal.KaListActivity;
import com.mobile.health.activity.personal.KaManageActivity;
import com.mobile.health.activity.personal.SheZhiActivity;
import com.mobile.health.activity.personal.TJBGActivity;
import com.mobile.health.activity.personal.TJBGDetailsActivity;
import com.mobile.health.activity.personal.XGMMActivity;
import com.mobile.health.activity.personal.XiaoFeiJiLuActivity;
import com.mobile.health.activity.personal.XiuGaiZHActivity;
import com.mobile.health.activity.personal.YYJLActivity;
import com.mobile.health.activity.personal.YYJLCommentActivity;
import com.mobile.health.activity.personal.YYJLDetailsActivity;
import com.mobile.health.activity.personal.ZHGLActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.Map;

/** The personal tab's own jobs (profile, account, cards, reservations, reports, settings), against the backend. */
public class AccountTest extends AppTest {
	private MainActivity main;

	/** Logs the demo user in and opens the 我的 tab; returns its view. */
	private View tab() {
		loginAs("13800000001", "123456");
		main = launch(MainActivity.class, new Intent().putExtra("iflogin", "1"));
		main.findViewById(R.id.radiobutton3).performClick();
		idle();
		return main.getSupportFragmentManager().findFragmentByTag(Fragment3.class.getName()).getView();
	}

	/** Opens a row of the tab. */
	private <T extends Activity> T open(int row, Class<T> cls) {
		tab().findViewById(row).performClick();
		return next(main, cls);
	}

	private static ListAdapter rows(Activity a) {
		ListAdapter adapter = ((ListView) a.findViewById(R.id.lv)).getAdapter();
		return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
	}

	private static String text(Object viewOrActivity, int id) {
		View v = viewOrActivity instanceof Activity ? ((Activity) viewOrActivity).findViewById(id) : ((View) viewOrActivity).findViewById(id);
		return ((TextView) v).getText().toString();
	}

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	private void waitToast(String toast) {
		waitUntil("toast " + toast, () -> toast.equals(ShadowToast.getTextOfLatestToast()));
	}

	private JSONObject user() {
		return backend.find("users", "id", 1);
	}

	/** What the server keeps in the app's session under key (the image code drawn, the phone code "sent"). */
	private String session(String key) {
		Map<String, JSONObject> sessions = ReflectionHelpers.getField(backend, "sessions");
		for (JSONObject s : sessions.values()) {
			if (s.has(key)) {
				return s.optString(key);
			}
		}
		throw new AssertionError("no session holds " + key);
	}

	@Test
	public void tabShowsTheUserCountsAndUnreadBadges() throws Exception {
		View tab = tab();
		waitUntil("counts", () -> tab.findViewById(R.id.tijian_rl_tv).getVisibility() == View.VISIBLE);
		assertEquals("健身达人", text(tab, R.id.top_rl_tv));
		assertEquals("13800000001", text(tab, R.id.top_rl_tv1));
		assertEquals(backend.filter("follows", "userId", 1).size() + "", text(tab, R.id.guanzhu_rl_tv));
		assertEquals("1", text(tab, R.id.tijian_rl_tv));
		assertEquals("6", text(tab, R.id.yuyue_rl_tv));

		// seen reservations and reports lose their badges; with nothing else unread the main dot goes
		for (String c : new String[] { "reservations", "reports" }) {
			for (JSONObject o : backend.filter(c, "userId", 1)) {
				o.put("readState", 1);
			}
		}
		main.sendBroadcast(new Intent("Fm3_MSG_ACTION"));
		waitUntil("badges gone", () -> tab.findViewById(R.id.yuyue_rl_tv).getVisibility() == View.GONE
				&& tab.findViewById(R.id.tijian_rl_tv).getVisibility() == View.GONE);
	}

	@Test
	public void avatarFromTheGalleryIsCroppedUploadedAndKept() throws Exception {
		View tab = tab();
		tab.findViewById(R.id.top_rl_iv).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		Intent pick = shadowOf(main).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
		Intent crop = shadowOf(main).getNextStartedActivityForResult().intent;
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		Bitmap picture = Bitmap.createBitmap(150, 120, Bitmap.Config.ARGB_8888);
		picture.eraseColor(0xFF3366CC);
		shadowOf(main).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", picture));
		waitToast("头像上传成功");

		String picId = user().getString("iconPicId");
		assertEquals(picId, MyApplication.getInstance().getUser_2().iconPicId);
		assertTrue(MyApplication.getInstance().getUser_2().icon.startsWith("file:"));
		assertEquals("健身达人", user().getString("userName")); // a partial update
		// after a restart the token login brings the new avatar from the server
		launch(MainActivity.class, new Intent().putExtra("iflogin", "0"));
		waitUntil("token login", () -> MyApplication.getInstance().getUser_2().icon.equals(backend.imageUrl(picId)));
	}
}
