/*
 * Handles row clicks for two lists, chosen by the type code. For the recommendation list, a click
 * either expands a list, which switches the adapter into showing songs, or picks a song from the
 * list already expanded. For the video search results, it turns the clicked result into a song
 * object and passes it to the adapter's onItemClick callback with the row position.
 */
package app.songs;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import json.JsonArray;
import json.JsonObject;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.Unit;

public final class ItemClickListener implements View.OnClickListener {
    public final RecyclerView.ViewHolder holder;
    public final RecyclerView.Adapter adapter;
    public final int type;

    public ItemClickListener(RecyclerView.ViewHolder holder, RecyclerView.Adapter adapter, int type) {
        this.holder = holder;
        this.adapter = adapter;
        this.type = type;
    }

    @Override
    public void onClick(View v) {
        // Type 0 means the recommendation adapter, and any other value means the video list
        // adapter.
        if (type == 0) {
            RecommendListAdapter.RecommendViewHolder viewHolder = (RecommendListAdapter.RecommendViewHolder) holder;
            RecommendListAdapter recommendAdapter = (RecommendListAdapter) adapter;
            String message = "Recommend: " + viewHolder.getBindingAdapterPosition();
            System.out.println(message);
            // The click's meaning depends on the mode: -1 means the lists themselves are showing.
            int expanded = recommendAdapter.expandedPosition;
            // With nothing expanded, a click expands that list, so getItemCount() now counts its "list"
            // entries, and the listener gets the position and the list. While a list is expanded,
            // the position indexes into that list's songs instead.
            if (expanded == -1) {
                // Opens the clicked recommendation list
                int position = recommendAdapter.expandedPosition = viewHolder.getBindingAdapterPosition();
                // The listener receives the new expanded index and the whole list object, not a
                // single song.
                Function2<? super Integer, ? super JsonObject, Unit> listener = recommendAdapter.listener;
                if (listener != null) {
                    listener.invoke(position, recommendAdapter.recommendLists.getJSONObject(recommendAdapter.expandedPosition));
                }
                // A full refresh is needed because the item count and every row's text change with
                // the mode.
                recommendAdapter.notifyDataSetChanged();
            } else {
                // In this mode the row position indexes the expanded list's "list" array; nothing
                // here sets expandedPosition back to -1.
                JsonObject song = recommendAdapter.recommendLists.getJSONObject(expanded).getJSONArray("list").getJSONObject(viewHolder.getBindingAdapterPosition());
                Function1<? super JsonObject, Unit> songListener = recommendAdapter.songListener;
                if (songListener != null) {
                    songListener.invoke(song);
                }
            }
        } else {
            // This branch is wrapped in a try block, so a result missing "id.videoId" or
            // "snippet.title" makes the click do nothing.
            YoutubeListAdapter.VideoViewHolder viewHolder = (YoutubeListAdapter.VideoViewHolder) holder;
            YoutubeListAdapter youtubeAdapter = (YoutubeListAdapter) adapter;
            try {
                // A -1 (no position) is skipped because it cannot index videos.
                if (viewHolder.getBindingAdapterPosition() != -1) {
                    // Builds a song entry from the selected search result
                    JsonObject video = youtubeAdapter.items.getJSONObject(viewHolder.getBindingAdapterPosition());
                    String videoId = video.getJSONObject("id").getString("videoId");
                    String title = video.getJSONObject("snippet").getString("title");
                    // Builds a song with the same keys the local songs use. "uri" holds the video
                    // id, "other" is true, and the artist is set to "YouTube".
                    JsonObject song = new JsonObject();
                    song.put("code", "00000");
                    song.put("title", title);
                    song.put("artist", "YouTube");
                    song.put("vocalch", "R");
                    song.put("volumel", 1.0);
                    song.put("volumer", 1.0);
                    song.put("startpos", 0);
                    song.put("stoppos", 0);
                    // Holds a one-element sources array parsed from the text "[0]".
                    song.put("sources", new JsonArray("[0]"));
                    song.put("uri", videoId);
                    song.put("other", true);
                    // Takes the raw Function2 type, so the song and the position are passed
                    // unchecked.
                    Function2 listener = youtubeAdapter.onItemClick;
                    if (listener != null) {
                        listener.invoke(song, viewHolder.getBindingAdapterPosition());
                    }
                }
            } catch (Exception ignored) {
            }
        }
    }
}
