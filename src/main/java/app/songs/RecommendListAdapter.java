package app.songs;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.rennomex.kw.app.ez.R;

import java.util.Arrays;
import java.util.Locale;

import json.JsonArray;
import json.JsonObject;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.Unit;

/**
 * Works in two modes. While expandedPosition is -1 it lists the recommendation lists by "name".
 * Otherwise it lists the songs in the "list" of the expanded entry, and both row methods follow the
 * same mode.
 */
public final class RecommendListAdapter extends RecyclerView.Adapter {
    public JsonArray recommendLists;
    public Context context;
    public Function2<? super Integer, ? super JsonObject, Unit> listener;
    public Function1<? super JsonObject, Unit> songListener;
    // -1 while the lists themselves are shown
    public int expandedPosition;
    public String language;

    /**
     * Starts with the lists shown and an empty language. The language is set only once the adapter creates
     * a row.
     */
    public RecommendListAdapter(Context context, JsonArray recommendLists) {
        this.context = context;
        this.recommendLists = recommendLists;
        this.language = "";
        this.expandedPosition = -1;
    }

    @Override
    public int getItemCount() {
        // The count must follow the same mode as onBindViewHolder(), or binding indexes past the shown entries.
        return expandedPosition == -1 ? recommendLists.length() : recommendLists.getJSONObject(expandedPosition).getJSONArray("list").length();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        RecommendViewHolder viewHolder = (RecommendViewHolder) holder;
        if (expandedPosition == -1) {
            viewHolder.title.setText(recommendLists.getJSONObject(position).getString("name"));
        } else {
            JsonObject song = recommendLists.getJSONObject(expandedPosition).getJSONArray("list").getJSONObject(position);
            TextView textView = viewHolder.title;
            String template = context.getString(R.string.title_artist);
            Object[] formatArgs = new Object[2];
            // language holds the value captured at row creation. It is empty if nothing has been created
            // yet.
            formatArgs[0] = song.getString(song.isNull("title" + language) ? "title" : "title" + language);
            formatArgs[1] = song.getString("artist");
            String format = String.format(template, Arrays.copyOf(formatArgs, 2));
            textView.setText(format);
        }

        // The first row hides its divider. INVISIBLE keeps the row height the same.
        viewHolder.divider.setVisibility(position == 0 ? View.INVISIBLE : View.VISIBLE);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        this.language = Locale.getDefault().getLanguage();
        View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_listfiltertv, viewGroup, false);
        return new RecommendViewHolder(itemView);
    }

    public final class RecommendViewHolder extends RecyclerView.ViewHolder {
        public TextView title;
        public View divider;

        public RecommendViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.titletxt);
            divider = itemView.findViewById(R.id.lineview);
            // Type 0 selects the recommendation branch of ItemClickListener.
            itemView.setOnClickListener(new ItemClickListener(RecommendViewHolder.this, RecommendListAdapter.this, 0));
        }
    }
}
