/*
 * Lists the user's cards, each with a number and a balance, fetched from app_queryCardInfo. Every
 * onResume runs Http_getCardList, which posts no parameters, parses serverReturn as a JSON array
 * in the background and on success refills cardList, the list CardAdapter shows. The add button
 * opens KaManageActivity with flag "绑定", so a card added there appears when this screen resumes.
 * The pull-to-refresh view only ends its header and footer animations right away and loads
 * nothing.
 */
package com.mobile.health.activity.personal;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.mobile.health.R;
import com.mobile.health.activity.SupportActivity;
import com.mobile.health.activity.personal.adapter.CardAdapter;
import com.mobile.health.bean.Card;
import com.mobile.health.config.Config;
import com.mobile.health.utils.SimpleClient;
import com.mobile.health.view.CustomProgressDialog;
import com.mobile.health.view.SlideViewForSport;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/*卡片管理*/
public class KaListActivity extends SupportActivity  implements
SlideViewForSport.OnHeaderRefreshListener,
SlideViewForSport.OnFooterRefreshListener{
	private SlideViewForSport refreshView;
	private Button left,bt_right;
	private TextView tv_title;
	private ListView lv;
	/**
	 * Created once in onCreate and handed to the adapter; later loads clear and refill this same
	 * list rather than replacing it.
	 */
	private List<Card> cardList;
	private CardAdapter adapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_kalist);
		
		left=(Button) findViewById(R.id.left);
		left.setVisibility(View.VISIBLE);
		left.setBackgroundResource(R.drawable.image_back);
		left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				KaListActivity.this.finish();
			}
		});
		tv_title=(TextView) findViewById(R.id.tv_title);
		tv_title.setText("卡管理");
		bt_right=(Button) findViewById(R.id.right);
		bt_right.setVisibility(View.VISIBLE);
		bt_right.setBackgroundResource(R.drawable.image_kaguanli_jiahao);
		bt_right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(KaListActivity.this, KaManageActivity.class);
				intent.putExtra("flag", "绑定");
				startActivity(intent);
			}
		});
		initRefreshView();
		lv=(ListView) findViewById(R.id.lv);
		cardList=new ArrayList<Card>();
		adapter=new CardAdapter(this, cardList);
		lv.setAdapter(adapter);
	}
	@Override
	protected void onResume() {
		super.onResume();
		// onResume also runs after onCreate, so this covers the first load as well as every return
		// to the screen.
		Http_getCardList task=new Http_getCardList();
		task.execute();
	}
	private void initRefreshView() {
		refreshView = (SlideViewForSport) findViewById(R.id.refreshView);
		refreshView.setOnHeaderRefreshListener(this);
		refreshView.setOnFooterRefreshListener(this);
		refreshView.setOprateFlag(this, "latestConfer");
	}
	
	@Override
	public void onFooterRefresh(SlideViewForSport view) {
		// Pulls end at once without loading; the list only refreshes on resume.
		refreshView.onFooterRefreshComplete();
	}
	@Override
	public void onHeaderRefresh(SlideViewForSport view) {
		refreshView.onHeaderRefreshComplete();
	}
	class Http_getCardList extends AsyncTask<Void, Void, Void> {
		String url = Config.URL + "app_queryCardInfo";
		List<NameValuePair> postParams = new ArrayList<NameValuePair>();
		String message = "";
		int result = 0;
		String serverReturn = "";
		List<Card> list;
		CustomProgressDialog dialog;
		public Http_getCardList() {
		}

		@Override
		protected void onPreExecute() {
			dialog = new CustomProgressDialog(KaListActivity.this, "正在加载中", R.anim.frame);
			dialog.show();
		}
		
		protected Void doInBackground(Void... params) {
			try {
				SimpleClient.getHttpClient();// 获取HttpClient实例
				String in = SimpleClient.doPost_session(url, postParams);// 请求服务器并得到响应数据
				JSONObject jo =new JSONObject(in);
				message = jo.getString("message");
				result = jo.getInt("result");
				serverReturn = jo.getString("serverReturn");
				if (result==1) {
					list=new ArrayList<Card>();
					// Unlike the user list, serverReturn here is a bare JSON array with no paging
					// cursor.
					JSONArray arr=new JSONArray(serverReturn);
					for(int i=0; i<arr.length(); i++){
						Card card=new Card();
						JSONObject jo1 = arr.getJSONObject(i);
						// id arrives as a JSON int and is stored as a string.
						card.setId(jo1.getInt("id")+"");
						card.setCardNumber(jo1.getString("cardNumber"));
						card.setMoney(jo1.getString("money"));
						list.add(card);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				result = 0;
				message = "请求失败";
			}
			return null;
		}

		protected void onPostExecute(Void v) {
			dialog.dismiss();
			if (result==1) {
				// An empty array clears the list; on failure the previous cards stay shown.
				cardList.clear();
				cardList.addAll(list);
				adapter.notifyDataSetChanged();
			} else {
				Toast.makeText(KaListActivity.this, message, Toast.LENGTH_SHORT).show();
			}
		}
	}
}
