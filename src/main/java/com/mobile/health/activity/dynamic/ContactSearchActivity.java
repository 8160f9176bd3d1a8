/*
 * Lets the user search for people to follow and shows the matches in a grid. On creation the
 * activity runs Http_getRecommendUserList with an empty search and a page size of 100. Each tap of
 * the search button starts a new task that sends the typed text with a page size of 10. Each task
 * posts its three parameters, parses the datas array into its own list and, on success, swaps a
 * new FocusListAdapter into the shared grid. The task whose onPostExecute runs last decides what
 * the grid shows.
 */
package com.mobile.health.activity.dynamic;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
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
 * 搜索关注人
 *
 */
public class ContactSearchActivity extends SupportActivity implements View.OnClickListener {

    Button left;
    TextView title;
    Button search_bt;
    EditText search_ev;
    GridView gv;
    FocusListAdapter adapter;
    FocusListAdapter focusListAdapter;
    List<RecommendUser> recommendUserList = new ArrayList<RecommendUser>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_context_search);
        initView();
        initData();
    }

    private void initView() {
        left = (Button) findViewById(R.id.left);
        title = (TextView) findViewById(R.id.tv_title);
        left.setBackgroundResource(R.drawable.image_back);
        left.setVisibility(View.VISIBLE);
        title.setText("搜索关注人");
        left.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                ContactSearchActivity.this.finish();
            }
        });
        search_ev = (EditText) findViewById(R.id.search_ev);
        search_bt = (Button) findViewById(R.id.search_bt);
        search_bt.setOnClickListener(this);
        gv = (GridView) findViewById(R.id.MainActivityGrid);
    }

    private void initData() {
        // All three parameters are strings: lastId is empty, pageSize is "100" and searchContent
        // is empty, so this first request carries no search text.
        Http_getRecommendUserList getrd = new Http_getRecommendUserList(
                "", "100", "");
        getrd.execute();
    }

    @Override
    public void onClick(View v) {
        // Only the search button is registered with this listener, so only its id needs a case;
        // any other id falls through and does nothing.
        switch (v.getId()) {
            case R.id.search_bt:
                // The text is read when the button is tapped, so an empty box sends "" with a page
                // size of 10. A new task object is built each time because an AsyncTask instance
                // can be executed only once.
                Http_getRecommendUserList getrd = new Http_getRecommendUserList(
                        "", "10", search_ev.getText().toString());
                getrd.execute();
                break;
        }
    }

    class Http_getRecommendUserList extends AsyncTask<Void, Void, Void> {

        String url = Config.URL + "app_getRecommendUserList";
        /**
         * Each task builds its own parameter list, so requests from separate taps never share or
         * pile up parameters.
         */
        List<NameValuePair> paramss = new ArrayList<NameValuePair>();
        String message = "";
        int result = 0;
        String serverReturn = "";
        String searchContent = "";
        String lastId = "";
        String pageSize = "";
        RecommendUser recommendUser;
        List<RecommendUser> list;
        CustomProgressDialog dialog;

        public Http_getRecommendUserList(String lastId, String pageSize,
                                         String searchContent) {
            this.searchContent = searchContent;
            this.lastId = lastId;
            this.pageSize = pageSize;
        }

        @Override
        protected void onPreExecute() {
            // The parameters are added on the UI thread in onPreExecute, in the order lastId,
            // searchContent, pageSize, before the background post reads them.
            paramss.add(new BasicNameValuePair("lastId", lastId));
            paramss.add(new BasicNameValuePair("searchContent", searchContent));
            paramss.add(new BasicNameValuePair("pageSize", pageSize));
            dialog = new CustomProgressDialog(ContactSearchActivity.this, "正在加载中",
                    R.anim.frame);
            dialog.show();
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                SimpleClient.getHttpClient();
                String backString = SimpleClient
                        .doPost_session(url, paramss);
                JSONObject json = new JSONObject(backString);
                message = json.getString("message");
                result = json.getInt("result");
                serverReturn = json.getString("serverReturn");
                if (result == 1) {
                    // serverReturn is JSON text, so it is parsed a second time; here datas sits at
                    // its top level, with no strMap wrapper.
                    JSONObject jsonObject = new JSONObject(serverReturn);
                    JSONArray array = jsonObject.getJSONArray("datas");
                    // list is created only when result is 1. Otherwise it stays null, and
                    // onPostExecute then never builds an adapter from it.
                    list = new ArrayList<RecommendUser>();
                    for (int x = 0; x < array.length(); x++) {
                        recommendUser = new RecommendUser();
                        JSONObject object = array.getJSONObject(x);
                        // If userId, userName or userIcon is missing, a JSONException goes to the
                        // catch, and the whole page counts as a failure.
                        recommendUser.setUserId(object.getInt("userId"));
                        recommendUser.setUserName(object.getString("userName"));
                        recommendUser.setUserIcon(object
                                .getString("userIcon"));
                        list.add(recommendUser);
                    }
                }
            } catch (Exception e) {
                // This returns the same value as the normal path. onPostExecute tells failure from
                // success only through result, which is set back to 0 here.
                e.printStackTrace();
                result = 0;
                message = "请求失败";
                return null;
            }
            return null;
        }

        /**
         * The Void parameter hides the int field of the same name, so the branch tests this.result
         * instead.
         */
        protected void onPostExecute(Void result) {
            dialog.dismiss();
            if (this.result == 1) {
                // A new adapter over this task's list replaces the previous one, so a search's
                // results take the place of the initial 100 users in the grid.
                adapter = new FocusListAdapter(ContactSearchActivity.this, list);
                gv.setAdapter(adapter);
                adapter.notifyDataSetChanged();
            } else {
                Toast.makeText(ContactSearchActivity.this, message,
                        Toast.LENGTH_SHORT).show();
            }
        }
    }

}
