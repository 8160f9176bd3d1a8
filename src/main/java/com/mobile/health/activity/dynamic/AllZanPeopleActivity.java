/*
 * Shows the users who liked a topic in a grid, where the topic id comes from the launching intent.
 * onCreate reads that id and sets up the views, then starts an http_getTopicInfo task. The task
 * posts the id to the topic-info endpoint and, on success, fills the activity's shared rlist from
 * a JSON payload that is parsed in three nested steps. Back on the UI thread, the task puts rlist
 * behind a FocusListAdapter. The grid's click listener later reads the same rlist to open
 * PersonalAttentionActivity for the tapped user.
 */
package com.mobile.health.activity.dynamic;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mobile.health.R;
import com.mobile.health.activity.SupportActivity;
import com.mobile.health.activity.dynamic.adapter.FocusListAdapter;
import com.mobile.health.bean.RecommendUser;
import com.mobile.health.config.Config;
import com.mobile.health.utils.SimpleClient;
import com.mobile.health.view.CustomProgressDialog;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 点赞的人列表
 *
 */
public class AllZanPeopleActivity extends SupportActivity {

    Button left;
    TextView title;
    GridView gv;
    LinearLayout ll_tjr;

    List<RecommendUser> rlist;
    FocusListAdapter adapter;
    FocusListAdapter focusListAdapter;
    int id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_allzan);
        // When the "id" extra is missing this is 0, and that value is still sent as the topicId.
        id = this.getIntent().getIntExtra("id", 0);
        initView();
        initData();

    }

    private void initView() {
        left = (Button) findViewById(R.id.left);
        title = (TextView) findViewById(R.id.tv_title);
        left.setBackgroundResource(R.drawable.image_back);
        left.setVisibility(View.VISIBLE);
        title.setText("点赞的人");
        left.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                AllZanPeopleActivity.this.finish();
            }
        });
        gv = (GridView) this.findViewById(R.id.all_zan_gridview);
        gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position,
                                    long arg3) {
                Intent i = new Intent();
                i.setClass(AllZanPeopleActivity.this,
                        PersonalAttentionActivity.class);
                // position indexes rlist directly, because the adapter was built from rlist in
                // that same order; the tapped user's userId goes out as the "id" extra.
                i.putExtra("id", rlist.get(position).getUserId());
                AllZanPeopleActivity.this.startActivity(i);

            }

        });
    }

    private void initData() {
        // The task keeps its own copy of the id in a field of the same name, so later changes to
        // the activity's id do not affect a running request.
        http_getTopicInfo task = new http_getTopicInfo(id);
        task.execute();
    }

    class http_getTopicInfo extends AsyncTask<Void, Void, Void> {

        String url = Config.URL + "app_getTopicInfo";
        List<NameValuePair> paramss = new ArrayList<NameValuePair>();
        String message = "";
        int result = 0;
        String serverReturn = "";
        String zanList = "";
        int id;
        CustomProgressDialog dialog;
        RecommendUser user;

        public http_getTopicInfo(int id) {
            this.id = id;
        }

        @Override
        protected void onPreExecute() {
            // onPreExecute runs on the UI thread before doInBackground, so the parameter list is
            // complete before the post; the int is sent as text, e.g. 42 becomes "42".
            paramss.add(new BasicNameValuePair("topicId", id + ""));
            dialog = new CustomProgressDialog(AllZanPeopleActivity.this, "正在加载中",
                    R.anim.frame);
            dialog.show();
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                // Its return value is not used; the request itself goes through the static
                // doPost_session call.
                SimpleClient.getHttpClient();
                String backString = SimpleClient.doPost_session(url, paramss);
                Log.e("AAAAAAA",backString);
                JSONObject json = new JSONObject(backString);
                message = json.getString("message");
                result = json.getInt("result");
                // serverReturn is read as a string holding JSON text, which is parsed again only
                // when result is 1.
                serverReturn = json.getString("serverReturn");
                if (result == 1) {
                    // rlist is replaced only on success, so a failed request does not clear the
                    // list the grid was given earlier.
                    rlist = new ArrayList<RecommendUser>();
                    JSONObject jsonObject = new JSONObject(serverReturn);
                    JSONObject strmap = jsonObject.getJSONObject("strMap");
                    // zanList is again JSON text rather than an object, hence the third parse; the
                    // path is serverReturn → strMap → zanList → datas.
                    zanList = strmap.getString("zanList");
                    JSONObject json1 = new JSONObject(zanList);
                    JSONArray json2 = json1.getJSONArray("datas");
                    // Each element must have userIcon, userId and userName; one missing key
                    // throws, and the catch turns the whole request into a failure even though
                    // rlist may already hold some users.
                    for (int i = 0; i < json2.length(); i++) {
                        RecommendUser u = new RecommendUser();
                        JSONObject json3 = json2.getJSONObject(i);
                        u.setUserIcon(json3.getString("userIcon"));
                        u.setUserId(json3.getInt("userId"));
                        u.setUserName(json3.getString("userName"));
                        rlist.add(u);
                    }
                }

            } catch (Exception e) {
                // A network or parse error counts as a failure, with a message to toast.
                e.printStackTrace();
                // The server's own message is overwritten here, so the toast shows the fixed
                // failure text.
                result = 0;
                message = "请求失败";
            }
            return null;

        }

        /**
         * The Void parameter carries nothing and hides the field; the outcome is read from
         * this.result, the int set in doInBackground.
         */
        protected void onPostExecute(Void result) {
            // Dismissing before the branch closes the loading dialog on both success and failure.
            dialog.dismiss();
            if (this.result == 1) {
                // A new adapter is built over the freshly filled rlist; the grid's click listener
                // relies on both using the same list.
                adapter = new FocusListAdapter(AllZanPeopleActivity.this, rlist);
                gv.setAdapter(adapter);
                adapter.notifyDataSetChanged();
            } else {
                Toast.makeText(AllZanPeopleActivity.this, message,
                        Toast.LENGTH_SHORT).show();
            }
        }
    }

}
