package app.songs;

import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.rennomex.kw.app.ez.R;

import e5.c0_2;

import java.util.Objects;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import ra.a_2;
import ra.c_2;

import w9.p;

/**
 * Adapter over the items in a_2. Each item must hold a "snippet" with a "title" and a "thumbnails"
 * object.
 */
public final class YoutubeListAdapter extends RecyclerView.Adapter {
    public final a_2 items;
    /**
     * Left null, clicks on rows do nothing.
     */
    public p<? super c_2, ? super Integer, kotlin.Unit> onItemClick;
    // Position that requests focus the next time it is bound, or -1.
    public int pendingFocusPosition;

    public YoutubeListAdapter(a_2 items) {
        this.items = items;
        this.pendingFocusPosition = -1;
    }

    /**
     * Binds one row: title, thumbnail, separator, and a pending focus request. A failure anywhere
     * in this method is only logged.
     */
    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder videoViewHolder, int position) {
        VideoViewHolder holder = (VideoViewHolder) videoViewHolder;
        try {
            c_2 snippet = this.items.f(position).h("snippet");
            TextView tv = holder.title;
            String str = "title";
            tv.setText(snippet.j(str));
            c_2 thumbnails = snippet.h("thumbnails");
            // If m("medium") is true, the "default" thumbnail entry is read instead of "medium".
            String thumbnailUrl = thumbnails.h(thumbnails.m("medium") ? "default" : "medium").j("url");
            Picasso instance = Picasso.get();
            Uri parse = Uri.parse(thumbnailUrl);
            Objects.requireNonNull(instance);
            RequestCreator request = instance.load(parse);
            request.into(holder.thumbnail, null);
            // The separator is hidden under the last row.
            holder.separator.setVisibility(position == this.items.h() - 1 ? 4 : 0);
            // The request is cleared before focusing, so a later rebind of the same position does
            // not take focus again.
            if (position == this.pendingFocusPosition) {
                this.pendingFocusPosition = -1;
                holder.itemView.requestFocus();
            }
        } catch (Exception e) {
            System.out.println((Object) ("YoutubeList: Error " + e.getMessage()));
        }
    }

    @Override
    public final int getItemCount() {
        return this.items.h();
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        c0_2.h(parent, "parent");
        View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_listyoutube, parent, false);
        c0_2.g(inflate, "itemView");
        return new VideoViewHolder(inflate);
    }

    final class ItemClickListener implements View.OnClickListener {
        private final VideoViewHolder holder;
        private final YoutubeListAdapter owner;

        ItemClickListener(VideoViewHolder holder, YoutubeListAdapter owner) {
            this.holder = holder;
            this.owner = owner;
        }

        @Override
        public final void onClick(View it) {
            if (this.owner.onItemClick != null) {
                p<? super c_2, ? super Integer, kotlin.Unit> listener = this.owner.onItemClick;
                c0_2.e(listener);
                // The holder's position is read now, at click time, and read again for the
                // listener argument.
                c_2 item = this.owner.items.f(this.holder.getBindingAdapterPosition());
                c0_2.g(item, "items.get(holder.adapterPosition)");
                listener.invoke(item, Integer.valueOf(this.holder.getBindingAdapterPosition()));
            }
        }
    }

    public final class VideoViewHolder extends RecyclerView.ViewHolder {
        public static final int VIEW_TYPE = 0;
        public final ImageView thumbnail;
        public final TextView title;
        public final View separator;

        public VideoViewHolder(View view) {
            super(view);
            View findViewById = view.findViewById(R.id.imageview);
            c0_2.e(findViewById);
            this.thumbnail = (ImageView) findViewById;
            View findViewById2 = view.findViewById(R.id.titletxt);
            c0_2.e(findViewById2);
            this.title = (TextView) findViewById2;
            View findViewById3 = view.findViewById(R.id.lineview);
            c0_2.e(findViewById3);
            this.separator = findViewById3;
            // One listener per holder, created once and kept across rebinds.
            view.setOnClickListener(new app.songs.ItemClickListener(this, YoutubeListAdapter.this, 1));
        }
    }
}
