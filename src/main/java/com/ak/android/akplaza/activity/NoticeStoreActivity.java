/*
 * Lists the pushes stored on the FingerPush server. onCreate inflates the layout, binds views
 * through InitViews and wires the close button. onStart reloads the list every time the screen
 * becomes visible, so returning to it refreshes the items. LoadPushList fetches up to 50 entries,
 * turns each JSON entry into a ParamHolder with a reformatted date and hands the list to a
 * NoticeAdapter on the RecyclerView. When the server reports no pushes, the empty layout is shown
 * instead.
 */
package com.ak.android.akplaza.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.notice.list.view.adapter.NoticeAdapter;
import com.ak.android.akplaza.R;
import com.ak.android.akplaza.utils.PhdLogger;
import com.ak.android.akplaza.utils.ParamHolder;
import com.fingerpush.android.FingerPushManager;
import com.fingerpush.android.NetworkUtility;
import com.fingerpush.android.dataset.PushList;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NoticeStoreActivity extends Activity {

    /**
     * listLayout holds the list, and emptyLayout is shown when there are no pushes; moreLayout is
     * hidden after every load.
     */
    private LinearLayout listLayout;
    private RelativeLayout emptyLayout, moreLayout;

    private ListView lv;
    private RecyclerView recycler;

    private ImageView closeBtn;
    private Context cont;
    private ImageView alarmbanimage;
    /**
     * Starts at 1 and goes up by one after each load that returned pushes, while every request
     * still asks for page 1.
     */
    private int pageNumber;

    private List<ParamHolder> items;
    /**
     * Reused by LoadPushList as the entry currently being built.
     */
    private ParamHolder currentItem;
    private NoticeAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        cont = NoticeStoreActivity.this;

        setContentView(R.layout.notice_storage);

        getIntent().getStringExtra("alarm");
        pageNumber = 1;
        ////// init view , btn, variable

        InitViews();
        closeBtn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                finish();
            }
        });
    } // onCreate

    @Override
    protected void onStart()
    {
        super.onStart();
        // Loading here rather than in onCreate means the list is fetched again each time the
        // activity comes back into view.
        LoadPushList();
    }//onStart


    /**
     * Only finds views and prepares the recycler; the layout manager set here is replaced by
     * LoadPushList when entries arrive. items is created empty so it is never null before the
     * first load returns.
     */
    private void InitViews()
    {
        listLayout = (LinearLayout) findViewById(R.id.notice_layout_1);
        emptyLayout = (RelativeLayout) findViewById(R.id.notice_layout_2);
        moreLayout = (RelativeLayout) findViewById(R.id.alarm_more_layout);

        closeBtn = (ImageView) findViewById(R.id.setting_close);
        alarmbanimage = (ImageView) findViewById(R.id.img_setting_alarm_ban1);

        Button moreBtn = (Button) findViewById(R.id.btn_more);

        lv = (ListView) findViewById(R.id.listview1);
        lv.setVerticalScrollBarEnabled(false);

        recycler = (RecyclerView) findViewById(R.id.recycler1);
        recycler.setLayoutManager(new LinearLayoutManager(getApplicationContext()));

        List<ParamHolder> android;
        android = new ArrayList<ParamHolder>();
        items = new ArrayList<ParamHolder>();
    }


    private void LoadPushList()
    {
        //items 초기화
        items = new ArrayList<ParamHolder>();
        // The list is reset just above so a repeated onStart does not duplicate earlier entries;
        // this asks for page 1 with a page size of 50.
        FingerPushManager.getInstance(this).getPushListPage(1,	50, new NetworkUtility.ObjectListener() {
            @Override
            public void onComplete(String code, String message, JSONObject optData) {
                // optInt gives 0 when the field is missing, which leads to the empty layout below.
                int total = optData.optInt("total");
                PhdLogger.logDebug("fingerpushlist total >> " + total);

                JSONArray pushList = optData.optJSONArray(PushList.PUSHLIST);

                // String 형의 날짜를 Date 형으로..
                SimpleDateFormat oldFormat = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault());
                SimpleDateFormat newFormat = new SimpleDateFormat("yy.MM.dd. HH:mm:ss", Locale.getDefault());
                String oldDateString = "";
                String currentItem_title = "";
                String currentItem_content = "";
                String currentItem_imgUrl = "";
                String currentItem_link = "";

                String currentItem_mode = "";
                String currentItem_magtag = "";
                String currentItem_labelcode = "";
                String currentItem_opened = "";


                // The loop runs total times, reading entry i of pushList each time. An entry whose
                // JSON lookup or date parsing throws is logged and left out, so items can end up
                // shorter than total.
                for (int i = 0; i < total; i++) {
                    currentItem = new ParamHolder();

                    try {
                        currentItem_title 		= pushList.getJSONObject(i).optString(PushList.TITLE);
                        currentItem_content 	= pushList.getJSONObject(i).optString(PushList.CONTENT);
                        currentItem_imgUrl 		= pushList.getJSONObject(i).optString(PushList.IMGURL);
                        oldDateString = pushList.getJSONObject(i).optString(PushList.DATE);

                        currentItem_mode 		= pushList.getJSONObject(i).optString(PushList.MODE);
                        currentItem_magtag 		= pushList.getJSONObject(i).optString(PushList.MSGTAG);
                        currentItem_labelcode 	= pushList.getJSONObject(i).optString(PushList.LABELCODE);
                        currentItem_opened 		= pushList.getJSONObject(i).optString(PushList.OPENED);
                        currentItem_link		= pushList.getJSONObject(i).optString(PushList.LINK);


                        PhdLogger.logDebug("fingerpushlist title >> " 	+ currentItem_title);
                        PhdLogger.logDebug("fingerpushlist content >> " + currentItem_content);
                        PhdLogger.logDebug("fingerpushlist link >> " + currentItem_link);
                        PhdLogger.logDebug("fingerpushlist imgUrl >> " + currentItem_imgUrl);

                        // The stored date is a 14-digit yyyyMMddHHmmss string; it is parsed with
                        // oldFormat and rewritten in the shorter yy.MM.dd. HH:mm:ss form for
                        // display.
                        Date d = oldFormat.parse(oldDateString);
                        String newDateString = newFormat.format(d);

                        currentItem.setTitle(currentItem_title);
                        currentItem.setContent(currentItem_content);
                        currentItem.setDate(newDateString);
                        currentItem.ignoreImgUrl(currentItem_imgUrl);

                        currentItem.setMsgTag(currentItem_magtag);
                        currentItem.setMode(currentItem_mode);
                        currentItem.setLabelCode(currentItem_labelcode);
                        currentItem.ignoreOpened(currentItem_opened);

                        currentItem.setLink(currentItem_link);

                        items.add(currentItem);
                    } catch (JSONException | ParseException j) {
                        j.printStackTrace();
                    }
                }

                // When there are no pushes, this adapter is built but never attached to the
                // recycler.
                adapter = new NoticeAdapter(items, cont);

                // 푸시 데이터가 없을 때와 있을 때 구분
                if(total == 0){
                    // No pushes: only the empty layout stays visible.
                    PhdLogger.logDebug( "여기 들어옴 1111");
                    listLayout.setVisibility(View.GONE);//listlayout
                    emptyLayout.setVisibility(View.VISIBLE);
                    moreLayout.setVisibility(View.GONE);
                }else if(total > 0){
                    PhdLogger.logDebug("여기 들어옴 2222");
                    listLayout.setVisibility(View.VISIBLE);
                    emptyLayout.setVisibility(View.GONE);
                    moreLayout.setVisibility(View.GONE);
                    // A fresh adapter and LinearLayoutManager are installed on every load with
                    // entries, replacing whatever the previous onStart set.
                    adapter = new NoticeAdapter(items, cont);
                    LinearLayoutManager llm = new LinearLayoutManager(NoticeStoreActivity.this);
                    recycler.setLayoutManager(llm);
                    recycler.setItemAnimator(new DefaultItemAnimator());
                    // Tells the RecyclerView that its own size does not change with the adapter's
                    // contents, so item changes do not trigger a relayout of the view itself.
                    recycler.setHasFixedSize(true);
                    recycler.setAdapter(adapter);

                    pageNumber += 1;
                }


                // Shown after every successful response, whether or not there were pushes.
                alarmbanimage.setVisibility(View.VISIBLE);
            }

            @Override
            public void onError(String code, String message) {
            }
        });

    }
}
