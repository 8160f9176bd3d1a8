/*
 * Shows one topic, chosen by the int extra "id", as a list whose header holds the author, the
 * text, a grid of up to four pictures and up to nine liker avatars, with the topic's comments as
 * rows below the header. onCreate builds the image options and binds views through initView and
 * initRefreshView. initData then attaches the header and adapter and starts the topic load and the
 * first comment page. Every server call is an inner AsyncTask: it fills its POST parameters and
 * shows a progress dialog in onPreExecute, posts and parses JSON in doInBackground, and applies
 * the results to the activity's views and fields in onPostExecute. Liking, unliking and sending a
 * comment each end with a fresh topic load, and sending also reloads the first comment page;
 * commentList, attentionItem, author, tu and commentId are shared between the tasks and the click
 * handlers.
 */
package com.mobile.health.activity.dynamic;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.loveplusplus.demo.image.ImagePagerActivity;
import com.mobile.health.R;
import com.mobile.health.activity.SupportActivity;
import com.mobile.health.activity.dynamic.adapter.CommentListAdapter;
import com.mobile.health.bean.Attention;
import com.mobile.health.bean.RecommendUser;
import com.mobile.health.bean.TopicComment;
import com.mobile.health.config.Config;
import com.mobile.health.utils.BitmapUtil;
import com.mobile.health.utils.SimpleClient;
import com.mobile.health.view.CustomProgressDialog;
import com.mobile.health.view.SlideViewForSport;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The activity is its own listener for both refresh directions of refreshView and for clicks on
 * att_zan_iv and att_pinglun_iv; the switch in onClick acts only on the id of att_zan_iv.
 */
