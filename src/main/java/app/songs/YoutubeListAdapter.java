/*
 * Shows a list of video rows built from a JsonArray. onCreateViewHolder inflates a row layout and
 * wraps it in a VideoViewHolder, which keeps references to the thumbnail, title and separator
 * views. onBindViewHolder fills those views from the item at the bound position, and Picasso loads
 * the thumbnail URL. Callers may set onItemClick to receive a tapped item with its position, and
 * may set pendingFocusPosition so that a row takes focus once, the next time it is bound.
 */
package app.songs;

import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.rennomex.kw.app.ez.R;

import kotlin.jvm.internal.Intrinsics;

import java.util.Objects;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import json.JsonArray;
import json.JsonObject;

import kotlin.jvm.functions.Function2;
import kotlin.Unit;

/**
 * Adapter over the items in a JsonArray. Each item must hold a "snippet" with a "title" and a "thumbnails"
 * object.
 */
public final class YoutubeListAdapter extends RecyclerView.Adapter {
    /**
     * Every bind and item count reads this array as it is now, and the adapter never modifies it.
     */
    public final JsonArray items;
    /**
     * The tap callback is optional, and VideoClickListener skips it when the value is null.
     */
    public Function2<? super JsonObject, ? super Integer, Unit> onItemClick;
    // Position that requests focus the next time it is bound, or -1.
    public int pendingFocusPosition;

    public YoutubeListAdapter(JsonArray items) {
        this.items = items;
        this.pendingFocusPosition = -1;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder videoViewHolder, int position) {
        VideoViewHolder holder = (VideoViewHolder) videoViewHolder;
        // A missing key or failed lookup is caught and printed, so the row keeps whatever a
        // recycled holder showed before.
        try {
            JsonObject snippet = this.items.getJSONObject(position).getJSONObject("snippet");
            TextView titleView = holder.title;
            titleView.setText(snippet.getString("title"));
            JsonObject thumbnails = snippet.getJSONObject("thumbnails");
            // If isNull("medium") is true, the "default" thumbnail entry is read instead of "medium".
            String thumbnailUrl = thumbnails.getJSONObject(thumbnails.isNull("medium") ? "default" : "medium").getString("url");
            Picasso picasso = Picasso.get();
            Uri thumbnailUri = Uri.parse(thumbnailUrl);
            Objects.requireNonNull(picasso);
            RequestCreator request = picasso.load(thumbnailUri);
            request.into(holder.thumbnail, null);
            // The separator is hidden under the last row.
            holder.separator.setVisibility(position == this.items.length() - 1 ? View.INVISIBLE : View.VISIBLE);
            // The field is reset to -1 before focus is requested, so later rebinds of the same row
            // don't take focus again.
            if (position == this.pendingFocusPosition) {
                this.pendingFocusPosition = -1;
                holder.itemView.requestFocus();
            }
        } catch (Exception e) {
            System.out.println("YoutubeList: Error " + e.getMessage());
        }
    }

    @Override
    public final int getItemCount() {
        // With three items the count is 3, row 2 is the last row, and its separator is hidden.
        return this.items.length();
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Intrinsics.checkNotNullParameter(parent, "parent");
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_listyoutube, parent, false);
        Intrinsics.checkNotNullExpressionValue(itemView, "itemView");
        return new VideoViewHolder(itemView);
    }

    /**
     * The item is looked up by the holder's binding position at the moment of the click, not at
     * bind time, so a tap still matches its row after the list shifts.
     */
    final class VideoClickListener implements View.OnClickListener {
        private final VideoViewHolder holder;
        private final YoutubeListAdapter owner;

        VideoClickListener(VideoViewHolder holder, YoutubeListAdapter owner) {
            this.holder = holder;
            this.owner = owner;
        }

        @Override
        public final void onClick(View it) {
            if (this.owner.onItemClick != null) {
                Function2<? super JsonObject, ? super Integer, Unit> listener = this.owner.onItemClick;
                Intrinsics.checkNotNull(listener);
                JsonObject item = this.owner.items.getJSONObject(this.holder.getBindingAdapterPosition());
                Intrinsics.checkNotNullExpressionValue(item, "items.get(holder.adapterPosition)");
                listener.invoke(item, Integer.valueOf(this.holder.getBindingAdapterPosition()));
            }
        }
    }

    public final class VideoViewHolder extends RecyclerView.ViewHolder {
        public final ImageView thumbnail;
        public final TextView title;
        public final View separator;

        /**
         * If any of the three ids is missing from item_listyoutube, checkNotNull throws before the
         * cast.
         */
        public VideoViewHolder(View view) {
            super(view);
            View thumbnailView = view.findViewById(R.id.imageview);
            Intrinsics.checkNotNull(thumbnailView);
            this.thumbnail = (ImageView) thumbnailView;
            View titleView = view.findViewById(R.id.titletxt);
            Intrinsics.checkNotNull(titleView);
            this.title = (TextView) titleView;
            View separatorView = view.findViewById(R.id.lineview);
            Intrinsics.checkNotNull(separatorView);
            this.separator = separatorView;
            view.setOnClickListener(new app.songs.ItemClickListener(this, YoutubeListAdapter.this, 1));
        }
    }
}
