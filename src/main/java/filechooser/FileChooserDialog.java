/*
 * Shows a file picker sized to the screen: a list of storage volumes and a second list for the
 * folder chosen from it, under a toolbar whose title follows the path as a " > " trail.
 * onCreateView fills the volume list. A volume click, or a remembered recent folder, then installs
 * a DirectoryAdapter over a FolderNavigator. Folder clicks, navigateUp and the select button move
 * through folders or end the browse. The listeners set selectedPath before dismiss(), and
 * onDismiss then hands it to onPathSelected, which gets null if nothing was picked. mode 2 hides
 * the select bar and lets a plain file click pick that file.
 */
package filechooser;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import app.songs.FocusChangeListener;
import app.tv.MultiClickListener;

import com.rennomex.kw.app.ez.R;

import storage.StorageVolumes;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Objects;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

import storage.DirectoryListing;
import storage.StorageVolume;

public final class FileChooserDialog extends DialogFragment {
    /**
     * When true, each storage row holder reopens the folder saved under "recent" in the "pref"
     * preferences when it is created.
     */
    public boolean rememberLastDirectory;
    /**
     * Called from onDismiss with selectedPath, whichever way the dialog closes. Nothing is called
     * while it is null.
     */
    public Function1<? super String, Unit> onPathSelected;
    /**
     * Stays null until the select button or a mode 2 file click sets it, so the callback can
     * receive null.
     */
    public String selectedPath;
    /**
     * Defaults to 1. Only the value 2 is tested: it hides selectlayout in onStart and lets a plain
     * file click pick the file and close the dialog.
     */
    public int mode;
    /**
     * Raw map from a view id, boxed as an Integer, to the View found under the current root.
     * findCachedView fills it and onDestroyView empties it.
     */
    public LinkedHashMap viewCache;

    public FileChooserDialog() {
        this.mode = 1;
        this.rememberLastDirectory = true;
        this.viewCache = new LinkedHashMap<>();
    }

    @Override
    public final void onStart() {
        super.onStart();
        Dialog dialog = this.getDialog();
        int dialogWidth;
        int dialogHeight;
        if (dialog != null) {
            // Sizes the window to 90% of the screen each way, so 1080x1920 pixels gives 972x1728.
            // This is done in onStart, after onCreateDialog has built the dialog and its window.
            dialogWidth = (int) (getResources().getDisplayMetrics().widthPixels * 0.9);
            dialogHeight = (int) (getResources().getDisplayMetrics().heightPixels * 0.9);
            final Window window = dialog.getWindow();
            if (window != null) {
                window.setLayout(dialogWidth, dialogHeight);
            }
        }
        // In mode 2 the select bar is gone and takes no space.
        if (this.mode == 2) {
            this.findCachedView(R.id.selectlayout).setVisibility(View.GONE);
        }
    }

    @Override
    public final Dialog onCreateDialog(final Bundle savedInstanceState) {
        final Context context = this.getContext();
        // getContext() is null once the fragment is detached, and the check then throws instead of
        // building a dialog without a context.
        Intrinsics.checkNotNull(context);
        final int theme = this.getTheme();
        return new ThemedDialog(context, theme);
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        // findCachedView fills this map from root. Clearing it makes later lookups search the current
        // root rather than return views of an earlier one.
        this.viewCache.clear();
    }

    @Override
    public final void onDismiss(final DialogInterface dialogInterface) {
        Intrinsics.checkNotNullParameter(dialogInterface, "dialog");
        // The field is copied to a local first, so the callback that is invoked is the same one
        // that passed the null test.
        final Function1<? super String, Unit> onPathSelected = this.onPathSelected;
        if (onPathSelected != null) {
            // This runs before super.onDismiss, so the callback sees the fragment before the base
            // class does its own dismiss handling.
            onPathSelected.invoke(this.selectedPath);
        }
        super.onDismiss(dialogInterface);
    }

    /**
     * Only found views are stored. A miss returns null without caching, and a null root also returns
     * null.
     */
    public final View findCachedView(final int id) {
        var view = viewCache.get(id);
        if (view == null) {
            final View root = this.getView();
            if (root == null || (view = root.findViewById(id)) == null) return null;
            viewCache.put(id, view);
        }
        return (View) view;
    }

