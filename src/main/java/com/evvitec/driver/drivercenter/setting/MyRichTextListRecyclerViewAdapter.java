/*
 * Binds a list of clauses to RecyclerView rows, one rich_text_list_item per RichTextListRes,
 * showing a plain title and content rendered from HTML. The list is kept by reference, so the
 * caller changes it and then notifies the adapter.
 */
package com.evvitec.driver.drivercenter.setting;

import android.app.Activity;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.evvitec.driver.R;

import java.util.List;

public class MyRichTextListRecyclerViewAdapter extends RecyclerView.Adapter<MyRichTextListRecyclerViewAdapter.MyViewHolder> {

    private Activity activity;
    private List<RichTextListRes> mList;

    public MyRichTextListRecyclerViewAdapter(Activity activity, List<RichTextListRes> mList) {
        this.activity = activity;
        this.mList = mList;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity).inflate(R.layout.rich_text_list_item, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        RichTextListRes res = mList.get(position);
        holder.textViewTitle.setText(res.getTitle());
        // Null content shows as empty text. Otherwise the two-argument Html.fromHtml, which needs
        // API level 24 or later, turns the HTML into styled text.
        holder.textViewContent.setText(res.getContent() == null ? "" : Html.fromHtml(res.getContent(), Html.FROM_HTML_MODE_LEGACY));
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows, so the adapter can be attached before the data arrives.
        return mList == null ? 0 : mList.size();
    }

    static class MyViewHolder extends RecyclerView.ViewHolder {
        TextView textViewTitle, textViewContent;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            textViewTitle = itemView.findViewById(R.id.textView_clause_title);
            textViewContent = itemView.findViewById(R.id.textView_clause_content);
        }
    }
}
