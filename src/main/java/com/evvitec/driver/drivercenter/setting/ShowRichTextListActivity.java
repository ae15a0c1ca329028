/*
 * Shows a titled list of rich-text entries that the server returns for one clause type. onCreate
 * reads the title and clause type from the launching Intent, binds the views, and starts an
 * asynchronous getClause request. When the server answers successfully, the "data" array is turned
 * into RichTextListRes objects and handed to MyRichTextListRecyclerViewAdapter. The RecyclerView
 * stays empty until that happens.
 */
package com.evvitec.driver.drivercenter.setting;

import android.content.Context;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.google.gson.JsonObject;
import com.evvitec.driver.R;
import com.evvitec.driver.myutil.OtherUtils;
import com.evvitec.driver.retrofit.HttpResponse;
import com.evvitec.driver.retrofit.HttpRetorfitUtils;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ShowRichTextListActivity extends AppCompatActivity {

    private ImageView imageViewBack;

    private RecyclerView recyclerView;

    private TextView textViewTitle;

    private MyRichTextListRecyclerViewAdapter myRichTextListRecyclerViewAdapter;
    private List<RichTextListRes> richTextList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_rich_text);
        // Both values come from the launching Intent; if "clause_type" is absent, the request is
        // made with clause type 0.
        String title = getIntent().getStringExtra("title");
        int clausetype = getIntent().getIntExtra("clause_type", 0);
        imageViewBack = findViewById(R.id.imageView_back);
        recyclerView = findViewById(R.id.recyclerview_setting);
        textViewTitle = findViewById(R.id.textView_title);
        textViewTitle.setText(title);
        imageViewBack.setOnClickListener(view -> {
            finish();
        });
        // A Retrofit instance is built on each visit with the Gson converter, so the response body
        // arrives as a Gson JsonObject.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://api.example")
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        HttpRetorfitUtils httpRetorfitUtils = retrofit.create(HttpRetorfitUtils.class);
        // The request carries the shared headers from OtherUtils together with the clause type
        // that was read above.
        Call<JsonObject> call = httpRetorfitUtils.getClause(OtherUtils.httpHeaders(getApplicationContext()), clausetype);

        // enqueue returns at once, and on Android Retrofit delivers the callbacks on the main
        // thread, so the views can be touched inside them.
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                // The anonymous HttpResponse is built only for its respoese200 override, and the
                // object is not kept; the list is populated in that override.
                HttpResponse httpResponse = new HttpResponse(response,getApplicationContext()) {
                    @Override
                    public void respoese200(Response<JsonObject> response,Context context) {
                        // Gson's "data" element is written back to JSON text and then parsed by
                        // fastjson into RichTextListRes objects.
                        richTextList = JSONObject.parseArray(response.body().get("data").toString(), RichTextListRes.class);
                        // The adapter, layout manager and divider are attached only after data
                        // arrives, so none exist before the first successful response.
                        myRichTextListRecyclerViewAdapter = new MyRichTextListRecyclerViewAdapter(ShowRichTextListActivity.this, richTextList);
                        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getApplicationContext());
                        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                        recyclerView.setLayoutManager(linearLayoutManager);
                        recyclerView.addItemDecoration(new DividerItemDecoration(getApplicationContext(), LinearLayoutManager.VERTICAL));
                        recyclerView.setAdapter(myRichTextListRecyclerViewAdapter);
                    }
                };
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {

                // Network or conversion failures are passed to OtherUtils.requestFailure; no list
                // is shown in that case.
                OtherUtils.requestFailure(getApplicationContext(),t);
            }
        });
    }

}