    @Override
    public final View onCreateView(final LayoutInflater layoutInflater, final ViewGroup viewGroup, final Bundle bundle) {
        Intrinsics.checkNotNullParameter(layoutInflater, "inflater");
        // Inflated with attachToRoot set to false, because the dialog attaches the returned view
        // itself.
        final View view = layoutInflater.inflate(R.layout.dialog_openfile, viewGroup, false);
        ((Toolbar) view.findViewById(R.id.toolbar)).setTitle("Storage");
        final RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.storagerecycler);
        final Context context = this.getContext();
        Intrinsics.checkNotNull(context);
        // The volume list is read once here. FileItemClickListener reads it again when a clicked
        // volume reports zero total space.
        final StorageVolume[] volumes = StorageVolumes.getStorageVolumes(context);
        recyclerView.setAdapter(this.new StorageAdapter(volumes));
        return view;
    }

    /**
     * Lists storage volumes. selectedPosition drives each row's selected state, and
     * focusedPosition puts focus back on a row when it is bound. A value of -1 in either means no
     * row.
     */
    public final class StorageAdapter extends RecyclerView.Adapter {
        public StorageVolume[] volumes;
        public int selectedPosition;
        public int focusedPosition;

        public StorageAdapter(final StorageVolume[] volumes) {
            this.volumes = volumes;
            this.focusedPosition = -1;
            this.selectedPosition = -1;
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup viewGroup, final int viewType) {
            Intrinsics.checkNotNullParameter(viewGroup, "viewGroup");
            final View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_storage, viewGroup, false);
            Intrinsics.checkNotNullExpressionValue(itemView, "itemView");
            return this.new StorageViewHolder(itemView);
        }

        @Override
        public final void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
            final StorageViewHolder storageViewHolder = (StorageViewHolder) holder;
            // position indexes volumes directly, so volumes must not shrink unless
            // notifyDataSetChanged follows.
            final StorageVolume v = this.volumes[position];
            storageViewHolder.titleText.setText(v.toString());
            // Only styles 0 and 1 set the icon and the space text. Other types leave both
            // untouched.
            switch (StorageTypeMapper.rowStyle(v.type)) {
                default: {
                    break;
                }
                case 0: {
                    storageViewHolder.iconImage.setImageResource(R.mipmap.ic_internal);
                    final TextView spaceText = storageViewHolder.spaceText;
                    // Shows used / total, where used is total minus free. A total of 64000000000
                    // with 16000000000 free gives "48.00 GB / 64.00 GB". The joined text is passed
                    // as the format string with no arguments, and formatSize output contains no
                    // '%', so it prints as is.
                    final String spaceUsage = String.format(formatSize(FileChooserDialog.this, v.getTotalSpace() - v.getFreeSpace()) + " / "
                            + formatSize(FileChooserDialog.this, v.getTotalSpace()), Arrays.copyOf(new Object[0], 0));
                    Intrinsics.checkNotNullExpressionValue(spaceUsage, "format(format, *args)");
                    spaceText.setText(spaceUsage);
                    storageViewHolder.spaceText.setVisibility(View.VISIBLE);
                    break;
                }
                case 1: {
                    storageViewHolder.iconImage.setImageResource(R.mipmap.ic_sdcard);
                    final TextView spaceText = storageViewHolder.spaceText;
                    // Builds the same used / total text as style 0; only the icon differs.
                    final String spaceUsage = String.format(formatSize(FileChooserDialog.this, v.getTotalSpace() - v.getFreeSpace()) + " / "
                            + formatSize(FileChooserDialog.this, v.getTotalSpace()), Arrays.copyOf(new Object[0], 0));
                    Intrinsics.checkNotNullExpressionValue(spaceUsage, "format(format, *args)");
                    spaceText.setText(spaceUsage);
                    storageViewHolder.spaceText.setVisibility(View.VISIBLE);
                    break;
                }
            }
            // Focus returns to the row recorded in focusedPosition each time that row is bound,
            // including the rebind after notifyDataSetChanged.
            if (position == this.focusedPosition) {
                storageViewHolder.itemView.requestFocus();
            }
            // Set on every bind, true or false, because holders are reused and would otherwise
            // keep another row's selected state.
            storageViewHolder.itemView.setSelected(position == this.selectedPosition);
        }

        @Override
        public final int getItemCount() {
            return this.volumes.length;
        }

        /**
         * Holds one volume row's views. Its constructor also wires the click and focus listeners
         * and, when rememberLastDirectory is true, may open the recent folder in the file list.
         */
        public final class StorageViewHolder extends RecyclerView.ViewHolder {
            public final ImageView iconImage;
            public final TextView spaceText;
            public final TextView titleText;

            public StorageViewHolder(final View item) {
                super(item);
                final TextView textView = (TextView) item.findViewById(R.id.titletxt);
                Intrinsics.checkNotNullExpressionValue(textView, "v.titletxt");
                this.titleText = textView;
                final TextView textView2 = (TextView) item.findViewById(R.id.spacetxt);
                Intrinsics.checkNotNullExpressionValue(textView2, "v.spacetxt");
                this.spaceText = textView2;
                final ImageView imageView = (ImageView) item.findViewById(R.id.icimage);
                Intrinsics.checkNotNullExpressionValue(imageView, "v.icimage");
                this.iconImage = imageView;

                // reopen the most recently used folder
                if (rememberLastDirectory) {
                    // This runs for every holder the storage list creates, so the recent folder is
                    // read again and a new DirectoryAdapter is installed once per created row.
                    final Context context = FileChooserDialog.this.getContext();
                    Intrinsics.checkNotNull(context);
                    // A missing key yields the default value, which the length test below treats
                    // as no recent folder.
                    final String recent = context.getSharedPreferences("pref", Context.MODE_PRIVATE).getString("recent", "");
                    Intrinsics.checkNotNull(recent);
                    if (recent.length() > 0) {
                        // The saved path is wrapped as a StorageVolume of type 3 so it can be
                        // passed to FolderNavigator and checked with exists().
                        final StorageVolume recentFolder = new StorageVolume(recent, 3);

                        // if lastDirectory exists
                        if (recentFolder.exists()) {
                            final Context context1 = FileChooserDialog.this.getContext();
                            Intrinsics.checkNotNull(context1);
                            final FolderNavigator navigator = new FolderNavigator(context1, recentFolder);
                            // The back icon is shown only when isAtRoot() is false. navigateUp uses the
                            // same test before stripping a segment.
                            if (!navigator.isAtRoot()) {
                                final View root = FileChooserDialog.this.getView();
                                if (root != null) {
                                    final Toolbar toolbar = (Toolbar) root.findViewById(R.id.toolbar);
                                    if (toolbar != null) {
                                        toolbar.setNavigationIcon(R.mipmap.ic_backfolder);
                                    }
                                }
                            }
                            ((RecyclerView) FileChooserDialog.this.findCachedView(R.id.filerecycler))
                                    .setAdapter(FileChooserDialog.this.new DirectoryAdapter(navigator));
                            // The title is set to the recent folder alone, with no " > " trail, so
                            // navigateUp has nothing to trim until deeper folders are entered.
                            final View titleRoot = FileChooserDialog.this.getView();
                            final Toolbar titleToolbar = titleRoot != null ? (Toolbar) titleRoot.findViewById(R.id.toolbar) : null;
                            if (titleToolbar != null) {
                                titleToolbar.setTitle(recentFolder.toString());
                            }
                        }
                    }
                }
                // Kind 1 sends clicks to the volume branch of FileItemClickListener, which uses
                // this holder and adapter as its context.
                item.setOnClickListener(new FileItemClickListener(this, StorageAdapter.this, FileChooserDialog.this, 1));
                item.setOnFocusChangeListener(new FocusChangeListener(StorageAdapter.this, this, 2));
            }
        }
    }

    /**
     * Lists the entries of currentFolder. currentFolder.current is the folder shown, and listing
     * holds its entries. listing changes only through navigateUp or a folder click, and each of
     * these then calls notifyDataSetChanged.
     */
    public final class DirectoryAdapter extends RecyclerView.Adapter {
        public FolderNavigator currentFolder;
        public DirectoryListing listing;
        public int focusedPosition;

        /**
         * listing is taken from readListing() once at construction and replaced only by navigation.
         */
        public DirectoryAdapter(final FolderNavigator currentFolder) {
            this.currentFolder = currentFolder;
            this.focusedPosition = -1;
            // readListing() must not return null here, because getItemCount reads listing.files
            // straight away.
            this.listing = currentFolder.readListing();
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup viewGroup, final int viewType) {
            Intrinsics.checkNotNullParameter(viewGroup, "viewGroup");
            final View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_directory, viewGroup, false);
            Intrinsics.checkNotNullExpressionValue(itemView, "itemView");
            return this.new DirectoryViewHolder(itemView);
        }

        @Override
        public final void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
            final DirectoryViewHolder directoryViewHolder = (DirectoryViewHolder) holder;
            // position indexes listing.files, the same list that getItemCount counted.
            final File file = listing.files.get(position);
            directoryViewHolder.nameText.setText(file.getName());

            if (file.isDirectory()) {
                // Folders clear the size text because a reused holder could still show an earlier
                // file's size.
                directoryViewHolder.sizeText.setText("");
                directoryViewHolder.iconImage.setImageResource(R.mipmap.ic_folder);
            } else {
                directoryViewHolder.iconImage.setImageResource(R.mipmap.ic_file);
                // Files show their length through formatSize, so 2500 bytes appears as "2.50 KB".
                directoryViewHolder.sizeText.setText(formatSize(FileChooserDialog.this, file.length()));
            }
            final TextView dateText = directoryViewHolder.dateText;
            final FileChooserDialog fileChooserDialog = FileChooserDialog.this;
            final long lastModified = file.lastModified();
            Objects.requireNonNull(fileChooserDialog);
            String date = "";
            try {
                // The English locale keeps month names the same on every device. HH is the 24-hour
                // clock, so a time needs no am/pm marker.
                final String formatted = new SimpleDateFormat("d MMM, yyyy HH:mm", Locale.ENGLISH).format(new Date(lastModified));
                Intrinsics.checkNotNullExpressionValue(formatted, "{\n            val sdf = \u2026format(netDate)\n        }");
                date = formatted;
            } catch (Exception e) {
                // the date stays empty when it cannot be formatted
            }
            dateText.setText(date);
            // The first row hides its divider but keeps the space.
            directoryViewHolder.divider.setVisibility((position == 0) ? View.INVISIBLE : View.VISIBLE);
            // Focus returns to the row recorded in focusedPosition when that row is bound.
            if (position == this.focusedPosition) {
                directoryViewHolder.itemView.requestFocus();
            }
        }

        /**
         * Moves current to the parent path unless isAtRoot() is true, then reloads the listing and the
         * toolbar.
         */
        public final void navigateUp() {
            final FolderNavigator navigator = this.currentFolder;
            if (!navigator.isAtRoot()) {
                // strip the last path segment
                final String path = navigator.current.getPath();
                Intrinsics.checkNotNullExpressionValue(path, "currFile.path");
                final String currPath = navigator.current.getPath();
                Intrinsics.checkNotNullExpressionValue(currPath, "currFile.path");
                final String separator = File.separator;
                Intrinsics.checkNotNullExpressionValue(separator, "separator");
                // Cuts at the last separator, so a current path of "/a/b/c" becomes "/a/b".
                final String parentPath = path.substring(0, currPath.lastIndexOf(separator));
                Intrinsics.checkNotNullExpressionValue(parentPath, "this as java.lang.String\u2026ing(startIndex, endIndex)");
                navigator.current = new File(parentPath);
            }
            // The listing is read again even when already at root, so a call at root only
            // refreshes the view.
            final DirectoryListing listing = this.listing = navigator.readListing();
            Toolbar toolbar = null;
            // Once isAtRoot() is true the title resets to listing.name, dropping the whole " > " trail.
            if (this.currentFolder.isAtRoot()) {
                final View root = FileChooserDialog.this.getView();
                final Toolbar iconToolbar = root != null ? (Toolbar) root.findViewById(R.id.toolbar) : null;
                if (iconToolbar != null) {
                    iconToolbar.setNavigationIcon(null);
                }
                final View titleRoot = FileChooserDialog.this.getView();
                if (titleRoot != null) {
                    toolbar = (Toolbar) titleRoot.findViewById(R.id.toolbar);
                }
                if (toolbar != null) {
                    toolbar.setTitle(listing.name);
                }
            } else {
                final View root = FileChooserDialog.this.getView();
                Toolbar currentToolbar;
                final CharSequence charSequence;
                if (root != null && (currentToolbar = (Toolbar) root.findViewById(R.id.toolbar)) != null) {
                    charSequence = currentToolbar.getTitle();
                } else {
                    charSequence = null;
                }
                // Root and the toolbar must exist here, otherwise this throws before the title is
                // trimmed.
                Intrinsics.checkNotNull(charSequence);

                try {
                    final View titleRoot = FileChooserDialog.this.getView();
                    if (titleRoot != null) {
                        toolbar = (Toolbar) titleRoot.findViewById(R.id.toolbar);
                    }
                    if (toolbar != null) {
                        // Drops the last " > " segment, so the title "Vol > Music > Rock" becomes
                        // "Vol > Music".
                        toolbar.setTitle(charSequence.subSequence(0, charSequence.toString().lastIndexOf(" > ")).toString());
                    }
                } catch (Exception ignored) {
                    // the title is kept when it has no " > " segment
                }
            }
            // Rebinds every row and reruns getItemCount, which also updates the empty-folder image
            // and text.
            this.notifyDataSetChanged();
        }

        /**
         * Besides returning the count, this toggles the empty-folder image and text: 0 (VISIBLE)
         * for an empty listing, 4 (INVISIBLE) otherwise. Root must be non-null.
         */
        @Override
        public final int getItemCount() {
            final int size = this.listing.files.size();
            final int visibility;
            View root = FileChooserDialog.this.getView();
            Intrinsics.checkNotNull(root);
            if (size > 0) {
                visibility = View.INVISIBLE;
                root.findViewById(R.id.nofileimg).setVisibility(View.INVISIBLE);
            } else {
                visibility = View.VISIBLE;
                root.findViewById(R.id.nofileimg).setVisibility(View.VISIBLE);
            }
            root = FileChooserDialog.this.getView();
            Intrinsics.checkNotNull(root);
            root.findViewById(R.id.nofiletxt).setVisibility(visibility);
            return size;
        }

        /**
         * Holds one folder entry's views and wires its listeners along with the dialog's toolbar
         * and select button.
         */
        public final class DirectoryViewHolder extends RecyclerView.ViewHolder {
            public final TextView nameText;
            public final TextView dateText;
            public final TextView sizeText;
            public final ImageView iconImage;
            public final View divider;

            public DirectoryViewHolder(final View item) {
                super(item);
                final TextView textView = (TextView) item.findViewById(R.id.titletxt);
                Intrinsics.checkNotNullExpressionValue(textView, "v.titletxt");
                this.nameText = textView;
                final TextView textView2 = (TextView) item.findViewById(R.id.datetxt);
                Intrinsics.checkNotNullExpressionValue(textView2, "v.datetxt");
                this.dateText = textView2;
                final TextView textView3 = (TextView) item.findViewById(R.id.sizetxt);
                Intrinsics.checkNotNullExpressionValue(textView3, "v.sizetxt");
                this.sizeText = textView3;
                final ImageView imageView = (ImageView) item.findViewById(R.id.icimage);
                Intrinsics.checkNotNullExpressionValue(imageView, "v.icimage");
                this.iconImage = imageView;
                final View line = item.findViewById(R.id.line);
                Intrinsics.checkNotNullExpressionValue(line, "v.line");
                this.divider = line;
                // Kind 0 sends clicks to the folder branch of FileItemClickListener.
                item.setOnClickListener(new FileItemClickListener(this, DirectoryAdapter.this, FileChooserDialog.this, 0));
                item.setOnFocusChangeListener(new FocusChangeListener(DirectoryAdapter.this, this, 1));
                // Each new holder rebinds the toolbar navigation and the select button to this
                // adapter, so both act on whichever DirectoryAdapter most recently created a
                // holder.
                final View root = FileChooserDialog.this.getView();
                if (root != null) {
                    final Toolbar toolbar = (Toolbar) root.findViewById(R.id.toolbar);
                    if (toolbar != null) {
                        toolbar.setNavigationOnClickListener(new MultiClickListener(DirectoryAdapter.this, 2));
                    }
                }
                final View buttonRoot = FileChooserDialog.this.getView();
                if (buttonRoot != null) {
                    final Button button = (Button) buttonRoot.findViewById(R.id.selectbn);
                    if (button != null) {
                        button.setOnClickListener(new SelectButtonClickListener(FileChooserDialog.this, DirectoryAdapter.this));
                    }
                }
            }
        }
    }

    /**
     * Uses decimal units with strict greater-than tests, so 1000 prints "1000 B", 1500 prints
     * "1.50 KB" and 1000000 prints "1000.00 KB". The value is divided as a float, and %.2f uses
     * the default locale's decimal separator. The dialog argument is only checked for null.
     */
    public static final String formatSize(final FileChooserDialog fileChooserDialog, final long bytes) {
        Objects.requireNonNull(fileChooserDialog);
        String text;
        if (bytes > 1000000000000L) {
            text = String.format("%.2f TB", Arrays.copyOf(new Object[]{Float.valueOf((float) bytes / 1000000000000L)}, 1));
        } else if (bytes > 1000000000L) {
            text = String.format("%.2f GB", Arrays.copyOf(new Object[]{Float.valueOf((float) bytes / 1000000000L)}, 1));
        } else if (bytes > 1000000L) {
            text = String.format("%.2f MB", Arrays.copyOf(new Object[]{Float.valueOf((float) bytes / 1000000L)}, 1));
        } else if (bytes > 1000L) {
            text = String.format("%.2f KB", Arrays.copyOf(new Object[]{Float.valueOf((float) bytes / 1000L)}, 1));
        } else {
            text = String.format("%d B", Arrays.copyOf(new Object[]{Long.valueOf(bytes)}, 1));
        }
        Intrinsics.checkNotNullExpressionValue(text, "format(format, *args)");
        return text;
    }
}