public class AttentionDetail extends SupportActivity implements
		SlideViewForSport.OnHeaderRefreshListener, SlideViewForSport.OnFooterRefreshListener,
		View.OnClickListener {
	/**
	 * Pull-to-refresh wrapper around the comment list. Each comment task calls
	 * onHeaderRefreshComplete or onFooterRefreshComplete on it when it finishes, matching the type
	 * the task was started with. It is looked up in initRefreshView, which onCreate calls before
	 * initData starts any task.
	 */
	private SlideViewForSport refreshView;
	private ListView comment_lv;
	/**
	 * Inflated without a parent in initView and added to comment_lv as its only header in
	 * initData, so it takes list position 0 and every comment row sits one position after its
	 * index in commentList. All header child views are looked up on this view, not on the
	 * activity.
	 */
	View headerView;
	private ImageView attention_logo_iv;
	private TextView attention_name_tv;
	private TextView attention_time_tv;
	private TextView attention_content_tv;
	/**
	 * Picture containers, one per picture count and layout. For two to four pictures the heng
	 * container is chosen when layoutType is 0 and the shu container when it is 1, and a single
	 * picture always uses image1_ll. When a branch matches, the topic load shows its container and
	 * hides the other six.
	 */
	private LinearLayout image1_ll;
	private LinearLayout image2_heng_ll;
	private LinearLayout image2_shu_ll;
	private LinearLayout image3_heng_ll;
	private LinearLayout image3_shu_ll;
	private LinearLayout image4_heng_ll;
	private LinearLayout image4_shu_ll;
	/**
	 * Picture slots inside the containers above. The digit after image is the container's picture
	 * count, and the trailing digit is the slot number; slot k is filled from picUrls index k - 1,
	 * and a tap on it opens the pager at that same index of tu.
	 */
	private ImageView image1_iv;
	private ImageView image2_heng1_iv;
	private ImageView image2_heng2_iv;
	private ImageView image2_shu1_iv;
	private ImageView image2_shu2_iv;
	private ImageView image3_heng1_iv;
	private ImageView image3_heng2_iv;
	private ImageView image3_heng3_iv;
	private ImageView image3_shu1_iv;
	private ImageView image3_shu2_iv;
	private ImageView image3_shu3_iv;
	private ImageView image4_heng1_iv;
	private ImageView image4_heng2_iv;
	private ImageView image4_heng3_iv;
	private ImageView image4_heng4_iv;
	private ImageView image4_shu1_iv;
	private ImageView image4_shu2_iv;
	private ImageView image4_shu3_iv;
	private ImageView image4_shu4_iv;
	/**
	 * Header counters, set from zanCount and commentCount of each successful topic load as plain
	 * decimal text.
	 */
	private TextView attention_zan_count_tv;
	private TextView attention_pinglun_count_tv;
	/**
	 * Like toggle icon. Its background becomes the liked drawable after a successful like or a
	 * load with hasZanFlag 1, and the unliked drawable after a successful unlike.
	 */
	private ImageView att_zan_iv;
	private ImageView att_pinglun_iv;
	/**
	 * Row for the liker avatars. Each successful topic load first hides all of its direct
	 * children, then shows as many avatars as the liker list needs, up to nine.
	 */
	private LinearLayout zan_list_ll;
	/**
	 * Shown instead of zan_list_ll when the liker list is empty; each branch for one to nine
	 * likers hides it again.
	 */
	private TextView block_tv;
	/**
	 * Avatar slots in liker order: iv1 shows zanList index 0 and iv9 index 8. Their click handlers
	 * are replaced on every successful load that reaches their slot, so a tap opens the profile
	 * from the list of the load that last set the handler.
	 */
	private ImageView iv1;
	private ImageView iv2;
	private ImageView iv3;
	private ImageView iv4;
	private ImageView iv5;
	private ImageView iv6;
	private ImageView iv7;
	private ImageView iv8;
	private ImageView iv9;
	/**
	 * Made visible only when the liker list has exactly nine entries; a tap opens
	 * AllZanPeopleActivity for the topic.
	 */
	private ImageView ivmore;
	/**
	 * Comment input. Its hint switches to @ and a user name when a comment row is tapped, and back
	 * to the default hint after a comment is sent.
	 */
	EditText detail_pl_ev;
	Button detail_pl_bt;
	/**
	 * Comment rows in server order. commentListAdapter is built from this list, and the comment
	 * task changes it only in place, by clear and addAll, followed by notifyDataSetChanged.
	 */
	List<TopicComment> commentList;
	CommentListAdapter commentListAdapter;
	/**
	 * Null until the first successful topic load; afterwards it holds only the author's userId,
	 * which the logo click handler reads.
	 */
	Attention author;
	TopicComment topicComment;
	/**
	 * Topic id from the int extra "id", 0 when the extra is absent. It is the topicId of the topic
	 * and comment requests and the id that every reload uses.
	 */
	int itemId;
	/**
	 * Title bar widgets from the activity layout: a back button that finishes the activity and a
	 * fixed title text.
	 */
	Button left;
	TextView title;
	/**
	 * Topic from the last successful load, null before it. The like tap reads its hasZanFlag and
	 * id; a successful like or unlike writes the new flag into it at once, before the following
	 * reload replaces the whole object.
	 */
	Attention attentionItem;
	/**
	 * Picture URLs of the loaded topic in server order. The picture taps read them here, not from
	 * Config.tupian, which the topic lists of other screens refill.
	 */
	private String[] tu;
	List<RecommendUser> recommendUserList = new ArrayList<RecommendUser>();
	/**
	 * 0 sends a new top-level comment, and any other value is the id of the comment being replied
	 * to. It is set by tapping a comment row and goes back to 0 once a comment has been sent.
	 */
	int commentId = 0;
	/**
	 * Picture count of the last parsed topic, used as the length of tu.
	 */
	private int tu_shu = 0;
	/**
	 * Display options shared by every displayImage call in this activity; onCreate builds them
	 * before any task can start.
	 */
	DisplayImageOptions options;

	/**
	 * Setup order matters: options must exist before any image is shown, initView creates
	 * headerView and comment_lv that initData uses, and initRefreshView sets refreshView before
	 * initData starts the tasks whose onPostExecute reaches it.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_attentiontetail);
		itemId = getIntent().getIntExtra("id", 0);

		// 异步加载图片设置
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.image_tupian)
				.showImageForEmptyUri(R.drawable.image_tupian)
				.showImageOnFail(R.drawable.image_tupian).cacheInMemory(true)
				.cacheOnDisc(true).considerExifParams(true)
				.displayer(new RoundedBitmapDisplayer(6)).build();
		initView();
		initRefreshView();
		initData();
	}

	/**
	 * Binds the title bar, every header view and the comment input, and installs the back, list
	 * item and send handlers. No view gets data here; the topic task fills the header later.
	 */
	@SuppressLint("InflateParams")
	private void initView() {
		title = (TextView) findViewById(R.id.tv_title);
		title.setText("主题");
		// The back button only finishes this activity, as the back key does in onKeyDown.
		left = (Button) findViewById(R.id.left);
		left.setVisibility(View.VISIBLE);
		left.setBackgroundResource(R.drawable.image_back);
		left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		comment_lv = (ListView) findViewById(R.id.lv);

		// No parent is passed, so the root element's layout parameters are not applied here; the
		// header joins the list only through addHeaderView in initData.
		headerView = getLayoutInflater().inflate(R.layout.head_view, null);
		attention_logo_iv = (ImageView) headerView
				.findViewById(R.id.attention_logo_iv);
		attention_name_tv = (TextView) headerView
				.findViewById(R.id.attention_name_tv);
		attention_time_tv = (TextView) headerView
				.findViewById(R.id.attention_time_tv);
		image1_ll = (LinearLayout) headerView.findViewById(R.id.image1_ll);
		image2_heng_ll = (LinearLayout) headerView
				.findViewById(R.id.image2_heng_ll);
		image2_shu_ll = (LinearLayout) headerView
				.findViewById(R.id.image2_shu_ll);
		image3_heng_ll = (LinearLayout) headerView
				.findViewById(R.id.image3_heng_ll);
		image3_shu_ll = (LinearLayout) headerView
				.findViewById(R.id.image3_shu_ll);
		image4_heng_ll = (LinearLayout) headerView
				.findViewById(R.id.image4_heng_ll);
		image4_shu_ll = (LinearLayout) headerView
				.findViewById(R.id.image4_shu_ll);
		image1_iv = (ImageView) headerView.findViewById(R.id.image1_iv);
		image2_heng1_iv = (ImageView) headerView
				.findViewById(R.id.image2_heng1_iv);
		image2_heng2_iv = (ImageView) headerView
				.findViewById(R.id.image2_heng2_iv);
		image2_shu1_iv = (ImageView) headerView
				.findViewById(R.id.image2_shu1_iv);
		image2_shu2_iv = (ImageView) headerView
				.findViewById(R.id.image2_shu2_iv);
		image3_heng1_iv = (ImageView) headerView
				.findViewById(R.id.image3_heng1_iv);
		image3_heng2_iv = (ImageView) headerView
				.findViewById(R.id.image3_heng2_iv);
		image3_heng3_iv = (ImageView) headerView
				.findViewById(R.id.image3_heng3_iv);
		image3_shu1_iv = (ImageView) headerView
				.findViewById(R.id.image3_shu1_iv);
		image3_shu2_iv = (ImageView) headerView
				.findViewById(R.id.image3_shu2_iv);
		image3_shu3_iv = (ImageView) headerView
				.findViewById(R.id.image3_shu3_iv);
		image4_heng1_iv = (ImageView) headerView
				.findViewById(R.id.image4_heng1_iv);
		image4_heng2_iv = (ImageView) headerView
				.findViewById(R.id.image4_heng2_iv);
		image4_heng3_iv = (ImageView) headerView
				.findViewById(R.id.image4_heng3_iv);
		image4_heng4_iv = (ImageView) headerView
				.findViewById(R.id.image4_heng4_iv);
		image4_shu1_iv = (ImageView) headerView
				.findViewById(R.id.image4_shu1_iv);
		image4_shu2_iv = (ImageView) headerView
				.findViewById(R.id.image4_shu2_iv);
		image4_shu3_iv = (ImageView) headerView
				.findViewById(R.id.image4_shu3_iv);
		image4_shu4_iv = (ImageView) headerView
				.findViewById(R.id.image4_shu4_iv);
		attention_content_tv = (TextView) headerView
				.findViewById(R.id.attention_content_tv);
		attention_zan_count_tv = (TextView) headerView
				.findViewById(R.id.attention_zan_count_tv);
		attention_pinglun_count_tv = (TextView) headerView
				.findViewById(R.id.attention_pinglun_count_tv);
		att_zan_iv = (ImageView) headerView.findViewById(R.id.att_zan_iv);
		att_pinglun_iv = (ImageView) headerView.findViewById(R.id.att_pinglun_iv);
		// Both icons send their taps to this activity's onClick.
		att_zan_iv.setOnClickListener(this);
		att_pinglun_iv.setOnClickListener(this);
		zan_list_ll = (LinearLayout) headerView.findViewById(R.id.zan_list_ll);
		block_tv = (TextView) headerView.findViewById(R.id.block_tv);
		iv1 = (ImageView) headerView.findViewById(R.id.iv1);
		iv2 = (ImageView) headerView.findViewById(R.id.iv2);
		iv3 = (ImageView) headerView.findViewById(R.id.iv3);
		iv4 = (ImageView) headerView.findViewById(R.id.iv4);
		iv5 = (ImageView) headerView.findViewById(R.id.iv5);
		iv6 = (ImageView) headerView.findViewById(R.id.iv6);
		iv7 = (ImageView) headerView.findViewById(R.id.iv7);
		iv8 = (ImageView) headerView.findViewById(R.id.iv8);
		iv9 = (ImageView) headerView.findViewById(R.id.iv9);
		ivmore = (ImageView) headerView.findViewById(R.id.ivmore);
		// The input and the send button belong to the activity layout, not to the header, so they
		// are looked up on the activity itself.
		detail_pl_ev = (EditText) findViewById(R.id.detail_pl_ev);
		detail_pl_bt = (Button) findViewById(R.id.detail_pl_bt);
		// position counts headerView as 0, so comment k of commentList is at position k + 1.
		comment_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// Position 0 is headerView. Tapping it only installs the logo's click handler,
					// so the logo opens the author's profile after the header row has been tapped
					// once. Until the topic has loaded, author is null and the logo does nothing.
					if (position == 0) {
						attention_logo_iv.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								if (author == null) {
									return;
								}
								Intent intent = new Intent();
								intent.setClass(AttentionDetail.this,
										PersonalAttentionActivity.class);
								intent.putExtra("id", author.getUserId());
								startActivity(intent);

							}
						});
					} else {
						// 列表头占第 0 行，评论从第 1 行开始
						detail_pl_ev.setText("");
						// Example: tapping position 3 reads commentList index 2; the typed text is
						// cleared and that comment's user name becomes the hint after @.
						detail_pl_ev.setHint("@"
								+ commentList.get(position - 1).getUserName());
						// Overwrites any earlier reply target, so tapping another row before
						// sending switches the target to that row.
						commentId = commentList.get(position - 1).getId();
					}
			}
		});

		// Send handler: reads the text and commentId when tapped and starts one http_addComment.
		detail_pl_bt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only an exactly empty text is refused; any other text is sent as typed, with no
				// trimming.
				if (detail_pl_ev.getText().toString().equals("")) {
					Toast.makeText(AttentionDetail.this, "请输入评论信息", Toast.LENGTH_SHORT).show();
				} else {
					// commentId is read at click time. The reply target is therefore the row
					// tapped since the last comment sent, or 0 if none.
					http_addComment task = new http_addComment(itemId,
							detail_pl_ev.getText().toString(), commentId);
					// The task shows its own progress dialog until the server answers.
					task.execute();
				}
			}
		});

	}

	/**
	 * Registers this activity for header and footer refresh on refreshView.
	 */
	private void initRefreshView() {
		refreshView = (SlideViewForSport) findViewById(R.id.refreshView);
		refreshView.setOnHeaderRefreshListener(this);
		refreshView.setOnFooterRefreshListener(this);
		// setOprateFlag receives this activity and a fixed string.
		refreshView.setOprateFlag(this, "latestConfer");
	}

	/**
	 * Creates the shared commentList and its adapter, attaches the header, then starts the topic
	 * load and the first comment page; the two tasks finish independently, each with its own
	 * dialog.
	 */
	private void initData() {

		commentList = new ArrayList<TopicComment>();
		commentListAdapter = new CommentListAdapter(AttentionDetail.this,
				commentList);
		// headerView is added before setAdapter because ListView on platform versions before API
		// 19 accepts addHeaderView only before an adapter is set.
		comment_lv.addHeaderView(headerView);
		comment_lv.setAdapter(commentListAdapter);

		// Fills the header; on success it also sets attentionItem, author and tu.
		http_getTopicInfo task = new http_getTopicInfo(itemId);
		task.execute();
		// First page: empty lastId, ten rows, and type "0", so the result replaces commentList.
		http_getCommentListByTopic task1 = new http_getCommentListByTopic(
				itemId, "", 10, "0");
		task1.execute();
	}

	@Override
	public void onFooterRefresh(SlideViewForSport view) {
		// Pages by the id of the last loaded comment. For example, with comments 91 down to 82
		// loaded the request sends lastId "82", and type "1" appends the reply. With no comment
		// loaded it asks from the start.
		http_getCommentListByTopic task1 = new http_getCommentListByTopic(
				itemId, commentList.isEmpty() ? "" : commentList.get(commentList.size() - 1).getId() + "",
				10, "1");
		task1.execute();
	}

	/**
	 * A pull at the top reloads only the first ten comments with type "0", replacing the list; the
	 * topic header is not reloaded.
	 */
	@Override
	public void onHeaderRefresh(SlideViewForSport view) {
		http_getCommentListByTopic task1 = new http_getCommentListByTopic(
				itemId, "", 10, "0");
		task1.execute();
	}

	/**
	 * Receives taps from att_zan_iv and att_pinglun_iv; only the id of att_zan_iv is handled.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.att_zan_iv:
			// Needs attentionItem, which exists only after a successful topic load; before that
			// the tap does nothing. Flag 0 sends a like and 1 an unlike; any other value does
			// nothing.
			if (attentionItem == null) {
				break;
			}
			if (attentionItem.getHasZanFlag() == 0) {
				// The request uses the id of the loaded topic as the server returned it, not
				// itemId from the intent.
				http_zanTopic task = new http_zanTopic(attentionItem.getId());
				task.execute();
			} else if (attentionItem.getHasZanFlag() == 1) {
				http_unZanTopic task = new http_unZanTopic(attentionItem.getId());
				task.execute();
			}
			break;
		}
	}

	/**
	 * 点赞
	 */
	class http_zanTopic extends AsyncTask<Void, Void, Void> {
		/**
		 * Sent as the topicId parameter.
		 */
		int topicId;
		CustomProgressDialog dialog;
		/**
		 * The endpoint is Config.URL followed by the action name.
		 */
		String url = Config.URL + "app_zanTopic";
		/**
		 * Filled in onPreExecute, which runs once per task instance, so the list holds exactly one
		 * topicId pair when posted.
		 */
		List<NameValuePair> paramss = new ArrayList<NameValuePair>();
		String message = "";
		/**
		 * Starts at 0 and becomes 1 only when the server's result is 1; an exception before result
		 * is read leaves it at 0, so onPostExecute treats the call as failed.
		 */
		int result = 0;
		String serverReturn = "";

		public http_zanTopic(int topicId) {
			this.topicId = topicId;
		}

		/**
		 * Runs on the UI thread before the post: adds the parameter and shows a progress dialog
		 * that onPostExecute dismisses in every case.
		 */
		@Override
		protected void onPreExecute() {
			paramss.add(new BasicNameValuePair("topicId",
					topicId + ""));
			dialog = new CustomProgressDialog(AttentionDetail.this, "正在加载中",
					R.anim.frame);
			dialog.show();
		}

		@Override
		protected Void doInBackground(Void... params) {
			try {
				// Its return value is not kept; the request itself goes through doPost_session.
				SimpleClient.getHttpClient();
				// The response text must be a JSON object with message, result and serverReturn.
				// They are read in that order, so an exception on a later key keeps the values
				// already read.
				String in = SimpleClient.doPost_session(url, paramss);
				JSONObject jo = new JSONObject(in);
				message = jo.getString("message");
				result = jo.getInt("result");
				serverReturn = jo.getString("serverReturn");

			} catch (Exception e) {
				// Errors are only printed; message and result keep whatever they held.
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void v) {
			// Dismissed first, on success or failure.
			dialog.dismiss();
			if (result == 1) {
				// On success the icon switches to the liked drawable at once, without waiting for
				// the reload.
				att_zan_iv.setBackgroundResource(R.drawable.image_dianzan2);
				Toast.makeText(AttentionDetail.this, "已点赞", Toast.LENGTH_SHORT)
						.show();
				// Updating the flag right away makes a second tap before the reload finishes send
				// an unlike.
				attentionItem.setHasZanFlag(1);
				// The reload refreshes the like count and the liker avatars and replaces
				// attentionItem with the server's copy.
				http_getTopicInfo task = new http_getTopicInfo(itemId);
				task.execute();
			} else {
				// On failure only the message is shown; the icon, the flag and the header stay as
				// they were.
				Toast.makeText(AttentionDetail.this, message, Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * 取消点赞
	 */
	class http_unZanTopic extends AsyncTask<Void, Void, Void> {
		/**
		 * Same fields and flow as http_zanTopic; only the endpoint, the drawable and the flag it
		 * writes differ.
		 */
		int topicId;
		CustomProgressDialog dialog;
		String url = Config.URL + "app_unZanTopic";
		List<NameValuePair> paramss = new ArrayList<NameValuePair>();
		String message = "";
		int result = 0;
		String serverReturn = "";

		public http_unZanTopic(int topicId) {
			this.topicId = topicId;
		}

		/**
		 * Adds topicId and shows the dialog on the UI thread, as the like task does.
		 */
		@Override
		protected void onPreExecute() {
			paramss.add(new BasicNameValuePair("topicId",
					topicId + ""));
			dialog = new CustomProgressDialog(AttentionDetail.this, "正在加载中",
					R.anim.frame);
			dialog.show();
		}

		@Override
		protected Void doInBackground(Void... params) {
			try {
				SimpleClient.getHttpClient();
				String in = SimpleClient.doPost_session(url, paramss);
				JSONObject jo = new JSONObject(in);
				message = jo.getString("message");
				result = jo.getInt("result");
				serverReturn = jo.getString("serverReturn");

			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void v) {
			// Dismissed before the result is checked.
			dialog.dismiss();
			if (result == 1) {
				// Success restores the unliked drawable, the reverse of http_zanTopic.
				att_zan_iv.setBackgroundResource(R.drawable.image_dianzan);
				Toast.makeText(AttentionDetail.this, "已取消点赞", Toast.LENGTH_SHORT)
						.show();
				// Flag 0 makes the next tap send a like even before the reload returns.
				attentionItem.setHasZanFlag(0);
				// The reload refreshes the like count and rebuilds the liker avatar row from the
				// server.
				http_getTopicInfo task = new http_getTopicInfo(itemId);
				task.execute();
			} else {
				// Failure shows the message and leaves the icon and the flag unchanged.
				Toast.makeText(AttentionDetail.this, message, Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * 主题详情
	 */
	class http_getTopicInfo extends AsyncTask<Void, Void, Void> {
		/**
		 * Built in doInBackground and copied to attentionItem only in onPostExecute on success, so
		 * a failed load leaves attentionItem as it was.
		 */
		Attention attention;
		/**
		 * Topic id sent as topicId; every caller passes itemId.
		 */
		int id;
		CustomProgressDialog dialog;
		String url = Config.URL + "app_getTopicInfo";
		List<NameValuePair> paramss = new ArrayList<NameValuePair>();
		String message = "";
		int result = 0;
		String serverReturn = "";
		/**
		 * The liker list arrives as JSON text inside strMap and is parsed a second time.
		 */
		String zanList = "";

		public http_getTopicInfo(int id) {
			this.id = id;
		}

		@SuppressWarnings("deprecation")
		@Override
		protected void onPreExecute() {
			paramss.add(new BasicNameValuePair("topicId",
					id + ""));
			dialog = new CustomProgressDialog(AttentionDetail.this, "正在加载中",
					R.anim.frame);
			dialog.show();

		}

		@Override
		protected Void doInBackground(Void... params) {
			// Parses the whole topic on the worker thread; any network error, missing key or wrong
			// type throws into the catch, which turns the load into a failure.
			try {
				SimpleClient.getHttpClient();
				String in = SimpleClient.doPost_session(url, paramss);
				// Logs the raw response text at error level.
				Log.e("AAAAAAA", in);
				JSONObject jo = new JSONObject(in);
				message = jo.getString("message");
				result = jo.getInt("result");
				serverReturn = jo.getString("serverReturn");
				// serverReturn is itself JSON text, parsed again into jo1; nothing is built unless
				// result is 1.
				if (result == 1) {
					attention = new Attention();
					JSONObject jo1 = new JSONObject(serverReturn);

					System.out.println("jo1=====" + jo1.toString());
					// Every field is read with getInt or getString, which throw when the key is
					// absent, so all of these keys are required.
					attention.setId(jo1.getInt("id"));
					attention.setUserName(jo1.getString("userName"));
					attention.setContent(jo1.getString("content"));
					attention.setUserId(jo1.getInt("userId"));
					attention.setUserIcon(jo1.getString("userIcon"));
					attention.setAddTime(jo1.getString("addTime"));
					attention.setCommentCount(jo1.getInt("commentCount"));
					attention.setLableId(jo1.getInt("lableId"));
					attention.setLableName(jo1.getString("lableName"));
					attention.setLayoutType(jo1.getInt("layoutType"));
					attention.setZanCount(jo1.getInt("zanCount"));
					// Picture URLs in server order; each element is taken in its string form.
					List<String> plist = new ArrayList<String>();
					JSONArray pic = jo1.getJSONArray("picUrls");
					for (int j = 0; j < pic.length(); j++) {
						plist.add(pic.get(j).toString());
					}
					// tu is a new array sized to the picture count; for example, three URLs give a
					// tu of length 3, and the slots read tu[0] to tu[2].
					tu_shu = plist.size();
					tu = new String[tu_shu];
					// Config.tupian is cleared and refilled with the same URLs as tu, in the same
					// order.
					Config.tupian.clear();
					for (int i = 0; i < plist.size(); i++) {
						String u = plist.get(i);
						tu[i] = plist.get(i);
						Config.tupian.add(u);
					}
					attention.setPicUrls(plist);
					// strMap carries hasZanFlag and the liker list text.
					JSONObject jo2 = jo1.getJSONObject("strMap");
					attention.setHasZanFlag(jo2.getInt("hasZanFlag"));
					zanList = jo2.getString("zanList");

					// The liker text must parse as an object with a datas array, and each entry
					// needs userIcon, userId and userName.
					JSONObject jo3 = new JSONObject(zanList);
					JSONArray arr1 = jo3.getJSONArray("datas");
					List<RecommendUser> rlist = new ArrayList<RecommendUser>();
					for (int n = 0; n < arr1.length(); n++) {
						RecommendUser u = new RecommendUser();
						JSONObject jo5 = arr1.getJSONObject(n);
						u.setUserIcon(jo5.getString("userIcon"));
						u.setUserId(jo5.getInt("userId"));
						u.setUserName(jo5.getString("userName"));
						rlist.add(u);
					}
					// The liker list keeps server order, which decides which avatar slot each user
					// gets.
					attention.setZanList(rlist);

					// Only userId is copied; author serves just the logo click.
					author = new Attention();
					author.setUserId(attention.getUserId());
				}
			} catch (Exception e) {
				// Any exception ends here, and result and message are overwritten so that
				// onPostExecute shows the failure text. tu and Config.tupian are written before
				// strMap is read, so an error after that point still leaves them holding the new
				// pictures.
				e.printStackTrace();
				result = 0;
				message = "请求失败";
			}
			return null;
		}

		/**
		 * Applies the parsed topic to the header on the UI thread: logo, texts, like icon, liker
		 * avatars, picture grid, and the footer text when there are no comments.
		 */
		@Override
		protected void onPostExecute(Void v) {
			dialog.dismiss();
			if (result == 1) {
				// Publishes the new topic for the like tap.
				attentionItem = attention;
				// Target size handed to BitmapUtil.getBitmap for the author logo.
				final ImageSize targetImageSizelogo = new ImageSize(60, 60);
				// The loader shows the placeholder from options while loading. On completion the
				// image it set is cleared, and the result of BitmapUtil.getBitmap becomes the
				// background, stretched with FIT_XY. A null bitmap leaves the view unchanged.
				ImageLoader.getInstance().displayImage(attention.getUserIcon(),
						attention_logo_iv, options, new SimpleImageLoadingListener() {
							@Override
							public void onLoadingStarted(String imageUri, View view) {
								// 开始加载.
							}

							@Override
							public void onLoadingComplete(String imageUri, View arg1,
									Bitmap loadedImage) {
								// 加载完成,取得图片.
								if (loadedImage != null) {
									Bitmap temp = BitmapUtil.getBitmap(loadedImage,
											targetImageSizelogo);
									attention_logo_iv.setImageBitmap(null); // 重置imageView图片
									attention_logo_iv
											.setBackgroundDrawable(new BitmapDrawable(temp));
									attention_logo_iv.setScaleType(ScaleType.FIT_XY);
								}
							}

							@Override
							public void onLoadingCancelled(String imageUri, View view) {
								// 取消加载
							}
						});

				// Texts are set as received; addTime is shown exactly as the server formats it.
				attention_name_tv.setText(attention.getUserName());
				attention_time_tv.setText(attention.getAddTime());
				attention_content_tv.setText(attention.getContent());
				// Counts are concatenated with an empty string to become text, so 12 shows as 12.
				attention_zan_count_tv.setText(attention.getZanCount() + "");
				attention_pinglun_count_tv.setText(attention.getCommentCount()
						+ "");
				// Only a flag of 1 changes the icon; any other value leaves it as the layout or an
				// earlier success set it.
				if (attention.getHasZanFlag() == 1) {
					att_zan_iv.setBackgroundResource(R.drawable.image_dianzan2);
				} 
				// One branch per liker count from 0 to 9. Count n shows iv1 to ivn, loads their
				// icons, and makes each avatar open that user's profile. The avatars of an earlier
				// load are hidden first, so a count above 9 shows none.
				for (int k = 0; k < zan_list_ll.getChildCount(); k++) {
					zan_list_ll.getChildAt(k).setVisibility(View.GONE);
				}
				// No likers: the avatar row is hidden and block_tv is shown in its place.
				if (attention.getZanList().size() == 0) {
					zan_list_ll.setVisibility(View.GONE);
					block_tv.setVisibility(View.VISIBLE);
				} else if (attention.getZanList().size() == 1) {
					// One liker: iv1 gets zanList index 0, and every other avatar stays hidden
					// from the reset above.
					zan_list_ll.setVisibility(View.VISIBLE);
					block_tv.setVisibility(View.GONE);
					iv1.setVisibility(View.VISIBLE);
					// Every branch builds its own 60 by 60 target and uses the same size for each
					// of its avatars.
					final ImageSize targetImageSizezan1 = new ImageSize(60, 60);
					// Each avatar load follows the logo's pattern: the placeholder while loading,
					// then on success the image is cleared and the scaled bitmap becomes the
					// background.
					ImageLoader.getInstance().displayImage(attention.getZanList().get(0).getUserIcon(), 
							iv1, options, new SimpleImageLoadingListener() {
								@Override
								public void onLoadingStarted(String imageUri, View view) {
									// 开始加载.
								}
								@Override
								public void onLoadingComplete(String imageUri, View arg1,
										Bitmap loadedImage) {
									// 加载完成,取得图片.
									if (loadedImage != null) {
										Bitmap temp = BitmapUtil.getBitmap(loadedImage,
												targetImageSizezan1);
										iv1.setImageBitmap(null); // 重置imageView图片
										iv1.setBackgroundDrawable(new BitmapDrawable(temp));
										iv1.setScaleType(ScaleType.FIT_XY);
									}
								}
								@Override
								public void onLoadingCancelled(String imageUri, View view) {
									// 取消加载
								}
							});
					// The handler captures this task's attention and reads its liker list at tap
					// time; a later load that reaches this slot installs a new handler on the same
					// view, replacing this one.
					iv1.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							Intent intent = new Intent();
							intent.setClass(AttentionDetail.this,
									PersonalAttentionActivity.class);
							intent.putExtra("id", attention.getZanList().get(0).getUserId());
							startActivity(intent);

						}
					});
				} else if (attention.getZanList().size() == 2) {
					// Two likers: indexes 0 and 1 fill iv1 and iv2.
					zan_list_ll.setVisibility(View.VISIBLE);
					block_tv.setVisibility(View.GONE);
					iv1.setVisibility(View.VISIBLE);
					iv2.setVisibility(View.VISIBLE);
					final ImageSize targetImageSizezan2 = new ImageSize(60, 60);
					ImageLoader.getInstance().displayImage(attention.getZanList().get(0).getUserIcon(), 
							iv1, options, new SimpleImageLoadingListener() {
								@Override
								public void onLoadingStarted(String imageUri, View view) {
									// 开始加载.
								}
								@Override
								public void onLoadingComplete(String imageUri, View arg1,
										Bitmap loadedImage) {
									// 加载完成,取得图片.
									if (loadedImage != null) {
										Bitmap temp = BitmapUtil.getBitmap(loadedImage,
												targetImageSizezan2);
										iv1.setImageBitmap(null); // 重置imageView图片
										iv1.setBackgroundDrawable(new BitmapDrawable(temp));
										iv1.setScaleType(ScaleType.FIT_XY);
									}
								}
								@Override
								public void onLoadingCancelled(String imageUri, View view) {
									// 取消加载
								}
							});
					// Second avatar: zanList index 1 goes into iv2 with the same 60 by 60 target.
					ImageLoader.getInstance().displayImage(attention.getZanList().get(1).getUserIcon(), 
						iv2, options, new SimpleImageLoadingListener() {
							@Override
							public void onLoadingStarted(String imageUri, View view) {
								// 开始加载.
							}
							@Override
							public void onLoadingComplete(String imageUri, View arg1,
									Bitmap loadedImage) {
								// 加载完成,取得图片.
								if (loadedImage != null) {
									Bitmap temp = BitmapUtil.getBitmap(loadedImage,
											targetImageSizezan2);
									iv2.setImageBitmap(null); // 重置imageView图片
									iv2.setBackgroundDrawable(new BitmapDrawable(temp));
									iv2.setScaleType(ScaleType.FIT_XY);
								}
							}
							@Override
							public void onLoadingCancelled(String imageUri, View view) {
								// 取消加载
							}
						});
					// Each avatar opens PersonalAttentionActivity with that liker's userId as the
					// id extra; iv1 uses index 0 and iv2 index 1.
					iv1.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							Intent intent = new Intent();
							intent.setClass(AttentionDetail.this,
									PersonalAttentionActivity.class);
							intent.putExtra("id", attention.getZanList().get(0).getUserId());
							startActivity(intent);

						}
					});
					iv2.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							Intent intent = new Intent();
							intent.setClass(AttentionDetail.this,
									PersonalAttentionActivity.class);
							intent.putExtra("id", attention.getZanList().get(1).getUserId());
							startActivity(intent);

						}
					});
				} else if (attention.getZanList().size() == 3) {
					// Three likers: iv1 to iv3 show indexes 0 to 2.
					zan_list_ll.setVisibility(View.VISIBLE);
					block_tv.setVisibility(View.GONE);
					iv1.setVisibility(View.VISIBLE);
					iv2.setVisibility(View.VISIBLE);
					iv3.setVisibility(View.VISIBLE);
					final ImageSize targetImageSizezan3 = new ImageSize(60,60);
					ImageLoader.getInstance().displayImage(attention.getZanList().get(0).getUserIcon(), 
							iv1, options, new SimpleImageLoadingListener() {
								@Override
								public void onLoadingStarted(String imageUri, View view) {
									// 开始加载.
								}

								@Override
								public void onLoadingComplete(String imageUri, View arg1,
										Bitmap loadedImage) {
									// 加载完成,取得图片.
									if (loadedImage != null) {
										Bitmap temp = BitmapUtil.getBitmap(loadedImage,
												targetImageSizezan3);
										iv1.setImageBitmap(null); // 重置imageView图片
										iv1.setBackgroundDrawable(new BitmapDrawable(temp));
										iv1.setScaleType(ScaleType.FIT_XY);
									}
								}

								@Override
								public void onLoadingCancelled(String imageUri, View view) {
									// 取消加载
								}
							});
					ImageLoader.getInstance().displayImage(attention.getZanList().get(1).getUserIcon(), 
							iv2, options, new SimpleImageLoadingListener() {
								@Override
								public void onLoadingStarted(String imageUri, View view) {
									// 开始加载.
								}
	
								@Override
								public void onLoadingComplete(String imageUri, View arg1,
										Bitmap loadedImage) {
									// 加载完成,取得图片.
									if (loadedImage != null) {
										Bitmap temp = BitmapUtil.getBitmap(loadedImage,
												targetImageSizezan3);
										iv2.setImageBitmap(null); // 重置imageView图片
										iv2.setBackgroundDrawable(new BitmapDrawable(temp));
										iv2.setScaleType(ScaleType.FIT_XY);
									}
								}
	
								@Override
								public void onLoadingCancelled(String imageUri, View view) {
									// 取消加载
								}
							});
					// Third avatar: index 2 into iv3.
					ImageLoader.getInstance().displayImage(attention.getZanList().get(2).getUserIcon(), 
							iv3, options, new SimpleImageLoadingListener() {
								@Override
								public void onLoadingStarted(String imageUri, View view) {
									// 开始加载.
								}
	
								@Override
								public void onLoadingComplete(String imageUri, View arg1,
										Bitmap loadedImage) {
									// 加载完成,取得图片.
									if (loadedImage != null) {
										Bitmap temp = BitmapUtil.getBitmap(loadedImage,
												targetImageSizezan3);
										iv3.setImageBitmap(null); // 重置imageView图片
										iv3.setBackgroundDrawable(new BitmapDrawable(temp));
										iv3.setScaleType(ScaleType.FIT_XY);
									}
								}
	
								@Override
								public void onLoadingCancelled(String imageUri, View view) {
									// 取消加载
								}
							});
					iv1.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							Intent intent = new Intent();
							intent.setClass(AttentionDetail.this,
									PersonalAttentionActivity.class);
							intent.putExtra("id", attention.getZanList().get(0).getUserId());
							startActivity(intent);

						}
					});
					iv2.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							Intent intent = new Intent();
							intent.setClass(AttentionDetail.this,
									PersonalAttentionActivity.class);
							intent.putExtra("id", attention.getZanList().get(1).getUserId());
							startActivity(intent);

						}
					});
					// iv3 opens the profile of liker index 2.
					iv3.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							Intent intent = new Intent();
							intent.setClass(AttentionDetail.this,
									PersonalAttentionActivity.class);
							intent.putExtra("id", attention.getZanList().get(2).getUserId());
							startActivity(intent);

						}
					});
				} else if (attention.getZanList().size() == 4) {
					// Four likers: iv1 to iv4 show indexes 0 to 3.
					zan_list_ll.setVisibility(View.VISIBLE);
					block_tv.setVisibility(View.GONE);
					iv1.setVisibility(View.VISIBLE);
					iv2.setVisibility(View.VISIBLE);
					iv3.setVisibility(View.VISIBLE);
					iv4.setVisibility(View.VISIBLE);
					final ImageSize targetImageSizezan4 = new ImageSize(60,60);
					ImageLoader.getInstance().displayImage(attention.getZanList().get(0).getUserIcon(), 
							iv1, options, new SimpleImageLoadingListener() {
								@Override
								public void onLoadingStarted(String imageUri, View view) {
									// 开始加载.
								}

								@Override
								public void onLoadingComplete(String imageUri, View arg1,
										Bitmap loadedImage) {
									// 加载完成,取得图片.
									if (loadedImage != null) {
										Bitmap temp = BitmapUtil.getBitmap(loadedImage,
												targetImageSizezan4);
										iv1.setImageBitmap(null); // 重置imageView图片
										iv1.setBackgroundDrawable(new BitmapDrawable(temp));
										iv1.setScaleType(ScaleType.FIT_XY);
									}
								}

								@Override
								public void onLoadingCancelled(String imageUri, View view) {
									// 取消加载
								}
							});
					ImageLoader.getInstance().displayImage(attention.getZanList().get(1).getUserIcon(), 
							iv2, options, new SimpleImageLoadingListener() {
								@Override
								public void onLoadingStarted(String imageUri, View view) {
									// 开始加载.
								}
	
								@Override
								public void onLoadingComplete(String imageUri, View arg1,
										Bitmap loadedImage) {
									// 加载完成,取得图片.
									if (loadedImage != null) {
										Bitmap temp = BitmapUtil.getBitmap(loadedImage,
												targetImageSizezan4);
										iv2.setImageBitmap(null); // 重置imageView图片
										iv2.setBackgroundDrawable(new BitmapDrawable(temp));
										iv2.setScaleType(ScaleType.FIT_XY);
									}
								}
	
								@Override
								public void onLoadingCancelled(String imageUri, View view) {
									// 取消加载
								}
							});
					ImageLoader.getInstance().displayImage(attention.getZanList().get(2).getUserIcon(), 
							iv3, options, new SimpleImageLoadingListener() {
								@Override
								public void onLoadingStarted(String imageUri, View view) {
									// 开始加载.
								}
	
								@Override
								public void onLoadingComplete(String imageUri, View arg1,
										Bitmap loadedImage) {
									// 加载完成,取得图片.
									if (loadedImage != null) {
										Bitmap temp = BitmapUtil.getBitmap(loadedImage,
												targetImageSizezan4);
										iv3.setImageBitmap(null); // 重置imageView图片
										iv3.setBackgroundDrawable(new BitmapDrawable(temp));
										iv3.setScaleType(ScaleType.FIT_XY);
									}
								}
	
								@Override
								public void onLoadingCancelled(String imageUri, View view) {
									// 取消加载
								}
							});
					// Fourth avatar: index 3 into iv4.
					ImageLoader.getInstance().displayImage(attention.getZanList().get(3).getUserIcon(), 
							iv4, options, new SimpleImageLoadingListener() {
								@Override
								public void onLoadingStarted(String imageUri, View view) {
									// 开始加载.
								}
	
								@Override
								public void onLoadingComplete(String imageUri, View arg1,
										Bitmap loadedImage) {
									// 加载完成,取得图片.
									if (loadedImage != null) {
										Bitmap temp = BitmapUtil.getBitmap(loadedImage,
												targetImageSizezan4);
										iv4.setImageBitmap(null); // 重置imageView图片
										iv4.setBackgroundDrawable(new BitmapDrawable(temp));
										iv4.setScaleType(ScaleType.FIT_XY);
									}
								}
	
								@Override
								public void onLoadingCancelled(String imageUri, View view) {
									// 取消加载
								}
							});
					iv1.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							Intent intent = new Intent();
							intent.setClass(AttentionDetail.this,
									PersonalAttentionActivity.class);
							intent.putExtra("id", attention.getZanList().get(0).getUserId());
							startActivity(intent);

						}
					});
					iv2.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							Intent intent = new Intent();
							intent.setClass(AttentionDetail.this,
									PersonalAttentionActivity.class);
							intent.putExtra("id", attention.getZanList().get(1).getUserId());
							startActivity(intent);

						}
					});
					iv3.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							Intent intent = new Intent();
							intent.setClass(AttentionDetail.this,
									PersonalAttentionActivity.class);
							intent.putExtra("id", attention.getZanList().get(2).getUserId());
							startActivity(intent);

						}
					});
					// iv4 opens the profile of liker index 3.
					iv4.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							Intent intent = new Intent();
							intent.setClass(AttentionDetail.this,
									PersonalAttentionActivity.class);
							intent.putExtra("id", attention.getZanList().get(3).getUserId());
							startActivity(intent);

						}
					});
				} else if (attention.getZanList().size() == 5) {
					// Five likers: iv1 to iv5 show indexes 0 to 4.
					zan_list_ll.setVisibility(View.VISIBLE);
					block_tv.setVisibility(View.GONE);
					iv1.setVisibility(View.VISIBLE);
					iv2.setVisibility(View.VISIBLE);
					iv3.setVisibility(View.VISIBLE);
					iv4.setVisibility(View.VISIBLE);
					iv5.setVisibility(View.VISIBLE);
					final ImageSize targetImageSizezan5 = new ImageSize(60,60);
					ImageLoader.getInstance().displayImage(attention.getZanList().get(0).getUserIcon(), 
							iv1, options, new SimpleImageLoadingListener() {
								@Override
								public void onLoadingStarted(String imageUri, View view) {
									// 开始加载.
								}

								@Override
								public void onLoadingComplete(String imageUri, View arg1,
										Bitmap loadedImage) {
									// 加载完成,取得图片.
									if (loadedImage != null) {
										Bitmap temp = BitmapUtil.getBitmap(loadedImage,
												targetImageSizezan5);
										iv1.setImageBitmap(null); // 重置imageView图片
										iv1.setBackgroundDrawable(new BitmapDrawable(temp));
										iv1.setScaleType(ScaleType.FIT_XY);
									}
								}

								@Override
								public void onLoadingCancelled(String imageUri, View view) {
									// 取消加载
								}
							});
					ImageLoader.getInstance().displayImage(attention.getZanList().get(1).getUserIcon(), 
							iv2, options, new SimpleImageLoadingListener() {
								@Override
								public void onLoadingStarted(String imageUri, View view) {
									// 开始加载.
								}
	
								@Override
								public void onLoadingComplete(String imageUri, View arg1,
										Bitmap loadedImage) {
									// 加载完成,取得图片.
									if (loadedImage != null) {
										Bitmap temp = BitmapUtil.getBitmap(loadedImage,
												targetImageSizezan5);
										iv2.setImageBitmap(null); // 重置imageView图片
										iv2.setBackgroundDrawable(new BitmapDrawable(temp));
										iv2.setScaleType(ScaleType.FIT_XY);
									}
								}
	
								@Override
								public void onLoadingCancelled(String imageUri, View view) {
									// 取消加载
								}
							});
					ImageLoader.getInstance().displayImage(attention.getZanList().get(2).getUserIcon(), 
							iv3, options, new SimpleImageLoadingListener() {
								@Override
								public void onLoadingStarted(String imageUri, View view) {
									// 开始加载.
								}
	
								@Override
								public void onLoadingComplete(String imageUri, View arg1,
										Bitmap loadedImage) {
									// 加载完成,取得图片.
									if (loadedImage != null) {
										Bitmap temp = BitmapUtil.getBitmap(loadedImage,
												targetImageSizezan5);
										iv3.setImageBitmap(null); // 重置imageView图片
										iv3.setBackgroundDrawable(new BitmapDrawable(temp));
										iv3.setScaleType(ScaleType.FIT_XY);
									}
								}
	
								@Override
								public void onLoadingCancelled(String imageUri, View view) {
									// 取消加载
								}
							});
					ImageLoader.getInstance().displayImage(attention.getZanList().get(3).getUserIcon(), 
							iv4, options, new SimpleImageLoadingListener() {
								@Override
								public void onLoadingStarted(String imageUri, View view) {
									// 开始加载.
								}
	
								@Override
								public void onLoadingComplete(String imageUri, View arg1,
										Bitmap loadedImage) {
									// 加载完成,取得图片.
									if (loadedImage != null) {
										Bitmap temp = BitmapUtil.getBitmap(loadedImage,
												targetImageSizezan5);
										iv4.setImageBitmap(null); // 重置imageView图片
										iv4.setBackgroundDrawable(new BitmapDrawable(temp));
										iv4.setScaleType(ScaleType.FIT_XY);
									}
								}
	
								@Override
								public void onLoadingCancelled(String imageUri, View view) {
									// 取消加载
								}
							});
					// Fifth avatar: index 4 into iv5.
					ImageLoader.getInstance().displayImage(attention.getZanList().get(4).getUserIcon(), 
							iv5, options, new SimpleImageLoadingListener() {
								@Override
								public void onLoadingStarted(String imageUri, View view) {
									// 开始加载.
								}
	
								@Override
								public void onLoadingComplete(String imageUri, View arg1,
										Bitmap loadedImage) {
									// 加载完成,取得图片.
									if (loadedImage != null) {
										Bitmap temp = BitmapUtil.getBitmap(loadedImage,
												targetImageSizezan5);
										iv5.setImageBitmap(null); // 重置imageView图片
										iv5.setBackgroundDrawable(new BitmapDrawable(temp));
										iv5.setScaleType(ScaleType.FIT_XY);
									}
								}
	
								@Override
								public void onLoadingCancelled(String imageUri, View view) {
									// 取消加载
								}
							});
					iv1.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							Intent intent = new Intent();
							intent.setClass(AttentionDetail.this,
									PersonalAttentionActivity.class);
							intent.putExtra("id", attention.getZanList().get(0).getUserId());
							startActivity(intent);

						}
					});
					iv2.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							Intent intent = new Intent();
							intent.setClass(AttentionDetail.this,
									PersonalAttentionActivity.class);
							intent.putExtra("id", attention.getZanList().get(1).getUserId());
							startActivity(intent);

						}
					});
					iv3.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							Intent intent = new Intent();
							intent.setClass(AttentionDetail.this,
									PersonalAttentionActivity.class);
							intent.putExtra("id", attention.getZanList().get(2).getUserId());
							startActivity(intent);

						}
					});
					iv4.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							Intent intent = new Intent();
							intent.setClass(AttentionDetail.this,
									PersonalAttentionActivity.class);
							intent.putExtra("id", attention.getZanList().get(3).getUserId());
							startActivity(intent);

						}
					});
					// iv5 opens the profile of liker index 4.
					iv5.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							Intent intent = new Intent();
							intent.setClass(AttentionDetail.this,
									PersonalAttentionActivity.class);
							intent.putExtra("id", attention.getZanList().get(4).getUserId());
							startActivity(intent);

						}
					});
				} else if (attention.getZanList().size() == 6) {
					// Six likers: iv1 to iv6 show indexes 0 to 5.
					zan_list_ll.setVisibility(View.VISIBLE);
					block_tv.setVisibility(View.GONE);
					iv1.setVisibility(View.VISIBLE);
					iv2.setVisibility(View.VISIBLE);
					iv3.setVisibility(View.VISIBLE);
					iv4.setVisibility(View.VISIBLE);
					iv5.setVisibility(View.VISIBLE);
					iv6.setVisibility(View.VISIBLE);
					final ImageSize targetImageSizezan6 = new ImageSize(60,60);
					ImageLoader.getInstance().displayImage(attention.getZanList().get(0).getUserIcon(), 
							iv1, options, new SimpleImageLoadingListener() {
								@Override
								public void onLoadingStarted(String imageUri, View view) {
									// 开始加载.
								}

								@Override
								public void onLoadingComplete(String imageUri, View arg1,
										Bitmap loadedImage) {
									// 加载完成,取得图片.
									if (loadedImage != null) {
										Bitmap temp = BitmapUtil.getBitmap(loadedImage,
												targetImageSizezan6);
										iv1.setImageBitmap(null); // 重置imageView图片
										iv1.setBackgroundDrawable(new BitmapDrawable(temp));
										iv1.setScaleType(ScaleType.FIT_XY);
									}
								}

								@Override
								public void onLoadingCancelled(String imageUri, View view) {
									// 取消加载
								}
							});
					ImageLoader.getInstance().displayImage(attention.getZanList().get(1).getUserIcon(), 
							iv2, options, new SimpleImageLoadingListener() {
								@Override
								public void onLoadingStarted(String imageUri, View view) {
									// 开始加载.
								}
	
								@Override
								public void onLoadingComplete(String imageUri, View arg1,
										Bitmap loadedImage) {
									// 加载完成,取得图片.
									if (loadedImage != null) {
										Bitmap temp = BitmapUtil.getBitmap(loadedImage,
												targetImageSizezan6);
										iv2.setImageBitmap(null); // 重置imageView图片
										iv2.setBackgroundDrawable(new BitmapDrawable(temp));
										iv2.setScaleType(ScaleType.FIT_XY);
									}
								}
	
								@Override
								public void onLoadingCancelled(String imageUri, View view) {
									// 取消加载
								}
							});
					ImageLoader.getInstance().displayImage(attention.getZanList().get(2).getUserIcon(), 
							iv3, options, new SimpleImageLoadingListener() {
								@Override
								public void onLoadingStarted(String imageUri, View view) {
									// 开始加载.
								}
	
								@Override
								public void onLoadingComplete(String imageUri, View arg1,
										Bitmap loadedImage) {
									// 加载完成,取得图片.
									if (loadedImage != null) {
										Bitmap temp = BitmapUtil.getBitmap(loadedImage,
												targetImageSizezan6);
										iv3.setImageBitmap(null); // 重置imageView图片
										iv3.setBackgroundDrawable(new BitmapDrawable(temp));
										iv3.setScaleType(ScaleType.FIT_XY);
									}
								}
	
								@Override
								public void onLoadingCancelled(String imageUri, View view) {
									// 取消加载
								}
							});
					ImageLoader.getInstance().displayImage(attention.getZanList().get(3).getUserIcon(), 
							iv4, options, new SimpleImageLoadingListener() {
								@Override
								public void onLoadingStarted(String imageUri, View view) {
									// 开始加载.
								}
	
								@Override
								public void onLoadingComplete(String imageUri, View arg1,
										Bitmap loadedImage) {
									// 加载完成,取得图片.
									if (loadedImage != null) {
										Bitmap temp = BitmapUtil.getBitmap(loadedImage,
												targetImageSizezan6);
										iv4.setImageBitmap(null); // 重置imageView图片
										iv4.setBackgroundDrawable(new BitmapDrawable(temp));
										iv4.setScaleType(ScaleType.FIT_XY);
									}
								}
	
								@Override
								public void onLoadingCancelled(String imageUri, View view) {
									// 取消加载
								}
							});
					ImageLoader.getInstance().displayImage(attention.getZanList().get(4).getUserIcon(), 
							iv5, options, new SimpleImageLoadingListener() {
								@Override
								public void onLoadingStarted(String imageUri, View view) {
									// 开始加载.
								}
	
								@Override
								public void onLoadingComplete(String imageUri, View arg1,
										Bitmap loadedImage) {
									// 加载完成,取得图片.
									if (loadedImage != null) {
										Bitmap temp = BitmapUtil.getBitmap(loadedImage,
												targetImageSizezan6);
										iv5.setImageBitmap(null); // 重置imageView图片
										iv5.setBackgroundDrawable(new BitmapDrawable(temp));
										iv5.setScaleType(ScaleType.FIT_XY);
									}
								}
	
								@Override
								public void onLoadingCancelled(String imageUri, View view) {
									// 取消加载
								}
							});
					// Sixth avatar: index 5 into iv6.
					ImageLoader.getInstance().displayImage(attention.getZanList().get(5).getUserIcon(), 
							iv6, options, new SimpleImageLoadingListener() {
								@Override
								public void onLoadingStarted(String imageUri, View view) {
									// 开始加载.
								}
	
								@Override
								public void onLoadingComplete(String imageUri, View arg1,
										Bitmap loadedImage) {
									// 加载完成,取得图片.
									if (loadedImage != null) {
										Bitmap temp = BitmapUtil.getBitmap(loadedImage,
												targetImageSizezan6);
										iv6.setImageBitmap(null); // 重置imageView图片
										iv6.setBackgroundDrawable(new BitmapDrawable(temp));
										iv6.setScaleType(ScaleType.FIT_XY);
									}
								}
	
								@Override
								public void onLoadingCancelled(String imageUri, View view) {
									// 取消加载
								}
							});
					iv1.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							Intent intent = new Intent();
							intent.setClass(AttentionDetail.this,
									PersonalAttentionActivity.class);
							intent.putExtra("id", attention.getZanList().get(0).getUserId());
							startActivity(intent);

						}
					});
					iv2.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							Intent intent = new Intent();
							intent.setClass(AttentionDetail.this,
									PersonalAttentionActivity.class);
							intent.putExtra("id", attention.getZanList().get(1).getUserId());
							startActivity(intent);

						}
					});
					iv3.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							Intent intent = new Intent();
							intent.setClass(AttentionDetail.this,
									PersonalAttentionActivity.class);
							intent.putExtra("id", attention.getZanList().get(2).getUserId());
							startActivity(intent);

						}
					});
					iv4.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							Intent intent = new Intent();
							intent.setClass(AttentionDetail.this,
									PersonalAttentionActivity.class);
							intent.putExtra("id", attention.getZanList().get(3).getUserId());
							startActivity(intent);

						}
					});
					iv5.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							Intent intent = new Intent();
							intent.setClass(AttentionDetail.this,
									PersonalAttentionActivity.class);
							intent.putExtra("id", attention.getZanList().get(4).getUserId());
							startActivity(intent);

						}
					});
					// iv6 opens the profile of liker index 5.
					iv6.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							Intent intent = new Intent();
							intent.setClass(AttentionDetail.this,
									PersonalAttentionActivity.class);
							intent.putExtra("id", attention.getZanList().get(5).getUserId());
							startActivity(intent);

						}
					});
				} else if (attention.getZanList().size() == 7) {
					// Seven likers: iv1 to iv7 show indexes 0 to 6.
					zan_list_ll.setVisibility(View.VISIBLE);
					block_tv.setVisibility(View.GONE);
					iv1.setVisibility(View.VISIBLE);
					iv2.setVisibility(View.VISIBLE);
					iv3.setVisibility(View.VISIBLE);
					iv4.setVisibility(View.VISIBLE);
					iv5.setVisibility(View.VISIBLE);
					iv6.setVisibility(View.VISIBLE);
					iv7.setVisibility(View.VISIBLE);
					final ImageSize targetImageSizezan7 = new ImageSize(60,60);
					ImageLoader.getInstance().displayImage(attention.getZanList().get(0).getUserIcon(), 
							iv1, options, new SimpleImageLoadingListener() {
								@Override
								public void onLoadingStarted(String imageUri, View view) {
									// 开始加载.
								}

								@Override
								public void onLoadingComplete(String imageUri, View arg1,
										Bitmap loadedImage) {
									// 加载完成,取得图片.
									if (loadedImage != null) {
										Bitmap temp = BitmapUtil.getBitmap(loadedImage,
												targetImageSizezan7);
										iv1.setImageBitmap(null); // 重置imageView图片
										iv1.setBackgroundDrawable(new BitmapDrawable(temp));
										iv1.setScaleType(ScaleType.FIT_XY);
									}
								}

								@Override
								public void onLoadingCancelled(String imageUri, View view) {
									// 取消加载
								}
							});
					ImageLoader.getInstance().displayImage(attention.getZanList().get(1).getUserIcon(), 
							iv2, options, new SimpleImageLoadingListener() {
								@Override
								public void onLoadingStarted(String imageUri, View view) {
									// 开始加载.
								}
	
								@Override
								public void onLoadingComplete(String imageUri, View arg1,
										Bitmap loadedImage) {
									// 加载完成,取得图片.
									if (loadedImage != null) {
										Bitmap temp = BitmapUtil.getBitmap(loadedImage,
												targetImageSizezan7);
										iv2.setImageBitmap(null); // 重置imageView图片
										iv2.setBackgroundDrawable(new BitmapDrawable(temp));
										iv2.setScaleType(ScaleType.FIT_XY);
									}
								}
	
								@Override
								public void onLoadingCancelled(String imageUri, View view) {
									// 取消加载
								}
							});
					ImageLoader.getInstance().displayImage(attention.getZanList().get(2).getUserIcon(), 
							iv3, options, new SimpleImageLoadingListener() {
								@Override
								public void onLoadingStarted(String imageUri, View view) {
									// 开始加载.
								}
	
								@Override
								public void onLoadingComplete(String imageUri, View arg1,
										Bitmap loadedImage) {
									// 加载完成,取得图片.
									if (loadedImage != null) {
										Bitmap temp = BitmapUtil.getBitmap(loadedImage,
												targetImageSizezan7);
										iv3.setImageBitmap(null); // 重置imageView图片
										iv3.setBackgroundDrawable(new BitmapDrawable(temp));
										iv3.setScaleType(ScaleType.FIT_XY);
									}
								}
	
								@Override
								public void onLoadingCancelled(String imageUri, View view) {
									// 取消加载
								}
							});
					ImageLoader.getInstance().displayImage(attention.getZanList().get(3).getUserIcon(), 
							iv4, options, new SimpleImageLoadingListener() {
								@Override
								public void onLoadingStarted(String imageUri, View view) {
									// 开始加载.
								}
	
								@Override
								public void onLoadingComplete(String imageUri, View arg1,
										Bitmap loadedImage) {
									// 加载完成,取得图片.
									if (loadedImage != null) {
										Bitmap temp = BitmapUtil.getBitmap(loadedImage,
												targetImageSizezan7);
										iv4.setImageBitmap(null); // 重置imageView图片
										iv4.setBackgroundDrawable(new BitmapDrawable(temp));
										iv4.setScaleType(ScaleType.FIT_XY);
									}
								}
	
								@Override
								public void onLoadingCancelled(String imageUri, View view) {
									// 取消加载
								}
							});
					ImageLoader.getInstance().displayImage(attention.getZanList().get(4).getUserIcon(), 
							iv5, options, new SimpleImageLoadingListener() {
								@Override
								public void onLoadingStarted(String imageUri, View view) {
									// 开始加载.
								}
	
								@Override
								public void onLoadingComplete(String imageUri, View arg1,
										Bitmap loadedImage) {
									// 加载完成,取得图片.
									if (loadedImage != null) {
										Bitmap temp = BitmapUtil.getBitmap(loadedImage,
												targetImageSizezan7);
										iv5.setImageBitmap(null); // 重置imageView图片
										iv5.setBackgroundDrawable(new BitmapDrawable(temp));
										iv5.setScaleType(ScaleType.FIT_XY);
									}
								}
	
								@Override
								public void onLoadingCancelled(String imageUri, View view) {
									// 取消加载
								}
							});
					ImageLoader.getInstance().displayImage(attention.getZanList().get(5).getUserIcon(), 
							iv6, options, new SimpleImageLoadingListener() {
								@Override
								public void onLoadingStarted(String imageUri, View view) {
									// 开始加载.
								}
	
								@Override
								public void onLoadingComplete(String imageUri, View arg1,
										Bitmap loadedImage) {
									// 加载完成,取得图片.
									if (loadedImage != null) {
										Bitmap temp = BitmapUtil.getBitmap(loadedImage,
												targetImageSizezan7);
										iv6.setImageBitmap(null); // 重置imageView图片
										iv6.setBackgroundDrawable(new BitmapDrawable(temp));
										iv6.setScaleType(ScaleType.FIT_XY);
									}
								}
	
								@Override
								public void onLoadingCancelled(String imageUri, View view) {
									// 取消加载
								}
							});
					// Seventh avatar: index 6 into iv7.
					ImageLoader.getInstance().displayImage(attention.getZanList().get(6).getUserIcon(), 
							iv7, options, new SimpleImageLoadingListener() {
								@Override
								public void onLoadingStarted(String imageUri, View view) {
									// 开始加载.
								}
	
								@Override
								public void onLoadingComplete(String imageUri, View arg1,
										Bitmap loadedImage) {
									// 加载完成,取得图片.
									if (loadedImage != null) {
										Bitmap temp = BitmapUtil.getBitmap(loadedImage,
												targetImageSizezan7);
										iv7.setImageBitmap(null); // 重置imageView图片
										iv7.setBackgroundDrawable(new BitmapDrawable(temp));
										iv7.setScaleType(ScaleType.FIT_XY);
									}
								}
	
								@Override
								public void onLoadingCancelled(String imageUri, View view) {
									// 取消加载
								}
							});
					iv1.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							Intent intent = new Intent();
							intent.setClass(AttentionDetail.this,
									PersonalAttentionActivity.class);
							intent.putExtra("id", attention.getZanList().get(0).getUserId());
							startActivity(intent);

						}
					});
					iv2.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							Intent intent = new Intent();
							intent.setClass(AttentionDetail.this,
									PersonalAttentionActivity.class);
							intent.putExtra("id", attention.getZanList().get(1).getUserId());
							startActivity(intent);

						}
					});
					iv3.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							Intent intent = new Intent();
							intent.setClass(AttentionDetail.this,
									PersonalAttentionActivity.class);
							intent.putExtra("id", attention.getZanList().get(2).getUserId());
							startActivity(intent);

						}
					});
					iv4.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							Intent intent = new Intent();
							intent.setClass(AttentionDetail.this,
									PersonalAttentionActivity.class);
							intent.putExtra("id", attention.getZanList().get(3).getUserId());
							startActivity(intent);

						}
					});
					iv5.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							Intent intent = new Intent();
							intent.setClass(AttentionDetail.this,
									PersonalAttentionActivity.class);
							intent.putExtra("id", attention.getZanList().get(4).getUserId());
							startActivity(intent);

						}
					});
					iv6.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							Intent intent = new Intent();
							intent.setClass(AttentionDetail.this,
									PersonalAttentionActivity.class);
							intent.putExtra("id", attention.getZanList().get(5).getUserId());
							startActivity(intent);

						}
					});
					// iv7 opens the profile of liker index 6.
					iv7.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							Intent intent = new Intent();
							intent.setClass(AttentionDetail.this,
									PersonalAttentionActivity.class);
							intent.putExtra("id", attention.getZanList().get(6).getUserId());
							startActivity(intent);

						}
					});
				} else if (attention.getZanList().size() == 8) {
					// Eight likers: iv1 to iv8 show indexes 0 to 7.
					zan_list_ll.setVisibility(View.VISIBLE);
					block_tv.setVisibility(View.GONE);
					iv1.setVisibility(View.VISIBLE);
					iv2.setVisibility(View.VISIBLE);
					iv3.setVisibility(View.VISIBLE);
					iv4.setVisibility(View.VISIBLE);
					iv5.setVisibility(View.VISIBLE);
					iv6.setVisibility(View.VISIBLE);
					iv7.setVisibility(View.VISIBLE);
					iv8.setVisibility(View.VISIBLE);
					final ImageSize targetImageSizezan8 = new ImageSize(60,60);
					ImageLoader.getInstance().displayImage(attention.getZanList().get(0).getUserIcon(), 
							iv1, options, new SimpleImageLoadingListener() {
								@Override
								public void onLoadingStarted(String imageUri, View view) {
									// 开始加载.
								}

								@Override
								public void onLoadingComplete(String imageUri, View arg1,
										Bitmap loadedImage) {
									// 加载完成,取得图片.
									if (loadedImage != null) {
										Bitmap temp = BitmapUtil.getBitmap(loadedImage,
												targetImageSizezan8);
										iv1.setImageBitmap(null); // 重置imageView图片
										iv1.setBackgroundDrawable(new BitmapDrawable(temp));
										iv1.setScaleType(ScaleType.FIT_XY);
									}
								}

								@Override
								public void onLoadingCancelled(String imageUri, View view) {
									// 取消加载
								}
							});
					ImageLoader.getInstance().displayImage(attention.getZanList().get(1).getUserIcon(), 
							iv2, options, new SimpleImageLoadingListener() {
								@Override
								public void onLoadingStarted(String imageUri, View view) {
									// 开始加载.
								}
	
								@Override
								public void onLoadingComplete(String imageUri, View arg1,
										Bitmap loadedImage) {
									// 加载完成,取得图片.
									if (loadedImage != null) {
										Bitmap temp = BitmapUtil.getBitmap(loadedImage,
												targetImageSizezan8);
										iv2.setImageBitmap(null); // 重置imageView图片
										iv2.setBackgroundDrawable(new BitmapDrawable(temp));
										iv2.setScaleType(ScaleType.FIT_XY);
									}
								}
	
								@Override
								public void onLoadingCancelled(String imageUri, View view) {
									// 取消加载
								}
							});
					ImageLoader.getInstance().displayImage(attention.getZanList().get(2).getUserIcon(), 
							iv3, options, new SimpleImageLoadingListener() {
								@Override
								public void onLoadingStarted(String imageUri, View view) {
									// 开始加载.
								}
	
								@Override
								public void onLoadingComplete(String imageUri, View arg1,
										Bitmap loadedImage) {
									// 加载完成,取得图片.
									if (loadedImage != null) {
										Bitmap temp = BitmapUtil.getBitmap(loadedImage,
												targetImageSizezan8);
										iv3.setImageBitmap(null); // 重置imageView图片
										iv3.setBackgroundDrawable(new BitmapDrawable(temp));
										iv3.setScaleType(ScaleType.FIT_XY);
									}
								}
	
								@Override
								public void onLoadingCancelled(String imageUri, View view) {
									// 取消加载
								}
							});
					ImageLoader.getInstance().displayImage(attention.getZanList().get(3).getUserIcon(), 
							iv4, options, new SimpleImageLoadingListener() {
								@Override
								public void onLoadingStarted(String imageUri, View view) {
									// 开始加载.
								}
	
								@Override
								public void onLoadingComplete(String imageUri, View arg1,
										Bitmap loadedImage) {
									// 加载完成,取得图片.
									if (loadedImage != null) {
										Bitmap temp = BitmapUtil.getBitmap(loadedImage,
												targetImageSizezan8);
										iv4.setImageBitmap(null); // 重置imageView图片
										iv4.setBackgroundDrawable(new BitmapDrawable(temp));
										iv4.setScaleType(ScaleType.FIT_XY);
									}
								}
	
								@Override
								public void onLoadingCancelled(String imageUri, View view) {
									// 取消加载
								}
							});
					ImageLoader.getInstance().displayImage(attention.getZanList().get(4).getUserIcon(), 
							iv5, options, new SimpleImageLoadingListener() {
								@Override
								public void onLoadingStarted(String imageUri, View view) {
									// 开始加载.
								}
	
								@Override
								public void onLoadingComplete(String imageUri, View arg1,
										Bitmap loadedImage) {
									// 加载完成,取得图片.
									if (loadedImage != null) {
										Bitmap temp = BitmapUtil.getBitmap(loadedImage,
												targetImageSizezan8);
										iv5.setImageBitmap(null); // 重置imageView图片
										iv5.setBackgroundDrawable(new BitmapDrawable(temp));
										iv5.setScaleType(ScaleType.FIT_XY);
									}
								}
	
								@Override
								public void onLoadingCancelled(String imageUri, View view) {
									// 取消加载
								}
							});
					ImageLoader.getInstance().displayImage(attention.getZanList().get(5).getUserIcon(), 
							iv6, options, new SimpleImageLoadingListener() {
								@Override
								public void onLoadingStarted(String imageUri, View view) {
									// 开始加载.
								}
	
								@Override
								public void onLoadingComplete(String imageUri, View arg1,
										Bitmap loadedImage) {
									// 加载完成,取得图片.
									if (loadedImage != null) {
										Bitmap temp = BitmapUtil.getBitmap(loadedImage,
												targetImageSizezan8);
										iv6.setImageBitmap(null); // 重置imageView图片
										iv6.setBackgroundDrawable(new BitmapDrawable(temp));
										iv6.setScaleType(ScaleType.FIT_XY);
									}
								}
	
								@Override
								public void onLoadingCancelled(String imageUri, View view) {
									// 取消加载
								}
							});
					ImageLoader.getInstance().displayImage(attention.getZanList().get(6).getUserIcon(), 
							iv7, options, new SimpleImageLoadingListener() {
								@Override
								public void onLoadingStarted(String imageUri, View view) {
									// 开始加载.
								}
	
								@Override
								public void onLoadingComplete(String imageUri, View arg1,
										Bitmap loadedImage) {
									// 加载完成,取得图片.
									if (loadedImage != null) {
										Bitmap temp = BitmapUtil.getBitmap(loadedImage,
												targetImageSizezan8);
										iv7.setImageBitmap(null); // 重置imageView图片
										iv7.setBackgroundDrawable(new BitmapDrawable(temp));
										iv7.setScaleType(ScaleType.FIT_XY);
									}
								}
	
								@Override
								public void onLoadingCancelled(String imageUri, View view) {
									// 取消加载
								}
							});
					// Eighth avatar: index 7 into iv8.
					ImageLoader.getInstance().displayImage(attention.getZanList().get(7).getUserIcon(), 
							iv8, options, new SimpleImageLoadingListener() {
								@Override
								public void onLoadingStarted(String imageUri, View view) {
									// 开始加载.
								}
	
								@Override
								public void onLoadingComplete(String imageUri, View arg1,
										Bitmap loadedImage) {
									// 加载完成,取得图片.
									if (loadedImage != null) {
										Bitmap temp = BitmapUtil.getBitmap(loadedImage,
												targetImageSizezan8);
										iv8.setImageBitmap(null); // 重置imageView图片
										iv8.setBackgroundDrawable(new BitmapDrawable(temp));
										iv8.setScaleType(ScaleType.FIT_XY);
									}
								}
	
								@Override
								public void onLoadingCancelled(String imageUri, View view) {
									// 取消加载
								}
							});
					iv1.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							Intent intent = new Intent();
							intent.setClass(AttentionDetail.this,
									PersonalAttentionActivity.class);
							intent.putExtra("id", attention.getZanList().get(0).getUserId());
							startActivity(intent);

						}
					});
					iv2.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							Intent intent = new Intent();
							intent.setClass(AttentionDetail.this,
									PersonalAttentionActivity.class);
							intent.putExtra("id", attention.getZanList().get(1).getUserId());
							startActivity(intent);

						}
					});
					iv3.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							Intent intent = new Intent();
							intent.setClass(AttentionDetail.this,
									PersonalAttentionActivity.class);
							intent.putExtra("id", attention.getZanList().get(2).getUserId());
							startActivity(intent);

						}
					});
					iv4.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							Intent intent = new Intent();
							intent.setClass(AttentionDetail.this,
									PersonalAttentionActivity.class);
							intent.putExtra("id", attention.getZanList().get(3).getUserId());
							startActivity(intent);

						}
					});
					iv5.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							Intent intent = new Intent();
							intent.setClass(AttentionDetail.this,
									PersonalAttentionActivity.class);
							intent.putExtra("id", attention.getZanList().get(4).getUserId());
							startActivity(intent);

						}
					});
					iv6.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							Intent intent = new Intent();
							intent.setClass(AttentionDetail.this,
									PersonalAttentionActivity.class);
							intent.putExtra("id", attention.getZanList().get(5).getUserId());
							startActivity(intent);

						}
					});
					iv7.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							Intent intent = new Intent();
							intent.setClass(AttentionDetail.this,
									PersonalAttentionActivity.class);
							intent.putExtra("id", attention.getZanList().get(6).getUserId());
							startActivity(intent);

						}
					});
					// iv8 opens the profile of liker index 7.
					iv8.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							Intent intent = new Intent();
							intent.setClass(AttentionDetail.this,
									PersonalAttentionActivity.class);
							intent.putExtra("id", attention.getZanList().get(7).getUserId());
							startActivity(intent);

						}
					});
				} else if (attention.getZanList().size() == 9) {
					// Nine likers: all nine slots show indexes 0 to 8, and this is the only branch
					// that touches ivmore.
					zan_list_ll.setVisibility(View.VISIBLE);
					block_tv.setVisibility(View.GONE);
					iv1.setVisibility(View.VISIBLE);
					iv2.setVisibility(View.VISIBLE);
					iv3.setVisibility(View.VISIBLE);
					iv4.setVisibility(View.VISIBLE);
					iv5.setVisibility(View.VISIBLE);
					iv6.setVisibility(View.VISIBLE);
					iv7.setVisibility(View.VISIBLE);
					iv8.setVisibility(View.VISIBLE);
					iv9.setVisibility(View.VISIBLE);
					// ivmore is made visible only here, when the list has exactly nine entries.
					ivmore.setVisibility(View.VISIBLE);
					final ImageSize targetImageSizezan9 = new ImageSize(60,60);
					ImageLoader.getInstance().displayImage(attention.getZanList().get(0).getUserIcon(), 
							iv1, options, new SimpleImageLoadingListener() {
								@Override
								public void onLoadingStarted(String imageUri, View view) {
									// 开始加载.
								}

								@Override
								public void onLoadingComplete(String imageUri, View arg1,
										Bitmap loadedImage) {
									// 加载完成,取得图片.
									if (loadedImage != null) {
										Bitmap temp = BitmapUtil.getBitmap(loadedImage,
												targetImageSizezan9);
										iv1.setImageBitmap(null); // 重置imageView图片
										iv1.setBackgroundDrawable(new BitmapDrawable(temp));
										iv1.setScaleType(ScaleType.FIT_XY);
									}
								}

								@Override
								public void onLoadingCancelled(String imageUri, View view) {
									// 取消加载
								}
							});
					ImageLoader.getInstance().displayImage(attention.getZanList().get(1).getUserIcon(), 
							iv2, options, new SimpleImageLoadingListener() {
								@Override
								public void onLoadingStarted(String imageUri, View view) {
									// 开始加载.
								}
	
								@Override
								public void onLoadingComplete(String imageUri, View arg1,
										Bitmap loadedImage) {
									// 加载完成,取得图片.
									if (loadedImage != null) {
										Bitmap temp = BitmapUtil.getBitmap(loadedImage,
												targetImageSizezan9);
										iv2.setImageBitmap(null); // 重置imageView图片
										iv2.setBackgroundDrawable(new BitmapDrawable(temp));
										iv2.setScaleType(ScaleType.FIT_XY);
									}
								}
	
								@Override
								public void onLoadingCancelled(String imageUri, View view) {
									// 取消加载
								}
							});
					ImageLoader.getInstance().displayImage(attention.getZanList().get(2).getUserIcon(), 
							iv3, options, new SimpleImageLoadingListener() {
								@Override
								public void onLoadingStarted(String imageUri, View view) {
									// 开始加载.
								}
	
								@Override
								public void onLoadingComplete(String imageUri, View arg1,
										Bitmap loadedImage) {
									// 加载完成,取得图片.
									if (loadedImage != null) {
										Bitmap temp = BitmapUtil.getBitmap(loadedImage,
												targetImageSizezan9);
										iv3.setImageBitmap(null); // 重置imageView图片
										iv3.setBackgroundDrawable(new BitmapDrawable(temp));
										iv3.setScaleType(ScaleType.FIT_XY);
									}
								}
	
								@Override
								public void onLoadingCancelled(String imageUri, View view) {
									// 取消加载
								}
							});
					ImageLoader.getInstance().displayImage(attention.getZanList().get(3).getUserIcon(), 
							iv4, options, new SimpleImageLoadingListener() {
								@Override
								public void onLoadingStarted(String imageUri, View view) {
									// 开始加载.
								}
	
								@Override
								public void onLoadingComplete(String imageUri, View arg1,
										Bitmap loadedImage) {
									// 加载完成,取得图片.
									if (loadedImage != null) {
										Bitmap temp = BitmapUtil.getBitmap(loadedImage,
												targetImageSizezan9);
										iv4.setImageBitmap(null); // 重置imageView图片
										iv4.setBackgroundDrawable(new BitmapDrawable(temp));
										iv4.setScaleType(ScaleType.FIT_XY);
									}
								}
	
								@Override
								public void onLoadingCancelled(String imageUri, View view) {
									// 取消加载
								}
							});
					ImageLoader.getInstance().displayImage(attention.getZanList().get(4).getUserIcon(), 
							iv5, options, new SimpleImageLoadingListener() {
								@Override
								public void onLoadingStarted(String imageUri, View view) {
									// 开始加载.
								}
	
								@Override
								public void onLoadingComplete(String imageUri, View arg1,
										Bitmap loadedImage) {
									// 加载完成,取得图片.
									if (loadedImage != null) {
										Bitmap temp = BitmapUtil.getBitmap(loadedImage,
												targetImageSizezan9);
										iv5.setImageBitmap(null); // 重置imageView图片
										iv5.setBackgroundDrawable(new BitmapDrawable(temp));
										iv5.setScaleType(ScaleType.FIT_XY);
									}
								}
	
								@Override
								public void onLoadingCancelled(String imageUri, View view) {
									// 取消加载
								}
							});
					ImageLoader.getInstance().displayImage(attention.getZanList().get(5).getUserIcon(), 
							iv6, options, new SimpleImageLoadingListener() {
								@Override
								public void onLoadingStarted(String imageUri, View view) {
									// 开始加载.
								}
	
								@Override
								public void onLoadingComplete(String imageUri, View arg1,
										Bitmap loadedImage) {
									// 加载完成,取得图片.
									if (loadedImage != null) {
										Bitmap temp = BitmapUtil.getBitmap(loadedImage,
												targetImageSizezan9);
										iv6.setImageBitmap(null); // 重置imageView图片
										iv6.setBackgroundDrawable(new BitmapDrawable(temp));
										iv6.setScaleType(ScaleType.FIT_XY);
									}
								}
	
								@Override
								public void onLoadingCancelled(String imageUri, View view) {
									// 取消加载
								}
							});
					ImageLoader.getInstance().displayImage(attention.getZanList().get(6).getUserIcon(), 
							iv7, options, new SimpleImageLoadingListener() {
								@Override
								public void onLoadingStarted(String imageUri, View view) {
									// 开始加载.
								}
	
								@Override
								public void onLoadingComplete(String imageUri, View arg1,
										Bitmap loadedImage) {
									// 加载完成,取得图片.
									if (loadedImage != null) {
										Bitmap temp = BitmapUtil.getBitmap(loadedImage,
												targetImageSizezan9);
										iv7.setImageBitmap(null); // 重置imageView图片
										iv7.setBackgroundDrawable(new BitmapDrawable(temp));
										iv7.setScaleType(ScaleType.FIT_XY);
									}
								}
	
								@Override
								public void onLoadingCancelled(String imageUri, View view) {
									// 取消加载
								}
							});
					ImageLoader.getInstance().displayImage(attention.getZanList().get(7).getUserIcon(), 
							iv8, options, new SimpleImageLoadingListener() {
								@Override
								public void onLoadingStarted(String imageUri, View view) {
									// 开始加载.
								}
	
								@Override
								public void onLoadingComplete(String imageUri, View arg1,
										Bitmap loadedImage) {
									// 加载完成,取得图片.
									if (loadedImage != null) {
										Bitmap temp = BitmapUtil.getBitmap(loadedImage,
												targetImageSizezan9);
										iv8.setImageBitmap(null); // 重置imageView图片
										iv8.setBackgroundDrawable(new BitmapDrawable(temp));
										iv8.setScaleType(ScaleType.FIT_XY);
									}
								}
	
								@Override
								public void onLoadingCancelled(String imageUri, View view) {
									// 取消加载
								}
							});
					// Ninth avatar: index 8 into iv9.
					ImageLoader.getInstance().displayImage(attention.getZanList().get(8).getUserIcon(), 
							iv9, options, new SimpleImageLoadingListener() {
								@Override
								public void onLoadingStarted(String imageUri, View view) {
									// 开始加载.
								}
	
								@Override
								public void onLoadingComplete(String imageUri, View arg1,
										Bitmap loadedImage) {
									// 加载完成,取得图片.
									if (loadedImage != null) {
										Bitmap temp = BitmapUtil.getBitmap(loadedImage,
												targetImageSizezan9);
										iv9.setImageBitmap(null); // 重置imageView图片
										iv9.setBackgroundDrawable(new BitmapDrawable(temp));
										iv9.setScaleType(ScaleType.FIT_XY);
									}
								}
	
								@Override
								public void onLoadingCancelled(String imageUri, View view) {
									// 取消加载
								}
							});
					iv1.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							Intent intent = new Intent();
							intent.setClass(AttentionDetail.this,
									PersonalAttentionActivity.class);
							intent.putExtra("id", attention.getZanList().get(0).getUserId());
							startActivity(intent);

						}
					});
					iv2.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							Intent intent = new Intent();
							intent.setClass(AttentionDetail.this,
									PersonalAttentionActivity.class);
							intent.putExtra("id", attention.getZanList().get(1).getUserId());
							startActivity(intent);

						}
					});
					iv3.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							Intent intent = new Intent();
							intent.setClass(AttentionDetail.this,
									PersonalAttentionActivity.class);
							intent.putExtra("id", attention.getZanList().get(2).getUserId());
							startActivity(intent);

						}
					});
					iv4.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							Intent intent = new Intent();
							intent.setClass(AttentionDetail.this,
									PersonalAttentionActivity.class);
							intent.putExtra("id", attention.getZanList().get(3).getUserId());
							startActivity(intent);

						}
					});
					iv5.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							Intent intent = new Intent();
							intent.setClass(AttentionDetail.this,
									PersonalAttentionActivity.class);
							intent.putExtra("id", attention.getZanList().get(4).getUserId());
							startActivity(intent);

						}
					});
					iv6.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							Intent intent = new Intent();
							intent.setClass(AttentionDetail.this,
									PersonalAttentionActivity.class);
							intent.putExtra("id", attention.getZanList().get(5).getUserId());
							startActivity(intent);

						}
					});
					iv7.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							Intent intent = new Intent();
							intent.setClass(AttentionDetail.this,
									PersonalAttentionActivity.class);
							intent.putExtra("id", attention.getZanList().get(6).getUserId());
							startActivity(intent);

						}
					});
					iv8.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							Intent intent = new Intent();
							intent.setClass(AttentionDetail.this,
									PersonalAttentionActivity.class);
							intent.putExtra("id", attention.getZanList().get(7).getUserId());
							startActivity(intent);

						}
					});
					// iv9 opens the profile of liker index 8.
					iv9.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							Intent intent = new Intent();
							intent.setClass(AttentionDetail.this,
									PersonalAttentionActivity.class);
							intent.putExtra("id", attention.getZanList().get(8).getUserId());
							startActivity(intent);

						}
					});
					// ivmore opens AllZanPeopleActivity with the topic's id from the server as the
					// id extra, not a user id.
					ivmore.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							Intent intent = new Intent();
							intent.setClass(AttentionDetail.this,
									AllZanPeopleActivity.class);
							intent.putExtra("id", attention.getId());
							startActivity(intent);

						}
					});
				}

				// Picture grid by count; layoutType is not read for a single picture. With zero or
				// more than four pictures no branch runs, and the containers keep their previous
				// visibility.
				if (attention.getPicUrls().size() == 1) {
					image1_ll.setVisibility(View.VISIBLE);
					image2_heng_ll.setVisibility(View.GONE);
					image2_shu_ll.setVisibility(View.GONE);
					image3_heng_ll.setVisibility(View.GONE);
					image3_shu_ll.setVisibility(View.GONE);
					image4_heng_ll.setVisibility(View.GONE);
					image4_shu_ll.setVisibility(View.GONE);
					// A single picture is scaled toward 1600 by 1000.
					final ImageSize targetImageSize = new ImageSize(1600, 1000);
					// Pictures load like the avatars, but each is scaled to the target chosen for
					// its slot.
					ImageLoader.getInstance().displayImage(
							attention.getPicUrls().get(0), image1_iv, options,
							new SimpleImageLoadingListener() {
								@Override
								public void onLoadingStarted(String imageUri, View view) {
									// 开始加载.
								}

								@Override
								public void onLoadingComplete(String imageUri, View arg1,
										Bitmap loadedImage) {
									// 加载完成,取得图片.
									if (loadedImage != null) {
										Bitmap temp = BitmapUtil.getBitmap(loadedImage,
												targetImageSize);
										image1_iv.setImageBitmap(null); // 重置imageView图片
										image1_iv
												.setBackgroundDrawable(new BitmapDrawable(
														temp));
										image1_iv.setScaleType(ScaleType.FIT_XY);
									}
								}

								@Override
								public void onLoadingCancelled(String imageUri, View view) {
									// 取消加载
								}
							});
					// Config.image_url receives the tapped picture's URL before the pager starts;
					// every slot below repeats this with its own index.
					image1_iv
							.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View arg0) {
									// The pager opens at index 0 with all of tu available.
									Config.image_url = tu[0];
									imageBrower(0, tu);

								}
							});
				} else if (attention.getPicUrls().size() == 2) {
					// Two pictures, layoutType 0: both go into image2_heng_ll, each scaled toward
					// 1600 by 500.
					if (attention.getLayoutType() == 0) {
						image1_ll.setVisibility(View.GONE);
						image2_heng_ll.setVisibility(View.VISIBLE);
						image2_shu_ll.setVisibility(View.GONE);
						image3_heng_ll.setVisibility(View.GONE);
						image3_shu_ll.setVisibility(View.GONE);
						image4_heng_ll.setVisibility(View.GONE);
						image4_shu_ll.setVisibility(View.GONE);
						// One target shared by both slots of this layout.
						final ImageSize targetImageSize = new ImageSize(1600, 500);
						ImageLoader.getInstance().displayImage(
								attention.getPicUrls().get(0), image2_heng1_iv, options,
								new SimpleImageLoadingListener() {
									@Override
									public void onLoadingStarted(String imageUri, View view) {
										// 开始加载.
									}

									@Override
									public void onLoadingComplete(String imageUri, View arg1,
											Bitmap loadedImage) {
										// 加载完成,取得图片.
										if (loadedImage != null) {
											Bitmap temp = BitmapUtil.getBitmap(loadedImage,
													targetImageSize);
											image2_heng1_iv.setImageBitmap(null); // 重置imageView图片
											image2_heng1_iv
													.setBackgroundDrawable(new BitmapDrawable(
															temp));
											image2_heng1_iv.setScaleType(ScaleType.FIT_XY);
										}
									}

									@Override
									public void onLoadingCancelled(String imageUri, View view) {
										// 取消加载
									}
								});
						ImageLoader.getInstance().displayImage(
								attention.getPicUrls().get(1), image2_heng2_iv, options,
								new SimpleImageLoadingListener() {
									@Override
									public void onLoadingStarted(String imageUri, View view) {
										// 开始加载.
									}

									@Override
									public void onLoadingComplete(String imageUri, View arg1,
											Bitmap loadedImage) {
										// 加载完成,取得图片.
										if (loadedImage != null) {
											Bitmap temp = BitmapUtil.getBitmap(loadedImage,
													targetImageSize);
											image2_heng2_iv.setImageBitmap(null); // 重置imageView图片
											image2_heng2_iv
													.setBackgroundDrawable(new BitmapDrawable(
															temp));
											image2_heng2_iv.setScaleType(ScaleType.FIT_XY);
										}
									}

									@Override
									public void onLoadingCancelled(String imageUri, View view) {
										// 取消加载
									}
								});
						// Slot n opens the pager at index n - 1 of tu; for example,
						// image2_heng2_iv sets Config.image_url to tu[1] and opens index 1.
						image2_heng1_iv
								.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View arg0) {
										Config.image_url = tu[0];
										imageBrower(0, tu);

									}
								});
						image2_heng2_iv
								.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View arg0) {
										Config.image_url = tu[1];
										imageBrower(1, tu);

									}
								});
					} else if (attention.getLayoutType() == 1) {
						image1_ll.setVisibility(View.GONE);
						image2_heng_ll.setVisibility(View.GONE);
						image2_shu_ll.setVisibility(View.VISIBLE);
						image3_heng_ll.setVisibility(View.GONE);
						image3_shu_ll.setVisibility(View.GONE);
						image4_heng_ll.setVisibility(View.GONE);
						image4_shu_ll.setVisibility(View.GONE);
						final ImageSize targetImageSize = new ImageSize(1000, 1200);
						ImageLoader.getInstance().displayImage(
								attention.getPicUrls().get(0), image2_shu1_iv, options,
								new SimpleImageLoadingListener() {
									@Override
									public void onLoadingStarted(String imageUri, View view) {
										// 开始加载.
									}

									@Override
									public void onLoadingComplete(String imageUri, View arg1,
											Bitmap loadedImage) {
										// 加载完成,取得图片.
										if (loadedImage != null) {
											Bitmap temp = BitmapUtil.getBitmap(loadedImage,
													targetImageSize);
											image2_shu1_iv.setImageBitmap(null); // 重置imageView图片
											image2_shu1_iv
													.setBackgroundDrawable(new BitmapDrawable(
															temp));
											image2_shu1_iv.setScaleType(ScaleType.FIT_XY);
										}
									}

									@Override
									public void onLoadingCancelled(String imageUri, View view) {
										// 取消加载
									}
								});
						ImageLoader.getInstance().displayImage(
								attention.getPicUrls().get(1), image2_shu2_iv, options,
								new SimpleImageLoadingListener() {
									@Override
									public void onLoadingStarted(String imageUri, View view) {
										// 开始加载.
									}

									@Override
									public void onLoadingComplete(String imageUri, View arg1,
											Bitmap loadedImage) {
										// 加载完成,取得图片.
										if (loadedImage != null) {
											Bitmap temp = BitmapUtil.getBitmap(loadedImage,
													targetImageSize);
											image2_shu2_iv.setImageBitmap(null); // 重置imageView图片
											image2_shu2_iv
													.setBackgroundDrawable(new BitmapDrawable(
															temp));
											image2_shu2_iv.setScaleType(ScaleType.FIT_XY);
										}
									}

									@Override
									public void onLoadingCancelled(String imageUri, View view) {
										// 取消加载
									}
								});
						image2_shu1_iv
								.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View arg0) {
										Config.image_url = tu[0];
										imageBrower(0, tu);

									}
								});
						image2_shu2_iv
								.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										Config.image_url = tu[1];
										imageBrower(1, tu);

									}
								});
					}

				} else if (attention.getPicUrls().size() == 3) {
					// Three pictures, layoutType 0: the first is scaled toward 1600 by 500, and
					// the second and third toward 800 by 500, half that width.
					if (attention.getLayoutType() == 0) {
						image1_ll.setVisibility(View.GONE);
						image2_heng_ll.setVisibility(View.GONE);
						image2_shu_ll.setVisibility(View.GONE);
						image3_heng_ll.setVisibility(View.VISIBLE);
						image3_shu_ll.setVisibility(View.GONE);
						image4_heng_ll.setVisibility(View.GONE);
						image4_shu_ll.setVisibility(View.GONE);
						final ImageSize targetImageSize = new ImageSize(1600, 500);
						ImageLoader.getInstance().displayImage(
								attention.getPicUrls().get(0), image3_heng1_iv, options,
								new SimpleImageLoadingListener() {
									@Override
									public void onLoadingStarted(String imageUri, View view) {
										// 开始加载.
									}

									@Override
									public void onLoadingComplete(String imageUri, View arg1,
											Bitmap loadedImage) {
										// 加载完成,取得图片.
										if (loadedImage != null) {
											Bitmap temp = BitmapUtil.getBitmap(loadedImage,
													targetImageSize);
											image3_heng1_iv.setImageBitmap(null); // 重置imageView图片
											image3_heng1_iv
													.setBackgroundDrawable(new BitmapDrawable(
															temp));
											image3_heng1_iv.setScaleType(ScaleType.FIT_XY);
										}
									}

									@Override
									public void onLoadingCancelled(String imageUri, View view) {
										// 取消加载
									}
								});
						// Second target, shared by slots two and three.
						final ImageSize targetImageSize1 = new ImageSize(800, 500);
						ImageLoader.getInstance().displayImage(
								attention.getPicUrls().get(1), image3_heng2_iv, options,
								new SimpleImageLoadingListener() {
									@Override
									public void onLoadingStarted(String imageUri, View view) {
										// 开始加载.
									}

									@Override
									public void onLoadingComplete(String imageUri, View arg1,
											Bitmap loadedImage) {
										// 加载完成,取得图片.
										if (loadedImage != null) {
											Bitmap temp = BitmapUtil.getBitmap(loadedImage,
													targetImageSize1);
											image3_heng2_iv.setImageBitmap(null); // 重置imageView图片
											image3_heng2_iv
													.setBackgroundDrawable(new BitmapDrawable(
															temp));
											image3_heng2_iv.setScaleType(ScaleType.FIT_XY);
										}
									}

									@Override
									public void onLoadingCancelled(String imageUri, View view) {
										// 取消加载
									}
								});
						ImageLoader.getInstance().displayImage(
								attention.getPicUrls().get(2), image3_heng3_iv, options,
								new SimpleImageLoadingListener() {
									@Override
									public void onLoadingStarted(String imageUri, View view) {
										// 开始加载.
									}

									@Override
									public void onLoadingComplete(String imageUri, View arg1,
											Bitmap loadedImage) {
										// 加载完成,取得图片.
										if (loadedImage != null) {
											Bitmap temp = BitmapUtil.getBitmap(loadedImage,
													targetImageSize1);
											image3_heng3_iv.setImageBitmap(null); // 重置imageView图片
											image3_heng3_iv
													.setBackgroundDrawable(new BitmapDrawable(
															temp));
											image3_heng3_iv.setScaleType(ScaleType.FIT_XY);
										}
									}

									@Override
									public void onLoadingCancelled(String imageUri, View view) {
										// 取消加载
									}
								});
						// Taps map image3_heng1_iv to tu[0], heng2 to tu[1] and heng3 to tu[2].
						image3_heng1_iv
								.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View arg0) {
										Config.image_url = tu[0];
										imageBrower(0, tu);

									}
								});
						image3_heng2_iv
								.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View arg0) {
										Config.image_url = tu[1];
										imageBrower(1, tu);

									}
								});
						image3_heng3_iv
								.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View arg0) {
										Config.image_url = tu[2];
										imageBrower(2, tu);

									}
								});
					} else if (attention.getLayoutType() == 1) {
						// Three pictures, layoutType 1: the first is scaled toward 1000 by 1200,
						// and the second and third toward 1000 by 600.
						image1_ll.setVisibility(View.GONE);
						image2_heng_ll.setVisibility(View.GONE);
						image2_shu_ll.setVisibility(View.GONE);
						image3_heng_ll.setVisibility(View.GONE);
						image3_shu_ll.setVisibility(View.VISIBLE);
						image4_heng_ll.setVisibility(View.GONE);
						image4_shu_ll.setVisibility(View.GONE);
						final ImageSize targetImageSize = new ImageSize(1000, 1200);
						ImageLoader.getInstance().displayImage(
								attention.getPicUrls().get(0), image3_shu1_iv, options,
								new SimpleImageLoadingListener() {
									@Override
									public void onLoadingStarted(String imageUri, View view) {
										// 开始加载.
									}

									@Override
									public void onLoadingComplete(String imageUri, View arg1,
											Bitmap loadedImage) {
										// 加载完成,取得图片.
										if (loadedImage != null) {
											Bitmap temp = BitmapUtil.getBitmap(loadedImage,
													targetImageSize);
											image3_shu1_iv.setImageBitmap(null); // 重置imageView图片
											image3_shu1_iv
													.setBackgroundDrawable(new BitmapDrawable(
															temp));
											image3_shu1_iv.setScaleType(ScaleType.FIT_XY);
										}
									}

									@Override
									public void onLoadingCancelled(String imageUri, View view) {
										// 取消加载
									}
								});
						// Second target, shared by slots two and three.
						final ImageSize targetImageSize1 = new ImageSize(1000, 600);
						ImageLoader.getInstance().displayImage(
								attention.getPicUrls().get(1), image3_shu2_iv, options,
								new SimpleImageLoadingListener() {
									@Override
									public void onLoadingStarted(String imageUri, View view) {
										// 开始加载.
									}

									@Override
									public void onLoadingComplete(String imageUri, View arg1,
											Bitmap loadedImage) {
										// 加载完成,取得图片.
										if (loadedImage != null) {
											Bitmap temp = BitmapUtil.getBitmap(loadedImage,
													targetImageSize1);
											image3_shu2_iv.setImageBitmap(null); // 重置imageView图片
											image3_shu2_iv
													.setBackgroundDrawable(new BitmapDrawable(
															temp));
											image3_shu2_iv.setScaleType(ScaleType.FIT_XY);
										}
									}

									@Override
									public void onLoadingCancelled(String imageUri, View view) {
										// 取消加载
									}
								});
						ImageLoader.getInstance().displayImage(
								attention.getPicUrls().get(2), image3_shu3_iv, options,
								new SimpleImageLoadingListener() {
									@Override
									public void onLoadingStarted(String imageUri, View view) {
										// 开始加载.
									}

									@Override
									public void onLoadingComplete(String imageUri, View arg1,
											Bitmap loadedImage) {
										// 加载完成,取得图片.
										if (loadedImage != null) {
											Bitmap temp = BitmapUtil.getBitmap(loadedImage,
													targetImageSize1);
											image3_shu3_iv.setImageBitmap(null); // 重置imageView图片
											image3_shu3_iv
													.setBackgroundDrawable(new BitmapDrawable(
															temp));
											image3_shu3_iv.setScaleType(ScaleType.FIT_XY);
										}
									}

									@Override
									public void onLoadingCancelled(String imageUri, View view) {
										// 取消加载
									}
								});
					}
					image3_shu1_iv
							.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View arg0) {
									Config.image_url = tu[0];
									imageBrower(0, tu);

								}
							});
					image3_shu2_iv
							.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View arg0) {
									Config.image_url = tu[1];
									imageBrower(1, tu);

								}
							});
					image3_shu3_iv
							.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View arg0) {
									Config.image_url = tu[2];
									imageBrower(2, tu);

								}
							});
				} else if (attention.getPicUrls().size() == 4) {
					// Four pictures, layoutType 0: the first is scaled toward 1600 by 500, and the
					// other three toward 600 by 500.
					if (attention.getLayoutType() == 0) {
						image1_ll.setVisibility(View.GONE);
						image2_heng_ll.setVisibility(View.GONE);
						image2_shu_ll.setVisibility(View.GONE);
						image3_heng_ll.setVisibility(View.GONE);
						image3_shu_ll.setVisibility(View.GONE);
						image4_heng_ll.setVisibility(View.VISIBLE);
						image4_shu_ll.setVisibility(View.GONE);
						final ImageSize targetImageSize = new ImageSize(1600, 500);
						ImageLoader.getInstance().displayImage(
								attention.getPicUrls().get(0), image4_heng1_iv, options,
								new SimpleImageLoadingListener() {
									@Override
									public void onLoadingStarted(String imageUri, View view) {
										// 开始加载.
									}

									@Override
									public void onLoadingComplete(String imageUri, View arg1,
											Bitmap loadedImage) {
										// 加载完成,取得图片.
										if (loadedImage != null) {
											Bitmap temp = BitmapUtil.getBitmap(loadedImage,
													targetImageSize);
											image4_heng1_iv.setImageBitmap(null); // 重置imageView图片
											image4_heng1_iv
													.setBackgroundDrawable(new BitmapDrawable(
															temp));
											image4_heng1_iv.setScaleType(ScaleType.FIT_XY);
										}
									}

									@Override
									public void onLoadingCancelled(String imageUri, View view) {
										// 取消加载
									}
								});
						// Second target, shared by slots two to four.
						final ImageSize targetImageSize1 = new ImageSize(600, 500);
						ImageLoader.getInstance().displayImage(
								attention.getPicUrls().get(1), image4_heng2_iv, options,
								new SimpleImageLoadingListener() {
									@Override
									public void onLoadingStarted(String imageUri, View view) {
										// 开始加载.
									}

									@Override
									public void onLoadingComplete(String imageUri, View arg1,
											Bitmap loadedImage) {
										// 加载完成,取得图片.
										if (loadedImage != null) {
											Bitmap temp = BitmapUtil.getBitmap(loadedImage,
													targetImageSize1);
											image4_heng2_iv.setImageBitmap(null); // 重置imageView图片
											image4_heng2_iv
													.setBackgroundDrawable(new BitmapDrawable(
															temp));
											image4_heng2_iv.setScaleType(ScaleType.FIT_XY);
										}
									}

									@Override
									public void onLoadingCancelled(String imageUri, View view) {
										// 取消加载
									}
								});
						ImageLoader.getInstance().displayImage(
								attention.getPicUrls().get(2), image4_heng3_iv, options,
								new SimpleImageLoadingListener() {
									@Override
									public void onLoadingStarted(String imageUri, View view) {
										// 开始加载.
									}

									@Override
									public void onLoadingComplete(String imageUri, View arg1,
											Bitmap loadedImage) {
										// 加载完成,取得图片.
										if (loadedImage != null) {
											Bitmap temp = BitmapUtil.getBitmap(loadedImage,
													targetImageSize1);
											image4_heng3_iv.setImageBitmap(null); // 重置imageView图片
											image4_heng3_iv
													.setBackgroundDrawable(new BitmapDrawable(
															temp));
											image4_heng3_iv.setScaleType(ScaleType.FIT_XY);
										}
									}

									@Override
									public void onLoadingCancelled(String imageUri, View view) {
										// 取消加载
									}
								});
						ImageLoader.getInstance().displayImage(
								attention.getPicUrls().get(3), image4_heng4_iv, options,
								new SimpleImageLoadingListener() {
									@Override
									public void onLoadingStarted(String imageUri, View view) {
										// 开始加载.
									}

									@Override
									public void onLoadingComplete(String imageUri, View arg1,
											Bitmap loadedImage) {
										// 加载完成,取得图片.
										if (loadedImage != null) {
											Bitmap temp = BitmapUtil.getBitmap(loadedImage,
													targetImageSize1);
											image4_heng4_iv.setImageBitmap(null); // 重置imageView图片
											image4_heng4_iv
													.setBackgroundDrawable(new BitmapDrawable(
															temp));
											image4_heng4_iv.setScaleType(ScaleType.FIT_XY);
										}
									}

									@Override
									public void onLoadingCancelled(String imageUri, View view) {
										// 取消加载
									}
								});
						// Taps map slot k to tu[k - 1]; image4_heng4_iv therefore opens index 3.
						image4_heng1_iv
								.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View arg0) {
										Config.image_url = tu[0];
										imageBrower(0, tu);

									}
								});
						image4_heng2_iv
								.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View arg0) {
										Config.image_url = tu[1];
										imageBrower(1, tu);

									}
								});
						image4_heng3_iv
								.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View arg0) {
										Config.image_url = tu[2];
										imageBrower(2, tu);

									}
								});
						image4_heng4_iv
								.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View arg0) {
										Config.image_url = tu[3];
										imageBrower(3, tu);

									}
								});
					} else if (attention.getLayoutType() == 1) {
						// Four pictures, layoutType 1: the first is scaled toward 1000 by 1200,
						// and the other three toward 1000 by 400.
						image1_ll.setVisibility(View.GONE);
						image2_heng_ll.setVisibility(View.GONE);
						image2_shu_ll.setVisibility(View.GONE);
						image3_heng_ll.setVisibility(View.GONE);
						image3_shu_ll.setVisibility(View.GONE);
						image4_heng_ll.setVisibility(View.GONE);
						image4_shu_ll.setVisibility(View.VISIBLE);
						final ImageSize targetImageSize = new ImageSize(1000, 1200);
						ImageLoader.getInstance().displayImage(
								attention.getPicUrls().get(0), image4_shu1_iv, options,
								new SimpleImageLoadingListener() {
									@Override
									public void onLoadingStarted(String imageUri, View view) {
										// 开始加载.
									}

									@Override
									public void onLoadingComplete(String imageUri, View arg1,
											Bitmap loadedImage) {
										// 加载完成,取得图片.
										if (loadedImage != null) {
											Bitmap temp = BitmapUtil.getBitmap(loadedImage,
													targetImageSize);
											image4_shu1_iv.setImageBitmap(null); // 重置imageView图片
											image4_shu1_iv
													.setBackgroundDrawable(new BitmapDrawable(
															temp));
											image4_shu1_iv.setScaleType(ScaleType.FIT_XY);
										}
									}

									@Override
									public void onLoadingCancelled(String imageUri, View view) {
										// 取消加载
									}
								});
						// Second target, shared by slots two to four.
						final ImageSize targetImageSize1 = new ImageSize(1000, 400);
						ImageLoader.getInstance().displayImage(
								attention.getPicUrls().get(1), image4_shu2_iv, options,
								new SimpleImageLoadingListener() {
									@Override
									public void onLoadingStarted(String imageUri, View view) {
										// 开始加载.
									}

									@Override
									public void onLoadingComplete(String imageUri, View arg1,
											Bitmap loadedImage) {
										// 加载完成,取得图片.
										if (loadedImage != null) {
											Bitmap temp = BitmapUtil.getBitmap(loadedImage,
													targetImageSize1);
											image4_shu2_iv.setImageBitmap(null); // 重置imageView图片
											image4_shu2_iv
													.setBackgroundDrawable(new BitmapDrawable(
															temp));
											image4_shu2_iv.setScaleType(ScaleType.FIT_XY);
										}
									}

									@Override
									public void onLoadingCancelled(String imageUri, View view) {
										// 取消加载
									}
								});
						ImageLoader.getInstance().displayImage(
								attention.getPicUrls().get(2), image4_shu3_iv, options,
								new SimpleImageLoadingListener() {
									@Override
									public void onLoadingStarted(String imageUri, View view) {
										// 开始加载.
									}

									@Override
									public void onLoadingComplete(String imageUri, View arg1,
											Bitmap loadedImage) {
										// 加载完成,取得图片.
										if (loadedImage != null) {
											Bitmap temp = BitmapUtil.getBitmap(loadedImage,
													targetImageSize1);
											image4_shu3_iv.setImageBitmap(null); // 重置imageView图片
											image4_shu3_iv
													.setBackgroundDrawable(new BitmapDrawable(
															temp));
											image4_shu3_iv.setScaleType(ScaleType.FIT_XY);
										}
									}

									@Override
									public void onLoadingCancelled(String imageUri, View view) {
										// 取消加载
									}
								});
						ImageLoader.getInstance().displayImage(
								attention.getPicUrls().get(3), image4_shu4_iv, options,
								new SimpleImageLoadingListener() {
									@Override
									public void onLoadingStarted(String imageUri, View view) {
										// 开始加载.
									}

									@Override
									public void onLoadingComplete(String imageUri, View arg1,
											Bitmap loadedImage) {
										// 加载完成,取得图片.
										if (loadedImage != null) {
											Bitmap temp = BitmapUtil.getBitmap(loadedImage,
													targetImageSize1);
											image4_shu4_iv.setImageBitmap(null); // 重置imageView图片
											image4_shu4_iv
													.setBackgroundDrawable(new BitmapDrawable(
															temp));
											image4_shu4_iv.setScaleType(ScaleType.FIT_XY);
										}
									}

									@Override
									public void onLoadingCancelled(String imageUri, View view) {
										// 取消加载
									}
								});
						// Same mapping: image4_shu1_iv opens tu[0] and so on up to image4_shu4_iv
						// with tu[3].
						image4_shu1_iv
								.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View arg0) {
										Config.image_url = tu[0];
										imageBrower(0, tu);

									}
								});
						image4_shu2_iv
								.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										Config.image_url = tu[1];
										imageBrower(1, tu);

									}
								});
						image4_shu3_iv
								.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										Config.image_url = tu[2];
										imageBrower(2, tu);

									}
								});
						image4_shu4_iv
								.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										Config.image_url = tu[3];
										imageBrower(3, tu);

									}
								});
					}
				}
				// With no comments, the footer text tv2 inside refreshView is hidden; a nonzero
				// count leaves its visibility as it is.
				if (attention.getCommentCount() == 0) {
					TextView foot = (TextView) refreshView.findViewById(R.id.tv2);
					foot.setVisibility(View.GONE);
				}

			} else {
				// Failure leaves every header view as it was and only shows the message.
				Toast.makeText(AttentionDetail.this, message, Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * 评论
	 */
	class http_addComment extends AsyncTask<Void, Void, Void> {
		/**
		 * Sent as topicId; the send button passes itemId.
		 */
		int topicId;
		/**
		 * Comment text as typed.
		 */
		String content;
		/**
		 * Reply target copied when the task is built. It shadows the activity's commentId, so
		 * onPostExecute names the activity's field explicitly to reset it.
		 */
		int commentId;
		CustomProgressDialog dialog;
		String url = Config.URL + "app_addComment";
		List<NameValuePair> paramss = new ArrayList<NameValuePair>();
		String message = "";
		int result = 0;
		String serverReturn = "";

		public http_addComment(int topicId, String content, int commentId) {
			this.topicId = topicId;
			this.content = content;
			this.commentId = commentId;
		}

		@Override
		protected void onPreExecute() {
			// A top-level comment sends topicId and content; a reply sends topicId, commentId and
			// content, in that order.
			if (commentId == 0) {
				paramss.add(new BasicNameValuePair("topicId",
						topicId + ""));
				paramss.add(new BasicNameValuePair("content", content));
			} else {
				paramss.add(new BasicNameValuePair("topicId",
						topicId + ""));
				paramss.add(new BasicNameValuePair("commentId",
						commentId + ""));
				paramss.add(new BasicNameValuePair("content", content));
			}

			dialog = new CustomProgressDialog(AttentionDetail.this, "正在加载中",
					R.anim.frame);
			dialog.show();
		}

		@Override
		protected Void doInBackground(Void... params) {
			try {
				SimpleClient.getHttpClient();
				// Posts on the worker thread; the response is read as JSON with message, result
				// and serverReturn.
				String in = SimpleClient.doPost_session(url, paramss);
				JSONObject jo = new JSONObject(in);
				message = jo.getString("message");
				result = jo.getInt("result");
				serverReturn = jo.getString("serverReturn");

				// On success serverReturn is only parsed and printed; the new comment reaches the
				// list through the reload in onPostExecute.
				if (result == 1) {
					JSONObject jo1 = new JSONObject(serverReturn);
					System.out.println(jo1);
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void v) {
			dialog.dismiss();
			// Success clears the input, restores the default hint, resets the reply target to 0
			// and hides the keyboard from the focused view's window.
			if (result == 1) {
				Toast.makeText(AttentionDetail.this, "评论成功", Toast.LENGTH_SHORT).show();
				detail_pl_ev.setText("");
				detail_pl_ev.setHint("写评论");
				AttentionDetail.this.commentId = 0;
				((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
						.hideSoftInputFromWindow(getCurrentFocus()
								.getWindowToken(),
								InputMethodManager.HIDE_NOT_ALWAYS);
				// The topic reload refreshes the comment count, and the first-page reload replaces
				// commentList with the server's current first ten rows.
				http_getTopicInfo task = new http_getTopicInfo(itemId);
				task.execute();
				http_getCommentListByTopic task1 = new http_getCommentListByTopic(
						itemId, "", 10, "0");
				task1.execute();
			} else {
				// Failure keeps the typed text, the hint and the reply target, and only shows the
				// message.
				Toast.makeText(AttentionDetail.this, message, Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * 获取评论列表
	 */
	class http_getCommentListByTopic extends AsyncTask<Void, Void, Void> {
		int topicId;
		/**
		 * Id of the last loaded comment as text, or empty for the first page.
		 */
		String lastId;
		/**
		 * Rows asked for per page; every caller passes 10.
		 */
		int pageSize;
		/**
		 * Local mode, not sent: "0" replaces commentList and ends a header refresh, and "1"
		 * appends and ends a footer refresh.
		 */
		String type;
		CustomProgressDialog dialog;
		String url = Config.URL + "app_getCommentListByTopic";
		List<NameValuePair> paramss = new ArrayList<NameValuePair>();
		String message = "";
		int result = 0;
		String serverReturn = "";
		String zanList = "";
		/**
		 * The parsed page; assigned only when result is 1.
		 */
		List<TopicComment> list;

		public http_getCommentListByTopic(int topicId, String lastId,
				int pageSize, String type) {
			this.topicId = topicId;
			this.lastId = lastId;
			this.pageSize = pageSize;
			this.type = type;
		}

		@SuppressWarnings("deprecation")
		@Override
		protected void onPreExecute() {
			// Sends topicId, lastId and pageSize; the empty lastId of a first page goes out as an
			// empty value.
			paramss.add(new BasicNameValuePair("topicId",
					topicId + ""));
			paramss.add(new BasicNameValuePair("lastId",
					lastId + ""));
			paramss.add(new BasicNameValuePair("pageSize",
					pageSize + ""));
			dialog = new CustomProgressDialog(AttentionDetail.this, "正在加载中",
					R.anim.frame);
			dialog.show();
		}

		@Override
		protected Void doInBackground(Void... params) {
			try {
				SimpleClient.getHttpClient();
				String in = SimpleClient.doPost_session(url, paramss);
				JSONObject jo = new JSONObject(in);
				message = jo.getString("message");
				result = jo.getInt("result");
				serverReturn = jo.getString("serverReturn");

				// serverReturn is JSON text holding a datas array, and each entry needs id,
				// userName, content, userId, userIcon, addTime, targetUserId, targetUserName and
				// commentId.
				if (result == 1) {
					JSONObject jo2 = new JSONObject(serverReturn);
					JSONArray arr = jo2.getJSONArray("datas");
					list = new ArrayList<TopicComment>();
					for (int i = 0; i < arr.length(); i++) {
						TopicComment topicComment = new TopicComment();
						JSONObject jo3 = arr.getJSONObject(i);
						topicComment.setId(jo3.getInt("id"));
						topicComment.setUserName(jo3.getString("userName"));
						topicComment.setContent(jo3.getString("content"));
						topicComment.setUserId(jo3.getInt("userId"));
						topicComment.setUserIcon(jo3.getString("userIcon"));
						topicComment.setAddTime(jo3.getString("addTime"));
						// targetUserId, targetUserName and commentId are read for every entry,
						// top-level ones included, so the server must send them for all rows.
						topicComment.setTargetUserId(jo3.getInt("targetUserId"));
						topicComment.setTargetUserName(jo3.getString("targetUserName"));
						topicComment.setCommentId(jo3.getInt("commentId"));
						list.add(topicComment);
					}
				}

			} catch (Exception e) {
				e.printStackTrace();
				// Any error, including a missing key in a single entry, drops the whole page and
				// reports failure.
				result = 0;
				message = "请求失败";
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void v) {
			dialog.dismiss();
			if (result == 1) {
				// Refresh completion is signalled for the kind of refresh the type names, on
				// success and on failure.
				if (type.equals("0")) {
					// clear followed by addAll keeps the same list object that commentListAdapter
					// was built with.
					commentList.clear();
					commentList.addAll(list);
					commentListAdapter.notifyDataSetChanged();
					refreshView.onHeaderRefreshComplete();
				} else if (type.equals("1")) {
					// Appends after the current last row; an empty page adds nothing, so the next
					// footer pull sends the same lastId again.
					commentList.addAll(list);
					commentListAdapter.notifyDataSetChanged();
					refreshView.onFooterRefreshComplete();
				}

			} else {
				// Failure leaves commentList unchanged.
				if (type.equals("0")) {
					refreshView.onHeaderRefreshComplete();
				} else if (type.equals("1")) {
					refreshView.onFooterRefreshComplete();
				}
				Toast.makeText(AttentionDetail.this, message, Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * Opens ImagePagerActivity with the whole URL array under image_urls and the start index under
	 * image_index; for three pictures, tapping the second sends all three URLs and index 1.
	 */
	private void imageBrower(int position, String[] urls) {
		Intent intent = new Intent(AttentionDetail.this, ImagePagerActivity.class);
		intent.putExtra("image_urls", urls);
		intent.putExtra("image_index", position);
		startActivity(intent);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back press finishes; repeats from a held key have a repeat count above 0
		// and go to the superclass.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
